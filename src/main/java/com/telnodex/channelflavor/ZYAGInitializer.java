/*
 * Static helpers over the ZYAdAggregate singleton for this channel. registerPlatforms has to run
 * before any zone loads, because a zone whose platform was never registered reports
 * UnrecognizedPlatform for it. The video helpers look up a zone by name; for an unknown name they
 * do nothing or return false.
 */
package com.telnodex.channelflavor;

import android.app.Activity;

import com.telnodex.zyadaggregate.ZYAGAdZone;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGAdPlatformTencent;
import com.telnodex.zyadaggregate.zyagtoutiao.ZYAGAdPlatformTouTiao;

/**
 * The channel's use of the ad aggregator: its platforms, the remote config and the video zones.
 */
public class ZYAGInitializer {
    /**
     * Four registrations: Tencent under type ids 1 and 3, and two TouTiao instances.
     */
    public static void registerPlatforms(Activity activity) {
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTencent.instance(), activity);
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTencent.nativeExpressSplashInstance(), activity);
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTouTiao.instance(), activity);
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTouTiao.nativeSplashInstance(), activity);
    }

    public static void refreshRemoteConfigs() {
        // Asks for the remote config of every ZoneType value.
        ZYAdAggregate.instance().refreshRemoteConfig(ZYAdAggregate.ZoneType.values());
    }

    /**
     * Through ZYAGAdZone.loadAd, this starts again from the zone's first platform.
     */
    public static void initVideo(String zoneName, Activity activity) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(zoneName);
        if (zone != null) {
            zone.loadAd(activity);
        }
    }

    public static void showVideo(String zoneName) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(zoneName);
        if (zone != null) {
            zone.showAd();
        }
    }

    public static boolean isVideoAvalible(String zoneName) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(zoneName);
        return zone != null && zone.isAdAvailable();
    }
}
