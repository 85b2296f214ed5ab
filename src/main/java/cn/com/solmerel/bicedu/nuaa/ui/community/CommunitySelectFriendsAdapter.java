/*
 * Drives a friend picker. There is one content row per FriendBean and one footer row holding a
 * search box. The header count is 0, so no header rows appear. A position-to-Boolean map decides
 * whether each content row is laid out at full height or collapsed to zero size. A row click
 * passes the bean, its position and the live map to OnClickResult.onDeleteClick, and footer edits
 * report trimmed text through onSearchTextChange. The callback must be registered with getResult
 * before rows are clicked or the search box is typed in.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CommunitySelectFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These three values are the only view types getItemViewType returns.
     */
    public final int ITEM_TYPE_HEADER = 0;
    public final int ITEM_TYPE_CONTENT = 1;
    public final int ITEM_TYPE_BOTTOM = 2;

    /**
     * While this is 0, a content row's adapter position equals its index in mDatas.
     * onBindViewHolder relies on that by indexing mDatas with position directly.
     */
    private int mHeaderCount = 0;//头部View个数
    /**
     * One footer after the content, e.g. 3 friends give 4 items, with position 3 as the footer.
     */
    private int mBottomCount = 1;//底部View个数
    private View VIEW_HEADER;
    private View VIEW_FOOTER;


    protected FragmentActivity mActivity;
    protected LayoutInflater mInflater;
    protected List<FriendBean> mDatas;

    /**
     * Keys are content positions and true means the row is shown. Every entry starts false, so all
     * friend rows begin collapsed.
     */
    private Map<Integer, Boolean> map;
    /**
     * Set false before each edit and back to true once the edit is reported, so each text change
     * triggers one callback.
     */
    private boolean isOnResult = true;


    public CommunitySelectFriendsAdapter(FragmentActivity activity, List<FriendBean> mDatas) {
        this.mActivity = activity;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(activity);

        // mDatas must be non-null here because its size is read for the map capacity.
        map = new HashMap<>(mDatas.size());
        initMap();
    }

    private void initMap() {
        for (int i = 0; i < mDatas.size(); i++) {
            map.put(i, false);
        }
    }


    /**
     * The map is cleared here. Positions with no entry are filled with false when they are
     * bound.
     */
    public CommunitySelectFriendsAdapter setDatas(List<FriendBean> datas) {
        this.mDatas = datas;
        map.clear();
        return this;
    }

    /**
     * No notify is made, so the caller refreshes the row to apply the new visibility.
     */
    public void setSelect(int i, boolean flag) {
        //点击变化选中的效果数据
        map.put(i, flag);
    }

    /*==============================RecyclerView 抽象方法的实现================================*/

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the three constants yields null, which getItemViewType never
        // produces.
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mInflater.inflate(R.layout.item_community_select_friend_list_heard, parent, false));
        } else if (viewType == ITEM_TYPE_CONTENT) {
            return new ContentViewHolder(mInflater.inflate(R.layout.item_community_select_friend_list_content, parent, false));
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            return new BottomViewHolder(mInflater.inflate(R.layout.item_community_select_friend_list_bottom, parent, false));
        } else {
            return null;
        }
    }


    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    public boolean isBottomView(int position) {
        // With 3 friends and no header, positions 3 and above count as bottom.
        return mBottomCount != 0 && position >= (mHeaderCount + getContentItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }


    public int getContentItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount() {
        // Header, content and footer counts summed, e.g. 0 + 3 + 1 = 4.
        return mHeaderCount + getContentItemCount() + mBottomCount;
    }

    private void setVisibility(View view, boolean isVisible) {
        // The cast needs the item view to carry RecyclerView layout params, which rows inflated
        // with the RecyclerView as parent have.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (isVisible) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // A zero-size row stays in the adapter count but takes no space, which is how
            // unselected friends are hidden.
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        view.setLayoutParams(layoutParams);
    }

    /*=====================================================================================*/
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            // Valid only while mHeaderCount is 0, since position is used as the data index.
            final FriendBean data = mDatas.get(position);
            final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map passed is the adapter's own, so the listener can read and change
                    // this position's selection.
                    onClickResult.onDeleteClick(data, position, map);
                }
            });
            // Fills entries missing after setDatas cleared the map or the list grew. The map.get
            // passed to setVisibility is unboxed to a boolean, and a null entry would throw there.
            if (map.get(position) == null) {
                map.put(position, false);
            }
            contentViewHolder.tvName.setText(data.getName());
            ImageUtils.loadImg(contentViewHolder.ivIcon, data.getAvatar(), 0, 0);
            setVisibility(holder.itemView, map.get(position));
        } else if (holder instanceof BottomViewHolder) {
            ((BottomViewHolder) holder).etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Marks that a change is in progress before the text changes.
                    isOnResult = false;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //获取内容输入完成
                    if (!isOnResult) {
                        // Reports the trimmed text once and re-arms the flag for the next edit.
                        onClickResult.onSearchTextChange(s.toString().trim());
                        isOnResult = true;
                    }
                }
            });
        }
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llRoot;

        private TextView tvName;
        private ImageView ivIcon;

        public ContentViewHolder(View rootView) {
            super(rootView);
            llRoot = (LinearLayout) rootView.findViewById(R.id.item_community_select_friend_root_ll);
            tvName = (TextView) rootView.findViewById(R.id.item_community_select_friend_name_tv);
            ivIcon = (ImageView) rootView.findViewById(R.id.item_community_select_friend_icon_iv);
        }
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {

        private EditText etSearch;

        public BottomViewHolder(View rootView) {
            super(rootView);
            etSearch = (EditText) rootView.findViewById(R.id.item_community_select_friend_bottom_et);
        }
    }

    /*===========================对内容点击事件================================*/
    private OnClickResult onClickResult;

    /**
     * Stores the callback that both row clicks and footer text changes call.
     */
    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    public interface OnClickResult {
        /**
         * 获取是删除还是添加标识
         *
         * @param data     整体的数据
         * @param position 位置
         * @param map      是添加选中还是删除标识
         */
        void onDeleteClick(FriendBean data, int position, Map<Integer, Boolean> map);

        /**
         * Receives the footer box's trimmed text after each edit.
         */
        void onSearchTextChange(String info);
    }

}
