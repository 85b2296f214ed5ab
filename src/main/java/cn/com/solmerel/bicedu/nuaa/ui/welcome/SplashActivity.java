/*
 * Decides what the splash screen shows at startup. When resumed, it first runs a native check and
 * leaves for NotSafeActivity unless that check returns "true". Otherwise it starts two independent
 * GET requests, for the theme colour and the home footer menu. Each request sets its own done flag
 * whether it succeeds or fails, so initFragment runs once both have answered. initFragment
 * compares the stored version code with the installed one: on a new version it shows
 * BootPageFragment, otherwise it swaps in SplashFragment after a short delay. Install statistics
 * are posted on a new version, and again on later launches until one upload succeeds.
 */
package cn.com.solmerel.bicedu.nuaa.ui.welcome;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.jni.JNIUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.skinlibrary.bean.ThemeColorBean;
import cn.com.solmerel.bicedu.nuaa.ui.welcome.bean.SplashBeanDbManage;
import cn.garvidor.school.ui.real.view.safe.NotSafeActivity;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    private BootPageFragment bootPageFragment;
    private SplashFragment splashFragment;
    private FragmentTransaction ft;

    private boolean isFirst = false;
    private SplashBeanDbManage manage;
    private boolean isSend = false;
    private SplashActivity mActivity;
    private int versionCode = 0;
    private Handler mHandler;

    /**
     * Posted by initFragment with a 100 ms delay, so the splash fragment replaces the layout only
     * after the current frame.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            goSplashFragment();
        }
    };

    @Override
    public void destroy() {
    }

    @Override
    public void onStartInit() {
    }

    /**
     * Each network callback sets its flag on success and on failure alike, so one failed request
     * never blocks startup.
     */
    boolean isThemeDone = false;
    boolean isMainFootDone = false;
    /**
     * Stops a second resume of this activity from firing both requests again.
     */
    private boolean isRequested = false;


    @Override
    protected void onResume() {
        super.onResume();
        JNIUtils jniUtils = new JNIUtils();
        if ("true".equals(jniUtils.getString(this))) {
            // The native check runs on every resume, but the requests run at most once per
            // instance.
            if (isRequested) {
                return;
            }
            isRequested = true;
            //获取主题色
            HTTP.getInstance().GET("https://m.campus-portal.example/campusapp/api/setting/index", null, null, null, new CallBack() {
                @Override
                public void onSuccess(String json) {
                    ThemeColorBean colorBean = GsonUtils.getBean(json, ThemeColorBean.class);
                    SPUtils.setSysInfo(BaseApplication.mApp, "sysThemeColor", colorBean.getColor());
                    LogUtil.e("color -- " + colorBean.getColor());
                    isThemeDone = true;
                    isInitFragment();
                }

                @Override
                public void onFail(String message) {
                    LogUtil.e("onFail" + message);
                    isThemeDone = true;
                    isInitFragment();
                }
            });
            //获取首页底部菜单数据
            HTTP.getInstance().GET("https://m.campus-portal.example/campusapp/wap/default/foot-menu-info", null, null, null, new CallBack() {
                @Override
                public void onSuccess(String json) {
                    SPUtils.setSysInfo(BaseApplication.mApp, "SYS_HOMEPAGE_FOOT_ITEM", json);
                    LogUtil.e("SYS_HOMEPAGE_FOOT_ITEM -- " + json);
                    isMainFootDone = true;
                    isInitFragment();
                }

                @Override
                public void onFail(String message) {
                    LogUtil.e("onFail" + message);
                    isMainFootDone = true;
                    isInitFragment();
                }
            });
        } else {
            startActivity(new Intent(this, NotSafeActivity.class));
            finish();
        }
    }

    /**
     * Both callbacks call this, and only the later of the two to finish finds both flags set.
     */
    private void isInitFragment() {
        if (isThemeDone && isMainFootDone) {
            initFragment();
        }
    }

    private void initFragment() {
        mActivity = this;
        // The stored default of 0 never equals a real version code, so a fresh install takes the
        // first-run branch just as an upgrade does.
        versionCode = (int) SPUtils.getSysInfo(mActivity, "versionCode", 0);
        if (versionCode != SysUtils.getVersionCode(mActivity)) {
            isFirst = true;
            SPUtils.setSysInfo(mActivity, "versionCode", SysUtils.getVersionCode(mActivity));
            //新版本上来要上传安装统计
            pushFirstData();
        } else {
            // Defaults to true, and pushFirstData writes true on failure. A launch whose
            // statistics upload failed therefore retries it, even though the version has not
            // changed.
            isSend = (boolean) SPUtils.getSysInfo(mActivity, "isFirst", true);
            if (isSend) {
                pushFirstData();
            }
        }

        ft = getSupportFragmentManager().beginTransaction();

        // Created before the first-run branch so onActivityResult always has a fragment to forward
        // to once this method has run.
        splashFragment = new SplashFragment();
        if(isFirst){
            bootPageFragment = new BootPageFragment();
            ft.replace(R.id.activity_splash_root_fl, bootPageFragment).commitAllowingStateLoss();
            // Written synchronously here, but the POST callback may overwrite it later. A failed
            // upload sets it back to true, which makes the next launch retry.
            SPUtils.setSysInfo(mActivity, "isFirst", false);
            // Returning skips the delayed splash, so on a first run only the boot page is shown.
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(r, 100);
    }


    /**
     * 首次启动或者更新应用版本以后，首次启动时上传启动数据到启动统计
     */
    private void pushFirstData() {
        // Builds the JSON body by string concatenation, with app_version unquoted because it is
        // numeric, for example {"imei":"…","app_version":42}.
        StringBuffer params = new StringBuffer();
        params.append("{")
                .append("\"imei\":\"").append(SysUtils.getDeviceID(mActivity)).append("\",")
                .append("\"mobile_model\":\"").append(SysUtils.getDeviceModel()).append("\",")
                .append("\"mobile_type\":\"").append("android").append("\",")
                .append("\"mobile_version\":\"").append(SysUtils.DEVICE_RELEASE).append("\",")
                .append("\"app_version\":").append(SysUtils.getVersionCode(mActivity))
                .append("}");
        HTTP.getInstance().POST("https://m.campus-portal.example/campusapp/wap/install-stat/insert", null, null, params.toString(), new CallBack() {
            @Override
            public void onSuccess(String res) {
                // This flag means an upload is still owed, and initFragment re-checks it on later
                // launches.
                SPUtils.setSysInfo(mActivity, "isFirst", false);
            }

            @Override
            public void onFail(String message) {
                SPUtils.setSysInfo(mActivity, "isFirst", true);
            }
        });
    }


    public void goSplashFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_splash_root_fl, splashFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the splash fragment without calling super, because
        // SplashFragment holds the logic for these results.
        splashFragment.onActivityResult(requestCode, resultCode, data);
    }
}
