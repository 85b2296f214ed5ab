/*
 * Copies a reply whose byte 0 is a status: 0 success, 27 locked, 28 disabled. Its value is decoded
 * by ByteUtil.getInt2 starting at offset 1, right after that status byte.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class ResponseWithValue extends LockMessage {
    public ResponseWithValue(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
    }

    public boolean isSuccess() {
        return getData()[0] == 0;
    }

    public boolean isLocked() {
        return getData()[0] == 27;
    }

    public boolean isDisabled() {
        return getData()[0] == 28;
    }

    public int getValue() {
        return ByteUtil.getInt2(getData(), 1);
    }
}
