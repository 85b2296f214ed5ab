// Stand-in campus server, user area: login, token, SMS code, password, face login and card photo (ApiUserServer).
package cn.garvidor.school.stub.server;

import static cn.garvidor.school.stub.server.CampusServer.fail;
import static cn.garvidor.school.stub.server.CampusServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

/**
 * 账号相关接口。账号、密码、姓名、身份、教师标记、手机号、受信设备见 campus/accounts.json。
 * 密码错误或账号不存在回 9997，禁止登录的账号回 9999，新设备（账号列有 devices 而 imei 不在其中）回 9998 并带 validStr，
 * 该设备用短信验证码（login-yzm）登录后即成为受信设备。登录成功时下发令牌，并以 Cookie school_token 记住登录，
 * card/access-token 凭它知道是谁。
 */
final class UserApi {

    /** 登录 Cookie 名 */
    static final String COOKIE = "school_token";
    /** 短信验证码签名的后缀，与应用 UserInfoModel 里写的相同 */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    /** 人脸比对：相同字节占比达到该百分比即视为同一人 */
    static final int FACE_SIMILAR = 90;

    private final CampusStore mStore;

    UserApi(CampusStore store) {
        mStore = store;
    }

    void register(Map<String, CampusServer.Route> routes) {
        routes.put("/a_nuaa/api/login-v2/index", this::login);
        routes.put("/nuaaappv2/wap/default/check-token", this::checkToken);
        routes.put("/nuaaapp/wap/yzm/send", this::sendSmsCode);
        routes.put("/a_nuaa/api/login-v2/login-yzm", this::smsLogin);
        routes.put("/a_nuaa/api/account/update-password", this::updatePassword);
        routes.put("/a_nuaa/api/face/get-status", c -> faceStatus(c.param("xgh"), -1, ""));
        routes.put("/a_nuaa/api/face/open", this::faceOpen);
        routes.put("/a_nuaa/api/face/close", this::faceClose);
        routes.put("/a_nuaa/api/face/check", this::faceCheck);
        routes.put("/a_nuaa/api/card/access-token", this::cardAccessToken);
        routes.put("/onecard/uap/getphoto.do", this::cardPhoto);
    }

    // ---------------------------------------------------------------- 登录

    private Object login(CampusServer.Call c) {
        JsonObject account = mStore.account(c.param("username"));
        if (account == null || !account.get("password").getAsString().equals(c.param("password"))) {
            return fail(9997, "账号或密码错误");
        }
        if (account.has("forbidden") && account.get("forbidden").getAsBoolean()) {
            return fail(9999, "禁止登录");
        }
        String id = account.get("account").getAsString();
        if (!mStore.isTrustedDevice(account, c.param("imei"))) {
            JsonObject data = new JsonObject();
            data.addProperty("valid_str", mStore.pendDevice(id, c.param("imei")));
            JsonObject reply = ok(data);
            reply.addProperty("code", 9998);
            reply.addProperty("msg", "当前设备需要验证登录");
            return reply;
        }
        return loggedIn(id, c.param("sid"));
    }

    /** 登录成功的应答：LoginSuccessBean，并设登录 Cookie */
    private CampusServer.Reply loggedIn(String account, String sid) {
        String token = mStore.issueToken(account);
        JsonObject data = loginData(account, token, sid);
        return CampusServer.Reply.json(ok(data), COOKIE + "=" + token + "; Path=/");
    }

    /** LoginSuccessBean 的字段；token 为 null 时不带令牌（首页 user 块） */
    JsonObject loginData(String account, String token, String sid) {
        JsonObject a = mStore.account(account);
        JsonObject data = new JsonObject();
        data.addProperty("account", a.get("account").getAsString());
        data.addProperty("name", a.get("name").getAsString());
        data.addProperty("identity", a.get("identity").getAsString());
        data.addProperty("role_type", a.get("roleType").getAsString());
        data.addProperty("jzgrylb", a.get("jzgrylb").getAsString());
        data.addProperty("avatar", a.get("avatar").getAsString());
        data.addProperty("sid", sid);
        if (token != null) {
            data.addProperty("access_token", token);
            data.addProperty("refresh_token", CampusStore.randomHex(16));
            data.addProperty("expires_in", "7200");
            data.addProperty("scope", "app");
            data.add("allow_urls", a.get("allowUrls"));
        }
        return data;
    }

    private Object checkToken(CampusServer.Call c) {
        String owner = mStore.tokenOwner(c.param("token"));
        if (owner == null || !owner.equalsIgnoreCase(c.param("xgh"))) {
            return fail(10013, "登录已过期，请重新登录");
        }
        return ok();
    }

    // ---------------------------------------------------------------- 短信验证码

