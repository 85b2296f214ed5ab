/*
 * Stores a device identifier string and a consent flag in one private SharedPreferences file
 * opened through the Application. Getters fall back to "" and false when nothing is saved. Setters
 * write asynchronously with apply, but a read right after a write in the same process still sees
 * the new value, because apply updates memory at once.
 */
package cn.garvidor.school.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garvidor.school.helper.ActivityStackManager;

/**
 * SharedPreferences 中的设备信息：设备标识，以及用户是否同意读取它
 */
public final class SpUtils {

    private static final String SP_NAME = "school_sp";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_ENABLE_IMEI = "enable_imei";

    private SpUtils() {}

    private static SharedPreferences getSp() {
        return ActivityStackManager.getInstance().getApplication()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getIMEI() {
        return getSp().getString(KEY_IMEI, "");
    }

    public static void setIMEI(String imei) {
        getSp().edit().putString(KEY_IMEI, imei).apply();
    }

    public static boolean isEnableIMEI() {
        return getSp().getBoolean(KEY_ENABLE_IMEI, false);
    }

    public static void setEnableIMEI(boolean enable) {
        getSp().edit().putBoolean(KEY_ENABLE_IMEI, enable).apply();
    }
}
