/*
 * Header-only request, category 0x04, command 0x11; length 8 in plain mode or 9 in encrypted mode.
 */
package com.brabevex.sdk.command;

public class ListCommand extends LockMessage {

    public ListCommand() {
        setCategory((byte) 0x04);
        setCommand((byte) 0x11);
        setPayload(null);
    }
}
