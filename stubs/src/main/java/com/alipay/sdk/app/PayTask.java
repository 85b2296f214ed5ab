// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask): no payment service is contacted. It answers "not paid"
// (resultStatus 6001, cancelled) unless a test's own call PayTask.setPaid(true) set it paid; then it answers 9000 for the
// order it was given.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayTask {

    private static final String TAG = "AlipayStandIn";
    private static volatile boolean sPaid;
    private static int sTradeCount;

    /**
     * The activity is ignored here; the Alipay SDK uses it to open the Alipay app or a payment web
     * page.
     */
    public PayTask(Activity activity) {
    }

    /** Stand-in only: whether the payments that follow go through; it stays until set again. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** 订单串为 key=value&...，其中 biz_content 是带 out_trade_no 的 JSON（值可 URL 编码） */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once, and showLoading is ignored; the SDK's payV2 blocks until the user
        // finishes, so it is called off the main thread.
        Log.i(TAG, "payV2 " + orderInfo + " paid=" + sPaid);
        if (!sPaid) {
            return reply("6001", "", "用户中途取消");
        }
        Map<String, String> order = parseOrder(orderInfo);
        JSONObject biz;
        try {
            biz = new JSONObject(order.containsKey("biz_content") ? order.get("biz_content") : "{}");
        } catch (JSONException e) {
            return reply("4000", "", "订单支付失败");
        }
        String outTradeNo = biz.optString("out_trade_no");
        if (outTradeNo.isEmpty()) {
            return reply("4000", "", "订单支付失败");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try {
            JSONObject response = new JSONObject()
                    .put("code", "10000")
                    .put("msg", "Success")
                    .put("app_id", order.containsKey("app_id") ? order.get("app_id") : "")
                    .put("out_trade_no", outTradeNo)
                    .put("trade_no", nextTradeNo())
                    .put("total_amount", biz.optString("total_amount"))
                    .put("charset", "utf-8")
                    .put("timestamp", now);
            // Only the response object is returned; the SDK's result string also carries sign and
            // sign_type beside it.
            JSONObject result = new JSONObject().put("alipay_trade_app_pay_response", response);
            return reply("9000", result.toString(), "");
        } catch (JSONException e) {
            return reply("4000", "", "订单支付失败");
        }
    }

    private static synchronized String nextTradeNo() {
        sTradeCount++;
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format(Locale.ROOT, "%06d", sTradeCount);
    }

    private static Map<String, String> parseOrder(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        if (orderInfo == null) {
            return params;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                // 未编码的值原样使用
            }
            params.put(pair.substring(0, eq), value);
        }
        return params;
    }

    private static Map<String, String> reply(String status, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }
}
