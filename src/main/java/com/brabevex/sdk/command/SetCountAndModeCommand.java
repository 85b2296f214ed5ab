/*
 * Builds a 3-byte payload, count as two bytes and then the mode byte, under category 0x04, command
 * 0x08.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class SetCountAndModeCommand  extends LockMessage {

    public SetCountAndModeCommand(int count, byte mode) {
        setCategory((byte) 0x04);
        setCommand((byte) 0x08);

        byte[] bytes = new byte[3];

        byte[] data = ByteUtil.getByteArrayOfInt2(count);
        System.arraycopy(data, 0, bytes, 0, data.length);

        bytes[2] = mode;

        setPayload(bytes);
    }
}
