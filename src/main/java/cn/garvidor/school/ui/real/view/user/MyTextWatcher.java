/*
 * Gives every TextWatcher callback an empty default body, so implementers such as
 * UpdatePasswordActivity's watchers override only afterTextChanged.
 */
package cn.garvidor.school.ui.real.view.user;

import android.text.Editable;
import android.text.TextWatcher;

public interface MyTextWatcher extends TextWatcher {
    @Override
    default void afterTextChanged(Editable s) {
    }

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
