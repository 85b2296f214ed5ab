/*
 * Gson-mapped ad entry with an image address under "imgUrl" and a link under "url"; both getters
 * return "" when a key is missing, and toString renders JSON.
 */
package cn.garvidor.school.ui.real.beanv2;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * 首页广告：图片地址和点击打开的链接
 */
public class AdDataBean {

    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("url")
    private String url;

    public AdDataBean() {
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
