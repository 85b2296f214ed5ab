/*
 * Removes every character outside letters, digits, spaces and a fixed punctuation set, trims the
 * result, and maps null to an empty string.
 */
package cn.com.solmerel.bicedu.common.utils;

/**
 * 字符串处理
 */
public class StringUtils {

    /**
     * 去掉特殊符号（引号、反斜杠、换行等会破坏手拼 JSON 的字符），只留文字、数字、空格和常用标点，并去掉首尾空白
     */
    public static String stringFilter(String str) {
        return str == null ? "" : str.replaceAll("[^\\p{L}\\p{N} ，。、？！,.?!：:；;（）()\\-]", "").trim();
    }
}
