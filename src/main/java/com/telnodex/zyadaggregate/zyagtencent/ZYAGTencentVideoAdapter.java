/*
 * Loads and shows a Tencent reward video and tells the delegate whether the user earned the
 * reward. loadAd resets the loaded and reward flags and requests a new RewardVideoAD. onADLoad
 * then marks it available, showAd plays it once, onReward records the reward, and onADClose turns
 * that flag into onComplete or onSkipped. Calling showAd again on an ad that has already been
 * shown reports a display error instead.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.Map;

public class ZYAGTencentVideoAdapter extends ZYAGAdPlatformVideoAdapter implements RewardVideoADListener {

    private RewardVideoAD rewardVideoAD;
    /**
     * Set by onADLoad and cleared by loadAd; it is the only thing isAdAvailable reports.
     */
    private boolean adLoaded;
    private boolean adReward = false;

    @Override
    public boolean isAdAvailable() {

        return this.adLoaded;
    }

    @Override
    public void showAd() {

        // Nothing happens before an ad has loaded, or after unload has dropped the ad object.
        if (this.adLoaded && this.rewardVideoAD != null) {
            if (!this.rewardVideoAD.hasShown()) {  //激励视频广告只能展示一次
                this.rewardVideoAD.showAD();
            } else {
                getDelegate().onDisplayError(this);
            }
        }
    }

    @Override
    public void loadAd() {

        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        ZYAGAdPlatformTencent.instance().initSdk(getContainerActivity().getApplication(), getConfig().appId);

        // Reset before the new request so a previous ad is not reported as available, nor its
        // reward carried over to the new one.
        this.adLoaded = false;
        this.adReward = false;
        rewardVideoAD = new RewardVideoAD(this.getContainerActivity(), this.getConfig().zoneId, this, false);
        rewardVideoAD.loadAD();
    }

    @Override
    public void unload() {

        if (this.rewardVideoAD != null) {
            this.rewardVideoAD = null;
        }
    }

    @Override
    public void onADLoad() {

        this.adLoaded = true;
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Cleared by the next loadAd.
        this.adReward = true;
    }

    @Override
    public void onADClick() {
        getDelegate().onClicked(this);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADClose() {
        // A close after onReward counts as completion; a close without it is reported as a skip.
        if (this.adReward) {
            getDelegate().onComplete(this);
        } else {
            getDelegate().onSkipped(this);
        }
    }

    @Override
    public void onError(AdError adError) {
        // The message and the code are joined with no separator between them.
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, adError.getErrorMsg() + adError.getErrorCode());
    }
}
