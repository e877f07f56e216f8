package com.telnodex.zyadaggregate;

import android.app.Activity;

/**
 * An ad platform as ZYAdAggregate registers it: a config names it by its type id, and each zone
 * type maps to the adapter class that serves it.
 */
public interface ZYAGAdPlatform {
    String analyticsName();

    String sdkVersion();

    /**
     * Each registered instance needs its own id; Tencent registers two, with ids 1 and 3.
     */
    int typeId();

    void onRegisted(Activity activity);

    /**
     * The adapter class for the zone type, with a public no-argument constructor, or null when the
     * platform has none.
     */
    Class<?> getAdapterClass(ZYAdAggregate.ZoneType zoneType);
}
