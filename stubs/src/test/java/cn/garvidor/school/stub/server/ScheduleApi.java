// Stand-in campus server, older version's schedule (nuaa/ui/schedule): calendar categories, create schedule, the month's schedules by calendar source.
package cn.garvidor.school.stub.server;

import static cn.garvidor.school.stub.server.CampusServer.fail;
import static cn.garvidor.school.stub.server.CampusServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 旧版日程的接口。日历分类和已有日程来自 campus/schedule.json，新建的日程存进 {@link CampusStore#SCHEDULE}
 * （与 create-schedule 收到的 JSON 同样的字段，另加 account），之后按它的日子一起返回。
 * <ul>
 * <li>get-calendar：d.retjson 为 {otherCalCategories, myCalCategories} 的 JSON 文本。</li>
 * <li>create-schedule：JSON 体（title、startTime/stopTime 为 yyyyMMddHHmmss，全天的为 yyyyMMdd、categoryId…）。</li>
 * <li>get-all-schedule?startTime=yyyy-M-d&endTime=yyyy-M-d：d 里每个日历来源一项 {e, type, retjson}，
 * retjson 为 {calevents:[...]} 的 JSON 文本，开始日在这段日子里的日程。</li>
 * <li>Http 的 getAllSchedule/{start}/{end}：同样的各来源，放在应答的顶层（成功时不带 status）。</li>
 * </ul>
 */
final class ScheduleApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter ALL_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

    private final CampusStore mStore;
    private final NuaaApi mNuaa;

    ScheduleApi(CampusStore store) {
        mStore = store;
        mNuaa = new NuaaApi(store);
    }

    void register(Map<String, CampusServer.Route> routes) {
        routes.put("/schoolapp/wap/schedule/get-calendar", mNuaa.session(NuaaApi.e(c -> calendars(account(c)))));
        routes.put("/schoolapp/wap/schedule/create-schedule", mNuaa.session(NuaaApi.e(this::create)));
        routes.put("/campusapp/wap/schedule/get-all-schedule", mNuaa.session(NuaaApi.e(
                c -> ok(sources(account(c), c.param("startTime"), c.param("endTime"))))));
        routes.put("/office/schedule/getAllSchedule/", mNuaa.token((c, account) -> {
            String[] days = c.path.substring("/office/schedule/getAllSchedule/".length()).split("/");
            return sources(account, days[0], days.length > 1 ? days[1] : "");
        }));
    }

    private String account(CampusServer.Call c) {
        return mStore.tokenOwner(c.cookies.get(UserApi.COOKIE));
    }

    private Object calendars(String account) {
        JsonArray other = new JsonArray();
        JsonArray mine = new JsonArray();
        for (JsonElement e : mStore.file("schedule").getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("categoryId", category.get("categoryId"));
            item.add("name", category.get("name"));
            (category.get("other").getAsBoolean() ? other : mine).add(item);
        }
        JsonObject retjson = new JsonObject();
        retjson.add("otherCalCategories", other);
        retjson.add("myCalCategories", mine);
        JsonObject data = new JsonObject();
        data.addProperty("retjson", CampusServer.GSON.toJson(retjson));
        return ok(data);
    }

    private Object create(CampusServer.Call c) {
        String account = account(c);
        if (c.json == null || c.param("title").trim().isEmpty()) {
            return fail(1, "日程标题不能为空");
        }
        if (category(c.param("categoryId")) == null) {
            return fail(1, "日历不存在");
        }
        LocalDateTime start = time(c.param("startTime"));
        LocalDateTime stop = time(c.param("stopTime"));
        if (start == null || stop == null) {
            return fail(1, "日程时间不正确");
        }
        if (stop.isBefore(start)) {
            return fail(1, "结束时间不能早于开始时间");
        }
        JsonObject event = c.json.deepCopy();
        event.addProperty("xgh", account);
        mStore.receive(CampusStore.SCHEDULE, event);
        return ok();
    }

    /** 开始日在 [from, to] 里、给这个账号看的日程，按日历来源分开 */
    private JsonObject sources(String account, String from, String to) {
        LocalDate first;
        LocalDate last;
        try {
            first = LocalDate.parse(from.trim(), DAY);
            last = LocalDate.parse(to.trim(), DAY);
        } catch (DateTimeParseException e) {
            first = LocalDate.MIN;
            last = LocalDate.MIN;
        }
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : CampusStore.forAccount(mStore.file("schedule").getAsJsonArray("events"), account)) {
            events.add(e.getAsJsonObject());
        }
        for (JsonObject e : mStore.received(CampusStore.SCHEDULE)) {
            if (e.get("xgh").getAsString().equalsIgnoreCase(account)) {
                events.add(e);
            }
        }
        JsonObject sources = new JsonObject();
        for (JsonElement e : mStore.file("schedule").getAsJsonArray("categories")) {
            String source = e.getAsJsonObject().get("source").getAsString();
            if (!sources.has(source)) {
                JsonObject retjson = new JsonObject();
                retjson.add("calevents", new JsonArray());
                JsonObject item = new JsonObject();
                item.addProperty("e", 0);
                item.addProperty("type", source);
                item.add("retjson", retjson);
                sources.add(source, item);
            }
        }
        for (JsonObject event : events) {
            JsonObject category = category(event.get("categoryId").getAsString());
            LocalDateTime start = time(event.get("startTime").getAsString());
            LocalDateTime stop = time(event.get("stopTime").getAsString());
            if (category == null || start == null || stop == null
                    || start.toLocalDate().isBefore(first) || start.toLocalDate().isAfter(last)) {
                continue;
            }
            boolean allDay = "1".equals(event.get("allDay").getAsString());
            String day = start.toLocalDate().toString();
            JsonObject calevent = new JsonObject();
            calevent.add("title", event.get("title"));
            calevent.add("description", event.get("description"));
            calevent.add("location", event.get("location"));
            calevent.add("categoryName", category.get("name"));
            calevent.add("bgColor", category.get("bgColor"));
            calevent.addProperty("startDate", day);
            calevent.addProperty("start", String.valueOf(start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
            calevent.addProperty("startTime", allDay ? "00:00" : start.format(CLOCK));
            calevent.addProperty("stopTime", allDay ? "23:59" : stop.format(CLOCK));
            calevent.addProperty("startDateInfo", allDay ? day + " 全天" : day + " " + start.format(CLOCK));
            sources.getAsJsonObject(category.get("source").getAsString()).getAsJsonObject("retjson")
                    .getAsJsonArray("calevents").add(calevent);
        }
        // retjson 以 JSON 文本给出
        for (Map.Entry<String, JsonElement> source : sources.entrySet()) {
            JsonObject item = source.getValue().getAsJsonObject();
            item.addProperty("retjson", CampusServer.GSON.toJson(item.get("retjson")));
        }
        return sources;
    }

    private JsonObject category(String id) {
        for (JsonElement e : mStore.file("schedule").getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("categoryId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** yyyyMMddHHmmss，全天的 yyyyMMdd；不对时为 null */
    private static LocalDateTime time(String text) {
        try {
            return text.length() == 8 ? LocalDate.parse(text, ALL_DAY).atStartOfDay() : LocalDateTime.parse(text, TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
