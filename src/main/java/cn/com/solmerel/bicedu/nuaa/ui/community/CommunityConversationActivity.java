/*
 * Hosts a one-to-one RongIM conversation. The target account and title come from the "targetId"
 * and "title" query parameters of the launching Uri. The user's own row is looked up in the local
 * friend table and, when found, set as RongIM's current user. The screen then asks the server
 * whether the target is a friend. On a positive answer it stores the returned friend locally,
 * retitles the screen and refreshes RongIM's cached user info, so the chat shows the server's name
 * and avatar.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 单聊会话
 */
@ContentView(R.layout.activity_community_conversation)
public class CommunityConversationActivity extends BaseActivity {
	
	@ViewInject(R.id.view_top_bar_title_tv)
	private TextView titleTV;
	@ViewInject(R.id.view_top_bar_back_iv)
	private ImageView backIV;
	
	/**
	 * Filled lazily from the RongIM singleton. It is used both for the current user info and for
	 * refreshing the cached friend info.
	 */
	private RongIM rongIM;
	
	private	String userAccount;	
	private FriendBean friendBean;
	private String	friendAccount;
	
	private CommunityConversationActivity mActivity;
	
	@Override
	public void onStartInit() {
		mActivity = this;
		if (rongIM == null) {
			rongIM = RongIM.getInstance();
		}
				
		// Falls back to "0" when no account is stored. That value is then used both in the local
		// lookup and in the friend check URL.
		userAccount = (String) SPUtils.getUserInfo(mActivity, "xgh", "0");
		
		// The launching intent must carry a data Uri. Its targetId is the friend account sent to
		// the server, and its title is shown until the server reply may replace it.
		friendAccount = getIntent().getData().getQueryParameter("targetId");
		String title = getIntent().getData().getQueryParameter("title");
		titleTV.setText(title);		
		
		//从数据库中获取自己的信息，设置为当前用户信息
		FriendBean bean = CommunityFriendBeanDbManager.getInstance().selectByUserId(userAccount);		
		if (bean != null) { // 自己不在好友表里时（查无此行为 null）不设
			rongIM.setCurrentUserInfo(new UserInfo(bean.getUid(), bean.getName(), Uri.parse(bean.getAvatar())));
		}

		// Runs after the local setup, so the server's friend data overrides whatever the Uri title
		// set.
		checkFriendFromService();
	}
	
	/**
	 * 从服务器获取好友信息
	 */
	private void checkFriendFromService() {
		
		String url = "https://im.campus.example/im/im/isFriend/" + userAccount + "/" + friendAccount;
		// The request is sent with an empty token string.
		Http.getInstance().GET(url, "", null, null, new Http.XCallBack() {
			
			@Override
			public void onFail(String ex) {				
				Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onExpired(String res) {
				
			}
			
			@Override
			public void onResponse(String res) {
				try {
					JSONObject jsonObject = new JSONObject(res);
					String ret_code = jsonObject.optString("status");
					if ("0".equals(ret_code)) {
						// opt returns the raw value, so only a JSON string "Y" matches here. Any
						// other value, including a boolean, skips the update without a toast.
						Object ret_isIn = jsonObject.opt("isFriend");
						if ("Y".equals(ret_isIn)) {
							String ret_friend = jsonObject.optString("friendInfo");
							if (!TextUtils.isEmpty(ret_friend)) {
								friendBean = GsonUtils.getBean(ret_friend, FriendBean.class);
								// The plain display name is stored as namePY before the row is
								// inserted into the local friend table.
								friendBean.setNamePY(friendBean.getName());
								CommunityFriendBeanDbManager.getInstance().insertOne(friendBean);
								titleTV.setText(friendBean.getName());
								
								// Refreshing the cache makes the open conversation show the
								// server's name and avatar instead of any older cached entry.
								rongIM.refreshUserInfoCache(new UserInfo(friendBean.getUid(), friendBean.getName(), Uri.parse(friendBean.getAvatar())));
								
							}
						}
					} else {
						// A non-zero status and a JSON parse error both end in the same failure
						// toast.
						Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();				
					e.printStackTrace();
				}
			}
		});
	}
	
	@Event({R.id.view_top_bar_back_iv
		})
	private void communityConversationOnClick(View view) {
		switch (view.getId()) {
		case R.id.view_top_bar_back_iv:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void destroy() {
		
	}

}
