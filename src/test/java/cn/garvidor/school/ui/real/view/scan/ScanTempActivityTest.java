/*
 * Robolectric test that follows one scan from the relay screen through the scan screen and back,
 * passing intents and results by hand between two separately built activities. The relay screen is
 * built first, and its pending for-result intent is used to build the scan screen. The scan
 * screen's result is then fed back into the relay screen. Native graphics mode is on so that the
 * scan screen decodes the real pixels of a PNG the test draws with ZXing and writes to disk.
 */
package cn.garvidor.school.ui.real.view.scan;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.scan.ScanActivity;

/** 扫一扫：中转页打开旧版扫码页，扫码页解出相册里选的二维码图片，结果交回中转页 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTempActivityTest {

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
    public void aQrImagePickedFromTheGalleryIsDecodedAndHandedBack() throws Exception {
        // Camera permission is granted before the relay screen is built, so its startup can go
        // straight to launching the scan screen for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ScanTempActivity temp = Robolectric.buildActivity(ScanTempActivity.class).setup().get();
        // getNextStartedActivityForResult consumes the recorded launch; the same intent is reused
        // later as the request key in receiveResult.
        Intent toScan = shadowOf(temp).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), toScan.getComponent().getClassName());

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        assertFalse(scan.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // 选图器不理开机 600 毫秒内的点击
        scan.findViewById(R.id.view_top_bar_photo_tv).performClick();
        ShadowActivity.IntentForResult select = shadowOf(scan).getNextStartedActivityForResult();
        File picture = new File(scan.getCacheDir(), "qr.png");
        // Encodes the link into a 300 by 300 matrix, the same size as the image below, so each
        // pixel maps to one matrix cell.
        BitMatrix code = new QRCodeWriter().encode("https://m.campus.example/page/signin?id=42", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set cells become black and unset cells white, giving the dark-on-light contrast
                // a decoder reads.
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ImageIO.write(image, "png", picture);
        LocalMedia media = new LocalMedia();
        // Path and real path both point to the file, so the scan screen can load it whichever
        // field it reads.
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        // Answers the picker launch as if the user had picked this one image;
        // PictureSelector.putIntentResult packs the list into the result intent.
        shadowOf(scan).receiveResult(select.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        // Decoding finishes asynchronously, so the test polls until the scan screen is finishing
        // instead of asserting at once.
        waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        // Hands the scan screen's result intent to the relay screen as the answer to the intent it
        // launched with.
        shadowOf(temp).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertTrue(temp.isFinishing());
        Intent result = shadowOf(temp).getResultIntent();
        // The default of 0 makes a missing result_type extra fail the check instead of matching.
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals("https://m.campus.example/page/signin?id=42", result.getStringExtra("result_string"));
    }
}
