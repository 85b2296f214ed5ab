/*
 * Stores and reads values in two private SharedPreferences files. On write the typed setter is
 * chosen from the value's runtime class, and on read the getter is chosen from the default's
 * class. A key must therefore be read with a default of the type it was written with: an Integer
 * written as 3 and read with default "" goes to getString, which Android rejects with a
 * ClassCastException.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 两份本地配置：用户配置（登录信息、锁屏设置等，退出登录时整份清掉）和系统配置（主题色、首页缓存等）。
 * 值按类型存取：String、Boolean、Integer；读取时按默认值的类型取，没有时返回默认值。
 */
public class SPUtils {

    /** 用户配置文件名 */
    public static final String USER_INFO = "user_info";
    /** 系统配置文件名 */
    public static final String SYS_INFO = "sys_info";

    public static Object getUserInfo(Context context, String key, Object defaultValue) {
        return get(context, USER_INFO, key, defaultValue);
    }

    public static void setUserInfo(Context context, String key, Object value) {
        put(context, USER_INFO, key, value);
    }

    public static Object getSysInfo(Context context, String key, Object defaultValue) {
        return get(context, SYS_INFO, key, defaultValue);
    }

    public static void setSysInfo(Context context, String key, Object value) {
        put(context, SYS_INFO, key, value);
    }

    private static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type, such as Long 5L, is stored as its text "5"; a null value stores
            // null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but the next get sees the new value at once.
        editor.apply();
    }

    private static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // A Long or other non-Boolean, non-Integer default also ends here and comes back as a
        // String, so callers cast the result to String.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
