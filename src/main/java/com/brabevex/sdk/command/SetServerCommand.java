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

		// Byte 0 flags whether a name is present. name.getBytes() is still called even when the
		// name is null, which throws.
		if (!TextUtils.isEmpty(name))
			payload[0] = 1;
		else {
			payload[0] = 0;
		}

		// This copies name.length() bytes, which must be at most 32 and at most the encoded
		// length. Multibyte characters can break this.
		System.arraycopy(name.getBytes(), 0, array, 0, name.length());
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
