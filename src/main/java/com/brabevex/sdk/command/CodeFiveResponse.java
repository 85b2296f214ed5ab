/*
 * Wraps a received message as a response in which a first data byte of 0 means success, and a
 * separate check reports whether that byte equals 5.
 */
package com.brabevex.sdk.command;

public class CodeFiveResponse extends LockMessage
{
	private boolean success;

	public CodeFiveResponse(LockMessage message)
	{
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());

		this.success = (getData()[0] == 0);
	}

	public boolean isSuccess()
	{
		return success;
	}

	public boolean isCodeFive() {
		return getData()[0] == 5;
	}
}
