/*
 * Lets the group owner pick another member to become the new owner. onStartInit reads lordId and
 * groupId from the intent and connects the adapter, the sticky header decoration and the index bar
 * to one member list. setData then replaces that list with the "friendsInGroup" extra, minus the
 * current owner. Typing in the search box filters rows by changing their visibility in the adapter
 * rather than rebuilding the list, so click positions still point into friendList. A row click
 * stores the chosen uid and opens a confirm dialog, whose positive button sends the change
 * request; on a "0" status the local group record is updated and result 301 is returned.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupInfoBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_change_lord)
public class CommunityGroupChangeLordActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and the HTTP callback can reach it.
     */
    private CommunityGroupChangeLordActivity mActivity;
    /**
     * Built on the first row click and reused afterwards; only its message text changes for each
     * chosen member.
     */
    private AlertDialog dialog;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_community_group_change_lord_list_rv)
    private RecyclerView friendListRV;
    @ViewInject(R.id.activity_community_group_change_lord_ib)
    private IndexBar indexBarIB;
    @ViewInject(R.id.activity_community_group_change_lord_tv)
    private TextView showTV;
    @ViewInject(R.id.activity_community_group_change_lord_no_result_tv)
    private TextView noResultTV;
    @ViewInject(R.id.activity_community_group_change_lord_search_et)
    private EditText searchET;
    private LinearLayoutManager mFriendsListManager;
    private SuspensionDecoration mDecoration;
    private CommunityGroupChangeLordAdapter changeLordAdapter;
    /**
     * Starts as an empty list for the adapter and decoration, then setData swaps in the intent's
     * member list and hands it to each of them.
     */
    private List<FriendBean> friendList;
    private String lordId;
    private String groupId;
    /**
     * Uid of the member picked in the latest row click; it stays empty until a row is clicked and
     * is sent in the change request.
     */
    private String newLordId = "";

    /**
     * Result code handed back to the calling screen only when the server accepts the owner change.
     */
    private final int REQUEST_CHANGE_LORD_SUCCESS = 301;

    @Event({R.id.view_top_bar_back_iv})
    private void communityConversationOnClick(View view){
        switch (view.getId()){
            case R.id.view_top_bar_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onStartInit() {
        mActivity = this;
        lordId = getIntent().getStringExtra("lordId");
        groupId = getIntent().getStringExtra("groupId");
        titleTV.setText("选择新群主");

        if (friendList ==null) {
            friendList = new LinkedList<>();
        }
        if (positionResultList ==null){
            positionResultList = new LinkedList<>();
        }

        //显示数据
        mFriendsListManager = new LinearLayoutManager(mActivity);
        friendListRV.setLayoutManager(mFriendsListManager);
        //实例化适配器并实现点击监听器
        if (changeLordAdapter ==null) {
            changeLordAdapter = new CommunityGroupChangeLordAdapter(mActivity, friendList);
        }
        friendListRV.setAdapter(changeLordAdapter);
        //好友列表悬浮头布局
        mDecoration = new SuspensionDecoration(this, friendList);
        friendListRV.addItemDecoration(mDecoration);

        //使用indexBar
        indexBarIB.setmPressedShowTextView(showTV)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mFriendsListManager);//设置RecyclerView的LayoutManager

        // The adapter reports the row's index in its full data list, even while a search hides
        // other rows, so it can index friendList directly.
        changeLordAdapter.getResult(new CommunityGroupChangeLordAdapter.OnClickResult() {
            @Override
            public void onClick(int position) {
                newLordId = friendList.get(position).getUid();
                createDialog(friendList.get(position).getName());
            }
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and upper-cased so that, for example, " zh" is matched as "ZH" against
                // names and pinyin.
                getSearchResult(s.toString().trim().toUpperCase());
            }
        });

        // Runs after the adapter, decoration and index bar exist, because setData feeds the new
        // list to all three.
        setData();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Without this extra, the empty list created in onStartInit is kept and the screen shows
        // no members.
        if (getIntent().getSerializableExtra("friendsInGroup") != null){
            friendList = (List<FriendBean>) getIntent().getSerializableExtra("friendsInGroup");
        }
        // Drops the current owner so they cannot be picked; the break right after remove keeps the
        // for-each from touching its iterator again after the list has changed.
        for (FriendBean f :friendList){
            if (f.getUid().equals(lordId)){
                friendList.remove(f);
                break;
            }
        }
        //查找添加群成员按钮以及删除群成员按钮并移除
        if (!friendList.isEmpty() && (friendList.get(friendList.size()-1).getType() ==1 || friendList.get(friendList.size()-1).getType() ==-1)){
            friendList.remove(friendList.size()-1);
        }
        if (!friendList.isEmpty() && (friendList.get(friendList.size()-1).getType() ==1 || friendList.get(friendList.size()-1).getType() ==-1)){
            friendList.remove(friendList.size()-1);
        }
        // The adapter, index bar and decoration all receive the same list object, so a position
        // means the same member in each.
        changeLordAdapter.setData(friendList);
        changeLordAdapter.notifyDataSetChanged();

        //更新右侧indexBar
        indexBarIB.setmSourceDatas(friendList).invalidate();
        mDecoration.setmDatas(friendList);
    }

    /**
     * Indices into friendList of rows that match the current search; created in onStartInit and
     * cleared at the start of each non-empty search.
     */
    private List<Integer> positionResultList;

    /**
     * 筛选姓名对应的
     */
    private void getSearchResult(String searchText) {
        // Empty text sets every row back to visible and restores the sticky headers and the index
        // bar.
        if (TextUtils.isEmpty(searchText)) {
            changeLordAdapter.setShowPosition(null);
            friendListRV.addItemDecoration(mDecoration);
            noResultTV.setVisibility(View.GONE);
            indexBarIB.setVisibility(View.VISIBLE);
            changeLordAdapter.notifyDataSetChanged();
        } else {
            positionResultList.clear();
            // Database-wide matches are mapped back to positions in friendList through
            // friendEqual, so only members on this screen can be shown.
            List<FriendBean> fl = CommunityFriendBeanDbManager.getInstance().selectBySearchAll(searchText);
            if (fl !=null && fl.size()>0){
                for (int i=0;i<friendList.size();i++){
                    for (FriendBean f : fl){
                        if (friendList.get(i).friendEqual(f)){
                            positionResultList.add(i);
                        }
                    }
                }
            }
            // Direct name or pinyin matches are added too. For example, with friendList [张三
            // (ZHANGSAN), 李四 (LISI)] and text "ZH", index 0 is added and row 1 is hidden. An index
            // found by both passes is added twice, which only sets it visible again.
            for (int i=0;i<friendList.size();i++){
                if (friendList.get(i).getName().contains(searchText) || friendList.get(i).getNamePY().contains(searchText)){
                        positionResultList.add(i);
                }
            }
            changeLordAdapter.setShowPosition(positionResultList);
            // While filtering, the sticky headers are removed and the index bar is hidden, since
            // hidden rows stay in the list at zero size.
            friendListRV.removeItemDecoration(mDecoration);
            indexBarIB.setVisibility(View.GONE);
            changeLordAdapter.notifyDataSetChanged();
            if (positionResultList.size()>0){
                noResultTV.setVisibility(View.GONE);
            } else {
                noResultTV.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 创建对话框样式
     */
    private void createDialog(String name) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(mActivity)
                    .setMessage("")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            changeLordOnService();
                        }
                    }).create();
        }
        // Styling comes after show(), because the message view and buttons are looked up from the
        // dialog's created layout.
        dialog.show();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        message.setTextSize(18);
        message.setTextColor(Color.parseColor("#4E4E4E"));
        message.setText("您将自动放弃群主身份,确定选择" + name + "为新的群主?");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1DA6DD"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1DA6DD"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
        /** 设置标题部分的样式 */
        try {
            // Reaches the private controller inside the platform AlertDialog by reflection to
            // style the title view. Any lookup failure is caught and printed, and a null title
            // view is skipped.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            if (mTitleView != null) {
                mTitleView.setTextSize(16);
                mTitleView.setTextColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * 转让群主请求将新群主信息保存至本地
     */
    private void changeLordOnService() {
        // Both ids go into the URL path; this request passes an empty token.
        String url = "https://im.campus.example/im/im/changeLord/"+newLordId+"/"+groupId;

        Http.getInstance().GET(url, "", null, null, new Http.XCallBack() {
            @Override
            public void onResponse(String json) {
                String status = null;
                try {
                    status = new JSONObject(json).opt("status").toString();
                    // Only an exact "0" status sets result 301, so the caller can tell a completed
                    // change from a plain back press.
                    if (!TextUtils.isEmpty(status) && "0".equals(status)){
                        //接口调用成功后传值
                        mActivity.setResult(REQUEST_CHANGE_LORD_SUCCESS);
                        CommunityGroupInfoBeanDbManager.getInstance().updateGroupLord(groupId,newLordId);
                    }
                    // The local owner record is updated only when the status is "0".
                    // finish() runs in every case, including a JSON error.
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }

            // A failed or expired request does nothing here, so the screen stays open and another
            // member can be picked.
            @Override
            public void onFail(String json) {

            }

            @Override
            public void onExpired(String json) {

            }
        });
    }
}
