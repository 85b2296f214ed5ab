// Stand-in campus server, wallet area: issuer flag, card open state and JWE (ApiWalletServer, /vnfc and test paths).
package cn.garvidor.school.stub.server;

import static cn.garvidor.school.stub.server.CampusServer.fail;
import static cn.garvidor.school.stub.server.CampusServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 电子钱包校园卡：issuerAndFlag 看请求里的厂商是否在 campus/wallet.json 的支持列表里（"0" 支持，"1" 不支持）；
 * issuerAndOpen 回该账号是否已开卡（"0" 未开，"1" 已开）；createJwe 把请求内容加密成五段式 JWE
 * （dir + A256GCM，密钥每次启动随机），并记该账号已开卡。/vnfc/synjones/* 与测试地址的 /synjones/* 相同。
 */
final class WalletApi {

    /** 请求里可能放账号的键（请求体由应用的 XinCodeUtils 生成） */
    private static final String[] ACCOUNT_KEYS = {"account", "xgh", "userName", "username", "sno", "outid", "idserial", "stuempno"};

    private final CampusStore mStore;
    private final byte[] mKey = new byte[32];
    private final SecureRandom mRandom = new SecureRandom();

    WalletApi(CampusStore store) {
        mStore = store;
        mRandom.nextBytes(mKey);
    }

    void register(Map<String, CampusServer.Route> routes) {
        for (String prefix : new String[]{"/vnfc/synjones/", "/synjones/"}) {
            routes.put(prefix + "issuerAndFlag", this::issuerFlag);
            routes.put(prefix + "issuerAndOpen", this::issuerOpen);
            routes.put(prefix + "createJwe", this::createJwe);
        }
    }

    private JsonObject request(CampusServer.Call c) {
        return c.json != null ? c.json : c.all();
    }

    private Object issuerFlag(CampusServer.Call c) {
        String sent = request(c).toString().toUpperCase();
        for (JsonElement maker : mStore.file("wallet").getAsJsonArray("supportedManufacturers")) {
            if (sent.contains("\"" + maker.getAsString().toUpperCase() + "\"")) {
                return ok("0");
            }
        }
        return ok("1");
    }

    /** 请求里的账号：常见键里第一个是已知账号的值，其次任一值是已知账号 */
    private String account(CampusServer.Call c) {
        JsonObject request = request(c);
        for (String key : ACCOUNT_KEYS) {
            if (request.has(key) && request.get(key).isJsonPrimitive() && mStore.account(request.get(key).getAsString()) != null) {
                return mStore.account(request.get(key).getAsString()).get("account").getAsString();
            }
        }
        for (Map.Entry<String, JsonElement> e : request.entrySet()) {
            if (e.getValue().isJsonPrimitive() && mStore.account(e.getValue().getAsString()) != null) {
                return mStore.account(e.getValue().getAsString()).get("account").getAsString();
            }
        }
        return null;
    }

    private Object issuerOpen(CampusServer.Call c) {
        String account = account(c);
        if (account == null) {
            return fail(1, "未找到持卡人");
        }
        return ok(mStore.isWalletOpen(account) ? "1" : "0");
    }

    private Object createJwe(CampusServer.Call c) throws java.io.IOException {
        String account = account(c);
        if (account == null) {
            return fail(1, "未找到持卡人");
        }
        JsonObject payload = request(c).deepCopy();
        payload.addProperty("holder", account);
        payload.addProperty("issuer", mStore.file("wallet").get("issuer").getAsString());
        payload.addProperty("iat", System.currentTimeMillis() / 1000);
        try {
            String header = b64("{\"alg\":\"dir\",\"enc\":\"A256GCM\",\"typ\":\"JWE\"}".getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[12];
            mRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mKey, "AES"), new GCMParameterSpec(128, iv));
            cipher.updateAAD(header.getBytes(StandardCharsets.US_ASCII));
            byte[] sealed = cipher.doFinal(payload.toString().getBytes(StandardCharsets.UTF_8));
            byte[] text = new byte[sealed.length - 16];
            byte[] tag = new byte[16];
            System.arraycopy(sealed, 0, text, 0, text.length);
            System.arraycopy(sealed, text.length, tag, 0, 16);
            mStore.setWalletOpen(account);
            return ok(header + ".." + b64(iv) + "." + b64(text) + "." + b64(tag));
        } catch (GeneralSecurityException e) {
            throw new java.io.IOException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
