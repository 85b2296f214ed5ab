/*
 * Copies a reply whose byte 0 is a status: 0 success, 3 pending, 4 waiting, 5 done. The value is
 * decoded by ByteUtil.getInt2 from offset 1, just after that status byte.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class StatusResponse3 extends LockMessage {
    public StatusResponse3(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
    }

    public boolean isSuccess() {
        return getData()[0] == 0;
    }

    public int getValue() {
        return ByteUtil.getInt2(getData(), 1);
    }

    public boolean isPending() {
        return getData()[0] == 3;
    }

    public boolean isWaiting() {
        return getData()[0] == 4;
    }

    public boolean isDone() {
        return getData()[0] == 5;
    }
}
