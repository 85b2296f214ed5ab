/*
 * Builds and parses encrypted lock frames laid out as head, type, two-byte length, AES payload,
 * checksum and tail 0xFE. encode pads the message to 16 bytes, encrypts it with the data key, sets
 * the length to the ciphertext size plus 6, and then computes the checksum. decode checks the head
 * and tail, decrypts and parses the payload, and verifies the checksum. computeChecksum reads the
 * type and length fields, so both must be set before it runs.
 */
package com.brabevex.sdk.protocol;

import android.text.TextUtils;

import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.LogUtil;

public class Frame {
  private static final String TAG = "com.brabevex.sdk.c.b";
  /**
   * This field is static, so each constructor call given a version overwrites it for all frames.
   */
  public static boolean isVersion2;
  /**
   * 帧头
   */
  private byte head;
  /**
   * 报文类型
   */
  private byte type;
  /**
   * 帧长度，包括头尾整个数据包的长度
   */
  private int length;
  /**
   * 帧数据
   */
  private LockMessage payload;

  /**
   * 校验码，Length异或Type异或Data。
   */
  private byte checksum;

  /**
   * 帧尾
   */
  private byte tail;

  public Frame() {
    this.tail = (byte) 0xFE;
    this.type = 0x00;
  }

  public Frame(byte[] data) {
    this.head = data[0];
    this.tail = (byte) 0xFE;
    this.type = 0x00;
  }

  public Frame(LockMessage command, String version) {
    this();

    if (TextUtils.isEmpty(version)) {
      isVersion2 = false;
      head = (byte) 0xFC;
    } else {
      // A non-numeric version throws NumberFormatException; "1.5" gives head 0xFC and "2.0" gives
      // head 0xFD.
      double v = Double.parseDouble(version);
      if (v < 2) {
        isVersion2 = false;
        head = (byte) 0xFC;
      } else {
        isVersion2 = true;
        head = (byte) 0xFD;
      }
    }

    this.payload = command;
    if (payload != null) {
      this.type = command.getFlags();
    }
  }

  public byte[] encode(byte[] dataKey) {
    if (payload == null)
      return null;
    LogUtil.d(TAG, "getBytes" + EncryptUtil.bytes2HexString(payload.toBytes()));
    byte dataResult[] = AesCipher.encrypt(padToBlock(payload.toBytes()), dataKey);
    // The 6 extra bytes are the framing: head, type, two length bytes, checksum and tail. A
    // 20-byte message pads to 32 bytes, giving a length of 38.
    this.length = dataResult.length + 6;

    this.checksum = computeChecksum(dataResult);

    byte sendBytes[] = new byte[this.length & 0xFF];
    sendBytes[0] = this.head;
    sendBytes[1] = this.type;
    byte lengthBytes[] = ByteUtil.getByteArrayOfInt2(this.length);
    System.arraycopy(lengthBytes, 0, sendBytes, 2, lengthBytes.length);
    System.arraycopy(dataResult, 0, sendBytes, 4, dataResult.length);
    sendBytes[this.length - 2] = checksum;
    sendBytes[this.length - 1] = this.tail;
    return sendBytes;
  }

  /**
   * XORs the type, the low byte of the length and every source byte, storing the result in the
   * checksum field as well as returning it.
   */
  public byte computeChecksum(byte[] source) {
    this.checksum = (byte) (this.type ^ this.length);
    for (int i = 0; i < (source.length & 0xFF); i++) {
      this.checksum = (byte) (this.checksum ^ source[i]);
    }
    return this.checksum;
  }

  /**
   * Zero-fills up to the next multiple of 16; for example, 20 bytes become 32 with bytes 20-31 set
   * to zero. An exact multiple returns the same array.
   */
  public byte[] padToBlock(byte[] source) {
    int len = (source.length & 0xFF);
    byte[] paddata = source;

    int result = (len) % 16;
    if (result != 0) {
      paddata = new byte[((len / 16) + 1) * 16];
      System.arraycopy(source, 0, paddata, 0, len);
      for (int i = len; i < paddata.length; i++) {
        paddata[i] = 0;
      }
    }
    return paddata;
  }

  public byte getType() {
    return type;
  }

  public void setType(byte type) {
    this.type = type;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public LockMessage getPayload() {
    return payload;
  }

  public void setPayload(LockMessage payload) {
    this.payload = payload;
  }

  /**
   * Returns null when the head is not 0xFC or 0xFD, when the last byte is not 0xFE, when the
   * checksum differs, or when any step throws, such as a declared length that runs past the array.
   */
  public static Frame decode(byte[] source, byte[] dataKey) {
    if (!((source[0] == (byte) 0xFC || source[0] == (byte) 0xFD)
            && source[source.length - 1] == (byte) 0xFE)) {
      return null;
    }
    Frame frame = new Frame(source);
    frame.setType(source[1]);
    frame.setLength(ByteUtil.getInt2(source, 2));
    try {
      byte[] payloadData = new byte[frame.getLength() - 6];
      System.arraycopy(source, 4, payloadData, 0, frame.getLength() - 6); //copy data

      LockMessage payload = LockMessage.parse(AesCipher.decrypt(payloadData, dataKey));//payload
      frame.setPayload(payload);
      // The checksum covers the encrypted bytes, not the decrypted message, which matches encode.
      byte checksum = frame.computeChecksum(payloadData);
      if (checksum != source[frame.getLength() - 2]) {
        return null;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return frame;
  }

}
