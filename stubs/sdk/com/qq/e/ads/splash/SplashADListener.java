// Stand-in for the gdt (Tencent) ad SDK, which no registry serves. See README "Stand-ins".
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Plain stand-in for the gdt (Tencent ads) SDK's splash callbacks.
 */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
