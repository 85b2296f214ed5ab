/*
 * Runs the first-launch consent step. On Android 8.0 and later it first replaces the launcher's
 * dynamic shortcuts. It then either shows a disclaimer dialog or, when a consent flag and a device
 * id are already stored, goes straight to the presenter's first-install step. Declining once
 * brings up a second dialog, and declining that closes the screen without starting anything.
 * Agreeing from either dialog stores the device id, starts the push, crash-reporting and location
 * services, and hands over to the presenter. setFirstInstallSuccess is the view callback that
 * opens the home screen and closes this one through the animated finish.
 */
package cn.garvidor.school.ui.real.view.welcome;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.garvidor.school.R;
import cn.garvidor.school.amap.AMapLocationManager;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.bugly.BuglyManager;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.push.ALiNotificationManager;
import cn.garvidor.school.push.ALiPushManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.controller.ISplashContract;
import cn.garvidor.school.ui.real.controller.impl.SplashContractImpl;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.scan.ScanTempActivity;
import cn.garvidor.school.ui.real.view.shortcut.NewsWebActivity;
import cn.garvidor.school.ui.real.view.shortcut.OpenPayCodeActivity;
import cn.garvidor.school.utils.SpUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;

import java.util.ArrayList;
import java.util.List;

public final class GuideActivity extends AbsActivity implements ViewPager.OnPageChangeListener, ISplashContract.IView {

    /**
     * Splash-contract presenter, created and registered in addPresenters; both the
     * already-consented branch of initView and agree() end by calling its setFirstInstall.
     */
    private ISplashContract.Presenter mSplashController;

    /**
     * Fetched on first use by initDynamicShortcut; below Android 8.0 that method is not called, so
     * the field stays null there.
     */
    private ShortcutManager mShortcutManager;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // The field is assigned inside the call, so the instance the base class registers is the
        // same one that initView and agree() later call.
        addToPresenters(mSplashController = new SplashContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_guide;
    }

