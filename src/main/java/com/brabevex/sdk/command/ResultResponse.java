/*
 * Copies a parsed message; isSuccess rereads the status byte on each call and throws if the data
 * is null.
 */
package com.brabevex.sdk.command;

public class ResultResponse extends LockMessage {

    public ResultResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());
    }

    /**
     * 是否成功
     *
     * @return true表示成功
     */
    public boolean isSuccess() {
        return getData()[0] == 0x00;
    }
}
