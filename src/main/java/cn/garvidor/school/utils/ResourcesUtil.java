/*
 * Resolves strings and colors against the Application obtained from ActivityStackManager. It works
 * without an Activity, but uses the application's configuration rather than any Activity theme.
 */
package cn.garvidor.school.utils;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.garvidor.school.helper.ActivityStackManager;

/**
 * 在没有 Context 的地方读取资源（使用 Application）
 */
public final class ResourcesUtil {

    private ResourcesUtil() {}

    public static String getString(@StringRes int id) {
        return ActivityStackManager.getInstance().getApplication().getString(id);
    }

    public static int getColor(@ColorRes int id) {
        // ContextCompat chooses the right color lookup for the running platform version.
        return ContextCompat.getColor(ActivityStackManager.getInstance().getApplication(), id);
    }
}
