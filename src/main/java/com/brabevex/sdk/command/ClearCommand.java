/*
 * Builds a category-2, command-10 message with a null payload.
 */
package com.brabevex.sdk.command;

public class ClearCommand extends LockMessage {
    public ClearCommand() {
        setCategory((byte)2);
        setCommand((byte)10);
        setPayload(null);
    }
}
