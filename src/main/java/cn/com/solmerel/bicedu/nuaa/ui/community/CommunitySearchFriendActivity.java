/*
 * Looks up another user by account and opens CommunityFriendInfoActivity for them. onStartInit
 * reads the saved token and account before any click. A search click trims the input and rejects
 * an empty value. searchFriend then refuses the user's own account and checks the local friend
 * database first. A hit opens the info screen with isExist true and finishes this screen.
 * Otherwise the server's isFriend endpoint is asked, and a found user is passed with isExist
 * false, while status "1001" shows the not-found label.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_search_friend)
public class CommunitySearchFriendActivity extends BaseActivity {

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView tvTitle;

    @ViewInject(R.id.activity_community_add_friend_et)
    private EditText etEnter;

    @ViewInject(R.id.activity_community_add_friend_no_friend_tv)
    private TextView tvNoFriend;

    /**
     * Set to this in onStartInit so the anonymous callback can use it as a Context.
     */
    private BaseActivity mActivity;
    private String userToken;
    private String userAccount;
    /**
     * Holds the last trimmed input. onResponse declares its own local friendId, which shadows this
     * field.
     */
    private String friendId;


    @Override
    public void onStartInit() {
        mActivity = this;
        // Token and account are read only here, once per screen start.
        userToken = SPUtils.getUserInfo(this, "token", "").toString();
        userAccount = SPUtils.getUserInfo(this, "xgh", "").toString();
        tvTitle.setText("添加好友");
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_community_add_friend_search_tv})
    private void communityConversationOnClick(View view) {
        switch (view.getId()) {
            case R.id.activity_community_add_friend_search_tv: {
                // Trimming comes before the empty check, so input of only spaces counts as empty.
                friendId = etEnter.getText().toString().trim();
                if (TextUtils.isEmpty(friendId)) {
                    Toast.makeText(mActivity, "请输入好友账号", Toast.LENGTH_SHORT).show();
                } else {
                    searchFriend(friendId);
                }
            }
            break;
            case R.id.view_top_bar_back_iv: {
                finish();
            }
            break;
        }
    }

    /**
     * 查询是否好友
     *
     * @param account 好友账号
     */
    private void searchFriend(String account) {
        // The account is uppercased before comparing and looking up, e.g. "ab12" becomes "AB12".
        // userAccount is compared as it was stored.
        account = account.toUpperCase();
        if (account.equals(userAccount)) {
            //如果是自己搜索自己
            ToastUtils.showToast("你每天都在跟自己对话!");
            return;
        }else{
            showDialog("请稍后", false);
            // One Intent is built here and filled by whichever branch runs. It is final so the
            // network callback can use it.
            final Intent openUserInfoActivity = new Intent(mActivity, CommunityFriendInfoActivity.class);
            // Only a miss in the local database leads to a network request.
            FriendBean friendBean = CommunityFriendBeanDbManager.getInstance().selectByUserId(account);
            if (null != friendBean) {
                //已是好友
                openUserInfoActivity.putExtra("FriendInfo",friendBean);
                openUserInfoActivity.putExtra("isExist", true);
                mActivity.startActivity(openUserInfoActivity);
                // Only the local-hit path finishes the search screen. After a network result, back
                // returns here.
                mActivity.finish();

                // The dialog opened above is dismissed on every path: here directly, and later in
                // finally, onExpired or onFail.
                dismissDialog();
            } else {
                //不是好友
                String url = "https://m2.campus.example/im/im/isFriend/" + userAccount + "/" + account;
                Http.getInstance().GET(url, userToken, null, null, new Http.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // A missing status becomes "". Otherwise the raw value is stringified,
                            // so a numeric 0 compares equal to "0".
                            String status = TextUtils.isEmpty(object.optString("status")) ? "" : object.opt("status").toString();
                            if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                                // Hides the not-found label that an earlier miss may have shown.
                                tvNoFriend.setVisibility(View.GONE);

                                // getJSONObject throws if "friendInfo" is absent. The catch prints
                                // it, and finally still closes the dialog.
                                JSONObject friendInfo = object.getJSONObject("friendInfo");

                                // optString yields "" for any missing field, so the bean never
                                // gets null strings from here.
                                String friendId = friendInfo.optString("uid");
                                String friendName = friendInfo.optString("name");
                                String deptName = friendInfo.optString("dept_name");
                                String avatar = friendInfo.optString("avatar");

                                FriendBean friendBean = new FriendBean();
                                friendBean.setName(friendName);
                                friendBean.setUid(friendId);
                                friendBean.setNameDept(deptName);
                                friendBean.setAvatar(avatar);
                                openUserInfoActivity.putExtra("FriendInfo",friendBean);
                                openUserInfoActivity.putExtra("isExist", false);//默认跳入的好友信息应该是添加好友界面
                                mActivity.startActivity(openUserInfoActivity);
                            } else if ("1001".equals(status)) {
                                //没找到用户
                                tvNoFriend.setVisibility(View.VISIBLE);
                            } else if ("2020".equals(status)) {
                                // Any status other than "0", "1001" and "2020" changes nothing on
                                // screen except closing the dialog.
                                Toast.makeText(mActivity, "Token过期", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success, not-found, other statuses and JSON errors alike.
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onExpired(String ex) {
                        dismissDialog();
                    }

                    @Override
                    public void onFail(String ex) {
                        dismissDialog();
                    }
                });
            }
        }

    }


    @Override
    public void destroy() {

    }
}
