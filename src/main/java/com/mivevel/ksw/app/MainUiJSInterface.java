/*
 * Holds the activity and WebView that the page's "android" bridge works with; destroy drops both
 * references so the screen is no longer held.
 */
package com.mivevel.ksw.app;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页调用的 "android" 接口
 */
public class MainUiJSInterface {
    /** 广告页关闭后返回时为 true，此时 onResume 不刷新页面 */
    public boolean isAdClose = false;
    private Activity activity;
    private WebView webView;

    public MainUiJSInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void destroy() {
        activity = null;
        webView = null;
    }
}
