/*
 * Load-more footer for SwipeToLoadLayout, which drives it through onPrepare, onMove, onLoadMore,
 * onComplete and onReset. Each callback sets which of the check mark, the spinner and the label
 * show. The trigger distance is the footer height dimension read in the constructor. The child
 * views are found only in onFinishInflate, so the callbacks need inflation to have finished.
 */
package cn.com.solmerel.bicedu.base.ui.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solmerel.bicedu.nuaa.R;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;

/**
 * 上拉加载更多底栏：拉过底栏高度时提示松手，加载时转圈，完成时显示对勾
 */
public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    private ImageView ivSuccess;
    private ProgressBar progressBar;
    private TextView tvLoadMore;

    private int mFooterHeight;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Height in pixels, used as the release threshold in onMove.
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the XML this view is inflated from, or the callbacks below would
        // dereference null.
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
    }

    @Override
    public void onLoadMore() {
        ivSuccess.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        tvLoadMore.setText("正在加载");
    }

    @Override
    public void onPrepare() {
        ivSuccess.setVisibility(GONE);
    }

    /**
     * 上拉时 y 为负；完成后的回弹（isComplete）保持“加载完成”
     */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            ivSuccess.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            // y is negative when pulling up, so it is negated. Example: with a 60 px footer, y =
            // -75 gives 75 >= 60, so the release prompt shows.
            if (-y >= mFooterHeight) {
                tvLoadMore.setText("释放加载更多");
            } else {
                tvLoadMore.setText("上拉加载更多");
            }
        }
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        ivSuccess.setVisibility(VISIBLE);
        tvLoadMore.setText("加载完成");
    }

    @Override
    public void onReset() {
        ivSuccess.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        tvLoadMore.setText("上拉加载更多");
    }
}
