/*
 * Assembles request parameters for the card vendor's endpoints. signedMap starts a sorted map with
 * the common fields and each caller adds its own. sign is then computed over the map and stored
 * under KEY_SIGN last, so it covers every field added before it. The test flag picks which pair of
 * system properties supplies appId and key, and one request must pass the same flag to signedMap
 * and sign.
 */
package cn.garvidor.school.xinzhongxin.code;

import android.net.Uri;

import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.utils.NuaaStringUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 一卡通厂商（新中新）接口的签名参数：appId、nonceStr、timestamp 和 sign。
 * sign = MD5(按键名排序的 "k=v&..." + "&key=" + 密钥) 的大写十六进制，空值不参与签名。
 * appId 和密钥不写在代码中，从系统属性读取：school.card.appid / school.card.key，
 * 钱包测试环境用 school.card.test.appid / school.card.test.key；未设置时为空。
 */
public final class XinCodeUtils {

    /**
     * Parameter names shared with callers such as RequestAvatarSignUtil.
     */
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_NONCE_STR = "nonceStr";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_SIGN = "sign";

    private XinCodeUtils() {}

    /**
     * 给一卡通缴费页面地址（card.../netele/fwzx/...）加上 appId、学工号 sno、nonceStr、timestamp 和 sign
     */
    public static String getAllUrl(String url) {
        Map<String, Object> params = signedMap(false);
        // sno is the account of the current login held by DataManager.
        params.put("sno", DataManager.getInstance().getUserInfo().getLoginBean().getAccount());
        params.put(KEY_SIGN, sign(params, false));
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // TreeMap iteration sorts the query keys as appId, nonceStr, sign, sno, timestamp.
        // appendQueryParameter encodes each value and keeps any query already in url.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    /**
     * 钱包：查询设备是否支持的请求参数
     */
    public static Map<String, Object> getWalletDeviceSupportRequestMap(String manufacturer, String phoneModel,
                                                                       String systemVersion, boolean test) {
        Map<String, Object> params = signedMap(test);
        params.put("manufacturer", manufacturer);
        params.put("phoneModel", phoneModel);
        params.put("systemVersion", systemVersion);
        // sign is added after the device fields so they are part of the signed string.
        params.put(KEY_SIGN, sign(params, test));
        return params;
    }

    /**
     * 钱包：按学工号查询开卡状态、获取 JWE 数据的请求参数
     */
    public static Map<String, Object> getWalletJweDataRequestMap(String account, boolean test) {
        Map<String, Object> params = signedMap(test);
        params.put("account", account);
        params.put(KEY_SIGN, sign(params, test));
        return params;
    }

    /**
     * appId、nonceStr、timestamp（秒）
     */
    public static Map<String, Object> signedMap(boolean test) {
        // TreeMap keeps keys in natural String order, which sets the parameter order in getAllUrl.
        Map<String, Object> params = new TreeMap<>();
        params.put(KEY_APP_ID, getAppId(test));
        // A random UUID without hyphens gives 32 hex characters, new on every call.
        params.put(KEY_NONCE_STR, UUID.randomUUID().toString().replace("-", ""));
        // Seconds, e.g. 12345678 ms gives "12345".
        params.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * 除 sign 外的非空参数按键名排序拼成 "k=v&..."，加上 "&key=密钥" 后取 MD5 大写
     */
    public static String sign(Map<String, ?> params, boolean test) {
        StringBuilder sb = new StringBuilder();
        // Copied into a new TreeMap so the order is sorted even when a caller passes an unordered
        // map.
        for (Map.Entry<String, ?> entry : new TreeMap<>(params).entrySet()) {
            // The sign entry is left out, so signing a map that already holds one gives the same
            // result. Null and empty-string values are skipped; non-String values are always
            // included through their string form.
            if (KEY_SIGN.equals(entry.getKey()) || entry.getValue() == null || "".equals(entry.getValue())) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(getKey(test));
        // The digest from NuaaStringUtils is uppercased with Locale.ROOT so the result does not
        // depend on the device language.
        return NuaaStringUtils.getMd5String(sb.toString()).toUpperCase(Locale.ROOT);
    }

    public static String getAppId(boolean test) {
        // Properties are read on every call, so a value set at runtime applies to the next
        // request.
        return System.getProperty(test ? "school.card.test.appid" : "school.card.appid", "");
    }

    public static String getKey(boolean test) {
        return System.getProperty(test ? "school.card.test.key" : "school.card.key", "");
    }
}
