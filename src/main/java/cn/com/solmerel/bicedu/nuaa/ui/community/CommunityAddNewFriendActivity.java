/*
 * Lets the user send a friend request. onStartInit must run before any click, because it fills the
 * fields that confirm() reads. It loads the logged-in user's token, account and name from stored
 * preferences, and takes the target's uid from the FriendBean passed under "FriendInfo". On
 * confirm, the sender account, target uid and message are joined into the path of one GET request.
 * The response status picks a toast, and the screen closes once any response arrives.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_add_new_friend)
public class CommunityAddNewFriendActivity extends BaseActivity {

	@ViewInject(R.id.activity_community_add_new_friend_msg_et)
	private EditText etMsg;
	@ViewInject(R.id.view_top_bar_title_tv)
	private TextView tvTitle;

	private BaseActivity mActivity;
	private String userAccount;
	private String userToken;
	private String userName;
	private String strMsg;
	private String friendId;
	private FriendBean friendBean;
	
	@Override
	public void onStartInit() {
		// Keeps a reference to the activity so the anonymous HTTP callback can show toasts and
		// call finish on it.
		mActivity = this;

		userToken = SPUtils.getUserInfo(this, "token", "").toString();
		userAccount = SPUtils.getUserInfo(this, "xgh", "").toString();
		userName = SPUtils.getUserInfo(this, "userName", "").toString();
		
		// The caller must put a FriendBean under the "FriendInfo" extra; its uid becomes the
		// request target used by confirm().
		friendBean = (FriendBean) getIntent().getSerializableExtra("FriendInfo");
		
		friendId = friendBean.getUid();
		tvTitle.setText("验证申请");
	}
	
	@Event({R.id.activity_community_add_new_friend_clear_iv,
		R.id.view_top_bar_back_iv,
		R.id.activity_community_add_new_friend_confirm_tv
		})
	private void communityAddNewFriendOnClick(View view){
		switch (view.getId()) {
		case R.id.activity_community_add_new_friend_clear_iv://清除文本内容
			etMsg.setText("");
			break;
		case R.id.view_top_bar_back_iv://返回
			finish();
			break;
		case R.id.activity_community_add_new_friend_confirm_tv://添加新朋友
			// The text is trimmed first, so input made only of spaces counts as empty and falls
			// through to the default greeting below.
			strMsg = etMsg.getText().toString().trim();
			if (TextUtils.isEmpty(strMsg)) {
				// The default message is built from the stored user name. The request path then
				// always has a non-empty message segment, even when the user typed nothing.
				strMsg = "我是"+userName+",请求添加你为好友.";
			}
			confirm();
			break;
		default:
			break;
		}	
	}
	
	/** 发送好友请求 */
	private void confirm() {
		
		// The dialog opened here is dismissed on every callback path: response, expiry and
		// failure.
		showDialog("请稍后...", false);
		
		// The message is appended as the last path segment exactly as typed or generated.
		String url = "https://im.campus.example/im/im/sendMessage/" + userAccount + "/" + friendId + "/" + strMsg;
		Http.getInstance().GET(url, userToken, null, null, new Http.XCallBack() {

					@Override
					public void onResponse(String res) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							String opt = jsonObject.optString("status");
							// Status "0" is success. Each other known status gets its own toast,
							// and any other value gets the generic error toast.
							if (!TextUtils.isEmpty(opt) && "0".equals(opt)) {
								Toast.makeText(mActivity, "已向该用户发送好友申请!", Toast.LENGTH_SHORT)
										.show();
							} else if ("2020".equals(opt)) {
								Toast.makeText(mActivity, "Token过期", Toast.LENGTH_SHORT)
										.show();
							} else if ("1002".equals(opt)) {
								Toast.makeText(mActivity, "已向该用户发送过好友申请!",
										Toast.LENGTH_SHORT).show();
							} else if ("1000".equals(opt)) {
								Toast.makeText(mActivity, "服务器错误!", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(mActivity, "未知错误!", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs in finally, so the dialog closes and the screen finishes even
							// when the body is not valid JSON. In that case no toast is shown.
							dismissDialog();
							mActivity.finish();
						}
					}

					@Override
					public void onExpired(String res) {
						// Expiry and failure only dismiss the dialog. The screen stays open, so
						// the user can press confirm again.
						dismissDialog();
					}

					@Override
					public void onFail(String ex) {
						dismissDialog();
					}
				});
	}

	@Override
	public void destroy() {		
	}

}
