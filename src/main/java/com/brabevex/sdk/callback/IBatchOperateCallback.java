/*
 * Delivers the result list of a batch user operation, or a failure code and message. Both methods
 * default to doing nothing.
 */
package com.brabevex.sdk.callback;

import com.brabevex.sdk.bean.BatchUserModel;

import java.util.List;

public interface IBatchOperateCallback {

    default void onSuccess(List<BatchUserModel> models) {
    }

    default void onFailed(int code, String message) {
    }
}
