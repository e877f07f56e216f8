/*
 * Keeps one adapter at a time and falls back through platforms. loadAd resets a cursor, and
 * loadNextPlatform walks zoneConfig.platformConfigs from it. For each entry it asks ZYAdAggregate
 * for an adapter, wires itself in as delegate along with the activity, runs the prepareAdapter
 * hook and starts the load. The adapter reports back through the on* methods, and only a load
 * failure from the current adapter moves on to the next platform. Subclasses customise
 * prepareAdapter and adDone.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;

/**
 * A named zone: loads its ad through the platforms that its config lists, in order, trying the
 * next one when a load fails, and passes each adapter event on to ZYAdAggregate's delegate and
 * its analytics.
 */
public abstract class ZYAGAdZone {
    /**
     * Must be set before loadAd, which reads its platform list on every attempt.
     */
    public ZYAGAdZoneConfig zoneConfig;
    /**
     * The adapter loading or loaded now; null between attempts and after every platform has
     * failed.
     */
    protected ZYAGAdPlatformAdapter _adapter;
    private Activity _activity;
    /**
     * Index of the next config to try; it is advanced before each attempt so that a failure
     * continues after it.
     */
    private int _nextPlatform;

    public void loadAd(Activity activity) {
        _activity = activity;
        _nextPlatform = 0;
        // The previous adapter is unloaded so that it no longer holds an ad once the sequence
        // restarts.
        if (_adapter != null) {
            _adapter.unload();
        }
        loadNextPlatform();
    }

    private void loadNextPlatform() {
        // Cleared first so that, if every platform fails, showAd and isAdAvailable see no adapter.
        _adapter = null;
        while (_nextPlatform < zoneConfig.platformConfigs.size()) {
            // With configs [A, B, C] and A unregistered: A is reported and skipped, B loads with
            // the cursor at 2, and a failure of B later tries C.
            ZYAGAdPlatformConfig platformConfig = zoneConfig.platformConfigs.get(_nextPlatform++);
            ZYAGAdPlatformAdapter adapter = ZYAdAggregate.instance().createPlatformAdapter(platformConfig);
            if (adapter == null) {
                ZYAdAggregate.getLogger().error(String.format("%s：平台%d未注册", zoneConfig.zoneName, platformConfig.platformId));
                if (delegate() != null) {
                    delegate().onFailToReceiveAd(platformConfig, ZYAdAggregate.ErrorType.UnrecognizedPlatform);
                }
                // An unregistered platform goes to the delegate only; there is no adapter for an
                // analytics event.
                continue;
            }
            _adapter = adapter;
            adapter.setDelegate(this);
            adapter.setContainerActivity(_activity);
            // The hook runs before loadAd so that subclass settings, such as the splash view, are
            // in place when loading starts.
            prepareAdapter(adapter);
            if (delegate() != null) {
                delegate().onAdRequest(platformConfig);
            }
            adapter.loadAd();
            // Only one platform loads at a time; the next is tried only from onFailToReceiveAd.
            return;
        }
        // Once the list is exhausted, this is only logged; the delegate has already had each
        // platform's failure.
        ZYAdAggregate.getLogger().error(String.format("%s：所有平台都没有广告", zoneConfig.zoneName));
    }

    protected void prepareAdapter(ZYAGAdPlatformAdapter adapter) {
    }

    /**
     * Called when the shown ad is complete or skipped.
     */
    protected void adDone() {
    }

    protected Activity getActivity() {
        return _activity;
    }

    public void showAd() {
        if (_adapter != null) {
            _adapter.showAd();
        }
    }

    public boolean isAdAvailable() {
        return _adapter != null && _adapter.isAdAvailable();
    }

    /**
     * May be null, so every event checks it before use.
     */
    private IZYAdAggregateDelegate delegate() {
        return ZYAdAggregate.instance().delegate;
    }

    private void sendAnalyticsEvent(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.AnalyticsEventType eventType) {
        ZYAdAggregate.instance().sendAnalyticsEvent(adapter.getConfig(), eventType);
    }

    public void onReceiveAd(ZYAGAdPlatformAdapter adapter) {
        if (delegate() != null) {
            delegate().onAdReceived(adapter.getConfig());
        }
        sendAnalyticsEvent(adapter, ZYAdAggregate.AnalyticsEventType.LoadAdSuccess);
    }

    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType) {
        onFailToReceiveAd(adapter, errorType, errorType.name());
    }

    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType, String msg) {
        ZYAdAggregate.getLogger().error(String.format("%s：平台%d加载失败：%s", zoneConfig.zoneName, adapter.getConfig().platformId, msg));
        if (delegate() != null) {
            delegate().onFailToReceiveAd(adapter.getConfig(), errorType);
        }
        sendAnalyticsEvent(adapter, ZYAdAggregate.AnalyticsEventType.LoadAdFailed);
        // A failure from an adapter that a later loadAd replaced is still reported, but it does
        // not advance the current sequence.
        if (adapter == _adapter) {
            loadNextPlatform();
        }
    }

    public void onDisplay(ZYAGAdPlatformAdapter adapter) {
        if (delegate() != null) {
            delegate().onAdDisplay(adapter.getConfig());
        }
        sendAnalyticsEvent(adapter, ZYAdAggregate.AnalyticsEventType.AdDisplayed);
    }

    /**
     * Display errors go only to the delegate, with no analytics event.
     */
    public void onDisplayError(ZYAGAdPlatformAdapter adapter) {
        if (delegate() != null) {
            delegate().onAdDisplayError(adapter.getConfig());
        }
    }

    public void onClicked(ZYAGAdPlatformAdapter adapter) {
        if (delegate() != null) {
            delegate().onAdClick(adapter.getConfig());
        }
        sendAnalyticsEvent(adapter, ZYAdAggregate.AnalyticsEventType.AdClicked);
    }

    /**
     * Completion and skip both end in adDone, where the interstitial and video zones start the
     * next load.
     */
    public void onComplete(ZYAGAdPlatformAdapter adapter) {
        if (delegate() != null) {
            delegate().onAdComplete(adapter.getConfig());
        }
        adDone();
    }

    public void onSkipped(ZYAGAdPlatformAdapter adapter) {
        if (delegate() != null) {
            delegate().onAdSkipped(adapter.getConfig());
        }
        adDone();
    }
}
