/*
 * Header-only request, category 0xF0, command 0x02; length 8 in plain mode or 9 in encrypted mode.
 */
package com.brabevex.sdk.command;

public class ReadInfoCommand extends LockMessage {

    public ReadInfoCommand() {
        setCategory((byte) 0xF0);
        setCommand((byte) 0x02);
        setPayload(null);
    }
}
