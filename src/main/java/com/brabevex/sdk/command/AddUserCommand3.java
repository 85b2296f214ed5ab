/*
 * Builds category-4, command-3 add-user payloads from a String name. Both constructors write the
 * same layout: a role or attribute byte, the name length, the name, the start time in seconds (4
 * bytes) and a 4-byte end field. An unencrypted message then adds a two-byte zero suffix, and both
 * end with 0xff. The first constructor always starts now and never ends. The second takes explicit
 * times, and a time of zero means those same defaults.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.LockUserAttribute;
import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.util.ByteUtil;

import java.util.Calendar;

public class AddUserCommand3 extends LockMessage {
    public AddUserCommand3(LockUserRole role, String name) {
        setCategory((byte)4);
        setCommand((byte)3);

        // The length counts the encoded bytes of the name, the same bytes that are copied.
        int nameLength = name.getBytes().length;
        // Example: a 4-byte name gives 4 + 13 = 17 bytes unencrypted, or 4 + 11 = 15 encrypted.
        int messageLen = (isEncrypted() ? 11 : 13) + nameLength;

        byte[] message = new byte[messageLen];

        message[0] = (byte)role.getValue();
        // The length is one byte, so names over 255 bytes wrap around.
        message[1] = (byte)nameLength;

        System.arraycopy(name.getBytes(),0, message,2,nameLength);

        byte[] startTimeBytes;
        // The start time is the current clock in whole seconds, read when the command is built.
        startTimeBytes = ByteUtil.getByteArrayOfInt((int) (Calendar.getInstance().getTimeInMillis() / 1000));
        System.arraycopy(startTimeBytes,0, message,nameLength+2,startTimeBytes.length);

        byte[] endTimeBytes;
        // An all-0xff end field marks an open end. The second constructor writes the same bytes
        // when endTime is 0.
        endTimeBytes = new byte[] { (byte)0xff,
                (byte)0xff,
                (byte)0xff,
                (byte)0xff };
        System.arraycopy(endTimeBytes,0, message,nameLength+6, endTimeBytes.length);

        // Only the unencrypted layout has room for two bytes at nameLength+10. In the encrypted
        // layout that offset is the last byte, so a 4-byte name gives a 15-byte message whose
        // index 14 gets 0xff.
        if (!isEncrypted()) {
            byte[] suffixbytes = ByteUtil.getByteArrayOfInt2(0);
            System.arraycopy(suffixbytes, 0, message, nameLength+10, suffixbytes.length);
        }
        message[messageLen - 1] = (byte)0xff;

        setPayload(message);
    }

    public AddUserCommand3(LockUserAttribute attribute, long startTime, long endTime, String name) {
        setCategory((byte)4);
        setCommand((byte)3);

        int nameLength = name.getBytes().length;
        int messageLen = (isEncrypted() ? 11 : 13) + nameLength;

        byte[] message = new byte[messageLen];

        message[0] = (byte)attribute.getValue();
        message[1] = (byte)nameLength;

        System.arraycopy(name.getBytes(),0, message,2,nameLength);

        byte[] startTimeBytes;
        // A startTime of 0 means now. Any other value is in milliseconds and is cut to whole
        // seconds, so 90,500 becomes 90.
        if ( startTime == 0 ) {
            startTimeBytes = ByteUtil.getByteArrayOfInt((int) (Calendar.getInstance().getTimeInMillis() / 1000));
        } else {
            startTimeBytes = ByteUtil.getByteArrayOfInt((int)(startTime / 1000));
        }
        System.arraycopy(startTimeBytes,0, message,nameLength+2,startTimeBytes.length);

        byte[] endTimeBytes;
        // An endTime of 0 gives the same all-0xff open end as the first constructor.
        if (endTime == 0) {
            endTimeBytes = new byte[] { (byte)0xff,
                    (byte)0xff,
                    (byte)0xff,
                    (byte)0xff };
        } else {
            endTimeBytes = ByteUtil.getByteArrayOfInt((int) (endTime / 1000));
        }
        System.arraycopy(endTimeBytes,0, message,nameLength+6,endTimeBytes.length);

        if (!isEncrypted()) {
            byte[] suffixbytes = ByteUtil.getByteArrayOfInt2(0);
            System.arraycopy(suffixbytes, 0, message, nameLength+10, suffixbytes.length);
        }
        message[messageLen - 1] = (byte)0xff;

        setPayload(message);
    }
}
