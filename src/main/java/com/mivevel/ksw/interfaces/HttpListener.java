/*
 * A base class for request callbacks: success gets the response body text and fail gets the error.
 * Subclasses can use the stored activity.
 */
package com.mivevel.ksw.interfaces;

import android.app.Activity;

/**
 * 网络请求回调，在主线程回调；activity 为发起请求的界面，可为 null
 */
public abstract class HttpListener {
    protected Activity activity;

    public HttpListener(Activity activity) {
        this.activity = activity;
    }

    public abstract void success(String response);

    public abstract void fail(Throwable t);
}
