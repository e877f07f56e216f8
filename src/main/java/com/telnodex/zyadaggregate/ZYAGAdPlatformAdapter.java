package com.telnodex.zyadaggregate;

import android.app.Activity;

/**
 * One ad of one platform for one zone. The zone that runs it is its delegate and takes its events.
 */
public abstract class ZYAGAdPlatformAdapter {
    private ZYAGAdPlatformConfig _config;
    private ZYAGAdZone _delegate;
    private Activity _containerActivity;

    public void setConfig(ZYAGAdPlatformConfig config) {
        _config = config;
    }

    public ZYAGAdPlatformConfig getConfig() {
        return _config;
    }

    /**
     * The zone sets the delegate and activity just before loadAd. Adapters report their events
     * back through getDelegate().
     */
    void setDelegate(ZYAGAdZone delegate) {
        _delegate = delegate;
    }

    public ZYAGAdZone getDelegate() {
        return _delegate;
    }

    void setContainerActivity(Activity activity) {
        _containerActivity = activity;
    }

    public Activity getContainerActivity() {
        return _containerActivity;
    }

    /**
     * Must end in the delegate's onReceiveAd or onFailToReceiveAd. A failure is the only thing
     * that makes the zone try the next platform.
     */
    public abstract void loadAd();

    public abstract void showAd();

    public abstract void unload();

    public abstract boolean isAdAvailable();
}
