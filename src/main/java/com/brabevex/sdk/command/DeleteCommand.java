/*
 * Header-only request, category 0x02, command 0xF1; length 8 in plain mode or 9 in encrypted mode.
 */
package com.brabevex.sdk.command;

public class DeleteCommand extends LockMessage {

    public DeleteCommand() {
        setCategory((byte) 0x02);
        setCommand((byte) 0xF1);
        setPayload(null);
    }
}
