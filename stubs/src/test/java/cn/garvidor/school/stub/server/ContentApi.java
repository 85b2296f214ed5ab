// Stand-in campus server, content area: home v1/v2, YWTB, schedule, articles, messages, mine (ApiUserServer).
package cn.garvidor.school.stub.server;

import static cn.garvidor.school.stub.server.CampusServer.fail;
import static cn.garvidor.school.stub.server.CampusServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 首页、事项、课表、资讯、消息、我的：内容来自 campus/home.json 与 campus/messages.json，按请求的账号
 * （xgh 参数，没有时取登录 Cookie）过滤，按 page/size/pageNum、is_done、task_type、columnId 等筛选、排序、分页。
 * upd-user-config 存下的模块顺序决定该账号 v2 首页的 moduleList。
 */
final class ContentApi {

    /** 资讯列表每页条数 */
    static final int NEWS_PAGE_SIZE = 10;

    private final CampusStore mStore;

    ContentApi(CampusStore store) {
        mStore = store;
    }

    void register(Map<String, CampusServer.Route> routes) {
        routes.put("/nuaaapp/wap/default/index", this::homeV1);
        routes.put("/nuaaappv2/wap/default/indexv2", this::homeV2);
        routes.put("/nuaaappv2/wap/default/ywtb", this::ywtb);
        routes.put("/nuaaappv2/wap/default/article-list", this::articles);
        routes.put("/nuaaappv2/wap/default/get-schedule", this::schedule);
        routes.put("/nuaaappv2/wap/default/upd-user-config", this::userConfig);
        routes.put("/nuaaappv2/wap/message/todo-count", this::todoCount);
        routes.put("/nuaaappv2/wap/message/todo", this::tasks);
        routes.put("/nuaaappv2/wap/message/msg", this::notices);
        routes.put("/nuaaapp/wap/msg/todo", c -> taskBlock(c, "1"));
        routes.put("/nuaaapp/wap/msg/persontask", c -> taskBlock(c, ""));
        routes.put("/nuaaapp/wap/msg/tidings", this::noticeBlock);
        routes.put("/nuaaapp/wap/mine/index", this::mineV1);
        routes.put("/nuaaappv2/wap/mine/list", this::mineV2);
    }

    /** 请求的账号：xgh 参数，没有时为登录 Cookie 的主人；都没有时为 null */
    /** 未登录的访客：既不带学工号也不带登录 cookie（首页不需要登录，访客看公共内容） */
    private static boolean guest(CampusServer.Call c) {
        return c.param("xgh").isEmpty() && c.cookies.get(UserApi.COOKIE) == null;
    }

    private String account(CampusServer.Call c) {
        String xgh = c.param("xgh");
        if (!xgh.isEmpty()) {
            return mStore.account(xgh) == null ? null : mStore.account(xgh).get("account").getAsString();
        }
        return mStore.tokenOwner(c.cookies.get(UserApi.COOKIE));
    }

    // ---------------------------------------------------------------- 模块

