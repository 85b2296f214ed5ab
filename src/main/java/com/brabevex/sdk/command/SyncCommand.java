/*
 * Header-only request, category 0x02, command 0x04; length 8 in plain mode or 9 in encrypted mode.
 */
package com.brabevex.sdk.command;

public class SyncCommand extends LockMessage {

    public SyncCommand() {
        setCategory((byte) 0x02);
        setCommand((byte) 0x04);
        setPayload(null);
    }
}
