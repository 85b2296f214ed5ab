/*
 * Receives the result of adding a card to a lock. Each method is an empty default, so an
 * implementer overrides only the results it handles.
 */
package com.brabevex.sdk.callback;

import com.brabevex.sdk.bean.LockUser;

public interface IAddLockCardCallback {

    default void onFinish(LockUser user) {
    }

    /**
     * 锁内用户已满
     */
    default void onFinishOfFull() {
    }

    /**
     * 之前已添加过
     */
    default void onFinishOfAddBefore() {
    }

    default void onFailed(int code, String message) {
    }
}
