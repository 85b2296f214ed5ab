/*
 * Computes a 16-bit CRC bit by bit, most significant bit first, with no table. Shifts let stray
 * bits build up above bit 15 of the int; they never reach the low bits and the final mask drops
 * them. Empty input returns the start value 0xFFFF.
 */
package com.brabevex.sdk.util;

public class Crc16 {

    /**
     * CRC-16/CCITT（多项式 0x1021，初值 0xFFFF）
     */
    public static int calcCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
