package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Plain stand-in for the csj (Pangle) ad SDK's manager: hands out splash loaders.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
