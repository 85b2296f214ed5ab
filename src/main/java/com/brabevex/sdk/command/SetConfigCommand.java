/*
 * Sends value as the bytes from ByteUtil.getByteArrayOfInt2 under category 0x04, command 0x18.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class SetConfigCommand extends LockMessage {

    public SetConfigCommand(int value) {
        setCategory((byte) 0x04);
        setCommand((byte) 0x18);

        byte[] bytes = ByteUtil.getByteArrayOfInt2(value);
        setPayload(bytes);
    }
}
