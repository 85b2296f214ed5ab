/*
 * Header-only request, category 0xF0, command 0x12; length 8 in plain mode or 9 in encrypted mode.
 */
package com.brabevex.sdk.command;

public class ClearRecordsCommand extends LockMessage {

    public ClearRecordsCommand() {
        setCategory((byte) 0xF0);
        setCommand((byte) 0x12);
        setPayload(null);
    }
}
