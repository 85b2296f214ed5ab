// Stand-in campus server, older version's mine area: mine tab modules, update check with its package, SSO logout, and the face server (token, face search).
package cn.garvidor.school.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * 旧版“我的”一带的接口（数据见 campus/nuaa_mine.json），应答为旧版 HTTP 的 {e,m,d}：
 * <ul>
 * <li>campusapp/wap/mine/index：我的页签的模块分组；</li>
 * <li>campusapp/wap/install-stat/stat：升级信息（比应用新的版本，下载地址由本服务提供：/download/ 下是一个安装包 zip）；</li>
 * <li>a_campus/api/sso/logout：按设备 sid 退出登录，记下收到的 sid（{@link #LOGOUT}）；</li>
 * <li>人脸服务（face.campus.example）：api/third/get-token 凭 appid/appsecret 发令牌；api/face/search 凭令牌，
 * 把送来的照片和人脸库（nuaa_mine.json 的 faces，底图为 campus/faces/账号.png）逐一比较像素，回最相近的人和相似度。</li>
 * </ul>
 */
public final class NuaaMineApi {

    /** 收到的退出登录（sid），见 CampusStore.received */
    public static final String LOGOUT = "sso/logout";
    /** 人脸服务的 appid / appsecret：与应用 FaceLiveConfig 里写的相同 */
    static final String FACE_APP_ID = "YOUR_FACE_APP_ID";
    static final String FACE_APP_SECRET = "YOUR_FACE_APP_SECRET";
    /** 两个像素各颜色分量相差不超过该值即视为相同 */
    private static final int PIXEL_TOLERANCE = 16;

    private final CampusStore mStore;
    private final Set<String> mFaceTokens = ConcurrentHashMap.newKeySet();

    NuaaMineApi(CampusStore store) {
        mStore = store;
    }

    void register(Map<String, CampusServer.Route> routes) {
        routes.put("/campusapp/wap/mine/index", c -> NuaaApi.ok(mStore.file("nuaa_mine").get("mine")));
        routes.put("/campusapp/wap/install-stat/stat", c -> NuaaApi.ok(mStore.file("nuaa_mine").get("update")));
        routes.put("/download/", this::download);
        routes.put("/a_campus/api/sso/logout", this::logout);
        routes.put("/api/third/get-token", this::faceToken);
        routes.put("/api/face/search", this::faceSearch);
    }

    /** 安装包：一个 zip，内含说明它是哪个版本的文本 */
    private Object download(CampusServer.Call c) throws IOException {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("stand-in package " + name).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // The body is a zip holding just version.txt, with no manifest or signature, so Android's
        // package installer cannot install it, even though it is served with the Android package
        // content type.
        return CampusServer.Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
    }

    private Object logout(CampusServer.Call c) {
        if (c.param("sid").isEmpty()) {
            return error("缺少设备标识");
        }
        mStore.receive(LOGOUT, c.all());
        return NuaaApi.ok(new JsonObject());
    }

    // ---------------------------------------------------------------- 人脸服务

    private Object faceToken(CampusServer.Call c) {
        if (!FACE_APP_ID.equals(c.param("appid")) || !FACE_APP_SECRET.equals(c.param("appsecret"))) {
            return error("appid 或 appsecret 错误");
        }
        String token = CampusStore.randomHex(16);
        mFaceTokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        return NuaaApi.ok(data);
    }

    private Object faceSearch(CampusServer.Call c) throws IOException {
        if (!mFaceTokens.contains(c.param("access_token"))) {
            return error("access_token 无效");
        }
        BufferedImage probe = decode(c.param("image"));
        if (probe == null) {
            return error("图片格式错误");
        }
        String best = null;
        int bestScore = -1;
        for (JsonElement face : mStore.file("nuaa_mine").getAsJsonArray("faces")) {
            String account = face.getAsString();
            BufferedImage stored;
            try (InputStream in = NuaaMineApi.class.getResourceAsStream("/campus/faces/" + account + ".png")) {
                stored = ImageIO.read(in);
            }
            int score = similarity(probe, stored);
            if (score > bestScore) {
                bestScore = score;
                best = account;
            }
        }
        if (best == null) {
            return error("人脸库为空");
        }
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("realname", mStore.account(best).get("name").getAsString());
        JsonArray numbers = new JsonArray();
        numbers.add(mStore.account(best).get("account").getAsString());
        userInfo.add("numbers", numbers);
        JsonObject data = new JsonObject();
        data.addProperty("score", bestScore);
        data.add("user_info", userInfo);
        return NuaaApi.ok(data);
    }

    /** 照片缩放到底图大小后，颜色相同（容差内）的像素所占的百分比 */
    private static int similarity(BufferedImage probe, BufferedImage stored) {
        int w = stored.getWidth();
        int h = stored.getHeight();
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(probe, 0, 0, w, h, null);
        g.dispose();
        int same = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = scaled.getRGB(x, y);
                int b = stored.getRGB(x, y);
                if (Math.abs((a >> 16 & 0xff) - (b >> 16 & 0xff)) <= PIXEL_TOLERANCE
                        && Math.abs((a >> 8 & 0xff) - (b >> 8 & 0xff)) <= PIXEL_TOLERANCE
                        && Math.abs((a & 0xff) - (b & 0xff)) <= PIXEL_TOLERANCE) {
                    same++;
                }
            }
        }
        return (int) (100L * same / (w * h));
    }

    private static BufferedImage decode(String base64) throws IOException {
        if (base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("e", 1);
        reply.addProperty("m", message);
        reply.add("d", null);
        return reply;
    }
}
