/*
 * Sends a 16-byte key as the payload of a category 0x02, command 0x0D request.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.LogUtil;

public class BleKeyCommand extends LockMessage {
    public BleKeyCommand(byte[] key) {
        setCategory((byte) 0x02);
        setCommand((byte) 0x0D);
        LogUtil.d("LockControllMessage", "bleKey length====" + key.length);
        byte[] bytes = new byte[16];
        // Only the first 16 bytes are copied; a shorter key makes arraycopy throw.
        System.arraycopy(key,0,bytes,0,16);
        setPayload(bytes);
    }
}
