/*
 * Orders a product and pays for it through WeChat. pay posts a JSON order, built from a WXBean and
 * the ProductInfo, to the pay server with OkHttp. Its answer is handed to payOrder on the UI
 * thread, which reads the signed WeChat pay parameters and sends a PayReq through the WeChat SDK.
 * Before sending, payOrder keeps the app id, product and callback in static fields, because WeChat
 * answers later through WXPayEntryActivity, which calls getWXAppId and then onPayResp. Each failed
 * step ends in callback.onFailure.
 */
package com.telnodex.channeladapter;

import android.app.Activity;

import com.telnodex.channeladapter.wxbean.WXBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Official payment: orders the product from the game's pay server, then pays the order through
 * WeChat, whose answer comes back through the app's WXPayEntryActivity.
 */
public class ChannelAdapterOfficial extends ChannelAdapterMain {
    /**
     * The ordinal is sent as payType, so Wechat sends 0, and reordering the constants changes what
     * the server receives.
     */
    public enum PayPlatform {
        Wechat
    }

    private static final String PAY_HOST = "http://pay-server.example/";
    /**
     * Null until an order answer has been parsed in this process; WXPayEntryActivity builds its
     * WeChat API with it.
     */
    private static String _wxAppId;
    /**
     * Shared with the static onPayResp; each new payOrder overwrites this and the callback, so
     * only the latest payment is answered.
     */
    private static ProductInfo _payingProduct;
    private static OfficalPayCallback _payCallback;
    /**
     * One client per adapter instance, reused for every order it sends.
     */
    private final OkHttpClient _client = new OkHttpClient();

    public static String getWXAppId() {
        return _wxAppId;
    }

    public void pay(PayPlatform platform, final Activity activity, final ProductInfo productInfo, final OfficalPayCallback callback) {
        WXBean bean = new WXBean(productInfo.productId, 1, 0, platform.ordinal(), 0, 0);
        String order;
        try {
            // A JSON failure here is reported synchronously on the caller's thread, and no request
            // is sent.
            order = new JSONObject().put("goodsID", bean.goodsID).put("buyCnt", bean.buyCnt)
                    .put("isPackage", bean.isPackage).put("payType", bean.payType)
                    .put("packageChannel", bean.packageChannel).put("productCode", bean.productCode)
                    .put("amount", productInfo.amount).put("title", productInfo.title)
                    .put("description", productInfo.description).put("ext", productInfo.ext).toString();
        } catch (JSONException e) {
            callback.onFailure(productInfo, e.getLocalizedMessage());
            return;
        }
        Request request = new Request.Builder().url(PAY_HOST + "pay/wechat/order")
                .post(RequestBody.create(order, MediaType.get("application/json; charset=utf-8"))).build();
        // enqueue runs these callbacks on an OkHttp worker thread, so both hop to the activity's
        // UI thread before touching the callback or WeChat.
        _client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(productInfo, "order error : " + e.getLocalizedMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread because string() does I/O and can be read
                // only once; the status code is not checked, so an error page fails to parse in
                // payOrder.
                final String answer = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payOrder(activity, productInfo, callback, answer);
                    }
                });
            }
        });
    }

    private void payOrder(Activity activity, ProductInfo productInfo, OfficalPayCallback callback, String answer) {
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(answer);
            // A missing code reads as -1; for example, {"code":3,"message":"x"} reports "order
            // error : x".
            if (json.optInt("code", -1) != 0) {
                callback.onFailure(productInfo, "order error : " + json.optString("message"));
                return;
            }
            // Each of these keys is required; if any is missing, getString throws and the catch
            // below reports it.
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            callback.onFailure(productInfo, "order error : " + e.getLocalizedMessage());
            return;
        }
        // Set only after a full parse and before sendReq, since onPayResp can run as soon as
        // WeChat answers.
        _wxAppId = req.appId;
        _payingProduct = productInfo;
        _payCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        // False means WeChat did not take the request, and a fixed user message is reported at
        // once.
        if (!api.sendReq(req)) {
            callback.onFailure(productInfo, "微信支付无法发起，请确认已安装微信");
        }
    }

    /**
     * WeChat's answer to the payment in progress: errCode 0 is paid, any other is not.
     */
    public static void onPayResp(BaseResp resp) {
        // The callback is read and then cleared, so a second answer for the same payment finds
        // null and is ignored.
        OfficalPayCallback callback = _payCallback;
        if (callback == null) return;
        _payCallback = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(_payingProduct, resp.errCode, resp.errStr);
        } else {
            // For example, errCode -1 with errStr "x" gives "errCode -1 : x", and with errStr null
            // gives "errCode -1".
            callback.onFailure(_payingProduct, "errCode " + resp.errCode + (resp.errStr != null ? " : " + resp.errStr : ""));
        }
    }
}
