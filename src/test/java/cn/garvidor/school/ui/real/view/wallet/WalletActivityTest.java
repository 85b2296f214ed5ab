package cn.garvidor.school.ui.real.view.wallet;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Type;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garvidor.school.R;
import cn.garvidor.school.http.ApiRetrofit;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.http.gson.ParameterizedTypeImpl;
import cn.garvidor.school.http.pojo.BaseBean;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.utils.DateUtil;

/**
 * 华为钱包校园卡（WalletActivity）：没装钱包时只给提示；装了够新的钱包时显示持卡人，
 * 向服务端查开卡状态，“领取校园卡”取回 JWE 后交给钱包的 wallet:// 链接。
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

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
        bean.setName("林晓");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
        // The raw body is parsed here with the app's own Gson, so DataManager holds the same home
        // data the app would build.
        String body = ApiRetrofit.getInstance().getApiUserServer().getHomeV2Data("SX2001101").blockingFirst().string();
        // ParameterizedTypeImpl builds the generic type BaseBean<HomeV2Bean> at runtime, since
        // Gson cannot recover the type argument from the raw class.
        Type type = new ParameterizedTypeImpl(BaseBean.class, new Type[]{HomeV2Bean.class});
        BaseBean<HomeV2Bean> home = GsonUtil.getGson().fromJson(body, type);
        DataManager.getInstance().setHomeV2Bean(home.getData());
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void withoutTheWalletAppOnlyAHintIsShown() {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // No wallet package is installed in this test, so the screen must stop at the hint.
        assertTrue(activity.getHintLayout().isShow());
    }

    @Test
    public void campusCardIsFetchedAndHandedToTheWallet() throws Exception {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.huawei.wallet";
        // The installed package needs a long version code high enough for the screen to accept
        // this wallet.
        wallet.setLongVersionCode(900133040L);
        // Installing through the shadow PackageManager makes the package visible to the activity's
        // lookups.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);

        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView open = activity.findViewById(R.id.activity_wallet_open_wallet_tv);
        assertEquals("SX2001101", ((TextView) activity.findViewById(R.id.activity_wallet_account_tv)).getText().toString());
        assertEquals("林晓", ((TextView) activity.findViewById(R.id.activity_wallet_name_tv)).getText().toString());

        // 尚未开卡：按钮“领取校园卡”（0 点到 2 点日结时不可用）
        waitFor(() -> open.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.wallet_get_campus_card), open.getText().toString());
        // When DateUtil.belongCalendar() is true, the button must be disabled and the rest is
        // skipped, so what this test covers depends on the time it runs.
        if (DateUtil.belongCalendar()) {
            assertFalse(open.isEnabled());
            return;
        }
        open.performClick();
        // The JWE is fetched before the intent starts, so the test waits for a queued intent; peek
        // leaves it in place for getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("wallet", intent.getData().getScheme());
        assertEquals("com.huawei.wallet", intent.getData().getHost());
        assertEquals("nuaa", intent.getData().getQueryParameter("campusType"));
        // A compact JWE has five dot-separated parts: header, encrypted key, IV, ciphertext and
        // tag.
        assertEquals(5, intent.getData().getQueryParameter("content").split("\\.").length);
    }
}
