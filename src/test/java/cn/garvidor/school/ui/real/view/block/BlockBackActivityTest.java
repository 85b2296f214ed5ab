package cn.garvidor.school.ui.real.view.block;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;
import cn.garvidor.school.http.ApiRetrofit;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/**
 * 待办中心（BlockBackActivity）：“待办”页列出登录账号未办的事项，数量进选择框；
 * “消息”页列出通知。区块接口凭登录 Cookie 认人。
 */
@RunWith(RobolectricTestRunner.class)
public class BlockBackActivityTest {

    private CampusServer mServer;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
        // 登录得到 Cookie（应用的 Cookie 库保存它）
        Map<String, Object> params = new HashMap<>();
        params.put("username", "SX2001101");
        params.put("password", "Student@2001");
        params.put("sid", "robolectric-device");
        params.put("imei", "robolectric-device");
        params.put("grant_type", "password");
        params.put("scope", "");
        params.put("mobile_type", "android");
        ApiRetrofit.getInstance().getApiUserServer().userLogin(params).blockingFirst().close();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void todoAndMessageTabsShowTheAccountsItems() throws Exception {
        BlockBackActivity activity = Robolectric.buildActivity(BlockBackActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.activity_block_nvp);

        RecyclerView news = pager.getChildAt(0).findViewById(R.id.fragment_block_news_rv);
        waitFor(() -> news.getAdapter().getItemCount() == 1);
        news.measure(0, 0);
        news.layout(0, 0, 1080, 1920);
        assertEquals("奖学金申请审核", ((TextView) news.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_block_news_title_tv)).getText().toString());

        activity.findViewById(R.id.activity_block_message_ll).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.fragment_block_message_rv);
                if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3) {
                    return true;
                }
            }
            return false;
        });
    }
}
