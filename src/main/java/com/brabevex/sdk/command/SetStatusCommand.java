/*
 * Sends the given status byte as the one-byte payload of a category-4, command-7 message.
 */
package com.brabevex.sdk.command;

public class SetStatusCommand extends LockMessage {
    public SetStatusCommand(byte status) {
       setCategory((byte)4);
       setCommand((byte)7);

       byte[] message = new byte[1];
       message[0] = status;
       setPayload(message);
    }
}
