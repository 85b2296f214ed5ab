/*
 * Pull-to-refresh header for SwipeToLoadLayout. onMove switches the label and flips the arrow as
 * the pull crosses the header height. onRefresh shows the spinner, onComplete shows the check
 * mark, and onReset restores the idle arrow and label. The rotated flag records which way the
 * arrow points, so each crossing starts only one 150 ms animation.
 */
package cn.com.solmerel.bicedu.base.ui.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solmerel.bicedu.nuaa.R;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;

/**
 * 下拉刷新头部：拉过头部高度时箭头翻转、提示松手，刷新时转圈，完成时显示对勾
 */
public class TwitterRefreshHeaderView extends SwipeRefreshHeaderLayout {

    private ImageView ivArrow;
    private ImageView ivSuccess;
    private ProgressBar progressBar;
    private TextView tvRefresh;

    private int mHeaderHeight;
    /**
     * True once the arrow has been sent to 180 degrees; it stops repeated onMove calls on the same
     * side of the threshold from restarting the animation.
     */
    private boolean rotated = false;

    public TwitterRefreshHeaderView(Context context) {
        this(context, null);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        tvRefresh = (TextView) findViewById(R.id.tvRefresh);
    }

    @Override
    public void onRefresh() {
        ivSuccess.setVisibility(GONE);
        ivArrow.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        tvRefresh.setText("正在刷新");
    }

    /**
     * 完成后的回弹（isComplete）保持“刷新完成”，否则按下拉距离提示
     */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            ivArrow.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            ivSuccess.setVisibility(GONE);
            // y is positive when pulling down. Example: with an 80 px header, y = 80 crosses (>=)
            // and flips the arrow, and y = 79 turns it back.
            if (y >= mHeaderHeight) {
                tvRefresh.setText("释放刷新");
                if (!rotated) {
                    ivArrow.animate().rotation(180).setDuration(150).start();
                    rotated = true;
                }
            } else {
                tvRefresh.setText("下拉刷新");
                if (rotated) {
                    ivArrow.animate().rotation(0).setDuration(150).start();
                    rotated = false;
                }
            }
        }
    }

    @Override
    public void onComplete() {
        rotated = false;
        // Cancel any running flip before forcing the rotation to 0 and clearing the flag, so a
        // half-finished animation cannot leave the arrow turned on the next pull.
        ivArrow.animate().cancel();
        ivArrow.setRotation(0);
        ivArrow.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        ivSuccess.setVisibility(VISIBLE);
        tvRefresh.setText("刷新完成");
    }

    @Override
    public void onReset() {
        // Same reset as onComplete, except that the arrow is made visible again for the next pull.
        rotated = false;
        ivArrow.animate().cancel();
        ivArrow.setRotation(0);
        ivArrow.setVisibility(VISIBLE);
        ivSuccess.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        tvRefresh.setText("下拉刷新");
    }
}
