// Stand-in for RongCloud IMKit 2.x (io.rong.imkit.RongContext): the kit's in-memory cache of user and group info (filled
// through RongIM's refresh calls and its group info provider).
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongContext {

    private static final RongContext INSTANCE = new RongContext();

    private final Map<String, UserInfo> mUsers = new HashMap<>();
    private final Map<String, Group> mGroups = new HashMap<>();
    private RongIM.GroupInfoProvider mGroupInfoProvider;
    private boolean mCacheGroupInfo;

    public static RongContext getInstance() {
        return INSTANCE;
    }

    /**
     * A user not in the cache gives null; no user info provider is asked, unlike IMKit.
     */
    public synchronized UserInfo getUserInfoFromCache(String userId) {
        return mUsers.get(userId);
    }

    /** 缓存里没有时问群信息提供者（设了缓存则存下） */
    public Group getGroupInfoFromCache(String groupId) {
        RongIM.GroupInfoProvider provider;
        synchronized (this) {
            Group group = mGroups.get(groupId);
            if (group != null) {
                return group;
            }
            provider = mGroupInfoProvider;
        }
        Group group = provider == null ? null : provider.getGroupInfo(groupId);
        if (group != null && mCacheGroupInfo) {
            putGroupInfo(group);
        }
        return group;
    }

    synchronized void putUserInfo(UserInfo userInfo) {
        mUsers.put(userInfo.getUserId(), userInfo);
    }

    synchronized void putGroupInfo(Group group) {
        mGroups.put(group.getId(), group);
    }

    synchronized void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean cacheGroupInfo) {
        mGroupInfoProvider = provider;
        mCacheGroupInfo = cacheGroupInfo;
    }
}
