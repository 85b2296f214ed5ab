/*
 * Builds a category-2, command-7 payload that holds the name in a fixed 32-byte field.
 */
package com.brabevex.sdk.command;

import android.text.TextUtils;

import java.util.Arrays;

public class SetAdminNameCommand extends LockMessage {
    public SetAdminNameCommand(String name) {
        setCategory((byte)2);
        setCommand((byte)7);

        byte[] message = new byte[32];
        // Unused bytes stay 48, so a null or empty name sends 32 of them.
        Arrays.fill(message, (byte)48);

        if(!TextUtils.isEmpty(name) && name.getBytes().length > 0) {
            // Names of 32 bytes or more are cut to their first 32 bytes.
            if (name.getBytes().length < 32)
                System.arraycopy(name.getBytes(), 0, message, 0, name.getBytes().length);
            else
                System.arraycopy(name.getBytes(), 0, message, 0, 32);
        }
        setPayload(message);
    }
}
