/*
 * Shows group members on the owner-change screen and keeps a map from position to visibility, so a
 * search can hide rows without changing the data list. Hidden rows stay bound but get zero width
 * and height, while visible rows wrap their content. A click on a row reports its position in the
 * data list to the OnClickResult set through getResult.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityGroupChangeLordAdapter extends RecyclerView.Adapter<CommunityGroupChangeLordAdapter.ViewHolder> {

    protected FragmentActivity mActivity;
    protected LayoutInflater mInflater;
    protected List<FriendBean> mData;
    private OnClickResult onClickResult;
    /**
     * Maps each data position to whether its row is shown; a position missing from the map is
     * treated as visible when it is bound.
     */
    private Map<Integer,Boolean> showMap;

    public CommunityGroupChangeLordAdapter(FragmentActivity mActivity, List<FriendBean> mData) {
        this.mActivity = mActivity;
        this.mData = mData;
        this.mInflater = LayoutInflater.from(mActivity);
        // With the empty list the activity passes in, initMap adds nothing, so onBindViewHolder
        // fills in entries as rows are bound.
        showMap = new HashMap<>(mData.size());
        initMap();
    }

    private void initMap() {
        for (int i = 0; i < mData.size(); i++) {
            showMap.put(i, true);//默认全部显示
        }
    }

    /**
     * Swaps the list without touching showMap, so visibility left from an earlier search still
     * applies by position.
     */
    public CommunityGroupChangeLordAdapter setData(List<FriendBean> mData) {
        this.mData = mData;
        return this;
    }

    /**
     * Hides a row by shrinking its layout params to 0×0 instead of removing it, so adapter
     * positions keep matching the data list.
     */
    private void setVisibility(View v, boolean isShow) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) v.getLayoutParams();
        if (isShow) {
            param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param.width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            param.height = 0;
            param.width = 0;
        }
        v.setLayoutParams(param);
    }

    /**
     * 作用：true的位置显示，其余的全部隐藏
     * result:只显示获得的集合对应范围
     */
    public void setShowPosition(List<Integer> resultList){
        if (resultList != null){
            for (int i = 0; i < mData.size(); i++) {
                showMap.put(i, false);//先全部隐藏
            }
            for (Integer i :resultList){
                showMap.put(i, true);//显示筛选结果
            }
        } else {
            for (int i = 0; i < mData.size(); i++) {
                showMap.put(i, true);//默认全部显示
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_community_group_change_lord_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FriendBean d = mData.get(position);

        holder.nameTV.setText(d.getName());
        // Positions the map has not seen yet default to shown.
        if (showMap.get(position) == null){
            showMap.put(position,true);
        }
        ImageUtils.loadImg(holder.iconIV, d.getAvatar(), 0,
                0);
        setVisibility(holder.itemView, showMap.get(position));
        // The captured position is the data index, which the activity uses to read the chosen
        // member.
        holder.rootLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickResult != null){
                    onClickResult.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero if setData was given a null list.
        return null != mData ? mData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLL;
        private ImageView iconIV;
        private TextView nameTV;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLL = (LinearLayout) itemView.findViewById(R.id.item_community_group_change_lord_root_ll);
            nameTV = (TextView) itemView.findViewById(R.id.item_community_group_change_lord_name_tv);
            iconIV = (ImageView) itemView.findViewById(R.id.item_community_group_change_lord_iv);
        }
    }

    public void getResult(OnClickResult onClickResult){
        this.onClickResult = onClickResult;
    }

    public interface OnClickResult{
        void onClick(int position);
    }
}
