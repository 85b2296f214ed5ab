// Stand-in for the app's native environment check (libJNIUtils): the same test, written in Java.
package cn.com.solmerel.bicedu.jni;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 运行环境检查：设备已 root（常见路径上有 su）或系统是测试签名（Build.TAGS 含 test-keys）时判为不安全。
 * {@link #getString(Context)} 只在两项都没发现时返回 "true"，否则返回 "false"。
 */
public class JNIUtils {

    static final String SAFE = "true";
    static final String NOT_SAFE = "false";

    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/su",
            "/system/bin/.ext/.su",
            "/system/bin/failsafe/su",
            "/system/sd/xbin/su",
            "/system/usr/we-need-root/su-backup",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su",
            "/vendor/bin/su",
    };

    private final String[] mSuPaths;

    public JNIUtils() {
        this(SU_PATHS);
    }

    /** 指定要查的 su 路径（测试用） */
    JNIUtils(String... suPaths) {
        mSuPaths = suPaths;
    }

    public String getString(Context context) {
        return isRooted() || isTestKeys() ? NOT_SAFE : SAFE;
    }

    private boolean isRooted() {
        for (String path : mSuPaths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }
}
