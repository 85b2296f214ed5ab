/*
 * Lets the user pick friends to add to an existing group. onStartInit reads groupId, createBy and
 * the current members from the intent, binds an indexed vertical list and a horizontal strip of
 * chosen friends to the same friendList, then loads friends from the local database, excluding
 * existing members, when a token is stored. Selections made in either list go through setCount,
 * which flips the bean's flag, updates both adapters and relabels the add button with the number
 * selected. Search text typed in the strip filters the main list to matching positions. The add
 * button sends the selected uids to the server, and on success sets the result, finishes, and
 * writes the new members to the local group table.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupInfoBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupInfoBean;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_group_add_friend_list)
public class CommunityGroupAddFriendActivity extends BaseActivity {
    @ViewInject(R.id.activity_community_group_add_friend_list_rv)
    private RecyclerView addressListRV;
    private BaseActivity mActivity;
    private List<FriendBean> friendList;
    /**
     * Indices into friendList of the friends matching the current search.
     */
    private List<Integer> positionResultList;//搜索结果所在的位置
    private SuspensionDecoration mDecoration;
    @ViewInject(R.id.activity_community_group_add_friend_ib)
    private IndexBar mIndexBar;
    @ViewInject(R.id.activity_community_group_add_friend_index_tv)
    private TextView mTvSideBarHint;
    private LinearLayoutManager mFriendsListManager;
    private CommunityCreateGroupListAdapter addressListAdapter;
    @ViewInject(R.id.activity_community_group_add_friend_select_list_rv)
    private RecyclerView rvSelectList;
    private LinearLayoutManager mSelectManager;
    private CommunitySelectFriendsAdapter selectFriendsAdapter;
    private List<FriendBean> selectFriendList;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_community_group_add_no_result_tv)
    private TextView tvNoResult;
    @ViewInject(R.id.activity_community_group_add_friend_tv)
    private TextView groupAddFriendTV;
    /**
     * Set to false when more than 300 friends are loaded; the selected-friends strip is then no
     * longer updated by setCount.
     */
    private boolean selectRVIsShow = true;
    /**
     * Stays empty when no token is stored, and then no friends are loaded.
     */
    private String userToken = "";
    private int count = 0;
    private String groupId;
    private String createBy;
    private List<FriendBean> existFriendList;
    /**
     * Result code passed to setResult after a successful add.
     */
    private final int CHANGE_DATA_SUCCESS = 0x012d;

    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("添加群成员");
        groupId = getIntent().getStringExtra("groupId");
        createBy = getIntent().getStringExtra("createBy");
        // Members already in the group, excluded from the loaded friends; null when the extra is
        // absent.
        existFriendList = (ArrayList<FriendBean> ) getIntent().getSerializableExtra("groupMembers");
        if (selectFriendList == null) {
            selectFriendList = new ArrayList<>();
        }
        if (friendList == null)
            friendList = new ArrayList<>();
        if (positionResultList == null)
            positionResultList = new ArrayList<>();
        mSelectManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvSelectList.setLayoutManager(mSelectManager);
        // Both adapters receive the same friendList instance, so the addAll in getFriendList fills
        // the strip and the main list together.
        selectFriendsAdapter = new CommunitySelectFriendsAdapter(mActivity, friendList);
        rvSelectList.setAdapter(selectFriendsAdapter);
        selectFriendsAdapter.getResult(new CommunitySelectFriendsAdapter.OnClickResult() {
            @Override
            public void onDeleteClick(FriendBean bean, int position, Map<Integer, Boolean> positionStatus) {

                setCount(bean, position, positionStatus);
            }

            @Override
            public void onSearchTextChange(String searchText) {
                getSearchResult(searchText);
            }
        });
        mFriendsListManager = new LinearLayoutManager(this);
        addressListRV.setLayoutManager(mFriendsListManager);
        addressListAdapter = new CommunityCreateGroupListAdapter(mActivity, friendList);
        addressListRV.setAdapter(addressListAdapter);
        // Kept in mDecoration so getSearchResult can remove it while filtering and add it back
        // afterwards.
        addressListRV.addItemDecoration(mDecoration = new SuspensionDecoration(this, friendList));
        //如果add两个，那么按照先后顺序，依次渲染。
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mFriendsListManager);//设置RecyclerView的LayoutManager
        addressListAdapter.getResult(new CommunityCreateGroupListAdapter.OnClickResult() {
            @Override
            public void onClick(FriendBean bean, int position, Map<Integer, Boolean> selectMap) {

                setCount(bean, position, selectMap);

            }

            @Override
            public void onResult() {

            }
        });
        // Friends are loaded only when a non-empty token is stored.
        userToken = SPUtils.getUserInfo(this, "token", "").toString();
        if (!TextUtils.isEmpty(userToken))
            getFriendList();


    }

    /**
     * 搜索结果
     *
     * @param searchText
     */
    private void getSearchResult(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            // Empty text ends filtering: shown positions reset to null, section headers and index
            // bar return, and the no-result prompt hides.
            addressListAdapter.setShowPosition(null);
            addressListRV.addItemDecoration(mDecoration);
            tvNoResult.setVisibility(View.GONE);
            mIndexBar.setVisibility(View.VISIBLE);
            addressListAdapter.notifyDataSetChanged();
        } else {
            positionResultList.clear();
            // Matches are found across all stored friends and then mapped back to positions in
            // friendList. Example: friendList [A, B, C] and results [C, A] give positions [0, 2],
            // ordered by friendList.
            List<FriendBean> resultList = CommunityFriendBeanDbManager.getInstance().selectBySearchAll(searchText);
            if (resultList != null && resultList.size() > 0) {
                for (int i = 0; i < friendList.size(); i++) {
                    for (FriendBean bean : resultList) {
                        if (friendList.get(i).friendEqual(bean)) {
                            positionResultList.add(i);

                        }
                    }

                }
            }
            addressListAdapter.setShowPosition(positionResultList);
            // Headers and the index bar describe the full list, so both are hidden while a
            // filtered subset is shown.
            addressListRV.removeItemDecoration(mDecoration);
            mIndexBar.setVisibility(View.GONE);
            addressListAdapter.notifyDataSetChanged();

            if (positionResultList.size() > 0) {
                tvNoResult.setVisibility(View.GONE);
            } else {
                tvNoResult.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * 计算所选好友数量
     *
     * @param bean
     * @param position
     * @param positionStatus
     */
    private void setCount(FriendBean bean, int position, Map<Integer, Boolean> positionStatus) {
        // Toggles the friend and records the new state, keyed by position, in the map of the
        // adapter that raised the click.
        bean.setSelect(!bean.isSelect());
        positionStatus.put(position, bean.isSelect());
        addressListAdapter.setSelect(position, bean.isSelect());
        addressListAdapter.notifyDataSetChanged();
        //若搜索框不隐藏时更新定位
        if (selectRVIsShow) {
            selectFriendsAdapter.setSelect(position, bean.isSelect());

            selectFriendsAdapter.notifyDataSetChanged();
            // Scrolls the strip to its end so the latest change is in view.
            rvSelectList.scrollToPosition(friendList.size());
        }

        // Recounted by scanning every friend rather than adjusted by one, so it cannot drift from
        // the flags.
        count = 0;
        for (FriendBean tempBean : friendList
                ) {
            if (tempBean.isSelect())
                count++;
        }

        groupAddFriendTV.setText("添加(" + count + ")");

    }

    @Event(value = {R.id.view_top_bar_back_iv, R.id.activity_community_group_add_friend_tv})
    private void onCommunityAddressListClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_community_group_add_friend_tv:
                addFriendOnService();
                break;
        }
    }

    @Override
    public void destroy() {

    }

    private void getFriendList() {
        // Loads all stored friends except existing members; more than 300 turns off the selected
        // strip.
        List<FriendBean> datas = CommunityFriendBeanDbManager.getInstance().selectBarringAll(existFriendList);
        if (datas != null && datas.size() > 0) {
            if (datas.size() > 300) {
                selectRVIsShow = false;
            } else {
                selectRVIsShow = true;

            }
            if (!selectRVIsShow) {
                // Gives the strip its own empty list so it no longer mirrors friendList.
                selectFriendsAdapter.setDatas(new LinkedList<FriendBean>());
                selectFriendsAdapter.notifyDataSetChanged();
            }

            // Appends to friendList, which the adapters and decoration already share.
            friendList.addAll(datas);
            addressListAdapter.setDatas(friendList);
            addressListAdapter.notifyDataSetChanged();
            // The index bar takes its letters from the same list.
            mIndexBar.setmSourceDatas(friendList).invalidate();
        }
    }
    private void addFriendOnLocal(){
        // Builds one GroupInfoBean per selected friend from groupId, the friend's uid and
        // createBy, and hands them to the database manager for this group.
        List<GroupInfoBean> list = new ArrayList<>();
        for (FriendBean tempBean : friendList) {
            if (tempBean.isSelect()) {
                list.add(new GroupInfoBean(groupId, tempBean.getUid(),createBy));
            }
        }
        CommunityGroupInfoBeanDbManager.getInstance().addFriend(list,groupId);
    }

    private void addFriendOnService() {
        // A comma follows each selected uid unless that friend is the last in friendList. Example:
        // A and C selected from [A, B, C] gives "A,C".
        StringBuffer friendsIds = new StringBuffer();
        for (int i=0;i<friendList.size();i++) {
            if(friendList.get(i).isSelect()){
                friendsIds.append(friendList.get(i).getUid());
                if(i!=friendList.size()-1)
                {
                    friendsIds.append(",");

                }
            }
        }

        // The group id and the uid list form the request path, sent with the user's token.
        Http.getInstance().GET("https://m2.campus.example/im/im/addMember/" + groupId + "/" + friendsIds.toString(), userToken, null, null, new Http.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    // Only status "0" counts as success; any other status, a parse error or a
                    // failed request shows the failure toast.
                    if ("0".equals(status)) {
                        // setResult is called before finish; finish does not stop this method, so
                        // the local insert and toast still run.
                        mActivity.setResult(CHANGE_DATA_SUCCESS);
                        mActivity.finish();
                        addFriendOnLocal();

                        Toast.makeText(mActivity, "添加群成员成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "添加群成员失败！", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {

                    Toast.makeText(mActivity, "添加群成员失败！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onExpired(String error) {

            }

            @Override
            public void onFail(String error) {

                Toast.makeText(mActivity, "添加群成员失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
