/*
 * Builds a category 240, command 14 message whose payload is the length argument, encoded by
 * ByteUtil.getByteArrayOfInt, followed by all the given bytes. The length is written exactly as
 * passed.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class SendDataCommand extends LockMessage
{
	public SendDataCommand(int payloadLength, byte[] payload)
	{
		super.setCategory((byte)240);
		super.setCommand((byte)14);

		byte[] bytes = ByteUtil.getByteArrayOfInt(payloadLength);
		byte[] array = new byte[bytes.length + payload.length];

		System.arraycopy(bytes, 0, array, 0, bytes.length);
		System.arraycopy(payload, 0, array, bytes.length, payload.length);

		super.setPayload(array);
	}
}
