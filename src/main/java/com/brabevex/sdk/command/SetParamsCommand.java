package com.brabevex.sdk.command;

import com.brabevex.sdk.bean.LockParamsType;

import java.util.Map;

/**
 * Builds a category 2, command 5 message that packs each parameter into a 3-byte slot, holding its
 * type value and then its bytes. An empty map sends no payload.
 */
public class SetParamsCommand extends LockMessage
{
	public SetParamsCommand(Map<LockParamsType, byte[]> paramsMap)
	{
		super.setCategory((byte)2);
		super.setCommand((byte)5);

		if (paramsMap.size() > 0) {
			// For example, two entries give a 6-byte payload with types at offsets 0 and 3. Slot
			// order follows the map's key iteration, and values shorter than two bytes leave
			// zeros.
			byte[] payload = new byte[3 * paramsMap.size()];
			int i = 0;

			for (LockParamsType paramType : paramsMap.keySet()) {
				payload[i] = (byte)paramType.getValue();
				System.arraycopy(paramsMap.get(paramType), 0, payload, i + 1, ((byte[])paramsMap.get(paramType)).length);
				i += 3;
			}

			super.setPayload(payload);
		} else {
			super.setPayload(null);
		}
	}
}
