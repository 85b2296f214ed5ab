/*
 * Hashes text to a lowercase hexadecimal MD5 digest of its UTF-8 bytes.
 */
package cn.garvidor.school.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public final class NuaaStringUtils {

    private NuaaStringUtils() {}

    /**
     * 字符串（UTF-8）的 MD5，32位小写十六进制
     */
    public static String getMd5String(String text) {
        try {
            // String.valueOf makes a null input hash the four characters "null" instead of
            // throwing.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes in the range 0..255. Two digits per byte
                // give 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the algorithms every Java platform must provide, so this branch is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
