// Stand-in campus server, older version (cn.com.solmerel.bicedu): the {e,d,m} replies of its HTTP client and the {status,...} replies of its token client Http.
package cn.garvidor.school.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 旧版的接口，两种应答：
 * <ul>
 * <li>HTTP（common.utils.http.HTTP）：{"e":0,"m":"","d":...}，e 为 0 即成功，10013 为会话失效。要登录的接口凭登录
 * Cookie（school_token，与现版相同）认人。与现版同一业务的接口直接用现版的处理，由 {@link #e} 把
 * {code,msg,data} 换成 {e,m,d}；要登录的再用 {@link #session} 包一层。</li>
 * <li>Http（common.utils.Http）：凭请求头 token 认人（{@link #token}）：没有令牌回 {"status":"2020"}（未登录），
 * 令牌无效（过期或已撤销）回 HTTP 401，成功时 status 为 "0"。</li>
 * </ul>
 * 加接口：在 register 里按路径登记；路径里带参数的接口登记以 / 结尾的前缀（最长的前缀先配）。
 */
final class NuaaApi {

    private final CampusStore mStore;

    NuaaApi(CampusStore store) {
        mStore = store;
    }

    /** 在现版接口之后登记：部分接口用现版的处理 */
    void register(Map<String, CampusServer.Route> routes) {
        // HTTP
        CampusServer.Route login = e(routes.get("/a_nuaa/api/login-v2/index"));
        routes.put("/a_campus/api/login/index", login);
        routes.put("/a_app/api/login/index", login);
        routes.put("/a_app/api/account/update-password", session(e(routes.get("/a_nuaa/api/account/update-password"))));
        // 首页数据（HomePageFragment）：不需登录
        routes.put("/campusapp/wap/default/index", c -> ok(mStore.file("nuaa_home").get("index")));
        routes.put("/app/wap/feedback/save", e(routes.get("/nuaaappv2/wap/feedback/save")));
        // Http
        routes.put("/card/card/createBill/", token(this::createBill));
        routes.put("/card/checkPay", token(this::checkPay));
        routes.put("/card/card/lost/", token(this::lost));
        // 发现页数据（DiscoverFragment）：不需登录
        routes.put("/app/wap/find/index", c -> ok(mStore.file("nuaa_discover")));
    }

    // ---------------------------------------------------------------- HTTP：{e,d,m}

    /** 现版接口的 {code,msg,data} 换成 {e,m,d}；带 Cookie 的应答保留 Cookie */
    static CampusServer.Route e(CampusServer.Route route) {
        return c -> {
            Object result = route.handle(c);
            if (result instanceof CampusServer.Reply) {
                CampusServer.Reply reply = (CampusServer.Reply) result;
                JsonObject o = JsonParser.parseString(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject();
                return CampusServer.Reply.json(envelope(o), reply.cookie);
            }
            return envelope((JsonObject) result);
        };
    }

    private static JsonObject envelope(JsonObject o) {
        JsonObject reply = new JsonObject();
        reply.add("e", o.get("code"));
        reply.add("m", o.get("msg"));
        reply.add("d", o.get("data"));
        return reply;
    }

    /** {e:0,m:"",d:data} */
    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("e", 0);
        reply.addProperty("m", "");
        reply.add("d", data);
        return reply;
    }

    /** 要登录的接口：登录 Cookie 无效时回 e=10013 */
    CampusServer.Route session(CampusServer.Route route) {
        return c -> {
            if (mStore.tokenOwner(c.cookies.get(UserApi.COOKIE)) == null) {
                JsonObject reply = new JsonObject();
                reply.addProperty("e", 10013);
                reply.addProperty("m", "登录已失效，请重新登录");
                reply.add("d", null);
                return reply;
            }
            return route.handle(c);
        };
    }

    // ---------------------------------------------------------------- Http：{status,...}

    /** 凭令牌的接口：收到请求和令牌所属账号 */
    interface TokenRoute {
        Object handle(CampusServer.Call call, String account) throws IOException;
    }

    CampusServer.Route token(TokenRoute route) {
        return c -> {
            String token = c.headers.getFirst("token");
            if (token == null || token.isEmpty()) {
                return status("2020", "未登录");
            }
            String account = mStore.tokenOwner(token);
            if (account == null) {
                byte[] body = CampusServer.GSON.toJson(status("2020", "登录已失效")).getBytes(StandardCharsets.UTF_8);
                return new CampusServer.Reply(401, "application/json;charset=UTF-8", body, null);
            }
            return route.handle(c, account);
        };
    }

    static JsonObject status(String status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** 一卡通充值下单（RechargeActivity.aliPay）：记下账单，data.orderInfo 为交给支付宝 SDK 的订单串 */
    private Object createBill(CampusServer.Call c, String account) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.param("totalAmount").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return status("1", "充值金额不正确");
        }
        String tradeNo = CampusStore.randomHex(8);
        JsonObject bill = c.all();
        bill.addProperty("account", account);
        bill.addProperty("out_trade_no", tradeNo);
        mStore.receive(CampusStore.CARD_BILL, bill);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", tradeNo);
        biz.addProperty("total_amount", amount.toPlainString());
        biz.addProperty("subject", c.param("subject"));
        biz.addProperty("body", c.param("body"));
        JsonObject data = new JsonObject();
        // Unlike an order string for Alipay app payment, which also carries app_id, timestamp,
        // version and a sign over those fields, this one has only method, charset and biz_content.
        data.addProperty("orderInfo", "method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8));
        JsonObject reply = status("0", "ok");
        reply.add("data", data);
        return reply;
    }

    /**
     * 到账确认（RechargeActivity.checkAliPay）：支付宝的支付结果到不了这里，只认 outTradeNo 是本服务给这个账号开的账单；
     * 第一次确认时记进 {@link CampusStore#CARD_PAID}
     */
    private Object checkPay(CampusServer.Call c, String account) {
        String tradeNo = c.param("outTradeNo");
        for (JsonObject bill : mStore.received(CampusStore.CARD_BILL)) {
            if (bill.get("out_trade_no").getAsString().equals(tradeNo) && bill.get("account").getAsString().equals(account)) {
                boolean confirmed = false;
                for (JsonObject paid : mStore.received(CampusStore.CARD_PAID)) {
                    confirmed |= paid.get("out_trade_no").getAsString().equals(tradeNo);
                }
                if (!confirmed) {
                    mStore.receive(CampusStore.CARD_PAID, bill);
                }
                return status("0", "ok");
            }
        }
        return status("1", "未查到该笔支付");
    }

    /** 一卡通挂失 lost/{xgh}/{cardPassword}（ReportTheLostActivity）：学工号要存在，挂失记进 {@link CampusStore#CARD_LOST} */
    private Object lost(CampusServer.Call c, String account) {
        String[] parts = c.path.substring("/card/card/lost/".length()).split("/");
        if (parts.length != 2 || mStore.account(parts[0]) == null) {
            return status("1", "学工号不存在");
        }
        JsonObject report = new JsonObject();
        report.addProperty("account", account);
        report.addProperty("xgh", URLDecoder.decode(parts[0], StandardCharsets.UTF_8));
        report.addProperty("cardPassword", URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        mStore.receive(CampusStore.CARD_LOST, report);
        return status("0", "ok");
    }
}