    /** 按 id 取模块（账号的角色看不到的模块跳过），去掉内部的 roles 字段 */
    private JsonArray modules(JsonArray ids, String account) {
        JsonObject home = mStore.file("home");
        String role = account == null ? "" : mStore.account(account).get("roleType").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement e : home.getAsJsonArray("modules")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("id").getAsString().equals(id.getAsString())) {
                    continue;
                }
                JsonArray roles = m.has("roles") ? m.getAsJsonArray("roles") : null;
                if (roles == null || roles.toString().contains("\"" + role + "\"")) {
                    m.remove("roles");
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** 账号存下的首页模块顺序（upd-user-config 的 "id-序号,..."），没有时为 home.json 的默认 */
    private JsonArray homeModuleIds(String account) {
        List<JsonObject> configs = mStore.received(CampusStore.USER_CONFIG);
        for (int i = configs.size() - 1; i >= 0; i--) {
            JsonObject config = configs.get(i);
            if (config.get("xgh").getAsString().equalsIgnoreCase(account)) {
                List<String[]> pairs = new ArrayList<>();
                for (String pair : config.get("moduleid").getAsString().split(",")) {
                    if (pair.contains("-")) {
                        pairs.add(pair.split("-", 2));
                    }
                }
                pairs.sort(Comparator.comparingInt(p -> Integer.parseInt(p[1].trim())));
                JsonArray ids = new JsonArray();
                pairs.forEach(p -> ids.add(p[0].trim()));
                return ids;
            }
        }
        return mStore.file("home").getAsJsonArray("homeModules");
    }

    private JsonObject user(String account) {
        return new UserApi(mStore).loginData(account, null, "");
    }

    // ---------------------------------------------------------------- 首页

    private Object homeV1(CampusServer.Call c) {
        String account = account(c);
        if (account == null) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonObject home = mStore.file("home");
        JsonObject data = new JsonObject();
        JsonArray cards = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            JsonArray list = modules(card.getAsJsonArray("ids"), account);
            card.remove("ids");
            card.add("moduleList", list);
            card.addProperty("nums", list.size());
            cards.add(card);
        }
        data.add("cardList", cards);
        data.add("bannerList", home.getAsJsonArray("banners"));
        data.add("moduleList", modules(homeModuleIds(account), account));
        data.add("moreList", moreGroups(home, account));
        JsonArray news = new JsonArray();
        for (JsonElement e : page(home.getAsJsonArray("articles"), 1, 3)) {
            news.add(e.getAsJsonObject().get("title"));
        }
        data.add("newsList", news);
        data.addProperty("notice", home.get("notice").getAsString());
        JsonArray scheduleList = new JsonArray();
        for (JsonElement day : CampusStore.forAccount(home.getAsJsonArray("schedule"), account)) {
            for (JsonElement item : day.getAsJsonObject().getAsJsonArray("list")) {
                scheduleList.add(day.getAsJsonObject().get("title").getAsString() + " "
                        + item.getAsJsonObject().get("time").getAsString() + " " + item.getAsJsonObject().get("content").getAsString());
            }
        }
        data.add("scheduleList", scheduleList);
        JsonArray actionList = new JsonArray();
        home.getAsJsonObject("actions").getAsJsonArray("list").forEach(a -> actionList.add(a.getAsJsonObject().get("name")));
        data.add("actionList", actionList);
        JsonObject count = new JsonObject();
        count.addProperty("news", String.valueOf(home.getAsJsonArray("articles").size()));
        count.addProperty("action", openTasks(account).size());
        data.add("count", count);
        data.add("versionInfo", mStore.file("system").get("versionInfo"));
        data.add("user", user(account));
        return ok(data);
    }

