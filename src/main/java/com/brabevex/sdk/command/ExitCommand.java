/*
 * Builds a payload-free message with category byte 240 and command 243.
 */
package com.brabevex.sdk.command;

public class ExitCommand extends LockMessage
{
	public ExitCommand()
	{
		super.setCategory((byte)240);
		super.setCommand((byte)243);
		setPayload(null);
	}
}
