// Stand-in for the csj (bytedance) ad SDK, which no registry serves. See README "Stand-ins".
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
