/*
 * Lets a group member choose other members to remove from a group. onStartInit builds a horizontal
 * list of chosen members and a vertical, indexed list of all members, both over one shared
 * friendList. initData fills that list from the "groupMembers" extra, leaving out the current
 * user. Clicks in either list go to setCount, which flips the member's selection, keeps both
 * adapters in step and updates the count on the remove button. Pressing that button sends the
 * chosen uids to the server; on a "0" status the screen returns result 301, deletes those members
 * from the local database and shows a success toast.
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
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupInfoBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupInfoBean;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_group_delete_friend_list)
public class CommunityGroupDeleteFriendActivity extends BaseActivity {

    /**
     * Result code returned to the caller only after the server confirms the removal.
     */
    private final int CHANGE_DATA_SUCCESS = 301;
    //已经选择的联系人布局显示
    @ViewInject(R.id.activity_community_group_delete_friedn_select_list_rv)
    private RecyclerView rvSelectFriendList;
    //是否可以进行删除联系人布局显示
    @ViewInject(R.id.activity_community_group_delete_friend_list_rv)
    private RecyclerView rvFriendList;
    @ViewInject(R.id.activity_community_group_delete_friend_tv)
    private TextView tvDeleteFriend;
    @ViewInject(R.id.activity_community_group_delete_friend_no_result_tv)
    private TextView tvNoResult;
    //indexBar显示的文字图层
    @ViewInject(R.id.activity_community_group_delete_friend_index_tv)
    private TextView mTvSideBarHint;
    @ViewInject(R.id.activity_community_group_delete_friend_ib)
    private IndexBar mIndexBar;
    private SuspensionDecoration mDecoration;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    private BaseActivity mActivity;
    //联系人列表布局管理
    private LinearLayoutManager mFriendsListManager;
    //已经选择的联系人布局管理
    private LinearLayoutManager mSelectManager;
    //已经选择的联系人列表适配器
    private CommunitySelectFriendsAdapter selectFriendsAdapter;
    //是否可以进行删除的联系人列表适配器
    private CommunityCreateGroupListAdapter friendListAdapter;
    //群聊中人员数据集合
    private ArrayList<FriendBean> friendList;
    /**
     * Full member list copied from the intent, including the current user; friendList is built
     * from it.
     */
    private ArrayList<FriendBean> communityFriendList;
    //筛选出的下标
    private List<Integer> positionResultList;
    private String userToken = "";
    private int count = 0;//已经选择的联系人数量
    private String groupId;
    private String createBy;//群聊创建人/群主

    @Event({R.id.view_top_bar_back_iv, R.id.activity_community_group_delete_friend_tv})
    private void onCommunityAddressListClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_community_group_delete_friend_tv:
                //点击进行删除联系人后上传给服务器
                deleteFriendOnService();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartInit() {
        mActivity = this;

        titleTV.setText("删除群成员");

        groupId = getIntent().getStringExtra("groupId");
        createBy = getIntent().getStringExtra("createBy");

        //初始化数据集合
        if (friendList == null) {
            friendList = new ArrayList<>();
        }
        if (positionResultList == null) {
            positionResultList = new ArrayList<>();
        }

        // Both adapters, the decoration and the index bar are given the same friendList, so a
        // position means the same member in each and the changes made by initData reach all of
        // them.
        rvSelectFriendList.setLayoutManager(mSelectManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectFriendsAdapter = new CommunitySelectFriendsAdapter(mActivity, friendList);
        rvSelectFriendList.setAdapter(selectFriendsAdapter);
        // The selected-members adapter reports removal clicks and also the search text typed into
        // it, so search input arrives through this list.
        selectFriendsAdapter.getResult(new CommunitySelectFriendsAdapter.OnClickResult() {
            @Override
            public void onDeleteClick(FriendBean friendBean, int position, Map<Integer, Boolean> map) {
                setCount(friendBean, position, map);
            }

            @Override
            public void onSearchTextChange(String s) {
                getSearchResult(s);
            }
        });

        //显示数据
        rvFriendList.setLayoutManager(mFriendsListManager = new LinearLayoutManager(this));
        //实例化适配器并实现点击监听器
        friendListAdapter = new CommunityCreateGroupListAdapter(mActivity, friendList);
        rvFriendList.setAdapter(friendListAdapter);
        //好友列表悬浮头布局
        mDecoration = new SuspensionDecoration(this, friendList);
        rvFriendList.addItemDecoration(mDecoration);
        //使用indexBar
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mFriendsListManager);//设置RecyclerView的LayoutManager


        // Row clicks in the full list take the same path as removals in the top list, so either
        // list can toggle a member.
        friendListAdapter.getResult(new CommunityCreateGroupListAdapter.OnClickResult() {
            @Override
            public void onClick(FriendBean s, int position, Map<Integer, Boolean> z) {
                setCount(s, position, z);
            }

            @Override
            public void onResult() {
            }
        });


        // The token is read once here and sent with the removal request.
        userToken = SPUtils.getUserInfo(mActivity, "token", "").toString();

        // Runs last because it feeds the list into the adapters, index bar and decoration created
        // above.
        initData();
    }

    /**
     * 点击的按键的操作
     */
    private void setCount(FriendBean f, int position, Map<Integer, Boolean> z) {
        //改变点击按键的布尔值
        f.setSelect(!f.isSelect());
        // The click's map is updated and both adapters are told, so the top list and the full list
        // show the same state for this position.
        z.put(position, f.isSelect());
        //更新显示上方的显示
        selectFriendsAdapter.setSelect(position, f.isSelect());
        selectFriendsAdapter.notifyDataSetChanged();
        //更新系列表的显示
        friendListAdapter.setSelect(position, f.isSelect());
        friendListAdapter.notifyDataSetChanged();
        //设置上方更多选项按钮的数量显示
        rvSelectFriendList.scrollToPosition(friendList.size());
        // The count is rebuilt from all members on every click rather than adjusted; for example,
        // three selected members give the label "移除(3)".
        count = 0;
        for (FriendBean friendBean : friendList) {
            if (friendBean.isSelect()) {
                count++;
            }
        }
        tvDeleteFriend.setText("移除(" + count + ")");
    }

    /**
     * 筛选姓名对应的
     */
    private void getSearchResult(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            //清空上次筛选的范围集合
            friendListAdapter.setShowPosition(null);
            rvFriendList.addItemDecoration(mDecoration);
            mIndexBar.setVisibility(View.VISIBLE);
            friendListAdapter.notifyDataSetChanged();
        } else {
            // Matches are by substring of uid, name or namePY after upper-casing the text. Each
            // member is checked once, so no index is added twice.
            searchText = searchText.toUpperCase();
            positionResultList.clear();
            for (int i = 0; i < friendList.size(); i++) {
                FriendBean friendBean = friendList.get(i);
                friendBean.setNamePY(friendBean.getName());
                if (friendBean.getUid().contains(searchText) || friendBean.getName().contains(searchText) || friendBean.getNamePY().contains(searchText)) {
                    positionResultList.add(i);
                }
            }
            //设置筛选结果的集合并更新数据显示
            friendListAdapter.setShowPosition(positionResultList);
            // While filtering, the sticky headers are removed and the index bar is hidden, and
            // tvNoResult appears when no index matched.
            rvFriendList.removeItemDecoration(mDecoration);
            mIndexBar.setVisibility(View.GONE);
            friendListAdapter.notifyDataSetChanged();
            if (positionResultList.size() > 0) {
                tvNoResult.setVisibility(View.GONE);
            } else {
                tvNoResult.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 初始化群成员数据
     */
    private void initData() {
        if (communityFriendList == null) {
            communityFriendList = new ArrayList<>();
        } else {
            communityFriendList.clear();
        }
        // The extra must be present and hold at least two entries, since the next two lines drop
        // the last two entries without checking; with fewer, an IndexOutOfBoundsException is
        // thrown.
        communityFriendList.addAll((ArrayList<FriendBean>) getIntent().getSerializableExtra("groupMembers"));
        //查找添加群成员按钮以及删除群成员按钮并移除
        communityFriendList.remove(communityFriendList.size() - 1);
        communityFriendList.remove(communityFriendList.size() - 1);
        friendList.clear();
        // Members whose uid equals the current user's "xgh" preference are left out, so the user
        // cannot select themselves.
        String ownId = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        for (FriendBean fl : communityFriendList) {
            if (!fl.getUid().equals(ownId)) {
                friendList.add(fl);
            }
        }
        friendListAdapter.setDatas(friendList);
        friendListAdapter.notifyDataSetChanged();

        //更新右侧indexBar
        mIndexBar.setmSourceDatas(friendList).invalidate();
        mDecoration.setmDatas(friendList);
    }

    @Override
    public void destroy() {

    }

    /**
     * 点击进行群聊人员删除后保存至数据库
     */
    private void deleteFriendOnLocal() {
        //收集选中的群成员
        List<GroupInfoBean> list = new ArrayList<>();
        // Each selected member becomes a GroupInfoBean of group id, member uid and createBy, and
        // they are all deleted in one call.
        for (FriendBean fl : friendList) {
            if (fl.isSelect()) {
                list.add(new GroupInfoBean(groupId, fl.getUid(), createBy));
            }
        }
        //更新本地群成员数据库
        CommunityGroupInfoBeanDbManager.getInstance().deleteMembers(list);
    }

    /**
     * 点击进行群聊人员删除请求服务器
     */
    private void deleteFriendOnService() {
        // Joins the selected uids with commas; for example, selecting u1 and u3 gives "u1,u3" as
        // the last URL segment.
        StringBuffer deleteMembers = new StringBuffer();
        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).isSelect()) {
                if (deleteMembers.length() > 0) {
                    deleteMembers.append(",");
                }
                deleteMembers.append(friendList.get(i).getUid());
            }
        }

        Http.getInstance().GET("https://im.campus.example/im/im/removeMember/" + groupId + "/" + deleteMembers.toString(), userToken, null, null, new Http.XCallBack() {
            @Override
            public void onResponse(String json) {
                try {
                    String status = new JSONObject(json).optString("status");
                    // Only an exact "0" status counts as success and leads to the local rows being
                    // deleted; any other status, or a JSON error, shows the failure toast instead.
                    if ("0".equals(status)) {
                        mActivity.setResult(CHANGE_DATA_SUCCESS);
                        mActivity.finish();
                        deleteFriendOnLocal();
                        Toast.makeText(mActivity, "移除群成员成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "移除群成员失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(mActivity, "移除群成员失败！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    // The screen closes after any parsed response, whether or not it succeeded.
                    mActivity.finish();
                }
            }

            @Override
            public void onFail(String json) {
                Toast.makeText(mActivity, "移除群成员失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExpired(String json) {

            }
        });

    }
}
