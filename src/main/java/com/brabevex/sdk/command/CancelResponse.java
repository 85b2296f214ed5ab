/*
 * Copies the header and data of a received message. Status byte 0 means success and 20 means
 * cancelled.
 */
package com.brabevex.sdk.command;

public class CancelResponse extends LockMessage {
    public CancelResponse(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
    }

    public boolean isSuccess() {
        return getData()[0] == 0;
    }

    /**
     * Both checks need data of at least one byte.
     */
    public boolean isCancelled() {
        return getData()[0] == 20;
    }
}
