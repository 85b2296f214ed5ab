/*
 * Builds a category-4, command-27 payload that applies one time window to a list of batch users. A
 * first pass over the models sizes the buffer and a second pass fills it, so both passes must give
 * each entry the same width. The payload starts with the start and end times in seconds, 4 bytes
 * each. One entry per model follows: a type byte, then either 5 password bytes or a 2-byte user
 * id.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.BatchUserModel;
import com.brabevex.sdk.bean.BatchUserModelType;
import com.brabevex.sdk.util.ByteUtil;

import java.util.List;

public class BatchTimedUserCommand extends LockMessage {
    public BatchTimedUserCommand(long startTime, long endTime, List<BatchUserModel> userModels) {
        // A null list returns before the category, command or payload is set.
        if (userModels == null) {
            return;
        }

        int size = 0;
        for (int i = 0; i < userModels.size(); i++) {
            BatchUserModel model = userModels.get(i);
            BatchUserModelType type = model.getBatchUserModelType();
            size++;

            if (type == BatchUserModelType.ActiveDynamicPassword) {
                // Example: one ActiveDynamicPassword entry and one other entry give 6 + 3 = 9
                // bytes, so the payload is 17 bytes.
                size = size + 5;
            } else {
                size = size + 2;
            }
        }

        // 4-byte start time followed by 4-byte end time
        byte[] timeBytes = new byte[8];
        byte[] startTimeBytes = ByteUtil.getByteArrayOfInt((int) (startTime / 1000));
        System.arraycopy(startTimeBytes, 0, timeBytes, 0, startTimeBytes.length);
        byte[] endTimeBytes = ByteUtil.getByteArrayOfInt((int) (endTime / 1000));
        System.arraycopy(endTimeBytes, 0, timeBytes, 4, endTimeBytes.length);

        byte[] payload = new byte[8 + size];
        int index = 8;

        for (int i = 0; i < userModels.size(); i++) {
            BatchUserModel model = userModels.get(i);
            BatchUserModelType type = model.getBatchUserModelType();

            payload[index] = (byte) type.getValue();
            index = index + 1;

            byte[] password = ByteUtil.hexStringToBytes(model.getPassword());
            if (type == BatchUserModelType.ActiveDynamicPassword) {
                // The hex password must decode to at least 5 bytes. Only the first 5 are sent.
                System.arraycopy(password, 0, payload, index, 5);
                index = index + 5;
            } else {
                byte[] userIdBytes = ByteUtil.getByteArrayOfInt2(model.getUserId());
                System.arraycopy(userIdBytes, 0, payload, index, 2);
                index = index + 2;
            }
        }

        // The time bytes go into the first 8 slots, which the entry loop leaves empty because it
        // starts at index 8.
        System.arraycopy(timeBytes, 0, payload, 0, timeBytes.length);

        setCategory((byte)4);
        setCommand((byte)27);
        setPayload(payload);
    }
}
