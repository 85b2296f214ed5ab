/*
 * Changes the user's login password and then signs in again with the new one. A TextWatcher grades
 * the new password as it is typed, and updatePassword checks the three fields before push posts
 * the change. On success, loginRLS logs in with the new password, stores the returned token,
 * profile fields and cookies, and finishes the screen. pwdGrade is the only state shared between
 * typing and submitting.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.PatternUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 */
@ContentView(R.layout.activity_mine_setup_update_password)
public class MineSetupUpdatePasswordActivity extends BaseActivity {
    @ViewInject(R.id.activity_mine_setup_update_password_old_root)
    private ImageView rootIV;
    @ViewInject(R.id.activity_mine_setup_update_password_old_et)
    private EditText oldET;//旧密码编辑框
    @ViewInject(R.id.activity_mine_setup_update_password_new_et)
    private EditText newET;//新密码编辑框
    @ViewInject(R.id.activity_mine_setup_update_password_new_grade_tv)
    private TextView gradeTV;//强度等级提示
    @ViewInject(R.id.activity_mine_setup_update_password_new_again_et)
    private EditText newAgainET;//确认新密码编辑框
    @ViewInject(R.id.activity_mine_setup_update_password_new_grade_again_tv)
    private TextView gradeAgainTV;//确认密码强度等级提示
    @ViewInject(R.id.activity_mine_setup_update_password_warn_tv)
    private TextView warnTV;//密码校验提示
    @ViewInject(R.id.activity_mine_setup_update_password_commit_tv)
    private TextView commitTV;//修改密码按钮提交

    private BaseActivity mActivity;
    /**
     * Latest strength grade from PatternUtils.wordsFilter for the new-password field; written by
     * the TextWatcher and read by updatePassword, which rejects any value below 3.
     */
    private int pwdGrade = 0;//密码强度
    @ViewInject(R.id.view_top_bar_root_ll)
    private LinearLayout topLL;//顶部标题栏

    @Override
    public void onStartInit() {
        mActivity = this;
        initView();
    }

    private void initView() {
        //设置主题色
        topLL.setBackgroundColor(themeColor);
        commitTV.setBackgroundColor(themeColor);
        rootIV.setBackgroundColor(themeColor);
        //检测登录密码强度
        newET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Grade 0 hides the label; 1 and 2 show low, 3 medium and 4 high. The grade is
                // computed from the text as typed, before the trim that updatePassword applies.
                if (editable != null) {
                    pwdGrade = PatternUtils.wordsFilter(editable.toString());
                    switch (pwdGrade) {
                        case 0:
                            gradeTV.setVisibility(View.INVISIBLE);
                            return;
                        case 1:
                        case 2:
                            gradeTV.setText("低");
                            gradeTV.setTextColor(Color.parseColor("#EA4335"));
                            break;
                        case 3:
                            gradeTV.setText("中");
                            gradeTV.setTextColor(Color.parseColor("#FF9A00"));
                            break;
                        case 4:
                            gradeTV.setText("高");
                            gradeTV.setTextColor(Color.parseColor("#008100"));
                            break;
                    }
                    gradeTV.setVisibility(View.VISIBLE);
                } else {
                    gradeTV.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_mine_setup_update_password_commit_tv})
    private void updatePasswordOnClick(View v) {
        switch (v.getId()) {
            case R.id.view_top_bar_back_iv://返回按钮
                finish();
                break;
            case R.id.activity_mine_setup_update_password_commit_tv://提交修改密码
                updatePassword();
                break;
        }
    }

