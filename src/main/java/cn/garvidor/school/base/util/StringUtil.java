/*
 * Sorts a string array in place in natural lexicographic order, doing nothing for null.
 */
package cn.garvidor.school.base.util;

import java.util.Arrays;

/**
 *    desc   : 字符串工具
 */
public final class StringUtil {

    private StringUtil() {}

    /** 按字典序原地排序（签名前对参数排序） */
    public static void sort(String[] array) {
        if (array != null) {
            Arrays.sort(array);
        }
    }
}
