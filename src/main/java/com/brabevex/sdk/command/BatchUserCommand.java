/*
 * Builds a category-4, command-28 payload that lists batch users one after another with no header.
 * Each entry is a type byte followed by one of three things. ActiveDynamicPassword and
 * DynamicPasswordLen10 get 5 password bytes decoded from hex, DynamicPasswordLen12 gets 6, and any
 * other type gets a 2-byte user id. A first pass sums the widths and a second pass fills them, so
 * the two sets of branches must stay in step.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.BatchUserModel;
import com.brabevex.sdk.bean.BatchUserModelType;
import com.brabevex.sdk.util.ByteUtil;

import java.util.List;

public class BatchUserCommand extends LockMessage {
    public BatchUserCommand(List<BatchUserModel> userModels) {
        // A null list returns with no category, command or payload set. An empty list gives an
        // empty payload.
        if (userModels == null) {
            return;
        }

        int size = 0;
        for (int i = 0; i < userModels.size(); i++) {
            BatchUserModel model = userModels.get(i);
            BatchUserModelType type = model.getBatchUserModelType();
            size++;

            if (type != BatchUserModelType.ActiveDynamicPassword && type != BatchUserModelType.DynamicPasswordLen10) {
                if (type == BatchUserModelType.DynamicPasswordLen12) {
                    // Example: a DynamicPasswordLen12 entry and a user-id entry total 7 + 3 = 10
                    // bytes.
                    size = size + 6;
                } else {
                    size = size + 2;
                }
            } else {
                size = size + 5;
            }
        }

        byte[] payload = new byte[size];
        int index = 0;
        for (int i = 0; i < userModels.size(); i++) {
            BatchUserModel model = userModels.get(i);
            BatchUserModelType type = model.getBatchUserModelType();

            payload[index] = (byte) type.getValue();
            index = index + 1;

            byte[] password = ByteUtil.hexStringToBytes(model.getPassword());
            // The password types need a hex string that decodes to at least 5 or 6 bytes. Any
            // extra bytes are dropped.
            if (type == BatchUserModelType.ActiveDynamicPassword ||
                    type == BatchUserModelType.DynamicPasswordLen10) {
                System.arraycopy(password, 0, payload, index, 5);
                index = index + 5;
            } else {
                if (type == BatchUserModelType.DynamicPasswordLen12) {
                    System.arraycopy(password, 0, payload, index, 6);
                    index = index + 6;
                } else {
                    byte[] userIdBytes = ByteUtil.getByteArrayOfInt2(model.getUserId());
                    System.arraycopy(userIdBytes, 0, payload, index, 2);
                    index = index + 2;
                }
            }
        }

        setCategory((byte) 4);
        setCommand((byte) 28);
        setPayload(payload);
    }
}
