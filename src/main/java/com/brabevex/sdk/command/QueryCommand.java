/*
 * Header-only request, category 0xF0, command 0xF4; length 8 in plain mode or 9 in encrypted mode.
 */
package com.brabevex.sdk.command;

public class QueryCommand extends LockMessage {

    public QueryCommand() {
        setCategory((byte) 0xF0);
        setCommand((byte) 0xF4);
        setPayload(null);
    }
}
