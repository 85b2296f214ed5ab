/*
 * Builds a category-4, command-3 add-user payload for a user whose access has a set start and end
 * time. The bytes are laid out in this order: an attribute or role byte, the name length, the name
 * bytes, the start time in seconds (4 bytes) and the end time in seconds (4 bytes). Then come the
 * type, encoded with getByteArrayOfInt2, and a final 0xff.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.LockUserAttribute;
import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.util.ByteUtil;

public class AddTimedUserCommand extends LockMessage {
    public AddTimedUserCommand(byte[] nameBytes, long startTime, long endTime, int type ) {
        setCategory((byte)4);
        setCommand((byte)3);

        // The total length is the name plus 13 bytes. After the name come 4 bytes of start time
        // and 4 of end time, which leaves two bytes at nameLength+10 for the type before the
        // closing 0xff.
        int nameLength = nameBytes.length;
        int messageLen = nameLength + 13;

        byte[] message = new byte[messageLen];

        // When encrypted, type 1 picks the OneTime attribute and any other type picks TimeBased.
        // When unencrypted, the TimeBasedUser role is used whatever the type.
        if (isEncrypted()) {
            if (type == 1)
                message[0] = (byte)LockUserAttribute.OneTime.getValue();
            else
                message[0] = (byte)LockUserAttribute.TimeBased.getValue();
        } else {
            message[0] = (byte)LockUserRole.TimeBasedUser.getValue();
        }

        message[1] = (byte)nameLength;

        System.arraycopy(nameBytes,0, message,2,nameLength);

        byte[] startTimeBytes;
        // Millisecond times become whole seconds by integer division, so 90,500 ms is sent as 90.
        startTimeBytes = ByteUtil.getByteArrayOfInt((int) (startTime / 1000) );
        System.arraycopy(startTimeBytes,0, message,nameLength+2,startTimeBytes.length);

        byte[] endTimeBytes;
        endTimeBytes = ByteUtil.getByteArrayOfInt((int)(endTime / 1000));
        System.arraycopy(endTimeBytes,0, message,nameLength+6,endTimeBytes.length);

        byte[] suffixbytes = ByteUtil.getByteArrayOfInt2(type);
        System.arraycopy(suffixbytes, 0, message, nameLength+10, suffixbytes.length);
        message[messageLen - 1] = (byte)0xff;

        setPayload(message);
    }
}
