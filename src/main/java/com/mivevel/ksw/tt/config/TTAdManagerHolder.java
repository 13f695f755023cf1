/*
 * Holds one TTAdManager, created when the class loads and returned by every get call.
 */
package com.mivevel.ksw.tt.config;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 穿山甲 SDK 管理者
 */
public class TTAdManagerHolder {
    private static final TTAdManager sManager = new TTAdManager();

    public static TTAdManager get() {
        return sManager;
    }
}
