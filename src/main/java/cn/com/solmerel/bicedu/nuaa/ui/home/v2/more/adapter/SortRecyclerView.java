/*
 * Changes the order in which RecyclerView draws its children, so the child the layout manager
 * reports as focused is drawn last and overlaps its neighbours.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SortRecyclerView extends RecyclerView {

    public SortRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SortRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SortRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. With 5 children and focus at index
        // 1, slot 4 draws child 1 and slot 1 draws child 4. With no focused child, the default
        // order stays.
        View focusView = getLayoutManager().getFocusedChild();
        if (focusView != null){
            int focusPosition = indexOfChild(focusView);
            if (i== childCount -1){ //判断是否是最后一个item
                return focusPosition;
            } else if (i == focusPosition){ //判断是否是被选中的item
                return childCount-1;
            }
        }
        return super.getChildDrawingOrder(childCount, i);
    }

    @Override
    public int indexOfChild(View child) {
        return super.indexOfChild(child);
    }
}
