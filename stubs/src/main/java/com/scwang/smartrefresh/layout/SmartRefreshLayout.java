// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the 1.x API over the served kernel
// (io.github.scwang90:refresh-layout-kernel), which does the pulling, animating and state keeping.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局里的子 View 在 inflate 完成后移入内部的内核；没有设置头部/尾部时用 ClassicsHeader/ClassicsFooter。
 * 回调里拿到的 RefreshLayout 是本对象。
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Kernel mKernel;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 内核读取同一组 srl* 属性；id、背景、内边距只留在外层
        mKernel = new Kernel(context, attrs);
        mKernel.setId(View.NO_ID);
        mKernel.setBackground(null);
        mKernel.setPadding(0, 0, 0, 0);
        if (attrs == null) {
            attachKernel();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachKernel();
    }

    private void attachKernel() {
        if (mKernel.getParent() != null) {
            return;
        }
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        removeAllViews();
        for (View child : children) {
            mKernel.addView(child, child.getLayoutParams());
        }
        // The library's SmartRefreshLayout is itself the view that pulls and holds the children,
        // but in this stub the pulling happens in the inner kernel. That kernel ends up as this
        // layout's only child, so getChildAt and getChildCount here see the kernel and not the
        // header, footer or content.
        super.addView(mKernel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mKernel.finishInflate();
        if (mKernel.getRefreshHeader() == null) {
            mKernel.setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (mKernel.getRefreshFooter() == null) {
            mKernel.setRefreshFooter(new ClassicsFooter(getContext()));
        }
    }

    /** 接好内核后再加入的 View 作为内容 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mKernel != null && mKernel.getParent() == this && child != mKernel) {
            mKernel.setRefreshContent(child);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mKernel != null) {
            mKernel.setEnabled(enabled);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mKernel.setEnableRefresh(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mKernel.setEnableLoadMore(enabled);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mKernel.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        mKernel.setRefreshHeader(header);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        mKernel.setRefreshFooter(footer);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mKernel.setOnRefreshListener(listener == null ? null : layout -> listener.onRefresh(this));
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mKernel.setOnLoadMoreListener(listener == null ? null : layout -> listener.onLoadMore(this));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        mKernel.finishRefresh();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        mKernel.finishRefresh(delayed);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        mKernel.finishRefresh(success);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mKernel.finishLoadMore();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        mKernel.finishLoadMore(delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        mKernel.finishLoadMore(success);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mKernel.finishLoadMoreWithNoMoreData();
        return this;
    }

    @Override
    public RefreshState getState() {
        return RefreshState.from(mKernel.getState());
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return mKernel.autoRefresh();
    }

    @Override
    public boolean autoLoadMore() {
        return mKernel.autoLoadMore();
    }

    @Override
    public boolean isRefreshing() {
        return mKernel.isRefreshing();
    }

    @Override
    public boolean isLoading() {
        return mKernel.isLoading();
    }

    /** 内核；公开 onFinishInflate，以便子 View 移入后识别内容 */
    static final class Kernel extends com.scwang.smart.refresh.layout.SmartRefreshLayout {

        Kernel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        void finishInflate() {
            onFinishInflate();
        }
    }
}
