/*
 * Copies a parsed message and caches whether its status byte is 0x00, read back by isSuccess.
 */
package com.brabevex.sdk.command;

public class ResultFlagResponse extends LockMessage {

    private boolean success;

    public ResultFlagResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());

        success = getData()[0] == 0x00;
    }

    public boolean isSuccess() {
        return success;
    }
}
