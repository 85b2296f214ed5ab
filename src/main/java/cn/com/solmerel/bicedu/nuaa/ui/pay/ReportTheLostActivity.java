/*
 * Runs a card loss-report screen: the user enters an account and card password, may pick a card
 * type from a popup, then submits a POST whose URL path carries both encoded values. onStartInit
 * stores the activity reference and the saved token, then initView builds the popup, whose
 * callback writes the chosen type into cardTypeTV. Clicks on the four bound views go through
 * onClick, which checks both fields before commitLost sends the request. The response handler
 * turns the returned status into a toast and, for anything but success, sends the user to the
 * login screen.
 */
package cn.com.solmerel.bicedu.nuaa.ui.pay;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description : 挂失页
 */
@ContentView(R.layout.activity_report_the_lost)
public class ReportTheLostActivity extends BaseActivity {
    //Back
    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;
    //Title
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    //UserName
    @ViewInject(R.id.report_the_lost_account_et)
    private EditText accountET;
    //UserPwd
    @ViewInject(R.id.report_the_lost_account_pwd_et)
    private EditText accountPwdET;
    //CardType
    @ViewInject(R.id.report_the_lost_card_type_ll)
    private LinearLayout cardTypeLL;
    @ViewInject(R.id.report_the_lost_card_type_tv)
    private TextView cardTypeTV;
    /**
     * mActivity
     */
    private ReportTheLostActivity mActivity;
    /**
     * Pop
     */
    private ChooseCardTypeWindow popupChoose;
    /**
     * userTokens 校验用户身份
     */
    private String userToken;
    /**
     * editText
     */
    private String strAccount;
    /**
     * Trimmed copies of the two input fields, refreshed on each submit click and read by
     * commitLost to build the request URL.
     */
    private String strAccountPwd;

    @Override
    public void onStartInit() {
        // mActivity is the context the anonymous callbacks use for toasts and login redirects; the
        // token below defaults to an empty string when none is saved.
        mActivity = this;
        /**
         * Title
         */
        titleTV.setText("挂失");
        /**
         * get userLoginStatus
         */
        userToken = (String) SPUtils.getUserInfo(mActivity, "token", "");
        // popupChoose is created in initView, so opening the card-type popup relies on this call
        // having run first.
        initView();
    }

    @Override
    public void destroy() {

    }

    public void initView() {
        popupChoose = new ChooseCardTypeWindow(this);
        popupChoose.getResult(new ChooseCardTypeWindow.OnClickResult() {
            @Override
            public void onResult(String result) {
                // Each choice made in the popup replaces the label text.
                cardTypeTV.setText(result);
            }
        });
    }

    /**
     * xUtils binds clicks on these four ids to this method; the back icon and the title both close
     * the screen.
     */
    @Event({R.id.view_top_bar_back_iv, R.id.view_top_bar_title_tv, R.id.activity_report_lost_commit_tv, R.id.report_the_lost_card_type_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            //back
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.view_top_bar_title_tv:
                finish();
                break;
            //挂失
            case R.id.activity_report_lost_commit_tv:
                // Both values are trimmed, so input of only spaces counts as empty and stops
                // submission with a toast before any request is sent.
                strAccount = accountET.getText().toString().trim();
                strAccountPwd = accountPwdET.getText().toString().trim();
                if (TextUtils.isEmpty(strAccount)) {
                    Toast.makeText(mActivity, "请输入学工号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(strAccountPwd)) {
                    Toast.makeText(mActivity, "请输入一卡通密码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                /**
                 * 挂失
                 */
                commitLost();
                break;
            case R.id.report_the_lost_card_type_ll:
                popupChoose.showPopupWindow();
                break;
            default:
                break;
        }

    }

    /**
     * 提交挂失信息
     */
    private void commitLost() {
        // Uri.encode escapes reserved characters, so an account such as "a/b" becomes "a%2Fb" and
        // stays one path segment.
        Http.getInstance().POST(
                "https://m2.school.example/card/card/lost/" + Uri.encode(strAccount) + "/" + Uri.encode(strAccountPwd),
                userToken,
                null,
                null,
                new Http.XCallBack() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The status is compared as a string: "0" means success and "2020"
                            // means the session expired. For example, status 2020 shows the expiry
                            // toast and opens login, and any other value also opens login.
                            String status = jsonObject.opt("status").toString();
                            if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                                Toast.makeText(mActivity, "挂失成功！", Toast.LENGTH_SHORT).show();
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
                            // Runs whether the JSON parsed or threw, so the dialog is dismissed on
                            // every call to onResponse.
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // A network failure only shows a retry toast; this path does not open the
                        // login screen.
                        Toast.makeText(mActivity, "挂失失败！请稍后重试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onExpired(String result) {

                    }
                });
    }

}
