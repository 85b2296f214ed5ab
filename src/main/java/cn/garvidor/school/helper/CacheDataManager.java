/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getTotalCacheSize sums getFolderSize over both and formats the
 * byte count with getFormatSize. clearAllCache runs deleteDir on both, which removes their
 * contents but keeps the directories themselves.
 */
package cn.garvidor.school.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 *    desc   : 应用缓存管理（内部和外部缓存目录）
 */
public final class CacheDataManager {

    private CacheDataManager() {}

    /** 获取缓存大小 */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /** 清除缓存 */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** 删除文件夹里的内容（文件夹本身保留） */
    private static boolean deleteDir(File dir) {
        // getExternalCacheDir can return null, which lands here.
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    File file = new File(dir, child);
                    if (file.isDirectory()) {
                        // Children are emptied first because File.delete fails on a non-empty
                        // directory. The first failing delete stops the walk and returns false,
                        // leaving later entries in place.
                        deleteDir(file);
                    }
                    if (!file.delete()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** 获取文件夹大小 */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        File[] list = file.listFiles();
        if (list == null) {
            // listFiles returns null for a plain file or an unreadable path, so a file passed
            // directly reports its own length and anything else counts as 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File temp : list) {
            // 如果下面还有文件
            if (temp.isDirectory()) {
                size += getFolderSize(temp);
            } else {
                size += temp.length();
            }
        }
        return size;
    }

    /** 格式化单位 */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Example: 1536 bytes gives 1.5 KB, printed as "1.50K"; anything under 1024 bytes prints
        // "0K"; 3145728 bytes prints "3.00M". Each unit is rounded half-up to two decimals.
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }
}
