/*
 * Shows the splash screen, an optional advert with a skip countdown, and then opens MainActivity.
 * Users without a gesture or fingerprint lock see the cached advert at once, while the start
 * banner is fetched again and re-cached. Every response or failure leads to goDefault, which
 * starts the runnable r. That runnable ticks once per second and opens MainActivity when the count
 * passes zero. Users with a lock skip the advert, and the main screen opens only when this is the
 * sole activity on the stack. onActivityResult handles the verification and login screens by
 * opening the main screen, asking the user to log in again, or finishing.
 */
package cn.com.solmerel.bicedu.nuaa.ui.welcome;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.BaseFragment;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.bicedu.nuaa.ui.welcome.bean.SplashAdvertBean;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_splash)
public class SplashFragment extends BaseFragment {

    @ViewInject(R.id.activity_welcome_root_ll)
    private LinearLayout rootLL;
    @ViewInject(R.id.activity_welcome_iv)
    private ImageView imgIV;
    @ViewInject(R.id.activity_welcome_time_tv)
    private TextView timeTV;

    /**
     * Remaining seconds of the countdown; it is 0 unless an advert supplies its delay.
     */
    private int time = 0;
    Handler mHandler = new Handler();
    Runnable r = new Runnable() {
        @Override
        public void run() {
            // Tracing time = 3: the runs show 3, 2, 1 and 0 one second apart, then time reaches -1
            // and the main screen opens. With time = 0 it shows 0 and opens on the first run.
            if (time > -1) {
                timeTV.setText("跳过 " + time);
                time--;
                if (time == -1) {
                    // Without a lock it always opens; with a lock it opens only if this is the
                    // only activity on the stack.
                    if (!isSetGesture && !isSetFinger) {
                        openMainActivity();
                    } else if (BaseActivity.AtyContainer.getInstance().getActivityStack().size() == 1) {
                        openMainActivity();
                    }
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            } else {
                if (!isSetGesture && !isSetFinger) {
                    openMainActivity();
                } else if (BaseActivity.AtyContainer.getInstance().getActivityStack().size() == 1) {
                    openMainActivity();
                }
            }
        }
    };

    boolean isSetGesture;
    boolean isSetFinger;

    @Override
    public void initData() {
        mActivity = getActivity();
        isSetGesture = (boolean) SPUtils.getUserInfo(mActivity, "isSetGesture", false);
        isSetFinger = (boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false);

        if (!isSetGesture && !isSetFinger) {
            // The cached advert is shown straight away so the splash does not wait for the
            // network; an empty or "{}" cache leaves the default layout.
            String sysAdvert = (String) SPUtils.getSysInfo(BaseApplication.mApp, "splashAdvert", "");
            if (!TextUtils.isEmpty(sysAdvert) && !"{}".equals(sysAdvert)) {
                SplashAdvertBean splashAdvertBean = GsonUtils.getBean(sysAdvert, SplashAdvertBean.class);
                if (splashAdvertBean.isStatus()) {
                    rootLL.setVisibility(View.GONE);
                    ImageUtils.loadImg(imgIV,
                            splashAdvertBean.getBanner(),
                            R.drawable.splash_img, R.drawable.splash_img);
                    time = splashAdvertBean.getDelay();
                } else {
                    rootLL.setVisibility(View.VISIBLE);
                }
            }

            HTTP.getInstance().GET("https://m.campus-portal.example/campusapp/wap/default/start-banner", null, null, null, new CallBack() {
                @Override
                public void onSuccess(String res) {

                    // An empty or "{}" reply is cached too, so the next launch skips the cached
                    // advert, and the countdown starts from 0.
                    if (TextUtils.isEmpty(res) || "{}".equals(res)) {
                        SPUtils.setSysInfo(BaseApplication.mApp, "splashAdvert", res);
                        time = 0;
                        goDefault();
                        return;
                    }
                    SplashAdvertBean splashAdvertBean = GsonUtils.getBean(res, SplashAdvertBean.class);
                    rootLL.setVisibility(View.VISIBLE);
                    if (splashAdvertBean.isStatus()) {
                        ImageUtils.loadImg(imgIV,
                                splashAdvertBean.getBanner(),
                                R.drawable.splash_img,
                                R.drawable.splash_img, new Callback.CommonCallback() {
                                    @Override
                                    public void onSuccess(Object o) {

                                    }

                                    @Override
                                    public void onError(Throwable throwable, boolean b) {

                                    }

                                    @Override
                                    public void onCancelled(CancelledException e) {

                                    }

                                    @Override
                                    public void onFinished() {
                                        rootLL.setVisibility(View.GONE);
                                        goDefault();
                                    }
                                });
                        // Set after loadImg is called and stored for reuse as the cached advert on
                        // the next launch.
                        time = splashAdvertBean.getDelay();
                        SPUtils.setSysInfo(BaseApplication.mApp, "splashAdvert", res);
                    } else {
                        SPUtils.setSysInfo(BaseApplication.mApp, "splashAdvert", res);
                        time = 0;
                        rootLL.setVisibility(View.VISIBLE);
                        goDefault();
                    }
                }

                @Override
                public void onFail(String message) {
                    // On failure the countdown starts from whatever time holds: the cached
                    // advert's delay or 0.
                    goDefault();
                }
            });
        } else {
            timeTV.setVisibility(View.VISIBLE);
            BaseActivity.AtyContainer.getInstance().getActivityStack().size();
            // With a lock set, the main screen opens only when this is the sole activity on the
            // stack; otherwise this screen waits for onActivityResult.
            if (BaseActivity.AtyContainer.getInstance().getActivityStack().size() == 1) {
                openMainActivity();
            }
        }
    }

    private void goDefault() {
        // A zero delay still runs r on the main looper after the current callback returns.
        mHandler.postDelayed(r, 0);
    }

    @Override
    public void onDestroy() {
        // Stops a pending tick from opening the main screen after this fragment is destroyed.
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }

    /**
     * Counts verification results with code 10 when both gesture and fingerprint are set; the main
     * screen opens on the second one.
     */
    private int isBackSuccessCount = 0;

    @Event({R.id.activity_welcome_time_tv})
    private void splashActivityOnClick(View v) {
        switch (v.getId()) {
            case R.id.activity_welcome_time_tv:
                // The pending tick is removed first, so the countdown cannot open the main screen
                // a second time.
                mHandler.removeCallbacks(r);
                openMainActivity();
                break;
        }
    }

    private void openMainActivity() {
        Intent intent;
        if (this.isAdded()) {
            intent = new Intent(BaseApplication.mApp, MainActivity.class);
            // The start goes through the application context, which needs FLAG_ACTIVITY_NEW_TASK
            // because it is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.mApp.startActivity(intent);

        } else {
            intent = new Intent(BaseApplication.mApp, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.mApp.startActivity(intent);
        }
        // Finishing the host closes the splash, so back from the main screen does not return here.
        mActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            switch (resultCode) {
                // Code 10 is a verification success: with both locks set it takes two successes,
                // and the first only raises the counter from 0 to 1.
                case 10:
                    if (isSetGesture && isSetFinger) {
                        if (isBackSuccessCount == 1) {
                            openMainActivity();
                        } else {
                            isBackSuccessCount++;
                        }
                    } else {
                        openMainActivity();
                    }
                    break;
                // Code 23 clears the user's settings and offers two choices. Choice 0 opens the
                // main screen; choice 1 opens the login page with request code 200.
                case 23:
                    Toast.makeText(mActivity, "验证失败，请重新登录！", Toast.LENGTH_LONG).show();
                    SysUtils.clearUserConfig(mActivity);
                    ShowLoginAgainWindow window = new ShowLoginAgainWindow(mActivity, "验证失败，请重新登录！");
                    window.getResult(new ShowLoginAgainWindow.OnClickResult() {
                        @Override
                        public void onResult(int result) {
                            switch (result) {
                                case 0:
                                    openMainActivity();
                                    break;
                                case 1:
                                    OpenWebUtil.getInstance(mActivity).openWebView("https://m.campus-portal.example/a_campus/api/sso/index", "登录", true, false, null, 200);
                                    break;
                            }
                        }
                    });
                    window.showPopupWindow();
                    break;
                // Code 24 closes the splash without opening the main screen.
                case 24:
                    mActivity.finish();
                    break;

            }
        } else if (requestCode == 200) {
            openMainActivity();
        }

    }
}
