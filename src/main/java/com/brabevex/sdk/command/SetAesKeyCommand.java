/*
 * Builds a category 4, command 19 message carrying the key's first 16 bytes. A shorter key makes
 * arraycopy throw.
 */
package com.brabevex.sdk.command;

public class SetAesKeyCommand extends LockMessage
{
	public SetAesKeyCommand(byte[] aesKey)
	{
		super.setCategory((byte)4);
		super.setCommand((byte)19);

		byte[] payload = new byte[16];

		System.arraycopy(aesKey, 0, payload, 0, 16);
		super.setPayload(payload);
	}
}
