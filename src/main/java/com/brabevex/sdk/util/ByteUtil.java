/*
 * Packs ints into little-endian byte arrays with shifts, unpacks them with masks and shifts, and
 * converts bytes to and from hex text. The date packer builds on the two-byte packer.
 */
package com.brabevex.sdk.util;

import java.util.Calendar;

/**
 * 字节与整数、十六进制串之间的转换。多字节整数一律低字节在前（小端）。
 */
public class ByteUtil {

    /**
     * Digit table indexed by nibble value, so bytesToHex always emits uppercase.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Null gives null. A trailing odd character is ignored, and a pair that is not hex throws
     * NumberFormatException. Example: "A1FF" gives {0xA1, 0xFF}.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign bits of a negative byte, so -1 (0xFF) gives
            // "FF", not a negative index.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Keeps only the low 16 bits, low byte first. Example: 0x1234 gives {0x34, 0x12}, and 0x12345
     * loses its top digit.
     */
    public static byte[] getByteArrayOfInt2(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /**
     * Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] getByteArrayOfInt(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] intToByteArray(int value) {
        return getByteArrayOfInt(value);
    }

    /**
     * Needs offset + 1 inside the array. The & 0xFF masks keep bytes unsigned, so {0xFF, 0x00}
     * reads as 255, not -1.
     */
    public static int getInt2(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
    }

    /**
     * The result is a signed int, so a top byte of 0x80 or more gives a negative value. Example:
     * {0x00, 0x00, 0x00, 0x80} reads as Integer.MIN_VALUE.
     */
    public static int getInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8)
                | ((bytes[offset + 2] & 0xFF) << 16) | ((bytes[offset + 3] & 0xFF) << 24);
    }

    /**
     * 日期时间：年(2) 月 日 时 分 秒 星期，共 8 字节。
     */
    public static byte[] getByteArrayOfDate(Calendar calendar) {
        byte[] year = getByteArrayOfInt2(calendar.get(Calendar.YEAR));
        // Calendar months count from 0, hence the + 1. DAY_OF_WEEK is sent unchanged, running from
        // 1 for Sunday to 7 for Saturday.
        return new byte[]{year[0], year[1],
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND),
                (byte) calendar.get(Calendar.DAY_OF_WEEK)};
    }
}
