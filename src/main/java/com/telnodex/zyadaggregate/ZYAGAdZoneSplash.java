package com.telnodex.zyadaggregate;

import android.view.View;

/**
 * A splash zone: its adapter shows the ad as it loads, with the caller's view and show time, and
 * follows the activity's pause and resume.
 */
public class ZYAGAdZoneSplash extends ZYAGAdZone {
    private View _customADView;
    private int _adShowTime;

    /**
     * Must be called before loadAd. The values are passed to each adapter as it is prepared, not
     * to one that is already loading.
     */
    public void setADConfigure(View customADView, int adShowTime) {
        _customADView = customADView;
        _adShowTime = adShowTime;
    }

    /**
     * The cast holds only while every platform's Splash adapter class extends
     * ZYAGAdPlatformSplashAdapter.
     */
    @Override
    protected void prepareAdapter(ZYAGAdPlatformAdapter adapter) {
        ((ZYAGAdPlatformSplashAdapter) adapter).setADConfigure(_customADView, _adShowTime);
    }

    public void onPause() {
        if (_adapter != null) {
            ((ZYAGAdPlatformSplashAdapter) _adapter).onPause();
        }
    }

    public void onResume() {
        if (_adapter != null) {
            ((ZYAGAdPlatformSplashAdapter) _adapter).onResume();
        }
    }
}
