// Stand-in for the gdt (Tencent) ad SDK, which no registry serves. See README "Stand-ins".
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Plain stand-in for the gdt (Tencent ads) splash ad: fetchAndShowIn adds a placeholder view (the word
 * "广告" on a solid colour, with a "跳过" skip control) and calls onADLoaded, onADPresent, onADExposure,
 * onADTick once a second for 3 s, then onADDismissed; skip dismisses at once. An empty placement id gives
 * onNoAD. No network, no real ads.
 */
public class SplashAD {
    private static final long SHOW_MS = 3000;
    private final Activity activity;
    private final String placementId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(Activity activity, String placementId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        if (TextUtils.isEmpty(placementId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(4001, "empty placement id"));
                }
            });
            return;
        }
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.rgb(0x06, 0x5F, 0x46));
        TextView word = new TextView(activity);
        word.setText("广告");
        word.setTextColor(Color.WHITE);
        word.setTextSize(32);
        view.addView(word, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.BLACK);
        skip.setBackgroundColor(Color.rgb(0xE5, 0xE7, 0xEB));
        skip.setPadding(24, 12, 24, 12);
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
        listener.onADPresent();
        listener.onADExposure();
        for (long left = SHOW_MS; left >= 0; left -= 1000) {
            final long remain = left;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onADTick(remain);
                    if (remain == 0) {
                        dismiss();
                    }
                }
            }, SHOW_MS - left);
        }
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        listener.onADDismissed();
    }
}
