/*
 * Static helpers for build and device facts: the debug flag from BuildConfig, the version name and
 * code read from the installed package, and the device model and ANDROID_ID. The package lookup
 * goes through the Application held by ActivityStackManager. Until that Application is set, or if
 * the lookup fails, the BuildConfig version values are returned instead.
 */
package cn.garvidor.school.other;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.solmerel.bicedu.nuaa.BuildConfig;
import cn.garvidor.school.helper.ActivityStackManager;

/**
 *    desc   : App 配置：调试开关、版本（取自安装包信息）、设备信息
 */
public final class AppConfig {

    /** 系统版本号，例如 "14" */
    public static final String DEVICE_RELEASE = Build.VERSION.RELEASE;

    private AppConfig() {}

    /** 当前是否为调试模式 */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /** 当前应用的版本名 */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
    }

    /** 当前应用的版本码 */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Both a missing package info and a version code of 0 fall back to
        // BuildConfig.VERSION_CODE.
        return info != null && info.versionCode != 0 ? info.versionCode : BuildConfig.VERSION_CODE;
    }

    private static PackageInfo getPackageInfo() {
        Application application = ActivityStackManager.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 设备型号，例如 "Xiaomi M2012K11AC" */
    public static String getDeviceModel() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Avoids printing the maker twice, ignoring case: with manufacturer "Maker", model "Maker
        // X1" is returned as is, while model "X1" gives "Maker X1". An empty manufacturer returns
        // the bare model.
        if (TextUtils.isEmpty(Build.MANUFACTURER) || model.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())) {
            return model;
        }
        return Build.MANUFACTURER + " " + model;
    }

    /** 设备标识（ANDROID_ID）：只在用户同意隐私政策后读取 */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Application application) {
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
