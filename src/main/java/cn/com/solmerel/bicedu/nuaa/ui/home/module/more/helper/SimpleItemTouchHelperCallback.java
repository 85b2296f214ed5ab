/*
 * Connects ItemTouchHelper gestures to an ItemTouchHelperAdapter and to the view holders. A long
 * press starts a drag, and moves and swipes are forwarded as adapter positions. Holders are told
 * when they become selected and when they are cleared. Any holder that gets dragged must implement
 * ItemTouchHelperViewHolder, because onSelectedChanged and clearView cast to it.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is reported as enabled, but the swipe flags in getMovementFlags are zero, so no
        // swipe direction is allowed.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags allow all four directions, so a row can move sideways as well as up and down.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was accepted; the adapter must move its
        // data and notify the change so the dragged view follows.
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Hands the adapter the position of the swiped holder to remove.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * 选择某项时回调
     * @param viewHolder view holder
     * @param actionState action state
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Idle is skipped because ItemTouchHelper passes a null holder in that state; in any other
        // state the holder is cast and must implement ItemTouchHelperViewHolder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 拖拽或滑动结束时回调
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Super runs first so the helper resets the view's drag state before the holder undoes its
        // own selected styling.
        super.clearView(recyclerView, viewHolder);

        ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
        itemViewHolder.onItemClear();
    }
}
