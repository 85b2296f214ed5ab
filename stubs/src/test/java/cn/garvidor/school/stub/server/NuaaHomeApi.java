// Stand-in campus server, older version's launch and home area: theme colour, foot menu, start banner, install stats, home data in the user's module order, "my modules", the message lists.
package cn.garvidor.school.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 旧版启动页和首页一带的接口（HTTP 的 {e,d,m}；"我的应用"另有 Http 的 security/updUserConfig）：
 * <ul>
 * <li>启动：主题色、底部菜单与安装统计用现版的处理（system.json），启动广告为 system.json 的 setting.bannerInfo；</li>
 * <li>首页数据 campusapp/wap/default/index（campus/nuaa_home.json 的 index）：账号（xgh 参数或登录 Cookie）存过
 * "我的应用"时，moduleList 按它存下的顺序，取自 moduleList 与 moreList 里的模块；</li>
 * <li>"我的应用"：upd-user-config（登录 Cookie）与 security/updUserConfig（token）都存下 "id-序号,..."
 * （{@link CampusStore#USER_CONFIG}），格式不对的不存；</li>
 * <li>消息：todo（待办事项，is_done 2 未办 / 1 已办）、persontask（我的事务）、tidings（通知），campus/messages.json
 * 里本账号的，按 page/size 分页。</li>
 * </ul>
 */
final class NuaaHomeApi {

    private final CampusStore mStore;
    private final NuaaApi mNuaa;

    NuaaHomeApi(CampusStore store) {
        mStore = store;
        mNuaa = new NuaaApi(store);
    }

    /** 在 NuaaApi 与现版接口之后登记 */
    void register(Map<String, CampusServer.Route> routes) {
        routes.put("/campusapp/api/setting/index", NuaaApi.e(routes.get("/nuaaapp/api/setting/index")));
        routes.put("/campusapp/wap/default/foot-menu-info", NuaaApi.e(routes.get("/nuaaapp/wap/default/foot-menu-info")));
        routes.put("/campusapp/wap/default/start-banner",
                c -> NuaaApi.ok(mStore.file("system").getAsJsonObject("setting").get("bannerInfo")));
        routes.put("/campusapp/wap/install-stat/insert", NuaaApi.e(routes.get("/nuaaappv2/wap/install-stat/insert")));
        routes.put("/campusapp/wap/default/index", this::home);
        CampusServer.Route userConfig = mNuaa.session(c -> saveOrder(account(c), c.param("moduleid"))
                ? NuaaApi.ok(new JsonObject()) : fail("模块配置格式错误"));
        routes.put("/nuaaapp/wap/default/upd-user-config", userConfig);
        routes.put("/schoolapp/wap/default/upd-user-config", userConfig);
        routes.put("/security/updUserConfig", mNuaa.token((c, account) -> CampusServer.Reply.bytes("text/plain;charset=UTF-8",
                (saveOrder(account, c.param("moduleid")) ? "{'status':'OK'}" : "{'status':'FAIL'}").getBytes(StandardCharsets.UTF_8))));
        for (String app : new String[]{"/mobileapp", "/campusapp"}) {
            routes.put(app + "/wap/msg/todo", mNuaa.session(c -> tasks(c, "1")));
            routes.put(app + "/wap/msg/tidings", mNuaa.session(this::notices));
        }
        routes.put("/mobileapp/wap/msg/persontask", mNuaa.session(c -> tasks(c, "")));
    }

    private static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("e", 1);
        reply.addProperty("m", msg);
        reply.add("d", null);
        return reply;
    }

    /** xgh 参数，没有时为登录 Cookie 的主人；都没有（访客）时为 null */
    private String account(CampusServer.Call c) {
        String xgh = c.param("xgh");
        if (!xgh.isEmpty()) {
            JsonObject a = mStore.account(xgh);
            return a == null ? null : a.get("account").getAsString();
        }
        return mStore.tokenOwner(c.cookies.get(UserApi.COOKIE));
    }

    /** "id-序号,..." 存给账号；空串（一个也不要）也算；格式不对返回 false */
    private boolean saveOrder(String account, String moduleid) {
        for (String pair : moduleid.split(",")) {
            if (!pair.isEmpty() && !pair.matches("[^-]+-\\d+")) {
                return false;
            }
        }
        JsonObject config = new JsonObject();
        config.addProperty("xgh", account);
        config.addProperty("moduleid", moduleid);
        mStore.receive(CampusStore.USER_CONFIG, config);
        return true;
    }

    private Object home(CampusServer.Call c) {
        JsonObject index = mStore.file("nuaa_home").getAsJsonObject("index");
        String account = account(c);
        String order = null;
        for (JsonObject config : mStore.received(CampusStore.USER_CONFIG)) {
            if (account != null && config.get("xgh").getAsString().equalsIgnoreCase(account)) {
                order = config.get("moduleid").getAsString();
            }
        }
        if (order != null) {
            JsonArray modules = new JsonArray();
            String[] ids = new String[order.split(",").length];
            for (String pair : order.split(",")) {
                if (!pair.isEmpty()) {
                    String[] p = pair.split("-", 2);
                    int pos = Integer.parseInt(p[1]);
                    if (pos < ids.length) {
                        ids[pos] = p[0];
                    }
                }
            }
            for (String id : ids) {
                JsonObject module = id == null ? null : module(index, id);
                if (module != null) {
                    modules.add(module);
                }
            }
            index.add("moduleList", modules);
        }
        return NuaaApi.ok(index);
    }

    /** 首页数据里 id 的模块（moduleList、moreList 里找） */
    private static JsonObject module(JsonObject index, String id) {
        JsonArray all = new JsonArray();
        all.addAll(index.getAsJsonArray("moduleList"));
        for (JsonElement type : index.getAsJsonArray("moreList")) {
            all.addAll(type.getAsJsonObject().getAsJsonArray("modules"));
        }
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 本账号的事项：taskType 为空时全部（我的事务），否则只要这类（待办）；is_done 2 未办、1 已办 */
    private Object tasks(CampusServer.Call c, String taskType) {
        String account = account(c);
        String isDone = "2".equals(c.param("is_done")) ? "0" : c.param("is_done");
        JsonArray items = new JsonArray();
        for (JsonElement e : CampusStore.forAccount(mStore.file("messages").getAsJsonArray("tasks"), account)) {
            JsonObject t = e.getAsJsonObject();
            if ((isDone.isEmpty() || isDone.equals(t.get("is_done").getAsString()))
                    && (taskType.isEmpty() || taskType.equals(t.get("task_type").getAsString()))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", t.get("id").getAsString());
                item.addProperty("title", t.get("title").getAsString());
                item.addProperty("time", t.get("time").getAsString());
                item.addProperty("desc", t.get("cNode").getAsString());
                item.addProperty("source", t.get("creator").getAsString());
                item.addProperty("rate", t.get("rate").getAsString());
                item.addProperty("url", t.get("url").getAsString());
                item.addProperty("image", t.get("icon").getAsString());
                items.add(item);
            }
        }
        return NuaaApi.ok(page(items, c));
    }

    /** 本账号的通知；每条都带 extra（金额、明细），没有时为 {} */
    private Object notices(CampusServer.Call c) {
        JsonArray items = new JsonArray();
        for (JsonElement e : CampusStore.forAccount(mStore.file("messages").getAsJsonArray("notices"), account(c))) {
            JsonObject n = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("title", n.get("name").getAsString());
            item.addProperty("time", n.get("time").getAsString());
            item.addProperty("type", 1);
            item.addProperty("content", n.get("desc").getAsString());
            item.addProperty("url", n.get("redirect").getAsString());
            item.add("extra", n.has("extra") ? n.get("extra") : new JsonObject());
            items.add(item);
        }
        return NuaaApi.ok(page(items, c));
    }

    /** {page, count, data}：第 page 页（从 1 起），每页 size 条 */
    private static JsonObject page(JsonArray items, CampusServer.Call c) {
        int page = Math.max(1, c.intParam("page", 1));
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("count", items.size());
        data.add("data", CampusStore.page(items, page, Math.max(1, c.intParam("size", 10))));
        return data;
    }
}
