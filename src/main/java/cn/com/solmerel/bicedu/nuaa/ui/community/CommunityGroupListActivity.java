/*
 * Shows the user's group chats, read from the local database, in a RecyclerView with a side
 * IndexBar and sticky section headers. onStartInit wires the adapter, the SuspensionDecoration and
 * the IndexBar to the single groupBeanArrayList. onStart reloads that list through getGroupList,
 * so the screen refreshes whenever it becomes visible again. Clicks bound through xUtils @Event
 * either close the screen or jump to group creation.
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
public class CommunityGroupListActivity extends BaseActivity{
    @ViewInject(R.id.view_top_bar_back_iv) private ImageView backIV;

    @ViewInject(R.id.view_top_bar_title_tv) private TextView titleTV;

    @ViewInject(R.id.activity_community_group_list_rv) private RecyclerView addresslistRV;

    @ViewInject(R.id.activity_community_group_list_tv) private TextView mTvSideBarHint;

    @ViewInject(R.id.activity_community_group_list_ib) private IndexBar mIndexBar;

    @ViewInject(R.id.activity_community_group_list_no_friend_tv) private TextView tvNoFriend;

    /**
     * The one list shared by the adapter, the header decoration and the index bar. getGroupList
     * refills it in place rather than replacing it, so all three keep pointing at the same rows.
     */
    private ArrayList<GroupBean> groupBeanArrayList;

    private LinearLayoutManager mManager;

    private SuspensionDecoration mDecoration;

    private BaseActivity mActivity;

    // 用户参数
    private String userToken = "";
    private CommunityGroupListAdapter groupAdapter;
    @Override
    public void onStartInit() {
        mActivity = this;

        titleTV.setText("群聊");
        // The list is created only when absent, so an existing list and its contents are kept.
        if (groupBeanArrayList == null){
            groupBeanArrayList = new ArrayList<>();
        }
        // mManager is assigned inline because the IndexBar setup below needs the same layout
        // manager.
        addresslistRV.setLayoutManager(mManager = new LinearLayoutManager(this));
        groupAdapter = new CommunityGroupListAdapter(this, groupBeanArrayList);
        addresslistRV.setAdapter(groupAdapter);
        // The decoration gets the same list reference so its headers follow the adapter's rows.
        addresslistRV.addItemDecoration(mDecoration = new SuspensionDecoration(this, groupBeanArrayList));
        addresslistRV.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        //indexbar初始化
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
        userToken = SPUtils.getUserInfo(this, "token", "").toString();
    }

    @Event({
            R.id.view_top_bar_back_iv,
            R.id.activity_community_group_list_no_friend_tv
    })
    private void onCommunityAddressListClick(View view){
        switch (view.getId()){
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            // The empty-list hint doubles as a shortcut to group creation. This screen finishes,
            // so going back from creation does not return here.
            case R.id.activity_community_group_list_no_friend_tv: {
                Intent intent = new Intent(mActivity, CommunityCreateGroupActivity.class);
                startActivity(intent);
                finish();
            }
                break;
            default:break;
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // getGroupList uses groupAdapter, mIndexBar and mDecoration, so it depends on onStartInit
        // having already set them.
        getGroupList();
    }

    private void getGroupList(){
        // Rows come from selectExistAll on the shared database manager.
        List<GroupBean> groupListBeanList = CommunityGroupBeanDbManager.getInstance().selectExistAll();
        // On a null or empty result the list is cleared and the hint is shown.
        if (groupListBeanList != null && groupListBeanList.size() > 0){
            // The list is cleared before addAll so that a reload replaces the old rows instead of
            // appending duplicates.
            groupBeanArrayList.clear();
            groupBeanArrayList.addAll(groupListBeanList);
            groupAdapter.setDatas(groupBeanArrayList);
            groupAdapter.notifyDataSetChanged();
            // The index bar receives the refreshed rows and invalidate redraws its letters.
            mIndexBar.setmSourceDatas(groupBeanArrayList)//设置数据
                    .invalidate();
            // The decoration is handed the list again so its section headers match the new rows.
            mDecoration.setmDatas(groupBeanArrayList);
            tvNoFriend.setVisibility(View.GONE);
        } else {
            groupBeanArrayList.clear();
            groupAdapter.notifyDataSetChanged();
            mIndexBar.setmSourceDatas(groupBeanArrayList).invalidate();
            tvNoFriend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the given groups through insertAll on the same manager that getGroupList reads from.
     */
    private void insertGroupInfoToDB(List<GroupBean> groupListBeanList){
        CommunityGroupBeanDbManager.getInstance().insertAll(groupListBeanList);
    }
}
