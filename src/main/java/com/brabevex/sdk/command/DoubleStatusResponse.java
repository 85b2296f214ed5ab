/*
 * Wraps a received message and fixes two flags at construction. Success is set when the first data
 * byte is 0. Special is set when that byte is -16 (0xF0) or the message has category -16 with
 * command -15 (0xF1).
 */
package com.brabevex.sdk.command;

public class DoubleStatusResponse extends LockMessage
{
	private boolean success;
	private boolean special;

	public DoubleStatusResponse(LockMessage message)
	{
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());

		if (getData()[0] == 0)
			this.success = true;
		else
			this.success = false;
		if ((getData()[0] == -16) || ((message.getCategory() == -16) && (message.getCommand() == -15)))
			this.special = true;
		else
			this.special = false;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public boolean getSpecial()
	{
		return special;
	}
}
