/*
 * Loads a full-screen video ad through the platform SDK, shows it in the host activity and reports
 * each step to the delegate. loadAd checks the config, starts the SDK, builds a loader and sends a
 * preload request whose callbacks go to a fresh AdLoadListener. That listener keeps the ad and
 * sets the outer _ready flag, which isAdAvailable returns. showAd must come after a successful
 * load: it shows the held ad once, then clears the ad and the flag. AdLifeListener, bound to the
 * ad when it arrives, forwards clicks, close and skip to the delegate.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.lang.ref.WeakReference;

public class ZYAGTouTiaoInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter {
    /**
     * Replaced on every loadAd call; while it is null, before the first load, showAd does nothing.
     */
    private AdLoadListener mAdLoadListener = null;
    private TTAdNative mTTAdNative;
    /**
     * Written by the listener's callbacks and by showAd: true once an ad arrives, false again
     * after an error or after the ad is shown.
     */
    private boolean _ready = false;

    private class AdLoadListener implements TTAdNative.FullScreenVideoAdListener {
        private final Activity mActivity;
        private TTFullScreenVideoAd mAd;
        /**
         * Belongs to one listener instance, and loadAd makes a new listener each time, so each
         * load can report onReceiveAd at most once.
         */
        private boolean mReceived;

        public AdLoadListener(Activity context) {
            mActivity = context;
        }

        @Override
        public void onError(int code, String message) {
            _ready = false;
            getDelegate().onFailToReceiveAd(ZYAGTouTiaoInterstitialAdapter.this
                    , ZYAdAggregate.ErrorType.PlatformAdFailed
                    , "load error : " + code + ", " + message);
        }

        @Override
        public void onFullScreenVideoCached() {

        }


        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // Whichever of the two ad callbacks comes first wins; the later one returns here, so
            // the delegate is not told twice.
            if (mReceived) return;
            mReceived = true;
            getDelegate().onReceiveAd(ZYAGTouTiaoInterstitialAdapter.this);
            _ready = true;
            handleAd(ad);
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            if (mReceived) return;
            mReceived = true;
            getDelegate().onReceiveAd(ZYAGTouTiaoInterstitialAdapter.this);
            _ready = true;
            handleAd(ad);
        }

        public void handleAd(TTFullScreenVideoAd ad) {
            // Only the first of the load and cached callbacks passes its ad here, to be kept and
            // bound to the interaction listener until showAd clears it.
            if (this.mAd != null) return;
            this.mAd = ad;
            ad.setFullScreenVideoAdInteractionListener(new AdLifeListener(mActivity));
        }


        /**
         * With no held ad (never loaded, or already shown) the delegate gets onDisplayError. After
         * showing, the ad and _ready are cleared, so a second call also reports a display error
         * until the next load.
         */
        public void showAd() {
            if (this.mAd == null) {
                getDelegate().onDisplayError(ZYAGTouTiaoInterstitialAdapter.this);
                return;
            }
            this.mAd.showFullScreenVideoAd(this.mActivity);
            mAd = null;
            _ready = false;
        }

    }

    private class AdLifeListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdVideoBarClick() {
            getDelegate().onClicked(ZYAGTouTiaoInterstitialAdapter.this);
        }

        @Override
        public void onAdClose() {
            // Closing the ad is what reports completion; onVideoComplete itself sends nothing.
            getDelegate().onComplete(ZYAGTouTiaoInterstitialAdapter.this);
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onSkippedVideo() {
            getDelegate().onSkipped(ZYAGTouTiaoInterstitialAdapter.this);
        }
    }

    @Override
    public void loadAd() {

        // A missing config or a null or empty appId or zoneId reports AdZoneIdEmpty, and no
        // request is sent.
        if (getConfig() == null
                || getConfig().appId == null
                || getConfig().appId.isEmpty()
                || getConfig().zoneId == null
                || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(ZYAGTouTiaoInterstitialAdapter.this
                    , ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        //step2:创建TTAdNative对象,用于调用广告请求接口
        ZYAGAdPlatformTouTiao.instance().initSdk(getContainerActivity().getApplicationContext(), getConfig().appId);
        // The loader is built from the application context, while the listener keeps the activity
        // that showFullScreenVideoAd needs.
        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(getContainerActivity().getApplicationContext());

        //step3:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次请求为预加载
                .build();

        //step4:请求全屏视频广告
        this.mAdLoadListener = new AdLoadListener(getContainerActivity());
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListener);
    }

    @Override
    public void showAd() {
        if (this.mAdLoadListener == null) return;
        this.mAdLoadListener.showAd();
    }

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void unload() {
        // Only the loader is dropped; a held ad and _ready stay, so isAdAvailable can still return
        // true afterwards.
        if (mTTAdNative != null) mTTAdNative = null;
    }
}
