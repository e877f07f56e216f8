/*
 * Loads a rewarded video ad and shows it later, turning the SDK's playback callbacks into delegate
 * events. loadAd checks the config, initialises the SDK and requests one rewarded video whose
 * orientation follows the activity; the result arrives in onRewardVideoAdLoad or onError. A loaded
 * ad gets an interaction listener that tracks whether a reward was earned, so closing it reports
 * onComplete if one was and onSkipped if not. showAd plays the held ad once and drops it, and
 * isAdAvailable reports whether one is still held.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTouTiaoVideoAdapter extends ZYAGAdPlatformVideoAdapter implements TTAdNative.RewardVideoAdListener {
    private String TAG = "TouTiaoVideo";
    /**
     * Holds the loaded ad until showAd or unload clears it; isAdAvailable is true only while this
     * is set.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    @Override
    public void onError(int code, String message) {
        Log.i(TAG, "onError: " + message);
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : " + code + ", " + message);
    }
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

    }
    @Override
    public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
        Log.i(TAG, "rewardVideoAd loaded");
        // The delegate hears onReceiveAd before the ad is stored, so isAdAvailable still returns
        // false during that call.
        getDelegate().onReceiveAd(ZYAGTouTiaoVideoAdapter.this);
        this.mttRewardVideoAd = ad;
        isRewardVerify = false;

        this.mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
            }
            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "rewardVideoAd bar click");
                getDelegate().onClicked(ZYAGTouTiaoVideoAdapter.this);
            }
            @Override
            public void onAdClose() {
                Log.i(TAG, "rewardVideoAd close");
                // Closing decides the outcome from the last reward state, for example finishing
                // the video and then receiving a reward callback that reports false gives
                // onSkipped.
                if (isRewardVerify) {
                    getDelegate().onComplete(ZYAGTouTiaoVideoAdapter.this);
                }else {
                    getDelegate().onSkipped(ZYAGTouTiaoVideoAdapter.this);
                }
            }
            @Override
            public void onVideoComplete() {
                Log.i(TAG, "rewardVideoAd complete");
                // Watching the video to the end counts as earning the reward until a later reward
                // callback overwrites it.
                isRewardVerify = true;
            }
            @Override
            public void onVideoError() {
                Log.i(TAG, "rewardVideoAd error");
            }
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                // Reward callbacks overwrite the flag with whatever the SDK reports, and the last
                // one before closing wins.
                isRewardVerify = rewardVerify;
            }
            @Override
            public void onSkippedVideo() {
                // 没播完视频
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                isRewardVerify = isRewardValid;
            }
        });
    }

    /**
     * Reset for each ad that loads, so a reward is not carried over to a later ad.
     */
    private boolean isRewardVerify = false;


    @Override
    public void onRewardVideoCached() {
        Log.i(TAG, "rewardVideoAd video cache");
    }

    @Override
    public void loadAd() {
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() ||
                getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        ZYAGAdPlatformTouTiao.instance().initSdk(getContainerActivity().getApplicationContext(),getConfig().appId);
        // Unlike the splash loaders, this one is created with the application context.
        TTAdNative ttAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(getContainerActivity().getApplicationContext());
        // Horizontal is the default, and only a portrait activity asks for vertical video.
        int orientation = TTAdConstant.HORIZONTAL;
        if (getContainerActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = TTAdConstant.VERTICAL;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("") //用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        ttAdNative.loadRewardVideoAd(adSlot, this);

    }
    @Override
    public void showAd() {
        // The reference is dropped after showing, so a second showAd does nothing until another ad
        // loads.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(getContainerActivity());
            mttRewardVideoAd = null;
        }
    }
    @Override
    public boolean isAdAvailable() {
        return mttRewardVideoAd != null;
    }
    @Override
    public void unload() {
        // Dropping the reference makes isAdAvailable false and showAd a no-op.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }
}
