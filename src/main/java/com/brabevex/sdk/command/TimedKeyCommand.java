/*
 * Builds a category 0x04, command 0x0E request: key ID bytes from a hex string, type byte 0x04 at
 * offset 8, start and end seconds at 9 and 13, then a mode-dependent tail making 18 or 20 bytes.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

import java.util.Calendar;

public class TimedKeyCommand extends LockMessage {

    public TimedKeyCommand(String key, long startTime, long endTime) {
        setCategory((byte) 0x04);
        setCommand((byte) 0x0E);

        byte[] bytes = new byte[isEncrypted() ? 18 : 20];

        //data：key ID
        byte[] data = ByteUtil.hexStringToBytes(key);
        System.arraycopy(data, 0, bytes, 0, data.length);

        //data：type
        bytes[8] = (byte) 0x04;

        //start time
        if (startTime == 0) {
            // A zero start means now, unlike a zero end, which becomes four 0xFF bytes.
            startTime = Calendar.getInstance().getTimeInMillis();
        }
        byte[] time = ByteUtil.getByteArrayOfInt((int) (startTime / 1000));
        System.arraycopy(time, 0, bytes, 9, time.length);

        //end time
        if (endTime == 0) {
            time = new byte[] {-1, -1, -1, -1};
        }
        else {
            time = ByteUtil.getByteArrayOfInt((int) (endTime / 1000));
        }
        System.arraycopy(time, 0, bytes, 13, time.length);

        // Encrypted mode ends with 0xFF at 17; plain mode puts the bytes of
        // ByteUtil.getByteArrayOfInt2(0) at 17-18 and 0xFF at 19.
        if (isEncrypted()) {
            bytes[17] = (byte) 0xff;
        } else {
            time = ByteUtil.getByteArrayOfInt2(0);
            System.arraycopy(time, 0, bytes, 17, time.length);

            bytes[19] = (byte) 0xff;
        }

        setPayload(bytes);
    }
}
