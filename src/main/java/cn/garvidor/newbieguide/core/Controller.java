/*
 * Shows a Builder's pages one at a time in a GuideLayout added over the activity's decor view,
 * with the current index kept in mCurrent. A per-label counter in the NewbieGuide preferences
 * limits display to once unless alwaysShow is set. showNextPage moves forward and removes the
 * layer after the last page. remove takes the layer down, and resetLabel clears a label's counter.
 */
package cn.garvidor.newbieguide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * 把引导层盖在界面上，逐页显示；点击引导层进入下一页，最后一页之后或 remove() 时移除。
 */
public class Controller {

    private static final String PREFS = "NewbieGuide";

    private final Builder mBuilder;
    private GuideLayout mGuideLayout;
    private int mCurrent = -1;

    Controller(Builder builder) {
        mBuilder = builder;
    }

    /** 没有页，或同一标识已显示过（且未设 alwaysShow）时不显示 */
    public void show() {
        // A non-null mGuideLayout means the layer is already up, so a second show does nothing.
        if (mBuilder.mGuidePages.isEmpty() || mGuideLayout != null) {
            return;
        }
        SharedPreferences sp = mBuilder.mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String label = mBuilder.mLabel;
        if (!TextUtils.isEmpty(label)) {
            int shown = sp.getInt(label, 0);
            if (!mBuilder.mAlwaysShow && shown > 0) {
                return;
            }
            // The counter is raised before display; with alwaysShow it keeps growing, for example
            // from 0 to 1 and then 2.
            sp.edit().putInt(label, shown + 1).apply();
        }
        ViewGroup decor = (ViewGroup) mBuilder.mActivity.getWindow().getDecorView();
        mGuideLayout = new GuideLayout(mBuilder.mActivity, this);
        decor.addView(mGuideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(0);
    }

    public void showPage(int position) {
        // Positions out of range are ignored, so showPreviewPage on the first page changes
        // nothing.
        if (mGuideLayout == null || position < 0 || position >= mBuilder.mGuidePages.size()) {
            return;
        }
        mCurrent = position;
        if (mBuilder.mOnPageChangedListener != null) {
            // The listener runs before the page's views are built.
            mBuilder.mOnPageChangedListener.onPageChanged(position, this);
        }
        mGuideLayout.setGuidePage(mBuilder.mGuidePages.get(position));
    }

    public void showNextPage() {
        if (mCurrent + 1 < mBuilder.mGuidePages.size()) {
            showPage(mCurrent + 1);
        } else {
            // Past the last page (for example, index 2 of 3 pages), the guide is removed.
            remove();
        }
    }

    public void showPreviewPage() {
        showPage(mCurrent - 1);
    }

    /** 移除引导层 */
    public void remove() {
        if (mGuideLayout != null && mGuideLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGuideLayout.getParent()).removeView(mGuideLayout);
        }
        // Cleared so that a later show can add a new layer.
        mGuideLayout = null;
    }

    /** 清除某标识的显示记录，下次 show 会再显示 */
    public static void resetLabel(Context context, String label) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(label).apply();
    }
}
