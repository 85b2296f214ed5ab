/*
 * Overlay container for loading, error and empty states. The hint panel is built lazily on the
 * first show, added over the existing children as a full-size clickable panel, and then switched
 * between visible and invisible. The icon, hint and message setters do nothing until the panel
 * exists, so show must come before configuring it. Taps on the panel go to the listener stored by
 * setOnClickListener, which replaces the FrameLayout's own click handling.
 */
package cn.garvidor.school.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.garvidor.school.R;

/**
 *    desc   : 状态布局（加载中、网络错误、空数据等），盖在内容上面显示
 */
public final class HintLayout extends FrameLayout {

    /** 提示布局 */
    private LinearLayout mMainLayout;
    private ProgressBar mProgressView;
    private ImageView mImageView;
    private TextView mTextView;
    private TextView mMessageView;
    private OnClickListener mListener;

    public HintLayout(@NonNull Context context) {
        this(context, null);
    }

    public HintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 显示 */
    public void show() {
        if (mMainLayout == null) {
            initLayout();
        }
        // An already visible panel is left as it is. bringToFront runs only when the panel
        // switches from hidden to shown.
        if (isShow()) {
            return;
        }
        mMainLayout.setVisibility(VISIBLE);
        // bringToFront moves the panel to the end of the child order, so it draws over content
        // views added after it was created.
        mMainLayout.bringToFront();
    }

    /** 显示加载中 */
    public void showLoading() {
        show();
        // The spinner is shown and the icon hidden. A later setIcon reverses this by hiding the
        // spinner.
        mProgressView.setVisibility(VISIBLE);
        mImageView.setVisibility(GONE);
        setHint(getResources().getString(R.string.hint_layout_loading));
        setMessage(null);
        // With the listener cleared, taps on the loading panel do nothing. The panel is still
        // clickable, so those taps do not reach the content beneath.
        setOnClickListener(null);
    }

    /** 隐藏 */
    public void hide() {
        if (mMainLayout == null || !isShow()) {
            return;
        }
        // INVISIBLE keeps the panel's place in layout, but it no longer draws or receives touches.
        mMainLayout.setVisibility(INVISIBLE);
    }

    /** 是否显示了 */
    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    public void setIcon(int id) {
        setIcon(ContextCompat.getDrawable(getContext(), id));
    }

    public void setIcon(Drawable drawable) {
        if (mImageView == null) {
            return;
        }
        mProgressView.setVisibility(GONE);
        mImageView.setImageDrawable(drawable);
        // A null drawable hides the image, so after a null icon neither the spinner nor an image
        // is shown.
        mImageView.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public void setHint(int id) {
        setHint(getResources().getString(id));
    }

    public void setHint(CharSequence text) {
        if (mTextView == null) {
            return;
        }
        if (text == null) {
            text = "";
        }
        mTextView.setText(text);
    }

    /** 第二行说明，为空时不显示 */
    public void setMessage(CharSequence text) {
        if (mMessageView == null) {
            return;
        }
        mMessageView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so both hide the second line entirely.
        mMessageView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** 初始化提示的布局 */
    private void initLayout() {
        Context context = getContext();
        // Density is truncated to an int, so on a screen with density 2.75 every size below is
        // multiplied by 2. A 48 spinner then becomes 96 pixels.
        int dp = (int) getResources().getDisplayMetrics().density;

        mMainLayout = new LinearLayout(context);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLayout.setGravity(Gravity.CENTER);
        mMainLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        // Being clickable makes the panel consume taps, so content under the overlay does not
        // react while it is shown.
        mMainLayout.setClickable(true);

        mProgressView = new ProgressBar(context);
        mMainLayout.addView(mProgressView, new LinearLayout.LayoutParams(48 * dp, 48 * dp));

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mMainLayout.addView(mImageView, new LinearLayout.LayoutParams(160 * dp, 160 * dp));

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(0xFF666666);
        mTextView.setTextSize(14);
        mTextView.setPadding(20 * dp, 12 * dp, 20 * dp, 0);
        mMainLayout.addView(mTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessageView = new TextView(context);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setTextColor(0xFF999999);
        mMessageView.setTextSize(12);
        mMessageView.setPadding(20 * dp, 6 * dp, 20 * dp, 0);
        mMessageView.setVisibility(GONE);
        mMainLayout.addView(mMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The lambda reads mListener at click time, so a listener set after the panel is built
        // still takes effect.
        mMainLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v);
            }
        });
        // Added last and at full size, the panel covers every child that existed before the first
        // show.
        addView(mMainLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 点击提示布局时的监听（重试、重新登录等） */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // This only stores the listener and never registers it on the FrameLayout, so it fires
        // only for taps on the panel. Setting it before the first show is enough, because the
        // panel reads the field when clicked.
        mListener = listener;
    }
}
