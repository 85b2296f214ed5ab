/*
 * Collects the settings of one guide page through chained setters and hands them back through
 * plain getters. Each addHighLight call appends a HighLight built from either a view or a fixed
 * rectangle. The list keeps insertion order and accepts duplicates. The getters return the stored
 * values as they are, and getHighLights returns the live list itself rather than a copy, so
 * callers that add to it change this page.
 */
package cn.garvidor.newbieguide.model;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.garvidor.newbieguide.listener.OnLayoutInflatedListener;

/**
 * 引导的一页：若干高亮区域、一张铺满的布局、背景色
 */
public class GuidePage {

    private final List<HighLight> mHighLights = new ArrayList<>();
    /**
     * Stays 0 unless setLayoutRes is called.
     */
    private int mLayoutRes;
    /**
     * ARGB colour: alpha 0xB2 (178 of 255, about 70% opaque) over black.
     */
    private int mBackgroundColor = 0xB2000000;
    private boolean mEverywhereCancelable = true;
    private OnLayoutInflatedListener mOnLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /**
     * Highlight backed by a view. No rectangle is stored; the view's position and size are read
     * each time getRectF runs, and the given padding is applied then.
     */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        mHighLights.add(new HighLight(view, null, shape, round, padding, relativeGuide));
        return this;
    }

    /**
     * Highlight backed by a rectangle, with padding fixed at 0. The RectF is kept by reference, so
     * later in-place edits to it move the highlight on the next getRectF call.
     */
    public GuidePage addHighLight(RectF rectF, HighLight.Shape shape, int round, RelativeGuide relativeGuide) {
        mHighLights.add(new HighLight(null, rectF, shape, round, 0, relativeGuide));
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public GuidePage setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    /** 点击引导层任意处进入下一页（默认开启） */
    public GuidePage setEverywhereCancelable(boolean cancelable) {
        mEverywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mOnLayoutInflatedListener = listener;
        return this;
    }

    public List<HighLight> getHighLights() {
        return mHighLights;
    }

    public int getLayoutRes() {
        return mLayoutRes;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public boolean isEverywhereCancelable() {
        return mEverywhereCancelable;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return mOnLayoutInflatedListener;
    }
}
