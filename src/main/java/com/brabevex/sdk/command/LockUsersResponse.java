/*
 * Wraps a frame's payload message and keeps the frame type as its flags. It splits the data after
 * the status byte into fixed-size user entries, each decoded by LockUser.fromBytes.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.protocol.Frame;

import java.util.ArrayList;
import java.util.List;

public class LockUsersResponse extends LockMessage
{
	public LockUsersResponse(Frame frame)
	{
		LockMessage message = frame.getPayload();
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());
		super.setFlags(frame.getType());
	}

	public boolean isSuccess()
	{
		return getData()[0] == 0;
	}

	@Override
	public byte getFlags() {
		return super.getFlags();
	}

	public List<LockUser> getLockUsers()
	{
		List<LockUser> list = new ArrayList<>();

		int length;

		if (isEncrypted()) {
			length = 22;
		} else
			length = 16;
		// Entries are 22 bytes when encrypted and 16 otherwise. The count is capped by both the
		// length byte minus 9 and the data present. For example, length 41 unencrypted with 33
		// data bytes gives min(32/16, 32/16) = 2 users.
		int count = Math.min(((getLength() & 0xFF) - 9) / length, (getData().length - 1) / length);

		int i = 1;
		for (int j = 0; j < count; j++) {
			byte[] userBytes = new byte[length];
			System.arraycopy(getData(), i, userBytes, 0, length);
			list.add(LockUser.fromBytes(userBytes, isEncrypted()));
			i += length;
		}

		return list;
	}
}
