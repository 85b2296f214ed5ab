/*
 * Text view that keeps itself GONE while its text is null or empty and VISIBLE otherwise, checking
 * again after each setText(CharSequence, BufferType) call.
 */
package cn.garvidor.school.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 智能显示的 TextView：没有文字时自动隐藏，有文字时显示
 */
public final class SmartTextView extends AppCompatTextView {

    public SmartTextView(Context context) {
        this(context, null);
    }

    public SmartTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SmartTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 第一次设置时，构造函数里的 setText 还早于这里的判断
        refreshVisibility();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // setText(CharSequence) in TextView routes through this two-argument form, so plain
        // setText calls are covered too.
        refreshVisibility();
    }

    /** 刷新可见状态 */
    private void refreshVisibility() {
        if (TextUtils.isEmpty(getText())) {
            // Visibility is set only when it differs, avoiding needless layout requests; an
            // INVISIBLE set from outside is replaced on the next text change.
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }
}
