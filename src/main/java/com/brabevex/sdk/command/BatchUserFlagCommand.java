/*
 * Builds a category-4, command-29 payload that marks a list of batch users with one shared flag.
 * The first byte is 1 when addstatus is true and 0 otherwise. Entries follow with the same widths
 * as the plain batch list: a type byte, then 5 password bytes, 6 password bytes or a 2-byte user
 * id. Sizing and filling are separate passes over the list and must pick the same branch for each
 * type.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.BatchUserModel;
import com.brabevex.sdk.bean.BatchUserModelType;
import com.brabevex.sdk.util.ByteUtil;

import java.util.List;

public class BatchUserFlagCommand extends LockMessage {
    public BatchUserFlagCommand(boolean addstatus, List<BatchUserModel> userModels) {
        // A null list returns before the category, command or payload is set.
        if (userModels == null) {
            return;
        }

        // The size starts at 1 to reserve the flag byte, so an empty list gives a one-byte
        // payload.
        int size = 1;
        for (int i = 0; i < userModels.size(); i++) {
            BatchUserModel model = userModels.get(i);
            BatchUserModelType type = model.getBatchUserModelType();
            size++;

            if (type != BatchUserModelType.ActiveDynamicPassword && type != BatchUserModelType.DynamicPasswordLen10) {
                if (type == BatchUserModelType.DynamicPasswordLen12) {
                    size = size + 6;
                } else {
                    size = size + 2;
                }
            } else {
                // Example: the flag plus one DynamicPasswordLen10 entry is 1 + 6 = 7 bytes.
                size = size + 5;
            }
        }

        byte[] payload = new byte[size];

        payload[0] = addstatus ? (byte) 0x01 : (byte) 0x00;
        int index = 1;

        for (int i = 0; i < userModels.size(); i++) {
            BatchUserModel model = userModels.get(i);
            BatchUserModelType type = model.getBatchUserModelType();

            payload[index] = (byte) type.getValue();
            index = index + 1;

            if (type != BatchUserModelType.ActiveDynamicPassword && type != BatchUserModelType.DynamicPasswordLen10) {
                if (type == BatchUserModelType.DynamicPasswordLen12) {
                    // Here the password is hex-decoded only for the password widths, so user-id
                    // entries do not need one.
                    byte[] password = ByteUtil.hexStringToBytes(model.getPassword());
                    System.arraycopy(password, 0, payload, index, 6);
                    index = index + 6;
                } else {
                    byte[] userIdBytes = ByteUtil.getByteArrayOfInt2(model.getUserId());
                    System.arraycopy(userIdBytes, 0, payload, index, 2);
                    index = index + 2;
                }
            } else {
                byte[] password = ByteUtil.hexStringToBytes(model.getPassword());
                System.arraycopy(password, 0, payload, index, 5);
                index = index + 5;
            }
        }

        setCategory((byte) 4);
        setCommand((byte) 29);
        setPayload(payload);
    }
}
