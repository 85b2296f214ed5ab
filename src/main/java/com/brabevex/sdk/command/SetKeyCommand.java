/*
 * Builds a category 2, command 17 message with a 32-byte payload. It holds the new key's
 * hex-decoded bytes at 0–15 and the old key's at 16–31.
 */
package com.brabevex.sdk.command;

import android.text.TextUtils;

import com.brabevex.sdk.util.ByteUtil;

public class SetKeyCommand extends LockMessage
{
	public SetKeyCommand(String NewKey, String OldKey)
	{
		super.setCategory((byte)2);
		super.setCommand((byte)17);

		byte[] payload = new byte[32];

		byte[] bytes = ByteUtil.hexStringToBytes(TextUtils.isEmpty(NewKey) ? "" : NewKey);
		// A null decode leaves that half zero. A decoded key shorter than 16 bytes makes arraycopy
		// throw.
		if (null != bytes) {
			System.arraycopy(bytes, 0, payload, 0, 16);
		}

		bytes = ByteUtil.hexStringToBytes(TextUtils.isEmpty(OldKey) ? "" : OldKey);
		if (null != bytes) {
			System.arraycopy(bytes, 0, payload, 16, 16);
		}

		setPayload(payload);
	}
}
