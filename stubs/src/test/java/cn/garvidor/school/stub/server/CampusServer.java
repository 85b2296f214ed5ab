// Stand-in for the campus API server (m / photo / wallet hosts and the fixed IP of http/service/Api*Server).
package cn.garvidor.school.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * 校园服务端替身：在 127.0.0.1 的空闲端口上应答 ApiUserServer / ApiSystemServer / ApiWalletServer 的全部接口。
 * start() 设置系统属性 school.server.url，应用的 HTTP 层据此把代码里写的各个主机都指向这里（路径和参数不变）；
 * stop() 把它撤回。测试通过 store() 读回服务端收到并保存的内容。
 */
public final class CampusServer {

    /** 应用 HTTP 层读取的设置 */
    public static final String URL_PROPERTY = "school.server.url";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** 一个接口：收到请求，返回 JsonElement（包装成 code/msg/data 之前或之后的）、byte[] 或 Reply */
    interface Route {
        Object handle(Call call) throws IOException;
    }

    private final HttpServer mHttp;
    private final CampusStore mStore;
    private final Map<String, Route> mRoutes = new HashMap<>();

    private CampusServer(HttpServer http) {
        mHttp = http;
        mStore = new CampusStore(this::url);
        new UserApi(mStore).register(mRoutes);
        new ContentApi(mStore).register(mRoutes);
        new SystemApi(mStore).register(mRoutes);
        new WalletApi(mStore).register(mRoutes);
        new NuaaApi(mStore).register(mRoutes);
        new ScheduleApi(mStore).register(mRoutes);
        new ImApi(mStore).register(mRoutes);
        new NuaaHomeApi(mStore).register(mRoutes);
        new NuaaMineApi(mStore).register(mRoutes);
        mHttp.createContext("/", this::serve);
        mHttp.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** 替身自己的一卡通 appId 与密钥：start() 时未设置的才设上，stop() 时撤回 */
    private static final String[][] CARD_SETTINGS = {
            {CardVendor.APP_ID, "campus-stub"}, {CardVendor.KEY, "CampusStubKey016"},
            {CardVendor.TEST_APP_ID, "campus-stub-test"}, {CardVendor.TEST_KEY, "CampusStubTest16"}};

    private final List<String> mSetProperties = new ArrayList<>();

    /** 在 127.0.0.1 的空闲端口启动，并设置 school.server.url（及未设置的一卡通 appId/密钥） */
    public static CampusServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        CampusServer server = new CampusServer(http);
        http.start();
        System.setProperty(URL_PROPERTY, server.url());
        for (String[] setting : CARD_SETTINGS) {
            if (System.getProperty(setting[0]) == null) {
                System.setProperty(setting[0], setting[1]);
                server.mSetProperties.add(setting[0]);
            }
        }
        return server;
    }

    public void stop() {
        if (url().equals(System.getProperty(URL_PROPERTY))) {
            System.clearProperty(URL_PROPERTY);
        }
        mSetProperties.forEach(System::clearProperty);
        mHttp.stop(0);
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public CampusStore store() {
        return mStore;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            Route route = mRoutes.get(call.path);
            // 路径里带参数的接口（/im/im/getToken/{xgh} 之类）：按以 / 结尾登记的最长前缀查找
            for (String prefix = call.path; route == null && prefix.lastIndexOf('/') > 0; ) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/', prefix.length() - 2) + 1);
                route = mRoutes.get(prefix);
            }
            Object result;
            if (route != null) {
                result = route.handle(call);
            } else if (call.path.startsWith("/img/")) {
                result = Reply.bytes("image/png", solidPng(call.path));
            } else if (call.path.startsWith("/uploads/") && mStore.upload(call.path.substring(9)) != null) {
                result = Reply.bytes("application/octet-stream", mStore.upload(call.path.substring(9)));
            } else if (call.path.startsWith("/page/")) {
                String title = call.path.substring(6);
                result = Reply.bytes("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h3>" + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                result = new Reply(404, "text/plain", ("no route " + call.path).getBytes(StandardCharsets.UTF_8), null);
            }
            Reply reply = result instanceof Reply ? (Reply) result
                    : result instanceof byte[] ? Reply.bytes("application/octet-stream", (byte[]) result)
                    : Reply.bytes("application/json;charset=UTF-8", GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8));
            if (reply.cookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
            } else if (result instanceof JsonObject && ((JsonObject) result).has("code")
                    && ((JsonObject) result).get("code").getAsInt() == 10013) {
                // 会话已失效：同时让客户端删掉旧的登录 Cookie，之后的请求按游客处理
                exchange.getResponseHeaders().add("Set-Cookie", UserApi.COOKIE + "=; Max-Age=0; Path=/");
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (RuntimeException | IOException e) {
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** 数据里的图片：按路径取一种颜色的纯色方块 */
    private static byte[] solidPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 应答

    /** {"code":0,"msg":"ok","data":data} */
    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    /** {"code":0,"msg":"ok","data":{}}：EmptyBean 的应答 */
    static JsonObject ok() {
        return ok(new JsonObject());
    }

    /** {"code":code,"msg":msg,"data":null} */
    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String cookie;

        Reply(int status, String type, byte[] body, String cookie) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.cookie = cookie;
        }

        static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body, null);
        }

        static Reply json(JsonElement json, String cookie) {
            return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8), cookie);
        }
    }

    // ---------------------------------------------------------------- 请求

    /** 一次请求：路径、查询参数、表单、JSON 体、multipart 各部分、Cookie、请求头 */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final Headers headers;
        JsonObject json;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            decodePairs(exchange.getRequestURI().getRawQuery(), query);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (text.startsWith("{")) {
                json = JsonParser.parseString(text).getAsJsonObject();
            } else if (!text.isEmpty()) {
                decodePairs(text, form);
            }
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
        }

        /** 依次从查询参数、表单、JSON 体、multipart 文本部分里取；没有时为 "" */
        String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            Part part = parts.get(name);
            if (part != null && part.filename == null) {
                return new String(part.data, StandardCharsets.UTF_8);
            }
            return "";
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** 所有参数（查询、表单、JSON 体的顶层值），给存档用 */
        JsonObject all() {
            JsonObject o = new JsonObject();
            query.forEach(o::addProperty);
            form.forEach(o::addProperty);
            if (json != null) {
                json.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            }
            parts.forEach((k, p) -> o.addProperty(k, p.filename != null ? p.filename : new String(p.data, StandardCharsets.UTF_8)));
            return o;
        }

        private static void decodePairs(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2; // CRLF before the delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = headerValue(headers, "name");
                if (name != null) {
                    parts.put(name, new Part(headerValue(headers, "filename"), data));
                }
                pos = next;
            }
        }

        private static String headerValue(String headers, String key) {
            for (String piece : headers.split("[;\r\n]")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    return piece.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** multipart 的一部分：文件名（文本部分为 null）和内容 */
    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }
}
