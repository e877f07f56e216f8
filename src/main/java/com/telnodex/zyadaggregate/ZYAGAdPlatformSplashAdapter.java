package com.telnodex.zyadaggregate;

import android.view.View;

/**
 * A splash adapter shows its ad as soon as it loads; the zone passes on the activity's pause and
 * resume, and the caller's view and show time from setADConfigure.
 */
public abstract class ZYAGAdPlatformSplashAdapter extends ZYAGAdPlatformAdapter {
    /**
     * Empty because a splash ad shows itself as it loads, so the zone's showAd has no effect.
     */
    @Override
    public void showAd() {
    }

    public void setADConfigure(View customADView, int adShowTime) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
