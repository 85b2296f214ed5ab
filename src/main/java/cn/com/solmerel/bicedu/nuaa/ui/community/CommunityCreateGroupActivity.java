/*
 * Lets the user pick friends from a local database and create a group chat on the server.
 * onStartInit sets up two adapters over the same friendList: a vertical list with checkboxes and
 * an index bar, and a horizontal strip of the selected friends with a search box. onResume reloads
 * that list from CommunityFriendBeanDbManager. Toggling a friend in either adapter goes through
 * setCount, which flips the bean's select flag, updates both adapters and recounts the selection
 * for the button label. The build button gathers the selected uids into sb and the beans into
 * selectFriends, then opens the name window. Confirming a name calls createGroupOnService, which
 * relies on sb and selectFriends already being filled.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import io.rong.imkit.RongIM;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：社交模块群聊创建页面
 */
@ContentView(R.layout.activity_community_group_create)
public class CommunityCreateGroupActivity extends BaseActivity {
    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_community_group_build_tv)
    private TextView buildTV;
    @ViewInject(R.id.activity_community_group_create_list_rv)
    private RecyclerView groupCreateListRV;
    //联系人列表索引相关控件
    @ViewInject(R.id.activity_community_group_create_ib)
    private IndexBar mIndexBar;
    @ViewInject(R.id.activity_community_group_create_tv)
    private TextView mTvSideBarHint;
    //间隔线
    private SuspensionDecoration mDecoration;
    private CommunityCreateGroupListAdapter createGroupListAdapter;
    //无好友、无此好友相关控件
    @ViewInject(R.id.activity_community_group_create_no_friend_tv)
    private TextView tvNoFriend;
    @ViewInject(R.id.activity_community_group_create_no_result_tv)
    private TextView tvNoResult;
    private ArrayList<FriendBean> friendList;
    /**
     * Indices into friendList that match the current search text; handed to the list adapter's
     * setShowPosition.
     */
    private List<Integer> positionResultList;

    //选择列表
    @ViewInject(R.id.activity_community_group_create_select_list_rv)
    private RecyclerView rvSelectList;
    //选择好友列表
    private LinearLayoutManager mFriendsListManager;
    private LinearLayoutManager mSelectManager;
    private CommunitySelectFriendsAdapter selectFriendsAdapter;
    /**
     * Set to false when more than 300 friends are loaded. The strip then holds an empty list, and
     * setCount stops updating it.
     */
    private boolean selectRVIsShow=true;
    /**
     * Number of beans in friendList whose select flag is set, recomputed by a full scan. The build
     * button refuses to proceed when it is zero.
     */
    int count=0;

    //群名称
    private CommunityCreateGroupNameWindow createGroupNameWindow;
    private String userToken="";
    /**
     * Selected friends' uids joined by commas, rebuilt on each build click and used as the last
     * path segment of the create request.
     */
    StringBuffer sb = new StringBuffer();
    private CommunityCreateGroupActivity mActivity;
    /**
     * Beans that were selected at the last build click; its size plus one is stored as the local
     * group's member count.
     */
    List<FriendBean> selectFriends;

    private long lastShowTime;

    @Override
    public void onStartInit() {
        titleTV.setText("发起群聊");
        mActivity = this;
        // Created once, with an empty initial name. The listener registered next is the only path
        // into server-side creation.
        if(createGroupNameWindow==null){
            createGroupNameWindow = new CommunityCreateGroupNameWindow(mActivity, "");
        }

        //输入群聊名称的弹窗
        createGroupNameWindow.getResult(new CommunityCreateGroupNameWindow.OnClickResult() {
            @Override
            public void onResult(String groupName) {
                createGroupOnService(groupName);
            }
        });

        if(friendList==null){
            friendList = new ArrayList<>();
        }
        if(positionResultList==null){
            positionResultList = new ArrayList<>();
        }
        //选择的头像列表
        mSelectManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rvSelectList.setLayoutManager(mSelectManager);
        // Both adapters receive the same friendList instance, so the clear and addAll in
        // getFriendList reach both once they are notified.
        selectFriendsAdapter = new CommunitySelectFriendsAdapter(mActivity, friendList);
        rvSelectList.setAdapter(selectFriendsAdapter);
        selectFriendsAdapter.getResult(new CommunitySelectFriendsAdapter.OnClickResult() {
            @Override
            public void onDeleteClick(FriendBean friendBean, int position, Map<Integer, Boolean> selectMap) {
                setCount(friendBean, position, selectMap);
            }

            @Override
            public void onSearchTextChange(String result) {
                getSearchResult(result);
            }
        });

        //展示好友列表，设置侧边索引
        mFriendsListManager=new LinearLayoutManager(this);
        groupCreateListRV.setLayoutManager(mFriendsListManager);
        createGroupListAdapter = new CommunityCreateGroupListAdapter(mActivity, friendList);
        groupCreateListRV.setAdapter(createGroupListAdapter);
        // The decoration draws sticky section headers from friendList. It is removed while a
        // search is active and re-added when the search text is cleared.
        mDecoration = new SuspensionDecoration(this, friendList);
        groupCreateListRV.addItemDecoration(mDecoration);
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mFriendsListManager);//设置RecyclerView的LayoutManager
        createGroupListAdapter.getResult(new CommunityCreateGroupListAdapter.OnClickResult() {
            @Override
            public void onClick(FriendBean friendBean, int position, Map<Integer, Boolean> selectMap) {
                setCount(friendBean, position, selectMap);
            }

            @Override
            public void onResult() {

            }
        });

        // Token is read once at start and sent with the create request.
        userToken = SPUtils.getUserInfo(this, "token", "").toString();
    }

    //搜索联系人
    private void getSearchResult(String result) {
        // An empty query shows every row again and restores the header decoration and index bar
        // that a non-empty search removed.
        if(TextUtils.isEmpty(result)){
            createGroupListAdapter.setShowPosition(null);
            groupCreateListRV.addItemDecoration(mDecoration);
            tvNoResult.setVisibility(View.GONE);
            mIndexBar.setVisibility(View.VISIBLE);
            createGroupListAdapter.notifyDataSetChanged();
        }else{//有搜索内容
            positionResultList.clear();
            // Each database match is turned into its index in friendList through friendEqual. For
            // example, with friendList [A,B,C] and matches [C,A], the result is [0,2] and B is
            // hidden.
            List<FriendBean> friendBeanDb = CommunityFriendBeanDbManager.getInstance().selectBySearchAll(result);
            if(friendBeanDb!=null&&friendBeanDb.size()>0){
                for(int index = 0; index<friendList.size(); index++){
                    for(FriendBean bean : friendBeanDb){
                        if(friendList.get(index).friendEqual(bean)){
                            positionResultList.add(index);
                        }
                    }
                }
            }
            // The adapter collapses hidden rows instead of removing them, so adapter positions
            // stay equal to friendList indices and setCount can use them directly.
            createGroupListAdapter.setShowPosition(positionResultList);
            groupCreateListRV.removeItemDecoration(mDecoration);
            mIndexBar.setVisibility(View.GONE);
            createGroupListAdapter.notifyDataSetChanged();
            if(positionResultList.size()>0){
                tvNoResult.setVisibility(View.GONE);
            }else{
                tvNoResult.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setCount(FriendBean friendBean, int position, Map<Integer, Boolean> selectMap) {
        // Toggles one friend. position is its friendList index, and selectMap is the list
        // adapter's own map, passed in by the callback.
        friendBean.setSelect(!friendBean.isSelect());
        selectMap.put(position, friendBean.isSelect());
        createGroupListAdapter.setSelect(position, friendBean.isSelect());
        createGroupListAdapter.notifyDataSetChanged();
        if(selectRVIsShow){
            selectFriendsAdapter.setSelect(position, friendBean.isSelect());
            selectFriendsAdapter.notifyDataSetChanged();
            // Scrolls the strip to its end so the newest selection is visible.
            rvSelectList.scrollToPosition(friendList.size());
        }
        // Counts by scanning every bean rather than adding or subtracting one, so the total is
        // right whichever adapter fired. With A and C selected, toggling B gives "添加(3)".
        count=0;
        for (FriendBean friendBeans : friendList) {
            if (friendBeans.isSelect()) {
                count++;
            }
        }
        buildTV.setText("添加(" + count + ")");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so friends added in the search screen (opened from the
        // no-friend text) appear on return.
        getFriendList();
    }

    private void getFriendList() {
        // If the database returns null or nothing, the list stays empty, the no-friend text is
        // shown, and the label resets to "添加(0)".
        friendList.clear();
        List<FriendBean> friendBeanDb = CommunityFriendBeanDbManager.getInstance().selectAll();
        if(friendBeanDb!=null&&friendBeanDb.size()>0){
            // Exactly 300 friends keeps the strip. 301 or more turns it off.
            if(friendBeanDb.size()>300){
                selectRVIsShow = false;
            }else{
                selectRVIsShow = true;
            }
            if(!selectRVIsShow){
                // Gives the strip an empty list so it shows nothing while it is turned off.
                selectFriendsAdapter.setDatas(new LinkedList<FriendBean>());
                selectFriendsAdapter.notifyDataSetChanged();
            }
            friendList.addAll(friendBeanDb);
            if(selectRVIsShow){
                selectFriendsAdapter.setDatas(friendList).notifyDataSetChanged();
            }
            // setDatas also clears the adapter's select and show maps. Binding then fills them
            // back with unchecked and visible defaults.
            createGroupListAdapter.setDatas(friendList);
            createGroupListAdapter.notifyDataSetChanged();
            // Rebuilds the index bar's letters from the new list.
            mIndexBar.setmSourceDatas(friendList).invalidate();
            mDecoration.setmDatas(friendList);
            tvNoFriend.setVisibility(View.GONE);
        } else {
            //没有好友
            tvNoFriend.setVisibility(View.VISIBLE);
        }
        count=0;
        for (FriendBean friendBeans : friendList) {
            if (friendBeans.isSelect()) {
                count++;
            }
        }
        buildTV.setText("添加(" + count + ")");
    }

    //本地创建群聊及添加群成员
    private void createGroupOnLocal(String gid, String name) {
        String xgh = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        // Needs selectFriends to have been filled by the build click before the server reply
        // arrives.
        CommunityGroupBeanDbManager.getInstance().createGroup(gid, name, xgh, selectFriends.size()+1);
    }

    private void createGroupOnService(String groupName) {
        try {
            // The name is encoded because it is sent as a URL path segment. If encoding fails, the
            // raw name is used.
            groupName = URLEncoder.encode(groupName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showDialog("正在创建群聊", false);
        // Path is creator xgh, then the encoded name, then the comma-joined uid list held in sb.
        final String urlCreate = "https://im.campus.example/im/im/createGroup/" + SPUtils.getUserInfo(this, "xgh", "").toString() + "/" + groupName + "/" + sb.toString();
        Http.getInstance().GETDATA(urlCreate, userToken, null, null, new Http.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Status "0" means success. "2020" shows a login-expired message. Every other
                    // status also shows a message and opens login.
                    String status = json.opt("status").toString();
                    if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                        String groupId = json.opt("groupId").toString();
                        String nameForGroup = json.opt("groupName").toString();
                        //创建成功，需插入数据库
                        createGroupOnLocal(groupId, nameForGroup);
                        RongIM.getInstance().startGroupChat(mActivity, groupId, nameForGroup);
                        Toast.makeText(mActivity, "创建 " + nameForGroup + " 群聊成功！", Toast.LENGTH_SHORT).show();
                        // Closes this screen after opening the new group chat.
                        finish();
                    } else if (!TextUtils.isEmpty(status) && "2020".equals(status)) {
                        Toast.makeText(mActivity, "登录状态已失效，请重新登录！", Toast.LENGTH_SHORT).show();
                        OpenLoginUtil.openLogin(mActivity);
                    } else {
                        Toast.makeText(mActivity, "未知错误，请重新登录！", Toast.LENGTH_SHORT).show();
                        OpenLoginUtil.openLogin(mActivity);
                    }
                } catch (JSONException e) {
                    //无法解析结果
                    e.printStackTrace();
                } finally {
                    // Runs for every parsed status and also after a JSON parse failure, so the
                    // progress dialog is closed either way.
                    dismissDialog();
                }
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(mActivity, "创建群聊失败！", Toast.LENGTH_SHORT).show();
                dismissDialog();
            }

            @Override
            public void onExpired(String msg) {
                // Only closes the dialog; no message is shown.
                dismissDialog();
            }
        });
    }

    /**
     * 点击事件
     *
     */
    @Event({R.id.activity_community_group_select_tv, R.id.view_top_bar_back_iv, R.id.activity_community_group_build_tv, R.id.activity_community_group_create_no_friend_tv})
    private void communityConversationOnClick(View view) {
        // A click within 2000 ms of lastShowTime is rejected with a toast and resets the
        // timestamp.
        if(System.currentTimeMillis()-lastShowTime< 2000){
            Toast.makeText(this, "您的手速太快了!", Toast.LENGTH_SHORT).show();
            lastShowTime = System.currentTimeMillis();
            return;
        }
        switch (view.getId()) {
            case R.id.activity_community_group_build_tv:
                if (count != 0) {
                    //点击后弹窗
                    createGroupNameWindow.showPopupWindow();
                    sb.delete(0, sb.length());
                    if(selectFriends==null){
                        selectFriends = new ArrayList<>();
                    }else{
                        selectFriends.clear();
                    }
                    for (int i = 0; i < friendList.size(); i++) {
                        if (friendList.get(i).isSelect()) {
                            sb.append(friendList.get(i).getUid());
                            sb.append(",");
                            selectFriends.add(friendList.get(i));
                        }
                    }
                    //去掉末尾的逗号
                    String string = sb.substring(0, sb.length() - 1);
                    sb.delete(0, sb.length());
                    sb.append(string);
                } else {
                    Toast.makeText(mActivity, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_community_group_select_tv:
                //选择我的群聊
                startActivity(new Intent(mActivity,CommunityGroupAllListActivity.class));
                break;
            case R.id.activity_community_group_create_no_friend_tv:
                //跳转添加好友
                Intent intent=new Intent(mActivity, CommunitySearchFriendActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    @Override
    public void destroy() {

    }
}
