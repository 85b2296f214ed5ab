/*
 * Holder callbacks for when a row is picked up and when it is released.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
