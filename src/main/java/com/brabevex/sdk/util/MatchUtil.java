/*
 * matches tests the whole string, and the length is not checked, so "ABC" passes.
 */
package com.brabevex.sdk.util;

public class MatchUtil {

    /**
     * 非空且只含十六进制数字
     */
    public static boolean isHexStrValid(String str) {
        return str != null && str.matches("[0-9a-fA-F]+");
    }
}
