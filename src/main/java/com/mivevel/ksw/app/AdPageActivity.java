/*
 * Shows a full-screen splash ad picked by the integer "type" intent extra: 0 loads it through
 * TTAdNative, 1 through SplashAD, and any other value shows a "wrong page" toast and finishes.
 * Both loaders put the ad into the window's content frame and turn their SDK's callbacks into
 * calls on one IAdInterface, created lazily by getAdInterface. That listener finishes the activity
 * on error, timeout, skip or dismissal and ignores the other events, so the page closes only
 * through those paths. Each SDK gets the "adId" extra and a 3100 ms timeout.
 */
package com.mivevel.ksw.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.mivevel.ksw.ad.IAdInterface;
import com.mivevel.ksw.tt.config.TTAdManagerHolder;
import com.mivevel.ksw.utils.DisplayUtil;
import com.mivevel.ksw.utils.ToastUtil;

public class AdPageActivity extends BaseActivity {
    private IAdInterface adInterface;
    /**
     * Defaults to -1 when the extra is absent, which sends onCreate into its else branch: toast,
     * then finish.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", -1);
        String appid = getIntent().getStringExtra("appId");
        String adid = getIntent().getStringExtra("adId");
        // The ad is drawn into the window's standard content frame, android.R.id.content, rather
        // than into a layout of its own; the TTAdNative path clears this frame before adding its
        // view.
        FrameLayout adContainer = getWindow().getDecorView().findViewById(android.R.id.content);

        if (type == 0) {
            //穿山甲开屏页
            loadCsj(adContainer, null,
                    getAdInterface(), appid, adid, 3100);
        } else if (type == 1) {
            //广点通开屏页
            loadGdt(adContainer, null,
                    getAdInterface(), appid, adid, 3100);
        } else {
            ToastUtil.showGlobalToast(this, "wrong page", Toast.LENGTH_SHORT);
            finish();
        }


    }

    /**
     * Builds the listener on first use and returns the same instance afterwards, so both ad paths
     * share one set of finish rules.
     */
    private IAdInterface getAdInterface() {
        if (adInterface == null) {
            adInterface = new IAdInterface() {
                @Override
                public void onError() {
                    finish();
                }

                @Override
                public void onTimeout() {
                    finish();
                }

                @Override
                public void onAdLoad() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdTick(long adRemainTime) {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdSkip() {
                    finish();
                }

                @Override
                public void onAdTimeOver() {

                }

                @Override
                public void onADDismissed() {
                    finish();
                }
            };
        }
        return adInterface;
    }

    /**
     * Requests a splash ad sized to the full screen width and height in pixels, then on load swaps
     * the ad view into the container and forwards interaction events; timeOut goes to loadSplashAd
     * as its timeout argument.
     */
    private void loadCsj(final ViewGroup adContainer, View logoLayout, final IAdInterface adListener, String appid, String adId, int timeOut) {
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DisplayUtil.getScreenWidth(getApplication()), DisplayUtil.getScreenHeight(getApplication()))
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                adListener.onError();
            }

            @Override
            public void onTimeout() {
                adListener.onTimeout();
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ttSplashAd) {
                View view = ttSplashAd.getSplashView();
                // Removing the existing children first leaves the splash view as the frame's only
                // child.
                adContainer.removeAllViews();
                adContainer.addView(view);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adListener.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        adListener.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        adListener.onAdSkip();
                    }

                    // The countdown ending is routed to onTimeout, which finishes the page; routed
                    // to onAdTimeOver it would leave the page open, since that handler is empty.
                    @Override
                    public void onAdTimeOver() {
                        adListener.onTimeout();
                    }
                });
            }
        }, timeOut);
    }

    /**
     * The listener maps onNoAD to onError and onADDismissed to onADDismissed, both of which
     * finish; onADPresent maps to onAdLoad and ticks to onAdTick, while exposure and loaded events
     * are dropped.
     */
    private void loadGdt(ViewGroup adContainer, View skipContainer, final IAdInterface adListener, String appid, String adId, int timeOut) {
        SplashAD splashAD = new SplashAD(this, adId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                adListener.onADDismissed();
            }

            @Override
            public void onNoAD(AdError adError) {
                adListener.onError();
            }

            @Override
            public void onADPresent() {
                adListener.onAdLoad();
            }

            @Override
            public void onADClicked() {
                adListener.onAdClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                adListener.onAdTick(millisUntilFinished);
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {

            }
        }, timeOut);
        // fetchAndShowIn both fetches and displays the ad in the container, so no separate show
        // step follows a load callback.
        splashAD.fetchAndShowIn(adContainer);
    }

}
