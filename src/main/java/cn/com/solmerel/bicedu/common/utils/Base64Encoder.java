/*
 * Reads the file at the given path and returns its bytes as single-line Base64 through
 * FileUtils.fileToBase64.
 */
package cn.com.solmerel.bicedu.common.utils;

import java.io.File;

/**
 * 图片文件转 Base64
 */
public class Base64Encoder {

    /** 图片文件内容的 Base64（不换行）；读不到时为 "" */
    public static String GetImageStr(String imgFilePath) {
        return FileUtils.fileToBase64(new File(imgFilePath));
    }
}
