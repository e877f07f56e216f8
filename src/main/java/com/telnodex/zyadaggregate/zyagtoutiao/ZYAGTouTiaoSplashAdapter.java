/*
 * Shows a full-screen splash ad through the SDK's splash API, which loads the ad and then draws it
 * into a container laid over the activity's content. loadAd checks the config, adds the
 * activity_splash_wm layout, finds splash_container_wm, initialises the SDK, arms a 2000 ms
 * timeout and calls loadSplashAd. The SDK answers through the listener interfaces this class
 * implements. A successful load shows the ad in the container, a failed load reports a failure,
 * and a dismissal, the timeout or a resume after a pause report completion.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTouTiaoSplashAdapter extends ZYAGAdPlatformSplashAdapter implements WeakHandler.IHandler,TTNativeExpressAd.AdInteractionListener, TTAdNative.CSJSplashAdListener {
    private FrameLayout mSplashContainer;
    private static final String TAG = "ZYAG_WMSplash";
    private TTAdNative mTTAdNative;
    private CSJSplashAd mSplashAd;
    /**
     * Set by every load result and by dismissal, so a timeout message handled after any of them
     * does nothing.
     */
    private boolean mHasLoaded;
    private final WeakHandler mHandler = new WeakHandler(this);
    private static final int MSG_GO_MAIN = 1;
    /**
     * Used both as the handler delay and as the load timeout given to the SDK, in milliseconds.
     */
    private static final int AD_TIME_OUT = 2000;
    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public void loadAd() {
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() ||
                getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout and the container id are looked up by name with getIdentifier, so they are
        // resolved at runtime in the host app's package.
        View view = LayoutInflater.from(getContainerActivity()).inflate(getContainerActivity().getResources().getIdentifier("activity_splash_wm", "layout",
                getContainerActivity().getPackageName()), null);
        // addContentView lays the splash over the existing content rather than replacing it.
        getContainerActivity().addContentView(view, lp);
        mSplashContainer = getContainerActivity().findViewById(getContainerActivity().getResources().getIdentifier("splash_container_wm", "id",
                getContainerActivity().getPackageName()));
        // The SDK is initialised before createAdNative, and the timeout is armed before the
        // request starts.
        ZYAGAdPlatformTouTiao.instance().initSdk(getContainerActivity().getApplicationContext(),getConfig().appId);
        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(getContainerActivity());
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        loadSplashAd();
    }
    private void loadSplashAd() {
        // The template size is given in dp, using the screen width and the pixel height converted
        // to dp, while the image size uses raw pixels.
        float expressViewWidth = UIUtils.getScreenWidthDp(getContainerActivity());
        int widthPixels = UIUtils.getScreenWidthInPx(getContainerActivity());
        int heightPixels = UIUtils.getScreenHeight(getContainerActivity());
        float expressViewHeight = UIUtils.px2dip(getContainerActivity(), heightPixels);
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(widthPixels, heightPixels)
                .build();
        //step5:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, this, AD_TIME_OUT);
    }
    /**
     * mSplashContainer is only assigned once loadAd gets past the config check.
     */
    @Override
    public void unload() {
        if (mSplashContainer != null) mSplashContainer.removeAllViews();
    }
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what){
            case MSG_GO_MAIN:
                // The timeout only completes the splash when neither a load result nor a dismissal
                // has come first.
                if (!mHasLoaded) {
                    getDelegate().onComplete(ZYAGTouTiaoSplashAdapter.this);
                }
                break;
            default:
                break;
        }
    }
    private boolean _paused = false;
    @Override
    public void onResume() {
        // Coming back after a pause, for example after a click opened another screen, ends the
        // splash.
        if(_paused) {
            _paused = false;
            getDelegate().onComplete(ZYAGTouTiaoSplashAdapter.this);
        }
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        _paused = true;
    }
    @Override
    public void onAdClicked(View view, int type) {
        Log.d(TAG,"onAdClicked");
        getDelegate().onClicked(ZYAGTouTiaoSplashAdapter.this);
    }
    @Override
    public void onAdShow(View view, int type) {
        Log.d(TAG,"onAdShow");
    }
    @Override
    public void onRenderFail(View view, String msg, int errorCode) {
    }
    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }
    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
    }
    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
    }
    @Override
    public void onAdDismiss() {
        // Dismissal also marks the ad as loaded and clears the timeout, so onComplete is not sent
        // a second time by handleMsg.
        mHasLoaded = true;
        mHandler.removeCallbacksAndMessages(null);
        getDelegate().onComplete(ZYAGTouTiaoSplashAdapter.this);
    }
    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
        // The timeout is cancelled before the null check, so a null ad returns without any
        // delegate callback.
        mHasLoaded = true;
        mHandler.removeCallbacksAndMessages(null);
        if (ad == null) {
            return;
        }
        this.mSplashAd = ad;
        this.mSplashAd.setSplashInteractionListener(this);
        // The ad is drawn into the container found in loadAd before the delegate hears
        // onReceiveAd.
        this.mSplashAd.showSplashView(mSplashContainer);
        getDelegate().onReceiveAd(ZYAGTouTiaoSplashAdapter.this);
    }
    @Override
    public void onSplashLoadFail(CSJAdError error) {
        mHasLoaded = true;
        mHandler.removeCallbacksAndMessages(null);
        // The SDK's error message is passed on as the failure detail.
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, error.getMsg());
    }
}
