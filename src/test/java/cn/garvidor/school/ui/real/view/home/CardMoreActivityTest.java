/*
 * Fetches the old-style home data from CampusServer, parses it with the app's Gson into
 * BaseBean<HomeBean> and hands the first card to CardMoreActivity as an intent extra. It checks
 * that the list shows one row per module of that card and that a TextView in the title bar shows
 * the card name. Only the stub server is started and no account is set, but tearDown still logs
 * out and expires the cookie, and it clears the crash handler after each test.
 */
package cn.garvidor.school.ui.real.view.home;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import cn.garvidor.school.ui.real.bean.CardBean;
import cn.garvidor.school.ui.real.bean.HomeBean;

/**
 * 旧版首页卡片的“更多”（CardMoreActivity）：以卡片名为标题，列出卡片的全部模块。
 */
@RunWith(RobolectricTestRunner.class)
public class CardMoreActivityTest {

    private CampusServer mServer;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void showsEveryModuleOfTheCard() throws Exception {
        // The home data is fetched synchronously on the test thread and read as a raw string, so
        // it is parsed the same way for the test as for the screen.
        String body = ApiRetrofit.getInstance().getApiUserServer().getHomeData("SX2001101").blockingFirst().string();
        // ParameterizedTypeImpl builds BaseBean<HomeBean> as a runtime Type, because a class
        // literal cannot carry the type argument Gson needs.
        Type type = new ParameterizedTypeImpl(BaseBean.class, new Type[]{HomeBean.class});
        BaseBean<HomeBean> home = GsonUtil.getGson().fromJson(body, type);
        CardBean card = home.getData().getCardList().get(0);
        // A card with modules keeps the later count comparison from passing as 0 equals 0.
        assertTrue(card.getModuleList().size() > 0);

        // The card travels as an extra under the key the activity reads; putExtra accepts it only
        // as a Parcelable or Serializable object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardMoreActivity.class)
                .putExtra("INTENT_KEY_HOME_CARD_DATA", card);
        CardMoreActivity activity = Robolectric.buildActivity(CardMoreActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_card_more_rv);
        assertEquals(card.getModuleList().size(), list.getAdapter().getItemCount());
        boolean titled = false;
        // Every title bar child is checked, and titled turns true as soon as one TextView's text
        // equals the card name; the or-assignment keeps it true for the remaining children.
        for (int i = 0; i < activity.getTitleBar().getChildCount(); i++) {
            View child = activity.getTitleBar().getChildAt(i);
            titled |= child instanceof TextView && card.getCardName().equals(((TextView) child).getText().toString());
        }
        assertTrue(titled);
    }
}
