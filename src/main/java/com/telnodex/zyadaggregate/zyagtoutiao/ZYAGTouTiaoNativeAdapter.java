/*
 * Loads one native feed ad and exposes its text, icon and image URLs to the aggregator, which lays
 * them out and hands a container back to display. The adapter is both the SDK's load listener and
 * the interaction listener. loadAd sends the request, onNativeAdLoad keeps the first ad, display
 * registers the container, and clicks and impressions reach the delegate through the callbacks at
 * the end. Each getter needs a loaded ad; before one arrives it logs and returns null. showAd,
 * click and unload do nothing here.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformNativeAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.ArrayList;
import java.util.List;

public class ZYAGTouTiaoNativeAdapter extends ZYAGAdPlatformNativeAdapter implements TTAdNative.NativeAdListener, TTNativeAd.AdInteractionListener {
    private TTAdNative mTTAdNative;
    /**
     * Null until the first successful load, after which it holds the first ad from the latest one.
     * A later success replaces it, and a failed load leaves the old ad in place.
     */
    private TTNativeAd nativeAd;

    @Override
    public void onError(int code, String message) {
        getDelegate().onFailToReceiveAd(ZYAGTouTiaoNativeAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed,
                "load error : " + code + ", " + message);
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        // A null or empty list counts as a failed load with PlatformAdFailed, and nativeAd is not
        // changed.
        if (ads == null || ads.isEmpty()) {
            getDelegate().onFailToReceiveAd(ZYAGTouTiaoNativeAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed,
                    "on FeedAdLoaded: ad is null!");
            return;
        }
        // Only the first element is used; the request asks for one ad with setAdCount(1).
        this.nativeAd = ads.get(0);
        // The activity is given to the ad before the delegate learns of it, so the ad already has
        // it when display is called.
        nativeAd.setActivityForDownloadApp(getContainerActivity());

        getDelegate().onReceiveAd(ZYAGTouTiaoNativeAdapter.this);
    }

    @Override
    public void complete() {
        super.complete();
    }

    @Override
    public void click() {
    }

    @Override
    public void display(ViewGroup containerRef) {
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return;
        }
        // The container is passed both as the root and as the clickable view, so a tap anywhere in
        // it counts. Clicks and impressions come back to this adapter's onAdClicked,
        // onAdCreativeClick and onAdShow.
        nativeAd.registerViewForInteraction(containerRef, containerRef, this);
    }

    @Override
    public String getAdTitle() {
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return null;
        }
        return nativeAd.getTitle();
    }

    @Override
    public String getAdDescription() {
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return null;
        }
        return nativeAd.getDescription();
    }

    @Override
    public String getIconUrl() {
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return null;
        }
        // An ad without an icon gives null rather than throwing.
        if (nativeAd.getIcon() == null) return null;
        return nativeAd.getIcon().getImageUrl();
    }

    @Override
    public ArrayList<String> getImageUrls() {
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return null;
        }
        // One URL per image, in the order the SDK lists them.
        ArrayList<String> imageList = new ArrayList<>();
        List<TTImage> images = this.nativeAd.getImageList();
        for (TTImage image : images) {
            imageList.add(image.getImageUrl());
        }
        return imageList;
    }

    @Override
    public void showAd() {

    }

    @Override
    public void loadAd() {

        //step2:创建TTAdNative对象,用于调用广告请求接口
        ZYAGAdPlatformTouTiao.instance().initSdk(getContainerActivity().getApplicationContext(), getConfig().appId);
        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(getContainerActivity().getApplicationContext());

        //step3:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .setNativeAdType(2)
                .build();

        //step4:请求广告
        mTTAdNative.loadNativeAd(adSlot, this);
    }

    @Override
    public void unload() {

    }

    @Override
    public boolean isAdAvailable() {
        if (nativeAd == null)
            return false;
        return true;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        // Both plain and creative clicks are reported the same way, as onClicked.
        getDelegate().onClicked(this);
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        getDelegate().onClicked(this);
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        getDelegate().onDisplay(this);
    }
}
