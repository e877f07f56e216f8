/*
 * Defines the contract each channel flavor fills in. The abstract hooks cover login, purchase,
 * order query, video ads, rating and quitting. No-op defaults cover optional SDK setup, logout,
 * sign-in and activity lifecycle events, which a subclass overrides only when needed. Results
 * return through the nested callback interfaces, each with a success and a failure method, and
 * purchase data travels in ChannelProductInfo.
 */
package com.telnodex.channelflavor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public abstract class Main {
    /**
     * The default does nothing, so flavors without an update check need no override.
     */
    public void checkUpdate(Activity activity){}
    /**
     * 初始化SDK， 包括渠道sdk、广告聚合等
     * @param activity
     */
    public void initSdK(Activity activity) {
    }

    /**
     * This overload is separate from the one-argument initSdK. A subclass that overrides only one
     * of them leaves the other as a no-op, and by default the callback is never invoked.
     */
    public void initSdK(Activity activity, initCallback callback) {
    }

    /**
     * 初始化其他SDK，不重要则可以不重写
     *
     */
    public void initSdk(boolean isNewDevice){}

    /**
     * 登录
     *
     * @param activity 当前activity对象
     * @param callback 登录结果回调
     */
    public abstract void startLogin(Activity activity, LoginCallback callback);

    /**
     * 登出
     *
     * @param activity 当前activity对象
     */
    public void logout(Activity activity, logoutCallback callback){}

    /**
     * 拉起支付
     *
     * @param activity             当前activity对象
     * @param channelProductInfo   渠道商品信息
     * @param callback             回调函数，返回支付结果
     */
    public abstract void startPurchase(Activity activity, ChannelProductInfo channelProductInfo, PayCallback callback);
    /**
     * Guanbao's initSdK delegates here, and other flavors may call it separately.
     */
    public abstract void initAdSDK(Activity activity);

    /**
     * 显示广告
     * @param activity
     */
    public abstract void showVideo(Activity activity);
    /**
     * 广告是否可用
     */
    public abstract boolean isVideoAvalible();

    public abstract void initVideo(Activity activity);

    /**
     * Takes a version number and returns whether rating may be offered; Guanbao returns true for
     * any value.
     */
    public abstract boolean isCanRate(int version);

    /**
     * 订单补充方法
     *
     * @param activity 当前activity对象
     * @param callback 返回订单查询结果
     */
    public abstract void queryPurchase(Activity activity, CheckPayCallback callback);

    /**
     * activity的onCreate生命周期
     *
     */
    public abstract void onCreate();

    /**
     * activity的onResume生命周期，非必要可不重写
     *
     * @param activity
     */
    public void onResume(Activity activity){}

    /**
     * activity的onPause生命周期，非必要可不重写
     *
     * @param activity
     */
    public void onPause(Activity activity){}

    /**
     * activity的onDestroy生命周期，非必要可不重写
     *
     * @param activity
     */
    public void onDestroy(Activity activity){}

    /**
     * activity的onActivityResult生命周期，非必要可不重写
     *
     * @param activity
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, LoginCallback callback){}

    /**
     * activity的onActivityResult生命周期，非必要可不重写
     *
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    /**
     * The empty defaults from here to onPrivacyAgreed let flavors ignore hooks that their channel
     * does not use.
     */
    public void signIn(Activity activity){}

    public void init(Application application){}

    public void setVivoDynamicShortcuts(Context context){}

    public void onPrivacyAgreed(Activity activity) {}

    public abstract void quitGame(Activity activity);

    public abstract void rateToStore(Activity activity);

    /**
     * All fields are strings. Guanbao parses amount as an integer count of fen and converts it to
     * yuan before paying.
     */
    public static class ChannelProductInfo {
        public String productId;            //商品ID
        public String amount;               //商品价格
        public String title;                //商品名称
        public String description;                 //商品描述
        public String ext;                  //额外字段（可无）
    }

    public interface initCallback {
        void onSuccess();

        void onFailure(String message);
    }

    public interface logoutCallback {
        void onSuccess(String jsonString);

        void onFailure();
    }

    public interface LoginCallback {
        /**
         * Guanbao passes a fixed token and an empty string for mobile.
         */
        void onSuccess(String tokenData, String mobile);

        void onFailure(String errorMsg);
    }

    public interface PayCallback {
        /**
         * orderNo may be null; Guanbao always passes null on success.
         */
        void onSuccess(ChannelProductInfo channelProductInfo, String orderNo);

        void onFailure(ChannelProductInfo channelProductInfo, String errorMsg);
    }

    /**
     * 补充订单回调
     */
    public interface CheckPayCallback {
        /**
         * Receives order data as a single string, so the format is set by each flavor.
         */
        void onSuccess(String orderinfo);

        void onFailure(String errorMsg);
    }
}
