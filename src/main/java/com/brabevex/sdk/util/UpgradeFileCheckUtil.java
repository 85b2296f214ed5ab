/*
 * Hashes the first len bytes; len beyond the array throws. The int cast keeps all 32 bits, so
 * values from 0x80000000 up come out negative.
 */
package com.brabevex.sdk.util;

import java.util.zip.CRC32;

public class UpgradeFileCheckUtil {

    /**
     * 升级文件前 len 字节的 CRC32
     */
    public static int getCRCInt(byte[] data, int len) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, len);
        return (int) crc.getValue();
    }
}
