/*
 * Hashes a password with SHA-256 and renders the 32 digest bytes as 64 lowercase hex characters. A
 * null password throws NullPointerException.
 */
package com.tortano.soter.model;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    /**
     * 支付密码的摘要（SHA-256，小写十六进制）
     */
    public static String calcPwdDigest(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x formats a negative byte as its unsigned two-digit form, so -1 gives "ff"
                // and 10 gives "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch signals a broken runtime
            // rather than bad input.
            throw new IllegalStateException(e);
        }
    }
}
