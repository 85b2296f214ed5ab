/*
 * Builds a category 240, command 245 message whose payload is the first six bytes decoded from the
 * hex MAC string.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class SetMacCommand extends LockMessage
{
	public SetMacCommand(String mac)
	{
		super.setCategory((byte)240);
		super.setCommand((byte)245);
		byte[] payload = new byte[6];

		System.arraycopy(ByteUtil.hexStringToBytes(mac), 0, payload, 0, 6);

		super.setPayload(payload);
	}
}
