/*
 * Sends the first 6 bytes of address as a category-4, command-21 payload. A shorter array makes
 * arraycopy throw.
 */
package com.brabevex.sdk.command;

public class SetMacAddressCommand extends LockMessage {
    public SetMacAddressCommand(byte[] address) {
        setCategory((byte)4);
        setCommand((byte)21);

        byte[] message = new byte[6];
        System.arraycopy(address, 0, message, 0, 6);

        setPayload(message);
    }
}
