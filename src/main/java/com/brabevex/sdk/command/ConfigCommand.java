/*
 * Header-only request, category 0x02, command 0xF6; length 8 in plain mode or 9 in encrypted mode.
 */
package com.brabevex.sdk.command;

public class ConfigCommand extends LockMessage {

    public ConfigCommand() {
        setCategory((byte) 0x02);
        setCommand((byte) 0xF6);
        setPayload(null);
    }
}
