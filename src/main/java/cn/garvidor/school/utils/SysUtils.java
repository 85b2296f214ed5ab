/*
 * Looks up an installed package by name with no extra flags. NameNotFoundException becomes null,
 * so callers check for installation with a null test.
 */
package cn.garvidor.school.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public final class SysUtils {

    private SysUtils() {}

    /**
     * 已安装应用的包信息，未安装时为 null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
