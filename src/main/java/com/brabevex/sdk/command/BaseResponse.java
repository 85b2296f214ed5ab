/*
 * Copies a parsed message's length, codes and data and records whether its status byte is 0x00.
 */
package com.brabevex.sdk.command;

public class BaseResponse extends LockMessage {

    private static final String TAG2 = "com.brabevex.sdk.c.a.bk";

    private boolean success;

    /**
     * The data array is shared with the source message, not copied.
     */
    public BaseResponse(LockMessage msg) {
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

}
