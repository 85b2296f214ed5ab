/*
 * Immutable result of a Bluetooth operation, built with all four values at once and turned into
 * JSON by toString.
 */
package cn.garvidor.school.ui.real.view.web.baen;

import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 蓝牙回调 onBtLeCallBack 的数据：function 为对应的操作名，e 为 "0" 成功或错误码
 */
public class BtLeResponseBean {

    private String function;
    private String e;
    private String message;
    private Parcelable data;

    public BtLeResponseBean(String function, String e, String message, Parcelable data) {
        this.function = function;
        this.e = e;
        this.message = message;
        this.data = data;
    }

    public String getFunction() {
        return function;
    }

    public String getE() {
        return e;
    }

    public String getMessage() {
        return message;
    }

    public Parcelable getData() {
        return data;
    }

    @Override
    public String toString() {
        // A new Gson is made on each call, and null fields such as a missing message or data are
        // left out of the JSON.
        return new Gson().toJson(this);
    }
}