    private Object sendSmsCode(CampusServer.Call c) {
        String mobile = c.param("mobile");
        String time = c.param("time");
        String[] list = {time, mobile};
        Arrays.sort(list);
        if (!md5(list[0] + list[1] + SIGN_SECRET).equalsIgnoreCase(c.param("sign"))) {
            return fail(1, "签名错误");
        }
        try {
            if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) > 300) {
                return fail(1, "请求已过期");
            }
        } catch (NumberFormatException e) {
            return fail(1, "请求已过期");
        }
        if (mStore.accountByMobile(mobile) == null) {
            return fail(1, "该手机号未绑定账号");
        }
        mStore.newSmsCode(mobile);
        return ok();
    }

    private Object smsLogin(CampusServer.Call c) {
        String mobile = c.param("mobile");
        JsonObject account = mStore.accountByMobile(mobile);
        if (account == null || !mStore.takeSmsCode(mobile, c.param("yzm"))) {
            return fail(1, "验证码错误");
        }
        String id = account.get("account").getAsString();
        if (!c.param("valid_str").isEmpty()) {
            String[] pending = mStore.takePendingDevice(c.param("valid_str"));
            if (pending == null || !pending[0].equalsIgnoreCase(id)) {
                return fail(1, "验证信息已失效，请重新登录");
            }
            mStore.trustDevice(id, pending[1]);
        }
        return loggedIn(id, c.param("sid"));
    }

    // ---------------------------------------------------------------- 密码

    private Object updatePassword(CampusServer.Call c) {
        String xgh = c.param("xgh");
        String oldPass = c.param("oldPass");
        String newPass = c.param("newPass");
        if (mStore.account(xgh) == null || !mStore.password(xgh).equals(oldPass)) {
            return fail(1, "原密码错误");
        }
        if (newPass.isEmpty()) {
            return fail(1, "新密码不能为空");
        }
        if (newPass.equals(oldPass)) {
            return fail(1, "新密码不能与原密码相同");
        }
        mStore.setPassword(xgh, newPass);
        mStore.revokeTokens(xgh);
        return ok();
    }

    // ---------------------------------------------------------------- 人脸

    /** FaceLoginStatusBean：开关、候选人列表、比对结果 */
    private JsonObject faceStatus(String xgh, int resultCode, String tips) {
        if (mStore.account(xgh) == null) {
            return fail(1, "账号不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("isOpen", mStore.isFaceOpen(xgh) ? 1 : 0);
        data.add("list", new JsonArray());
        data.add("result", faceResult(resultCode, tips));
        return ok(data);
    }

    private static JsonObject faceResult(int code, String tips) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("tips", tips);
        return result;
    }

    private Object faceOpen(CampusServer.Call c) {
        String xgh = c.param("xgh");
        if (mStore.account(xgh) == null) {
            return fail(1, "账号不存在");
        }
        byte[] image = decodeImage(c.param("image"));
        if (image == null) {
            return faceStatus(xgh, 1, "未检测到人脸");
        }
        mStore.setFace(xgh, true, image);
        return faceStatus(xgh, -1, "验证成功");
    }

    private Object faceClose(CampusServer.Call c) {
        String xgh = c.param("xgh");
        if (mStore.account(xgh) == null) {
            return fail(1, "账号不存在");
        }
        mStore.setFace(xgh, false, null);
        return faceStatus(xgh, -1, "已关闭");
    }

    /**
     * 人脸登录：和开启了人脸登录的账号的底图逐字节比较。带 xgh 时只比该账号；不带时在全部底图里找，
     * 恰好一人相符即登录（list 为空），多人相符时把候选人放进 list，由应用再问账号。
     */
    private Object faceCheck(CampusServer.Call c) {
        byte[] image = decodeImage(c.param("image"));
        if (image == null) {
            return fail(1, "未检测到人脸");
        }
        String xgh = c.param("xgh");
        JsonArray candidates = new JsonArray();
        String matched = null;
        for (Map.Entry<String, byte[]> face : mStore.openFaces().entrySet()) {
            if (!xgh.isEmpty() && !face.getKey().equalsIgnoreCase(xgh)) {
                continue;
            }
            int similar = similarity(image, face.getValue());
            if (similar >= FACE_SIMILAR) {
                JsonObject a = mStore.account(face.getKey());
                JsonObject candidate = new JsonObject();
                candidate.addProperty("xgh", a.get("account").getAsString());
                candidate.addProperty("xm", a.get("name").getAsString());
                candidate.addProperty("dwmc", a.get("department").getAsString());
                candidate.addProperty("sjh", mask(a.get("mobile").getAsString()));
                candidate.addProperty("sfzjh", "");
                candidate.addProperty("similarValue", String.valueOf(similar));
                candidates.add(candidate);
                matched = a.get("account").getAsString();
            }
        }
        if (candidates.size() == 0) {
            return fail(1, "人脸比对未通过");
        }
        JsonObject data;
        if (candidates.size() == 1) {
            String token = mStore.issueToken(matched);
            data = loginData(matched, token, c.param("sid"));
            data.add("list", new JsonArray());
            data.addProperty("isOpen", 1);
            data.add("result", faceResult(-1, "验证成功"));
            return CampusServer.Reply.json(ok(data), COOKIE + "=" + token + "; Path=/");
        }
        data = new JsonObject();
        data.add("list", candidates);
        data.addProperty("isOpen", 1);
        data.add("result", faceResult(0, "请输入账号确认身份"));
        return ok(data);
    }

    /** 相同位置上相同字节的百分比（以较长者为分母） */
    static int similarity(byte[] a, byte[] b) {
        int same = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (a[i] == b[i]) {
                same++;
            }
        }
        return (int) (100L * same / Math.max(1, Math.max(a.length, b.length)));
    }

    private static byte[] decodeImage(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] image = Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
            return image.length == 0 ? null : image;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String mask(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    // ---------------------------------------------------------------- 一卡通照片

    private Object cardAccessToken(CampusServer.Call c) {
        String owner = mStore.tokenOwner(c.cookies.get(COOKIE));
        if (owner == null) {
            return fail(1, "未登录");
        }
        JsonObject data = new JsonObject();
        data.addProperty("access_token", mStore.issueCardToken(owner));
        return ok(data);
    }

    private Object cardPhoto(CampusServer.Call c) throws java.io.IOException {
        return CardVendor.photo(mStore, c);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
