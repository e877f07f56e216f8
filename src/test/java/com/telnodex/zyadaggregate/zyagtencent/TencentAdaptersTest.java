package com.telnodex.zyadaggregate.zyagtencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.telnodex.StandIn;
import com.telnodex.zyadaggregate.IZYAdAggregateDelegate;
import com.telnodex.zyadaggregate.ZYAGAdZone;
import com.telnodex.zyadaggregate.ZYAGAdZoneConfig;
import com.telnodex.zyadaggregate.ZYAGAdZoneSplash;
import com.telnodex.zyadaggregate.ZYAGAdZoneVideo;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TencentAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTencent.instance(), activity);
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTencent.nativeExpressSplashInstance(), activity);
        // Records each delegate call by name, with the error type of a failure.
        ZYAdAggregate.instance().delegate = (IZYAdAggregateDelegate) Proxy.newProxyInstance(
                IZYAdAggregateDelegate.class.getClassLoader(), new Class<?>[]{IZYAdAggregateDelegate.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + (args.length > 1 ? ":" + args[1] : ""));
                    return null;
                });
    }

    private <Z extends ZYAGAdZone> Z load(Z zone, String type, int platformId, String zoneId) throws Exception {
        zone.zoneConfig = new ZYAGAdZoneConfig();
        zone.zoneConfig.decode(new JSONObject("{zoneName:'z', zoneType:'ZYAGAdZoneType" + type + "', platforms:[{platformId:"
                + platformId + ", appId:'gdt-app-01', zoneId:'" + zoneId + "'}]}"));
        zone.loadAd(activity);
        return zone;
    }

    @SuppressWarnings("unchecked")
    private static <A> A adapter(ZYAGAdZone zone) throws Exception {
        Field field = ZYAGAdZone.class.getDeclaredField("_adapter");
        field.setAccessible(true);
        return (A) field.get(zone);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void videoPlaysToCompleteAndLoadsTheNextAdWhoseCloseWithoutRewardIsSkipped() throws Exception {
        ZYAGAdZoneVideo zone = load(new ZYAGAdZoneVideo(), "Video", ZYAGAdPlatformTencent.TYPE_ID, "video-gdt-01");
        StandIn.idleUntil(zone::isAdAvailable);
        zone.showAd();
        StandIn.idleUntil(() -> events.size() == 5);
        assertEquals(Arrays.asList("onAdRequest", "onAdReceived", "onAdComplete", "onAdRequest", "onAdReceived"), events);

        ZYAGTencentVideoAdapter next = adapter(zone);
        assertTrue(next.isAdAvailable());
        next.onADClose();
        assertEquals("onAdSkipped", events.get(5));
    }

    @Test
    public void anEmptyZoneIdFailsWithoutAnAd() throws Exception {
        load(new ZYAGAdZoneVideo(), "Video", ZYAGAdPlatformTencent.TYPE_ID, "");
        load(new ZYAGAdZoneSplash(), "Splash", ZYAGAdPlatformTencent.TYPE_ID, "");
        load(new ZYAGAdZoneSplash(), "Splash", ZYAGAdPlatformTencent.NATIVE_EXPRESS_SPLASH_TYPE_ID, "");
        idle(5);
        List<String> failed = Arrays.asList("onAdRequest", "onFailToReceiveAd:AdZoneIdEmpty");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 3; i++) expected.addAll(failed);
        assertEquals(expected, events);
    }

    @Test
    public void splashShowsInItsLayoutAndCompletesOnDismiss() throws Exception {
        load(new ZYAGAdZoneSplash(), "Splash", ZYAGAdPlatformTencent.TYPE_ID, "splash-gdt-01");
        ViewGroup container = activity.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        idle(1);
        assertEquals(Arrays.asList("onAdRequest", "onAdReceived"), events);
        idle(3);
        assertEquals("onAdComplete", events.get(2));
    }

    @Test
    public void splashReportsNoAdOnlyAfterTheMinimumTime() throws Exception {
        ZYAGAdZoneSplash zone = load(new ZYAGAdZoneSplash(), "Splash", ZYAGAdPlatformTencent.TYPE_ID, "splash-gdt-01");
        ZYAGTencentSplashAdapter splash = adapter(zone);
        splash.onNoAD(new AdError(5004, "no ad"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(events.contains("onFailToReceiveAd:PlatformAdFailed"));
        idle(1);
        assertTrue(events.contains("onFailToReceiveAd:PlatformAdFailed"));
    }

    private void nativeExpressSplashShowsIn(Class<?> containerClass) throws Exception {
        ZYAGAdZoneSplash zone = new ZYAGAdZoneSplash();
        zone.setADConfigure(null, 2);
        load(zone, "Splash", ZYAGAdPlatformTencent.NATIVE_EXPRESS_SPLASH_TYPE_ID, "splash-gdt-02");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = activity.findViewById(R.id.splash_container);
        assertEquals(containerClass, container.getClass());
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("onAdRequest", "onAdReceived"), events);
        idle(3);
        assertEquals(Arrays.asList("onAdRequest", "onAdReceived", "onAdComplete"), events);
    }

    @Test
    public void nativeExpressSplashShowsInPortraitAndCompletesWhenTheCountdownEnds() throws Exception {
        nativeExpressSplashShowsIn(android.widget.LinearLayout.class);
    }

    @Test
    @Config(qualifiers = "land")
    public void nativeExpressSplashShowsInLandscape() throws Exception {
        nativeExpressSplashShowsIn(ScaleLayout.class);
        assertEquals(activity.findViewById(R.id.custom_seat_view), activity.findViewById(R.id.logo).getParent());
    }
}
