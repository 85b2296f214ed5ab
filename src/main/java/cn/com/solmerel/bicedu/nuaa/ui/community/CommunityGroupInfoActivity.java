/*
 * Shows and edits one chat group's details: its name, the member grid, the do-not-disturb and
 * save-to-contacts switches, and the leave or dismiss action. onStartInit reads the group id and
 * name from the launching intent and the current user's "xgh" value from SPUtils. It then loads
 * the switch states and the member list, from the local tables when they hold rows for the group
 * and from the queryMember endpoint otherwise. The shared friendList feeds the grid adapter and is
 * handed to the add, delete and change-owner screens, and a CHANGE_DATA_SUCCESS result from them
 * rebuilds it. Leaving, dismissing and renaming call HTTP endpoints, then update the local tables
 * and RongIM, and report back to the caller through setResult.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.Utility;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupInfoBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupBean;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupInfoBean;

import com.kyleduo.switchbutton.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.table.DbModel;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Listens to both switches itself; the isFingerCheck flag tells user toggles apart from
 * programmatic ones.
 */
@ContentView(R.layout.activity_community_group_info)
public class CommunityGroupInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private BaseActivity mActivity;
    /**
     * Login token read in onStartInit and sent with the dismiss, leave, rename and member
     * requests; saveInGroupList sends an empty token instead.
     */
    private String userToken="";
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;                       // 标题
    @ViewInject(R.id.activity_community_group_info_name_tv)
    private TextView groupNameTV;
    @ViewInject(R.id.activity_community_group_info_data_gv)
    private GridView infoDataGV;
    /**
     * Members shown in the grid (type 0), followed by an add entry (type 1) and, for the owner
     * only, a delete entry (type -1). The adapter holds this same object, so loads clear and
     * refill it in place rather than replacing it.
     */
    private ArrayList<FriendBean> friendList;
    private CommunityGroupInfoListAdapter groupListAdapter;
    private CommunityGroupInfoBeanDbManager infoDbManager;
    /**
     * The current user's "xgh" value, compared with lordId to show the change-owner row and used
     * as the user segment of the save/delete URLs.
     */
    private String userCount="";

    @ViewInject(R.id.activity_community_group_info_logout_tv)
    private TextView groupLogoutTV;     // 退出群聊

    @ViewInject(R.id.activity_community_group_info_message_sb)
    private SwitchButton messageSW;     // 消息免打扰
    @ViewInject(R.id.activity_community_group_info_save_sb)
    private SwitchButton saveSW;        // 保存到通讯录
    @ViewInject(R.id.activity_community_group_info_change_lord_ll)
    private LinearLayout changeLordLL;    // 转让群主

    private String groupId="";
    private String groupName="";
    private CommunityCreateGroupNameWindow nameWindow;
    /**
     * Owner uid, taken from the create_by column of the first local member row or from the lord
     * field of the server response; empty until the member list loads.
     */
    private String lordId="";
    /**
     * True when lordId equals the current user. It picks dismiss over leave on the logout button
     * and decides whether one or two action entries follow the members.
     */
    private boolean isLord=false;
    private final int ADD_FRIEND=100;      //新增好友
    private final int DELETE_FRIEND=200;   //删除好友

    /**
     * Result code sent to the caller once the group has been left or dismissed.
     */
    private final int RESULT_REMOVE_GROUP=100;
    /**
     * Result code sent with a groupName extra after a successful rename.
     */
    private final int RESULT_EDIT_GROUP_NAME=200;
    /**
     * Request code for the add and delete screens; the change-owner screen is started with the
     * literal 300, which is the same value.
     */
    private final int CHANGE_DATA=300;
    /**
     * Result code those screens return when membership changed; onActivityResult then rebuilds the
     * member list.
     */
    private final int CHANGE_DATA_SUCCESS=301;
    private final int RESULT_SUCCESS=200;
    @Override
    public void onStartInit() {
        mActivity = this;
        infoDbManager=CommunityGroupInfoBeanDbManager.getInstance();
        // groupId is a path segment in every group request and the key into both local tables, so
        // the launching intent must supply it.
        groupId=getIntent().getStringExtra("groupId");
        userCount= (String) SPUtils.getUserInfo(mActivity,"xgh","");
        groupName=getIntent().getStringExtra("groupName");
        mActivity = this;
        titleTV.setText("群聊信息");
        // Placeholder for a missing name; infoGroupIsSave may replace it with the stored name.
        groupNameTV.setText(TextUtils.isEmpty(groupName)?"未命名":groupName);
        // Creating the list and adapter only when absent keeps the adapter bound to the same list
        // object that later loads refill.
        if(friendList==null){
            friendList=new ArrayList<>();
        }
        if(groupListAdapter==null){
            groupListAdapter=new CommunityGroupInfoListAdapter(mActivity, friendList);
        }
        infoDataGV.setAdapter(groupListAdapter);

        // 设置群名称弹窗
        nameWindow=new CommunityCreateGroupNameWindow(mActivity, groupName);
        // The window hands back the entered name, which goes straight to the rename request.
        nameWindow.getResult(new CommunityCreateGroupNameWindow.OnClickResult() {
            @Override
            public void onResult(String type) {
                updateGroupName(type);
            }
        });

        /**
         * 群聊成员的点击事件
         * type = 1 加人
         * type = -1 减人
         * type = 0 与该成员私聊
         */
        infoDataGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped entry's type decides the action, so the trailing add and delete
                // entries act as buttons. The whole friendList, action entries included, goes to
                // the next screen with the owner id.
                switch (friendList.get(i).getType()){
                    case 1:
                        Intent intent=new Intent(mActivity,CommunityGroupAddFriendActivity.class);
                        intent.putExtra("groupId",groupId);
                        intent.putExtra("groupMembers",friendList);
                        intent.putExtra("createBy",lordId);
                        mActivity.startActivityForResult(intent,CHANGE_DATA);
                        break;
                    case -1:
                        Intent intent2=new Intent(mActivity,CommunityGroupDeleteFriendActivity.class);
                        intent2.putExtra("groupId",groupId);
                        intent2.putExtra("groupMembers",friendList);
                        intent2.putExtra("createBy",lordId);
                        mActivity.startActivityForResult(intent2,CHANGE_DATA);
                        break;
                    case 0:
                        // Opens a one-to-one chat with the tapped member and closes this screen.
                        RongIM.getInstance().startPrivateChat(mActivity,friendList.get(i).getUid(),friendList.get(i).getName());
                        mActivity.finish();
                        break;
                }
            }
        });
        // The token must be read before the member request below, which sends it.
        userToken= SPUtils.getUserInfo(this,"token","").toString();
        // Switch states are loaded before the listeners are attached, so the saved-state
        // setChecked never reaches onCheckedChanged. The notification status arrives later and
        // guards its own setChecked with isFingerCheck.
        infoMessageIsCheck();       // 获取消息免打扰状态
        infoGroupIsSave();          // 是否存到通讯录
        messageSW.setOnCheckedChangeListener(this);
        saveSW.setOnCheckedChangeListener(this);
        getInGroupFriendList();     // 获取群成员
    }

    /*
    按钮单击事件
     */
    @Event(value = {
                    R.id.activity_community_group_info_rq_code_ll,
                    R.id.activity_community_group_info_name_ll,
                    R.id.activity_community_group_info_change_lord_ll,
                    R.id.activity_community_group_info_logout_tv,
                    R.id.view_top_bar_back_iv})
    private void onCommunityAddressListClick(final View view){
        switch (view.getId()){
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_community_group_info_logout_tv:
                // 当点击退群按钮，先判断用户是否是群主，如果是群主，进行群解散操作，如果不是，直接执行退群操作
                if(isLord){
                    dismissGroupOnService();
                }else{
                    removeFriendFromGroupOnService();
                }
                break;
            case R.id.activity_community_group_info_rq_code_ll:
                Intent intent=new Intent(mActivity, CommunityGroupQRCodeActivity.class);
                intent.putExtra("groupId",groupId);
                intent.putExtra("groupIcon","");
                intent.putExtra("groupName",groupName);
                startActivity(intent);
                break;
            case R.id.activity_community_group_info_name_ll:
                nameWindow.showPopupWindow();
                break;
            case R.id.activity_community_group_info_change_lord_ll:
                // friendList is empty until the first load and afterwards holds at least the add
                // entry, so this check only means that the members have loaded.
                if(friendList.size()>=1){
                    Intent i=new Intent(mActivity,CommunityGroupChangeLordActivity.class);
                    i.putExtra("lordId",lordId);
                    i.putExtra("groupId",groupId);
                    i.putExtra("friendsInGroup",friendList);
                    // Request code 300 equals CHANGE_DATA, so a CHANGE_DATA_SUCCESS result from
                    // the change-owner screen also reloads the members.
                    startActivityForResult(i,300);
                }else{
                    ToastUtils.showToast("请稍后再操作");
                }
                break;
        }
    }

    /**
     * 群解散 删除本地所有的相关群数据（群信息 群成员信息）
     */
    private void dismissGroupOnLocal(){
        // Only members whose isSelect flag is set get a delete row built from groupId, their uid
        // and lordId. The group row itself is then deleted by id.
        List<GroupInfoBean> deleteAll =new ArrayList<>();
        for(FriendBean bean:friendList){
            if(bean.isSelect()){
                GroupInfoBean data= new GroupInfoBean(groupId,bean.getUid(),lordId);
                deleteAll.add(data);
            }
        }
        CommunityGroupInfoBeanDbManager.getInstance().deleteMembers(deleteAll);
        CommunityGroupBeanDbManager.getInstance().deleteGroup(groupId);
    }

    /**
     * 退群后删除本地的该群数据
     */
    private void removeFriendFromGroupOnLocal(){
            // Deletes only the group row by id, while dismissGroupOnLocal also deletes member
            // rows.
            CommunityGroupBeanDbManager.getInstance().deleteGroup(groupId);
    }

    /**
     * 群主解散群
     * 群解散成功后移除会话
     */
    private void dismissGroupOnService(){
        // Only a successful response returns RESULT_REMOVE_GROUP and closes the screen. A server
        // failure or a network failure (onFail) keeps the screen open.
        Http.getInstance().GET("https://m2.campus.example/im/im/dismissGroup/"+lordId+"/"+groupId, userToken, null, null, new Http.XCallBack() {
            @Override
            public void onResponse(String content) {
                try{
                    JSONObject json=new JSONObject(content);
                    // optString returns the status as text, so both a string and a numeric 0 in
                    // the response match.
                    if("0".equals(json.optString("status"))){
                        Toast.makeText(mActivity, "您已解散该群！", Toast.LENGTH_SHORT).show();
                        // The save switch was turned on at load only when a local group row
                        // exists, so local cleanup runs only in that case.
                        if (saveSW.isChecked()){
                            dismissGroupOnLocal();
                        }
                        // removeFromList also sets the result and finishes once the conversation
                        // is removed. The two calls that follow close the screen without waiting
                        // for that callback.
                        removeFromList();
                        mActivity.setResult(RESULT_REMOVE_GROUP);
                        mActivity.finish();
                    }else{
                        Toast.makeText(mActivity, "解散失败，请联系管理员！", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(mActivity, "解散失败，请联系管理员！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }finally {
                }
            }
            @Override
            public void onFail(String message) {
                Toast.makeText(mActivity, "解散失败，请联系管理员！", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onExpired(String message) {
            }
        });
    }

    /**
     * 当前用户退出群聊
     * 退群成功后移除会话
     */
    private void removeFriendFromGroupOnService(){
        // The current user's xgh value is read again here and sent as the member to remove.
        Http.getInstance().GET("https://m2.campus.example/im/im/removeMember/"+groupId+"/"+String.valueOf(SPUtils.getUserInfo(mActivity,"xgh","")), userToken, null, null, new Http.XCallBack() {
            @Override
            public void onResponse(String content) {
                try{
                    JSONObject json=new JSONObject(content);
                    if("0".equals(json.optString("status"))){
                        Toast.makeText(mActivity, "您已退出群聊", Toast.LENGTH_SHORT).show();
                        if (saveSW.isChecked()){
                            removeFriendFromGroupOnLocal();
                        }
                        // Unlike the dismiss path, the screen closes here only when
                        // removeFromList's conversation removal succeeds.
                        removeFromList();
                    }else{
                        Toast.makeText(mActivity, "退出群聊失败！", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(mActivity, "退出群聊失败！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }finally {
                }
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(mActivity, "退出群聊失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExpired(String message) {
            }
        });
    }


    /**
     * 移除会话
     * 群解散成功后移除会话
     */
    private void removeFromList(){
        // Removes the group conversation from RongIM. On success the caller gets
        // RESULT_REMOVE_GROUP and the screen closes; on error nothing happens and the screen stays
        // open.
        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                mActivity.setResult(RESULT_REMOVE_GROUP);
                mActivity.finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 群名称变更本地化
     */
    private void updateGroupNameOnLocal(String name){
            // Writes the new name into the local group row for groupId.
            CommunityGroupBeanDbManager.getInstance().updateGroupName(groupId,name);
    }

    /**
     * 修改群名称
     */
    private void updateGroupName(final String name){
        // The dialog is not cancelable. It is dismissed in the finally block below, in onExpired and in onFail.
        showDialog("请稍后",false);
        String n="";
        try {
            // The name is a URL path segment, so it is encoded: Chinese characters become %XX
            // escapes and spaces become '+'. If the encoding fails, the raw name is sent.
            n=URLEncoder.encode(name,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            n=name;
        }
        Http.getInstance().GET("https://m2.campus.example/im/im/refreshGroup/"+groupId+"/"+n, userToken, null, null, new Http.XCallBack() {
            @Override
            public void onResponse(String content) {
                try{
                    JSONObject json=new JSONObject(content);
                    if("0".equals(json.opt("status"))){
                        Toast.makeText(mActivity, "修改群名称成功！", Toast.LENGTH_SHORT).show();
                        groupNameTV.setText(name);
                        // 更新聊天信息中群名称
                        updateGroupNameOnLocal(name);

                        //更新融云中的群名称
                        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                            @Override
                            public Group getGroupInfo(String s) {
                                if(groupId.equals(s)){
                                    return new Group(groupId,name,null);
                                }else{
                                    return null;
                                }
                            }
                        },true);
                        // Pushes the new name into RongIM's group cache at once instead of waiting
                        // for the provider to be asked.
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId,name,null));

                        // The caller receives the new name with RESULT_EDIT_GROUP_NAME, and the
                        // screen stays open.
                        Intent intent=new Intent();
                        intent.putExtra("groupName",name);
                        mActivity.setResult(RESULT_EDIT_GROUP_NAME,intent);
                    }else{
                        Toast.makeText(mActivity, "修改群名称失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    Toast.makeText(mActivity, "修改群名称失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFail(String message) {
                dismissDialog();
                Toast.makeText(mActivity, "修改群名称失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExpired(String message) {
                dismissDialog();
            }
        });
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onStart(){
        super.onStart();
    }
    /**
     * 获取在群内的成员
     * 本地有群数据时从本地读取，否则从服务器获取
     */
    private void getInGroupFriendList(){
        // 获取群聊中的用户uid
        List<GroupInfoBean> data=infoDbManager.selectAllByGroupId(groupId);
        // Local data is used whenever any member row exists for the group; the server is asked
        // only when none does.
        if(data!=null&&data.size()>0){
            // Rows are read by column name: name, uid, avatar and create_by.
            List<DbModel> dbData=infoDbManager.selectFriendsInGroup(groupId);
            if(dbData!=null&&dbData.size()>0){
                friendList.clear();
                for(DbModel datum:dbData){
                    FriendBean bean=new FriendBean();
                    bean.setName(datum.getString("name"));
                    bean.setUid(datum.getString("uid"));
                    bean.setType(0);
                    bean.setNamePY(datum.getString("name"));
                    bean.setAvatar(datum.getString("avatar"));
                    friendList.add(bean);
                }
                // The owner id comes from the first row's create_by column.
                lordId=dbData.get(0).getString("create_by");
            }

            //置顶群主
            for(int i=0;i<friendList.size();i++){
                if(friendList.get(i).getUid().equals(lordId)){
                    FriendBean bean=friendList.get(i);
                    friendList.remove(i);
                    friendList.add(0,bean);
                    break;
                }
            }

            // 增加加人、减人按钮
            FriendBean bean=new FriendBean();
            bean.setType(1);
            friendList.add(friendList.size(),bean);
            // The owner gets the extra delete entry and the dismiss label; anyone else gets the
            // leave label, and isLord is set to match.
            if(lordId.equals(SPUtils.getUserInfo(mActivity,"xgh",""))){
                FriendBean b=new FriendBean();
                b.setType(-1);
                friendList.add(friendList.size(),b);
                isLord=true;
                groupLogoutTV.setText("解散该群");
            }else{
                groupLogoutTV.setText("退出群聊");
                isLord=false;
            }
            // Compares against the cached userCount, the same xgh value, so only the owner sees
            // the change-owner row.
            if(lordId.equals(userCount)){
                changeLordLL.setVisibility(View.VISIBLE);
            }else{
                changeLordLL.setVisibility(View.GONE);
            }
            groupListAdapter.setLordId(lordId);
            groupListAdapter.notifyDataSetChanged();
            // Recomputes the grid height after its entries change.
            Utility.setGridViewHeightBasedOnChildren(infoDataGV, 5);
        }else{
            getFriendsInGroupOnService();
        }
    }

    /**
     * 从服务器获取groupId内好友列表
     */
    private void getFriendsInGroupOnService(){
        Http.getInstance().GET("https://m2.campus.example/im/im/queryMember/" + groupId, userToken, null, null, new Http.XCallBack() {
            @Override
            public void onResponse(String content) {
                try {
                    JSONObject json=new JSONObject(content);
                    if ("0".equals(json.optString("status"))) {
                        // The member array under "data" is parsed with Gson; an empty array leaves
                        // friendList holding only the action entries.
                        List<GroupInfoBean> list=GsonUtils.jsonToArrayList(json.optString("data"),GroupInfoBean.class);
                        friendList.clear();
                        // The owner comes from the top-level "lord" field, not from the member
                        // entries.
                        lordId=json.optString("lord");
                        if(list!=null&&list.size()>0){
                            for(GroupInfoBean bean:list){
                                FriendBean data=new FriendBean();
                                data.setAvatar(bean.getAvatar());
                                data.setUid(bean.getUid());
                                data.setName(bean.getName());
                                data.setType(0);
                                friendList.add(data);
                            }
                        }

                        //置顶群主
                        for(int i=0;i<friendList.size();i++){
                            if(friendList.get(i).getUid().equals(lordId)){
                                FriendBean bean=friendList.get(i);
                                friendList.remove(i);
                                friendList.add(0,bean);
                                break;
                            }
                        }

                        // 增加加人、减人按钮
                        FriendBean bean=new FriendBean();
                        bean.setType(1);
                        friendList.add(friendList.size(),bean);
                        if(lordId.equals(SPUtils.getUserInfo(mActivity,"xgh",""))){
                            FriendBean b=new FriendBean();
                            b.setType(-1);
                            friendList.add(friendList.size(),b);
                            isLord=true;
                            groupLogoutTV.setText("解散该群");
                        }else{
                            groupLogoutTV.setText("退出群聊");
                            isLord=false;
                        }

                        groupListAdapter.setLordId(lordId);
                        groupListAdapter.notifyDataSetChanged();
                        Utility.setGridViewHeightBasedOnChildren(infoDataGV, 5);
                        // When the group is saved, the stored member count is the list size minus
                        // the trailing action entries. For example, four members seen by the owner
                        // give 6 - 2 = 4, and four members seen by anyone else give 5 - 1 = 4.
                        if(saveSW.isChecked()){
                            CommunityGroupBeanDbManager.getInstance().updateNumber(groupId,(friendList.size()-(isLord?2:1))+"");
                        }

                    }else if("2020".equals(json.optString("status"))){
                        Toast.makeText(mActivity, "登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
                    }else if("1000".equals(json.optString("status"))){
                        Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                }
            }

            @Override
            public void onFail(String error) {
            }

            @Override
            public void onExpired(String message) {
            }
        });
    }

    /**
     * 是否存到数据库或删除
     */
    private void infoGroupIsSave() {
        // Clearing the flag marks this setChecked as programmatic. Setting it to true afterwards
        // is what enables user toggles, since the field starts out false.
        isFingerCheck = false;
        GroupBean groupBean=CommunityGroupBeanDbManager.getInstance().selectSingle(groupId);
        // A stored group row means the group is saved, so the switch is turned on and the stored
        // name replaces the one from the intent.
        if(groupBean!=null){
            saveSW.setChecked(true);
            groupNameTV.setText(groupBean.getGroupName());
        }
        isFingerCheck = true;
    }

    /**
     * 获取群聊消息勿扰的状态
     */
    private void infoMessageIsCheck(){
        // The status arrives asynchronously, possibly after the listeners are attached, hence the
        // flag guard around setChecked.
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                isFingerCheck = false;
                if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.equals(conversationNotificationStatus)){
                    messageSW.setChecked(true);
                }else{
                    messageSW.setChecked(false);
                }
                isFingerCheck = true;
            }

            // On error the switch keeps its current state.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * True when a checked change comes from the user. While it is false, onCheckedChanged ignores
     * one change and sets the flag back to true, so code can revert a switch without sending a
     * request.
     */
    private boolean isFingerCheck=false;
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
        if (isFingerCheck){
            switch (compoundButton.getId()){
                case R.id.activity_community_group_info_save_sb:      // 是否存到数据库或删除数据库
                    // Saving needs the member list loaded; otherwise the switch is flipped back.
                    if(friendList.size()>=1){
                        saveInGroupList(b);
                    }else{
                        ToastUtils.showToast("请稍后再保存");
                        saveSW.setChecked(!b);
                    }
                    break;
                case R.id.activity_community_group_info_message_sb:   // 消息免打扰
                    // The new status is set on RongIM directly. Success needs nothing more; on
                    // error the switch is put back with the flag cleared, so the revert is not
                    // sent again.
                    if (b){
                        RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                isFingerCheck = false;
                                messageSW.setChecked(false);
                                isFingerCheck = true;
                            }
                        });
                    }else{
                        RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                isFingerCheck = false;
                                messageSW.setChecked(true);
                                isFingerCheck = true;
                            }
                        });
                    }
                    break;
            }
        }else {
            isFingerCheck = true;
        }
    }

    /**
     * 是否存入通讯录
     * 无返回值
     * @param b
     */
    private void saveInGroupList(final boolean b){
        // Repeats the caller's check that the member list has loaded.
        if(friendList.size()>=1) {
            // The switch direction picks the endpoint: saveGroup when turned on and deleteGroup
            // when turned off, each followed by the user's xgh value and groupId.
            String action = b ? "https://m2.campus.example/im/im/saveGroup/" : "https://m2.campus.example/im/im/deleteGroup/";
            Http.getInstance().GET(action + userCount + "/" + groupId, "", null, null, new Http.XCallBack() {
                @Override
                public void onResponse(String content) {
                    try {
                        JSONObject jo = new JSONObject(content);
                        if (!TextUtils.isEmpty(jo.opt("status").toString()) && "0".equals(jo.opt("status").toString())) {
                            // On status 0 the local group row's exist flag is set to Y or N to
                            // match the switch.
                            if (b) {
                                CommunityGroupBeanDbManager.getInstance().updateGroupExist(groupId, "Y");
                                ToastUtils.showToast("已保存至通讯录");
                            } else {
                                CommunityGroupBeanDbManager.getInstance().updateGroupExist(groupId, "N");
                                ToastUtils.showToast("已将群组从通讯录中移除");
                            }
                        } else if (!TextUtils.isEmpty(jo.opt("status").toString()) && "2020".equals(jo.opt("status").toString())) {
                            Toast.makeText(mActivity, "登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                    }
                }

                @Override
                public void onFail(String error) {
                    // Only a network failure reverts the switch, with the flag cleared so the
                    // revert does not send the opposite request.
                    ToastUtils.showToast("保存至通讯录出错");
                    isFingerCheck = false;
                    saveSW.setChecked(!b);
                    isFingerCheck = true;
                }

                @Override
                public void onExpired(String message) {
                }
            });
        }else{
            ToastUtils.showToast("请稍后再操作");
        }
    }

    /**
     * 加人、删人回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add, delete and change-owner screens all come back with request code 300. Only
        // CHANGE_DATA_SUCCESS triggers a reload, which reads the local tables first and falls back
        // to the server.
        switch (requestCode){
            case CHANGE_DATA:
                switch (resultCode){   // 内部数据发生变化
                    case CHANGE_DATA_SUCCESS:
                        getInGroupFriendList();
                }
                break;
        }
    }
}
