/*
 * Eagerly created singleton that returns the device model from Build.MODEL. It holds no state, so
 * all callers share the one instance.
 */
package cn.garvidor.school.utils;

import android.os.Build;

/**
 * 手机系统信息
 */
public final class OSUtils {

    private static final OSUtils INSTANCE = new OSUtils();

    private OSUtils() {}

    public static OSUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 手机型号
     */
    public String getPhoneModel() {
        return Build.MODEL;
    }
}
