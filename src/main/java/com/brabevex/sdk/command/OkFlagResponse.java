/*
 * Copies a parsed message and records whether its status byte, data[0], is 0x00.
 */
package com.brabevex.sdk.command;

public class OkFlagResponse extends LockMessage {

    private boolean success;

    public OkFlagResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());

        success = getData()[0] == 0x00;
    }
}
