/*
 * Builds a category 0x04, command 0x0C request whose payload layout depends on the protocol mode
 * read at construction: a fixed 19-byte record in encrypted mode, or uid, id length and id bytes
 * in plain mode.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class AddUserCommand extends LockMessage {

    public AddUserCommand(int uid, byte[] id, long startTime, long endTime,byte masterKey) {
        setCategory((byte) 0x04);
        setCommand((byte) 0x0C);

        byte[] bytes;

        // Encrypted offsets: 0-1 uid, 2-9 id slot prefilled with 0xFF, 10-13 start, 14-17 end, 18
        // key byte; total length 9 + 19 = 28.
        if (isEncrypted()) {
            bytes = new byte[16+3];

            byte[] data = ByteUtil.getByteArrayOfInt2(uid);
            System.arraycopy(data, 0, bytes, 0, 2);

            for (int index = 0; index < 8; ++index) {
                bytes[2 + index] = (byte) 0xFF;
            }
            System.arraycopy(id, 0, bytes, 2, id.length);

            byte[] time;
            // Zero means an open time and is sent as four 0xFF bytes; other values are
            // milliseconds cut to seconds, e.g. 1,500,000 becomes 1500.
            if (startTime == 0) {
                time = new byte[] {-1, -1, -1, -1};
            }
            else {
                time = ByteUtil.getByteArrayOfInt((int) (startTime / 1000));
            }
            System.arraycopy(time, 0, bytes, 10, time.length);

            if (endTime == 0) {
                time = new byte[] {-1, -1, -1, -1};
            }
            else {
                time = ByteUtil.getByteArrayOfInt((int) (endTime / 1000));
            }
            System.arraycopy(time, 0, bytes, 14, time.length);

            // The key byte falls back to 0xFF when it is zero or when both times are open.
            if(masterKey==0||(startTime==0&&endTime==0)) {
                bytes[18]=(byte) 0xff;
            }else {
                bytes[18] = masterKey;
            }

        }
        else {
            // Example: a 4-byte id gives a 7-byte payload and a total length of 15.
            bytes = new byte[3 + id.length];

            byte[] data = ByteUtil.getByteArrayOfInt2(uid);
            System.arraycopy(data, 0, bytes, 0, 2);

            bytes[2] = (byte) id.length;
            System.arraycopy(id, 0, bytes, 3, id.length);
        }

        setPayload(bytes);
    }
}
