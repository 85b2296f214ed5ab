/*
 * Builds a category 2, command 9 message whose 95-byte payload packs an SSID, a custom string, a
 * password-present flag, the password, a port and an IPv4 address at fixed offsets.
 */
package com.brabevex.sdk.command;

import android.text.TextUtils;

import com.brabevex.sdk.util.ByteUtil;

public class AddUserCommand2 extends LockMessage
{
	public AddUserCommand2(String ssid, String custom, String pwd, String ip, int port)
	{
		super.setCategory((byte)2);
		super.setCommand((byte)9);

		// Layout: SSID at 0–31, custom at 32–55, flag at 56, password at 57–88, port from 89,
		// address at 91–94. Shorter strings stay zero-padded, and a string longer than its field
		// makes arraycopy throw.
		byte[] payload = new byte[95];
		byte[] array = new byte[32];

		System.arraycopy(ssid.getBytes(), 0, array, 0, ssid.getBytes().length);
		System.arraycopy(array, 0, payload, 0, 32);

		array = new byte[24];
		System.arraycopy(custom.getBytes(), 0, array, 0, custom.getBytes().length);
		System.arraycopy(array, 0, payload, 32, 24);

		if (!TextUtils.isEmpty(pwd))
			payload[56] = 1;
		else {
			payload[56] = 0;
		}
		array = new byte[32];
		System.arraycopy(pwd.getBytes(), 0, array, 0, pwd.getBytes().length);
		System.arraycopy(array, 0, payload, 57, 32);

		array = ByteUtil.getByteArrayOfInt2(port);
		System.arraycopy(array, 0, payload, 89, array.length);

		array = new byte[4];
		if (!TextUtils.isEmpty(ip)) {
			// The address needs four dotted decimal parts. Each part is cast to a byte, so 192 is
			// stored as -64, which has the same bits.
			String[] list = ip.split("\\.");
			for (int i = 0; i <= 3; i++) {
				array[i] = (byte)Integer.parseInt(list[i]);
			}
		}

		System.arraycopy(array, 0, payload, 91, 4);

		super.setPayload(payload);
	}
}
