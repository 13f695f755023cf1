/*
 * Runs script in the WebView, using evaluateJavascript from KitKat on and loadUrl on older
 * systems.
 */
package com.mivevel.ksw.utils;

import android.os.Build;

import com.tencent.smtt.sdk.WebView;

public class JsUtil {

    public static void evaluateJavascript(WebView webView, String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }
}
