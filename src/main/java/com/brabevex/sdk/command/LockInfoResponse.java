/*
 * Copies a received message and reads data byte 0 as a status that all the flag checks share: 0 is
 * success, 1 enabled, 16 set and -15 (byte 0xF1) locked out. Both text getters read from offset 1,
 * right after the status byte. Each returns an empty string when the data is null or too short.
 */
package com.brabevex.sdk.command;

public class LockInfoResponse extends LockMessage {
    public LockInfoResponse(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
    }

    public boolean isSuccess() {
        return getData()[0] == 0;
    }

    public boolean isLockedOut() {
        return getData()[0] == -15;
    }

    public boolean isSet() {
        return getData()[0] == 16;
    }

    public String getName() {
        // The data needs the status byte plus 12 name bytes, which is 13 in all.
        if (getData() == null || getData().length < 13)
            return "";

        byte[] nameBtys = new byte[12];
        System.arraycopy(getData(),1, nameBtys,0,12);
        // The name is only returned when none of its 12 bytes is zero
        boolean noZeroByte = true;
        for (int i = 0; i < 12; i++) {
            if (nameBtys[i] == 0) {
                noZeroByte = false;
                break;
            }
        }
        // Example: a name padded with a zero byte anywhere in its 12 bytes yields an empty string.
        if (noZeroByte)
            return new String(nameBtys);
        else
            return "";
    }

    public boolean isEnabled() {
        return getData()[0] == 1;
    }

    public String getDescription() {
        if (getData() == null || getData().length < 33)
            return "";

        // Reads the 32 bytes after the status without trimming, so any padding stays in the text.
        byte[] descBtys = new byte[32];
        System.arraycopy(getData(), 1, descBtys, 0, 32);
        return new String(descBtys);
    }
}
