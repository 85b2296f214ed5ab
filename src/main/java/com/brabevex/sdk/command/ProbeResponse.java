/*
 * Copies a reply whose byte 0 is a status (0 success, 3 pending). Its value is decoded by
 * ByteUtil.getInt2 from offset 1, right after the status.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class ProbeResponse extends LockMessage {
    public ProbeResponse(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
    }

    public boolean isSuccess() {
        return getData()[0] == 0;
    }

    public int getValue() {
        // The value only makes sense when the data extends past the status byte.
        return ByteUtil.getInt2(getData(), 1);
    }

    public boolean isPending() {
        return getData()[0] == 3;
    }
}
