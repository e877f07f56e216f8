/*
 * Plain stand-in for Tencent's ad SDK (GDT), which no registry here serves: a splash ad that puts
 * a coloured "AD" view into its container, then on the main looper presents it, ticks once a
 * second for SHOW_SECONDS and dismisses it.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
    private static final int SHOW_SECONDS = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Always shows and never calls onNoAD, unlike GDT.
     */
    public void showAd(ViewGroup container) {
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(0xff3f7fbf);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> {
            listener.onADLoaded(System.currentTimeMillis() + 3600 * 1000);
            listener.onADPresent();
            listener.onADExposure();
        });
        for (int i = 0; i < SHOW_SECONDS; i++) {
            long left = (SHOW_SECONDS - i) * 1000L;
            handler.postDelayed(() -> listener.onADTick(left), i * 1000L);
        }
        handler.postDelayed(listener::onADDismissed, SHOW_SECONDS * 1000L);
    }
}
