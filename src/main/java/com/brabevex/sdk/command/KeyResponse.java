/*
 * Copies a parsed message and, when its status byte is 0x00, extracts the 16 key bytes that follow
 * it.
 */
package com.brabevex.sdk.command;

public class KeyResponse extends LockMessage {

    private boolean hasKey;

    private byte[] key;

    public KeyResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());

        if (getData()[0] == 0x00) {
            hasKey = true;

            key = new byte[16];
            // Needs at least 17 data bytes, or arraycopy throws; getKey returns null when the
            // status is nonzero.
            System.arraycopy(msg.getData(), 1, key, 0, 16);
        }
        else {
            hasKey = false;
        }
    }

    public boolean isSuccess() {
        return hasKey;
    }

    public byte[] getKey() {
        return key;
    }
}
