/*
 * Builds a 12-byte payload under category 0x04, command 0x1E: attribute byte, 2-byte count, start
 * and end seconds, and a uid byte.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.LockUserAttribute;
import com.brabevex.sdk.util.ByteUtil;

public class SetUserCommand extends LockMessage {

    public SetUserCommand(int attribute, int count, long from, long to, int uid) {
        setCategory((byte) 0x04);
        setCommand((byte) 0x1E);

        byte[] bytes = new byte[12];
        bytes[0] = (byte)attribute;
        byte[] countBytes = ByteUtil.getByteArrayOfInt2(count);
        System.arraycopy(countBytes, 0, bytes, 1, 2);

        //时间配置项
        byte[] fromBytes = {-1, -1, -1, -1};
        byte[] toBytes = {-1, -1, -1, -1};
        // Manager and Normal attributes keep both times as four 0xFF bytes; any other attribute
        // sends from and to in milliseconds cut to seconds.
        if (attribute == LockUserAttribute.Manager.getValue() ||
            attribute == LockUserAttribute.Normal.getValue()) {
            //生效永久
        }
        else {
            fromBytes = ByteUtil.getByteArrayOfInt((int) (from / 1000));
            toBytes = ByteUtil.getByteArrayOfInt((int) (to / 1000));
        }

        System.arraycopy(fromBytes, 0, bytes, 3, 4);
        System.arraycopy(toBytes, 0, bytes, 7, 4);

        // Only the low 8 bits of uid are kept, e.g. 258 becomes 2.
        bytes[11] = (byte)uid;

        setPayload(bytes);

    }
}
