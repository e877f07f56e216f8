/*
 * Runs the TouTiao adapters through ZYAdAggregate zones under Robolectric and checks the events
 * the adapters report, with every SDK load answering in a task posted to the main looper. setUp
 * registers the platform's standard and native-splash instances against one activity and starts
 * recording events. Each test builds a zone with a single platform entry, loads it and idles the
 * looper until an expected event shows up. Paths the SDK answers never take, such as load errors,
 * refused rewards, render failures and timeouts, are reached by calling the adapters' callbacks or
 * private listeners directly. Expected events carry 2 for TYPE_ID zones and 4 for
 * NATIVE_SPLASH_TYPE_ID zones.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import static android.os.Looper.getMainLooper;
import static com.telnodex.zyadaggregate.zyagtoutiao.ZYAGAdPlatformTouTiao.NATIVE_SPLASH_TYPE_ID;
import static com.telnodex.zyadaggregate.zyagtoutiao.ZYAGAdPlatformTouTiao.TYPE_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.telnodex.Events;
import com.telnodex.StandIn;
import com.telnodex.zyadaggregate.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoAdaptersTest {
    /**
     * Replaced in every setUp by Events.record(); tests read its list in reporting order and ask
     * has() for single events.
     */
    private Events events;
    /**
     * A new activity for each test; both platforms are registered against it, and the banner and
     * splash tests look up their ad views in it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its window can hold the
        // views the adapters add.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZYAdAggregate aggregate = ZYAdAggregate.instance();
        aggregate.registerPlatform(ZYAGAdPlatformTouTiao.instance(), activity);
        aggregate.registerPlatform(ZYAGAdPlatformTouTiao.nativeSplashInstance(), activity);
        events = Events.record();
    }

    /** The zone with one platform; its type's name ("Video" for ZYAGAdZoneVideo) is also its zoneId. */
    private static <Z extends ZYAGAdZone> Z zone(Z zone, int platformId) throws Exception {
        // The stripped name also becomes the slot's code id, which is why the ads' titles read "Ad
        // Native", "Ad Banner" and "Ad Splash"; ZYAGAdZoneVideo with TYPE_ID gives
        // {platformId:<TYPE_ID>, appId:'csj-app-01', zoneId:'Video'}.
        String type = zone.getClass().getSimpleName().replace("ZYAGAdZone", "");
        return StandIn.zone(zone, "[{platformId:" + platformId + ", appId:'csj-app-01', zoneId:'" + type + "'}]");
    }

    private void idleUntil(String event) throws InterruptedException {
        StandIn.idleUntil(() -> events.has(event));
    }

    private String lastEvent() {
        // On an empty list this is get(-1) and throws IndexOutOfBoundsException, so call it only
        // once an event is expected.
        return events.list.get(events.list.size() - 1);
    }

    @Test
    public void videoCompletesAndIsSkippedWhenTheRewardIsRefused() throws Exception {
        var zone = zone(new ZYAGAdZoneVideo(), TYPE_ID);
        zone.loadAd(activity);
        // The load answer is posted to the looper, so the adapter holds no ad until the looper has
        // run.
        idleUntil("received:2");
        // Held so that its own later reload can still be reached after the zone's next show.
        ZYAGTouTiaoVideoAdapter first = StandIn.adapter(zone);
        zone.showAd();
        idleUntil("complete:2");

        // The zone has loaded the next ad; this one refuses the reward before it closes.
        events.list.clear();
        ZYAGTouTiaoVideoAdapter adapter = StandIn.adapter(zone);
        // Handing the adapter this ad replaces the loaded one, so the next show plays the scripted
        // onRewardVerify(false, ...) and then the close.
        adapter.onRewardVideoAdLoad(new TTRewardVideoAd() {
            private RewardAdInteractionListener listener;

            @Override
            public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                this.listener = listener;
            }

            @Override
            public void showRewardVideoAd(Activity activity) {
                listener.onRewardVerify(false, 0, "", 1, "refused");
                listener.onAdClose();
            }
        });
        zone.showAd();
        // The injected load gives received; the refused reward turns the close into skipped with
        // no complete, and the adapter requests a new ad straight away.
        assertEquals(Arrays.asList("received:2", "skipped:2", "request:2"), events.list);

        // The rewarded adapter loads again; its next ad, closed before its reward, is skipped too.
        first.loadAd();
        // Runs the posted load answer, so the field chain read next is in place.
        shadowOf(getMainLooper()).idle();
        TTRewardVideoAd.RewardAdInteractionListener listener =
                ReflectionHelpers.getField(ReflectionHelpers.getField(first, "mttRewardVideoAd"), "rewardListener");
        // A close with no onRewardVerify at all, which the adapter also reports as skipped.
        listener.onAdClose();
        assertEquals(2, Collections.frequency(events.list, "skipped:2"));
    }

    @Test
    public void interstitialShowsOnceThenReportsADisplayError() throws Exception {
        var zone = zone(new ZYAGAdZoneInterstitial(), TYPE_ID);
        zone.loadAd(activity);
        idleUntil("received:2");
        // The ad's cached callback, after its load callback, neither reports nor readies it again.
        TTAdNative.FullScreenVideoAdListener loader = ReflectionHelpers.getField(StandIn.adapter(zone), "mAdLoadListener");
        TTFullScreenVideoAd ad = ReflectionHelpers.getField(loader, "mAd");
        zone.showAd();
        // Replayed after the first show has already used the ad.
        loader.onFullScreenVideoCached(ad);
        // The ad has already been used, so this show has nothing to play and reports displayError
        // before the first show's posted playback completes.
        zone.showAd();
        idleUntil("complete:2");
        // request comes before received because the load answer is posted, and displayError comes
        // before complete because the playback only runs inside idleUntil.
        assertEquals(Arrays.asList("request:2", "received:2", "displayError:2", "complete:2"), events.list.subList(0, 4));
    }

    @Test
    public void nativeAdCarriesItsDataAndDisplays() throws Exception {
        var zone = zone(new ZYAGAdZoneNative(), TYPE_ID);
        zone.loadAd(activity);
        idleUntil("received:2");
        ZYAGAdPlatformNativeAdapter ad = zone.getNativeAd();
        // The title, description and URLs all come from the loaded TTNativeAd: the title is "Ad "
        // plus the zone's code id.
        assertEquals("Ad Native", ad.getAdTitle());
        assertEquals("A stand-in ad", ad.getAdDescription());
        assertEquals("http://ads.example/icon.png", ad.getIconUrl());
        assertEquals(Collections.singletonList("http://ads.example/image.png"), ad.getImageUrls());
        // registerViewForInteraction reports onAdShow at once, and the adapter turns that into
        // display.
        ad.display(new FrameLayout(activity));
        assertEquals("display:2", lastEvent());

        // An ad without an icon has no icon URL.
        ((ZYAGTouTiaoNativeAdapter) ad).onNativeAdLoad(Collections.singletonList((TTNativeAd) Proxy.newProxyInstance(
                TTNativeAd.class.getClassLoader(), new Class<?>[] {TTNativeAd.class}, (proxy, method, args) -> null)));
        assertNull(ad.getIconUrl());
    }

    @Test
    public void bannerFillsItsViewAndTheDislikeImageSkips() throws Exception {
        var zone = zone(new ZYAGAdZoneBanner(), TYPE_ID);
        zone.loadAd(activity);
        // Shown before the load is answered; the banner still fills its view once the posted
        // answer runs.
        zone.showAd();
        idleUntil("received:2");
        assertEquals("Ad Banner", ((TextView) activity.findViewById(R.id.tv_native_ad_title)).getText().toString());
        activity.findViewById(R.id.img_native_dislike).performClick();
        assertEquals("skipped:2", lastEvent());
    }

    @Test
    public void aBannerWhoseRequestFailedIsNotAvailableAndRequestsAgain() throws Exception {
        var zone = zone(new ZYAGAdZoneBanner(), TYPE_ID);
        zone.loadAd(activity);
        ZYAGTouTiaoNativeBannerAdapter adapter = StandIn.adapter(zone);
        // Keeps the view built for the request that is about to fail, so the reload can be seen to
        // build another.
        View failed = ReflectionHelpers.getField(adapter, "bannerView");
        // Called directly, since TTAdNative's loads here never call onError.
        adapter.onError(20001, "no fill");
        assertFalse(adapter.isAdAvailable());
        adapter.loadAd();
        assertNotSame(failed, ReflectionHelpers.getField(adapter, "bannerView"));
    }

    @Test
    public void splashShowsUntilDismissed() throws Exception {
        var zone = zone(new ZYAGAdZoneSplash(), TYPE_ID);
        zone.loadAd(activity);
        idleUntil("received:2");
        // The splash view is added synchronously when it is shown, while its dismissal is posted
        // 3000 ms later, so complete has not come yet.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.splash_container_wm)).getChildCount());
        assertFalse(events.has("complete:2"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("complete:2", lastEvent());
    }

    @Test
    public void splashReportsItsLoadFailureAndCompletesOnTimeout() throws Exception {
        var failing = zone(new ZYAGAdZoneSplash(), TYPE_ID);
        failing.loadAd(activity);
        ZYAGTouTiaoSplashAdapter adapter = StandIn.adapter(failing);
        // A lambda serves as the CSJAdError, whose only method is getMsg.
        adapter.onSplashLoadFail(() -> "no ad");
        assertEquals("fail:2:PlatformAdFailed", lastEvent());
        // The test passes only if unload throws nothing on an adapter that holds no ad.
        new ZYAGTouTiaoSplashAdapter().unload(); // one that never got past loadAd's config check

        // Nothing has answered when, 2 s on, the adapter's WeakHandler hands it the timeout (what 1).
        var waiting = zone(new ZYAGAdZoneSplash(), TYPE_ID);
        waiting.loadAd(activity);
        adapter = StandIn.adapter(waiting);
        // A message with no target handler is enough, because handleMsg is called directly and not
        // through a looper.
        adapter.handleMsg(Message.obtain(null, 1));
        assertEquals("complete:2", lastEvent());
    }

    @Test
    public void nativeSplashRendersIntoItsLayoutAndCompletesWhenTheCountdownEnds() throws Exception {
        var zone = zone(new ZYAGAdZoneSplash(), NATIVE_SPLASH_TYPE_ID);
        // The second argument sets the countdown's starting seconds: 2 gives "2s跳过" below, and two
        // 1 s ticks end it.
        zone.setADConfigure(null, 2);
        zone.loadAd(activity);
        idleUntil("received:4");
        ViewGroup container = activity.findViewById(R.id.splash_container);
        // The rendered ad view is the container's second child.
        assertEquals("Ad Splash", ((TextView) container.getChildAt(1)).getText().toString());
        assertEquals("2s跳过", ((TextView) activity.findViewById(R.id.countdown_view)).getText().toString());
        assertFalse(events.has("complete:4"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100)); // two 1 s ticks and a frame of slack
        assertEquals("complete:4", lastEvent());
    }

    @Test
    public void nativeSplashEndsAtOnceWhenRenderingOrLoadingFails() throws Exception {
        var zone = zone(new ZYAGAdZoneSplash(), NATIVE_SPLASH_TYPE_ID);
        zone.loadAd(activity);
        shadowOf(getMainLooper()).runOneTask(); // the load's answer; the render's is still to come
        assertEquals("received:4", lastEvent());
        // The render listener is the adapter's own, set on its ad.
        TTNativeExpressAd ad = ReflectionHelpers.getField(StandIn.adapter(zone), "mTTAd");
        TTNativeExpressAd.ExpressAdInteractionListener listener = ReflectionHelpers.getField(ad, "expressListener");
        // A render failure ends the splash at once with complete, not with fail.
        listener.onRenderFail(null, "render failed", 1);
        assertEquals("complete:4", lastEvent());

        // The stand-in never fails a load, so its error reaches the adapter's own load listener here.
        var failing = zone(new ZYAGAdZoneSplash(), NATIVE_SPLASH_TYPE_ID);
        failing.loadAd(activity);
        // Tries the adapter's anonymous classes $1, $2, ... until one implements
        // NativeExpressAdListener; if none does, Class.forName ends the loop with
        // ClassNotFoundException.
        for (int i = 1; ; i++) {
            Class<?> anonymous = Class.forName(ZYAGTouTiaoNativeSplashAdapter.class.getName() + "$" + i);
            if (!TTAdNative.NativeExpressAdListener.class.isAssignableFrom(anonymous)) continue;
            // The only constructor of an inner anonymous class takes the enclosing adapter, which
            // is passed below.
            Constructor<?> constructor = anonymous.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            ((TTAdNative.NativeExpressAdListener) constructor.newInstance(StandIn.<Object>adapter(failing))).onError(40004, "no ad");
            break;
        }
        // A load error is reported as fail with PlatformAdFailed as its reason.
        assertEquals("fail:4:PlatformAdFailed", lastEvent());
    }

    @Test
    public void nativeSplashCompletesOnceOnAReturnFromAPause() throws Exception {
        var zone = zone(new ZYAGAdZoneSplash(), NATIVE_SPLASH_TYPE_ID);
        zone.setADConfigure(null, 2);
        zone.loadAd(activity);
        idleUntil("received:4");
        // Runs every posted answer, so the splash is on screen and counting down before the pause.
        shadowOf(getMainLooper()).idle();
        zone.onPause();
        zone.onResume();
        // A second resume must not end the splash again: exactly one complete is expected.
        zone.onResume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the countdown
        assertEquals(1, Collections.frequency(events.list, "complete:4"));
    }

}
