package com.brabevex.sdk.command;

import android.text.TextUtils;

import com.brabevex.sdk.util.ByteUtil;

public class SetServerCommand extends LockMessage
{
	public SetServerCommand(String name, String ip, int port)
	{
		super.setCategory((byte)2);
		super.setCommand((byte)15);

		byte[] payload = new byte[39];
		byte[] array = new byte[32];

		// Byte 0 flags whether a name is present. The name is only encoded when it is present.
		if (!TextUtils.isEmpty(name))
			payload[0] = 1;
		else {
			payload[0] = 0;
		}

		// This copies the encoded name bytes, at most 32 of them.
		if (payload[0] == 1) {
			byte[] nameBytes = name.getBytes();
			System.arraycopy(nameBytes, 0, array, 0, Math.min(nameBytes.length, 32));
		}
		System.arraycopy(array, 0, payload, 1, 32);

		array = ByteUtil.getByteArrayOfInt2(port);
		System.arraycopy(array, 0, payload, 33, array.length);

		array = new byte[4];

		if (!TextUtils.isEmpty(ip)) {
			// The IP must be a dotted quad. Parts from 128 to 255 wrap to negative bytes.
			String[] list = ip.split("\\.");
			for (int i = 0; i <= 3; i++) {
				array[i] = (byte)Integer.parseInt(list[i]);
			}
		}

		System.arraycopy(array, 0, payload, 35, 4);

		super.setPayload(payload);
	}
}
