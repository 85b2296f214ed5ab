/*
 * Copies the length, category, command and data from a received message into this type, and adds
 * no accessors.
 */
package com.brabevex.sdk.command;

public class CopyResponse extends LockMessage {
    public CopyResponse(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
    }
}
