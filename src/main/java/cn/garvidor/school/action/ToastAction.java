/*
 * Routes toast requests to ToastUtils, either as a static call or through default methods on an
 * implementer; each overload forwards its argument unchanged.
 */
package cn.garvidor.school.action;

import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;

/**
 *    desc   : 吐司意图。既可以实现后调用 toast(...)，也可以静态调用 ToastAction.toast("...")
 */
public interface ToastAction {

    /** 静态调用：ToastAction.toast("...") */
    static void toast(String text) {
        // The cast makes the CharSequence overload of show the explicit choice.
        ToastUtils.show((CharSequence) text);
    }

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    default void toast(Object object) {
        ToastUtils.show(object);
    }
}
