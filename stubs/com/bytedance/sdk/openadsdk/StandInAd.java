/* Plain stand-in for TouTiao's ad SDK (not served in any registry here): one ad that serves every
 * kind TTAdNative loads. A show plays straight through on the main looper; a splash shown in its
 * container dismisses itself after SPLASH_MILLIS. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

final class StandInAd implements TTRewardVideoAd, TTFullScreenVideoAd, TTNativeAd, TTNativeExpressAd, CSJSplashAd {
    private static final long SPLASH_MILLIS = 3000;
    private final Context context;
    private final AdSlot adSlot;
    private TTRewardVideoAd.RewardAdInteractionListener rewardListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenListener;
    private TTNativeExpressAd.ExpressAdInteractionListener expressListener;
    private TTNativeExpressAd.AdInteractionListener splashListener;

    StandInAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    private static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    private static View adView(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void setRewardAdInteractionListener(TTRewardVideoAd.RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    /**
     * Unlike the SDK, which plays a video and reports progress as the user watches, this stub
     * fires show, complete, a granted reward and close in one posted task.
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        post(() -> {
            rewardListener.onAdShow();
            rewardListener.onVideoComplete();
            rewardListener.onRewardVerify(true, 1, "reward", 0, "");
            rewardListener.onRewardArrived(true, 0, new Bundle());
            rewardListener.onAdClose();
        }, 0);
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        post(() -> {
            fullScreenListener.onAdShow();
            fullScreenListener.onVideoComplete();
            fullScreenListener.onAdClose();
        }, 0);
    }

    @Override
    public String getTitle() {
        return "Ad " + adSlot.codeId;
    }

    @Override
    public String getDescription() {
        return "A stand-in ad";
    }

    @Override
    public TTImage getIcon() {
        return new TTImage("http://ads.example/icon.png");
    }

    @Override
    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage("http://ads.example/image.png"));
    }

    /** A landing page, not a download. */
    @Override
    public int getInteractionType() {
        return 3;
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Reports a show at once and wires no click handling to the views, where the SDK tracks
     * exposure and clicks on them.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, View clickView, TTNativeAd.AdInteractionListener listener) {
        listener.onAdShow(this);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, TTNativeAd.AdInteractionListener listener) {
        listener.onAdShow(this);
    }

    @Override
    public void setExpressInteractionListener(TTNativeExpressAd.ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    /**
     * Always posts a render success with a plain text view and the slot's accepted size, where the
     * SDK can report onRenderFail.
     */
    @Override
    public void render() {
        View view = adView(context, getTitle(), Color.rgb(0x1E, 0x88, 0xE5));
        post(() -> expressListener.onRenderSuccess(view, adSlot.expressViewWidth, adSlot.expressViewHeight), 0);
    }

    @Override
    public DislikeInfo getDislikeInfo() {
        return () -> Collections.singletonList(new FilterWord("Not interested"));
    }

    @Override
    public void setDislikeDialog(Dialog dislikeDialog) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    @Override
    public void setSplashInteractionListener(TTNativeExpressAd.AdInteractionListener listener) {
        splashListener = listener;
    }

    @Override
    public void showSplashView(ViewGroup container) {
        View view = adView(container.getContext(), getTitle(), Color.rgb(0xE5, 0x39, 0x35));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (splashListener == null) return;
        splashListener.onAdShow(view, 0);
        post(splashListener::onAdDismiss, SPLASH_MILLIS);
    }
}
