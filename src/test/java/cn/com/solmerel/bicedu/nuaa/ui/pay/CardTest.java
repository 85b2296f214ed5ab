package cn.com.solmerel.bicedu.nuaa.ui.pay;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.view.web.AndroidInterface;
import cn.garvidor.school.ui.real.view.web.WebActivity;
import cn.garvidor.school.ui.real.view.web.WebJsBridgeTest;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 一卡通充值（下单、支付宝、到账确认）和挂失，都到替身服务端：用户在现版登录页登录，一卡通页面调
 * android.openWindow 打开旧版的充值、挂失页面，它们凭现版的登录令牌请求
 */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    /**
     * Started in setUp; its store keeps the requests the card pages send, grouped by kind, which
     * the assertions count and inspect.
     */
    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        mServer = OlderTestSupport.start();
        DataManager.getInstance().setDeviceId("robolectric-device");
    }

    @After
    public void tearDown() {
        PayTask.setPaid(false);
        logout();
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    @Test
    public void loggedInUserRechargesAndReportsTheLossFromTheCardPage() throws Exception {
        login();
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class, openWindow("cardRecharge")).setup().get();
        // The pay method is chosen first; pressing recharge with no amount must then be stopped by
        // a toast before any bill reaches the server.
        click(activity, R.id.activity_recharge_alipay_ll);
        click(activity, R.id.activity_recharge_recharge_tv);
        assertEquals("请输入充值金额！", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.store().received(CampusStore.CARD_BILL).isEmpty());

        ((TextView) activity.findViewById(R.id.activity_recharge_enter_money_et)).setText("50");
        click(activity, R.id.activity_recharge_recharge_tv);
        // With PayTask not yet marked paid, the bill is still created on the server but payment
        // fails, so no confirmation arrives.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, mServer.store().received(CampusStore.CARD_BILL).size());
        assertTrue(mServer.store().received(CampusStore.CARD_PAID).isEmpty());

        PayTask.setPaid(true);
        click(activity, R.id.activity_recharge_recharge_tv);
        waitFor(() -> "充值成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> bills = mServer.store().received(CampusStore.CARD_BILL);
        List<JsonObject> paid = mServer.store().received(CampusStore.CARD_PAID);
        assertEquals(1, paid.size());
        // Two bills now exist, and index 1 belongs to the successful attempt because the failed
        // one made index 0; the single confirmation must carry that bill's out_trade_no and the
        // typed amount 50.
        assertEquals(bills.get(1).get("out_trade_no"), paid.get(0).get("out_trade_no"));
        assertEquals("50", paid.get(0).get("totalAmount").getAsString());

        ReportTheLostActivity report = Robolectric.buildActivity(ReportTheLostActivity.class, openWindow("cardReportLoss")).setup().get();
        ((TextView) report.findViewById(R.id.report_the_lost_account_et)).setText("SX2001101");
        click(report, R.id.activity_report_lost_commit_tv);
        // The account is filled but the card password is empty, so the form is rejected locally
        // without a request.
        assertEquals("请输入一卡通密码！", ShadowToast.getTextOfLatestToast());

        ((TextView) report.findViewById(R.id.report_the_lost_account_pwd_et)).setText("246810");
        click(report, R.id.activity_report_lost_commit_tv);
        waitFor(() -> "挂失成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> lost = mServer.store().received(CampusStore.CARD_LOST);
        assertEquals(1, lost.size());
        assertEquals("SX2001101", lost.get(0).get("xgh").getAsString());
        assertEquals("246810", lost.get(0).get("cardPassword").getAsString());

        ((TextView) report.findViewById(R.id.report_the_lost_account_pwd_et)).setText("13/57#9"); // stays one path part
        // Resetting the toast means the wait below cannot match the earlier success toast and must
        // see a new one.
        ShadowToast.reset();
        click(report, R.id.activity_report_lost_commit_tv);
        waitFor(() -> "挂失成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 is the second loss report; its password arrives unchanged, slash and hash
        // included.
        assertEquals("13/57#9", mServer.store().received(CampusStore.CARD_LOST).get(1).get("cardPassword").getAsString());
    }

    @Test
    public void userWhoLoggedOutIsAskedToLogIn() throws Exception {
        login();
        // Clearing the user info after a real login leaves the app logged out, so the report page
        // must ask for login and send nothing.
        LoginStateManager.clearUserInfo();
        ReportTheLostActivity activity = Robolectric.buildActivity(ReportTheLostActivity.class, openWindow("cardReportLoss")).setup().get();
        ((TextView) activity.findViewById(R.id.report_the_lost_account_et)).setText("SX2001101");
        ((TextView) activity.findViewById(R.id.report_the_lost_account_pwd_et)).setText("246810");
        click(activity, R.id.activity_report_lost_commit_tv);
        waitFor(() -> "登录状态已失效，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mServer.store().received(CampusStore.CARD_LOST).isEmpty());
    }

    /** 在现版登录页登录 */
    private static void login() throws InterruptedException {
        Activity login = Robolectric.buildActivity(cn.garvidor.school.ui.real.view.user.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(cn.garvidor.school.R.id.activity_login_account_et)).setText("SX2001101");
        ((TextView) login.findViewById(cn.garvidor.school.R.id.activity_login_password_et)).setText("Student@2001");
        ((CheckBox) login.findViewById(cn.garvidor.school.R.id.agree_cb)).setChecked(true);
        login.findViewById(cn.garvidor.school.R.id.activity_login_commit_tv).performClick();
        // Login completes asynchronously; waiting on DataManager's login flag makes sure the user
        // is logged in before any card page is opened.
        waitFor(() -> DataManager.getInstance().getUserInfo().isLogin());
    }

    /** 像模块页那样打开一卡通页面，由页面调 android.openWindow(window)；返回它要打开的页面 */
    private static Intent openWindow(String window) {
        // A plain host activity is built so that the Intent openApp starts can be read from its
        // shadow and used to build the WebActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenApplicationManager.getInstance().openApp(new ModuleBean("一卡通", "http://127.0.0.1:9/card/index", true));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((AndroidInterface) shadowOf(WebJsBridgeTest.findWebView(web.findViewById(cn.garvidor.school.R.id.activity_web_root)))
                .getJavascriptInterface("android")).openWindow(window);
        // The Intent the web activity starts after openWindow is the card page that the window
        // name selects; for example "cardRecharge" gives the Intent that builds RechargeActivity.
        return shadowOf(web).getNextStartedActivity();
    }

    /** xUtils 的 @Event 丢掉 300 毫秒（墙上时钟）内的第二次点击：先等过去 */
    private static void click(Activity activity, int id) throws InterruptedException {
        // 310 ms leaves a 10 ms margin over the 300 ms window.
        Thread.sleep(310);
        activity.findViewById(id).performClick();
    }
}
