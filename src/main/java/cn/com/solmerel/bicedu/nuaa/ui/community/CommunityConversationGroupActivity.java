/*
 * Hosts a RongIM group conversation and registers itself as RongIM's group info provider for the
 * group named in the launching Uri. On start it checks membership with the server. If the user is
 * no longer a member, it removes the conversation and the cached group, then closes. If the user
 * is a member, it chains a second request for the member list, which updates the title, the local
 * group and member tables and RongIM's group cache. Only then does it set canEditInfo, which
 * unlocks the group info screen. That screen's result either closes this one or renames its title.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityGroupInfoBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupBean;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.GroupInfoBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 群聊会话
 */
@ContentView(R.layout.activity_community_conversation_group)
public class CommunityConversationGroupActivity extends BaseActivity implements RongIM.GroupInfoProvider{
	@ViewInject(R.id.view_top_bar_title_tv)
	private TextView titleTV;
	@ViewInject(R.id.view_top_bar_back_iv)
	private ImageView backIV;

	private	String userAccount;	
	private String groupId = "";
	private String groupName = "";
	/**
	 * Stays false until the member list has been saved. It gates the group info button, so that
	 * screen opens only after local data exists.
	 */
	private boolean canEditInfo = false;
	
	private RongIMClient rongIMClient;
	private RongIM rongIM;
	private CommunityConversationGroupActivity mActivity;
	
	@Override
	public void onStartInit() {
		mActivity = this;
		
		if (rongIMClient == null) {
			rongIMClient = RongIMClient.getInstance();
		}
		
		if (rongIM == null) {
			rongIM = RongIM.getInstance();
		}
		
		userAccount = (String) SPUtils.getUserInfo(mActivity, "xgh", "0");
		
		// groupId and groupName come from the launching Uri's "targetId" and "title" query
		// parameters. getGroupInfo later answers from these values.
		groupId = getIntent().getData().getQueryParameter("targetId");		
		groupName = getIntent().getData().getQueryParameter("title");
		getIntent();
		
		titleTV.setText(groupName);
		// Registers this activity, so RongIM resolves group info through getGroupInfo below.
		RongIM.setGroupInfoProvider(this, true);
		
		checkIsInGroupService();
	}
	
	/**
	 * 验证自己是否在群中
	 */
	private void checkIsInGroupService() {

		String url = "https://im.campus.example/im/im/isInGroup/" + userAccount + "/" + groupId;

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
						String ret_isIn = jsonObject.optString("isIn");
						// "N" means the user has left. The conversation removal is asynchronous
						// and its callbacks are empty, so the screen finishes without waiting for
						// the result.
						if ("N".equals(ret_isIn)) {
							ToastUtils.showToast("您已不在该群组!");
							rongIMClient.removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
								
								@Override
								public void onSuccess(Boolean result) {									
									
								}
								
								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {									
									
								}
							});
							
							// The cached group row is deleted only when a lookup finds one.
							GroupBean selectCache = CommunityGroupBeanDbManager.getInstance().selectSingle(groupId);
							if (selectCache != null) {
								CommunityGroupBeanDbManager.getInstance().deleteGroup(groupId);
							}
							mActivity.finish();
						} else if ("Y".equals(ret_isIn)) {
							// The group info request runs only after membership is confirmed as
							// "Y". Any other isIn value just shows an error toast.
							checkGroupInfoFromService();
						} else {
							Toast.makeText(mActivity, "未知错误", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
					
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 从服务器查询群信息
	 */
	private void checkGroupInfoFromService() {
		
		String url = "https://im.campus.example/im/im/queryMember/" + groupId;

		Http.getInstance().GET(url, "", null, null, new Http.XCallBack() {
			
			@Override
			public void onFail(String ex) {				
				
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
						
						String ret_members = jsonObject.optString("data");
						// The "data" field is read as a string and parsed into member beans.
						List<GroupInfoBean> member_list = GsonUtils.jsonToArrayList(ret_members, GroupInfoBean.class);
						//获取群成员成功
						if (member_list != null && member_list.size() > 0) {
							GroupBean groupBean = new GroupBean();
							String ret_groupName = jsonObject.optString("groupName");
							String ret_lord = jsonObject.optString("lord");
							// The member count is stored as text; for example, 12 members give
							// "12".
							String max_count = "" + member_list.size();
							groupBean.setCreateBy(ret_lord);
							groupBean.setGroupId(groupId);
							groupBean.setGroupName(ret_groupName);
							groupBean.setNumber(max_count);
							// 更新群信息标题
							titleTV.setText(ret_groupName);
							// 更新群信息数据库
							CommunityGroupBeanDbManager.getInstance().updateGroupInfo(groupBean);							
							// 更新缓存里的群信息
							rongIM.refreshGroupInfoCache(new Group(groupId, ret_groupName, null));
							// 保存群成员信息
							CommunityGroupInfoBeanDbManager.getInstance().insertAll(member_list, groupId);
							
							// This is set last, after all local writes, so the info screen never
							// opens on partial data.
							canEditInfo = true;
						} else {
							ToastUtils.showToast("此群组已经不存在");
							CommunityGroupBeanDbManager.getInstance().deleteGroup(groupId);
							CommunityGroupInfoBeanDbManager.getInstance().deleteGroupInfo(groupId);
							finish();
						}

					} else if ("2020".equals(jsonObject.optString("status"))) {
						Toast.makeText(mActivity, "登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
					} else if ("1000".equals(jsonObject.optString("status"))) {
						Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Event({R.id.view_top_bar_back_iv,
		R.id.activity_community_group_info_iv})
	private void communityConversationOnClick(View view) {		
		switch (view.getId()) {
		case R.id.activity_community_group_info_iv://跳转到群组信息的页面
			// A tap before the member list has loaded only shows a wait toast.
			if (canEditInfo) {
				Intent intent = new Intent(mActivity, CommunityGroupInfoActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("groupName", groupName);
				// Request code 100 is what onActivityResult matches on.
				startActivityForResult(intent, 100);
			} else {
				ToastUtils.showToast("请稍后，正在加载群信息...");
			}
			
			break;
		case R.id.view_top_bar_back_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 100, result 100 closes this screen. Result 200 with data sets the title from
		// the "groupName" extra. Only the title view changes; the groupName field keeps its launch
		// value.
		if (requestCode == 100) {
			if (resultCode == 100) {
				mActivity.finish();
			} else if (resultCode == 200) {
				if (data != null) {
					titleTV.setText(data.getStringExtra("groupName"));
				}
				
			}
		}
	}

	@Override
	public Group getGroupInfo(String id) {
		// Answers only for this screen's own group, and only when the Uri gave a non-empty name.
		// Every other id gets null.
		if (id.equals(groupId) && !TextUtils.isEmpty(groupName)) {
			return new Group(groupId, groupName, null);
		}
		return null;
	}

	@Override
	public void destroy() {
		
	}

}
