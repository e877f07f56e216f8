package com.telnodex.zyadaggregate.zyagtoutiao;

import static android.os.Looper.getMainLooper;
import static com.telnodex.zyadaggregate.zyagtoutiao.ZYAGAdPlatformTouTiao.NATIVE_SPLASH_TYPE_ID;
import static com.telnodex.zyadaggregate.zyagtoutiao.ZYAGAdPlatformTouTiao.TYPE_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.telnodex.StandIn;
import com.telnodex.zyadaggregate.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoAdaptersTest implements IZYAdAggregateDelegate {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZYAdAggregate aggregate = ZYAdAggregate.instance();
        aggregate.registerPlatform(ZYAGAdPlatformTouTiao.instance(), activity);
        aggregate.registerPlatform(ZYAGAdPlatformTouTiao.nativeSplashInstance(), activity);
        aggregate.delegate = this;
    }

    /** The zone with one platform; its type's name ("Video" for ZYAGAdZoneVideo) is also its zoneId. */
    private static <Z extends ZYAGAdZone> Z zone(Z zone, int platformId) throws Exception {
        String type = zone.getClass().getSimpleName().replace("ZYAGAdZone", "");
        zone.zoneConfig = new ZYAGAdZoneConfig();
        zone.zoneConfig.decode(new JSONObject("{zoneName:'" + type + "', zoneType:'ZYAGAdZoneType" + type
                + "', platforms:[{platformId:" + platformId + ", appId:'csj-app-01', zoneId:'" + type + "'}]}"));
        return zone;
    }

    private void idleUntil(String event) throws InterruptedException {
        StandIn.idleUntil(() -> events.contains(event));
    }

    private static <A> A adapter(ZYAGAdZone zone) {
        return ReflectionHelpers.getField(zone, "_adapter");
    }

    private String lastEvent() {
        return events.get(events.size() - 1);
    }

    @Test
    public void videoCompletesAndIsSkippedWhenTheRewardIsRefused() throws Exception {
        var zone = zone(new ZYAGAdZoneVideo(), TYPE_ID);
        zone.loadAd(activity);
        idleUntil("received");
        zone.showAd();
        idleUntil("complete");

        // The zone has loaded the next ad; this one refuses the reward before it closes.
        events.clear();
        ZYAGTouTiaoVideoAdapter adapter = adapter(zone);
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
        assertEquals(Arrays.asList("received", "skipped", "request"), events);
    }

    @Test
    public void interstitialShowsOnceThenReportsADisplayError() throws Exception {
        var zone = zone(new ZYAGAdZoneInterstitial(), TYPE_ID);
        zone.loadAd(activity);
        idleUntil("received");
        zone.showAd();
        zone.showAd();
        idleUntil("complete");
        assertEquals(Arrays.asList("request", "received", "displayError", "complete"), events.subList(0, 4));
    }

    @Test
    public void nativeAdCarriesItsDataAndDisplays() throws Exception {
        var zone = zone(new ZYAGAdZoneNative(), TYPE_ID);
        zone.loadAd(activity);
        idleUntil("received");
        ZYAGAdPlatformNativeAdapter ad = zone.getNativeAd();
        assertEquals("Ad Native", ad.getAdTitle());
        assertEquals("A stand-in ad", ad.getAdDescription());
        assertEquals("http://ads.example/icon.png", ad.getIconUrl());
        assertEquals(Collections.singletonList("http://ads.example/image.png"), ad.getImageUrls());
        ad.display(new FrameLayout(activity));
        assertEquals("display", lastEvent());
    }

    @Test
    public void bannerFillsItsViewAndTheDislikeImageSkips() throws Exception {
        var zone = zone(new ZYAGAdZoneBanner(), TYPE_ID);
        zone.loadAd(activity);
        zone.showAd();
        try {
            idleUntil("received");
        } catch (NoClassDefFoundError e) {
            // AQuery's icon load needs org.apache.http, which SDK 35 lacks; the text is set by then.
        }
        assertEquals("Ad Banner", ((TextView) activity.findViewById(R.id.tv_native_ad_title)).getText().toString());
        activity.findViewById(R.id.img_native_dislike).performClick();
        assertEquals("skipped", lastEvent());
    }

    @Test
    public void splashShowsUntilDismissed() throws Exception {
        var zone = zone(new ZYAGAdZoneSplash(), TYPE_ID);
        zone.loadAd(activity);
        idleUntil("received");
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.splash_container_wm)).getChildCount());
        assertFalse(events.contains("complete"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("complete", lastEvent());
    }

    @Test
    public void splashReportsItsLoadFailureAndCompletesOnTimeout() throws Exception {
        var failing = zone(new ZYAGAdZoneSplash(), TYPE_ID);
        failing.loadAd(activity);
        ZYAGTouTiaoSplashAdapter adapter = adapter(failing);
        adapter.onSplashLoadFail(() -> "no ad");
        assertEquals("fail", lastEvent());

        // Nothing has answered when, 2 s on, the adapter's WeakHandler hands it the timeout (what 1).
        var waiting = zone(new ZYAGAdZoneSplash(), TYPE_ID);
        waiting.loadAd(activity);
        adapter = adapter(waiting);
        adapter.handleMsg(Message.obtain(null, 1));
        assertEquals("complete", lastEvent());
    }

    @Test
    public void nativeSplashRendersIntoItsLayoutAndCompletesWhenTheCountdownEnds() throws Exception {
        var zone = zone(new ZYAGAdZoneSplash(), NATIVE_SPLASH_TYPE_ID);
        zone.setADConfigure(null, 2);
        zone.loadAd(activity);
        idleUntil("received");
        ViewGroup container = activity.findViewById(R.id.splash_container);
        assertEquals("Ad Splash", ((TextView) container.getChildAt(1)).getText().toString());
        assertEquals("2s跳过", ((TextView) activity.findViewById(R.id.countdown_view)).getText().toString());
        assertFalse(events.contains("complete"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100)); // two 1 s ticks and a frame of slack
        assertEquals("complete", lastEvent());
    }

    @Test
    public void nativeSplashCompletesAtOnceWhenRenderingFails() throws Exception {
        var zone = zone(new ZYAGAdZoneSplash(), NATIVE_SPLASH_TYPE_ID);
        zone.loadAd(activity);
        shadowOf(getMainLooper()).runOneTask(); // the load's answer; the render's is still to come
        assertEquals("received", lastEvent());
        // The render listener is the adapter's own, set on its ad.
        TTNativeExpressAd ad = ReflectionHelpers.getField(adapter(zone), "mTTAd");
        TTNativeExpressAd.ExpressAdInteractionListener listener = ReflectionHelpers.getField(ad, "expressListener");
        listener.onRenderFail(null, "render failed", 1);
        assertEquals("complete", lastEvent());
    }

    @Override public void onRefreshRemoteConfigSucccess() { }
    @Override public void onRefreshRemoteConfigFailed(String msg) { }
    @Override public void onAdRequest(ZYAGAdPlatformConfig c) { events.add("request"); }
    @Override public void onAdReceived(ZYAGAdPlatformConfig c) { events.add("received"); }
    @Override public void onFailToReceiveAd(ZYAGAdPlatformConfig c, ZYAdAggregate.ErrorType errorCode) { events.add("fail"); }
    @Override public void onAdDisplay(ZYAGAdPlatformConfig c) { events.add("display"); }
    @Override public void onAdDisplayError(ZYAGAdPlatformConfig c) { events.add("displayError"); }
    @Override public void onAdClick(ZYAGAdPlatformConfig c) { events.add("click"); }
    @Override public void onAdComplete(ZYAGAdPlatformConfig c) { events.add("complete"); }
    @Override public void onAdSkipped(ZYAGAdPlatformConfig c) { events.add("skipped"); }
}
