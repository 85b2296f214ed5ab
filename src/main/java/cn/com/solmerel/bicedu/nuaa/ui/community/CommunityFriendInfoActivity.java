/*
 * Shows the details of a person passed in as a FriendBean under the "FriendInfo" extra, with one
 * action button whose meaning depends on the "isExist" extra. When the flag is true, the button
 * opens a RongIM private chat with that person. When it is false, the button forwards the same
 * bean to CommunityAddNewFriendActivity. Both paths then finish this screen, so going back skips
 * it.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import io.rong.imkit.RongIM;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_friend_info)
public class CommunityFriendInfoActivity extends BaseActivity {

    private BaseActivity mActivity;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView tvTitle;

    @ViewInject(R.id.activity_community_friend_info_icon_iv)
    private ImageView ivIcon;
    @ViewInject(R.id.activity_community_friend_info_name_tv)
    private TextView tvName;
    @ViewInject(R.id.activity_community_friend_info_account_tv)
    private TextView tvAccount;
    @ViewInject(R.id.activity_community_friend_info_add_tv)
    private TextView tvAddFriend;
    @ViewInject(R.id.activity_community_friend_info_department_tv)
    private TextView tvDepartment;

    private boolean isExist;

    private FriendBean friendBean;
    private String userToken,userAccount;


    @Event(value = {R.id.view_top_bar_back_iv, R.id.activity_community_friend_info_add_tv})
    private void communityFriendInfoOnClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                //返回上一页
                finish();
                break;
            case R.id.activity_community_friend_info_add_tv:
                addFriend();
                break;

        }
    }


    @Override
    public void destroy() {

    }

    @Override
    public void onStartInit() {
        mActivity = this;
        tvTitle.setText("详细资料");
        // Every view below is filled from this bean, so callers must put a FriendBean under
        // "FriendInfo".
        friendBean = (FriendBean) getIntent().getSerializableExtra("FriendInfo");
        // The flag defaults to false, so a caller that leaves it out gets the add-friend action.
        isExist = getIntent().getBooleanExtra("isExist", false);
        if (isExist) {
            tvAddFriend.setText("发消息");
        } else {
            tvAddFriend.setText("添加好友");
        }
        ImageUtils.loadImg(ivIcon, friendBean.getAvatar(), 0, 0);
        tvName.setText(friendBean.getName());
        tvAccount.setText(friendBean.getUid());
        tvDepartment.setText(friendBean.getNameDept());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Token and account are re-read from SPUtils on every start.
        userToken = SPUtils.getUserInfo(this, "token", "").toString();
        userAccount = SPUtils.getUserInfo(this, "xgh", "").toString();

    }

    private void addFriend() {
        if (isExist) {
            // The chat uses the bean's uid as its target and the bean's name as its title.
            RongIM.getInstance().startPrivateChat(mActivity, friendBean.getUid(), friendBean.getName());
            mActivity.finish();

        } else {
            Intent intent = new Intent(mActivity, CommunityAddNewFriendActivity.class);
            intent.putExtra("FriendInfo", friendBean);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

}
