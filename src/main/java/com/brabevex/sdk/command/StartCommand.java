/*
 * Sends a one-byte payload of 0x01 under category 0x04, command 0x10.
 */
package com.brabevex.sdk.command;

public class StartCommand extends LockMessage {

    public StartCommand() {
        setCategory((byte) 0x04);
        setCommand((byte) 0x10);

        byte[] bytes = new byte[1];
        bytes[0] = 0x01;
        setPayload(bytes);
    }
}
