/*
 * RecyclerView that reverses the child drawing order, so earlier children draw over later ones.
 */
package cn.garvidor.school.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : 倒序绘制的 RecyclerView：前面的条目盖在后面的条目上（条目重叠排列时用）
 */
public final class InvertedRecyclerView extends RecyclerView {

    public InvertedRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public InvertedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvertedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this flag the framework ignores getChildDrawingOrder and draws children in index
        // order.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // With 4 children, drawing positions 0..3 map to indices 3, 2, 1 and 0. Index 0 is drawn
        // last and sits on top.
        return childCount - 1 - drawingPosition;
    }
}
