/*
 * Builds a category 240, command 17 message carrying a 2-byte offset, the first length bytes of
 * the block and a CRC16 over just those bytes. For example, length 16 gives a 20-byte payload.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.Crc16;

import java.util.Arrays;

public class WriteBlockCommand extends LockMessage
{
	public WriteBlockCommand(int offset, byte[] block, int length)
	{
		super.setCategory((byte)240);
		super.setCommand((byte)17);

		// offset (2 bytes) + data + CRC16 (2 bytes)
		int i = length + 4;
		byte[] buffer = new byte[i];

		byte[] offsetBytes = ByteUtil.getByteArrayOfInt2(offset);
		// Arrays.copyOf trims the block so that the CRC covers exactly length bytes and nothing
		// beyond them.
		byte[] crc = ByteUtil.intToByteArray(Crc16.calcCrc16(Arrays.copyOf(block, length)));

		System.arraycopy(offsetBytes, 0, buffer, 0, 2);
		System.arraycopy(block, 0, buffer, 2, length);
		System.arraycopy(crc, 0, buffer, length + 2, 2);

		super.setPayload(buffer);
	}
}
