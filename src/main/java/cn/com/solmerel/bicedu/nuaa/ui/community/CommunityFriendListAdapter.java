/*
 * Shows a friend list in a RecyclerView as optional header rows, then one row per FriendBean in
 * mDatas, then optional bottom rows, with getItemViewType choosing the kind from mHeaderCount and
 * mBottomCount. Header rows show either the map given to setHeaderDsc or fixed prompt text, and
 * their two click areas are routed through the adapter's own onClick by view id. Content rows show
 * name, uid, avatar and, on the first row only, a number badge. Tapping a content row opens a
 * screen or a RongIM private chat depending on its adapter position. mHeaderCount and mBottomCount
 * start at zero and no shown code changes them, so every row is a content row.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import io.rong.imkit.RongIM;

import java.util.List;
import java.util.Map;

public class CommunityFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Instance constants compared in getItemViewType and onCreateViewHolder; the three values must
     * stay distinct for the dispatch to work.
     */
    public final int ITEM_TYPE_HEADER = 0;
    public final int ITEM_TYPE_CONTENT = 1;
    public final int ITEM_TYPE_BOTTOM = 2;
    protected BaseActivity mActivity;
    protected List<FriendBean> mDatas;
    /**
     * Overwritten on every header create and bind, so it always refers to the last header holder
     * handled.
     */
    private HeaderViewHolder headerViewHolder;
    protected LayoutInflater mInflater;
    /**
     * Offsets positions: a content row's list index is position - mHeaderCount.
     */
    private int mHeaderCount = 0;//头部View个数
    private int mBottomCount = 0;//底部View个数
    /**
     * Read with the keys "name", "dsc" and "count"; when null the header falls back to fixed text.
     */
    private Map<String,String> mHeaderDsc;



    public CommunityFriendListAdapter(BaseActivity activity, List<FriendBean> mDatas) {
        this.mActivity = activity;
        this.mDatas = mDatas;
        // The inflater comes from the activity, so inflated rows use its theme; the list reference
        // is stored as given.
        this.mInflater = LayoutInflater.from(mActivity);
    }

    public List<FriendBean> getDatas() {
        return mDatas;
    }
    /**
     * Returns this for chaining; the caller still has to notify the adapter for the new list to
     * show.
     */
    public CommunityFriendListAdapter setDatas(List<FriendBean> mDatas) {

        this.mDatas = mDatas;
        return this;
    }
    /**
     * 返回要显示的条目内容，只包括内容条目，不含头部、底部条目
     */
    public int getContentItemCount() {
        // Dereferences mDatas directly, while getItemCount treats a null list as zero content
        // rows.
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 1 header, 5 friends and 1 bottom: position 0 is header, 1 to 5 are content,
        // 6 is bottom.
        int contentItemCount = getContentItemCount();
        // 内容界面之前是头部界面
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        }
        // 底部之前是内容
        if (mBottomCount != 0 && (position >= (mHeaderCount + contentItemCount))) {
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_TYPE_HEADER) {
            view = mInflater.inflate(R.layout.item_community_friend_list_header, parent, false);
            headerViewHolder = new HeaderViewHolder(view);
            return headerViewHolder;
        } else if (viewType == ITEM_TYPE_CONTENT)
            return new ContentViewHolder(mInflater.inflate(R.layout.item_community_friend_list_content, parent, false));
        else if (viewType == ITEM_TYPE_BOTTOM)
            return new BottomViewHolder(mInflater.inflate(R.layout.item_community_friend_list_bottom, parent, false));
        // getItemViewType only yields the three handled types, so this branch is reached only for
        // other values.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            headerViewHolder = (HeaderViewHolder) holder;
            // Listeners are set again on each bind; the adapter itself handles both clicks by
            // matching view ids.
            headerViewHolder.llFriend.setOnClickListener(this);
            headerViewHolder.llGroup.setOnClickListener(this);
            if (mHeaderDsc != null) {
                headerViewHolder.tvName.setText(mHeaderDsc.get("name"));
                headerViewHolder.tvDsc.setText(mHeaderDsc.get("dsc"));
                headerViewHolder.tvCount.setText(mHeaderDsc.get("count"));
                // Made visible here because a recycled header may have been bound earlier through
                // the else branch.
                headerViewHolder.tvCount.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.tvName.setText("查看新的朋友");
                headerViewHolder.tvDsc.setText("暂无新的朋友申请");
                // INVISIBLE keeps the count's space in the layout, unlike GONE.
                headerViewHolder.tvCount.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof ContentViewHolder) {
            // Converts the adapter position to a list index by removing the header rows.
            final FriendBean friendBean = mDatas.get(position - mHeaderCount);

            // Only the first content row may show the badge; it stays hidden (space kept) when the
            // number is empty or "0", and all other rows drop it with GONE.
            if (position-mHeaderCount == 0) {
                if (!TextUtils.isEmpty(friendBean.getNumber()) && !friendBean.getNumber().equals("0")) {
                    ((ContentViewHolder) holder).tvNumber.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).tvNumber.setText(friendBean.getNumber());

                } else {
                    ((ContentViewHolder) holder).tvNumber.setVisibility(View.INVISIBLE);
                }

            } else {
                ((ContentViewHolder) holder).tvNumber.setVisibility(View.GONE);
            }
            ((ContentViewHolder) holder).nameTV.setText(friendBean.getName());
            ((ContentViewHolder) holder).countTV.setText(friendBean.getUid());
            ((ContentViewHolder) holder).rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the adapter position, headers included; with no headers the
                    // first two friend rows open the new-friend and group screens instead of a
                    // chat.
                    if (position == 0) {
                        Intent intent = new Intent(mActivity, CommunityNewFriendListActivity.class);
                        mActivity.startActivity(intent);

                    } else if (position == 1) {
                        Intent intent = new Intent(mActivity, CommunityGroupListActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        // Opens a private chat with the friend's uid and name, then closes the
                        // hosting activity.
                        RongIM.getInstance().startPrivateChat(mActivity, friendBean.getUid(), friendBean.getName());
                        mActivity.finish();
                    }

                }
            });
            ImageUtils.loadImg(((ContentViewHolder) holder).iconIV, friendBean.getAvatar(), 0, 0);
        } else if (holder instanceof BottomViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mDatas == null) {
            // With a null list only header and bottom rows count; with both counts at zero the
            // result is 0.
            count = mHeaderCount + count;
        } else {
            count = mDatas.size() + mHeaderCount;
        }
        return count + mBottomCount;
    }

    @Override
    public void onClick(View view) {
        // Only the two header click areas register this listener; other ids are ignored.
        switch (view.getId()) {
            case R.id.item_community_friend_heard_friend_ll:
                Intent intent1 = new Intent(mActivity, CommunityNewFriendListActivity.class);
                mActivity.startActivity(intent1);
                break;
            case R.id.item_community_friend_heard_group_ll:

                Intent intent = new Intent(mActivity, CommunityGroupListActivity.class);
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    //头部ViewHolder
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIconFriend;
        TextView tvName;
        TextView tvDsc;
        TextView tvCount;
        LinearLayout llFriend;
        LinearLayout llGroup;


        public HeaderViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on every bind.
            ivIconFriend = (ImageView) itemView.findViewById(R.id.item_community_friend_heard_icon_iv);
            tvName = (TextView) itemView.findViewById(R.id.item_community_friend_heard_name_tv);
            tvDsc = (TextView) itemView.findViewById(R.id.item_community_friend_heard_dsc_tv);
            tvCount = (TextView) itemView.findViewById(R.id.item_community_friend_heard_count_tv);
            llFriend = (LinearLayout) itemView.findViewById(R.id.item_community_friend_heard_friend_ll);
            llGroup = (LinearLayout)itemView.findViewById(R.id.item_community_friend_heard_group_ll);

        }
    }

    //底部ViewHolder
    public static class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    //内容ViewHolder
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView countTV;
        TextView tvNumber;
        ImageView iconIV;
        View rootLL;

        public ContentViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.item_community_friend_name_tv);
            countTV = (TextView) itemView.findViewById(R.id.item_community_friend_count_tv);
            iconIV = (ImageView) itemView.findViewById(R.id.item_community_friend_icon_iv);
            tvNumber = (TextView) itemView.findViewById(R.id.item_community_friend_number_tv);
            rootLL = itemView.findViewById(R.id.item_community_friend_root_ll);
        }
    }

    public void setHeaderDsc(Map<String, String> map)
    {
        // Does not notify the adapter; the header text changes only on its next bind.
        mHeaderDsc = map;
    }
}
