/*
 * RecyclerView adapter that shows each friend's avatar, name and checkbox for group creation. It
 * keeps two maps keyed by position: selectMap for each row's checked state and showMap for whether
 * the row is shown. Hidden rows are collapsed to zero size rather than removed, so positions keep
 * matching indices in mDatas. A checkbox click is not applied here. It goes to the OnClickResult
 * listener with the bean, position and selectMap, and the caller sets the state through setSelect
 * and then notifies. getResult must be called before any row can be clicked.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：所有创建群聊页面联系人列表的适配器
 */
public class CommunityCreateGroupListAdapter extends RecyclerView.Adapter<CommunityCreateGroupListAdapter.ViewHolder> {
    protected FragmentActivity mActivity;
    protected List<FriendBean> mDatas;
    /**
     * Position to checked state. Missing entries are filled with false during binding.
     */
    private Map<Integer,Boolean> selectMap;
    private Map<Integer,Boolean> showMap;
    protected LayoutInflater mInflater;

    public List<FriendBean> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list and clears both maps. onBindViewHolder then fills in defaults row by row.
     */
    public CommunityCreateGroupListAdapter setDatas(List<FriendBean> datas) {
        mDatas = datas;
        selectMap.clear();
        showMap.clear();
        return this;
    }

    public CommunityCreateGroupListAdapter(FragmentActivity activity, List<FriendBean> datas) {
        this.mActivity = activity;
        mDatas = datas;
        mInflater = LayoutInflater.from(mActivity);
        // datas must be non-null, because its size is read here.
        selectMap = new HashMap<>(datas.size());
        showMap = new HashMap<>(datas.size());
        initMap();
    }

    private void initMap() {
        for(int index = 0; index<mDatas.size(); index++){
            selectMap.put(index, false);
        }
        for(int index = 0; index<mDatas.size(); index++){
            showMap.put(index, true);
        }
    }

    /**
     * 隐藏和显示Item
     */
    private void setVisibility(View view, boolean isVisible) {
        // Zero width and height make the row take no space while it stays in the adapter, which
        // keeps positions stable.
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();

        if (isVisible) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            param.height = 0;
            param.width = 0;
        }
        view.setLayoutParams(param);
    }

    public void setSelect(int position, boolean isSelected){
        selectMap.put(position, isSelected);
    }

    /**
     * null shows every row. Otherwise every row is hidden first and then only the listed positions
     * are shown. With 4 items and [1,3], showMap becomes {0:false, 1:true, 2:false, 3:true}.
     */
    public void setShowPosition(List<Integer> lists){
        if(lists==null){
            for(int index = 0; index<mDatas.size(); index++){
                showMap.put(index, true);
            }
        }else{
            for(int index = 0; index<mDatas.size(); index++){
                showMap.put(index, false);
            }
            for (int position : lists){
                showMap.put(position, true);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_community_create_group_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FriendBean friendBean = mDatas.get(position);
        holder.nameTV.setText(friendBean.getName());
        holder.selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position this row had when it was bound, which is captured in a
                // final variable.
                onClickResult.onClick(friendBean, position, selectMap);
            }
        });

        // Defaults cover positions missing from the maps, for example right after setDatas cleared
        // them.
        if(selectMap.get(position)==null){
            selectMap.put(position, false);
        }
        if(showMap.get(position)==null){
            showMap.put(position, true);
        }
        holder.selectCb.setChecked(selectMap.get(position));
        ImageUtils.loadImg(holder.iconIV, friendBean.getAvatar(), 0, 0);
        setVisibility(holder.itemView, showMap.get(position));
    }


    @Override
    public int getItemCount() {
        // Returns zero when no list has been set.
        return mDatas != null ? mDatas.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconIV;
        private TextView nameTV;
        private CheckBox selectCb;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.item_community_create_group_name_tv);
            selectCb = (CheckBox) itemView.findViewById(R.id.item_community_create_group_select_cb);
            iconIV = (ImageView) itemView.findViewById(R.id.item_community_create_group_icon_iv);
        }
    }

    private CommunityCreateGroupListAdapter.OnClickResult onClickResult;

    public interface OnClickResult{
        void onResult();
        void onClick(FriendBean friendBean, int position, Map<Integer,Boolean> selectMap);
    }

    public void getResult(CommunityCreateGroupListAdapter.OnClickResult onClickResult){
        this.onClickResult = onClickResult;
    }
}
