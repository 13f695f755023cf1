/*
 * A WebView client that keeps http and https navigation in the same WebView, hands other URL
 * schemes to outside apps, and reloads a failed page 1500 ms after each error. onPageFinished and
 * onReceivedError keep url pointing at the latest page, and the handler reads it when message 1001
 * arrives. destroy should be called when the owner ends so that a pending reload does not fire.
 */
package com.mivevel.ksw.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NoRedirectWebViewClient extends WebViewClient {
    private Activity act;
    private WebView webView;
    private boolean isError = false;
    private String url;
    /**
     * Made with no Looper argument, so it runs on the thread that builds this client.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (isError) {
                    if (webView != null && !TextUtils.isEmpty(url)) {
                        // Cleared first, so a later message with no new error in between does
                        // nothing.
                        isError = false;
                        if (!url.startsWith("http") && url.indexOf("http") > 0) {
                            url = url.substring(url.indexOf("http"));
                        }
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            webView.loadUrl(url);
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    public NoRedirectWebViewClient() {
        super();
    }

    public NoRedirectWebViewClient(Activity act, WebView webView) {
        this.act = act;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL starting with http, https included, loads in this view.
        if (url.startsWith("http")) {
            view.loadUrl(url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
                // After the URL is handed to another app, the WebView goes back one history entry.
                if (view.canGoBack()) {
                    view.goBack();
                }

            } catch (Exception e) {
                // Reached when no app handles the scheme or act is null; the URL is then dropped.
                e.printStackTrace();
                Log.d("error***", "override****未安装");
            }
        }

        // Always true, so the WebView never navigates on its own.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        url = failingUrl;
        isError = true;
        Message msg = Message.obtain();
        msg.what = 1001;
        mHandler.sendMessageDelayed(msg, 1500);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only http URLs are kept, so a retry never targets another scheme.
        if (url.startsWith("http")) {
            this.url = url;
        }
        view.setVisibility(View.VISIBLE);
    }

    public void destroy() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }
}
