/*
 * Turns each delegate callback into a string appended to a public list in call order. A test can
 * then compare the whole sequence with assertEquals or look for one entry with has. record()
 * installs the new recorder on the aggregate singleton, replacing any earlier delegate, so a test
 * calls it just before the actions it watches.
 */
package com.telnodex;

import com.telnodex.zyadaggregate.IZYAdAggregateDelegate;
import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.ArrayList;
import java.util.List;

/** Records what ZYAdAggregate tells its delegate, as "event:platformId[:detail]". */
public class Events implements IZYAdAggregateDelegate {
    public final List<String> list = new ArrayList<>();

    /** A fresh recorder, set as ZYAdAggregate's delegate. */
    public static Events record() {
        Events events = new Events();
        ZYAdAggregate.instance().delegate = events;
        return events;
    }

    public boolean has(String event) {
        return list.contains(event);
    }

    private void add(String name, ZYAGAdPlatformConfig config) {
        // For example, onAdRequest with platformId 2 adds "request:2"; a null config throws here.
        list.add(name + ":" + config.platformId);
    }

    @Override public void onRefreshRemoteConfigSucccess() { list.add("refreshed"); }
    @Override public void onRefreshRemoteConfigFailed(String msg) { list.add("refreshFailed:" + msg); }
    @Override public void onAdRequest(ZYAGAdPlatformConfig config) { add("request", config); }
    @Override public void onAdReceived(ZYAGAdPlatformConfig config) { add("received", config); }
    /**
     * Failures add the error type after the platform id, as in "fail:1:AdZoneIdEmpty".
     */
    @Override public void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType errorCode) { list.add("fail:" + config.platformId + ":" + errorCode); }
    @Override public void onAdDisplay(ZYAGAdPlatformConfig config) { add("display", config); }
    @Override public void onAdDisplayError(ZYAGAdPlatformConfig config) { add("displayError", config); }
    @Override public void onAdClick(ZYAGAdPlatformConfig config) { add("click", config); }
    @Override public void onAdComplete(ZYAGAdPlatformConfig config) { add("complete", config); }
    @Override public void onAdSkipped(ZYAGAdPlatformConfig config) { add("skipped", config); }
}
