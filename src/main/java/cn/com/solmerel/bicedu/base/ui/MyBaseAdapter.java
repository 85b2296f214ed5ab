/*
 * Base for ListView adapters that keeps the activity, an inflater built from it and an untyped row
 * list; the count and the items come from that list, and each row's id is its position.
 */
package cn.com.solmerel.bicedu.base.ui;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter base: holds the screen, its inflater and the rows; subclasses write getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    protected BaseActivity mActivity;
    protected LayoutInflater mInflater;
    protected List mList;

    public MyBaseAdapter(BaseActivity activity, List list) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
