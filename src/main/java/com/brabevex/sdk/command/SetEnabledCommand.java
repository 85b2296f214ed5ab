/*
 * Sends 4 bytes under category 0xF0, command 0xF2: 0x80 in the first byte when enabled, otherwise
 * zero, and zeros after it.
 */
package com.brabevex.sdk.command;

public class SetEnabledCommand extends LockMessage {

    public SetEnabledCommand(boolean isEnabled) {
        setCategory((byte) 0xF0);
        setCommand((byte) 0xF2);

        byte[] bytes = new byte[4];
        if (isEnabled) {
            bytes[0] = (byte) 0x80;
        }
        else {
            bytes[0] = 0;
        }
        bytes[1] = 0;
        bytes[2] = 0;
        bytes[3] = 0;

        setPayload(bytes);
    }
}
