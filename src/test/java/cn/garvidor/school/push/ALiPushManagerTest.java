/*
 * Checks that push registration ties the device alias to the account held in DataManager. With an
 * account set, initPush leaves that account as the only alias; after the account is replaced by an
 * empty one, getAlias leaves none. setUp initialises ActivityStackManager and Hawk storage with
 * the test application before each test, and the push manager is used only after that. aliases()
 * reads the alias list from the push service through its callback and returns whatever the
 * callback stored by the time listAliases returns.
 */
package cn.garvidor.school.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/** Push registration keeps the device's alias equal to the logged-in account, and clears it after logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ALiPushManagerTest {

    @Before
    public void setUp() {
        ActivityStackManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Hawk is built with NoEncryption, so values are stored without the encryption step under
        // Robolectric.
        Hawk.init(RuntimeEnvironment.getApplication()).setEncryption(new NoEncryption()).build();
    }

    @Test
    public void aliasFollowsTheLoggedInAccount() {
        login("20230001");
        ALiPushManager.getInstance().init(RuntimeEnvironment.getApplication()).initPush();
        assertEquals("20230001", aliases());

        login("");
        ALiPushManager.getInstance().getAlias();
        assertEquals("", aliases());
    }

    /**
     * Replaces the whole user info with a bean that holds only this account; the test calls it a
     * second time with an empty account to stand for logging out.
     */
    private static void login(String account) {
        LoginSuccessBean loginBean = new LoginSuccessBean();
        loginBean.setAccount(account);
        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setLoginBean(loginBean);
        DataManager.getInstance().setUserInfo(userInfo);
    }

    private static String aliases() {
        // The one-element array lets the anonymous callback write a value the method can return;
        // it stays null if neither callback has run before listAliases returns.
        final String[] result = new String[1];
        PushServiceFactory.getCloudPushService().listAliases(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // A failure becomes text starting with "failed " and the error code, so a failed
                // equality check shows the error instead of null.
                result[0] = "failed " + errorCode;
            }
        });
        return result[0];
    }
}
