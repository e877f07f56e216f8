/*
 * Decodes one zone. zoneName, zoneType and platforms are required, and getString or getJSONArray
 * throws without them. Each platform entry is decoded in array order with this zone's type, and
 * that order is the order in which ZYAGAdZone tries them.
 */
package com.telnodex.zyadaggregate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One named zone: {"zoneName":"…", "zoneType":"ZYAGAdZoneTypeVideo", "useDefaultConfigs":false,
 * "platforms":[platform, …]}, its platforms in the order in which they are tried.
 */
public class ZYAGAdZoneConfig {
    public String zoneName;
    public ZYAdAggregate.ZoneType zoneType;
    public boolean useDefaultConfigs;
    /**
     * A zone with an empty platforms array leaves this empty, so its load fails at once with the
     * log that every platform failed.
     */
    public ArrayList<ZYAGAdPlatformConfig> platformConfigs = new ArrayList<>();

    public void decode(JSONObject json) throws JSONException {
        zoneName = json.getString("zoneName");
        // The type string is converted by ZoneType.valueOfString and passed down to every platform
        // entry below.
        zoneType = ZYAdAggregate.ZoneType.valueOfString(json.getString("zoneType"));
        useDefaultConfigs = json.optBoolean("useDefaultConfigs");
        JSONArray platforms = json.getJSONArray("platforms");
        for (int i = 0; i < platforms.length(); i++) {
            ZYAGAdPlatformConfig platformConfig = new ZYAGAdPlatformConfig();
            platformConfig.decode(platforms.getJSONObject(i), zoneType);
            platformConfigs.add(platformConfig);
        }
    }

    @Override
    public String toString() {
        // The platform list prints through ArrayList, for example "[1:a, 2:b]" after the name and
        // type.
        return zoneName + "(" + zoneType + ")" + platformConfigs;
    }
}
