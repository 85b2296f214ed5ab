/*
 * Settings screen: on every onStart it reads the stored cookie to show or hide logout, asks the
 * server for update info and tints the top bar. Clicks go to about, feedback, safety, Bluetooth
 * test, update log and a web page, or start logout or the update flow. The update path runs
 * getUpdateInfo, which fills haveNewVersion, updateUrl and updateContent, then showUpdate's popup.
 * On download it checks storage permission, then downApk picks by network type and getApk hands
 * the URL to DownManager. Logout calls the SSO logout URL, clears local user config, opens the
 * login page and finishes.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.NetworkUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.PermissionsChecker;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowMassageWindow;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowUpdateNewWindow;
import cn.com.solmerel.bicedu.nuaa.ui.mine.down.DownManager;
import cn.com.solmerel.bicedu.nuaa.ui.test.ble.BleTestActivity;
import cn.com.solmerel.bicedu.nuaa.ui.web.xin.XinUtils;
import cn.com.solmerel.bicedu.nuaa.ui.welcome.bean.UpdateBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_setup)
public class MineSetupActivity extends BaseActivity {
    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.view_top_bar_root_ll)
    LinearLayout topLL;
    @ViewInject(R.id.activity_mine_setup_logout_tv)
    private TextView logoutTV;
    @ViewInject(R.id.activity_mine_setup_update_new_iv)
    private ImageView isNewIV;

    /**
     * Popup for the no-network message on logout; created on first need and then reused.
     */
    private ShowMassageWindow showMassageWindow;
    /**
     * Built only when showUpdate is called with lessThenMin set to true.
     */
    private ShowMassageWindow showUpdateWindow;
    /**
     * Update popup with the download action; created once, then reused on later calls.
     */
    private ShowUpdateNewWindow showUpdateCompelledWindow;
    /**
     * An empty value means no stored login, which hides the logout button.
     */
    private String userCookie = "";
    /**
     * Set in onStart and used by the HTTP callbacks, the popups and the dialog.
     */
    private MineSetupActivity mActivity;

    private String updateUrl = "";//更新apk链接
    private String updateContent = "";//更新信息
    /**
     * Until a getUpdateInfo response arrives, a check-update tap sees the previous value, or false
     * before the first response.
     */
    private boolean haveNewVersion = false;//是否有新版本

    @Override
    public void onStartInit() {
        titleTV.setText("设置");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the logout button state is re-read
        // from the stored cookie after returning from other screens.
        userCookie = SPUtils.getUserInfo(this, "Cookie", "").toString();
        // Must be set before getUpdateInfo below, whose callbacks use it.
        mActivity = this;
        if (TextUtils.isEmpty(userCookie)) {
            logoutTV.setVisibility(View.GONE);
        } else {
            logoutTV.setVisibility(View.VISIBLE);
        }

        // Sends a fresh update request on every onStart.
        getUpdateInfo();

        topLL.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void destroy() {
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_mine_setup_feedback_ll, R.id.activity_mine_setup_safe_ll,
            R.id.activity_mine_setup_about_ll, R.id.activity_mine_setup_logout_tv, R.id.activity_mine_setup_update_ll,
            R.id.activity_mine_setup_test1, R.id.activity_mine_setup_test2, R.id.activity_mine_setup_update_log_ll})
    private void onSetupClick(View v) {
        switch (v.getId()) {
            //标题栏返回按钮
            case R.id.view_top_bar_back_iv:
                // Result code 10 is handed back to the activity that started this one.
                setResult(10);
                finish();
                break;
            //关于
            case R.id.activity_mine_setup_about_ll:
                startActivity(new Intent(this, MineSetupAboutActivity.class));
                break;
            //退出登录
            case R.id.activity_mine_setup_logout_tv:
                logout();
                break;
            //检查更新
            case R.id.activity_mine_setup_update_ll:
                // Relies on the flag from the latest getUpdateInfo response; false selects the
                // download popup in showUpdate.
                if (haveNewVersion) {
                    showUpdate(false, updateUrl);
                } else {
                    ToastUtils.showToast("当前已是最新版本!");
                }
                break;
            //问题反馈
            case R.id.activity_mine_setup_feedback_ll:
                startActivity(new Intent(this, MineSetupFeedBackActivity.class));
                break;
            //安全
            case R.id.activity_mine_setup_safe_ll:
                Intent intent = new Intent();
                intent.setClass(this, MineSetupSafeActivity.class);
                startActivity(intent);
                break;
            //测试蓝牙
            case R.id.activity_mine_setup_test1:
                startActivity(new Intent(this, BleTestActivity.class));
                break;
            //测试网费
            case R.id.activity_mine_setup_test2:
                // The address goes through XinUtils.getAllUrl, then opens with title "网费", both
                // flags false and no menus.
                OpenWebUtil.getInstance(this).openWebView(XinUtils.getAllUrl("https://card.campus.example/netele/fwzx/payNet"), "网费", false, false, null);
                break;
            case R.id.activity_mine_setup_update_log_ll:
                // No break, so it runs into the empty default, which does nothing more.
                startActivity(new Intent(this, MineUpdateLogActivity.class));

            default:
        }
    }

        private void getUpdateInfo() {
            // GET with no parameters; success updates the three update fields and the new-version
            // marker, failure clears the flag.
            HTTP.getInstance().GET("https://m.campus.example/campusapp/wap/install-stat/stat", null, null, null, new CallBack() {
                @Override
                public void onSuccess(String result) {
                    UpdateBean bean = GsonUtils.getBean(result, UpdateBean.class);
                    if (bean != null) {
                        if (bean.getAndroidBean() != null) {
                            // Compares version codes: installed 12 against server 13 stores the
                            // download URL and content and shows the marker; 13 against 13 hides
                            // it.
                            if (SysUtils.getVersionCode(mActivity) < bean.getAndroidBean().getVersionCode()) {//升级
                                updateUrl = bean.getAndroidBean().getDownload();
                                updateContent = bean.getAndroidBean().getContent();
                                haveNewVersion = true;
                                isNewIV.setVisibility(View.VISIBLE);
                            } else {
                                isNewIV.setVisibility(View.INVISIBLE);
                                haveNewVersion = false;
                            }
                        } else {
                            // A response without an Android entry counts as no update.
                            haveNewVersion = false;
                            isNewIV.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // An unparseable response, where GsonUtils gives null, also counts as no
                        // update.
                        haveNewVersion = false;
                        isNewIV.setVisibility(View.INVISIBLE);
                    }

                }

                @Override
                public void onFail(String error) {
                    // Failure clears the flag and shows a toast; the marker keeps its previous
                    // visibility.
                    haveNewVersion = false;
                    ToastUtils.showToast("获取升级信息失败!");
                }
            });

        }

    /**
     * 提示更新信息
     */
    private void showUpdate(boolean lessThenMin, String updateUrl) {
        if (lessThenMin) {
            if (showUpdateWindow == null) {
                showUpdateWindow = new ShowMassageWindow(this, "");
            } else {
                if (!showUpdateWindow.isShowing()) {
                    showUpdateWindow.showPopupWindow();
                }
            }
        } else {
            if (showUpdateCompelledWindow == null) {
                // The popup is built with updateContent as it is at this moment, and later calls
                // reuse that same popup.
                showUpdateCompelledWindow = new ShowUpdateNewWindow(this, updateContent);
                showUpdateCompelledWindow.getResult(new ShowUpdateNewWindow.OnClickResult() {
                    @Override
                    public void onResult(int position, boolean isSuccess) {
                        switch (position) {
                            // Position 1 is the download choice; other positions do nothing.
                            case 1://下载
                                // GRANTED starts the download and DENIED only shows a toast. A
                                // later grant through onRequestPermissionsResult with the storage
                                // request code also calls downApk.
                                int permissionCheckStorage = PermissionsChecker.checkStorage(mActivity, null);
                                switch (permissionCheckStorage) {
                                    case PermissionChecker.PERMISSION_GRANTED:
                                        downApk();
                                        break;
                                    case PermissionChecker.PERMISSION_DENIED:
                                        ToastUtils.showToast("请到设置界面打开内存卡读写权限再进行升级!");
                                        break;
                                    default:
                                }
                                break;
                            default:
                        }
                    }
                });
                showUpdateCompelledWindow.showPopupWindow();
            } else if (!showUpdateCompelledWindow.isShowing()) {
                showUpdateCompelledWindow.showPopupWindow();
            }
        }
    }

    /**
     * 根据网络状态进行下载
     */
    private void downApk() {
        // -1 means no connection and shows a toast, 0 downloads at once, and 1 asks first through
        // the non-WiFi dialog; other values do nothing.
        int whichConnected = NetworkUtils.whichConnected(mActivity);
        switch (whichConnected) {
            case -1:
                ToastUtils.showToast("当前无网络连接,无法进行升级,请检查网络!");
                break;
            case 0:
                getApk();
                break;
            case 1:
                createDialog();
                break;
            default:
        }
    }

    /**
     * 下载apk
     */
    private void getApk() {
        // A non-empty URL must end in ".apk": "x/app.zip" gives the error toast, while "x/app.apk"
        // goes to DownManager. A blank URL passes this check and is passed on trimmed to an empty
        // string.
        if (!updateUrl.trim().isEmpty() && !updateUrl.trim().endsWith(".apk")) {
            ToastUtils.showToast("下载地址出错!");
        } else {
            DownManager.getInstance().DownAPK(updateUrl.trim());
        }
    }

    /**
     * 弹出提示对话框
     */
    private void createDialog() {
        //1.创建AlertDialog对象
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("当前为非WiFi网络,是否继续下载?").setNeutralButton("取消", new DialogInterface.OnClickListener() {
            // Cancel adds nothing; AlertDialog buttons dismiss the dialog by default.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("直接下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The user accepted a download over a non-WiFi network.
                getApk();
            }
        }).create();

        // Must come before the lookups below, because the dialog's message view and buttons exist
        // only once it has been shown.
        alertDialog.show();//对话框显示
        TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
        message.setTextSize(16f);
        message.setTextColor(Color.parseColor("#4E4E4E"));
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(12f);
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#8C8C8C"));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16f);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1DA6DD"));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(16f);
        try { //解析mAlert字段
            // Reads the private mAlert controller and its mTitleView by reflection to restyle the
            // title. If a field is missing or inaccessible, the exception is caught and printed
            // and the title keeps its default style.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            //获得mAlert变量的值
            Object mAlertController = mAlert.get(alertDialog);
            //获取mAlert对象中的mTitleView字段
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            //设置标题样式
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            // Guards against a dialog whose title view was not set.
            if (mTitleView != null) {
                mTitleView.setTextSize(16);
                mTitleView.setTextColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logout() {
        // Capacity 1 fits the single "sid" parameter.
        final Map<String, String> m = new HashMap<>(1);
        // Without a network no request is sent; the same message popup is shown each time.
        if (!NetworkUtils.isConnected(mActivity)) {//无网
            if (showMassageWindow == null) {
                showMassageWindow = new ShowMassageWindow(mActivity, "当前无网络连接，请检查网络！");
            }
            showMassageWindow.showPopupWindow();
        } else {//有网络
            // The device ID is sent as "sid".
            m.put("sid", SysUtils.getDeviceID(mActivity));
            HTTP.getInstance().GET("https://m.campus.example/a_campus/api/sso/logout", null, m, null, new CallBack() {
                @Override
                public void onSuccess(String result) {
                    ToastUtils.showToast("已退出登录");
                    // Clears the locally stored user data and hides logout. It then opens the
                    // login page and closes this screen.
                    SysUtils.clearUserConfig(mActivity);
                    logoutTV.setVisibility(View.GONE);
                    OpenWebUtil.getInstance(mActivity).openWebView("https://m.campus.example/a_campus/api/sso/index", "登录", true, false, null);
                    mActivity.finish();
                }

                @Override
                public void onFail(String error) {
                    // On failure only a toast appears; stored login data stays as it was.
                    ToastUtils.showToast("退出登录失败");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionsChecker.PERMISSION_REQUEST_CODE_STORAGE:
                // The length check comes first because grantResults can be empty, for example when
                // the permission request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downApk();
                } else {
                    ToastUtils.showToast("请到设置界面打开内存卡读写权限再进行升级!");
                }
                break;
            default:
        }
    }
}
