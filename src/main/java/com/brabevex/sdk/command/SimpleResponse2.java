/*
 * Copies the header and data of a received message, and reports success when data byte 0 is 0.
 */
package com.brabevex.sdk.command;

public class SimpleResponse2 extends LockMessage {
    public SimpleResponse2(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
    }

    public boolean isSuccess() {
        return getData()[0] == 0;
    }
}
