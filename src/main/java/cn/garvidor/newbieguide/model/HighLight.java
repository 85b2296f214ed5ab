/*
 * Describes one highlighted region and works out where it sits relative to a target view. The
 * region comes from a view, whose window position and size are read on every getRectF call, or
 * else from a stored rectangle treated as window coordinates. If both are set, the view wins.
 * Shape, corner radius and the attached RelativeGuide are passed through unchanged.
 */
package cn.garvidor.newbieguide.model;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 一块高亮区域：一个 View（每次绘制时取它当前的位置）或一个固定的矩形（可被调用方原地修改）。
 */
public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    private final View mView;
    private final RectF mRectF;
    private final Shape mShape;
    private final int mRound;
    private final int mPadding;
    private final RelativeGuide mRelativeGuide;

    /**
     * Package-private: GuidePage.addHighLight creates instances and passes null for whichever of
     * view or rectF it does not use.
     */
    HighLight(View view, RectF rectF, Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        mView = view;
        mRectF = rectF;
        mShape = shape;
        mRound = round;
        mPadding = padding;
        mRelativeGuide = relativeGuide;
    }

    /**
     * 高亮区域（含 padding）在 target 坐标系里的位置
     */
    public RectF getRectF(View target) {
        // If neither a view nor a rectangle is set, this empty rectangle at the origin is only
        // grown by the padding; padding 8 gives (-8, -8, 8, 8).
        RectF rect = new RectF();
        if (mView != null) {
            int[] viewLocation = new int[2];
            int[] targetLocation = new int[2];
            mView.getLocationInWindow(viewLocation);
            target.getLocationInWindow(targetLocation);
            // Example: a view at window (100, 300) that is 200×50, with the target at (0, 80),
            // gives (100, 220, 300, 270).
            rect.set(new Rect(viewLocation[0] - targetLocation[0], viewLocation[1] - targetLocation[1],
                    viewLocation[0] - targetLocation[0] + mView.getWidth(),
                    viewLocation[1] - targetLocation[1] + mView.getHeight()));
        } else if (mRectF != null) {
            int[] targetLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            rect.set(mRectF);
            // Moves a copy from window coordinates into target coordinates; the stored RectF
            // itself is left untouched.
            rect.offset(-targetLocation[0], -targetLocation[1]);
        }
        // A negative inset grows each side by the padding: (100, 220, 300, 270) with padding 10
        // becomes (90, 210, 310, 280).
        rect.inset(-mPadding, -mPadding);
        return rect;
    }

    public Shape getShape() {
        return mShape;
    }

    public int getRound() {
        return mRound;
    }

    public RelativeGuide getRelativeGuide() {
        return mRelativeGuide;
    }
}
