/*
 * Implements the channel hooks for one distribution flavor: login reports success at once with a
 * fixed token, and purchases go through the official adapter's WeChat payment after the amount is
 * converted from fen to yuan. Rewarded video runs through an ad aggregator, and its completion or
 * skip events are passed to the Cocos JavaScript layer on the GL thread. Rating opens a store app
 * by deep link, counts attempts per calendar day in shared preferences, and records the launch
 * time. On the next onResume, the stored callback fires only if more than 10 seconds have passed.
 * The pending callback and the timestamp are instance state shared by rateToStore and onResume.
 */
package com.telnodex.channelflavor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.telnodex.channeladapter.ChannelAdapterMain;
import com.telnodex.channeladapter.ChannelAdapterOfficial;
import com.telnodex.zyadaggregate.IZYAdAggregateDelegate;
import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.math.BigDecimal;
import java.util.Calendar;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Guanbao extends Main {
    /**
     * One adapter instance is created with this object and reused for every purchase.
     */
    private ChannelAdapterOfficial _channelAdapter = new ChannelAdapterOfficial();

    @Override
    public void onCreate() {

    }

    @Override
    public void initSdK(Activity activity) {
        // Only the ad aggregator is started here; no channel login or payment SDK is set up.
        initAdSDK(activity);
    }


    @Override
    public void startLogin(Activity activity, LoginCallback callback) {
        // No user interaction happens; the caller always gets token "123" and an empty mobile.
        callback.onSuccess("123", "");
    }

    @Override
    public void startPurchase(Activity activity, ChannelProductInfo channelProductInfo, PayCallback callback) {
        ChannelAdapterMain.ProductInfo productInfo = new ChannelAdapterMain.ProductInfo();
        productInfo.productId = channelProductInfo.productId;
        //传入金额单位为“分”，转换为“元”
        int amountFen = Integer.parseInt(channelProductInfo.amount);
        BigDecimal bdAmount = new BigDecimal(amountFen);
        BigDecimal bdExchangeRate = new BigDecimal(100);
        // Dividing an integer by 100 always gives a finite decimal, so divide needs no rounding
        // mode and cannot throw; 650 becomes "6.5", 600 becomes "6" and 5 becomes "0.05".
        productInfo.amount = bdAmount.divide(bdExchangeRate) + "";
        productInfo.title = channelProductInfo.title;
        productInfo.description = channelProductInfo.description;
        // The caller's ext value is not forwarded; the adapter always receives "0".
        productInfo.ext = "0";
        _channelAdapter.pay(ChannelAdapterOfficial.PayPlatform.Wechat, activity, productInfo, new ChannelAdapterMain.OfficalPayCallback() {
            @Override
            public void onSuccess(ChannelAdapterMain.ProductInfo productInfo, int resultCode, String msg) {
                // The adapter's result code and message are dropped; the caller gets back its own
                // product info and a null order number.
                callback.onSuccess(channelProductInfo, null);
            }

            @Override
            public void onFailure(ChannelAdapterMain.ProductInfo productInfo, String errorMsg) {
                callback.onFailure(channelProductInfo, errorMsg);
            }
        });
    }

    @Override
    public void queryPurchase(Activity activity, CheckPayCallback callback) {

    }
    @Override
    public void initAdSDK(Activity activity) {

        // The aggregator is initialized with its key before the platforms are registered and the
        // delegate is assigned.
        ZYAdAggregate.instance().init(activity, "YOUR_ZYAD_APP_KEY");
        ZYAGInitializer.registerPlatforms(activity);

        // The delegate must be set before refreshRemoteConfigs below, or the config callbacks that
        // start video setup would have no receiver.
        ZYAdAggregate.instance().delegate = new IZYAdAggregateDelegate() {
            @Override
            public void onRefreshRemoteConfigSucccess() {
                ZYAdAggregate.getLogger().log("聚合后台配置拉取成功");

                // Video setup waits until the remote config has arrived and is posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The zone name "视频" must match the one used by showVideo and
                        // isVideoAvalible.
                        ZYAGInitializer.initVideo("视频", activity);
                    }
                });
            }

            @Override
            public void onRefreshRemoteConfigFailed(String msg) {
                ZYAdAggregate.getLogger().log("聚合后台配置拉取失败：" + msg);
            }

            @Override
            public void onAdDisplay(ZYAGAdPlatformConfig config) {
                if (config.zoneType == ZYAdAggregate.ZoneType.Interstitial) {

                } else if (config.zoneType == ZYAdAggregate.ZoneType.Banner) {

                }
            }

            @Override
            public void onAdComplete(ZYAGAdPlatformConfig config) {
                // Only video zones notify the game. The cast needs the activity to be an
                // AppActivity, or it throws ClassCastException, and the JS call runs on the GL
                // thread through runOnGLThread.
                if (config.zoneType == ZYAdAggregate.ZoneType.Video) {
                    AppActivity act = (AppActivity)activity;
                    act.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no format arguments, String.format returns the literal
                            // unchanged, so JS receives OnVideoPlayFinish("1") for a finished
                            // video.
                            String jsCallStr = String.format("OnVideoPlayFinish(\"1\");");
                            Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                        }
                    });
                }
            }

            @Override
            public void onAdSkipped(ZYAGAdPlatformConfig config) {
                if (config.zoneType == ZYAdAggregate.ZoneType.Video) {
                    AppActivity act = (AppActivity)activity;
                    act.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // A skipped video sends "0" instead of "1", so the game can tell the
                            // two outcomes apart.
                            String jsCallStr = String.format("OnVideoPlayFinish(\"0\");");
                            Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                        }
                    });
                }
            }

            @Override
            public void onAdRequest(ZYAGAdPlatformConfig config) {

            }

            @Override
            public void onAdReceived(ZYAGAdPlatformConfig config) {

            }

            @Override
            public void onAdDisplayError(ZYAGAdPlatformConfig config) {

            }

            @Override
            public void onAdClick(ZYAGAdPlatformConfig config) {

            }


            @Override
            public void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType errorCode) {

            }
        };

        // The refresh result arrives through the delegate set above, and success leads to
        // initVideo.
        ZYAGInitializer.refreshRemoteConfigs();
    }

    @Override
    public void showVideo(Activity activity) {
        ZYAGInitializer.showVideo("视频");
    }

    @Override
    public boolean isVideoAvalible() {
        return ZYAGInitializer.isVideoAvalible("视频");
    }

    public void initVideo(Activity activity) {
    }

    public boolean isCanRate(int version){
        // Any version is reported as eligible for rating.
        return true;
    }

    @Override
    public void quitGame(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("退出游戏");
        builder.setMessage("确认退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming kills the app's own process; the negative button only dismisses the
                // dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void rateToStore(Activity activity) {
        // This entry point always targets TapTap. On success, JS receives
        // OnShowRecommendCallBack("true") on the GL thread, which also needs the activity to be an
        // AppActivity.
        rateToStore(activity, true, new rateCallback() {
            @Override
            public void onSuccess() {
                AppActivity act = (AppActivity)activity;
                act.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String jsCallStr = String.format("OnShowRecommendCallBack(\"true\");");
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                    }
                });
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // rateTimeCheck resets the timestamp on every call, so only the first resume after a store
        // launch can pass. The callback is posted 100 ms later on a Handler bound to the current
        // thread's looper.
        if(rateTimeCheck()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(_callback != null)
                        _callback.onSuccess();
                }
            }, 100);
        }
    }


    public interface rateCallback{
        void onSuccess();
    }

    public void rateToStore(Activity activity, boolean isTapTap, rateCallback callback) {
        // Today's stored count is loaded first, so the increment builds on the persisted value
        // rather than on a field left over from an earlier day. The count is saved before the
        // launch, so it also rises when the store app is missing.
        loadRateCnt(activity);

        rateCnt++;
        saveRateCnt(activity);

        // This is the default link, and it is replaced below when isTapTap is true.
        String url = "hykb://openTopic?type=gamedetail&gameId=189418";
        if (isTapTap)
            url = "taptap://taptap.com/app?app_id=786667&source=outer|update";

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Restricting the intent to one package means that, if that store is not installed,
        // startActivity throws ActivityNotFoundException instead of opening another handler.
        if (isTapTap)
            intent.setPackage("com.taptap");
        else
            intent.setPackage("com.xmcy.hykb");

        // FLAG_ACTIVITY_NEW_TASK opens the store as its own task rather than inside the game's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // The store app is not installed: no store visit is pending, so no callback follows.
            Log.d("testTag", "商店未安装: " + ex.getMessage());
            return;
        }

        // The time is kept in whole seconds and is set only after a successful launch, so a failed
        // launch leaves nothing pending.
        m_timeCheck = System.currentTimeMillis()/1000;

        // A new callback replaces any one that was still pending.
        _callback = callback;
    }

    // 离开游戏去商店超过10秒后返回才算作评论成功，检查后清除记录时间
    private Boolean rateTimeCheck(){
        // Example: a launch at second 1000 with a resume at 1011 gives 11 > 10, which is true,
        // while a resume at 1010 gives false; both cases reset the timestamp to 0.
        Boolean rate = false;

        long now = System.currentTimeMillis()/1000;		// 当前时间戳

        // The m_timeCheck != 0 test rejects resumes with no pending launch, where now minus 0
        // would always exceed 10.
        if(now - m_timeCheck > 10 && m_timeCheck != 0)
        {
            m_timeCheck = 0;

            rate = true;
        }
        else
        {
            m_timeCheck = 0;
        }
        return rate;
    }
    private static final String PREF_NAME = "rate_prefs";

    /**
     * Sets rateCnt to today's stored count, or 0 when none is stored yet. Keys from earlier days
     * stay in the file but are never read.
     */
    public void loadRateCnt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String todayKey = getTodayKey();

        // 获取当日已评论次数（默认0次）
        rateCnt = prefs.getInt(todayKey, 0);
        Log.d("testTag","当日已评论次数: " + rateCnt);
    }
    private void saveRateCnt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String todayKey = getTodayKey();

        // 更新当日评论次数
        prefs.edit().putInt(todayKey, rateCnt).apply(); // 异步提交
        Log.d("testTag","当日评论次数已更新:" + rateCnt);
    }
    private String getTodayKey() {
        // The key uses the device's default time zone. The month gets +1 because Calendar.MONTH is
        // zero-based, and the parts are not zero-padded, so month index 2, day 5 gives "..._3_5".
        Calendar cal = Calendar.getInstance();
        return "rate_" + cal.get(Calendar.YEAR) + "_"
                + (cal.get(Calendar.MONTH) + 1) + "_"
                + cal.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * The pending rating callback stays set after firing, but it cannot fire again until
     * rateToStore sets a new timestamp.
     */
    private rateCallback _callback = null;
    private int rateCnt = 0;
    private long m_timeCheck = 0;
}
