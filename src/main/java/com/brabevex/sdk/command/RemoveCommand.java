/*
 * Header-only request, category 0x02, command 0xF2; length 8 in plain mode or 9 in encrypted mode.
 */
package com.brabevex.sdk.command;

public class RemoveCommand extends LockMessage {

    public RemoveCommand() {
        setCategory((byte) 0x02);
        setCommand((byte) 0xF2);
        setPayload(null);
    }
}
