/*
 * Adds only a constructor and two listener interfaces that extend BaseAdapter's, so their
 * implementations fit wherever the base listener types are expected.
 */
package cn.garvidor.school.base;

import android.content.Context;

/**
 *    desc   : 第二套适配器基类的监听接口（common.Abs1Adapter 的列表用它），行为同 BaseAdapter
 */
public abstract class Base1Adapter extends BaseAdapter {

    public Base1Adapter(Context context) {
        super(context);
    }

    /** 条目点击监听：可直接交给 BaseAdapter.setOnItemClickListener */
    public interface OnItemClickListener extends BaseAdapter.OnItemClickListener {
    }

    /** 条目子 View 点击监听 */
    public interface OnChildClickListener extends BaseAdapter.OnChildClickListener {
    }
}
