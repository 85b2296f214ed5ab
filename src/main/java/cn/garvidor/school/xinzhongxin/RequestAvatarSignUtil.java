/*
 * Builds the signed request parameters for the card photo endpoint and decrypts its reply. Both
 * steps use XinCodeUtils with test set to false: signedMap and sign for the request, and getKey
 * for the AES key.
 */
package cn.garvidor.school.xinzhongxin;

import cn.garvidor.school.utils.L;
import cn.garvidor.school.xinzhongxin.code.XinCodeUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 一卡通照片接口（getphoto.do）：请求参数签名，应答解密。
 * 请求：appId、nonceStr、timestamp、access_token（头像 access-token）和 sign，签名同 XinCodeUtils。
 * 应答：AES/ECB/NoPadding 加密的 "字段|字段|字段|PNG的Base64"，末尾补 0 字节到 16 的倍数；
 * 密钥为系统属性 school.card.key 的 UTF-8 字节（16/24/32 字节），未设置时无法解密，返回空。
 */
public final class RequestAvatarSignUtil {

    private RequestAvatarSignUtil() {}

    /**
     * @param token 获取头像的 access-token
     */
    public static Map<String, String> makeGetAvatarRequestMap(String token) {
        Map<String, Object> params = XinCodeUtils.signedMap(false);
        params.put("access_token", token);
        // Signing happens after access_token is added so the token is covered; XinCodeUtils.sign
        // skips the sign entry itself.
        params.put(XinCodeUtils.KEY_SIGN, XinCodeUtils.sign(params, false));
        Map<String, String> result = new HashMap<>();
        // Values become strings with String.valueOf; the result is a HashMap, so the sorted order
        // of the signing map is not kept.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * 解密应答，去掉末尾补的 0 字节；失败时返回空数组
     */
    public static byte[] decryptNoPadding(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(XinCodeUtils.getKey(false).getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(data);
            int end = plain.length;
            // Strips every trailing zero byte, e.g. 48 decrypted bytes ending in 5 zeros give 43
            // bytes; an all-zero result gives an empty array.
            while (end > 0 && plain[end - 1] == 0) {
                end--;
            }
            return Arrays.copyOf(plain, end);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            L.e("RequestAvatarSignUtil", "decrypt " + e);
            return new byte[0];
        }
    }
}
