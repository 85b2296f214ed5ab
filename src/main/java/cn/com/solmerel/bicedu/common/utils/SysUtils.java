/*
 * Groups static helpers for device identity, app version, window dimming and logging out. It also
 * holds one mutable counter that the whole app shares through a static field. The version lookups
 * use packageInfo, which gives null when the package is not found, so callers get 0 or an empty
 * string.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 设备、版本与用户配置
 */
public class SysUtils {

    /** 系统版本号，如 "14" */
    public static final String DEVICE_RELEASE = Build.VERSION.RELEASE;

    /** 计数，初值 5；改密码后重新登录时复位为 5 */
    public static int removeCount = 5;

    /**
     * 清空用户配置（Cookie、令牌、学工号、锁屏设置等），即退出登录
     */
    public static void clearUserConfig(Context context) {
        // Clearing the whole user file, on Android versions that report clear() to listeners,
        // makes BaseApplication's listener get a null key and switch daoConfig back to the default
        // database.
        context.getSharedPreferences(SPUtils.USER_INFO, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** 设备标识（ANDROID_ID） */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes "", so callers never receive null.
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 means the package information could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** 设置窗口透明度（弹窗时把界面调暗，关闭时恢复 1） */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 1 is fully opaque and 0 fully transparent; for example 0.5f dims the screen while a
        // popup is open.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
