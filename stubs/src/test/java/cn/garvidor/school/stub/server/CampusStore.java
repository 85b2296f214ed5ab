// Stand-in campus server's data: accounts, tokens, face switches, uploads and what the app sent, read back by tests.
package cn.garvidor.school.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * 替身服务端的数据：账号来自 campus/accounts.json，其余内容来自 campus/*.json（其中的 {server} 换成本服务地址）；
 * 运行中产生的令牌、验证码、人脸开关与底图、上传文件、以及收到的反馈/日志/错误/安装/用户配置/旧版一卡通账单都存在内存里。
 */
public final class CampusStore {

    /** 收到并保存的内容的种类，见 received(kind) */
    public static final String FEEDBACK = "feedback";
    public static final String ACCESS_LOG = "app/log";
    public static final String ERROR_LOG = "app/error";
    public static final String INSTALL = "install-stat";
    public static final String USER_CONFIG = "upd-user-config";
    public static final String CARD_BILL = "card/bill";
    public static final String CARD_PAID = "card/paid";
    public static final String CARD_LOST = "card/lost";
    public static final String SCHEDULE = "schedule";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Supplier<String> mServerUrl;
    private final Map<String, JsonObject> mAccounts = new ConcurrentHashMap<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final Map<String, String> mCardTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> mPendingDevices = new ConcurrentHashMap<>();
    private final Map<String, String> mSmsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFaces = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mFaceOpen = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mWalletOpen = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mUploads = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> mReceived = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> mFiles = new ConcurrentHashMap<>();

    CampusStore(Supplier<String> serverUrl) {
        mServerUrl = serverUrl;
        for (JsonElement e : file("accounts").getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            mAccounts.put(account.get("account").getAsString().toUpperCase(), account);
        }
    }

    // ---------------------------------------------------------------- 数据文件

    /** campus/NAME.json，{server} 已换成本服务地址 */
    JsonObject file(String name) {
        return mFiles.computeIfAbsent(name, n -> {
            try (InputStream in = CampusStore.class.getResourceAsStream("/campus/" + n + ".json")) {
                if (in == null) {
                    throw new IllegalStateException("missing data file campus/" + n + ".json");
                }
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", mServerUrl.get());
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }).deepCopy();
    }

    // ---------------------------------------------------------------- 账号与令牌

    /** 账号（不分大小写）；没有时为 null */
    public JsonObject account(String account) {
        return account == null ? null : mAccounts.get(account.trim().toUpperCase());
    }

    JsonObject accountByMobile(String mobile) {
        for (JsonObject a : mAccounts.values()) {
            if (a.has("mobile") && a.get("mobile").getAsString().equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    public String password(String account) {
        JsonObject a = account(account);
        return a == null ? null : a.get("password").getAsString();
    }

    void setPassword(String account, String password) {
        account(account).addProperty("password", password);
    }

    /** 给账号发一个新令牌 */
    String issueToken(String account) {
        String token = randomHex(16);
        mTokens.put(token, account(account).get("account").getAsString());
        return token;
    }

    /** 令牌所属账号；无效时为 null */
    public String tokenOwner(String token) {
        return token == null ? null : mTokens.get(token);
    }

    /** 撤销账号的全部令牌（改密码后） */
    void revokeTokens(String account) {
        mTokens.values().removeIf(owner -> owner.equalsIgnoreCase(account));
    }

    boolean isTrustedDevice(JsonObject account, String imei) {
        if (!account.has("devices")) {
            return true;
        }
        for (JsonElement d : account.getAsJsonArray("devices")) {
            if (d.getAsString().equals(imei)) {
                return true;
            }
        }
        return false;
    }

    /** 新设备登录：记下待验证的设备，返回 valid_str */
    String pendDevice(String account, String imei) {
        String validStr = randomHex(12);
        mPendingDevices.put(validStr, new String[]{account, imei});
        return validStr;
    }

    /** 取走待验证的设备：{账号, imei}；没有时为 null */
    String[] takePendingDevice(String validStr) {
        return validStr == null ? null : mPendingDevices.remove(validStr);
    }

    void trustDevice(String account, String imei) {
        JsonObject a = account(account);
        if (a.has("devices")) {
            a.getAsJsonArray("devices").add(imei);
        }
    }

    /** 发往手机号的最近一个短信验证码（替身不发短信，测试从这里读） */
    public String smsCode(String mobile) {
        return mSmsCodes.get(mobile);
    }

    String newSmsCode(String mobile) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        mSmsCodes.put(mobile, code);
        return code;
    }

    boolean takeSmsCode(String mobile, String code) {
        return code != null && !code.isEmpty() && mSmsCodes.remove(mobile, code);
    }

    String issueCardToken(String account) {
        String token = randomHex(20);
        mCardTokens.put(token, account);
        return token;
    }

    String cardTokenOwner(String token) {
        return token == null ? null : mCardTokens.get(token);
    }

    // ---------------------------------------------------------------- 人脸、钱包

    public boolean isFaceOpen(String account) {
        return Boolean.TRUE.equals(mFaceOpen.get(account.toUpperCase()));
    }

    void setFace(String account, boolean open, byte[] image) {
        mFaceOpen.put(account.toUpperCase(), open);
        if (image != null) {
            mFaces.put(account.toUpperCase(), image);
        }
    }

    /** 开启了人脸登录的账号及其底图 */
    Map<String, byte[]> openFaces() {
        Map<String, byte[]> faces = new ConcurrentHashMap<>();
        mFaces.forEach((account, image) -> {
            if (isFaceOpen(account)) {
                faces.put(account, image);
            }
        });
        return faces;
    }

    public boolean isWalletOpen(String account) {
        return Boolean.TRUE.equals(mWalletOpen.get(account.toUpperCase()));
    }

    void setWalletOpen(String account) {
        mWalletOpen.put(account.toUpperCase(), true);
    }

    // ---------------------------------------------------------------- 上传与收到的内容

    String putUpload(String name, byte[] data) {
        mUploads.put(name, data);
        return mServerUrl.get() + "/uploads/" + name;
    }

    /** 上传的文件内容；没有时为 null */
    public byte[] upload(String name) {
        return mUploads.get(name);
    }

    void receive(String kind, JsonObject content) {
        mReceived.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>())).add(content);
    }

    /** 收到并保存的某类内容，按收到的先后 */
    public List<JsonObject> received(String kind) {
        List<JsonObject> list = mReceived.get(kind);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ---------------------------------------------------------------- 工具

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** 数组里“给谁看”的过滤：元素的 xgh 为空、为 "*"、或等于账号（不分大小写） */
    static JsonArray forAccount(JsonArray items, String account) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String owner = o.has("xgh") ? o.get("xgh").getAsString() : "*";
            if ("*".equals(owner) || owner.isEmpty() || owner.equalsIgnoreCase(account)) {
                out.add(o);
            }
        }
        return out;
    }

    /** 第 page 页（从 1 起），每页 size 条 */
    static JsonArray page(JsonArray items, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < items.size() && i < from + size; i++) {
            out.add(items.get(i));
        }
        return out;
    }
}
