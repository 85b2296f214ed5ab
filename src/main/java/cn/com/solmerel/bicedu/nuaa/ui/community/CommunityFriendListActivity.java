/*
 * Shows the user's contacts from the local friend database in a RecyclerView, with a letter
 * IndexBar and sticky section headers. Two fixed rows, for new friend requests and group chats,
 * sit above the contacts. onStartInit wires the adapter, the SuspensionDecoration and the IndexBar
 * to the same friendBeanArrayList. When a cookie is stored, getFriendList then fills that list and
 * calls getNewFriendList. That request fetches verification messages, keeps them in
 * listNewFriendList, and rewrites the new-friends row and the adapter header with a summary and a
 * pending count. With no local friends only the hint view appears, and tapping it opens friend
 * search.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_friend_list)
public class CommunityFriendListActivity extends BaseActivity {

    private BaseActivity mActivity;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_community_friend_list_rv)
    private RecyclerView addressListRV;
    @ViewInject(R.id.activity_community_friend_list_no_friend_tv)
    private TextView tvNoFriend;

    @ViewInject(R.id.activity_community_friend_list_ib)
    private IndexBar mIndexBar;//indexbar
    @ViewInject(R.id.activity_community_friend_list_tv)
    private TextView mTvSideBarHint;//首字母提示框

    /**
     * Index tag for the two pinned rows, so the IndexBar and the decoration group them under this
     * symbol ahead of the letters.
     */
    private static final String INDEX_STRING_TOP = "↑";

    private SuspensionDecoration mDecoration;

    /**
     * Shared by reference with the adapter, the decoration and the index bar, so it is changed in
     * place and never replaced.
     */
    private ArrayList<FriendBean> friendBeanArrayList;
    /**
     * Pinned rows built in getFriendList; getNewFriendList later writes the request summary into
     * newFriendBean.
     */
    private FriendBean newFriendBean, groupFriendBean;
    private List<Map<String, Object>> listNewFriendList;
    /**
     * Request summary with the keys name, dsc and count, reset at the start of each
     * getNewFriendList call.
     */
    Map<String, String> dsc;



    private String userCookie = "";
    private String userAccount;

    private CommunityFriendListAdapter addressListAdapter;
    private LinearLayoutManager mManager;

    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("通讯录");
        userAccount = SPUtils.getUserInfo(this, "xgh", "").toString();
        if (friendBeanArrayList == null) {
            friendBeanArrayList = new ArrayList<>();
        }
        if (listNewFriendList == null) {
            listNewFriendList = new LinkedList<Map<String, Object>>();
        }
        if(dsc==null){
            dsc = new HashMap<>(1);
        }

        addressListRV.setLayoutManager(mManager = new LinearLayoutManager(this));
        addressListAdapter = new CommunityFriendListAdapter(this, friendBeanArrayList);
        addressListRV.setAdapter(addressListAdapter);
        // The decoration gets the same list, so its headers follow the adapter's rows.
        addressListRV.addItemDecoration(mDecoration = new SuspensionDecoration(this, friendBeanArrayList));
        addressListAdapter.notifyDataSetChanged();



        //indexBar初始化
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager


        userCookie = SPUtils.getUserInfo(this, "Cookie", "").toString();

        // Without a login cookie no database read or request happens, and the list stays empty.
        if(!TextUtils.isEmpty(userCookie)){
            getFriendList();
        }
    }

    @Event(value = {R.id.view_top_bar_back_iv, R.id.activity_community_friend_list_no_friend_tv})
    private void onCommunityAddressListClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_community_friend_list_no_friend_tv:
                Intent intent = new Intent(mActivity, CommunitySearchFriendActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void getFriendList() {
        List<FriendBean> mUserInfoList = CommunityFriendBeanDbManager.getInstance().selectAll();
        if (mUserInfoList != null && mUserInfoList.size() > 0) {

            // Cleared first so repeated calls don't duplicate rows; the two pinned rows are added
            // before the friends, so they always occupy positions 0 and 1.
            friendBeanArrayList.clear();//避免出现重复数据

            newFriendBean = new FriendBean();
            newFriendBean.setName("新的朋友");
            // For this row the uid field holds subtitle text; getNewFriendList replaces it with a
            // request message.
            newFriendBean.setUid("暂无新的朋友申请");
            newFriendBean.setAvatar("assets://img/community_new_friend.png");
            newFriendBean.setTop(true);
            newFriendBean.setBaseIndexTag(INDEX_STRING_TOP);
            friendBeanArrayList.add(newFriendBean);

            groupFriendBean = new FriendBean();
            groupFriendBean.setName("群聊");
            groupFriendBean.setUid("");
            groupFriendBean.setAvatar("assets://img/community_group_icon.png");
            groupFriendBean.setTop(true);
            groupFriendBean.setBaseIndexTag(INDEX_STRING_TOP);
            friendBeanArrayList.add(groupFriendBean);

            // Friends are appended in the order the database returns them; no sorting happens
            // here.
            friendBeanArrayList.addAll(mUserInfoList);

            addressListAdapter.notifyDataSetChanged();
            // The index bar and the decoration are given the list again after it changes, so they
            // recompute their indexes.
            mIndexBar.setmSourceDatas(friendBeanArrayList).invalidate();
            mDecoration.setmDatas(friendBeanArrayList);

            tvNoFriend.setVisibility(View.GONE);

        } else {
            tvNoFriend.setVisibility(View.VISIBLE);
        }

        // Runs even when there are no local friends, in which case newFriendBean may still be
        // null.
        getNewFriendList();
    }

    private void getNewFriendList() {
        // These defaults reset the summary before each request, so the count never builds on an
        // earlier call.
        dsc.put("name","新的朋友");
        dsc.put("dsc","");
        dsc.put("count","0");

        Http.getInstance().GET("https://m2.example/im/im/verifyMessageList/" + userAccount,
                "",
                null, null, new Http.XCallBack() {
                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("0".equals(jsonObject.optString("status"))) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {

                                    listNewFriendList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.optJSONObject(i);
                                        Map<String, Object> listData = new HashMap<String, Object>(4);

                                        listData.put("icon","");
                                        listData.put("friendId", object.optString("friendId"));
                                        listData.put("id", object.optString("id"));
                                        listData.put("friendName", object.optString("friendName"));
                                        listData.put("message", object.optString("message"));
                                        listData.put("deptName",object.optString("dept_name"));
                                        // Stored as true unless the server status is "R"; the
                                        // items with "R" are the ones counted below as pending.
                                        listData.put("status", !"R".equals(object.optString("status")));

                                        listNewFriendList.add(listData);

                                        // Each pending item overwrites name and dsc, so the
                                        // summary shows the last one in the array, while count
                                        // grows as text. For example, three items with two "R"
                                        // ones end with count "2" and the second "R" item's name
                                        // and message.
                                        if(!(boolean)listData.get("status")){
                                            dsc.put("name",listData.get("friendName").toString());
                                            dsc.put("dsc",listData.get("message").toString());
                                            dsc.put("count",(Integer.parseInt(dsc.get("count").toString()) + 1) +"");
                                        }
                                    }
                                    // Null when getFriendList found no local friends; dsc still
                                    // carries the summary to the header.
                                    if (newFriendBean != null) {
                                        newFriendBean.setName(dsc.get("name"));
                                        newFriendBean.setUid(dsc.get("dsc"));
                                        newFriendBean.setNumber(dsc.get("count"));
                                    }


                                    addressListAdapter.notifyDataSetChanged();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Placed in finally so it also runs after a JSON error, but the header
                            // is only set when at least one pending request was counted.
                            if(!dsc.get("count").equals("0")){
                                addressListAdapter.setHeaderDsc(dsc);
                            }
                        }

                    }

                    @Override
                    public void onExpired(String msg) {

                    }
                }
        );
    }

    /**
     * Bulk-inserts the given friends into the local friend table, the same table that
     * getFriendList and CommunityFragment read.
     */
    private void insertUserInfoToDB(List<FriendBean> friendBeanList) {
        CommunityFriendBeanDbManager.getInstance().insertAll(friendBeanList);//批量插入
    }

}
