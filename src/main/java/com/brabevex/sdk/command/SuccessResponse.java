/*
 * Copies a parsed message and caches whether its status byte is 0x00, returned by isSuccess; null
 * data throws in the constructor.
 */
package com.brabevex.sdk.command;

public class SuccessResponse extends LockMessage {

    private boolean success;

    public SuccessResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());

        if (getData()[0] == 0x00) {
            success = true;
        }
        else {
            success = false;
        }
    }

    public boolean isSuccess() {
        return success;
    }
}
