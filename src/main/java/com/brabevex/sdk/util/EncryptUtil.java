/*
 * Offers an MD5 hex digest, hex conversion delegated to ByteUtil, and AES/ECB decryption. Every
 * exception becomes an empty string or null instead of being thrown.
 */
package com.brabevex.sdk.util;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    /**
     * 小写十六进制的 MD5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // ByteUtil emits uppercase, hence the lowercasing. Null text throws inside the try and
            // yields an empty string.
            return ByteUtil.bytesToHex(digest).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String bytes2HexString(byte[] bytes) {
        return ByteUtil.bytesToHex(bytes);
    }

    public static byte[] hexString2Bytes(String hex) {
        return ByteUtil.hexStringToBytes(hex);
    }

    /**
     * AES/ECB 解密；密钥取前 16 字节，不足补 0。失败返回 null。
     */
    public static byte[] decryptAES(byte[] data, byte[] key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            // Data that is not a whole number of 16-byte blocks, or whose last block carries bad
            // padding, throws here and yields null. A null key also ends up here as null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
