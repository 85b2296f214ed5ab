/*
 * Copies a parsed message, takes success from its status byte and keeps the four bytes after it as
 * factory parameters.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.FactoryTestParams;

public class FactoryTestResponse extends LockMessage {

    private boolean success;

    /**
     * Stays all zero unless the data holds at least 5 bytes, so isEnabled reports false for short
     * replies.
     */
    private byte[] factoryParams = new byte[4];


    public FactoryTestResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());

        success = getData()[0] == 0x00;
        if (getData().length >= 5) {
            System.arraycopy(getData(), 1, factoryParams, 0, 4);
        }
    }

    /**
     * 是否成功
     *
     * @return true表示成功
     */
    public boolean isSuccess() {
        return success;
    }

    public boolean isEnabled() {
        // Tests the top bit of the first parameter byte, the bit SetEnabledCommand writes as 0x80.
        return (factoryParams[0] & 0x80) != 0;
    }

    public FactoryTestParams getFactoryParams() {
        return FactoryTestParams.fromBytes(factoryParams);
    }
}
