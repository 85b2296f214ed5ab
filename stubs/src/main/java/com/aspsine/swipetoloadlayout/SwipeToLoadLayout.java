// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): pull-to-refresh and pull-up load-more over its children swipe_refresh_header, swipe_target and swipe_load_more_footer.
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final float DRAG_RATIO = 0.5f;
    private static final int SCROLL_DURATION = 200;
    private static final int COMPLETE_DELAY = 300;

    // 负数是下拉刷新一侧，正数是上拉加载一侧
    private static final int STATUS_REFRESH_RETURNING = -4;
    private static final int STATUS_REFRESHING = -3;
    private static final int STATUS_RELEASE_TO_REFRESH = -2;
    private static final int STATUS_SWIPING_TO_REFRESH = -1;
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 1;
    private static final int STATUS_RELEASE_TO_LOAD_MORE = 2;
    private static final int STATUS_LOADING_MORE = 3;
    private static final int STATUS_LOAD_MORE_RETURNING = 4;

    private final int mTouchSlop;
    private SwipeRefreshHeaderLayout mHeaderView;
    private View mTargetView;
    private SwipeLoadMoreFooterLayout mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private int mStatus = STATUS_DEFAULT;
    /** 内容下移的距离：正数露出头部，负数露出底部 */
    private float mOffset;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout XML attributes are not read here, so swipe style, drag ratio, trigger and final
     * offsets and scroll durations are fixed. The library reads them from attributes and offers
     * several swipe styles. This stub always moves header, content and footer together, as
     * onLayout and applyOffset show.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return mStatus == STATUS_LOADING_MORE;
    }

    /** true：滑出头部并开始刷新；false：刷新完成，稍后收回头部 */
    public void setRefreshing(boolean refreshing) {
        if (mHeaderView == null) {
            return;
        }
        if (refreshing) {
            if (mStatus == STATUS_DEFAULT) {
                mStatus = STATUS_SWIPING_TO_REFRESH;
                mHeaderView.onPrepare();
                scrollTo(mHeaderView.getMeasuredHeight(), false, true, new Runnable() {
                    @Override
                    public void run() {
                        startRefresh();
                    }
                });
            }
        } else if (mStatus == STATUS_REFRESHING) {
            mStatus = STATUS_REFRESH_RETURNING;
            mHeaderView.onComplete();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    returnToDefault(true);
                }
            }, COMPLETE_DELAY);
        }
    }

    /** true：滑出底部并开始加载；false：加载完成，稍后收回底部 */
    public void setLoadingMore(boolean loadingMore) {
        if (mFooterView == null) {
            return;
        }
        if (loadingMore) {
            if (mStatus == STATUS_DEFAULT) {
                mStatus = STATUS_SWIPING_TO_LOAD_MORE;
                mFooterView.onPrepare();
                scrollTo(-mFooterView.getMeasuredHeight(), false, true, new Runnable() {
                    @Override
                    public void run() {
                        startLoadMore();
                    }
                });
            }
        } else if (mStatus == STATUS_LOADING_MORE) {
            mStatus = STATUS_LOAD_MORE_RETURNING;
            mFooterView.onComplete();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    returnToDefault(true);
                }
            }, COMPLETE_DELAY);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View header = findChild("swipe_refresh_header");
        View footer = findChild("swipe_load_more_footer");
        mTargetView = findChild("swipe_target");
        // A header or footer is kept only if it extends this stub's SwipeRefreshHeaderLayout or
        // SwipeLoadMoreFooterLayout, and is otherwise dropped as null. The library works through
        // its trigger interfaces, which those base classes implement, so it takes any view that
        // implements them.
        mHeaderView = header instanceof SwipeRefreshHeaderLayout ? (SwipeRefreshHeaderLayout) header : null;
        mFooterView = footer instanceof SwipeLoadMoreFooterLayout ? (SwipeLoadMoreFooterLayout) footer : null;
    }

    /** 子 View 用应用里与库同名的 id 找 */
    private View findChild(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (mTargetView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mTargetView.getLayoutParams();
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
            mTargetView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (mFooterView != null) {
            measureChildWithMargins(mFooterView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /** 头部在内容上方、底部在内容下方（都在界外），整体随 mOffset 平移 */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int headerBottom = top - lp.bottomMargin;
            mHeaderView.layout(left + lp.leftMargin, headerBottom - mHeaderView.getMeasuredHeight(),
                    left + lp.leftMargin + mHeaderView.getMeasuredWidth(), headerBottom);
        }
        if (mTargetView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mTargetView.getLayoutParams();
            mTargetView.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + mTargetView.getMeasuredWidth(), top + lp.topMargin + mTargetView.getMeasuredHeight());
        }
        if (mFooterView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mFooterView.getLayoutParams();
            int footerTop = bottom + lp.topMargin;
            mFooterView.layout(left + lp.leftMargin, footerTop,
                    left + lp.leftMargin + mFooterView.getMeasuredWidth(), footerTop + mFooterView.getMeasuredHeight());
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startDrag(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (startDrag(ev.getY() - mDownY)) {
                        mDragging = true;
                        mLastY = ev.getY();
                    }
                    return true;
                }
                drag((ev.getY() - mLastY) * DRAG_RATIO);
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** 内容已滚到顶（底）时，向下（上）拉过 touch slop 开始下拉刷新（上拉加载） */
    private boolean startDrag(float dy) {
        if (mStatus != STATUS_DEFAULT || mTargetView == null) {
            return false;
        }
        // Here a side can be pulled only while its listener is set. The library switches each side
        // with setRefreshEnabled and setLoadMoreEnabled, which this stub lacks.
        if (dy > mTouchSlop && mHeaderView != null && mRefreshListener != null && !mTargetView.canScrollVertically(-1)) {
            mStatus = STATUS_SWIPING_TO_REFRESH;
            mHeaderView.onPrepare();
            return true;
        }
        if (dy < -mTouchSlop && mFooterView != null && mLoadMoreListener != null && !mTargetView.canScrollVertically(1)) {
            mStatus = STATUS_SWIPING_TO_LOAD_MORE;
            mFooterView.onPrepare();
            return true;
        }
        return false;
    }

    /** 手指拖动：最多拉出头部（底部）高度的两倍，过了一倍高度松手即触发 */
    private void drag(float dy) {
        if (mStatus < 0) {
            int trigger = mHeaderView.getMeasuredHeight();
            mOffset = Math.max(0, Math.min(mOffset + dy, 2 * trigger));
            mStatus = mOffset >= trigger ? STATUS_RELEASE_TO_REFRESH : STATUS_SWIPING_TO_REFRESH;
            applyOffset();
            mHeaderView.onMove((int) mOffset, false, false);
        } else {
            int trigger = mFooterView.getMeasuredHeight();
            mOffset = Math.min(0, Math.max(mOffset + dy, -2 * trigger));
            mStatus = -mOffset >= trigger ? STATUS_RELEASE_TO_LOAD_MORE : STATUS_SWIPING_TO_LOAD_MORE;
            applyOffset();
            mFooterView.onMove((int) mOffset, false, false);
        }
    }

    private void release() {
        switch (mStatus) {
            case STATUS_RELEASE_TO_REFRESH:
                mHeaderView.onRelease();
                scrollTo(mHeaderView.getMeasuredHeight(), false, false, new Runnable() {
                    @Override
                    public void run() {
                        startRefresh();
                    }
                });
                break;
            case STATUS_RELEASE_TO_LOAD_MORE:
                mFooterView.onRelease();
                scrollTo(-mFooterView.getMeasuredHeight(), false, false, new Runnable() {
                    @Override
                    public void run() {
                        startLoadMore();
                    }
                });
                break;
            case STATUS_SWIPING_TO_REFRESH:
                mStatus = STATUS_REFRESH_RETURNING;
                returnToDefault(false);
                break;
            case STATUS_SWIPING_TO_LOAD_MORE:
                mStatus = STATUS_LOAD_MORE_RETURNING;
                returnToDefault(false);
                break;
            default:
                break;
        }
    }

    private void startRefresh() {
        mStatus = STATUS_REFRESHING;
        mHeaderView.onRefresh();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        mStatus = STATUS_LOADING_MORE;
        mFooterView.onLoadMore();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void returnToDefault(boolean isComplete) {
        final boolean refreshSide = mStatus < 0;
        scrollTo(0, isComplete, false, new Runnable() {
            @Override
            public void run() {
                mStatus = STATUS_DEFAULT;
                if (refreshSide) {
                    mHeaderView.onReset();
                } else {
                    mFooterView.onReset();
                }
            }
        });
    }

    /** 动画滑到 to，沿途把位置告诉正在用的头部或底部，到位后执行 end */
    private void scrollTo(float to, final boolean isComplete, final boolean automatic, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final boolean refreshSide = mStatus < 0;
        mAnimator = ValueAnimator.ofFloat(mOffset, to);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                applyOffset();
                if (refreshSide) {
                    mHeaderView.onMove((int) mOffset, isComplete, automatic);
                } else {
                    mFooterView.onMove((int) mOffset, isComplete, automatic);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    private void applyOffset() {
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mOffset);
        }
        if (mTargetView != null) {
            mTargetView.setTranslationY(mOffset);
        }
        if (mFooterView != null) {
            mFooterView.setTranslationY(mOffset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // 跳到终点，状态照常走完
            mAnimator.end();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
