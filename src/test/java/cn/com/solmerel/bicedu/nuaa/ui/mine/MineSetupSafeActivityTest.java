package cn.com.solmerel.bicedu.nuaa.ui.mine;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.base.ui.activity.ConfirmFingerActivity;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;

/** 安全中心：关闭指纹锁时在指纹页返回（结果 11），指纹锁仍开着，开关也回到开 */
@RunWith(RobolectricTestRunner.class)
public class MineSetupSafeActivityTest {

    @Before
    public void setUp() {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void backingOutOfClosingTheFingerprintLockKeepsItOn() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.setUserInfo(app, "xgh", "SX2001101");
        SPUtils.setUserInfo(app, "token", "any");
        SPUtils.setUserInfo(app, "isSetFinger", true);
        MineSetupSafeActivity activity = Robolectric.buildActivity(MineSetupSafeActivity.class).setup().get();
        SwitchButton finger = activity.findViewById(R.id.activity_mine_setup_fingerprint_sb);
        assertTrue(finger.isChecked());

        finger.performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmFingerActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("closeFinger", confirm.getStringExtra("openType"));
        shadowOf(activity).receiveResult(confirm, 11, null);

        assertTrue(finger.isChecked());
        assertEquals(true, SPUtils.getUserInfo(app, "isSetFinger", false));
    }
}
