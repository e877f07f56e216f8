/*
 * Tests the Tencent adapters through real zones on a plain activity. setUp registers both Tencent
 * platforms and starts recording events. load builds a zone with one platform entry and loads it,
 * and idle advances the main looper's clock by whole seconds. Splash results come from the
 * adapters' timers, so most assertions follow a chosen amount of looper time.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.telnodex.Events;
import com.telnodex.StandIn;
import com.telnodex.zyadaggregate.ZYAGAdZone;
import com.telnodex.zyadaggregate.ZYAGAdZoneSplash;
import com.telnodex.zyadaggregate.ZYAGAdZoneVideo;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TencentAdaptersTest {
    private Events events;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTencent.instance(), activity);
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTencent.nativeExpressSplashInstance(), activity);
        events = Events.record();
    }

    private <Z extends ZYAGAdZone> Z load(Z zone, int platformId, String zoneId) throws Exception {
        // Every load uses one platform entry with the same appId; only the platform id and zone id
        // vary, and an empty zone id takes the AdZoneIdEmpty path.
        StandIn.zone(zone, "[{platformId:" + platformId + ", appId:'gdt-app-01', zoneId:'" + zoneId + "'}]").loadAd(activity);
        return zone;
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void videoPlaysToCompleteAndLoadsTheNextAdWhoseCloseWithoutRewardIsSkipped() throws Exception {
        ZYAGAdZoneVideo zone = load(new ZYAGAdZoneVideo(), ZYAGAdPlatformTencent.TYPE_ID, "video-gdt-01");
        StandIn.idleUntil(zone::isAdAvailable);
        ZYAGTencentVideoAdapter first = StandIn.adapter(zone);
        zone.showAd();
        StandIn.idleUntil(() -> events.list.size() == 5);
        // Request and received for the first ad, complete after playing it, then the zone requests
        // and receives the next ad by itself.
        assertEquals(Arrays.asList("request:1", "received:1", "complete:1", "request:1", "received:1"), events.list);

        // Read again after the play: the adapter now serving the zone holds the next ad.
        ZYAGTencentVideoAdapter next = StandIn.adapter(zone);
        assertTrue(next.isAdAvailable());
        next.onADClose();
        // Closing without the reward adds skipped right after the five earlier events, with no
        // looper idle needed.
        assertEquals("skipped:1", events.list.get(5));

        // The rewarded adapter loads again; its next ad, closed without a reward, is skipped too.
        first.loadAd();
        // Idles the looper once so anything the reload posted runs before the close.
        shadowOf(Looper.getMainLooper()).idle();
        first.onADClose();
        assertEquals(2, Collections.frequency(events.list, "skipped:1"));
    }

    @Test
    public void anEmptyZoneIdFailsWithoutAnAd() throws Exception {
        load(new ZYAGAdZoneVideo(), ZYAGAdPlatformTencent.TYPE_ID, "");
        load(new ZYAGAdZoneSplash(), ZYAGAdPlatformTencent.TYPE_ID, "");
        load(new ZYAGAdZoneSplash(), ZYAGAdPlatformTencent.NATIVE_EXPRESS_SPLASH_TYPE_ID, "");
        // Five seconds of looper time let any late callback show. Each load yields only request
        // and fail, in load order, with platform ids 1, 1 and 3.
        idle(5);
        List<String> expected = Arrays.asList("request:1", "fail:1:AdZoneIdEmpty", "request:1", "fail:1:AdZoneIdEmpty",
                "request:3", "fail:3:AdZoneIdEmpty");
        assertEquals(expected, events.list);
    }

    @Test
    public void splashShowsInItsLayoutAndCompletesOnDismiss() throws Exception {
        load(new ZYAGAdZoneSplash(), ZYAGAdPlatformTencent.TYPE_ID, "splash-gdt-01");
        ViewGroup container = activity.findViewById(R.id.splash_container);
        // The splash view is added during loadAd itself, before any idling.
        assertEquals(1, container.getChildCount());
        idle(1);
        assertEquals(Arrays.asList("request:1", "received:1"), events.list);
        idle(3);
        // Received within the first second, then complete three seconds later when the splash is
        // dismissed.
        assertEquals("complete:1", events.list.get(2));
    }

    @Test
    public void splashReportsNoAdOnlyAfterTheMinimumTime() throws Exception {
        ZYAGAdZoneSplash zone = load(new ZYAGAdZoneSplash(), ZYAGAdPlatformTencent.TYPE_ID, "splash-gdt-01");
        ZYAGTencentSplashAdapter splash = StandIn.adapter(zone);
        splash.onNoAD(new AdError(5004, "no ad"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // onNoAD arrives at once, yet the failure is held back: it is not reported by 2.5 s and is
        // reported by 3.5 s after load.
        assertFalse(events.has("fail:1:PlatformAdFailed"));
        idle(1);
        assertTrue(events.has("fail:1:PlatformAdFailed"));
    }

    private void nativeExpressSplashShowsIn(Class<?> containerClass) throws Exception {
        ZYAGAdZoneSplash zone = new ZYAGAdZoneSplash();
        zone.setADConfigure(null, 2);
        load(zone, ZYAGAdPlatformTencent.NATIVE_EXPRESS_SPLASH_TYPE_ID, "splash-gdt-02");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = activity.findViewById(R.id.splash_container);
        // The container's class depends on orientation: LinearLayout in portrait, ScaleLayout
        // under the land qualifier.
        assertEquals(containerClass, container.getClass());
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("request:3", "received:3"), events.list);
        idle(3);
        // Complete follows within three seconds, when the countdown ends.
        assertEquals(Arrays.asList("request:3", "received:3", "complete:3"), events.list);
    }

    @Test
    public void nativeExpressSplashShowsInPortraitAndCompletesWhenTheCountdownEnds() throws Exception {
        nativeExpressSplashShowsIn(android.widget.LinearLayout.class);
    }

    @Test
    public void nativeExpressSplashCompletesOnceOnARenderFailureOrAReturnFromAPause() throws Exception {
        ZYAGAdZoneSplash failed = new ZYAGAdZoneSplash();
        failed.setADConfigure(null, 2);
        load(failed, ZYAGAdPlatformTencent.NATIVE_EXPRESS_SPLASH_TYPE_ID, "splash-gdt-02");
        shadowOf(Looper.getMainLooper()).idle();
        ((ZYAGTencentNativeExpressSplashAdapter) StandIn.adapter(failed)).onRenderFail(null);

        // The first zone has completed on the render failure; a second zone now goes through a
        // pause and two resumes.
        ZYAGAdZoneSplash paused = new ZYAGAdZoneSplash();
        paused.setADConfigure(null, 2);
        load(paused, ZYAGAdPlatformTencent.NATIVE_EXPRESS_SPLASH_TYPE_ID, "splash-gdt-02");
        shadowOf(Looper.getMainLooper()).idle();
        paused.onPause();
        paused.onResume();
        paused.onResume();
        idle(3); // past both countdowns
        // One complete per zone: neither the render failure nor the doubled resume completes a
        // zone twice.
        assertEquals(2, Collections.frequency(events.list, "complete:3"));
    }

    @Test
    @Config(qualifiers = "land")
    public void nativeExpressSplashShowsInLandscape() throws Exception {
        nativeExpressSplashShowsIn(ScaleLayout.class);
        // In landscape the logo sits inside custom_seat_view.
        assertEquals(activity.findViewById(R.id.custom_seat_view), activity.findViewById(R.id.logo).getParent());
    }
}
