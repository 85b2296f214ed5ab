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
 * 电子钱包校园卡，请求按 CardVendor 验签（测试地址 /synjones/* 用测试 appId 与密钥）：issuerAndFlag 看请求里的厂商是否在 campus/wallet.json 的支持列表里（"0" 支持，"1" 不支持）；
 * issuerAndOpen 回该账号是否已开卡（"0" 未开，"1" 已开）；createJwe 把请求内容加密成五段式 JWE
 * （dir + A256GCM，密钥每次启动随机），并记该账号已开卡。
 */
final class WalletApi {

    private final CampusStore mStore;
    private final byte[] mKey = new byte[32];
    private final SecureRandom mRandom = new SecureRandom();

    WalletApi(CampusStore store) {
        mStore = store;
        mRandom.nextBytes(mKey);
    }

    void register(Map<String, CampusServer.Route> routes) {
        routes.put("/vnfc/synjones/issuerAndFlag", c -> issuerFlag(c, false));
        routes.put("/vnfc/synjones/issuerAndOpen", c -> issuerOpen(c, false));
        routes.put("/vnfc/synjones/createJwe", c -> createJwe(c, false));
        routes.put("/synjones/issuerAndFlag", c -> issuerFlag(c, true));
        routes.put("/synjones/issuerAndOpen", c -> issuerOpen(c, true));
        routes.put("/synjones/createJwe", c -> createJwe(c, true));
    }

    /** 请求体（XinCodeUtils 生成、签名的 JSON） */
    private static JsonObject request(CampusServer.Call c) {
        return c.json != null ? c.json : c.all();
    }

    private Object issuerFlag(CampusServer.Call c, boolean test) {
        JsonObject error = CardVendor.checkSigned(request(c), test);
        if (error != null) {
            return error;
        }
        String maker = CardVendor.string(request(c), "manufacturer");
        for (JsonElement supported : mStore.file("wallet").getAsJsonArray("supportedManufacturers")) {
            if (supported.getAsString().equalsIgnoreCase(maker)) {
                return ok("0");
            }
        }
        return ok("1");
    }

    private Object issuerOpen(CampusServer.Call c, boolean test) {
        JsonObject error = CardVendor.checkSigned(request(c), test);
        if (error != null) {
            return error;
        }
        JsonObject account = mStore.account(CardVendor.string(request(c), "account"));
        if (account == null) {
            return fail(1, "未找到持卡人");
        }
        return ok(mStore.isWalletOpen(account.get("account").getAsString()) ? "1" : "0");
    }

    private Object createJwe(CampusServer.Call c, boolean test) throws java.io.IOException {
        JsonObject error = CardVendor.checkSigned(request(c), test);
        if (error != null) {
            return error;
        }
        JsonObject holder = mStore.account(CardVendor.string(request(c), "account"));
        if (holder == null) {
            return fail(1, "未找到持卡人");
        }
        String account = holder.get("account").getAsString();
        JsonObject payload = request(c).deepCopy();
        payload.remove("sign");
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
