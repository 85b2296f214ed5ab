/*
 * Base fragment that inflates getLayoutId() in onCreateView. On the first onResume after each new
 * view, it runs initPresenter, then initView and initData. mLoading marks that one-time setup and
 * is cleared when a new view is created and in onDestroy. The host activity is cached from
 * onAttach to onDetach and serves the startActivityForResult helpers and finish().
 */
package cn.garvidor.school.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.garvidor.school.base.action.BundleAction;
import cn.garvidor.school.base.action.ClickAction;
import cn.garvidor.school.base.action.HandlerAction;

/**
 *    desc   : Fragment 基类：布局在 onCreateView 里加载，initPresenter / initView / initData 在第一次 onResume 时执行
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment
        implements ClickAction, HandlerAction, BundleAction {

    /** Activity 对象 */
    private A mActivity;
    /** 根布局 */
    private View mView;
    /** 当前是否加载过 */
    private boolean mLoading;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The unchecked cast is checked at run time only against the erasure of A, BaseActivity,
        // so a host of another type fails here with ClassCastException.
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset for every new view, so a fragment whose view was destroyed and recreated runs
        // initView and initData again for the fresh views.
        mLoading = false;
        // A non-positive id yields no view at all.
        if (getLayoutId() > 0) {
            mView = inflater.inflate(getLayoutId(), container, false);
        } else {
            mView = null;
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup waits for the first resume. Inside BaseFragmentAdapter, which resumes only the
        // current page, a page therefore initialises only when it first becomes current.
        if (!mLoading) {
            mLoading = true;
            initPresenter();
            initFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks();
        mLoading = false;
    }

    /** 这个 Fragment 是否已经加载过了 */
    public boolean isLoading() {
        return mLoading;
    }

    /** 初始化 Presenter，在 initView 之前执行 */
    protected void initPresenter() {
    }

    protected void initFragment() {
        initView();
        initData();
    }

    @Override
    public View getView() {
        // Returns the cached root, which is null before onCreateView, after onDestroyView, and
        // when getLayoutId() is not positive.
        return mView;
    }

    /** 获取绑定的 Activity，防止出现 getActivity 为空 */
    public A getAttachActivity() {
        return mActivity;
    }

    /** 获取布局 ID */
    protected abstract int getLayoutId();

    /** 初始化控件 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    @Nullable
    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        // Returns null instead of throwing when there is no view.
        return mView == null ? null : mView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        // 默认不处理
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(requireContext(), id);
    }

    /** 跳转 Activity 简化版 */
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    public void startActivityForResult(Class<? extends Activity> clazz, BaseActivity.OnActivityCallback callback) {
        // These helpers need the fragment to be attached. After onDetach, getAttachActivity()
        // returns null and the call throws NullPointerException.
        getAttachActivity().startActivityForResult(clazz, callback);
    }

    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        getAttachActivity().startActivityForResult(intent, null, callback);
    }

    public void startActivityForResult(Intent intent, @Nullable Bundle options, BaseActivity.OnActivityCallback callback) {
        getAttachActivity().startActivityForResult(intent, options, callback);
    }

    /** 销毁当前 Fragment 所在的 Activity */
    public void finish() {
        // Does nothing when detached or when the host is already finishing or destroyed.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        mActivity.finish();
    }

    /** 回到顶部：由有列表的子类实现 */
    public void scrollToTop() {
    }

    /** 是否允许内部滚动：由有列表的子类实现 */
    public void setCanScroll(boolean canScroll) {
    }

    /** 按键事件：由宿主 Activity 转发给当前显示的 Fragment，返回 true 表示已处理 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
