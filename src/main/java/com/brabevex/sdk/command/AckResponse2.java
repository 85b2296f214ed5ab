package com.brabevex.sdk.command;

public class AckResponse2 extends LockMessage
{
	private boolean success;

	public AckResponse2(LockMessage message)
	{
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());

		// This flag is stored but has no getter.
		this.success = (getData()[0] == 0);
	}
}
