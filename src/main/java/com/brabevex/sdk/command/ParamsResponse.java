/*
 * Copies the message inside a Frame, keeps the frame type as flags, and decodes the payload after
 * the status byte as 3-byte entries of a type byte and a 2-byte value.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.LockParamsType;
import com.brabevex.sdk.protocol.Frame;

import java.util.HashMap;
import java.util.Map;

public class ParamsResponse extends LockMessage {

    public ParamsResponse(Frame frame) {
        LockMessage msg = frame.getPayload();

        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());
        setFlags(frame.getType());
    }

    /**
     * 是否成功
     *
     * @return true表示成功
     */
    public boolean isSuccess() {
        return getData()[0] == 0x00;
    }

    @Override
    public byte getFlags() {
        return super.getFlags();
    }

    public Map<LockParamsType,byte[]> getParams() {
        // Example: length 19 gives (19-9)/3 = 3 entries at data indices 1, 4 and 7; the loop also
        // stops once an entry would run past the data.
        int count = ((getLength() & 0xFF) - 9) / 3;

        Map<LockParamsType,byte[]> result = new HashMap<>();

        int index = 1;
        for (int i = 0; i < count && index + 2 < getData().length; ++i) {
            LockParamsType type = LockParamsType.fromValue(getData()[index] & 0xFF);
            // Unknown type codes are skipped but still advance the index; a repeated type
            // overwrites the earlier value.
            if (type != null) {
                byte[] data = new byte[2];
                System.arraycopy(getData(), index + 1, data, 0, 2);
                result.put(type, data);
            }

            index += 3;
        }

        return result;
    }
}
