/*
 * Copies a parsed message and tests its status byte live: 0x00 for success, 0x05 for busy.
 */
package com.brabevex.sdk.command;

public class StatusResponse extends LockMessage {

    public StatusResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());
    }

    public boolean isSuccess() {
        return getData()[0] == 0x00;
    }

    /**
     * 判断锁是否忙状态
     */
    public boolean isBusy() {
        return getData()[0] == 0x05;
    }
}
