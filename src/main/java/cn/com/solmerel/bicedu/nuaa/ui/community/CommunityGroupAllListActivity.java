/*
 * Lists the groups stored in the local database, with letter section headers from
 * SuspensionDecoration, a divider, and an IndexBar for jumping by letter. The list is reloaded in
 * every onStart, so returning from another screen shows current data. When there are no groups, a
 * prompt is shown; tapping it opens the create-group screen and closes this one. The back button
 * closes the screen.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupBean;
import android.support.v7.widget.DividerItemDecoration;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_group_list)
public class CommunityGroupAllListActivity extends BaseActivity {

    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    private BaseActivity mActivity;
    /**
     * One list instance shared by the adapter, decoration and index bar, and refilled in place by
     * getGroupList.
     */
    private ArrayList<GroupBean> groupBeanArrayList;
    @ViewInject(R.id.activity_community_group_list_rv)
    private RecyclerView addresslistRV;
    @ViewInject(R.id.activity_community_group_list_tv)
    private TextView mTvSideBarHint;
    private SuspensionDecoration mDecoration;
    @ViewInject(R.id.activity_community_group_list_ib)
    private IndexBar mIndexBar;
    private LinearLayoutManager mManager;
    private CommunityGroupListAdapter groupAdapter;
    private String userToken = "";
    @ViewInject(R.id.activity_community_group_list_no_friend_tv)
    private TextView tvNoFriend;

    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("选择群聊");
        if (groupBeanArrayList == null)
            groupBeanArrayList = new ArrayList<>();
        mManager = new LinearLayoutManager(this);
        addresslistRV.setLayoutManager(mManager);
        groupAdapter = new CommunityGroupListAdapter(this, groupBeanArrayList);
        addresslistRV.setAdapter(groupAdapter);
        // The decoration is kept so getGroupList can hand it the reloaded list.
        addresslistRV.addItemDecoration(mDecoration = new SuspensionDecoration(this, groupBeanArrayList));
        addresslistRV.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        //如果add两个，那么按照先后顺序，依次渲染。
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
        userToken = SPUtils.getUserInfo(this, "token", "").toString();

    }

    @Event(value = {R.id.view_top_bar_back_iv, R.id.activity_community_group_list_no_friend_tv})

    private void onCommunityAddressListClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_community_group_list_no_friend_tv:
                // Starts group creation and closes this list, so leaving that screen does not
                // return here.
                startActivity(new Intent(mActivity, CommunityCreateGroupActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here rather than only in onStartInit keeps the list current after returning
        // from another screen.
        getGroupList();
    }

    private void getGroupList() {
        List<GroupBean> listList = CommunityGroupBeanDbManager.getInstance().selectAll();
        // On an empty or null result the existing list is cleared and the no-group prompt is
        // shown.
        if (listList != null && listList.size() > 0) {
            // Cleared before addAll so a reload replaces the groups instead of appending
            // duplicates.
            groupBeanArrayList.clear();
            groupBeanArrayList.addAll(listList);
            groupAdapter.setDatas(groupBeanArrayList);
            groupAdapter.notifyDataSetChanged();
            mIndexBar.setmSourceDatas(groupBeanArrayList).invalidate();

            // Passes the same list instance again so the section headers match the reloaded rows.
            mDecoration.setmDatas(groupBeanArrayList);
            tvNoFriend.setVisibility(View.GONE);

        } else {
            // The stale rows are cleared as well, so a screen that previously had groups shows
            // none.
            groupBeanArrayList.clear();
            groupAdapter.notifyDataSetChanged();
            mIndexBar.setmSourceDatas(groupBeanArrayList).invalidate();
            tvNoFriend.setVisibility(View.VISIBLE);

        }

    }
    private void insertGroupInfoToDB(List<GroupBean> groupBeanList) {
        // Hands the whole list to the group database manager in one call.
        CommunityGroupBeanDbManager.getInstance().insertAll(groupBeanList);
    }


}
