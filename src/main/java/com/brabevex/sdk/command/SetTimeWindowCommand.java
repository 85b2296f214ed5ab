/*
 * Builds a category-4, command-2 payload that sets a time window for the given id. The bytes are
 * the id, a fixed 3, the start in seconds (4 bytes), the end in seconds (4 bytes) and a trailer.
 * Encrypted messages are 11 bytes, with 0xff at index 10. Unencrypted ones are 13 bytes, with two
 * zero bytes at 10 and 11 and 0xff at 12.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

import java.util.Calendar;

public class SetTimeWindowCommand extends LockMessage {
    public SetTimeWindowCommand(byte id, long startTime, long endTime) {
        setCategory((byte)4);
        setCommand((byte)2);

        int messageLen = isEncrypted() ? 11 : 13;
        byte[] message = new byte[messageLen];

        message[0] = id;
        message[1] = (byte)3;
        byte[] startTimeBytes;
        // A zero start means now, and a zero end becomes all 0xff. Other times are milliseconds
        // cut to whole seconds.
        if ( startTime == 0 ) {
            startTimeBytes = ByteUtil.getByteArrayOfInt((int) (Calendar.getInstance().getTimeInMillis() / 1000));
        } else {
            startTimeBytes = ByteUtil.getByteArrayOfInt((int) (startTime / 1000));
        }
        System.arraycopy(startTimeBytes,0, message,2,startTimeBytes.length);

        byte[] endTimeBytes;
        if (endTime == 0) {
            endTimeBytes = new byte[] { (byte)0xff,
                    (byte)0xff,
                    (byte)0xff,
                    (byte)0xff };
        } else {
            endTimeBytes = ByteUtil.getByteArrayOfInt((int) (endTime / 1000));
        }
        System.arraycopy(endTimeBytes,0, message,6, endTimeBytes.length);

        if (isEncrypted()) {
            message[10] = (byte)0xff;
        } else {
            byte[] suffixbytes = ByteUtil.getByteArrayOfInt2(0);
            System.arraycopy(suffixbytes, 0, message, 10, suffixbytes.length);
            message[12] = (byte)0xff;
        }

        setPayload(message);
    }
}
