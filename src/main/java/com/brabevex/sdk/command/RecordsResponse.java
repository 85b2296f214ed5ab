/*
 * Wraps a frame's payload message, keeps the frame type as flags, and decodes the data after the
 * status byte into BluetoothSaveMessageData records. When isEncrypted() holds, entries are 8 or 9
 * bytes: a little-endian seconds timestamp, two user-type bytes, a type byte and a one- or
 * two-byte user id. Otherwise entries are 7 bytes: the timestamp, a 16-bit word packing the user
 * id and user type, and a force byte. The OfType methods parse the same layouts but stamp each
 * record with the caller's type.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.BluetoothSaveMessageData;
import com.brabevex.sdk.protocol.Frame;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordsResponse extends LockMessage
{
	private static final String TAG = "com.brabevex.sdk.c.a.bq";

	public RecordsResponse(Frame frame)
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

	public List<BluetoothSaveMessageData> getRecords() {
		List<BluetoothSaveMessageData> list = new ArrayList<>();
		// Encrypted data is read as 8- or 9-byte entries and plain data as 7-byte ones.
		if (isEncrypted())
			list = parseRecords();
		else
			list = parseCompactRecords();
		return list;
	}

	private List<BluetoothSaveMessageData> parseRecords() {
		int size = 8;
		// The entry bytes are the length minus 10. Nine-byte entries are chosen only when that
		// figure divides by 9 and is at most 54. For example, length 37 gives 27 bytes and three
		// 9-byte entries, while length 42 gives 32 bytes and four 8-byte entries. Length 82 gives
		// 72 bytes, which exceeds 54, so it is read as nine 8-byte entries.
		int records = (getLength() & 0xFF) - 10;
		// 9-byte entries carry a two-byte user id
		if ((getLength() - 10) % 9 == 0 && (getLength() - 10) <= 54)
			size = 9;
		// Capping by the data past the status byte keeps every arraycopy inside the array. A
		// length under 10 gives a count of zero or less, so the list comes back empty.
		int count = Math.min(records / size, (getData().length - 1) / size);

		List<BluetoothSaveMessageData> list = new ArrayList<>();
		int i = 1;

		for (int j = 0; j < count; j++) {
			byte[] entry = new byte[size];
			System.arraycopy(getData(), i, entry, 0, size);

			BluetoothSaveMessageData record = new BluetoothSaveMessageData();
			// Bytes 0–3 are a little-endian count of seconds, scaled to milliseconds. For example,
			// bytes 00 E1 F5 05 give 100000000 seconds.
			record.setLockTime(1000L * (
					(0xFF & entry[0]) +
							((0xFF & entry[1]) << 8) +
							((0xFF & entry[2]) << 16) +
							((0xFF & entry[3]) << 24)));


			// Bytes 4 and 5 fill the two user-type fields and byte 6 the record type.
			// parseRecordsOfType skips byte 6.
			record.setUserType((byte)entry[4]);
			record.setUserType2((byte)entry[5]);
			record.setType((byte)entry[6]);

			if (size == 9)
				record.setUserId(ByteUtil.getInt2(entry, 7));
			else {
				record.setUserId(entry[7]);
			}

			list.add(record);

			i += size;
		}

		return list;
	}

	private List<BluetoothSaveMessageData> parseCompactRecords()
	{
		// Plain entries also start after the status byte, but the length budget subtracts 9, not
		// 10. For example, length 30 with enough data gives three 7-byte entries.
		int count = Math.min(((getLength() & 0xFF) - 9) / 7, (getData().length - 1) / 7);

		List<BluetoothSaveMessageData> list = new ArrayList<>();
		int i = 1;

		for (int j = 0; j < count; j++) {
			byte[] csd2 = new byte[7];
			System.arraycopy(getData(), i, csd2, 0, 7);

			BluetoothSaveMessageData record = new BluetoothSaveMessageData();
			record.setLockTime(1000L * (
					(0xFF & csd2[0]) +
							((0xFF & csd2[1]) << 8) +
							((0xFF & csd2[2]) << 16) +
							((0xFF & csd2[3]) << 24)));
			// low 12 bits hold the user id, the next 4 bits the user type
			int word0 = ByteUtil.getInt2(csd2, 4);
			// For example, a word of 0x3005 yields user id 5 and user type 3. Masking to 16 bits
			// before the shift keeps the type within 0–15.
			record.setUserId(word0 & 0xFFF);
			record.setUserType((word0 & 0xFFFF) >> 12);

			LogUtil.d(TAG, "force: " + csd2[6]);
			record.setForce((byte)csd2[6]);

			list.add(record);

			i += 7;
		}

		return list;
	}

	/**
	 * Returns the same records as getRecords, except that each record's type is set to the
	 * argument.
	 */
	public List<BluetoothSaveMessageData> getRecordsOfType(int type) {
		List<BluetoothSaveMessageData> list = new ArrayList<>();
		if (isEncrypted())
			list = parseRecordsOfType(type);
		else
			list = parseCompactRecordsOfType(type);
		return list;
	}

	private List<BluetoothSaveMessageData> parseRecordsOfType(int type)
	{
		int size = 8;
		int records = (getLength() & 0xFF) - 10;
		// 9-byte entries carry a two-byte user id
		if ((getLength() - 10) % 9 == 0 && (getLength() - 10) <= 54)
			size = 9;
		int count = Math.min(records / size, (getData().length - 1) / size);

		List<BluetoothSaveMessageData> list = new ArrayList<>();
		int i = 1;

		for (int j = 0; j < count; j++) {
			byte[] csd2 = new byte[size];
			System.arraycopy(getData(), i, csd2, 0, size);

			BluetoothSaveMessageData record = new BluetoothSaveMessageData();

			LogUtil.d(TAG, "type: " + type);
			record.setType(type);
			long time = (0xFF & csd2[0]) +
					((0xFF & csd2[1]) << 8) +
					((0xFF & csd2[2]) << 16) +
					((0xFF & csd2[3]) << 24);
			LogUtil.d(TAG, "time: " + time);
			record.setLockTime(time * 1000L);

			record.setUserType((byte)csd2[4]);
			record.setUserType2((byte)csd2[5]);

			if (size == 9)
				record.setUserId(ByteUtil.getInt2(csd2, 7));
			else {
				record.setUserId(csd2[7]);
			}

			list.add(record);

			i += size;
		}

		return list;
	}

	private List<BluetoothSaveMessageData> parseCompactRecordsOfType(int type)
	{
		int count = Math.min(((getLength() & 0xFF) - 9) / 7, (getData().length - 1) / 7);

		List<BluetoothSaveMessageData> list = new ArrayList<>();
		int i = 1;

		for (int j = 0; j < count; j++) {
			byte[] csd2 = new byte[7];
			System.arraycopy(getData(), i, csd2, 0, 7);

			BluetoothSaveMessageData record = new BluetoothSaveMessageData();

			LogUtil.d(TAG, "type: " + type);
			record.setType(type);
			long time = (0xFF & csd2[0]) +
					((0xFF & csd2[1]) << 8) +
					((0xFF & csd2[2]) << 16) +
					((0xFF & csd2[3]) << 24);
			LogUtil.d(TAG, "time: " + time);
			record.setLockTime(time * 1000L);

			// low 12 bits hold the user id, the next 4 bits the user type
			int word0 = ByteUtil.getInt2(csd2, 4);
			int userId = word0 & 0xFFF;
			int userType = (word0 & 0xFFFF) >> 12;
			LogUtil.d(TAG, "userId: " + userId);
			LogUtil.d(TAG, "userType: " + userType);
			record.setUserId(userId);
			record.setUserType(userType);

			LogUtil.d(TAG, "force: " + csd2[6]);
			record.setForce((byte)csd2[6]);

			list.add(record);

			i += 7;
		}

		return list;
	}
}
