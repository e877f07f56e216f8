/*
 * Plain stand-in for Tencent's ad SDK (GDT), which no registry here serves: a rewarded video that
 * always loads and, once shown, plays through to its reward and close, all on the main looper.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class RewardVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /**
     * All events fire at once with no video played, unlike GDT.
     */
    public void showAD() {
        shown = true;
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(Collections.emptyMap());
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }
}
