/*
 * Appends signed query parameters to a payment page URL. It starts from
 * XinCodeUtils.signedMap(false), adds sno from the stored user info, signs the whole map and
 * appends every entry, including the sign.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.xin;

import android.net.Uri;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.garvidor.school.xinzhongxin.code.XinCodeUtils;

import java.util.Map;

/**
 * 一卡通缴费页面（card.../netele/fwzx/...）的签名参数，与现版 XinCodeUtils 同一套签名和设置
 * （系统属性 school.card.appid / school.card.key）；学工号 sno 取旧版用户配置里的 xgh。
 */
public class XinUtils {

    /** 加上 appId、sno、nonceStr、timestamp 和 sign */
    public static String getAllUrl(String url) {
        Map<String, Object> params = XinCodeUtils.signedMap(false);
        // sno is added before signing so the sign covers it; a missing value is sent as an empty
        // string.
        params.put("sno", SPUtils.getUserInfo(BaseApplication.mApp, "xgh", ""));
        params.put(XinCodeUtils.KEY_SIGN, XinCodeUtils.sign(params, false));
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // appendQueryParameter encodes each value and keeps any query string already in url.
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
