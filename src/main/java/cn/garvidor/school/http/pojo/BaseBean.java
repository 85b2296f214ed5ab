/*
 * Generic envelope that Gson fills from a backend reply: a numeric code, a message read through
 * getErrorMsg, and a payload of type T.
 */
package cn.garvidor.school.http.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 后台统一返回结构：{"code":0,"msg":"","data":{...}}
 */
public class BaseBean<T> {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
