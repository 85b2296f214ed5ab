// Stand-in for the aboomy banner (com.to.aboomy.banner): a looping, auto-turning ViewPager with an indicator.
package com.to.aboomy.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 多于一页时循环翻页；自动播放时每 autoTurningTime 毫秒翻到下一页，手指按住时暂停。
 */
public class Banner extends RelativeLayout {

    private static final int LOOP = 1000;

    private final ViewPager mPager;
    private final List<Object> mItems = new ArrayList<>();
    private HolderCreator mHolderCreator;
    private Indicator mIndicator;
    private boolean mAutoPlay = true;
    private long mAutoTurningTime = 3000;
    private boolean mTurning;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mItems.size() > 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                postDelayed(this, mAutoTurningTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null && !mItems.isEmpty()) {
                    mIndicator.onPageSelected(position % mItems.size());
                }
            }
        });
    }

    public Banner setIndicator(Indicator indicator) {
        if (mIndicator != null) {
            removeView(mIndicator.getView());
        }
        mIndicator = indicator;
        if (indicator != null) {
            addView(indicator.getView(), indicator.getParams());
        }
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) {
            stopTurning();
        }
        return this;
    }

    public Banner setAutoTurningTime(long autoTurningTime) {
        mAutoTurningTime = autoTurningTime;
        return this;
    }

    public Banner setHolderCreator(HolderCreator holderCreator) {
        mHolderCreator = holderCreator;
        return this;
    }

    public void setPages(List<?> items) {
        stopTurning();
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mPager.setAdapter(new BannerAdapter());
        int start = mItems.size() > 1 ? mItems.size() * (LOOP / 2) : 0;
        mPager.setCurrentItem(start, false);
        // The indicator is only told the selected page here. This stub never calls the indicator's
        // initIndicatorCount, so the indicator keeps whatever count the caller last gave it, and
        // an IndicatorView still at zero ignores page changes. The aboomy banner itself hands the
        // indicator the page count when pages are set.
        if (mIndicator != null) {
            mIndicator.onPageSelected(0);
        }
        startTurning();
    }

    public int getCurrentPager() {
        return mItems.isEmpty() ? 0 : mPager.getCurrentItem() % mItems.size();
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    public void startTurning() {
        stopTurning();
        if (mAutoPlay && mItems.size() > 1 && isAttachedToWindow()) {
            mTurning = true;
            postDelayed(mTurn, mAutoTurningTime);
        }
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopTurning();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    private final class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItems.size() > 1 ? mItems.size() * LOOP : mItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int index = position % mItems.size();
            View view = mHolderCreator != null ? mHolderCreator.createView(container.getContext(), index, mItems.get(index))
                    : new View(container.getContext());
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
