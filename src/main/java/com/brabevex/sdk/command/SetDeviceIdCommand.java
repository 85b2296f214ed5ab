/*
 * Sends value as the bytes from ByteUtil.getByteArrayOfInt2 under category 0x04, command 0x05.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class SetDeviceIdCommand extends LockMessage {

    public SetDeviceIdCommand(int value) {
        setCategory((byte) 0x04);
        setCommand((byte) 0x05);

        byte[] bytes = ByteUtil.getByteArrayOfInt2(value);
        setPayload(bytes);
    }
}
