// Stand-in card vendor service: signed requests and the encrypted photo of getphoto.do, as xinzhongxin.* sign and decode them.
package cn.garvidor.school.stub.server;

import static cn.garvidor.school.stub.server.CampusServer.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * 一卡通厂商接口的替身。请求带 appId、nonceStr、timestamp、sign：sign 为除 sign 外非空参数按键名排序拼成
 * "k=v&..." 再加 "key=密钥" 的 MD5 大写；appId 与密钥是设置（系统属性 school.card.appid / school.card.key，
 * 钱包测试地址用 school.card.test.*），CampusServer.start() 在未设置时给出替身自己的值。
 * getphoto.do 凭 card/access-token 发的令牌找到账号，回 "0|账号|姓名|PNG的Base64" 补 0 字节到 16 的倍数后
 * 以 AES/ECB/NoPadding 加密的字节。
 */
final class CardVendor {

    static final String APP_ID = "school.card.appid";
    static final String KEY = "school.card.key";
    static final String TEST_APP_ID = "school.card.test.appid";
    static final String TEST_KEY = "school.card.test.key";
    /** 请求的 timestamp 与本机时间最多相差的秒数 */
    static final long MAX_SKEW_SECONDS = 300;

    private CardVendor() {
    }

    static String key(boolean test) {
        return System.getProperty(test ? TEST_KEY : KEY, "");
    }

    /** 检查 appId、timestamp 与 sign；通过时返回 null，否则返回错误应答 */
    static JsonObject checkSigned(JsonObject params, boolean test) {
        if (key(test).isEmpty() || !System.getProperty(test ? TEST_APP_ID : APP_ID, "").equals(string(params, "appId"))) {
            return fail(1, "appId 无效");
        }
        try {
            if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(string(params, "timestamp"))) > MAX_SKEW_SECONDS) {
                return fail(1, "请求已过期");
            }
        } catch (NumberFormatException e) {
            return fail(1, "请求已过期");
        }
        Map<String, JsonElement> sorted = new TreeMap<>();
        params.entrySet().forEach(e -> sorted.put(e.getKey(), e.getValue()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : sorted.entrySet()) {
            String value = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
            if (!"sign".equals(e.getKey()) && !value.isEmpty()) {
                sb.append(e.getKey()).append('=').append(value).append('&');
            }
        }
        sb.append("key=").append(key(test));
        if (!UserApi.md5(sb.toString()).toUpperCase(Locale.ROOT).equals(string(params, "sign"))) {
            return fail(1, "签名错误");
        }
        return null;
    }

    static String string(JsonObject params, String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** getphoto.do */
    static Object photo(CampusStore store, CampusServer.Call c) throws IOException {
        JsonObject params = c.all();
        JsonObject error = checkSigned(params, false);
        if (error != null) {
            return error;
        }
        String account = store.cardTokenOwner(string(params, "access_token"));
        if (account == null) {
            return fail(1, "access_token 无效");
        }
        JsonObject a = store.account(account);
        String text = "0|" + a.get("account").getAsString() + "|" + a.get("name").getAsString() + "|"
                + Base64.getEncoder().encodeToString(photoPng(account));
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(false).getBytes(StandardCharsets.UTF_8), "AES"));
            return CampusServer.Reply.bytes("application/octet-stream", cipher.doFinal(padded));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** 账号的证件照：按账号取一种颜色的纯色 PNG */
    static byte[] photoPng(String account) throws IOException {
        BufferedImage image = new BufferedImage(24, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = (account.hashCode() & 0x7f7f7f) | 0x303030;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 24; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
