package cn.garvidor.school.common;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 *    desc   : 与 AbsAdapter 相同的数据适配器，接 base.Base1Adapter 的监听接口（它们扩展 BaseAdapter 的接口）
 */
public abstract class Abs1Adapter<T> extends AbsAdapter<T> {

    /**
     * Adds no behaviour; all data handling is inherited from AbsAdapter.
     */
    public Abs1Adapter(@NonNull Context context) {
        super(context);
    }
}
