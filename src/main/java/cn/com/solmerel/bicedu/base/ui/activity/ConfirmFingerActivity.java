/*
 * Runs a fingerprint check whose behavior depends on the openType intent extra. openType(String)
 * maps it to 1 for enabling, 2 for confirming, 3 for disabling and 4 for the splash-screen check,
 * with 0 for anything else. onStartInit reads the extras, checks the hardware and enrolled
 * fingerprints, and starts identification with a listener. Depending on the mode, that listener
 * sets result codes, opens a web page, clears a stored flag or forces a fresh login. The same mode
 * decides what the top-bar back icon and the back key do, and destroy cancels identification when
 * the activity goes away.
 */
package cn.com.solmerel.bicedu.base.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;

import cn.garvidor.fingerprint.FingerprintIdentify;
import cn.garvidor.fingerprint.base.BaseFingerprint;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能说明：验证指纹和设置指纹都在此处；
 * setResult(10);验证指纹成功 ，setResult(11);设备不支持指纹或者未录入指纹，setResult(12);指纹验证失败
 */
@ContentView(R.layout.activity_confirm_finger)
public class ConfirmFingerActivity extends BaseActivity {

    /**
     * Alias for this, used inside the anonymous listeners as their Context.
     */
    private ConfirmFingerActivity mActivity;

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_finger_iv)
    private ImageView fingerIV;
    @ViewInject(R.id.activity_finger_confirm_tv)
    private TextView confirmTV;
    @ViewInject(R.id.activity_finger_message_tv)
    private TextView messageTV;
    @ViewInject(R.id.activity_finger_account_tv)
    private TextView accountTV;

    /**
     * Created in onStartInit and cancelled in destroy; a successful match in enabling mode, and a
     * failure in that mode, also cancel it before finishing.
     */
    private FingerprintIdentify mFingerprintIdentify;
    private String openType;
    private String url;
    private String title;
    /**
     * These extras are copied into the web-page intent when a confirm-mode match succeeds.
     */
    private boolean isOpen;
    private boolean hasMenus;
    private HomePageMenusBean menus;

    @ViewInject(R.id.view_top_bar_root_ll)
    private LinearLayout topLL;

    @ViewInject(R.id.view_top_bar_root_ll)
    private LinearLayout rootLL;

    @Override
    public void onStartInit() {
        mActivity = this;
        // themeColor and the injected views are ready here because BaseActivity.onCreate sets the
        // color and runs injection before calling onStartInit.
        topLL.setBackgroundColor(themeColor);
        fingerIV.setColorFilter(themeColor);

        openType = getIntent().getStringExtra("openType");

        // A missing or empty url or title becomes an empty string, so the later isEmpty(url) check
        // alone decides between closing and opening a page.
        url = TextUtils.isEmpty(getIntent().getStringExtra("url")) ? "" : getIntent().getStringExtra("url");
        title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "" : getIntent().getStringExtra("title");
        isOpen = getIntent().getBooleanExtra("isOpen", false);
        hasMenus = getIntent().getBooleanExtra("hasMenus", false);

        // May be null when the extra is absent; it is forwarded only when hasMenus is true.
        menus = (HomePageMenusBean) getIntent().getSerializableExtra("menus");
        titleTV.setText("设置指纹");

        // The view with the top bar's id is made invisible in every mode except enabling, so only
        // that mode shows the title and back icon.
        if (openType(openType) != 1) {
            rootLL.setVisibility(View.INVISIBLE);
        }

        mFingerprintIdentify = mFingerprintIdentify == null ? new FingerprintIdentify(mActivity) : mFingerprintIdentify;
        messageTV.setText("请验证您的指纹！");
        accountTV.setText("通过指纹录入设备验证已有指纹");

        boolean isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
        mFingerprintIdentify.isFingerprintEnable();
        boolean isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();

        // Missing hardware and no enrolled fingerprint both end with result 11 and finish before
        // identification starts.
        if (isHardwareEnable) {
            if (isRegisteredFingerprint) {
                // Each callback re-evaluates the mode; mode 0 sets no result in any callback,
                // though onSucceed still finishes.
                mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
                    @Override
                    public void onSucceed() {
                        if (openType(openType) == 1) {
                            Toast.makeText(mActivity, "您已开启指纹验证！", Toast.LENGTH_SHORT).show();
                            mFingerprintIdentify.cancelIdentify();
                            //10 为设置指纹验证成功结果码
                            setResult(10);
                        } else if (openType(openType) == 2) {
                            // In confirm mode an empty url returns result 10. Otherwise
                            // OpenWebActivity is started with the url, title and isOpen extras,
                            // hasMenus stays false unless the caller passed true, in which case
                            // menus goes along too, and no result is set.
                            if (TextUtils.isEmpty(url)) {
                                //url 为空，直接关闭该页面；不然就是跳转新页面
                                setResult(10);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, OpenWebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                intent.putExtra("isOpen", isOpen);
                                intent.putExtra("hasMenus", false);
                                if (hasMenus) {
                                    intent.putExtra("hasMenus", hasMenus);
                                    intent.putExtra("menus", menus);
                                }
                                mActivity.startActivity(intent);
                            }
                        } else if (openType(openType) == 4) {
                            //10 为设置指纹验证成功结果码
                            setResult(10);
                        } else if (openType(openType) == 3) {
                            // Disabling only writes false to the stored isSetFinger flag and sets
                            // no result code.
                            SPUtils.setUserInfo(mActivity, "isSetFinger", false);
                        }

                        // Reached after every branch, including mode 0, so any successful match
                        // closes this page.
                        finish();
                    }

                    @Override
                    public void onNotMatch(int availableTimes) {
                        messageTV.setText("再试一次");
                        // Rotates the message from 0 to 15 degrees about its centre;
                        // CycleInterpolator(5) makes it swing back and forth five times within the
                        // 400 ms duration, and the remaining attempt count from the library is
                        // shown below it.
                        RotateAnimation shake = new RotateAnimation(0, 15, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        shake.setInterpolator(new CycleInterpolator(5));
                        shake.setDuration(400);
                        messageTV.startAnimation(shake);
                        accountTV.setText("还剩下验证次数" + availableTimes);
                    }

                    @Override
                    public void onFailed(boolean isDeviceLocked) {
                        // Enabling ends with result 12 and the splash check with 23, while
                        // confirming and disabling instead clear the user config and show a
                        // re-login popup.
                        if (openType(openType) == 1) {
                            messageTV.setText("验证失败!");
                            accountTV.setText("请重新开启指纹验证!");
                            mFingerprintIdentify.cancelIdentify();
                            //12完成指纹验证过程，验证失败结果码
                            setResult(12);
                            finish();
                        } else if (openType(openType) == 2 || openType(openType) == 3) {
                            Toast.makeText(mActivity, "验证失败，请重新登录！", Toast.LENGTH_LONG).show();
                            SysUtils.clearUserConfig(mActivity);
                            ShowLoginAgainWindow window = new ShowLoginAgainWindow(mActivity, "验证失败，请重新登录！");
                            window.getResult(new ShowLoginAgainWindow.OnClickResult() {
                                @Override
                                public void onResult(int code) {
                                    // Code 1 opens the login page in a web view; every code,
                                    // including 1, then closes this activity.
                                    switch (code) {
                                        case 1:
                                            OpenWebUtil.getInstance(mActivity).openWebView("https://campus.example/api/sso/index", "登录", true, false, null);
                                            break;
                                    }
                                    mActivity.finish();
                                }
                            });
                            window.showPopupWindow();
                        } else if (openType(openType) == 4) {
                            //跳过结果码
                            setResult(23);
                            mActivity.finish();
                        }
                    }

                    @Override
                    public void onStartFailedByDeviceLocked() {
                        messageTV.setText("无法验证!");
                        accountTV.setText("设备被锁定!请稍后重试！");
                        // Shows the locked-device message, then resumes identification instead of
                        // finishing.
                        mFingerprintIdentify.resumeIdentify();
                    }
                });
            } else {
                Toast.makeText(mActivity, "您的设备还没有设置指纹，请先录入指纹再开启指纹验证！", Toast.LENGTH_SHORT).show();
                setResult(11);
                finish();
            }
        } else {
            Toast.makeText(mActivity, "您的设备暂不支持指纹验证！", Toast.LENGTH_SHORT).show();
            setResult(11);
            finish();
        }

    }

    /**
     * Unknown or null strings return 0, since equals is called on each literal and a null argument
     * simply fails the match.
     */
    private int openType(String openType) {
        //设置指纹
        if ("setFinger".equals(openType)) {
            return 1;
        }//验证指纹
        else if ("confirmFinger".equals(openType)) {
            return 2;
        }//关闭指纹验证
        else if ("closeFinger".equals(openType)) {
            return 3;
        }//启动页指纹验证
        else if ("splashConfirmFinger".equals(openType)) {
            return 4;
        }
        return 0;
    }

    @Event(value = {
            R.id.view_top_bar_back_iv,
    })
    private void onConfirmFingerOnclick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                // Only enabling and disabling react to the back icon, both with result 11;
                // confirming, the splash check and mode 0 leave the page open.
                if (openType(openType) == 1) {
                    setResult(11);
                    finish();
                } else if (openType(openType) == 2) {
                    //不可返回
                } else if (openType(openType) == 3) {
                    //返回
                    setResult(11);
                    finish();
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Confirming returns before the superclass handler, so the back key does not close the
            // page and the user must pass or fail the check.
            if (openType(openType) == 2) {
                //不可返回
                return false;
            } else if (openType(openType) == 1 || openType(openType) == 3) {
                setResult(11);
                finish();
            } else if (openType(openType) == 4) {
                // The splash check closes every activity registered in AtyContainer, emptying the
                // app's visible stack.
                AtyContainer.getInstance().finishAllActivity();
            }

        }
        // Reached in every mode except confirming, so modes 1 and 3 finish with result 11 and the
        // default back handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void destroy() {
        // Called from BaseActivity.onDestroy; onStartInit sets the field before any branch that
        // finishes.
        mFingerprintIdentify.cancelIdentify();
    }


}
