/*
 * Shows a Tencent SplashAD over a placeholder layout and reports the outcome to the delegate.
 * loadAd checks the config, initialises the SDK, installs a splash layout looked up by name in the
 * host app's resources, and hands its container to SplashAD, which shows the ad itself. Later SDK
 * callbacks hide the placeholder when the ad appears, update the skip text on each tick, and
 * report dismissal, clicks or failure. A failure is reported no earlier than minSplashTimeWhenNoAD
 * after the request, through a main-thread handler that unload clears.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentSplashAdapter extends ZYAGAdPlatformSplashAdapter implements SplashADListener {

    /**
     * Format for the skip label; the %d receives the whole seconds left, as computed in onADTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    private ViewGroup container;
    private CountdownView countdownView;
    private TextView skipView;
    private ImageView splashHolder;

    private SplashAD _splashAD;

    /**
     * Least time in milliseconds that the splash layout stays up when no ad arrives.
     */
    private int minSplashTimeWhenNoAD = 3000;
    /**
     * Time the request started; loadAd sets it and onNoAD reads it.
     */
    private long fetchSplashADTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public void showAd() {

    }

    @Override
    public void loadAd() {

        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        ZYAGAdPlatformTencent.instance().initSdk(getContainerActivity().getApplication(), getConfig().appId);
        // The layout and view ids are resolved by name at run time against the host package, so
        // the host app has to ship resources with these names.
        getContainerActivity().setContentView(getContainerActivity().getResources().getIdentifier("activity_splash_gdt","layout",getContainerActivity().getPackageName()));
        container = getContainerActivity().findViewById(getContainerActivity().getResources().getIdentifier("splash_container","id",getContainerActivity().getPackageName()));
        countdownView = getContainerActivity().findViewById(getContainerActivity().getResources().getIdentifier("countdown_view","id",getContainerActivity().getPackageName()));
        skipView = getContainerActivity().findViewById(getContainerActivity().getResources().getIdentifier("skip_view","id",getContainerActivity().getPackageName()));
        splashHolder = getContainerActivity().findViewById(getContainerActivity().getResources().getIdentifier("splash_holder","id",getContainerActivity().getPackageName()));
        // The countdown and skip views start hidden; later, only the skip view's text is updated,
        // by onADTick.
        countdownView.setVisibility(View.GONE);
        skipView.setVisibility(View.GONE);

        fetchSplashADTime = System.currentTimeMillis();
        _splashAD = new SplashAD(this.getContainerActivity(), this.getConfig().zoneId, this, 0);
        _splashAD.showAd(container);
    }

    @Override
    public void unload() {

        // Drops any delayed failure report still pending from onNoAD, so it cannot reach the
        // delegate after unload.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 广告关闭后的回调
     */
    @Override
    public void onADDismissed() {

        // Dismissal is the only path in this adapter that reports completion.
        getDelegate().onComplete(this);
    }


    @Override
    public void onNoAD(AdError adError) {

        Log.i(
                "ZYAG_GDTSplash",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                        adError.getErrorMsg()));
        // For example, a failure 1200 ms after the request is held for another 1800 ms, while a
        // failure after 3500 ms is reported at once.
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
        long shouldDelayMills =
                alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                        - alreadyDelayMills;//保证开屏页至少展示3s
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDelegate().onFailToReceiveAd(ZYAGTencentSplashAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                        adError.getErrorMsg()));

            }
        }, shouldDelayMills);
    }




    @Override
    public void onADPresent() {
        // Receipt is reported only when the ad is actually on screen, not when it loads.
        getDelegate().onReceiveAd(this);
        Log.i("ZYAG_GDTSplash", "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来

    }

    @Override
    public void onADClicked() {
        Log.i("ZYAG_GDTSplash", "SplashADClicked");
        getDelegate().onClicked(this);

    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     * 通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("ZYAG_GDTSplash", "SplashADTick " + millisUntilFinished + "ms");
        // The seconds are rounded, not truncated: 2600 ms left shows 3, and 2400 ms shows 2.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("ZYAG_GDTSplash", "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }
}
