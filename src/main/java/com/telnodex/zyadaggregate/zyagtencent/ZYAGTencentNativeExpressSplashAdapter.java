/*
 * Shows a Tencent native express ad as a full-screen splash and reports the outcome to the
 * aggregate's delegate. loadAd checks the config, initialises the SDK and requests one ad sized to
 * the display. onADLoaded inflates a layout for the current orientation, puts the ad view in it,
 * makes it the activity's content, starts a countdown and renders the ad. The countdown ending, a
 * tap on the countdown, a render failure, no ad, or a resume after a pause each end the splash
 * through onComplete. setADConfigure supplies the custom view and the countdown length, so it has
 * to run before onADLoaded for them to be used.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.List;

public class ZYAGTencentNativeExpressSplashAdapter extends ZYAGAdPlatformSplashAdapter implements  NativeExpressAD.NativeExpressADListener {

    /**
     * Root of the inflated splash layout. It stays null until onADLoaded builds it, and unload,
     * onRenderFail and onResume read it to reach the countdown.
     */
    private View view;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    /**
     * Set by onPause and cleared by onResume, which uses it to tell a return from the background
     * apart from the first resume.
     */
    private boolean _paused=false;
    /**
     * Both values come from setADConfigure. The custom view replaces the logo only in the
     * landscape layout, and adShowTime stays 0 if setADConfigure was never called.
     */
    private View customADView;
    private int adShowTime;
    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public void showAd() {

    }

    @Override
    public void loadAd() {

        // appId and zoneId must both be non-empty. Otherwise the delegate gets AdZoneIdEmpty and
        // no request is made.
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        ZYAGAdPlatformTencent.instance().initSdk(getContainerActivity().getApplication(), getConfig().appId);
        WindowManager wm = (WindowManager) getContainerActivity().getSystemService(Context.WINDOW_SERVICE);
        // The full default display size becomes the requested ad size, so the ad fills the screen
        // in the current orientation.
        int width =  wm.getDefaultDisplay().getWidth();
        int height =  wm.getDefaultDisplay().getHeight();

        nativeExpressAD = new NativeExpressAD(this.getContainerActivity(), new ADSize(width, height), getConfig().zoneId, this);
        // Only one ad is requested, and onADLoaded uses the first entry of the returned list.
        nativeExpressAD.loadAD(1);

    }

    @Override
    public void unload() {
        // view is the layout root, so clearing its children detaches the ad view and the
        // countdown. Nothing happens before a layout has been built.
        if (view != null)
            ((ViewGroup)view).removeAllViews();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.e("开屏", "广点通广告加载成功");
        // The delegate is told before the list is checked. A null or empty list then returns
        // without building a layout.
        getDelegate().onReceiveAd(this);
        if(adList==null)
            return;
        if(adList.size()<1)
            return;
        nativeExpressADView =adList.get(0);
        // Only landscape and portrait get a layout. The landscape one has a slot where the custom
        // view replaces the logo, and the portrait one does not use the custom view.
        int curOrientation = getContainerActivity().getResources().getConfiguration().orientation;
        if(Configuration.ORIENTATION_LANDSCAPE==curOrientation){
            view= LayoutInflater.from(getContainerActivity()).inflate(R.layout.activity_splash_gdt_hor, null);
            if(customADView!=null){
                LinearLayout seatLayout = view.findViewById(R.id.custom_seat_view);
                View logo  =view.findViewById(R.id.logo);
                seatLayout.removeView(logo);
                seatLayout.addView(customADView);
            }
            ScaleLayout container = view.findViewById(R.id.splash_container);
            container.addView(nativeExpressADView);
        }
        if(Configuration.ORIENTATION_PORTRAIT==curOrientation){
            view= LayoutInflater.from(getContainerActivity()).inflate(R.layout.activity_splash_gdt, null);
            LinearLayout container = view.findViewById(R.id.splash_container);
            container.addView(nativeExpressADView);
        }
        // The splash layout replaces the whole content of the container activity.
        getContainerActivity().setContentView(view);

        final CountdownView countdownView = view.findViewById(R.id.countdown_view);

        // The countdown runs for adShowTime, and when it ends it hides the splash and reports
        // completion.
        countdownView.setMaxTime(adShowTime)
                .setConcatStr("s跳过")
                .setBgStyle(CountdownView.BgStyle.FILL)
                .setBgColor(0xff000000)
                .setBgCorner(40)
                .setEndListener(new CountdownView.CountdownEndListener() {
                    @Override
                    public void countdownEnd() {
                        view.setVisibility(View.GONE);
                        getDelegate().onComplete(ZYAGTencentNativeExpressSplashAdapter.this);
                    }
                })
                .timeStart();
        // Tapping the countdown skips the rest of the splash: it stops the timer, hides the
        // countdown and completes.
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownView.timeEnd();
                v.setVisibility(View.GONE);
                getDelegate().onComplete(ZYAGTencentNativeExpressSplashAdapter.this);
            }
        });
        // Rendering starts only after the ad view is attached and the countdown is running, so a
        // render failure can stop that countdown.
        nativeExpressADView.render();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // The countdown started with the layout is stopped, so it cannot complete a second time.
        ((CountdownView) view.findViewById(R.id.countdown_view)).timeEnd();
        getDelegate().onComplete(ZYAGTencentNativeExpressSplashAdapter.this);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // Clicks are forwarded, while exposure, close and leave-application events are not acted
        // on.
        getDelegate().onClicked(this);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onNoAD(AdError adError) {
        // No ad is reported as a completion rather than a failure, so the delegate receives the
        // same call as for a finished splash.
        getDelegate().onComplete(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        this._paused=true;
    }

    @Override
    public void onResume() {
        // Returning from the background after a pause ends the splash instead of resuming the
        // countdown.
        if(this._paused){
            this._paused=false;
            if(view!=null) ((CountdownView) view.findViewById(R.id.countdown_view)).timeEnd();
            getDelegate().onComplete(this);
        }
        super.onResume();
    }
    @Override
    public void setADConfigure(View customADView,int adShowTime){
        Log.e("广点通开屏","广告位View来了");
        this.customADView=customADView;
        this.adShowTime=adShowTime;
    }
}
