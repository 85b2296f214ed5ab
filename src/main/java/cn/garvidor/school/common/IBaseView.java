/*
 * Request callbacks for views; every method has a default, so implementers override only what they
 * need.
 */
package cn.garvidor.school.common;

import android.text.TextUtils;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.utils.ResourcesUtil;

/**
 * 基础 View 定义
 */
public interface IBaseView {

    default void onRequestStart(boolean isShowProgress) {

    }

    default void onRequestEnd() {

    }

    default void onError(String error) {
        if(TextUtils.isEmpty(error)) {
            error = ResourcesUtil.getString(R.string.http_unknown_error);
        }
    }

    default void onTokenExpired(){
        // Token expiry is reported to the login state manager with this view as the source.
        LoginStateManager.getInstance().updateLoginStateChangeStatus(this, null);
    };
}
