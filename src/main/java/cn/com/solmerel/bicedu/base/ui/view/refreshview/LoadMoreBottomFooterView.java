/*
 * Supplies the load-more footer view for SwipeToLoadLayout. Every lifecycle callback is empty, so
 * the footer shows its inflated layout unchanged through drag, release, loading and reset.
 */
package cn.com.solmerel.bicedu.base.ui.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.solmerel.bicedu.nuaa.R;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;

/**
 * 上拉加载更多底栏
 */
public class LoadMoreBottomFooterView extends SwipeLoadMoreFooterLayout {

    private int mFooterHeight;

    public LoadMoreBottomFooterView(Context context) {
        // The shorter constructors chain to the three-argument one, so the height below is read
        // whichever constructor inflation uses.
        this(context, null);
    }

    public LoadMoreBottomFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreBottomFooterView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);


        // getDimensionPixelOffset converts the dimension to pixels for the current density and
        // truncates the result to an int.
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_twitter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onLoadMore() {
    }


    @Override
    public void onReset() {
    }
}
