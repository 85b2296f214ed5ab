/*
 * Generic result envelope holding an int status, a message and a payload of any type, which
 * toString turns into JSON.
 */
package cn.garvidor.school.ui.real.view.web.baen;

import com.google.gson.Gson;

/**
 * 回传给 H5 的统一结果：e 为 0 表示成功，-1 表示失败；message 为提示；d 为数据
 */
public class JsResultBean<T> {

    private int e;
    private String message;
    private T d;

    /**
     * Gives status 0 with the success message and no payload.
     */
    public JsResultBean() {
        this(0, "成功");
    }

    public JsResultBean(int e, String message) {
        this.e = e;
        this.message = message;
    }

    public JsResultBean(int e, String message, T d) {
        this.e = e;
        this.message = message;
        this.d = d;
    }

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getD() {
        return d;
    }

    public void setD(T d) {
        this.d = d;
    }

    @Override
    public String toString() {
        // Gson leaves out a null d, so new JsResultBean<>(-1, "x").toString() gives
        // {"e":-1,"message":"x"}.
        return new Gson().toJson(this);
    }
}
