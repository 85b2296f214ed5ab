// Stand-in for RongCloud IMKit 2.x (io.rong.imkit.RongIM): the kit over the in-memory RongIMClient; it keeps user and group
// info in RongContext and opens a conversation screen through an ACTION_VIEW Intent on
// rong://<package>/conversation/<type>?targetId=..&title=.., which the app's manifest intent-filters route.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /**
     * Usable without RongIM.init, which IMKit requires before any other call.
     */
    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** 令牌即要登录的用户 id（任何非空令牌） */
    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongContext.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().putUserInfo(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongContext.getInstance().putGroupInfo(group);
    }

    /** 当前用户的信息也进缓存，会话里自己的消息按它显示名字 */
    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext.getInstance().putUserInfo(userInfo);
    }

    /** 与 RongIMClient 的相同，另按缓存填上会话标题和最后发送者的名字 */
    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                RongContext context = RongContext.getInstance();
                for (Conversation conversation : conversations) {
                    conversation.setConversationTitle(titleOf(conversation.getConversationType(), conversation.getTargetId()));
                    UserInfo sender = context.getUserInfoFromCache(conversation.getSenderUserId());
                    conversation.setSenderUserName(sender == null ? null : sender.getName());
                }
                callback.onSuccess(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        }, types);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    /** 会话标题：群名或用户名（缓存里没有时是 id） */
    private static String titleOf(Conversation.ConversationType type, String targetId) {
        RongContext context = RongContext.getInstance();
        if (type == Conversation.ConversationType.GROUP) {
            Group group = context.getGroupInfoFromCache(targetId);
            return group == null || group.getName() == null ? targetId : group.getName();
        }
        UserInfo user = context.getUserInfoFromCache(targetId);
        return user == null || user.getName() == null ? targetId : user.getName();
    }
}
