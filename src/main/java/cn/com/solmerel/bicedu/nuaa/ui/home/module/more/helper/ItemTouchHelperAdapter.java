/*
 * Adapter callbacks for a row moved by drag or removed by swipe.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
