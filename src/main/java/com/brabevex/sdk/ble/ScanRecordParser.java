/*
 * Walks the raw scan record once and stores each manufacturer-specific structure's payload by its
 * 16-bit company id. Later calls look up that map and never parse again.
 */
package com.brabevex.sdk.ble;

import android.util.SparseArray;

/**
 * 解析 BLE 广播包（长度-类型-数据 的 AD 结构）中的厂商数据
 */
class ScanRecordParser {

    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();

    static ScanRecordParser parse(byte[] scanRecord) {
        ScanRecordParser record = new ScanRecordParser();
        int index = 0;
        while (index < scanRecord.length) {
            // The length byte counts the type byte plus data; a zero length, or one running past
            // the array, stops parsing and keeps what was already found.
            int length = scanRecord[index++] & 0xFF;
            if (length == 0 || index + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[index] & 0xFF;
            if (type == TYPE_MANUFACTURER_SPECIFIC_DATA && length >= 3) {
                // The id is little-endian, e.g. bytes 0x34, 0x12 after the type give 0x1234.
                // length >= 3 guarantees both id bytes exist.
                int id = ((scanRecord[index + 2] & 0xFF) << 8) + (scanRecord[index + 1] & 0xFF);
                // The payload leaves out type and id, so length 7 yields 4 bytes and length 3
                // yields an empty array.
                byte[] data = new byte[length - 3];
                System.arraycopy(scanRecord, index + 3, data, 0, data.length);
                // A later structure with the same id replaces the earlier payload.
                record.manufacturerData.put(id, data);
            }
            index += length;
        }
        return record;
    }

    byte[] getManufacturerData(int manufacturerId) {
        // SparseArray returns null when no structure with that id was seen.
        return manufacturerData.get(manufacturerId);
    }

    static boolean is433Lock(int category) {
        // True only when the category equals DeviceNetworkType.RF433.
        return LockModelChecker.isBleOnlyModel(category);
    }
}
