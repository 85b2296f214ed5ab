package cn.com.solmerel.bicedu.nuaa.ui.pay;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;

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

/** 一卡通充值（下单、支付宝、到账确认）和挂失，都到替身服务端 */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        mServer = OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
    }

    @After
    public void tearDown() {
        PayTask.setPaid(false);
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    @Test
    public void rechargeIsRefusedWhileUnpaidAndCheckedWithTheServerWhenPaid() throws Exception {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        click(activity, R.id.activity_recharge_alipay_ll);
        click(activity, R.id.activity_recharge_recharge_tv);
        assertEquals("请输入充值金额！", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.store().received(CampusStore.CARD_BILL).isEmpty());

        ((TextView) activity.findViewById(R.id.activity_recharge_enter_money_et)).setText("50");
        click(activity, R.id.activity_recharge_recharge_tv);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, mServer.store().received(CampusStore.CARD_BILL).size());
        assertTrue(mServer.store().received(CampusStore.CARD_PAID).isEmpty());

        PayTask.setPaid(true);
        click(activity, R.id.activity_recharge_recharge_tv);
        waitFor(() -> "充值成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> bills = mServer.store().received(CampusStore.CARD_BILL);
        List<JsonObject> paid = mServer.store().received(CampusStore.CARD_PAID);
        assertEquals(1, paid.size());
        assertEquals(bills.get(1).get("out_trade_no"), paid.get(0).get("out_trade_no"));
        assertEquals("50", paid.get(0).get("totalAmount").getAsString());
    }

    @Test
    public void reportLossReachesTheServer() throws Exception {
        ReportTheLostActivity activity = Robolectric.buildActivity(ReportTheLostActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.report_the_lost_account_et)).setText("SX2001101");
        click(activity, R.id.activity_report_lost_commit_tv);
        assertEquals("请输入一卡通密码！", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.report_the_lost_account_pwd_et)).setText("246810");
        click(activity, R.id.activity_report_lost_commit_tv);
        waitFor(() -> "挂失成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> lost = mServer.store().received(CampusStore.CARD_LOST);
        assertEquals(1, lost.size());
        assertEquals("SX2001101", lost.get(0).get("xgh").getAsString());
        assertEquals("246810", lost.get(0).get("cardPassword").getAsString());
    }

    /** xUtils 的 @Event 丢掉 300 毫秒（墙上时钟）内的第二次点击：先等过去 */
    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(310);
        activity.findViewById(id).performClick();
    }
}
