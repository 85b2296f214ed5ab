/*
 * Presenter contract: attach to a view with a context, later detach.
 */
package cn.garvidor.school.common;

import android.content.Context;

/**
 * 基础 Presenter定义
 */
public interface IBasePresenter<V extends IBaseView> {

    void onAttach(V view, Context context);

    void onDetach();
}
