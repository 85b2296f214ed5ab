/*
 * Default methods that drive a HintLayout through loading, empty, error and expired-login states,
 * for any implementer that can supply one. Each public method fetches the layout through
 * getHintLayout, directly or through the showLayout overload it delegates to. When the layout is
 * null the call does nothing. The show paths end in the showLayout overloads, which make the
 * layout visible and then replace the icon, hint, second-line message and click listener together.
 */
package cn.garvidor.school.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.widget.HintLayout;

/**
 *    desc   : 状态布局意图（加载中、空数据、错误、登录失效）
 */
public interface StatusAction {

    /** 获取状态布局 */
    HintLayout getHintLayout();

    /** 显示加载中 */
    default void showLoading() {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        layout.showLoading();
    }

    /** 显示加载完成 */
    default void showComplete() {
        HintLayout layout = getHintLayout();
        // Hides the layout only when it is currently showing; otherwise nothing happens.
        if (layout == null || !layout.isShow()) {
            return;
        }
        layout.hide();
    }

    /** 显示空提示 */
    default void showEmpty() {
        // Goes through the resource-id overload, which resolves the drawable and string against
        // the layout's context.
        showLayout(R.drawable.hint_empty_ic, R.string.hint_layout_no_data, null);
    }

    /** 显示错误提示：没有网络时提示网络错误 */
    default void showError(View.OnClickListener listener) {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        // Connectivity decides between the network-error and the request-error text; both use the
        // same icon and listener.
        ConnectivityManager manager = ContextCompat.getSystemService(layout.getContext(), ConnectivityManager.class);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // count as offline.
        if (info == null || !info.isConnected()) {
            showLayout(R.drawable.hint_error_ic, R.string.hint_layout_error_network, listener);
            return;
        }
        showLayout(R.drawable.hint_error_ic, R.string.hint_layout_error_request, listener);
    }

    /** 登录失效：提示重新登录，点击打开登录界面 */
    default void showTokenExpired() {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        // The click handler opens the login screen using the clicked view's context.
        showLayout(R.drawable.hint_error_ic, R.string.token_expired, v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, LoginActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }

    /** 显示自定义提示 */
    default void showLayout(@DrawableRes int drawableId, @StringRes int stringId, View.OnClickListener listener) {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        // Resolves both resources before delegating to the Drawable overload, which clears the
        // message line.
        showLayout(ContextCompat.getDrawable(layout.getContext(), drawableId), layout.getResources().getString(stringId), listener);
    }

    default void showLayout(@DrawableRes int drawableId, CharSequence hint, View.OnClickListener listener) {
        // Delegates with a null message, so a second line left from an earlier call is cleared.
        showLayout(drawableId, hint, null, listener);
    }

    /** 显示图标、提示和第二行说明（例如负责人联系方式和错误原因） */
    default void showLayout(@DrawableRes int drawableId, CharSequence hint, CharSequence message, View.OnClickListener listener) {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        // The layout is shown first; then icon, hint, message and listener are all replaced on
        // each call.
        layout.show();
        layout.setIcon(ContextCompat.getDrawable(layout.getContext(), drawableId));
        layout.setHint(hint);
        layout.setMessage(message);
        layout.setOnClickListener(listener);
    }

    /**
     * Takes an already resolved Drawable and always clears the message line.
     */
    default void showLayout(Drawable drawable, CharSequence hint, View.OnClickListener listener) {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setIcon(drawable);
        layout.setHint(hint);
        layout.setMessage(null);
        layout.setOnClickListener(listener);
    }
}
