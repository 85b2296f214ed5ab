/*
 * Wraps a pay-code response: a response code and message, a total kept as text, and the list found
 * under objs. The String getters turn null into empty. The list is returned as stored, so it is
 * null when objs is missing.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Des:支付码-PAY相关请求
 */
public class MinePayCodePayBean implements Serializable {
    @SerializedName("respCode")
    private String respCode;
    @SerializedName("respInfo")
    private String respInfo;
    @SerializedName("total")
    private String total;
    /**
     * objs is mapped to payCodeList. The field is package-private, so code in the same package can
     * read it without the getter.
     */
    @SerializedName("objs")
    List<MinePayCodePayItemBean> payCodeList;

    public String getRespCode() {
        return respCode == null ? "" : respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode == null ? "" : respCode;
    }

    public String getRespInfo() {
        return respInfo == null ? "" : respInfo;
    }

    public void setRespInfo(String respInfo) {
        this.respInfo = respInfo == null ? "" : respInfo;
    }

    public String getTotal() {
        return total == null ? "" : total;
    }

    public void setTotal(String total) {
        this.total = total == null ? "" : total;
    }

    /**
     * No null guard here, unlike the String getters, so callers must check for null before
     * iterating.
     */
    public List<MinePayCodePayItemBean> getPayCodeList() {
        return payCodeList;
    }

    public void setPayCodeList(List<MinePayCodePayItemBean> payCodeList) {
        this.payCodeList = payCodeList;
    }
}
