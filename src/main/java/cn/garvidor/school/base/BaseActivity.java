/*
 * Base activity that fixes the creation order. onCreate calls initActivity, which sets the content
 * layout, then runs initView and then initData. It hides the soft keyboard on clicks on the
 * content root and on finish, and supplies itself as context and activity for the action
 * interfaces. The startActivityForResult overloads register a callback under a random request
 * code, and onActivityResult consumes it once. onDestroy calls removeCallbacks.
 */
package cn.garvidor.school.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import cn.garvidor.school.base.action.ActivityAction;
import cn.garvidor.school.base.action.BundleAction;
import cn.garvidor.school.base.action.ClickAction;
import cn.garvidor.school.base.action.HandlerAction;

/**
 *    desc   : Activity 基类：布局、初始化顺序、点击/Handler/参数意图和带回调的 startActivityForResult
 */
public abstract class BaseActivity extends AppCompatActivity
        implements ActivityAction, ClickAction, HandlerAction, BundleAction {

    /** Activity 回调集合，键为随机请求码 */
    private SparseArray<OnActivityCallback> mActivityCallbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base activity setup is done before setContentView.
        initActivity();
    }

    /**
     * Subclasses that override this must keep the layout step before initView; otherwise
     * findViewById there returns null.
     */
    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    /** 获取布局 ID */
    protected abstract int getLayoutId();

    /** 初始化控件 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    protected void initLayout() {
        // A layout id of 0 or less skips both setContentView and the keyboard setup.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            initSoftKeyboard();
        }
    }

    /** 点击空白处隐藏软键盘 */
    protected void initSoftKeyboard() {
        // Only clicks that land on the content root itself trigger this; a clickable child handles
        // its own click.
        View content = getContentView();
        if (content != null) {
            content.setOnClickListener(v -> hideKeyboard(getCurrentFocus()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls HandlerAction's removeCallbacks after the framework teardown.
        removeCallbacks();
    }

    @Override
    public void finish() {
        // Hides the keyboard before the base finish runs, while the window is still present.
        hideKeyboard(getCurrentFocus());
        super.finish();
    }

    /** 和 setContentView 对应的方法 */
    public ViewGroup getContentView() {
        // android.R.id.content is the frame that setContentView fills.
        return findViewById(android.R.id.content);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Nullable
    @Override
    public Bundle getBundle() {
        // Null when the launching intent carried no extras.
        return getIntent().getExtras();
    }

    @Override
    public void onClick(View view) {
        // 默认不处理
    }

    @Override
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /** startActivityForResult 方法优化 */
    public void startActivityForResult(Class<? extends Activity> clazz, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), null, callback);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        startActivityForResult(intent, null, callback);
    }

    public void startActivityForResult(Intent intent, @Nullable Bundle options, OnActivityCallback callback) {
        // The map is created on first use.
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        // 请求码必须在 2 的 16 次方以内
        int requestCode = new Random().nextInt((int) Math.pow(2, 16));
        // nextInt(65536) gives 0 to 65535; FragmentActivity accepts request codes only in the
        // lower 16 bits.
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback;
        // Only request codes registered here are intercepted; any other code goes to the
        // superclass.
        if (mActivityCallbacks != null && (callback = mActivityCallbacks.get(requestCode)) != null) {
            // Removed before the callback runs, so each registered callback fires at most once.
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 隐藏软键盘 */
    protected void hideKeyboard(View view) {
        // A null view (no focused view) means there is no window token, so nothing is hidden.
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Receives the result of one launch made through the callback overloads of
     * startActivityForResult.
     */
    public interface OnActivityCallback {

        /**
         * 结果回调
         *
         * @param resultCode        结果码
         * @param data              数据
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
