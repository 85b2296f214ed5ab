/*
 * Sends the low 8 bits of modeValue as one byte, e.g. 300 becomes 44, under category 0x02, command
 * 0x0C.
 */
package com.brabevex.sdk.command;

public class SetModeCommand extends LockMessage {

    public SetModeCommand(int modeValue) {
        setCategory((byte) 0x02);
        setCommand((byte) 0x0C);

        byte[] bytes = {(byte) modeValue};
        setPayload(bytes);
    }
}
