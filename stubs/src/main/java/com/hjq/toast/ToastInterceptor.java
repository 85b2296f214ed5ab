// Stand-in for hjq Toast (com.hjq.toast): decides whether a toast is dropped.
package com.hjq.toast;

import android.text.TextUtils;
import android.widget.Toast;

public class ToastInterceptor {

    /** 返回 true 表示拦截这个吐司：空文本不显示 */
    public boolean intercept(Toast toast, CharSequence text) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim());
    }
}
