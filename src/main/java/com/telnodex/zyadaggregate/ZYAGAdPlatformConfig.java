/*
 * Decodes one platform entry of a zone's list. platformId is required and getInt throws without
 * it; the other keys default to 0 or "". The zone type comes from the enclosing ZYAGAdZoneConfig.
 */
package com.telnodex.zyadaggregate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One platform of a zone: {"platformId":1, "zonePosId":101, "appId":"…", "zoneId":"…"}; the zone
 * type is its zone's.
 */
public class ZYAGAdPlatformConfig {
    public int platformId;
    public ZYAdAggregate.ZoneType zoneType;
    public int zonePosId;
    public String appId;
    public String zoneId;

    public void decode(JSONObject json, ZYAdAggregate.ZoneType zoneType) throws JSONException {
        this.platformId = json.getInt("platformId");
        this.zoneType = zoneType;
        this.zonePosId = json.optInt("zonePosId");
        this.appId = json.optString("appId");
        this.zoneId = json.optString("zoneId");
    }

    @Override
    public String toString() {
        // For example, platformId 1 with zoneId "a" prints "1:a", as seen in a zone's printed
        // list.
        return platformId + ":" + zoneId;
    }
}