    @Override
    protected void initView() {
        getStatusBarConfig().statusBarDarkFont(true).init();
        // Android 8.0 及以上设置动态快捷方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initDynamicShortcut();
        }
        // Both a true consent flag and a non-empty stored id are needed to skip the dialog; for
        // example, a flag of true with an empty stored id still shows it.
        if (!(SpUtils.isEnableIMEI())
                || TextUtils.isEmpty(SpUtils.getIMEI())) {
            // Outside touches and back presses cannot cancel it, so the user has to choose one of
            // the three buttons handled below.
            new Disclaimer3Dialog.Builder(this).setCanceledOnTouchOutside(false)
                    .setTitle(R.string.common_disclaimer)
                    .setContent(getString(R.string.common_disclaimer_content))
                    .setCancelable(false)
                    .setListener(new Disclaimer3Dialog.OnListener() {
                        @Override
                        public void onClick(BaseDialog dialog, int id) {
                            switch (id) {
                                case R.id.cancel_tv: {
                                    notAgreeOnce();
                                    break;
                                }
                                case R.id.agree_tv: {
                                    agree();
                                    break;
                                }
                                case R.id.content_tv: {
                                    // The content text opens the privacy policy page through the
                                    // shared module opener instead of accepting or declining.
                                    OpenApplicationManager.getInstance().openApp(new ModuleBean("隐私政策", "https://m.school.example/site/material/blankdetail?id=54", true));
                                    break;
                                }
                            }
                        }
                    }).show();

        } else {
            // Consent is already stored (for example the stored version code came from an older
            // version): register this install and go on to the home screen, as after agreeing.
            mSplashController.setFirstInstall();
        }
    }

    private void agree() {
        // The application context, taken from the activity stack manager, is what the SDK managers
        // below are initialised with, rather than this activity.
        final Application application = ActivityStackManager.getInstance().getApplication();
        // The flag and id written here are exactly what initView checks, so a later visit to this
        // screen with both present skips the dialogs.
        SpUtils.setEnableIMEI(true);
        // 获取IMEI
        String IMEI = AppConfig.getDeviceId(application);
        SpUtils.setIMEI(IMEI);
        mDataManager.setDeviceId(IMEI);
        // 初始化推送
        ALiNotificationManager.getInstance().init(application);
        ALiPushManager.getInstance().init(application).initPush();
        // 初始化bugly
        BuglyManager.getInstance().init(application);
        // 初始化amap
        AMapUtilCoreApi.setCollectInfoEnable(true);
        // The location SDK's privacy consent and display flags are set before its manager is
        // initialised two lines down.
        AMapLocationClient.updatePrivacyAgree(GuideActivity.this, true);
        AMapLocationClient.updatePrivacyShow(GuideActivity.this, true, true);
        AMapLocationManager.getInstance().init(application);
        // Last step, after every service has been started; it is the same call the
        // already-consented branch of initView makes.
        mSplashController.setFirstInstall();
    }

    private void notAgreeOnce() {
        // Second and last prompt with the same three buttons as the first dialog; declining here
        // closes the guide instead of asking a third time.
        new DisclaimerAgainDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setContent(getString(R.string.common_disclaimer_content_again))
                .setCancelable(false)
                .setListener(new DisclaimerAgainDialog.OnListener() {
                    @Override
                    public void onClick(BaseDialog dialog, int id) {
                        switch (id) {
                            case R.id.cancel_tv: {
                                notAgreeAgain();
                                break;
                            }
                            case R.id.agree_tv: {
                                agree();
                                break;
                            }
                            case R.id.content_tv: {
                                OpenApplicationManager.getInstance().openApp(new ModuleBean("隐私政策", "https://m.school.example/site/material/blankdetail?id=54", true));
                                break;
                            }
                        }
                    }
                }).show();
    }

    private void notAgreeAgain() {
        // Leaves without storing consent or starting any service, so initView shows the disclaimer
        // again whenever this screen is next opened.
        goFinish();
    }

    private void goFinish() {
        finish();
    }

    /**
     * Builds four shortcuts but publishes three. Each intent array starts with HomeActivity and
     * ends with the target screen, so a tapped shortcut opens the target with the home screen
     * beneath it in the back stack.
     */
    private void initDynamicShortcut() {
        if (mShortcutManager == null) {
            mShortcutManager = getSystemService(ShortcutManager.class);
        }

        // 点击动态shortcut后，跳转到此Activity
        Intent shortcutToRouteTwoIntent2 = new Intent(this, HomeActivity.class);
        shortcutToRouteTwoIntent2.setAction(Intent.ACTION_MAIN);
        shortcutToRouteTwoIntent2.setAction(Intent.ACTION_VIEW);

        Intent shortcutToRouteOneIntent2 = new Intent(this, HomeActivity.class);
        shortcutToRouteOneIntent2.setAction(Intent.ACTION_MAIN);
        shortcutToRouteOneIntent2.setAction(Intent.ACTION_VIEW);
        Intent shortcutToRouteOneIntent4 = new Intent(this, HomeActivity.class);
        shortcutToRouteOneIntent4.setAction(Intent.ACTION_MAIN);
        shortcutToRouteOneIntent4.setAction(Intent.ACTION_VIEW);

        Intent shortcutToRouteOneIntent6 = new Intent(this, HomeActivity.class);
        shortcutToRouteOneIntent6.setAction(Intent.ACTION_MAIN);
        shortcutToRouteOneIntent6.setAction(Intent.ACTION_VIEW);

        Intent intentPayNow = new Intent(this, OpenPayCodeActivity.class);
        // The pay-code and user-code shortcuts target the same activity and differ only in this
        // CODE_TYPE extra value.
        intentPayNow.putExtra("CODE_TYPE", "CODE_TYPE_VALUE_PAY");
        intentPayNow.setAction(Intent.ACTION_VIEW);

        Intent quickScanIntent1 = new Intent(this, ScanTempActivity.class);
        quickScanIntent1.putExtra("SCAN_GUIDE_OPENED", true);
        quickScanIntent1.setAction(Intent.ACTION_VIEW);

        Intent intentShowNow = new Intent(this, OpenPayCodeActivity.class);
        intentShowNow.putExtra("CODE_TYPE", "CODE_TYPE_VALUE_USER");
        intentShowNow.setAction(Intent.ACTION_VIEW);

        Intent newsInfoIntent = new Intent(this, NewsWebActivity.class);
        newsInfoIntent.setAction(Intent.ACTION_VIEW);

        // The id is how the launcher tells shortcuts apart; changing it creates a separate
        // shortcut rather than updating this one.
        ShortcutInfo quickShortcut = new ShortcutInfo.Builder(this, "NuaaScanActivity")
                .setShortLabel("扫一扫")
                .setLongLabel("扫一扫")
                .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_scan))
                .setIntents(new Intent[]{
                        shortcutToRouteTwoIntent2, quickScanIntent1
                })
                .build();

        ShortcutInfo shortcutscanInfo = new ShortcutInfo.Builder(this, "NuaaPayCodeActivity")
                .setShortLabel("支付码")
                .setLongLabel("支付码")
                .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_pay_code))
                .setIntents(new Intent[]{
                        shortcutToRouteOneIntent2, intentPayNow
                })
                .build();

        // 身份码快捷方式只创建，不加入列表
        ShortcutInfo showScanCodeInfo = new ShortcutInfo.Builder(this, "NuaaUserCodeActivity")
                .setShortLabel("身份码")
                .setLongLabel("身份码")
                .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_jkm))
                .setIntents(new Intent[]{
                        shortcutToRouteOneIntent4, intentShowNow
                })
                .build();

        ShortcutInfo newsInfo = new ShortcutInfo.Builder(this, "NuaaNewsActivity")
                .setShortLabel("资讯")
                .setLongLabel("资讯")
                .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_message))
                .setIntents(new Intent[]{
                        shortcutToRouteOneIntent6, newsInfoIntent
                })
                .build();

        final List<ShortcutInfo> shortcutsList = new ArrayList<>();
        shortcutsList.add(quickShortcut);
        shortcutsList.add(shortcutscanInfo);

        shortcutsList.add(newsInfo);

        // Replaces the whole set of dynamic shortcuts on each visit, so this list must be
        // complete; any shortcut left out is removed.
        mShortcutManager.setDynamicShortcuts(shortcutsList);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean isSwipeEnable() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so these animations apply to the exit; the decline path and
        // setFirstInstallSuccess both close the screen through here.
        getActivity().overridePendingTransition(R.anim.search_in_window, R.anim.search_out_window);
    }

    @Override
    public void setFirstInstallSuccess() {
        // Home is started first and the guide then finished, so pressing back on the home screen
        // does not return here.
        startActivity(HomeActivity.class);
        finish();
    }
}
