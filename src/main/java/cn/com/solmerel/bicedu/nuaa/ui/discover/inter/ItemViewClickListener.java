package cn.com.solmerel.bicedu.nuaa.ui.discover.inter;

/**
 * 判断用户对列表视图的点击事件的监听
 */
public interface ItemViewClickListener {
    /**
     * 当用户点击某一项时触发的事件
     */
    void onItemClick(int viewId);
}
