/*
 * Crash report screen. start launches it from the Application with the Throwable as an extra.
 * initData builds a multi-line text report of the device, screen, OS, app version, install times,
 * declared-permission states and the stack trace. It wraps the report in an UploadErrorBean with
 * the error type and a timestamp, then asks the presenter to upload it. Either outcome shows an
 * error hint whose click reopens HomeActivity. On network, server-error or timeout messages, the
 * report is also stored locally through mDataManager.
 */
package cn.garvidor.school.ui.real.view.safe;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.ui.real.bean.UploadErrorBean;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.utils.ResourcesUtil;
import cn.garvidor.school.widget.HintLayout;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @description 错误上传界面
 */
public final class UploadErrorActivity extends AbsActivity implements ISystemContract.IView, StatusAction {

    /** 时间格式化对象 */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * Returned from getHintLayout, so every showLayout call on this screen draws into it.
     */
    private HintLayout mHintLayout;

    /**
     * Built fresh in initData; each labelled line starts with a newline except the first.
     */
    private StringBuilder mErrorInfo;
    /**上传数据*/
    private UploadErrorBean mUploadErrorBean;
    /**
     * Assigned in addPresenters; initData calls uploadError on it, so that assignment must already
     * have run.
     */
    private ISystemContract.Presenter mSystemContract;
    /** 错误类型*/
    private String mErrorType = "unexpectedexit";

    public static void start(Application application, Throwable throwable) {

        // A null throwable launches nothing, so initData can assume the "other" extra exists
        // whenever start was used.
        if(throwable == null){
            return;
        }

        Intent intent = new Intent(application, UploadErrorActivity.class);
        intent.putExtra("other", throwable);
        // Required because the Application context has no activity task to launch into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addToPresenters(mSystemContract = new SystemContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_upload_error;
    }

    @Override
    protected void initView() {
        mHintLayout = findViewById(R.id.activity_upload_error_status_hint);
        // Shows the error hint at once with a click action that does nothing, so the screen has
        // content during the upload. The upload result replaces it with a hint that restarts the
        // app.
        showLayout(R.drawable.img_error, R.string.common_app_error,v->{

        });
    }

    @Override
    protected void initData() {

        mErrorInfo = new StringBuilder();

        // 获取手机厂商，例如：xiaomi
        mErrorInfo.append("设备品牌：\t").append(Build.BRAND);
        // 获取手机型号，部分机型会在后面拼接代号，例如：MI 8 SE
        mErrorInfo.append("\n设备型号：\t").append(Build.MODEL);
        // 获取设备类型
        mErrorInfo.append("\n设备类型：\t").append(isTablet() ? "平板" : "手机");

        // 获取屏幕信息
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        String drawable;
        // Bucket thresholds are strict. For example, 440 dpi is not above 480 but is above 320, so
        // it gives "xxhdpi", while exactly 320 falls through to "xhdpi".
        if (metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH) {
            drawable = "xxxhdpi";
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
            drawable = "xxhdpi";
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH) {
            drawable = "xhdpi";
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM) {
            drawable = "hdpi";
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_LOW) {
            drawable = "mdpi";
        } else {
            drawable = "ldpi";
        }
        mErrorInfo.append("\n屏幕宽高：\t").append(screenWidth).append(" x ").append(screenHeight);
        mErrorInfo.append("\n屏幕密度：\t").append(metrics.densityDpi);
        mErrorInfo.append("\n目标资源：\t").append(drawable);

        // 获取系统版本
        mErrorInfo.append("\n安卓版本：\t").append(Build.VERSION.RELEASE);
        mErrorInfo.append("\nSDK\t版本：\t").append(Build.VERSION.SDK_INT);
        // Index 0 is the device's most preferred ABI.
        mErrorInfo.append("\nCPU\t架构：\t").append(Build.SUPPORTED_ABIS[0]);

        // 获取应用版本
        mErrorInfo.append("\n应用版本：\t").append(AppConfig.getVersionName());
        mErrorInfo.append("\n版本代码：\t").append(AppConfig.getVersionCode());

        // If the package lookup fails, the install times and every permission line are skipped,
        // but the stack trace below is still appended.
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);

            // 首次安装时间
            mErrorInfo.append("\n首次安装：\t").append(DATE_FORMAT.format(new Date(packageInfo.firstInstallTime)))
                    .append("\n最近安装：\t").append(DATE_FORMAT.format(new Date(packageInfo.lastUpdateTime)))
                    .append("\n崩溃时间：\t").append(DATE_FORMAT.format(new Date()));

            // 获取存储权限
            List<String> permissionList = Arrays.asList(packageInfo.requestedPermissions);