    private JsonArray moreGroups(JsonObject home, String account) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("moreGroups")) {
            JsonObject group = e.getAsJsonObject();
            group.add("modules", modules(group.getAsJsonArray("ids"), account));
            group.remove("ids");
            groups.add(group);
        }
        return groups;
    }

    private Object homeV2(CampusServer.Call c) {
        String account = account(c);
        if (account == null && !guest(c)) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonObject home = mStore.file("home");
        JsonObject data = new JsonObject();
        data.add("moduleList", modules(homeModuleIds(account), account));
        data.add("moreList", moreGroups(home, account));
        data.add("bannerList", home.getAsJsonArray("banners"));
        data.add("actionList", home.getAsJsonObject("actions"));
        data.add("hotList", modules(home.getAsJsonArray("hotModules"), account));
        JsonObject yqfk = home.getAsJsonObject("yqfk");
        JsonArray yqfkModules = modules(yqfk.getAsJsonArray("ids"), account);
        yqfk.remove("ids");
        yqfk.add("appList", yqfkModules);
        yqfk.add("moduleList", yqfkModules);
        data.add("yqfkData", yqfk);
        data.add("commonList", modules(home.getAsJsonArray("commonModules"), account));
        data.add("newsColumns", home.getAsJsonArray("newsColumns"));
        data.add("versionInfo", mStore.file("system").get("versionInfo"));
        if (account != null) {
            data.add("user", user(account));
        }
        data.add("appContact", home.getAsJsonArray("contacts"));
        return ok(data);
    }

    private Object userConfig(CampusServer.Call c) {
        String account = account(c);
        if (account == null) {
            return fail(10013, "登录已过期，请重新登录");
        }
        for (String pair : c.param("moduleid").split(",")) {
            if (!pair.isEmpty() && !pair.matches("[^-]+-\\d+")) {
                return fail(1, "模块配置格式错误");
            }
        }
        JsonObject config = new JsonObject();
        config.addProperty("xgh", account);
        config.addProperty("moduleid", c.param("moduleid"));
        mStore.receive(CampusStore.USER_CONFIG, config);
        return ok();
    }

    // ---------------------------------------------------------------- 一网通办、课表、资讯

    /** 账号的事项，转成 HomeV2YWTBItemBean 的字段 */
    private JsonArray taskItems(JsonArray tasks) {
        JsonArray items = new JsonArray();
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", t.get("id").getAsString());
            item.addProperty("title", t.get("title").getAsString());
            item.addProperty("rate", t.get("rate").getAsString());
            item.addProperty("useTime", t.get("useTime").getAsString());
            item.addProperty("cNode", t.get("cNode").getAsString());
            item.addProperty("creator", t.get("creator").getAsString());
            item.addProperty("icon", t.get("icon").getAsString());
            item.addProperty("is_done", t.get("is_done").getAsString());
            item.addProperty("task_type", t.get("task_type").getAsString());
            item.addProperty("time", t.get("time").getAsString());
            item.addProperty("url", t.get("url").getAsString());
            JsonObject module = new JsonObject();
            module.addProperty("id", t.get("id").getAsString());
            module.addProperty("name", t.get("title").getAsString());
            module.addProperty("icon", t.get("icon").getAsString());
            module.addProperty("redirect", t.get("url").getAsString());
            module.addProperty("is_done", t.get("is_done").getAsString());
            item.add("module", module);
            items.add(item);
        }
        return items;
    }

    private JsonArray accountTasks(String account) {
        return CampusStore.forAccount(mStore.file("messages").getAsJsonArray("tasks"), account);
    }

    private JsonArray openTasks(String account) {
        JsonArray open = new JsonArray();
        accountTasks(account).forEach(t -> {
            if ("0".equals(t.getAsJsonObject().get("is_done").getAsString())) {
                open.add(t);
            }
        });
        return open;
    }

    private Object ywtb(CampusServer.Call c) {
        String account = account(c);
        if (account == null && !guest(c)) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonObject data = new JsonObject();
        if (account == null) {
            data.add("list", new JsonArray());
            return ok(data);
        }
        data.add("list", taskItems(openTasks(account)));
        return ok(data);
    }

    private Object schedule(CampusServer.Call c) {
        String account = account(c);
        if (account == null && !guest(c)) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonObject home = mStore.file("home");
        JsonArray days = new JsonArray();
        JsonArray own = account == null ? new JsonArray() : CampusStore.forAccount(home.getAsJsonArray("schedule"), account);
        for (JsonElement e : own) {
            JsonObject day = e.getAsJsonObject();
            day.remove("xgh");
            days.add(day);
        }
        JsonObject data = new JsonObject();
        data.add("data", days);
        data.addProperty("url", home.get("scheduleUrl").getAsString());
        return ok(data);
    }

    private Object articles(CampusServer.Call c) {
        String column = c.param("columnId");
        int page = Math.max(1, c.intParam("pageNum", 1));
        JsonArray inColumn = new JsonArray();
        for (JsonElement e : mStore.file("home").getAsJsonArray("articles")) {
            if (column.isEmpty() || column.equals(e.getAsJsonObject().get("columnId").getAsString())) {
                inColumn.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", page(inColumn, page, NEWS_PAGE_SIZE));
        data.addProperty("IsLastPage", page * NEWS_PAGE_SIZE >= inColumn.size());
        return ok(data);
    }

    // ---------------------------------------------------------------- 消息

    private Object todoCount(CampusServer.Call c) {
        String account = account(c);
        if (account == null) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonObject data = new JsonObject();
        data.addProperty("value", String.valueOf(openTasks(account).size()));
        return ok(data);
    }

    /** message/todo：is_done、task_type（"0" 为全部）筛选；sort_importance / sort_time："1" 升序，"2" 降序，"0" 不排 */
    private Object tasks(CampusServer.Call c) {
        String account = account(c);
        if (account == null) {
            return fail(10013, "登录已过期，请重新登录");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : accountTasks(account)) {
            JsonObject t = e.getAsJsonObject();
            String isDone = c.param("is_done");
            String taskType = c.param("task_type");
            if ((isDone.isEmpty() || isDone.equals(t.get("is_done").getAsString()))
                    && (taskType.isEmpty() || "0".equals(taskType) || taskType.equals(t.get("task_type").getAsString()))) {
                list.add(t);
            }
        }
        Comparator<JsonObject> order = (a, b) -> 0;
        order = then(order, Comparator.comparingInt(t -> t.get("importance").getAsInt()), c.param("sort_importance"));
        order = then(order, Comparator.comparing(t -> t.get("time").getAsString()), c.param("sort_time"));
        list.sort(order);
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        JsonObject data = new JsonObject();
        data.add("list", taskItems(page(sorted, c.intParam("page", 1), c.intParam("pagesize", 10))));
        return ok(data);
    }

    private static Comparator<JsonObject> then(Comparator<JsonObject> order, Comparator<JsonObject> key, String direction) {
        if ("1".equals(direction)) {
            return order.thenComparing(key);
        }
        if ("2".equals(direction)) {
            return order.thenComparing(key.reversed());
        }
        return order;
    }

    private Object notices(CampusServer.Call c) {
        String account = account(c);
        if (account == null) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonArray mine = CampusStore.forAccount(mStore.file("messages").getAsJsonArray("notices"), account);
        JsonObject data = new JsonObject();
        data.add("data", stripOwner(page(mine, c.intParam("page", 1), c.intParam("pagesize", 10))));
        return ok(data);
    }

    /**
     * msg/todo（待办，只取 task_type 为 1 的审批事项）与 msg/persontask（个人事项，全部类型）：
     * NewsBlockNewsBean，is_done 筛选，page/size 分页。
     */
    private Object taskBlock(CampusServer.Call c, String taskType) {
        String account = account(c);
        if (account == null) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonArray picked = new JsonArray();
        // 旧版区块接口的 is_done：2 未办（进行中），1 已办（已完成）；事项数据里未办为 0
        String isDone = "2".equals(c.param("is_done")) ? "0" : c.param("is_done");
        for (JsonElement e : accountTasks(account)) {
            JsonObject t = e.getAsJsonObject();
            if ((isDone.isEmpty() || isDone.equals(t.get("is_done").getAsString()))
                    && (taskType.isEmpty() || taskType.equals(t.get("task_type").getAsString()))) {
                JsonObject m = new JsonObject();
                m.addProperty("id", t.get("id").getAsString());
                m.addProperty("name", t.get("title").getAsString());
                m.addProperty("icon", t.get("icon").getAsString());
                m.addProperty("redirect", t.get("url").getAsString());
                m.addProperty("is_done", t.get("is_done").getAsString());
                m.addProperty("rate", t.get("rate").getAsString());
                m.addProperty("time", t.get("time").getAsString());
                m.addProperty("source", t.get("cNode").getAsString());
                picked.add(m);
            }
        }
        return ok(block(picked, c));
    }

    private JsonObject block(JsonArray items, CampusServer.Call c) {
        int page = Math.max(1, c.intParam("page", 1));
        int size = Math.max(1, c.intParam("size", 10));
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pageSize", size);
        data.addProperty("count", items.size());
        data.add("data", page(items, page, size));
        return data;
    }

    /** msg/tidings：NewsBlockMessageBean（page、count、list），消息带金额明细时放在 extra */
    private Object noticeBlock(CampusServer.Call c) {
        String account = account(c);
        if (account == null) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : CampusStore.forAccount(mStore.file("messages").getAsJsonArray("notices"), account)) {
            JsonObject n = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("title", n.get("name").getAsString());
            item.addProperty("time", n.get("time").getAsString());
            item.addProperty("type", n.get("source").getAsString());
            item.addProperty("url", n.get("redirect").getAsString());
            item.addProperty("content", n.get("desc").getAsString());
            if (n.has("extra")) {
                item.add("extra", n.get("extra"));
            }
            items.add(item);
        }
        int page = Math.max(1, c.intParam("page", 1));
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("count", items.size());
        data.add("list", page(items, page, Math.max(1, c.intParam("size", 10))));
        return ok(data);
    }

    // ---------------------------------------------------------------- 我的

    private Object mineV1(CampusServer.Call c) {
        String account = account(c);
        if (account == null && !guest(c)) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonObject areas = mStore.file("home").getAsJsonObject("mine").getAsJsonObject("areas");
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> area : areas.entrySet()) {
            data.add(area.getKey(), modules(area.getValue().getAsJsonArray(), account));
        }
        return ok(data);
    }

    private Object mineV2(CampusServer.Call c) {
        String account = account(c);
        if (account == null && !guest(c)) {
            return fail(10013, "登录已过期，请重新登录");
        }
        JsonObject mine = mStore.file("home").getAsJsonObject("mine");
        JsonObject data = new JsonObject();
        data.add("myTool", modules(mine.getAsJsonArray("myTool"), account));
        data.add("appList", modules(mine.getAsJsonArray("appList"), account));
        return ok(data);
    }

    // ---------------------------------------------------------------- 工具

    private static JsonArray page(JsonArray items, int page, int size) {
        return CampusStore.page(items, page, size);
    }

    private static JsonArray stripOwner(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("xgh");
            out.add(o);
        }
        return out;
    }
}
