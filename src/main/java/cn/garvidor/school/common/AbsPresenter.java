package cn.garvidor.school.common;

import android.content.Context;

import cn.garvidor.school.ui.real.bean.DataManager;

/**
 * Presenter 基类：attach 时持有 View 并调用 init() 创建 Model，detach 后 getView() 为 null
 */
public abstract class AbsPresenter<V extends IBaseView> implements IBasePresenter<V> {

    protected DataManager mDataManager;

    private V mView;

    @Override
    public void onAttach(V view, Context context) {
        // Runs on every attach, so init() builds the Model again each time.
        mView = view;
        mDataManager = DataManager.getInstance();
        init();
    }

    @Override
    public void onDetach() {
        // After this, getView() returns null, so async callbacks must check it before touching the
        // view.
        mView = null;
    }

    public V getView() {
        return mView;
    }

    /**
     * 创建本 Presenter 用到的 Model
     */
    protected abstract void init();
}
