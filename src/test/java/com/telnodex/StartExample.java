package com.telnodex;

import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the host's part around AppActivity. Starts the stand-in server behind the
 * JVM's proxy, starts the game's activity, waits for the ad config and the rewarded video, plays
 * it and prints what the JS bridge was told.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Returns only once the config is in and a rewarded video is ready.
        AppActivity activity = StandIn.startAppActivity().get();
        System.out.println("Ad config: " + ZYAdAggregate.instance().getGlobalConfig());
        AppActivity.channel.showVideo(activity);
        // Waits for the first message the bridge records after the video is shown.
        StandIn.idleUntil(() -> !Cocos2dxJavascriptJavaBridge.told.isEmpty());
        System.out.println("JS was told: " + Cocos2dxJavascriptJavaBridge.told);
    }
}
