/*
 * Full-screen overlay that fills the page's background colour with each highlight cut out, then
 * places the page layout and the relative guides on top. A click advances to the next page only
 * when the page allows tapping anywhere. setGuidePage replaces the children; if the view has no
 * size yet, it places the relative guides after layout.
 */
package cn.garvidor.newbieguide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.garvidor.newbieguide.model.GuidePage;
import cn.garvidor.newbieguide.model.HighLight;
import cn.garvidor.newbieguide.model.RelativeGuide;

/**
 * 一页引导：半透明背景上挖出高亮区域，铺上该页布局和各高亮区域旁的提示布局。
 */
@SuppressLint("ViewConstructor")
class GuideLayout extends FrameLayout {

    private final Controller mController;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GuidePage mPage;

    GuideLayout(Context context, Controller controller) {
        super(context);
        mController = controller;
        // FrameLayout skips onDraw by default; this turns it on so the mask gets painted.
        setWillNotDraw(false);
        setClickable(true);
        // CLEAR mode erases the background inside each highlight shape, which makes the holes.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(v -> {
            if (mPage != null && mPage.isEverywhereCancelable()) {
                mController.showNextPage();
            }
        });
    }

    void setGuidePage(GuidePage page) {
        mPage = page;
        // Children of the previous page are dropped before the new page is built.
        removeAllViews();
        if (page.getLayoutRes() != 0) {
            View view = LayoutInflater.from(getContext()).inflate(page.getLayoutRes(), this, false);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view, mController);
            }
        }
        // Relative guides need highlight rectangles measured against this view, and those are only
        // valid once it has a width.
        if (getWidth() > 0) {
            addRelativeGuides(page);
        } else {
            post(() -> {
                // The deferred task checks that the page is still current, so a quick page change
                // does not add stale guides.
                if (mPage == page) {
                    addRelativeGuides(page);
                }
            });
        }
        invalidate();
    }

    private void addRelativeGuides(GuidePage page) {
        for (HighLight highLight : page.getHighLights()) {
            RelativeGuide relativeGuide = highLight.getRelativeGuide();
            if (relativeGuide != null) {
                relativeGuide.addTo(this, highLight.getRectF(this));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPage == null) {
            return;
        }
        // Drawing into an offscreen layer makes CLEAR erase only the background just drawn, not
        // the window beneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(mPage.getBackgroundColor());
        for (HighLight highLight : mPage.getHighLights()) {
            RectF rect = highLight.getRectF(this);
            switch (highLight.getShape()) {
                case CIRCLE:
                    // The radius is half the larger side, so a 40x60 rect gets radius 30 and the
                    // circle covers the whole rect.
                    canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, mClearPaint);
                    break;
                case OVAL:
                    canvas.drawOval(rect, mClearPaint);
                    break;
                case ROUND_RECTANGLE:
                    canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), mClearPaint);
                    break;
                case RECTANGLE:
                default:
                    canvas.drawRect(rect, mClearPaint);
                    break;
            }
        }
        // Restoring the layer composites the masked background under the child views, which are
        // drawn after onDraw.
        canvas.restoreToCount(layer);
    }
}
