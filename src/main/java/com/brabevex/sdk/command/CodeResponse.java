/*
 * Wraps a received message and answers status checks from its first data byte, read on each call:
 * 0 means success, and the values 2, 27 and 28 each have their own check.
 */
package com.brabevex.sdk.command;

public class CodeResponse extends LockMessage
{
	public CodeResponse(LockMessage message)
	{
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());
	}

	public boolean isSuccess()
	{
		return getData()[0] == 0;
	}

	public boolean isCodeTwo() {
		return getData()[0] == 2;
	}

	public boolean isCodeTwentyEight() {
		return getData()[0] == 28;
	}

	public boolean isCodeTwentySeven() {
		return getData()[0] == 27;
	}
}
