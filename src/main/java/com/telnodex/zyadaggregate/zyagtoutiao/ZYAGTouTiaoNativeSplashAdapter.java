/*
 * Loads one template ad for a splash screen, renders it, and on a successful render replaces the
 * activity's content with an orientation-specific layout that holds the ad and a skip countdown.
 * loadAd checks the config, initialises the SDK, arms a 2000 ms timeout on the weak handler and
 * then calls loadSplashAd. The load callback cancels that timeout and starts rendering, and
 * onRenderSuccess passes the rendered view to initAdLayout. The delegate hears onComplete when the
 * countdown ends, on a skip tap, on a render failure, when the timeout fires before any ad
 * arrived, or on a resume after a pause.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.zyagtencent.CountdownView;
import com.telnodex.zyadaggregate.zyagtencent.ScaleLayout;

import java.util.List;

public class ZYAGTouTiaoNativeSplashAdapter extends ZYAGAdPlatformSplashAdapter implements WeakHandler.IHandler {
    /**
     * Optional view that initAdLayout puts into the landscape layout's custom_seat_view in place
     * of the logo; the portrait branch never reads it.
     */
    private View customADView;
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    /**
     * Set once a non-empty ad list arrives; handleMsg reads it so that the timeout only ends the
     * splash when nothing loaded.
     */
    private boolean mHasLoaded;
    /**
     * Passed to CountdownView.setMaxTime; it stays 0 unless setADConfigure ran before the render
     * succeeded.
     */
    private int adShowTime;
    /**
     * Delivers delayed messages back to handleMsg; both the timeout and its cancellation go
     * through this one handler.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    private static final int MSG_GO_MAIN = 1;
    /**
     * Delay in milliseconds for the MSG_GO_MAIN timeout posted by loadAd.
     */
    private static final int AD_TIME_OUT = 2000;
    /**
     * Taken just before render() so the render callbacks can log how long rendering took.
     */
    private long startTime = 0;
    /**
     * Makes the download-active log appear only once per adapter, however many progress callbacks
     * arrive.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Root of the layout inflated by initAdLayout; unload and onResume read it and skip their work
     * while it is null.
     */
    private View view;

    @Override
    public boolean isAdAvailable() {
        // Always reports that no ad is ready, because the ad goes on screen from the render
        // callback and showAd does nothing.
        return false;
    }

    @Override
    public void showAd() {

    }

    /**
     * Called from onRenderSuccess with the rendered ad view. It inflates a landscape or portrait
     * layout, adds the ad to its splash_container, installs that layout as the whole activity
     * content and starts the skip countdown.
     */
    private void initAdLayout(View ad){
        int orientation = getContainerActivity().getResources().getConfiguration().orientation;
        // In landscape the container is a ScaleLayout, and a custom view given to setADConfigure
        // takes the logo's place.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {//横屏
            view = LayoutInflater.from(getContainerActivity()).inflate(R.layout.activity_splash_wm_native_hor, null);
            if (customADView != null){
                LinearLayout ll = view.findViewById(R.id.custom_seat_view);
                ll.removeView(view.findViewById(R.id.logo));
                ll.addView(customADView);
            }
            ScaleLayout splashContainer = view.findViewById(R.id.splash_container);
            splashContainer.addView(ad);
        }//竖屏
        // In portrait the container is a plain LinearLayout, and no custom view is added.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            view = LayoutInflater.from(getContainerActivity()).inflate(R.layout.activity_splash_wm_native, null);
            LinearLayout splashContainer = view.findViewById(R.id.splash_container);
            splashContainer.addView(ad);
        }
        // setContentView replaces everything the activity showed before with the splash layout.
        getContainerActivity().setContentView(view);

        final CountdownView countdownView = view.findViewById(R.id.countdown_view);
        // The countdown length, label, fill style, color and corner are set before timeStart so it
        // starts with its final look.
        countdownView.setMaxTime(adShowTime);
        countdownView.setConcatStr("s跳过");
        countdownView.setBgStyle(CountdownView.BgStyle.FILL);
        countdownView.setBgColor(Color.BLACK);//倒计时背景颜色
        countdownView.setBgCorner(40);//倒计时背景颜色角度
        // When the countdown runs out, the splash root is hidden and the delegate is told the
        // splash is finished.
        countdownView.setEndListener(new CountdownView.CountdownEndListener() {
            @Override
            public void countdownEnd() {
                view.setVisibility(View.GONE);
                getDelegate().onComplete(ZYAGTouTiaoNativeSplashAdapter.this);
            }
        });
        countdownView.timeStart();
        // Tapping the countdown skips the ad: the countdown is stopped and hidden, and the
        // delegate gets onComplete.
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownView.timeEnd();
                v.setVisibility(View.GONE);
                getDelegate().onComplete(ZYAGTouTiaoNativeSplashAdapter.this);
            }
        });
    }

    @Override
    public void setADConfigure(View customADView,int adShowTime){
        Log.e("头条开屏","广告位View来了567");
        this.customADView = customADView;
        this.adShowTime = adShowTime;
    }


    @Override
    public void loadAd() {
        Log.e("开屏","加载自定义开屏");
        // A missing config, appId or zoneId fails at once with AdZoneIdEmpty, before the SDK is
        // touched or any timeout is armed.
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() ||
                getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            Log.e("开屏","请求发生错误");
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        // The SDK is initialised with the application context before createAdNative asks it for a
        // loader bound to the activity.
        ZYAGAdPlatformTouTiao.instance().initSdk(getContainerActivity().getApplicationContext(),getConfig().appId);
        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(getContainerActivity());
        // Armed before the request, so handleMsg ends the splash if no ad list has arrived within
        // 2000 ms.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        loadSplashAd();
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {

        // Screen width in dp. The slot asks for one ad at six sevenths of that width, for example
        // 360 dp gives 360 / 7 * 6 ≈ 308.6 dp, with height passed as 0.
        float expressViewWidth = UIUtils.getScreenWidthDp(getContainerActivity());

        Log.e("开屏广告位id",getConfig().zoneId + "" );
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setSupportDeepLink(true)
                //请求1条广告
                .setAdCount(1)
                //个性化模板广告需要传入期望广告view的宽、高，单位dp，请传入实际需要的大小，
                //比如：广告下方拼接logo、适配刘海屏等，需要考虑实际广告大小
                .setExpressViewAcceptedSize(expressViewWidth / 7 * 6 , 0)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Cancels the timeout and reports the failure, so the zone can try its next platform.
            @Override
            public void onError(int code, String message) {
                Log.e("开屏","错误原因：" + message);
                mHandler.removeCallbacksAndMessages(null);
                getDelegate().onFailToReceiveAd(ZYAGTouTiaoNativeSplashAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed,
                        "load error : " + code + ", " + message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns without cancelling the timeout, so MSG_GO_MAIN
                // later completes the splash.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The timeout is cancelled and onReceiveAd sent as soon as an ad arrives; the ad
                // appears on screen only after render() succeeds.
                mHasLoaded = true;
                mHandler.removeCallbacksAndMessages(null);
                getDelegate().onReceiveAd(ZYAGTouTiaoNativeSplashAdapter.this);
                mTTAd = ads.get(0);
                // The listeners are bound before render() so that the render result reaches them.
                bindAdListener(mTTAd);
                Log.e("开屏",mTTAd.toString());
                startTime = System.currentTimeMillis();
                mTTAd.render();

            }
        });
    }

    /**
     * Sets the click and render callbacks and the default dislike handling, and adds a download
     * listener only for ads whose interaction type is download.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e("开屏","广告被点击");
                getDelegate().onClicked(ZYAGTouTiaoNativeSplashAdapter.this);
            }
            @Override
            public void onAdShow(View view, int type) {
                Log.e("开屏","广告展示");
            }
            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("开屏","render fail:" + (System.currentTimeMillis() - startTime));
                Log.e("开屏",msg + " code:" + code);
                // onReceiveAd has already been sent by this point, so a failed render ends the
                // splash through onComplete.
                getDelegate().onComplete(ZYAGTouTiaoNativeSplashAdapter.this);
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:" + (System.currentTimeMillis() - startTime));
                Log.e("开屏","渲染成功" + width + ">>>" + height);
                // The rendered view is put on screen only here, which also starts the countdown.
                initAdLayout(view);

            }
        });
        bindDislike(ad, false);
        // Ads without a download interaction return here with no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.e("开屏","点击开始下载");
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.e("开屏","下载中，点击暂停");
                }
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.e("开屏","下载暂停，点击继续");
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.e("开屏","下载失败，点击重新下载");
            }
            @Override
            public void onInstalled(String fileName, String appName) {
                Log.e("开屏","安装完成，点击图片打开");
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.e("开屏","点击安装");
            }
        });
    }

    /**
     * With customStyle the ad's filter words feed a DislikeDialog, and an empty or null word list
     * leaves the ad without one; otherwise the SDK's own dislike callback is used with empty
     * handlers. bindAdListener passes false.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(getContainerActivity(), words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                }
            });
                    ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(getContainerActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }
            @Override
            public void onSelected(int position, String value, boolean enforce) {
            }
            @Override
            public void onCancel() {

            }
        });
    }
    @Override
    public void unload() {

        // Only the inflated layout's children are removed; the cast relies on the layout root
        // being a ViewGroup.
        if (view != null) {
            ((ViewGroup) view).removeAllViews();
        }
    }
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what){
            case MSG_GO_MAIN:
                // A timeout after an ad list arrived is ignored, because that path cancels the
                // message and sets mHasLoaded first.
                if (!mHasLoaded) {
                    getDelegate().onComplete(ZYAGTouTiaoNativeSplashAdapter.this);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Set by onPause and cleared by onResume, so only a resume that follows a pause ends the
     * splash.
     */
    private boolean _paused = false;
    @Override
    public void onPause() {
        super.onPause();
        _paused = true;
    }
    /**
     * Returning after a pause ends the splash and its countdown, for example after a click opens
     * another screen.
     */
    @Override
    public void onResume() {
        if(_paused) {
            _paused = false;
            if (view != null) ((CountdownView) view.findViewById(R.id.countdown_view)).timeEnd();
            getDelegate().onComplete(ZYAGTouTiaoNativeSplashAdapter.this);
        }
        super.onResume();
    }
}
