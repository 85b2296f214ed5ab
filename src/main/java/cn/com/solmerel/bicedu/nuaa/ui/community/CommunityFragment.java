/*
 * Hosts the RongIM conversation list inside the community tab and switches between it and a
 * not-logged-in overlay, based on the "Cookie" value kept by SPUtils. initData adds a
 * ConversationListFragment as a child. When a cookie exists, initData also calls getRongToken,
 * whose successful response stores the token and calls connect. onStart and onHiddenChanged
 * re-read the cookie and repeat that flow after a login, and reset the list after a logout.
 * refreshRong copies friends and groups from the local bean databases into RongIM's user and group
 * caches so conversations can show names and avatars. Clicks on the three header views open the
 * contact list, a popup for adding a friend or creating a group, or the login screen; all but the
 * login overlay need a non-empty cookie.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.BaseFragment;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupBean;
import cn.garvidor.school.ui.real.view.user.LoginActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_community)
public class CommunityFragment extends BaseFragment {

    private BaseActivity mActivity;
    /**
     * Request code for the contact list screen; onActivityResult only acts when both this code and
     * result code 0xc9 come back.
     */
    private int mRequestCode = 200;
    /**
     * Last cookie read from SPUtils, where empty means not logged in; onStart compares the stored
     * value against this to detect a login or logout since the previous start.
     */
    private String userCookie = "";
    /**
     * RongIM token kept after a successful getRongToken response, so onHiddenChanged can reconnect
     * without a new request; it is also saved under userRongToken.
     */
    private String rongToken = "";
    RongIMClient mRongIMClient = null;

    @ViewInject(R.id.fragment_community_list_iv)
    private ImageView listIV;
    @ViewInject(R.id.fragment_community_tool_iv)
    private ImageView ivTool;
    @ViewInject(R.id.fragment_community_no_login_rl)
    private RelativeLayout  noLoginRl;

    private CommunityToolWindow toolWindow;

    Conversation.ConversationType[] types;

    /**
     * Created once in initData and reused; the lifecycle methods null-check it before restoring
     * its UI.
     */
    private ConversationListFragment conversationListFragment;

    @Event(value = {R.id.fragment_community_list_iv, R.id.fragment_community_tool_iv, R.id.fragment_community_no_login_rl})
    private void onCommunityClick(View view) {

        // The cookie decides every branch: with it, each view opens its own screen; without it,
        // only the overlay goes to LoginActivity, and the other two views show a toast and call
        // OpenLoginUtil.
        if (!TextUtils.isEmpty(userCookie)) {
            switch (view.getId()) {
                case R.id.fragment_community_list_iv: //通讯录
                    Intent intent = new Intent(mActivity, CommunityFriendListActivity.class);
                    // Started for a result so onActivityResult can receive a selected uid.
                    startActivityForResult(intent, mRequestCode);
                    break;
                case R.id.fragment_community_tool_iv: //新加好友or建群
                    // A new popup is built on each tap and anchored to ivTool; its callback
                    // reports which row was tapped, and that row picks the screen to open.
                    toolWindow = new CommunityToolWindow(getContext(), ivTool);
                    toolWindow.getResult(new CommunityToolWindow.OnClickResult() {
                        @Override
                        public void onResult(View view) {
                            switch (view.getId()) {
                                case R.id.popup_community_add_friend_ll:
                                    Intent intent = new Intent(mActivity, CommunitySearchFriendActivity.class);
                                    startActivity(intent);
                                    break;
                                case R.id.popup_community_group_ll:
                                    Intent intent1 = new Intent(mActivity, CommunityCreateGroupActivity.class);
                                    startActivity(intent1);
                                    break;
                            }
                        }
                    });

                    toolWindow.showWindow();
                    break;
                case R.id.fragment_community_no_login_rl:
                    Intent mIntent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(mIntent);
                    break;

            }

        } else {
            if (view.getId() == R.id.fragment_community_no_login_rl) {
                Intent mIntent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(mIntent);
            } else {
                Toast.makeText(mActivity, "您尚未登录，请重新登录！", Toast.LENGTH_SHORT).show();
                OpenLoginUtil.openLogin(mActivity);
            }

        }
    }

    /**
     * Runs whenever the tab is shown or hidden, so a login or logout done on another screen is
     * picked up when the user returns here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshUserInfo();
        if(mActivity==null){
            mActivity = (BaseActivity) getActivity();
        }
        if (mRongIMClient == null) {
            mRongIMClient = RongIMClient.getInstance();
        }
        userCookie = (String) SPUtils.getUserInfo(getContext(), "Cookie", "");

        if (!hidden) {
            if (!TextUtils.isEmpty(userCookie)) {
                noLoginRl.setVisibility(View.GONE);
                // With a cached token the fragment reconnects directly; otherwise it fetches a new
                // token, and connect then runs from the response callback.
                if(!TextUtils.isEmpty(rongToken)){
                    connect(rongToken);
                    refreshRong();
                }else{
                    getRongToken();
                    // refreshRong runs at once, before any network reply, using whatever the local
                    // databases already hold.
                    refreshRong();
                }
            } else {
                noLoginRl.setVisibility(View.VISIBLE);
            }

        } else {
            if (conversationListFragment != null) {
                refreshRong();
                conversationListFragment.onRestoreUI();
            }
        }
        // Runs whether the tab was shown or hidden, after the branch above has finished.
        if (conversationListFragment != null) {
            refreshRong();
            conversationListFragment.onRestoreUI();
        }

    }

    /**
     * Only a change in the stored cookie since the last read triggers the login or logout work, so
     * an ordinary restart does not refetch the token.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mActivity == null) {
            mActivity = (BaseActivity) getActivity();
        }
        if (mRongIMClient == null) {
            mRongIMClient = RongIMClient.getInstance();
        }
        String newUserCookie = (String) SPUtils.getUserInfo(getContext(), "Cookie", "");

        // For example, empty before and non-empty now means the user just logged in: the overlay
        // hides and a token is requested. Non-empty to empty means a logout: the list URI is reset
        // and the overlay shown.
        if(!userCookie.equals(newUserCookie)){
            userCookie = newUserCookie;
            if (!TextUtils.isEmpty(userCookie)) {
                noLoginRl.setVisibility(View.GONE);
                getRongToken();
                refreshRong();
                if (conversationListFragment != null) {
                    refreshRong();
                    conversationListFragment.onRestoreUI();
                }
            } else {
                refreshFragmentList();
                noLoginRl.setVisibility(View.VISIBLE);
            }
        }
        if (conversationListFragment != null) {
            refreshRong();
            conversationListFragment.onRestoreUI();
        }

    }


    /**
     * Restores the child list's UI on every resume once it exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (conversationListFragment != null) {
            conversationListFragment.onRestoreUI();
        }
    }

    /**
     * Copies every local FriendBean into RongIM's user cache as uid, name and avatar URI, then
     * every GroupBean into the group cache without a portrait. It does nothing when
     * RongIM.getInstance() returns null, and it skips a table whose selectAll returns null.
     */
    private void refreshRong(){
        if (RongIM.getInstance() != null) {
            List<FriendBean> friendBeanList = CommunityFriendBeanDbManager.getInstance().selectAll();
            if (friendBeanList != null) {
                for (FriendBean friendBean : friendBeanList) {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendBean.getUid(), friendBean.getName(), Uri.parse(friendBean.getAvatar())));

                }
            }

            //好友加载完成之后，同步群组
            List<GroupBean> groupBeen = CommunityGroupBeanDbManager.getInstance().selectAll();
            if (groupBeen != null) {
                for (GroupBean groupBean : groupBeen) {
                    RongIM.getInstance().refreshGroupInfoCache(new Group(groupBean.getGroupId(), groupBean.getGroupName(), null));

                }
            }
        }
    }


    /**
     * Runs once to set the overlay from the cookie, start the token fetch when logged in, and
     * attach the conversation list whatever the login state.
     */
    @Override
    public void initData() {
        mActivity = (BaseActivity) getActivity();
        userCookie = (String) SPUtils.getUserInfo(getContext(), "Cookie", "");

        if (!TextUtils.isEmpty(userCookie)) {
            noLoginRl.setVisibility(View.GONE);
            getRongToken();
        } else {
            noLoginRl.setVisibility(View.VISIBLE);
        }
        if (conversationListFragment == null) {
            conversationListFragment = new ConversationListFragment();
        }
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .build();
        conversationListFragment.setUri(uri);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_community_list_fl, conversationListFragment, "ConversationListFragment");
        transaction.commit();
    }
    /**
     * Rebuilds the same list URI as initData and restores the UI; onStart uses it after a logout,
     * and it requires conversationListFragment to exist already.
     */
    private void refreshFragmentList(){
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .build();
        conversationListFragment.setUri(uri);
        conversationListFragment.onRestoreUI();
    }


    /**
     * Refreshes the caches, then requests a RongIM token for the account stored under "xgh".
     */
    private void getRongToken() {
        refreshRong();
        Http.getInstance().GET("https://m2.example/im/im/getToken/" + SPUtils.getUserInfo(getContext(), "xgh", "").toString(),
                "",
                null, null, new Http.XCallBack() {
                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Status "0" carries the token: it is cached, saved, and used to
                            // connect. Status "2020" shows the login-expired toast, clears the
                            // user config and shows the overlay. Any other status shows a
                            // server-error toast and the overlay.
                            if ("0".equals(object.opt("status").toString())) {
                                rongToken = object.opt("token").toString();

                                SPUtils.setUserInfo(mActivity, "userRongToken", rongToken);
                                noLoginRl.setVisibility(View.GONE);
                                connect(rongToken);
                            }else if (object.opt("status").toString().equals("2020")) {
                                Toast.makeText(mActivity, "登录状态已失效，请重新登录！", Toast.LENGTH_SHORT).show();
                                SysUtils.clearUserConfig(mActivity);
                                noLoginRl.setVisibility(View.VISIBLE);
                            }else{
                                Toast.makeText(mActivity, "连接服务器出现错误！", Toast.LENGTH_SHORT).show();
                                noLoginRl.setVisibility(View.VISIBLE);
                            }


                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the overlay keeps its current
                            // state.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onExpired(String msg) {

                    }
                }
        );
    }

    /**
     * Connects only in the main process, where the current process name equals the package name;
     * the app's other processes skip the call.
     */
    private void connect(String token) {
        if (getContext().getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(getContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    noLoginRl.setVisibility(View.VISIBLE);
                    getRongToken();
                }

                @Override
                public void onSuccess(String userId) {
                    // On success the overlay hides and the conversation list is requested again.
                    noLoginRl.setVisibility(View.GONE);
                    refreshUserInfo();

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Other connection errors only show the overlay; nothing retries.
                    noLoginRl.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Asks RongIM for the conversations of the types array; errors are ignored.
     */
    private void refreshUserInfo() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> strings) {
                if (strings != null) {
                    for (Conversation conversation : strings) {
                        String id = conversation.getTargetId();
                        String name = conversation.getConversationTitle();
                        String senderUserId = conversation.getSenderUserId();
                        String senderUserName = conversation.getSenderUserName();
                        Conversation.ConversationType type = conversation.getConversationType();
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, types);
    }

    private void refreshUserInfo(final String id, final Conversation.ConversationType type) {
        final RongContext context = RongContext.getInstance();
        if (context != null) {
            context.getUserInfoFromCache(id);
        }
    }

    /**
     * Handles only the contact list's result with code 0xc9 that carries a "uid" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mRequestCode && resultCode == 0xc9) {
            if (data.getStringExtra("uid") != null) {
                String userId = data.getStringExtra("uid");

            }
        }
    }


}
