/*
 * Wraps single-call AES encryption and decryption in ECB mode with no padding, so the data must
 * already be a multiple of 16 bytes; Frame pads the data before encrypting it. Cipher failures
 * propagate unchecked through sneakyThrow.
 */
package com.brabevex.sdk.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
  static public byte[] EMPTY_BYTES = {};
  private static final char[] EMPTY_CHARS = {};


  /**
   * 加密
   */
  public static byte[] encrypt(byte data[], byte[] key) {
    try {
      // A null key makes the method return null instead of throwing.
      if (key == null) {
        System.out.print("key is null...");
        return null;
      }

      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
      return cipher.doFinal(data);

    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }


  /**
   * 解密
   */
  public static byte[] decrypt(byte[] data, byte[] key) {
    try {
      if (key == null) {
        System.out.print("");
        return null;
      }

      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec);

      return cipher.doFinal(data);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * 不声明受检异常而原样抛出
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast is erased at runtime, so the original throwable is rethrown unwrapped;
    // the return type lets callers write throw, which satisfies flow analysis.
    throw (T) thrown;
  }

}
