/*
 * Lets the user enter an amount, choose WeChat or Alipay with two radio icons, and top up the
 * card; only the Alipay branch sends a request. aliPay asks the server for a signed order string,
 * runs PayTask.payV2 on a new thread, and posts the SDK's result map to mHandler. When the status
 * is "9000", the handler calls checkAliPay, which asks the server to confirm the trade by its
 * out-trade number and retries while checkCount is positive. The recharge button becomes
 * unclickable when an Alipay order starts and clickable again on each failure path and when the
 * handler receives the SDK result. The type field set in onClick is read later by checkAliPay, so
 * it must be set before payment begins.
 */
package cn.com.solmerel.bicedu.nuaa.ui.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.alipay.PayResult;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description : 充值页面
 */
@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The message code that ties the pay thread's result to the matching case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * TitleBar
     */
    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    /**
     * remaining
     */
    @ViewInject(R.id.activity_recharge_remaining_tv)
    private TextView remainingTV;
    /**
     * enterMoney
     */
    @ViewInject(R.id.activity_recharge_enter_money_et)
    private EditText enterMoneyET;
    /**
     * WeChatPay
     */
    @ViewInject(R.id.activity_recharge_wepay_iv)
    private ImageView wepayIV;
    /**
     * aliPay
     */
    @ViewInject(R.id.activity_recharge_alipay_iv)
    private ImageView alipayIV;
    /**
     * recharge
     */
    @ViewInject(R.id.activity_recharge_recharge_tv)
    private TextView rechargeTV;

    /**
     * mActivity
     */
    private BaseActivity mActivity;
    /**
     * 是否微信支付   默认为微信支付
     */
    private boolean whichPay = true;

    /**
     * 支付类型
     */
    private String type = "";

    /**
     * 支付宝支付结果回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // This Handler is created with the activity on the main thread, so it is bound to the
            // main looper, and this method may show toasts and change rechargeTV.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map<String, String> that payV2 returned on the pay thread;
                    // the cast is unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status is compared as a string: only "9000" takes the success branch,
                    // and any other value, null included, shows the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    /**
                     * 判断resultStatus 为9000则代表支付成功
                     */
                    if (TextUtils.equals(resultStatus, "9000")) {
                        /**
                         * 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                         */
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        /**
                         * 返回信息给服务器 更新到账
                         */
                        checkAliPay(payResult);
                    } else {
                        /**
                         * 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                         */
                        Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both outcomes and re-enables the button that was disabled when the
                    // order was requested.
                    rechargeTV.setClickable(true);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 请求服务器确认到账  最多重试5次 仍不成功则提示联系管理员
     */
    private int checkCount = 5;

    @Override
    public void onStartInit() {
        /**
         * Title
         */
        titleTV.setText(getResStr(R.string.recharge));
        // mActivity is this activity, kept as the Context used inside the anonymous HTTP
        // callbacks.
        mActivity = this;
    }

    @Override
    public void destroy() {

    }

    @Event({R.id.view_top_bar_back_iv, R.id.view_top_bar_title_tv, R.id.activity_recharge_recharge_tv, R.id.activity_recharge_wepay_ll, R.id.activity_recharge_alipay_ll})
    private void onClick(View view) {
        // xUtils routes clicks on the five ids in the @Event list here; the back icon and the
        // title both close the screen.
        switch (view.getId()) {
            /**
             * back
             */
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.view_top_bar_title_tv:
                finish();
                break;
            /**
             * recharge
             */
            case R.id.activity_recharge_recharge_tv:
                /**
                 * input money
                 */
                String money = enterMoneyET.getText().toString().trim();
                // Trimming comes first, so input made only of spaces counts as empty; other text
                // is sent as typed, e.g. " 12.50 " becomes "12.50".
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(this, "请输入充值金额！", Toast.LENGTH_SHORT).show();
                    return;
                }
                /**
                 * 微信支付
                 */
                if (whichPay) {
                    // whichPay is true by default, which selects WeChat; this branch builds the
                    // request map but only shows a not-yet-available toast, and the button stays
                    // clickable.
                    type = "0";
                    Map<String, String> mapPay = new HashMap<>(4);
                    mapPay.put("totalAmount", money);
                    mapPay.put("subject", "一卡通充值");
                    mapPay.put("body", "一卡通充值");
                    mapPay.put("type", type);
                    Toast.makeText(mActivity, "暂未开通", Toast.LENGTH_SHORT).show();
                    /**
                     * 支付宝支付
                     */
                } else {
                    // type "1" is kept in the field so that checkAliPay sends the same type with
                    // its confirmation request.
                    type = "1";
                    Map<String, String> mapPay = new HashMap<>(4);
                    mapPay.put("totalAmount", money);
                    mapPay.put("subject", "不知道");
                    mapPay.put("body", "测试充值服务");
                    mapPay.put("type", type);
                    aliPay(mapPay);
                    /**
                     * Preventing clicks
                     */
                    rechargeTV.setClickable(false);
                }
                break;
            /**
             * WeChatPay
             */
            case R.id.activity_recharge_wepay_ll:
                // The two rows act as a radio pair: the chosen icon gets radio_s, the other gets
                // radio_n, and whichPay follows the choice.
                wepayIV.setImageResource(R.mipmap.radio_s);
                alipayIV.setImageResource(R.mipmap.radio_n);
                whichPay = true;
                break;
            /**
             * aliPay
             */
            case R.id.activity_recharge_alipay_ll:
                wepayIV.setImageResource(R.mipmap.radio_n);
                alipayIV.setImageResource(R.mipmap.radio_s);
                whichPay = false;
                break;
            default:
                break;
        }
    }

    /**
     * 微信充值
     *
     * @param map
     */
    private void getWeChatPay(Map<String, String> map) {


        // A "0" status reads data.orderInfo, "2020" means the login has expired and opens the
        // login screen, and any other status opens login too; finally dismisses the dialog
        // whatever the parse outcome.
        Http.getInstance().GETDATA("http://192.168.72.25:605/card/createBill",
                SPUtils.getUserInfo(mActivity, "token", "").toString(),
                map,
                null,
                new Http.XCallBack() {
                    @Override
                    public void onResponse(String json) {
                        try {

                            JSONObject jsonObject = new JSONObject(json);

                            String status = jsonObject.opt("status").toString();

                            if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                                String orderString = jsonObject.getJSONObject("data").opt("orderInfo").toString();

                            } else if (!TextUtils.isEmpty(status) && "2020".equals(status)) {
                                Toast.makeText(mActivity, "登录状态已失效，请重新登录！", Toast.LENGTH_SHORT).show();
                                OpenLoginUtil.openLogin(mActivity);
                            } else {
                                Toast.makeText(mActivity, "未知错误，请重新登录！", Toast.LENGTH_SHORT).show();
                                OpenLoginUtil.openLogin(mActivity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onExpired(String result) {

                    }

                    @Override
                    public void onFail(String result) {

                    }
                });


    }

    /**
     * 服务端返回调用的验证接口 验证账号是否充值成功
     *
     * @param payResult
     */
    private void checkAliPay(PayResult payResult) {

        /**
         * map
         */
        Map<String, String> payMap = new HashMap<>(2);
        // Takes out_trade_no from the nested alipay_trade_app_pay_response in the SDK result; the
        // server looks the payment up by this number.
        payMap.put("outTradeNo", payResult.getResultBean().getAlipay_trade_app_pay_response().getOut_trade_no());
        // type comes from the field set in onClick, which is "1" on the Alipay path.
        payMap.put("type", type);

        /**
         * check
         */
        Http.getInstance().GET("http://203.0.113.10:605/card/checkPay",
                SPUtils.getUserInfo(this, "token", "").toString(),
                payMap,
                null,
                new Http.XCallBack() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.opt("status").toString();
                            if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                                Toast.makeText(RechargeActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                /**
                                 * 5次后提示失败
                                 */
                                if (checkCount > 0) {
                                    // The repeat call reuses the payResult captured by this
                                    // callback, so the same trade number is checked each time.
                                    checkAliPay(payResult);
                                    checkCount--;
                                } else {
                                    Toast.makeText(RechargeActivity.this, "充值异常，请联系管理员！", Toast.LENGTH_SHORT).show();
                                    checkCount = 5;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dismissDialog();
                            // Sits in finally, so the activity is closed after each confirmation
                            // reply, whichever branch ran.
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // A failed request shows its reason and closes the dialog, with no retry
                        // and no finish.
                        Toast.makeText(RechargeActivity.this, "异常" + result, Toast.LENGTH_SHORT).show();
                        dismissDialog();
                    }

                    @Override
                    public void onExpired(String result) {

                    }
                });
    }


    /**
     * 支付宝充值
     */
    private void aliPay(Map<String, String> map) {

        // The progress dialog cannot be cancelled and stays up until one of the callbacks
        // dismisses it.
        showDialog("正在获取订单", false);

        Http.getInstance().GET("https://m2.school.example/card/card/createBill/",
                SPUtils.getUserInfo(this, "token", "").toString(),
                map,
                null,
                new Http.XCallBack() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.opt("status").toString();
                            if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                                // orderInfo is the complete signed order string the SDK expects;
                                // it is passed unchanged to payV2.
                                String orderString = jsonObject.getJSONObject("data").opt("orderInfo").toString();
                                /*
                                 * 完整的符合支付宝参数规范的订单信息
                                 */
                                final Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // payV2 blocks until the Alipay flow ends, so it runs on
                                        // payThread rather than the UI thread; true asks the SDK
                                        // to show its loading view.
                                        final PayTask alipay = new PayTask(RechargeActivity.this);
                                        Map<String, String> result = alipay.payV2(orderString, true);
                                        Log.i("msp", result.toString());
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // The result map goes back through mHandler under
                                        // SDK_PAY_FLAG, so handleMessage deals with it on the main
                                        // thread.
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                /**
                                 * 必须异步调用
                                 */
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else if (!TextUtils.isEmpty(status) && "2020".equals(status)) {
                                // On status "2020" and on any other non-zero status, the button is
                                // re-enabled before the login screen opens, so the user can submit
                                // again afterwards.
                                rechargeTV.setClickable(true);
                                Toast.makeText(mActivity, "登录状态已失效，请重新登录！", Toast.LENGTH_SHORT).show();
                                OpenLoginUtil.openLogin(mActivity);
                            } else {
                                rechargeTV.setClickable(true);
                                Toast.makeText(mActivity, "未知错误，请重新登录！", Toast.LENGTH_SHORT).show();
                                OpenLoginUtil.openLogin(mActivity);
                            }
                            // After a parsed response the callback ends here, once finally has
                            // dismissed the dialog; the block below runs only when this parse
                            // threw JSONException.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            rechargeTV.setClickable(true);
                        } finally {
                            dismissDialog();
                        }


                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            switch (jsonObject.optInt("status")) {
                                case 0:
                                    break;
                                case 2020:
                                    Toast.makeText(mActivity, "登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
                                    OpenLoginUtil.openLogin(mActivity);
                                    break;
                                default:
                                    Toast.makeText(mActivity, "未知错误，请重新登录！", Toast.LENGTH_SHORT).show();
                                    OpenLoginUtil.openLogin(mActivity);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // Failure and expiry both re-enable the button and close the dialog so the
                        // user can try again; only failure shows a toast.
                        Toast.makeText(RechargeActivity.this, "获取充值信息失败！", Toast.LENGTH_SHORT).show();
                        rechargeTV.setClickable(true);
                        dismissDialog();
                    }

                    @Override
                    public void onExpired(String result) {
                        rechargeTV.setClickable(true);
                        dismissDialog();
                    }
                });
    }

    private void initWeChat() {
    }

}
