/*
 * Builds a category 240, command 15 message carrying a 2-byte offset, the first length bytes of
 * the payload and a CRC16 over those bytes. For example, length 32 gives a 36-byte buffer.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.Crc16;

import java.util.Arrays;

public class WriteChunkCommand extends LockMessage
{
	public WriteChunkCommand(int offset, byte[] payload, int length)
	{
		super.setCategory((byte)240);
		super.setCommand((byte)15);

		// offset (2 bytes) + data + CRC16 (2 bytes)
		int size = length + 4;
		byte[] buffer = new byte[size];

		byte[] offsetBytes = ByteUtil.getByteArrayOfInt2(offset);
		// Arrays.copyOf limits the CRC input to exactly length bytes, matching the data copied
		// into the buffer.
		byte[] crc = ByteUtil.intToByteArray(Crc16.calcCrc16(Arrays.copyOf(payload, length)));

		System.arraycopy(offsetBytes, 0, buffer, 0, 2);
		System.arraycopy(payload, 0, buffer, 2, length);
		System.arraycopy(crc, 0, buffer, length + 2, 2);

		super.setPayload(buffer);
	}
}
