/*
 * Two lazily created instances differ only in their type id and in the adapter class they return
 * for Splash zones; every other zone type maps to the same TouTiao adapter in both. Both share one
 * static started flag, so whichever instance calls initSdk first starts the SDK for the process.
 * get and sdkVersion reach the SDK's ad manager through TTAdSdk.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.telnodex.zyadaggregate.ZYAGAdPlatform;
import com.telnodex.zyadaggregate.ZYAdAggregate;

/**
 * TouTiao's ad SDK as a platform. It is registered twice: under TYPE_ID with the SDK's own splash,
 * and under NATIVE_SPLASH_TYPE_ID with the native (express) splash; the other zone types are the
 * same in both.
 */
public class ZYAGAdPlatformTouTiao implements ZYAGAdPlatform {
    public static final int TYPE_ID = 2;
    public static final int NATIVE_SPLASH_TYPE_ID = 4;
    private static ZYAGAdPlatformTouTiao _instance;
    private static ZYAGAdPlatformTouTiao _nativeSplashInstance;
    /**
     * Static rather than per instance: once either instance has started the SDK, initSdk on the
     * other returns at once and its appId is not used.
     */
    private static boolean _sdkStarted = false;
    private final int _typeId;
    private final Class<?> _splashAdapterClass;

    private ZYAGAdPlatformTouTiao(int typeId, Class<?> splashAdapterClass) {
        _typeId = typeId;
        _splashAdapterClass = splashAdapterClass;
    }

    public static ZYAGAdPlatformTouTiao instance() {
        if (_instance == null) {
            _instance = new ZYAGAdPlatformTouTiao(TYPE_ID, ZYAGTouTiaoSplashAdapter.class);
        }
        return _instance;
    }

    public static ZYAGAdPlatformTouTiao nativeSplashInstance() {
        if (_nativeSplashInstance == null) {
            _nativeSplashInstance = new ZYAGAdPlatformTouTiao(NATIVE_SPLASH_TYPE_ID, ZYAGTouTiaoNativeSplashAdapter.class);
        }
        return _nativeSplashInstance;
    }

    /**
     * Starts the SDK with the first app id it is given; later calls do nothing.
     */
    public void initSdk(Context context, String appId) {
        if (_sdkStarted) return;
        // The flag is set before TTAdSdk.init runs, so if init throws, later calls still return
        // early and init is not attempted again.
        _sdkStarted = true;
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
    }

    public TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    @Override
    public String analyticsName() {
        return "TouTiao";
    }

    @Override
    public String sdkVersion() {
        return get().getSDKVersion();
    }

    @Override
    public int typeId() {
        return _typeId;
    }

    @Override
    public void onRegisted(Activity activity) {
        // Logs the instance's own type id, 2 or 4, which tells the two registrations apart.
        ZYAdAggregate.getLogger().log(String.format("TouTiao registered as platform %d", _typeId));
    }

    @Override
    public Class<?> getAdapterClass(ZYAdAggregate.ZoneType zoneType) {
        switch (zoneType) {
            case Banner:
                return ZYAGTouTiaoNativeBannerAdapter.class;
            case Interstitial:
                return ZYAGTouTiaoInterstitialAdapter.class;
            case Video:
                return ZYAGTouTiaoVideoAdapter.class;
            case Splash:
                // The one case that differs between the instances: ZYAGTouTiaoSplashAdapter for
                // TYPE_ID, ZYAGTouTiaoNativeSplashAdapter for NATIVE_SPLASH_TYPE_ID.
                return _splashAdapterClass;
            case Native:
                return ZYAGTouTiaoNativeAdapter.class;
        }
        // Zone types not in the switch return null; a null zoneType throws a NullPointerException
        // at the switch instead.
        return null;
    }
}
