// Stand-in for the csj (bytedance) ad SDK, which no registry serves. See README "Stand-ins".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Plain stand-in for the csj (Pangle) ad SDK's loader: answers a splash request on the main looper with
 * a placeholder ad, or onError when the slot id is empty or not a number. No network, no real ads.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeOut) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId) || !TextUtils.isDigitsOnly(slot.codeId)) {
                    listener.onError(40004, "invalid slot id");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                }
            }
        });
    }
}
