/*
 * Sends one caller-chosen byte as payload under category 0x04, command 0x06; length 9 or 10 by
 * mode.
 */
package com.brabevex.sdk.command;

public class SetByteFlagCommand extends LockMessage {

    public SetByteFlagCommand(byte value) {
        setCategory((byte) 0x04);
        setCommand((byte) 0x06);

        byte[] bytes = {value};

        setPayload(bytes);
    }
}
