/*
 * Copies a user-query reply. Byte 0 is a status: 0 success, 3 ready, 4 active, 5 expired, 21
 * revoked, 22 suspended, 25 paused, 26 closed. Byte 1 is a sub-type, and the count is decoded by
 * ByteUtil.getInt2 from offset 2. Success is stored at construction, while the other checks read
 * the data on each call.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class UserQueryResponse extends LockMessage {
    private boolean valid;

    public UserQueryResponse(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
        valid = getData()[0] == 0;
    }

    public boolean isSuccess() {
        return valid;
    }

    public boolean isReady() {
        return getData()[0] == 3;
    }

    public boolean isActive() {
        return getData()[0] == 4;
    }

    public boolean isExpired() {
        return getData()[0] == 5;
    }

    public boolean isRevoked() {
        return getData()[0] == 21;
    }

    public boolean isSuspended() {
        return getData()[0] == 22;
    }

    public boolean isPaused() {
        return getData()[0] == 25;
    }

    public boolean isClosed() {
        return getData()[0] == 26;
    }
    public int getSubType() {
        // The byte is signed, so sub-type values above 127 come back negative.
        return getData()[1];
    }

    public int getCount() {
        return ByteUtil.getInt2(getData(), 2);
    }

    @Override
    public byte getFlags() {
        return super.getFlags();
    }
}
