/*
 * Holds one entry from a pay-code response: a pre-pay id, a pay account id, a product code, a
 * device id and an expiry time. Each value is kept as a String under its own JSON key. Every
 * getter and setter turns null into an empty string, so an absent key reads as "".
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Des:支付码-PAY相关请求
 */
public class MinePayCodePayItemBean implements Serializable {


    @SerializedName("prePayId")
    private String prePayId;
    @SerializedName("payAcctId")
    private String payAcctId;
    @SerializedName("payPrdCode")
    private String payPrdCode;
    @SerializedName("devId")
    private String devId;
    /**
     * The expiry stays unparsed text. An empty value means the key was absent or null, so any time
     * comparison must parse the string and handle that case.
     */
    @SerializedName("expiredTime")
    private String expiredTime;

    public String getPrePayId() {
        return prePayId == null ? "" : prePayId;
    }

    public void setPrePayId(String prePayId) {
        this.prePayId = prePayId == null ? "" : prePayId;
    }

    public String getPayAcctId() {
        return payAcctId == null ? "" : payAcctId;
    }

    public void setPayAcctId(String payAcctId) {
        this.payAcctId = payAcctId == null ? "" : payAcctId;
    }

    public String getPayPrdCode() {
        return payPrdCode == null ? "" : payPrdCode;
    }

    public void setPayPrdCode(String payPrdCode) {
        this.payPrdCode = payPrdCode == null ? "" : payPrdCode;
    }

    public String getDevId() {
        return devId == null ? "" : devId;
    }

    public void setDevId(String devId) {
        this.devId = devId == null ? "" : devId;
    }

    public String getExpiredTime() {
        return expiredTime == null ? "" : expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime == null ? "" : expiredTime;
    }

}
