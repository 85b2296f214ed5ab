/*
 * Copies a parsed message and reads its status byte plus a 2-byte value that follows it.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class ModeResponse extends LockMessage {

    public ModeResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());
    }

    /**
     * 是否成功
     *
     * @return true表示成功
     */
    public boolean isSuccess() {
        return getData()[0] == 0x00;
    }

    public int getValue() {
        // Decodes data[1] and data[2] through ByteUtil.getInt2, so the data must hold at least 3
        // bytes.
        return ByteUtil.getInt2(getData(), 1);
    }

    public boolean isModeThree(){
        return getData()[0] == 0x03;
    }

    public boolean isModeFour(){
        return getData()[0] == 0x04;
    }


}
