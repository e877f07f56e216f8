/*
 * Decodes the whole aggregator config. configVersion and zones are required; useUmeng and
 * domainUrl default to 0 and "". The zones replace any earlier map, keyed by zone name.
 */
package com.telnodex.zyadaggregate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The aggregator's config, as the config server sends it and as it is saved:
 * {"configVersion":1, "useUmeng":2, "domainUrl":"http://…/", "zones":[zone, …]}
 * (see ZYAGAdZoneConfig for a zone).
 */
public class ZYAGGlobalConfig {
    public int configVersion;
    public int useUmeng;
    public String domainUrl;
    /**
     * Keeps the array's order. A repeated zoneName replaces the earlier value but keeps its first
     * position.
     */
    public LinkedHashMap<String, ZYAGAdZoneConfig> zoneConfigs = new LinkedHashMap<>();

    public void decode(JSONObject json) throws JSONException {
        configVersion = json.getInt("configVersion");
        useUmeng = json.optInt("useUmeng");
        domainUrl = json.optString("domainUrl");
        // Cleared so that zones missing from a new config disappear; if a later zone then fails to
        // decode, the exception propagates and leaves the zones decoded before it.
        zoneConfigs.clear();
        JSONArray zones = json.getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            ZYAGAdZoneConfig zoneConfig = new ZYAGAdZoneConfig();
            zoneConfig.decode(zones.getJSONObject(i));
            zoneConfigs.put(zoneConfig.zoneName, zoneConfig);
        }
    }

    @Override
    public String toString() {
        return "{configVersion=" + configVersion + ", useUmeng=" + useUmeng + ", domainUrl=" + domainUrl
                + ", zones=" + zoneConfigs.values() + "}";
    }
}
