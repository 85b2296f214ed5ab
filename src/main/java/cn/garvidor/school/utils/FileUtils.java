/*
 * Reads a whole file or asset into memory, returning Base64 text for a file and UTF-8 text for an
 * asset. Both paths share readAll and turn any IOException into a logged error and an empty
 * string, so callers cannot tell a failure from empty content.
 */
package cn.garvidor.school.utils;

import android.util.Base64;

import cn.garvidor.school.helper.ActivityStackManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public final class FileUtils {

    private FileUtils() {}

    /**
     * 文件内容的 Base64（不带 data: 前缀、不换行），读取失败时为 ""
     */
    public static String fileToBase64(File file) {
        if (file == null) {
            return "";
        }
        // try-with-resources closes the stream whether encoding succeeds or the read throws.
        try (InputStream in = new FileInputStream(file)) {
            return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } catch (IOException e) {
            L.e("FileUtils", "fileToBase64 " + e);
            return "";
        }
    }

    /**
     * 读取 assets 中的文本文件（UTF-8），不存在时为 ""
     */
    public static String getFromAssets(String fileName) {
        // The asset manager comes from the Application held by ActivityStackManager, so that
        // application must be available before the first call.
        try (InputStream in = ActivityStackManager.getInstance().getApplication().getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            L.e("FileUtils", "getFromAssets " + e);
            return "";
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1. For example, a 20,000-byte input
     * typically arrives as reads of 8192, 8192 and 3616 bytes.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
