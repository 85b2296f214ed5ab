/*
 * Builds a category 4, command 1 request with no payload, whose flags callers may set.
 */
package com.brabevex.sdk.command;

public class ConfigCommand2 extends LockMessage
{
	public ConfigCommand2()
	{
		super.setCategory((byte)4);
		super.setCommand((byte)1);
		super.setPayload(null);
	}

	@Override
	public void setFlags(byte flags)
	{
		super.setFlags(flags);
	}
}