            // A permission section appears only when the manifest requests that permission. For
            // storage, the group check runs first, so having both permissions reports "读、写" rather
            // than just one of them.
            if (permissionList.contains(Permission.READ_EXTERNAL_STORAGE) ||
                    permissionList.contains(Permission.WRITE_EXTERNAL_STORAGE)) {

                mErrorInfo.append("\n存储权限：\t");

                if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
                    mErrorInfo.append("读、写");
                } else if (XXPermissions.isGranted(this, Permission.READ_EXTERNAL_STORAGE)) {
                    mErrorInfo.append("读");
                } else if (XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                    mErrorInfo.append("写");
                } else {
                    mErrorInfo.append("未获得");
                }
            }

            // 获取定位权限
            if (permissionList.contains(Permission.ACCESS_FINE_LOCATION) ||
                    permissionList.contains(Permission.ACCESS_COARSE_LOCATION)) {

                mErrorInfo.append("\n定位权限：\t");

                // Fine location is checked first, so a device that grants both reports the precise
                // level.
                if (XXPermissions.isGranted(this, Permission.ACCESS_FINE_LOCATION)) {
                    mErrorInfo.append("精确");
                } else if (XXPermissions.isGranted(this, Permission.ACCESS_COARSE_LOCATION)) {
                    mErrorInfo.append("粗略");
                } else {
                    mErrorInfo.append("未获得");
                }
            }

            // 相机权限
            if (permissionList.contains(Permission.CAMERA)) {
                mErrorInfo.append("\n相机权限：\t");
                if (XXPermissions.isGranted(this, Permission.CAMERA)) {
                    mErrorInfo.append("已获得");
                } else {
                    mErrorInfo.append("未获得");
                }
            }

            // 录音权限
            if (permissionList.contains(Permission.RECORD_AUDIO)) {
                mErrorInfo.append("\n录音权限：\t");

                if (XXPermissions.isGranted(this, Permission.RECORD_AUDIO)) {
                    mErrorInfo.append("已获得");
                } else {
                    mErrorInfo.append("未获得");
                }
            }

            // 悬浮窗权限
            if (permissionList.contains(Permission.SYSTEM_ALERT_WINDOW)) {
                mErrorInfo.append("\n悬浮窗权限：\t");

                if (XXPermissions.isGranted(this, Permission.SYSTEM_ALERT_WINDOW)) {
                    mErrorInfo.append("已获得");
                } else {
                    mErrorInfo.append("未获得");
                }
            }

            // 安装权限
            if (permissionList.contains(Permission.REQUEST_INSTALL_PACKAGES)) {
                mErrorInfo.append("\n安装包权限：\t");

                if (XXPermissions.isGranted(this, Permission.REQUEST_INSTALL_PACKAGES)) {
                    mErrorInfo.append("已获得");
                } else {
                    mErrorInfo.append("未获得");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            L.e("UploadErrorActivity -- error -- >> \n"+e.toString());
        }
        // 错误信息
        mErrorInfo.append("\n代码定位：\n");
        // Reads back the Throwable that start stored under "other". printStackTrace writes the
        // full trace, including any causes, into the StringWriter as text.
        Throwable throwable = (Throwable) getSerializable("other");
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        mErrorInfo.append(stringWriter.toString());

        // This timestamp is taken when the bean is built, separately from the crash-time line
        // formatted above.
        mUploadErrorBean = new UploadErrorBean(mErrorInfo.toString(),mErrorType,System.currentTimeMillis());
        mSystemContract.uploadError(mUploadErrorBean, true);
    }


    @Override
    public  void uploadErrorSuccess(UploadErrorBean data) {
        // Logging only; the hint below replaces the placeholder from initView so that a click now
        // restarts the app.
        L.e("uploadError uploadErrorSuccess");
        // 显示错误上传结果
        showLayout(R.drawable.img_error, R.string.common_app_error,v->{
            restartApp();
        });
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        L.e("uploadError onError");
        // Exact string comparison against three resource messages; only these trigger local
        // saving, and any other error message discards the report.
        if (message.equals(ResourcesUtil.getString(R.string.common_network))
                || message.equals(ResourcesUtil.getString(R.string.http_server_error))
                || message.equals(ResourcesUtil.getString(R.string.http_server_out_time))){
            mDataManager.setErrorLog(mUploadErrorBean);
        }
        // 显示错误上传结果
        showLayout(R.drawable.img_error, R.string.common_app_error,v->{
            restartApp();
        });
    }

    /**
     * 重新启动
     */
    private void restartApp() {
        // Opens HomeActivity first, then closes this screen so that back navigation does not
        // return to the crash report.
        startActivity(HomeActivity.class);
        finish();
    }

    /**
     * 检测设备是否是平板
     *
     * @return boolean
     */
    public boolean isTablet() {
        // Masks out the size bits of screenLayout; LARGE and anything above it count as a tablet.
        // For example, a NORMAL screen is below LARGE and reports a phone.
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public HintLayout getHintLayout() {
        // Supplies the hint layout that the showLayout calls in initView, uploadErrorSuccess and
        // onError draw into.
        return mHintLayout;
    }
}
