// Stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib.suspension.SuspensionDecoration): a RecyclerView decoration
// that puts a title bar with the index tag above the first row of each tag and keeps the current tag's bar pinned on top.
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private static final int TITLE_BG_COLOR = 0xFFEEEEEE;
    private static final int TITLE_TEXT_COLOR = 0xFF999999;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final int mTitleHeight;
    private final int mTextLeft;
    private List<? extends BaseIndexPinyinBean> mDatas;

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mTextLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        return this;
    }

    /** 该位置是否是所在标签的第一行（需要标题） */
    private boolean startsTag(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return false;
        }
        BaseIndexPinyinBean bean = mDatas.get(position);
        String tag = bean.getBaseIndexTag();
        if (!bean.isShowSuspension() || tag == null) {
            return false;
        }
        return position == 0 || !tag.equals(mDatas.get(position - 1).getBaseIndexTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, startsTag(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (startsTag(position)) {
                int bottom = child.getTop() - params.topMargin;
                drawTitle(canvas, left, bottom - mTitleHeight, right, bottom, mDatas.get(position).getBaseIndexTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager) || mDatas == null) {
            return;
        }
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position < 0 || position >= mDatas.size() || !mDatas.get(position).isShowSuspension()) {
            return;
        }
        String tag = mDatas.get(position).getBaseIndexTag();
        if (tag == null) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        int offset = 0;
        if (holder != null && position + 1 < mDatas.size() && !tag.equals(mDatas.get(position + 1).getBaseIndexTag())) {
            View child = holder.itemView;
            if (child.getBottom() < mTitleHeight) {
                offset = child.getBottom() - mTitleHeight;
            }
        }
        int top = parent.getPaddingTop() + offset;
        drawTitle(canvas, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, tag);
    }

    private void drawTitle(Canvas canvas, int left, int top, int right, int bottom, String tag) {
        mPaint.setColor(TITLE_BG_COLOR);
        canvas.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(TITLE_TEXT_COLOR);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        canvas.drawText(tag, left + mTextLeft, top + (mTitleHeight + mBounds.height()) / 2f, mPaint);
    }
}
