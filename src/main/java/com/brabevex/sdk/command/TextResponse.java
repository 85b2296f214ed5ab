/*
 * Wraps a received message and fixes its fields at construction. Success means the first data byte
 * is 0. Special means that byte is -16 or the message is category -16 with command -15. Text is
 * read only from 4-byte data, and any other length yields an empty string.
 */
package com.brabevex.sdk.command;

public class TextResponse extends LockMessage
{
	private boolean success;
	private boolean special;
	private String text;

	public TextResponse(LockMessage message) {
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		byte[] data = message.getData();
		super.setData(data);

		if (getData()[0] == 0)
			this.success = true;
		else
			this.success = false;
		if ((getData()[0] == -16) || ((message.getCategory() == -16) && (message.getCommand() == -15)))
			this.special = true;
		else
			this.special = false;
		// a four-byte reply carries three characters after the status byte
		if (data.length == 4) {
			byte[] textBytes = new byte[3];

			System.arraycopy(data, 1, textBytes, 0, 3);
			// The String constructor decodes the three bytes with the platform default charset.
			this.text = new String(textBytes);
		} else {
			this.text = "";
		}
	}

	public boolean isSuccess()
	{
		return success;
	}

	public boolean getSpecial()
	{
		return special;
	}

	public String getText()
	{
		return text;
	}
}
