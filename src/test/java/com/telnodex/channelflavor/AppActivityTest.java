/*
 * Tests the Guanbao channel through the real AppActivity. Before each test the JS bridge's told
 * list is cleared, and StandIn.startAppActivity waits until the video zone has its ad. Tests call
 * the channel's public methods and check what JS was told, started intents, shared preferences and
 * dialogs. Two tests read Guanbao's private fields rateCnt and m_timeCheck by reflection, so
 * renaming those fields breaks them.
 */
package com.telnodex.channelflavor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.telnodex.StandIn;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGTencentVideoAdapter;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // told is static and outlives each test, so it is cleared before the activity starts;
        // otherwise an earlier test's messages could satisfy this test's waits.
        Cocos2dxJavascriptJavaBridge.told.clear();
        controller = StandIn.startAppActivity();
        activity = controller.get();
    }

    @Test
    public void theStartLoadsTheVideoZoneAndAPlayedVideoTellsJsItFinished() throws Exception {
        assertEquals(ZYAdAggregate.ZoneType.Video, ZYAdAggregate.instance().getAdZoneByName("视频").zoneConfig.zoneType);
        AppActivity.channel.showVideo(activity);
        StandIn.idleUntil(() -> Cocos2dxJavascriptJavaBridge.told.contains("OnVideoPlayFinish(\"1\");"));
        // The second wait checks that, after a played video, the channel loads another one.
        StandIn.idleUntil(() -> AppActivity.channel.isVideoAvalible());
    }

    @Test
    public void aVideoClosedWithoutTheRewardTellsJsItWasSkipped() throws Exception {
        // Calls the Tencent video adapter's close callback directly, as when the user closes the
        // video before the reward; the assignment fails with a cast error if another adapter
        // serves the zone.
        ZYAGTencentVideoAdapter video = StandIn.adapter(ZYAdAggregate.instance().getAdZoneByName("视频"));
        video.onADClose();
        StandIn.idleUntil(() -> Cocos2dxJavascriptJavaBridge.told.contains("OnVideoPlayFinish(\"0\");"));
        assertFalse(Cocos2dxJavascriptJavaBridge.told.contains("OnVideoPlayFinish(\"1\");"));
    }

    @Test
    public void loginAnswersTheFixedToken() {
        List<String> answer = new ArrayList<>();
        AppActivity.channel.startLogin(activity, new Main.LoginCallback() {
            @Override
            public void onSuccess(String tokenData, String mobile) {
                answer.add(tokenData + "|" + mobile);
            }

            @Override
            public void onFailure(String errorMsg) {
                answer.add(errorMsg);
            }
        });
        // Checked right after startLogin without idling the looper, so the answer comes
        // synchronously: token "123" and an empty mobile.
        assertEquals(List.of("123|"), answer);
    }

    @Test
    public void rateOpensTheStoreCountsTheDayAndOnlyALongVisitTellsJs() throws Exception {
        Guanbao channel = (Guanbao) AppActivity.channel;
        channel.rateToStore(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taptap", intent.getPackage());
        assertTrue(intent.getDataString().startsWith("taptap://taptap.com/app?app_id="));
        // An immediate pause and resume is a short visit: even after a second of looper time, JS
        // must not hear the recommendation callback.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Cocos2dxJavascriptJavaBridge.told.contains("OnShowRecommendCallBack(\"true\");"));

        // With false, the channel opens the store with package com.xmcy.hykb instead of TapTap.
        channel.rateToStore(activity, false, () -> Cocos2dxJavascriptJavaBridge.told.add("hykb"));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.xmcy.hykb", intent.getPackage());
        assertTrue(intent.getDataString().startsWith("hykb://openTopic?"));
        channel.rateToStore(activity);
        channel.loadRateCnt(activity);
        Field rateCnt = Guanbao.class.getDeclaredField("rateCnt");
        rateCnt.setAccessible(true);
        // Three rate calls read back by loadRateCnt give 3, and the prefs file holds a single
        // entry, so the count is kept under one key whichever store was opened.
        assertEquals(3, rateCnt.getInt(channel));
        assertEquals(1, activity.getSharedPreferences("rate_prefs", Context.MODE_PRIVATE).getAll().size());

        Field timeCheck = Guanbao.class.getDeclaredField("m_timeCheck");
        timeCheck.setAccessible(true);
        // Subtracting 11 from m_timeCheck makes the visit started by the last rate call look long
        // enough, so the next pause and resume tells JS.
        timeCheck.setLong(channel, timeCheck.getLong(channel) - 11);
        controller.pause().resume();
        StandIn.idleUntil(() -> Cocos2dxJavascriptJavaBridge.told.contains("OnShowRecommendCallBack(\"true\");"));
    }

    @Test
    public void rateWithTheStoreNotInstalledOpensNothingAndLeavesNoVisitPending() throws Exception {
        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent, as when the store app is not installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppActivity.channel.rateToStore(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Field timeCheck = Guanbao.class.getDeclaredField("m_timeCheck");
        timeCheck.setAccessible(true);
        assertEquals(0, timeCheck.getLong(AppActivity.channel));
    }

    @Test
    public void quitAsksAndCancelDismisses() {
        AppActivity.channel.quitGame(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal that the button click queued on the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
