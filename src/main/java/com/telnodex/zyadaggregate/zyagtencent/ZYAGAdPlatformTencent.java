/*
 * Tencent's ad platform, in two singletons made on first use. They differ only in type id and
 * splash adapter class: both serve video with ZYAGTencentVideoAdapter, each serves splash with its
 * own class, and every other zone type gets null. initSdk starts the GDT SDK once per process for
 * both instances.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.app.Activity;
import android.app.Application;

import com.qq.e.comm.managers.GDTAdSdk;
import com.telnodex.zyadaggregate.ZYAGAdPlatform;
import com.telnodex.zyadaggregate.ZYAdAggregate;

/**
 * Tencent's ad platform: rewarded video and splash. A second instance under its own type id shows
 * the splash as a native express ad.
 */
public class ZYAGAdPlatformTencent implements ZYAGAdPlatform {
    /**
     * Matched against platformId in the configs; 1 selects the plain splash instance and 3 the
     * native express one.
     */
    public static final int TYPE_ID = 1;
    public static final int NATIVE_EXPRESS_SPLASH_TYPE_ID = 3;
    private static ZYAGAdPlatformTencent _instance;
    private static ZYAGAdPlatformTencent _nativeExpressSplashInstance;
    /**
     * Static, so whichever instance calls initSdk first starts the SDK, and any later call, with
     * any appId, is ignored.
     */
    private static boolean _sdkStarted;
    private final int _typeId;
    private final Class<?> _splashAdapterClass;

    public static ZYAGAdPlatformTencent instance() {
        if (_instance == null) {
            _instance = new ZYAGAdPlatformTencent(TYPE_ID, ZYAGTencentSplashAdapter.class);
        }
        return _instance;
    }

    public static ZYAGAdPlatformTencent nativeExpressSplashInstance() {
        if (_nativeExpressSplashInstance == null) {
            _nativeExpressSplashInstance = new ZYAGAdPlatformTencent(NATIVE_EXPRESS_SPLASH_TYPE_ID, ZYAGTencentNativeExpressSplashAdapter.class);
        }
        return _nativeExpressSplashInstance;
    }

    private ZYAGAdPlatformTencent(int typeId, Class<?> splashAdapterClass) {
        _typeId = typeId;
        _splashAdapterClass = splashAdapterClass;
    }

    public void initSdk(Application application, String appId) {
        if (_sdkStarted) return;
        _sdkStarted = true;
        GDTAdSdk.init(application, appId);
    }

    @Override
    public String analyticsName() {
        return "Tencent";
    }

    @Override
    public String sdkVersion() {
        return GDTAdSdk.VERSION;
    }

    @Override
    public int typeId() {
        return _typeId;
    }

    @Override
    public void onRegisted(Activity activity) {
        ZYAdAggregate.getLogger().log(String.format("广点通平台%d已注册", _typeId));
    }

    @Override
    public Class<?> getAdapterClass(ZYAdAggregate.ZoneType zoneType) {
        // For example, a platformId 3 entry in a splash zone gets
        // ZYAGTencentNativeExpressSplashAdapter, in a video zone ZYAGTencentVideoAdapter, and in a
        // banner zone null.
        if (zoneType == ZYAdAggregate.ZoneType.Video) return ZYAGTencentVideoAdapter.class;
        if (zoneType == ZYAdAggregate.ZoneType.Splash) return _splashAdapterClass;
        return null;
    }
}
