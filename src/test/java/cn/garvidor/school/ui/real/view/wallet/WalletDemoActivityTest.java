/*
 * Drives WalletDemoActivity against a CampusServer with a logged-in test account. The test queries
 * the card status in the default environment, flips the environment switch and queries again, then
 * fetches a JWE. Each answer is read from the same result field. The last answer must also be the
 * content parameter of the wallet link the screen starts.
 */
package cn.garvidor.school.ui.real.view.wallet;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/**
 * 钱包联调页（WalletDemoActivity）：开关在测试与生产环境之间切换，两套接口各用自己的签名，
 * 结果原样显示；取到的 JWE 交给钱包链接。
 */
@RunWith(RobolectricTestRunner.class)
public class WalletDemoActivityTest {

    /**
     * Started before and stopped after each test.
     */
    private CampusServer mServer;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void bothEnvironmentsAnswerAndTheJweGoesToTheWallet() throws Exception {
        WalletDemoActivity activity = Robolectric.buildActivity(WalletDemoActivity.class).setup().get();
        EditText result = activity.findViewById(R.id.activity_wallet_demo_get_result_et);
        // The account field is filled from DataManager's user when the screen opens.
        assertEquals("SX2001101", ((EditText) activity.findViewById(R.id.activity_wallet_demo_account_et)).getText().toString());

        // 测试环境：开卡状态“0”（未领取）
        activity.findViewById(R.id.activity_wallet_demo_is_receive_tv).performClick();
        // In the default environment the status query writes 0 into the result field.
        waitFor(() -> "0".equals(result.getText().toString()));

        // 切到生产环境再查一次
        activity.findViewById(R.id.activity_wallet_demo_type_switch).performClick();
        // The label confirms that the switch moved to the production setting.
        assertEquals("生产环境", ((TextView) activity.findViewById(R.id.activity_wallet_demo_type_tv)).getText().toString());
        // Clearing the field first stops the earlier 0 from satisfying the next wait, so the
        // second 0 must come from the new query.
        result.setText("");
        activity.findViewById(R.id.activity_wallet_demo_is_receive_tv).performClick();
        waitFor(() -> "0".equals(result.getText().toString()));

        activity.findViewById(R.id.activity_wallet_demo_get_jwe_tv).performClick();
        // The wait ends once the field holds five dot-separated parts, the compact JWE form.
        waitFor(() -> result.getText().toString().split("\\.").length == 5);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals("wallet", wallet.getData().getScheme());
        // The link's content is exactly the text shown in the result field.
        assertEquals(result.getText().toString(), wallet.getData().getQueryParameter("content"));
    }
}
