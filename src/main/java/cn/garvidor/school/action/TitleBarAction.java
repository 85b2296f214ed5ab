/*
 * Adds title-bar handling to an implementer. It provides no-op defaults for the three TitleBar
 * click callbacks, setters for the centre and right titles that are skipped when there is no bar,
 * and a depth-first search for the first TitleBar inside a view tree. Implementers only supply
 * getTitleBar, which may return null.
 */
package cn.garvidor.school.action;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 *    desc   : 标题栏意图
 */
public interface TitleBarAction extends OnTitleBarListener {

    /**
     * May return null. Each setter below checks it and then calls this getter a second time for
     * the actual update.
     */
    @Nullable
    TitleBar getTitleBar();

    /** 左项被点击 */
    @Override
    default void onLeftClick(View view) {}

    /** 标题被点击 */
    @Override
    default void onTitleClick(View view) {}

    /** 右项被点击 */
    @Override
    default void onRightClick(View view) {}

    default void setTitle(@StringRes int id) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(id);
        }
    }

    default void setTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    default void setRightTitle(@StringRes int id) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTitle(id);
        }
    }

    default void setRightTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTitle(title);
        }
    }

    /** 递归获取 ViewGroup 中的 TitleBar 对象 */
    default TitleBar obtainTitleBar(ViewGroup group) {
        // A null group yields null instead of throwing.
        if (group == null) {
            return null;
        }
        // Depth-first in child order: a TitleBar nested inside an earlier child is found before a
        // direct TitleBar child that comes later.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        // Null when no descendant is a TitleBar, including for an empty group.
        return null;
    }
}
