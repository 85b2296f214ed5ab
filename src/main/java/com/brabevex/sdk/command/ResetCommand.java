/*
 * Header-only request, category 0xF0, command 0x01; length 8 in plain mode or 9 in encrypted mode.
 */
package com.brabevex.sdk.command;

public class ResetCommand extends LockMessage {

    public ResetCommand() {
        setCategory((byte) 0xF0);
        setCommand((byte) 0x01);
        setPayload(null);
    }
}
