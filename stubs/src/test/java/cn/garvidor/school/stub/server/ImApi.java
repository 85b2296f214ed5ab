// Stand-in campus server, older version's community (nuaa/ui/community): the /im/im/... endpoints of its token client Http (IM token, friends and verify messages, groups).
package cn.garvidor.school.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 旧版社交模块的接口（Http，应答 {"status":...}，"0" 为成功）。参数都在路径里（/im/im/接口/参数1/参数2...，各段
 * 按 URL 编码解码）；用户即 campus/accounts.json 的账号（名字、院系、头像取自账号）。好友、好友申请（status：R 待同意，
 * A 已同意）、群（名称、群主、成员）和各人“保存到通讯录”的群都按收到的请求记在内存里。
 * 代码有几处不带令牌调用（getToken、isFriend、queryMember、isInGroup、saveGroup...），故不带令牌也受理；带了而不认识的
 * 令牌回 HTTP 401，与 {@link NuaaApi#token} 相同。getToken 给的令牌就是账号，IM 替身的 connect 以它为用户 id。
 */
final class ImApi {

    private static final String PREFIX = "/im/im/";

    private final CampusStore mStore;
    private final List<JsonObject> mVerifies = new ArrayList<>();
    private final Set<String> mFriends = new HashSet<>();
    private final Map<String, Group> mGroups = new LinkedHashMap<>();
    private final Map<String, Set<String>> mSaved = new LinkedHashMap<>();

    private static final class Group {
        String name;
        String lord;
        final Set<String> members = new LinkedHashSet<>();
    }

    /** 一个接口：收到路径里的参数 */
    private interface ImRoute {
        Object handle(String[] args);
    }

    ImApi(CampusStore store) {
        mStore = store;
    }

    void register(Map<String, CampusServer.Route> routes) {
        route(routes, "getToken", a -> user(a[0]) == null ? NuaaApi.status("1001", "用户不存在")
                : with(NuaaApi.status("0", "ok"), "token", id(a[0])));
        route(routes, "sendMessage", this::sendMessage);
        route(routes, "verifyMessageList", this::verifyMessageList);
        route(routes, "acceptVerify", this::acceptVerify);
        route(routes, "isFriend", this::isFriend);
        route(routes, "createGroup", this::createGroup);
        route(routes, "queryMember", this::queryMember);
        route(routes, "isInGroup", a -> with(NuaaApi.status("0", "ok"), "isIn",
                mGroups.containsKey(a[1]) && mGroups.get(a[1]).members.contains(id(a[0])) ? "Y" : "N"));
        route(routes, "refreshGroup", a -> group(a[0], g -> g.name = a.length > 1 ? a[1] : ""));
        route(routes, "addMember", a -> group(a[0], g -> g.members.addAll(ids(a, 1))));
        route(routes, "removeMember", a -> group(a[0], g -> g.members.removeAll(ids(a, 1))));
        route(routes, "changeLord", this::changeLord);
        route(routes, "dismissGroup", this::dismissGroup);
        route(routes, "saveGroup", a -> group(a[1], g -> mSaved.computeIfAbsent(id(a[0]), k -> new LinkedHashSet<>()).add(a[1])));
        route(routes, "deleteGroup", a -> group(a[1], g -> mSaved.computeIfAbsent(id(a[0]), k -> new LinkedHashSet<>()).remove(a[1])));
    }

    /** 登记 /im/im/NAME/：令牌带了就须认识；各接口串行处理（共用内存里的数据） */
    private void route(Map<String, CampusServer.Route> routes, String name, ImRoute route) {
        String prefix = PREFIX + name + "/";
        routes.put(prefix, c -> {
            String token = c.headers.getFirst("token");
            if (token != null && !token.isEmpty() && mStore.tokenOwner(token) == null) {
                byte[] body = CampusServer.GSON.toJson(NuaaApi.status("2020", "登录已失效")).getBytes(StandardCharsets.UTF_8);
                return new CampusServer.Reply(401, "application/json;charset=UTF-8", body, null);
            }
            String[] raw = c.path.substring(prefix.length()).split("/", -1);
            String[] args = new String[Math.max(raw.length, 2)];
            Arrays.fill(args, "");
            for (int i = 0; i < raw.length; i++) {
                args[i] = URLDecoder.decode(raw[i], StandardCharsets.UTF_8);
            }
            synchronized (this) {
                return route.handle(args);
            }
        });
    }

    // ---------------------------------------------------------------- 好友

    /** sendMessage/{me}/{friend}/{msg}：向 friend 发好友申请；已有未处理的同一申请回 1002 */
    private Object sendMessage(String[] a) {
        if (user(a[0]) == null || user(a[1]) == null) {
            return NuaaApi.status("1001", "用户不存在");
        }
        for (JsonObject v : mVerifies) {
            if (v.get("from").getAsString().equals(id(a[0])) && v.get("to").getAsString().equals(id(a[1]))
                    && "R".equals(v.get("status").getAsString())) {
                return NuaaApi.status("1002", "已发送过好友申请");
            }
        }
        JsonObject verify = new JsonObject();
        verify.addProperty("id", String.valueOf(mVerifies.size() + 1));
        verify.addProperty("from", id(a[0]));
        verify.addProperty("to", id(a[1]));
        verify.addProperty("message", String.join("/", Arrays.copyOfRange(a, 2, a.length)));
        verify.addProperty("status", "R");
        mVerifies.add(verify);
        return NuaaApi.status("0", "ok");
    }

    /** verifyMessageList/{xgh}：发给 xgh 的好友申请，新的在前；friendId 等为申请人 */
    private Object verifyMessageList(String[] a) {
        JsonArray data = new JsonArray();
        for (int i = mVerifies.size() - 1; i >= 0; i--) {
            JsonObject v = mVerifies.get(i);
            if (v.get("to").getAsString().equals(id(a[0]))) {
                JsonObject from = user(v.get("from").getAsString());
                JsonObject item = new JsonObject();
                item.add("id", v.get("id"));
                item.add("friendId", from.get("account"));
                item.add("friendName", from.get("name"));
                item.add("avatar", from.get("avatar"));
                item.add("dept_name", from.get("department"));
                item.add("message", v.get("message"));
                item.add("status", v.get("status"));
                data.add(item);
            }
        }
        JsonObject reply = NuaaApi.status("0", "ok");
        reply.add("data", data);
        return reply;
    }

    /** acceptVerify/{id}：同意申请，双方成为好友 */
    private Object acceptVerify(String[] a) {
        for (JsonObject v : mVerifies) {
            if (v.get("id").getAsString().equals(a[0])) {
                v.addProperty("status", "A");
                mFriends.add(pair(v.get("from").getAsString(), v.get("to").getAsString()));
                return NuaaApi.status("0", "ok");
            }
        }
        return NuaaApi.status("1001", "没有该申请");
    }

    /** isFriend/{me}/{other}：other 的资料（friendInfo）和是否已是好友（isFriend Y/N）；没有该用户回 1001 */
    private Object isFriend(String[] a) {
        JsonObject other = user(a[1]);
        if (other == null) {
            return NuaaApi.status("1001", "用户不存在");
        }
        JsonObject reply = with(NuaaApi.status("0", "ok"), "isFriend", mFriends.contains(pair(id(a[0]), id(a[1]))) ? "Y" : "N");
        reply.add("friendInfo", info(other));
        return reply;
    }

    // ---------------------------------------------------------------- 群

    /** createGroup/{xgh}/{name}/{uids}：xgh 为群主，成员为 xgh 和逗号分隔的 uids */
    private Object createGroup(String[] a) {
        if (user(a[0]) == null || a[1].trim().isEmpty()) {
            return NuaaApi.status("1001", "参数错误");
        }
        Group group = new Group();
        group.name = a[1];
        group.lord = id(a[0]);
        group.members.add(group.lord);
        group.members.addAll(ids(a, 2));
        String groupId = "G" + CampusStore.randomHex(6);
        mGroups.put(groupId, group);
        JsonObject reply = with(NuaaApi.status("0", "ok"), "groupId", groupId);
        reply.addProperty("groupName", group.name);
        return reply;
    }

    /** queryMember/{gid}：群名、群主和成员（不存在的群：成员为空） */
    private Object queryMember(String[] a) {
        Group group = mGroups.get(a[0]);
        JsonArray data = new JsonArray();
        JsonObject reply = NuaaApi.status("0", "ok");
        if (group != null) {
            for (String uid : group.members) {
                JsonObject member = new JsonObject();
                member.addProperty("groupId", a[0]);
                member.addProperty("createBy", group.lord);
                member.addProperty("uid", uid);
                JsonObject user = user(uid);
                member.addProperty("name", user == null ? uid : user.get("name").getAsString());
                member.addProperty("avatar", user == null ? "" : user.get("avatar").getAsString());
                data.add(member);
            }
            reply.addProperty("groupName", group.name);
            reply.addProperty("lord", group.lord);
        }
        reply.add("data", data);
        return reply;
    }

    /** changeLord/{newLord}/{gid}：新群主须是成员 */
    private Object changeLord(String[] a) {
        Group group = mGroups.get(a[1]);
        if (group == null || !group.members.contains(id(a[0]))) {
            return NuaaApi.status("1001", "不是群成员");
        }
        group.lord = id(a[0]);
        return NuaaApi.status("0", "ok");
    }

    /** dismissGroup/{lord}/{gid}：只有群主能解散 */
    private Object dismissGroup(String[] a) {
        Group group = mGroups.get(a[1]);
        if (group == null || !group.lord.equals(id(a[0]))) {
            return NuaaApi.status("1001", "不是群主");
        }
        mGroups.remove(a[1]);
        mSaved.values().forEach(saved -> saved.remove(a[1]));
        return NuaaApi.status("0", "ok");
    }

    /** 对存在的群做一件事；群不存在回 1001 */
    private Object group(String groupId, Consumer<Group> change) {
        Group group = mGroups.get(groupId);
        if (group == null) {
            return NuaaApi.status("1001", "群组不存在");
        }
        change.accept(group);
        return NuaaApi.status("0", "ok");
    }

    // ---------------------------------------------------------------- 工具

    private JsonObject user(String uid) {
        return mStore.account(uid);
    }

    /** 账号的规范写法（不认识的原样） */
    private String id(String uid) {
        JsonObject user = user(uid);
        return user == null ? uid : user.get("account").getAsString();
    }

    /** 从第 from 段起、逗号分隔的成员（空的略去） */
    private List<String> ids(String[] a, int from) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i < a.length; i++) {
            for (String uid : a[i].split(",")) {
                if (!uid.trim().isEmpty()) {
                    ids.add(id(uid.trim()));
                }
            }
        }
        return ids;
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** 用户资料：FriendBean 的字段（uid、name、dept_name、avatar） */
    private static JsonObject info(JsonObject user) {
        JsonObject info = new JsonObject();
        info.add("uid", user.get("account"));
        info.add("name", user.get("name"));
        info.add("dept_name", user.get("department"));
        info.add("avatar", user.get("avatar"));
        return info;
    }

    private static JsonObject with(JsonObject reply, String key, String value) {
        reply.addProperty(key, value);
        return reply;
    }
}
