/*
 * Runs WeChat purchases through the channel against StandIn's server. purchase starts a product
 * whose amount is in hundredths of a yuan, then idles until the first answer. answerFromWeChat
 * hands a PayResp with the given error code to a newly created WXPayEntryActivity. The test checks
 * the order the server received and the callback answers in sequence.
 */
package com.telnodex.channelflavor;

import static org.junit.Assert.*;

import com.telnodex.StandIn;
import com.telnodex.game.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final List<String> answers = new ArrayList<>();

    private void purchase(AppActivity activity, String amount) throws Exception {
        Main.ChannelProductInfo product = new Main.ChannelProductInfo();
        product.productId = "gold_" + amount;
        product.amount = amount;
        product.title = "金币";
        AppActivity.channel.startPurchase(activity, product, new Main.PayCallback() {
            @Override
            public void onSuccess(Main.ChannelProductInfo info, String orderNo) {
                answers.add("success:" + info.productId + ":" + orderNo);
            }

            @Override
            public void onFailure(Main.ChannelProductInfo info, String errorMsg) {
                answers.add("failure:" + info.productId + ":" + errorMsg);
            }
        });
        StandIn.idleUntil(() -> !answers.isEmpty());
    }

    private void answerFromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void aPurchaseOrdersYuanAndOnlyWeChatsAnswerPaysIt() throws Exception {
        StandInServer server = StandIn.server();
        AppActivity activity = StandIn.startAppActivity().get();
        purchase(activity, "1999");
        JSONObject order = server.payOrders.get(server.payOrders.size() - 1);
        // 1999 becomes "19.99", and at the second purchase 100 becomes "1", with no trailing
        // zeros.
        assertEquals("19.99", order.getString("amount"));
        assertEquals("gold_1999", order.getString("goodsID"));
        String notSent = "failure:gold_1999:微信支付无法发起，请确认已安装微信";
        assertEquals(List.of(notSent), answers);

        answerFromWeChat(0);
        // The first answer is the failure saying WeChat could not be started, yet a later errCode
        // 0 still adds a success, with a null order number.
        assertEquals(List.of(notSent, "success:gold_1999:null"), answers);

        answers.clear();
        purchase(activity, "100");
        assertEquals("1", server.payOrders.get(server.payOrders.size() - 1).getString("amount"));
        answerFromWeChat(-2);
        // Index 1 because index 0 holds this purchase's not-started failure; errCode -2 is
        // reported as "errCode -2".
        assertEquals("failure:gold_100:errCode -2", answers.get(1));
    }
}
