package com.telnodex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnodex.zyadaggregate.ZYAGAdPlatformAdapter;
import com.telnodex.zyadaggregate.ZYAGAdZone;
import com.telnodex.zyadaggregate.ZYAGAdZoneConfig;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The host's part in tests: the stand-in server behind the JVM's proxy, the main looper, the start. */
public final class StandIn {
    private static StandInServer server;

    /**
     * One server for the whole JVM; the proxy properties are set once, when it is created.
     */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = new StandInServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
    }

    /**
     * Runs the main looper, its clock 10 ms a step, until the condition holds; fails after about
     * 10 s of real time.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 2000 steps: 20 s of looper time, and with the 5 ms sleeps about 10 s of real
        // time.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 2000) throw new AssertionError("condition not reached");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Real sleep so that work on other threads, such as network replies, can post back to
            // the looper.
            Thread.sleep(5);
        }
    }

    /**
     * Starts the game's activity as the phone does, and waits until the config is in and the
     * video zone has loaded its ad for this activity.
     */
    public static ActivityController<AppActivity> startAppActivity() throws Exception {
        // The server and proxy come first so the activity's config request at start reaches it.
        server();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idleUntil(() -> {
            ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName("视频");
            ZYAGAdPlatformAdapter video = zone == null ? null : adapter(zone);
            // The aggregate is a singleton, so the adapter must be bound to this activity, not one
            // from an earlier start.
            return video != null && video.getContainerActivity() == controller.get() && AppActivity.channel.isVideoAvalible();
        });
        return controller;
    }

    /** The zone, of the type that its class names, with the platforms given as JSON. */
    public static <Z extends ZYAGAdZone> Z zone(Z zone, String platforms) throws Exception {
        zone.zoneConfig = new ZYAGAdZoneConfig();
        // Zone type from the class name: ZYAGAdZoneVideo gives "ZYAGAdZoneTypeVideo"; every such
        // zone is named 'z'.
        zone.zoneConfig.decode(new JSONObject("{zoneName:'z', zoneType:'ZYAGAdZoneType"
                + zone.getClass().getSimpleName().replace("ZYAGAdZone", "") + "', platforms:" + platforms + "}"));
        return zone;
    }

    /** The adapter that serves the zone now. */
    public static <A> A adapter(ZYAGAdZone zone) {
        // Reads the private field _adapter by name; renaming that field breaks every test using
        // this.
        return ReflectionHelpers.getField(zone, "_adapter");
    }
}