    //修改密码
    private void updatePassword() {
        // Checks run in a fixed order and the first failure wins, with lengths counted after
        // trimming; e.g. " abc12 " trims to 5 characters and fails the minimum of 6.
        String oldPwd = oldET.getText().toString().trim();
        String newPwd = newET.getText().toString().trim();
        String newAgainPwd = newAgainET.getText().toString().trim();
        warnTV.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newAgainPwd)) {

            warnTV.setText("密码不能为空！");
            warnTV.setVisibility(View.VISIBLE);
            return;
        }
        warnTV.setVisibility(View.INVISIBLE);
        if (oldPwd.length() < 6 || newPwd.length() < 6 || newAgainPwd.length() < 6) {
            warnTV.setText("密码长度不能小于6");
            warnTV.setVisibility(View.VISIBLE);
            return;
        }
        warnTV.setVisibility(View.INVISIBLE);
        if (oldPwd.length() > 20 || newPwd.length() > 20 || newAgainPwd.length() > 20) {
            warnTV.setText("密码长度不能大于20！");
            warnTV.setVisibility(View.VISIBLE);
            return;
        }
        warnTV.setVisibility(View.INVISIBLE);
        // Example: old and new both "abc123" pass the 6 to 20 length range but stop here.
        if (oldPwd.equals(newPwd)) {
            warnTV.setText("旧密码与新密码不能相同！");
            warnTV.setVisibility(View.VISIBLE);
            return;
        }
        warnTV.setVisibility(View.INVISIBLE);
        if (!newAgainPwd.equals(newPwd)) {
            warnTV.setText("两次输入的密码不同！");
            warnTV.setVisibility(View.VISIBLE);
            return;
        }


        warnTV.setVisibility(View.INVISIBLE);
        // Strength is read from pwdGrade rather than recomputed, so it reflects the last text
        // change on the new-password field.
        if (pwdGrade < 3) {
            warnTV.setText("设置的新密码强度必须是中等强度以上！");
            warnTV.setVisibility(View.VISIBLE);
            return;
        }
        warnTV.setVisibility(View.INVISIBLE);
        push(oldPwd, newPwd);
    }

    private void push(String oldPwd, final String newPwd) {
        //请求服务器密码
        Map<String, String> params = new HashMap<>(3);
        // The account id falls back to "0" when none is stored.
        params.put("xgh", (String) SPUtils.getUserInfo(mActivity, "xgh", "0"));
        params.put("oldPass", oldPwd);
        params.put("newPass", newPwd);
        showDialog("请稍后...", false);
        HTTP.getInstance().POST("https://m.campus.example/a_app/api/account/update-password", null, params, null, new CallBack() {
            @Override
            public void onSuccess(String data) {
                dismissDialog();
                ToastUtils.showToast("密码修改成功！");
                // After a successful change the session is renewed by logging in with the new
                // password; loginRLS finishes the activity once that login succeeds.
                loginRLS(newPwd);
                showDialog("正在重新登录,请稍后...", false);
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showToast(error);
                dismissDialog();
            }
        });
    }

    //登录网络服务
    private void loginRLS(String password) {
        // sid and imei both carry the device id; username is the stored xgh, which is written back
        // on success.
        final String deviceID = SysUtils.getDeviceID(mActivity);
        showDialog("登录中...", false);
        final Map<String, String> params = new HashMap<>(7);
        params.put("username", SPUtils.getUserInfo(mActivity, "xgh", "0").toString());
        params.put("password", password);
        params.put("sid", deviceID);
        params.put("imei", SysUtils.getDeviceID(mActivity));
        params.put("grant_type", "password");
        params.put("scope", "");
        HTTP.getInstance().POST("https://m.campus.example/a_app/api/login/index", null, params, null, new CallBack() {
            @Override
            public void onSuccess(String data) {
                // Any exception while parsing the response or saving fields shows a data error and
                // leaves the screen open; the finally block closes the dialog on every path.
                try {
                    LoginSuccessBean loginSuccessBean = GsonUtils.getBean(data, LoginSuccessBean.class);
                    SPUtils.setUserInfo(mActivity, "token", loginSuccessBean.getAccessToken());
                    SPUtils.setUserInfo(mActivity, "refresh_token", loginSuccessBean.getRefreshToken());
                    SPUtils.setUserInfo(mActivity, "xgh", params.get("username"));
                    SPUtils.setUserInfo(mActivity, "userName", loginSuccessBean.getName());
                    SPUtils.setUserInfo(mActivity, "avatar", loginSuccessBean.getAvatar());

                    saveCookie();
                    mActivity.finish();
                } catch (Exception e) {
                    ToastUtils.resolveDataError();
                } finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showToast(error);
                dismissDialog();
            }
        });
    }

    //备份Cookie
    private void saveCookie() {
        SysUtils.removeCount = 5;
        List<HttpCookie> cookieList = DbCookieStore.INSTANCE.getCookies();
        StringBuffer cookieBS = new StringBuffer();
        // Joins each cookie's toString text with ";" and adds none after the last, e.g. cookies
        // a=1 and b=2 give "a=1;b=2".
        for (int i = 0; i < cookieList.size(); i++) {
            cookieBS.append(cookieList.get(i));
            if (i != (cookieList.size() - 1)) {
                cookieBS.append(";");
            }
        }
        SPUtils.setUserInfo(mActivity, "Cookie", cookieBS.toString());
        LogUtil.e("cookie saved, count == " + cookieList.size());
    }

    @Override
    public void destroy() {

    }
}
