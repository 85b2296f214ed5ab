// Stand-in campus server, system area: settings, theme, ads, foot menu, uploads, feedback and logs (ApiSystemServer).
package cn.garvidor.school.stub.server;

import static cn.garvidor.school.stub.server.CampusServer.fail;
import static cn.garvidor.school.stub.server.CampusServer.ok;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 配置类接口的内容来自 campus/system.json；上传的文件存下并返回本服务上的地址；反馈、访问日志、错误日志、
 * 安装登记收到后存进 CampusStore，测试用 received(kind) 读回。
 */
final class SystemApi {

    private final CampusStore mStore;

    SystemApi(CampusStore store) {
        mStore = store;
    }

    void register(Map<String, CampusServer.Route> routes) {
        routes.put("/nuaaapp/api/setting/index", c -> ok(mStore.file("system").get("theme")));
        routes.put("/nuaaappv2/wap/advert/index", c -> ok(mStore.file("system").get("advert")));
        routes.put("/nuaaappv2/wap/default/setting", c -> ok(mStore.file("system").get("setting")));
        routes.put("/nuaaapp/wap/default/foot-menu-info", c -> {
            JsonObject data = new JsonObject();
            data.add("list", mStore.file("system").get("footMenu"));
            return ok(data);
        });
        routes.put("/api/upload/azupload", this::upload);
        routes.put("/nuaaappv2/wap/feedback/save", this::feedback);
        routes.put("/api/app/log", this::accessLog);
        routes.put("/api/app/error", this::errorLog);
        routes.put("/nuaaappv2/wap/install-stat/insert", this::install);
    }

    /** 上传：multipart 的 upfile；应答不包 code/data，state 为 "SUCCESS" 即成功 */
    private Object upload(CampusServer.Call c) {
        CampusServer.Part file = c.parts.get("upfile");
        JsonObject reply = new JsonObject();
        if (file == null || file.data.length == 0) {
            reply.addProperty("state", "ERROR");
            return reply;
        }
        String original = file.filename == null ? "upload" : file.filename;
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        String name = CampusStore.randomHex(8) + ext;
        String url = mStore.putUpload(name, file.data);
        reply.addProperty("state", "SUCCESS");
        reply.addProperty("url", url);
        reply.addProperty("image_url", url);
        reply.addProperty("title", name);
        reply.addProperty("original", original);
        reply.addProperty("size", String.valueOf(file.data.length));
        return reply;
    }

    private Object feedback(CampusServer.Call c) {
        if (c.param("content").trim().isEmpty()) {
            return fail(1, "反馈内容不能为空");
        }
        mStore.receive(CampusStore.FEEDBACK, c.all());
        return ok();
    }

    /** 访问日志：sign 为 app_version + device_id + device_type + log + sys_version + xgh 的 MD5 */
    private Object accessLog(CampusServer.Call c) {
        String sign = UserApi.md5(c.param("app_version") + c.param("device_id") + c.param("device_type")
                + c.param("log") + c.param("sys_version") + c.param("xgh"));
        if (!sign.equalsIgnoreCase(c.param("sign"))) {
            return fail(1, "签名错误");
        }
        mStore.receive(CampusStore.ACCESS_LOG, c.all());
        return ok();
    }

    private Object errorLog(CampusServer.Call c) {
        if (c.param("error_info").isEmpty()) {
            return fail(1, "错误信息不能为空");
        }
        mStore.receive(CampusStore.ERROR_LOG, c.all());
        return ok();
    }

    private Object install(CampusServer.Call c) {
        if (c.param("imei").isEmpty()) {
            return fail(1, "缺少设备标识");
        }
        mStore.receive(CampusStore.INSTALL, c.all());
        return ok();
    }
}
