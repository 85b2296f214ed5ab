/*
 * Inflates a tip layout and places it beside a highlighted rectangle inside a guide layout, using
 * FrameLayout margins and gravity. addTo first works out default margins from the gravity. It then
 * calls the overridable offsetMargin hook, and finally adds the view with whatever values the
 * MarginInfo holds. The highlight is expected in guideLayout's coordinates. guideLayout's current
 * height and width feed the TOP and LEFT margins, so those two cases depend on the layout already
 * having a size.
 */
package cn.garvidor.newbieguide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 放在高亮区域旁边的提示布局。gravity 为相对高亮区域的方向（TOP/BOTTOM/LEFT/RIGHT），padding 为间距；
 * 子类可在 offsetMargin 里调整最终的边距和对齐方式。
 */
public class RelativeGuide {

    /**
     * 提示布局在引导层里的边距和对齐方式
     */
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        /**
         * Gravity flags for the tip. If these hold no vertical bits, addTo adds one that matches
         * the chosen side.
         */
        public int gravity;
    }

    private final int mLayout;
    private final int mGravity;
    /**
     * Gap in pixels between the highlight edge and the tip.
     */
    private final int mPadding;

    public RelativeGuide(int layout, int gravity) {
        this(layout, gravity, 0);
    }

    public RelativeGuide(int layout, int gravity, int padding) {
        mLayout = layout;
        mGravity = gravity;
        mPadding = padding;
    }

    /**
     * 加载提示布局并按高亮区域放进 guideLayout
     */
    public View addTo(ViewGroup guideLayout, RectF highlight) {
        // Inflated with guideLayout as the parent so the root's layout attributes resolve, but not
        // attached; addView below attaches it.
        View view = LayoutInflater.from(guideLayout.getContext()).inflate(mLayout, guideLayout, false);
        MarginInfo info = new MarginInfo();
        // Used only when info.gravity ends up with no vertical bits.
        int vertical;
        switch (mGravity) {
            case Gravity.TOP:
                // The bottom margin is measured from the layout's bottom edge. For height 2000,
                // highlight top 800 and padding 20 it is 1220, so the tip's bottom sits at 780, 20
                // above the highlight.
                info.bottomMargin = (int) (guideLayout.getHeight() - highlight.top + mPadding);
                info.leftMargin = (int) highlight.left;
                info.gravity = Gravity.LEFT;
                vertical = Gravity.BOTTOM;
                break;
            case Gravity.LEFT:
                // The right margin is measured from the layout's right edge, so the tip ends
                // padding pixels left of the highlight; its top lines up with the highlight's top.
                info.rightMargin = (int) (guideLayout.getWidth() - highlight.left + mPadding);
                info.topMargin = (int) highlight.top;
                info.gravity = Gravity.RIGHT;
                vertical = Gravity.TOP;
                break;
            case Gravity.RIGHT:
                // The tip starts padding pixels right of the highlight, with its top lined up with
                // the highlight's top.
                info.leftMargin = (int) (highlight.right + mPadding);
                info.topMargin = (int) highlight.top;
                info.gravity = Gravity.LEFT;
                vertical = Gravity.TOP;
                break;
            case Gravity.BOTTOM:
            // Any gravity value other than exactly TOP, LEFT or RIGHT, combined flags included,
            // places the tip below the highlight.
            default:
                // The int cast truncates the float coordinates toward zero.
                info.topMargin = (int) (highlight.bottom + mPadding);
                info.leftMargin = (int) highlight.left;
                info.gravity = Gravity.LEFT;
                vertical = Gravity.TOP;
                break;
        }
        // Runs after the defaults, so a subclass sees them and may overwrite any field, gravity
        // included.
        offsetMargin(info, guideLayout, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = info.leftMargin;
        lp.topMargin = info.topMargin;
        lp.rightMargin = info.rightMargin;
        lp.bottomMargin = info.bottomMargin;
        // 只给了水平对齐时，垂直方向仍按高亮区域的方向贴齐
        lp.gravity = (info.gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0 ? info.gravity | vertical : info.gravity;
        guideLayout.addView(view, lp);
        return view;
    }

    /**
     * Empty by default, so the computed margins are used as they are.
     */
    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }
}
