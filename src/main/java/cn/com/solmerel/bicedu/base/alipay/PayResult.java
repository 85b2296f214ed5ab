/*
 * Holds the result map from an Alipay payV2 call in three string fields. The constructor copies
 * the fields once, and getResultBean parses the result JSON with Gson into ResultBean, whose
 * nested TradeResponse exposes out_trade_no. A null map leaves every field null, and getResultBean
 * then returns null.
 */
package cn.com.solmerel.bicedu.base.alipay;

import android.text.TextUtils;

import cn.com.solmerel.bicedu.common.utils.GsonUtils;

import java.util.Map;

/**
 * 支付宝 payV2 的结果：resultStatus（9000 成功）、result（JSON，含 alipay_trade_app_pay_response）、memo
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Keys are looked up exactly as "resultStatus", "result" and "memo"; a missing key leaves that
     * field null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /** result 解析成对象；为空时 null */
    public ResultBean getResultBean() {
        return TextUtils.isEmpty(result) ? null : GsonUtils.getBean(result, ResultBean.class);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public static class ResultBean {
        /**
         * The field name matches the JSON key, so Gson fills it without annotations; renaming it
         * would stop the parse from filling it.
         */
        private TradeResponse alipay_trade_app_pay_response;

        public TradeResponse getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }
    }

    public static class TradeResponse {
        private String out_trade_no;

        public String getOut_trade_no() {
            return out_trade_no;
        }
    }
}
