/*
 * Tests ZYAdAggregate against StandIn's server through the singleton shared by all tests, so each
 * test calls init first. refresh starts recording, asks for the given zone types and idles until
 * the delegate's first event, success or failure. localConfig builds a one-zone config that shows
 * which fields a refresh overwrites. For KEY the server answers with config version 3 and the
 * zones 视频 and 横幅, the video zone holding two platforms.
 */
package com.telnodex.zyadaggregate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telnodex.Events;
import com.telnodex.StandIn;
import com.telnodex.zyadaggregate.ZYAdAggregate.ZoneType;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGAdPlatformTencent;
import com.telnodex.zyadaggregate.zyagtoutiao.ZYAGAdPlatformTouTiao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZYAdAggregateTest {
    private static final String KEY = "YOUR_ZYAD_APP_KEY";
    private final ZYAdAggregate aggregate = ZYAdAggregate.instance();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Events refresh(ZoneType... zoneTypes) throws InterruptedException {
        Events events = Events.record();
        aggregate.refreshRemoteConfig(zoneTypes);
        StandIn.idleUntil(() -> !events.list.isEmpty());
        return events;
    }

    private static ZYAGGlobalConfig localConfig(int configVersion) throws Exception {
        ZYAGGlobalConfig config = new ZYAGGlobalConfig();
        // useUmeng 0 and an old domainUrl differ from the server's answer, so the tests can see
        // which fields a refresh takes.
        config.decode(new JSONObject("{configVersion:" + configVersion + ", useUmeng:0, domainUrl:'http://old.example/', zones:"
                + "[{zoneName:'旧视频', zoneType:'ZYAGAdZoneTypeVideo', platforms:[]}]}"));
        return config;
    }

    @Test
    public void refreshBuildsTheRequestedZonesAndSavesTheConfigForTheNextInit() throws Exception {
        aggregate.init(activity, KEY);
        assertEquals(Arrays.asList("refreshed"), refresh(ZoneType.Video, ZoneType.Banner).list);
        // List.copyOf of the key set also checks order: the zones stay in the server's order.
        assertEquals(Arrays.asList("视频", "横幅"), List.copyOf(aggregate.getGlobalConfig().zoneConfigs.keySet()));
        assertTrue(aggregate.getAdZoneByName("视频") instanceof ZYAGAdZoneVideo);
        assertTrue(aggregate.getAdZoneByName("横幅") instanceof ZYAGAdZoneBanner);
        assertEquals(2, aggregate.getAdZoneByName("视频").zoneConfig.platformConfigs.size());

        // A second init with the same key starts from the config the refresh saved.
        aggregate.init(activity, KEY);
        assertEquals(3, aggregate.getLocalConfig().configVersion);
        assertEquals(Arrays.asList("视频", "横幅"), List.copyOf(aggregate.getLocalConfig().zoneConfigs.keySet()));
    }

    @Test
    public void anOlderRemoteConfigOnlyTakesUseUmengAndDomainUrl() throws Exception {
        aggregate.init(activity, KEY);
        ZYAGGlobalConfig local = localConfig(9);
        aggregate.setLocalConfig(local);
        // Version 9 is newer than the server's 3, so the local object stays in use with its own
        // zones and version, and takes only useUmeng and domainUrl from the answer.
        assertEquals(Arrays.asList("refreshed"), refresh(ZoneType.values()).list);
        assertSame(local, aggregate.getGlobalConfig());
        assertEquals(9, local.configVersion);
        assertEquals(2, local.useUmeng);
        assertEquals("http://stats-server.example/", local.domainUrl);
        assertEquals(Arrays.asList("旧视频"), List.copyOf(local.zoneConfigs.keySet()));
    }

    @Test
    public void anUnknownKeyOrAWrongKeyReportsFailureAndKeepsTheLocalConfig() throws Exception {
        aggregate.init(activity, "UNKNOWN_KEY");
        ZYAGGlobalConfig local = localConfig(1);
        aggregate.setLocalConfig(local);
        assertEquals(Arrays.asList("refreshFailed:response error : unknown ZYKey: UNKNOWN_KEY"), refresh(ZoneType.values()).list);
        assertSame(local, aggregate.getGlobalConfig());

        aggregate.init(activity, KEY);
        aggregate.setLocalConfig(local);
        // Changing the key after init makes the request use the wrong key; useUmeng staying 0
        // shows that nothing from a failed answer is applied.
        ZYAGUtils.setZyKey("NOT_THE_KEY");
        assertEquals(Arrays.asList("refreshFailed:response error : 请检查ZYKey是否正确以及所需必要权限"), refresh(ZoneType.values()).list);
        assertSame(local, aggregate.getGlobalConfig());
        assertEquals(0, local.useUmeng);
    }

    @Test
    public void refreshesWithinASecondRunOnceMoreAfterIt() throws Exception {
        aggregate.init(activity, KEY);
        // Waits a full second so the three refreshes below start more than a second after init.
        Thread.sleep(1000);
        Events events = Events.record();
        // The first call runs; the other two fall within a second of it and together cause one
        // more run after it.
        for (int i = 0; i < 3; i++) aggregate.refreshRemoteConfig(ZoneType.values());
        for (int i = 0; i < 2000 && events.list.isEmpty(); i++) { // the main looper's clock stands still
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(Arrays.asList("refreshed"), events.list);
        // Advancing the clock by a second lets the delayed rerun start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.idleUntil(() -> events.list.size() == 2);
        Thread.sleep(300);
        // Real time and looper time pass again to show that no third refresh follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("refreshed", "refreshed"), events.list);
    }

    @Test
    public void aZoneFallsOverToItsNextPlatform() throws Exception {
        aggregate.init(activity, KEY);
        aggregate.registerPlatform(ZYAGAdPlatformTencent.instance(), activity);
        aggregate.registerPlatform(ZYAGAdPlatformTouTiao.instance(), activity);
        ZYAGAdZoneVideo zone = StandIn.zone(new ZYAGAdZoneVideo(), "[{platformId:99},"
                + "{platformId:1, appId:'gdt-app-01', zoneId:''}, {platformId:2, appId:'csj-app-01', zoneId:'video-csj-01'}]");
        Events events = Events.record();
        zone.loadAd(activity);
        StandIn.idleUntil(zone::isAdAvailable);
        // Platform 99 is not registered and fails without a request. Platform 1 is requested and
        // fails on its empty zoneId, and platform 2 is received. The list follows the order in
        // which the zone tried them.
        assertEquals(Arrays.asList("fail:99:UnrecognizedPlatform", "request:1", "fail:1:AdZoneIdEmpty", "request:2", "received:2"), events.list);
    }

    @Test
    public void analyticsAreSentOnlyWhenUseUmengIs2Or3() throws Exception {
        aggregate.init(activity, KEY);
        refresh(ZoneType.values());
        ZYAGAdPlatformConfig platformConfig = aggregate.getGlobalConfig().zoneConfigs.get("视频").platformConfigs.get(0);
        for (int useUmeng = 0; useUmeng <= 3; useUmeng++) {
            aggregate.getGlobalConfig().useUmeng = useUmeng;
            // Each useUmeng value from 0 to 3 gets zonePosId 900 plus itself, so the pd value
            // tells which setting sent an event; only 902 and 903 must arrive.
            platformConfig.zonePosId = 900 + useUmeng;
            aggregate.sendAnalyticsEvent(platformConfig, ZYAdAggregate.AnalyticsEventType.AdClicked);
        }
        StandIn.idleUntil(() -> sentFor(902) && sentFor(903));
        // Gives events for 900 and 901 time to arrive, if any were sent, before asserting that
        // none did.
        Thread.sleep(300);
        assertFalse(sentFor(900) || sentFor(901));
        String event = server.analyticsEvents.stream().filter(e -> e.contains("pd=903")).findFirst().get();
        // The 903 event must carry KEY as zn together with the asserted pt, pf and st values.
        assertTrue(event, event.contains("zn=" + KEY) && event.contains("pt=3") && event.contains("pf=1") && event.contains("st=4"));
    }

    private boolean sentFor(int zonePosId) {
        return server.analyticsEvents.stream().anyMatch(e -> e.endsWith("pd=" + zonePosId));
    }

    @Test
    public void theProvinceCheckUsesTheDefaultListOrTheOneSet() throws Exception {
        aggregate.setIncludeProvince(null);
        aggregate.init(activity, KEY);
        // With null the default list applies; the result is set after init returns, so the test
        // idles until it turns true.
        StandIn.idleUntil(aggregate::isIncludeProvince);
        aggregate.setIncludeProvince("上海市,深圳市");
        aggregate.init(activity, KEY);
        StandIn.idleUntil(() -> !aggregate.isIncludeProvince());
        // Reset so later tests sharing the singleton use the default list again.
        aggregate.setIncludeProvince(null);
    }
}
