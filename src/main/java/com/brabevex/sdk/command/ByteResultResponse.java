/*
 * Copies the header and data of a received message. It reads data byte 0 as a signed status, where
 * 0 means success.
 */
package com.brabevex.sdk.command;

public class ByteResultResponse extends LockMessage {
    public ByteResultResponse(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
    }

    public boolean isSuccess() {
        return getData()[0] == 0;
    }

    public int getStatus() {
        // The byte is sign-extended, so 0xF1 returns -15.
        return getData()[0];
    }
}
