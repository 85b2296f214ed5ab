/*
 * Keeps the item list of a RecyclerView adapter, taking the item count from it and sending the
 * matching change notifications when items are replaced, appended or cleared.
 */
package cn.garvidor.school.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cn.garvidor.school.base.BaseAdapter;

/**
 *    desc   : 带数据列表的 RecyclerView 适配器基类
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

    /** 列表数据 */
    private List<T> mDataSet;

    public AbsAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /** 设置新的数据 */
    public void setData(@Nullable List<T> data) {
        // Stores the caller's list itself, not a copy, so addData and clearData later modify that
        // same list.
        mDataSet = data;
        notifyDataSetChanged();
    }

    /** 获取当前数据 */
    @Nullable
    public List<T> getData() {
        return mDataSet;
    }

    /** 追加一些数据 */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // The first batch goes through setData as a copy; later batches append, e.g. 3 existing
        // plus 2 new notifies insertion at position 3, count 2.
        if (mDataSet == null || mDataSet.isEmpty()) {
            setData(new ArrayList<>(data));
        } else {
            int start = mDataSet.size();
            mDataSet.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    /** 清空当前数据 */
    public void clearData() {
        if (mDataSet == null || mDataSet.isEmpty()) {
            return;
        }
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /** 获取某个位置上的数据 */
    public T getItem(int position) {
        // Throws when the list is null or the position is out of range.
        return mDataSet.get(position);
    }
}
