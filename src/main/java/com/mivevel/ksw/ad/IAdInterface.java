package com.mivevel.ksw.ad;

/**
 * Splash ad callbacks. Each source forwards only some of them, so implementations must cope with
 * any one arriving alone.
 */
public interface IAdInterface {
        void onAdShow();
        void onAdLoad();
        void onAdClicked();
        void onAdSkip();
        void onAdTimeOver();
        void onError();
        void onTimeout();
        void onADDismissed();
        void onAdTick(long adRemainTime);
}
