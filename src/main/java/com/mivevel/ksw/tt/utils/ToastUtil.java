/*
 * Shows long or short toasts through App's static context, so App.onCreate must have run before
 * either method is called.
 */
package com.mivevel.ksw.tt.utils;

import android.widget.Toast;

import com.mivevel.ksw.app.App;

/**
 * 使用 Application 上下文的 Toast
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void shortShow(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
