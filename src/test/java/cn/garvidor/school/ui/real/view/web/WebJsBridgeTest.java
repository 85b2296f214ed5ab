/*
 * Robolectric tests of the JavaScript objects WebActivity registers on its web view under the
 * names android, FCBle, DeviceInfo, BtLe and Android. open starts a module through
 * OpenApplicationManager, builds WebActivity from the started Intent and finds its MyWebView;
 * bridge fetches a named object, the test calls one of its methods, and awaitScript runs the UI
 * thread until the page is sent a script containing the expected parts. Lock tests pair FCBle with
 * a StandInLock that starts advertising after the call, and BtLe tests use UartDevice to take over
 * GATT links. setUp drops the FCBleDeviceSdk singleton and tearDown disconnects it, so each test
 * starts with a fresh SDK.
 */
package cn.garvidor.school.ui.real.view.web;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.web.fcble.FCBtLeInterface;

import com.brabevex.sdk.FCBleDeviceSdk;
import com.brabevex.sdk.stub.StandInLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The page's calls into the JS objects WebActivity registers, and the answers WebActivity
 * gives back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {

    /**
     * ADDRESS is the lock's colon form; MAC holds the same six bytes without colons, the form the
     * page sends and the bind answer carries.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private static final String MAC = "AABBCCDDEE01";
    private static final String WIFI_MAC = "112233445566";
    /**
     * LOCK_ID is sent by the page and, after a bind, read back as the lock's owner.
     */
    private static final String LOCK_ID = "0123456789abcdef0123456789abcdef";
    private static final String AES_KEY = "00112233445566778899aabbccddeeff";
    private static final String BLE_KEY = "a1a2a3a4a5a6a7a8b1b2b3b4b5b6b7b8";

    /**
     * Set by open and used by bridge and awaitScript, so every test calls open before touching a
     * bridge.
     */
    private WebActivity web;
    private MyWebView webView;

    @Before
    public void setUp() throws Exception {
        // A fresh SDK per test, as in a freshly started app
        Field field = FCBleDeviceSdk.class.getDeclaredField("bleDeviceSdk");
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a link one test opened does not stay up for the next.
        FCBleDeviceSdk.getSingleInstance().disconnectDevice();
    }

    /** Opens a module page the way the app does and finds its web view. */
    private void open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenApplicationManager.getInstance().openApp(new ModuleBean("门禁", "http://127.0.0.1:9/door/index", true));
        // The Intent openApp started is taken from the host's shadow and replayed into a real
        // WebActivity.
        Intent started = shadowOf(host).getNextStartedActivity();
        web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // Idling lets work queued during setup finish before the web view is searched.
        ShadowLooper.idleMainLooper();
        webView = findWebView(web.findViewById(R.id.activity_web_root));
        assertNotNull(webView);
    }

    /**
     * Depth-first search of a view tree that returns the first MyWebView found, or null. It is
     * public so CardTest can reach the same web view.
     */
    public static MyWebView findWebView(View view) {
        if (view instanceof MyWebView) {
            return (MyWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MyWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Object bridge(String name) {
        // Robolectric's shadow web view keeps the objects added as JavaScript interfaces by name;
        // a missing name fails the test with that name in the message.
        Object object = shadowOf(webView).getJavascriptInterface(name);
        assertNotNull("no JS object " + name, object);
        return object;
    }

    /** Runs the UI thread until the page has been called with a script that contains every part. */
    private String awaitScript(String... parts) {
        // Polls with a ten-second wall-clock limit because some answers come from background work;
        // each pass idles the main looper, reads the last evaluated script and checks every part,
        // sleeping 20 ms between passes.
        long end = System.currentTimeMillis() + 10000;
        String script = null;
        while (true) {
            ShadowLooper.idleMainLooper();
            script = shadowOf(webView).getLastEvaluatedJavascript();
            // A null script never matches; with no parts, any non-null script does.
            boolean all = script != null;
            for (String part : parts) {
                all = all && script.contains(part);
            }
            if (all || System.currentTimeMillis() > end) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the assertions below then report what the page
                // last got.
                break;
            }
        }
        // After a timeout the failure message shows the last script, so a wrong answer can be
        // seen.
        for (String part : parts) {
            assertTrue("page got " + script, script != null && script.contains(part));
        }
        return script;
    }

    @Test
    public void fcBleBindDeviceBindsTheLockAndAnswersThePage() {
        StandInLock lock = new StandInLock(RuntimeEnvironment.getApplication(), ADDRESS, WIFI_MAC, AES_KEY);
        open();
        FCBtLeInterface fcBle = (FCBtLeInterface) bridge("FCBle");

        // The bind request carries password, keys, Wi-Fi settings and the lock server's host and
        // port as one JSON string, with port as a number.
        fcBle.bindDevice("{\"password\":\"123456\",\"lockId\":\"" + LOCK_ID + "\",\"aesKey\":\"" + AES_KEY
                + "\",\"bleKey\":\"" + BLE_KEY + "\",\"dynamicKey\":\"dynkey0123456789\",\"ssid\":\"campus-wifi\","
                + "\"wifiPassword\":\"wifipass\",\"url\":\"lock.example.edu\",\"port\":8901}");
        ShadowLooper.idleMainLooper();
        // Advertising only after the call and the idle means the bind has already begun when the
        // lock becomes visible.
        lock.advertise();

        // A successful bind answers bindDeviceCallback with onSuccess and the colon-free MAC; the
        // lock then holds LOCK_ID as owner, the password in slot 1, the SSID and port 8901.
        String script = awaitScript("bindDeviceCallback(", "\"onSuccess\"");
        assertTrue(script, script.contains("\"mac\":\"" + MAC + "\""));
        assertEquals(LOCK_ID, lock.getOwner());
        assertEquals("123456", lock.getPassword(1));
        assertEquals("campus-wifi", lock.ssid);
        assertEquals(8901, lock.serverPort);
    }

    @Test
    public void fcBleBindOfALockBoundElsewhereGivesThePageTheLockNameQuoted() {
        // The lock is already bound to another id that contains a double quote, which the page
        // must get back escaped.
        StandInLock lock = new StandInLock(RuntimeEnvironment.getApplication(), ADDRESS, WIFI_MAC, AES_KEY)
                .bound("0123456789abcdef0123456789ab\"def", true);
        open();

        ((FCBtLeInterface) bridge("FCBle")).bindDevice("{\"password\":\"123456\",\"lockId\":\"" + LOCK_ID + "\",\"aesKey\":\""
                + AES_KEY + "\",\"bleKey\":\"" + BLE_KEY + "\",\"dynamicKey\":\"dynkey0123456789\",\"ssid\":\"s\",\"wifiPassword\":\"p\",\"url\":\"h\",\"port\":1}");
        ShadowLooper.idleMainLooper();
        lock.advertise();

        // the page gets the JSON as a quoted script string, so the JSON's \" reads \\" here
        awaitScript("bindDeviceCallback(", "\"parameter1\":\"0123456789abcdef0123456789ab\\\\\"def\"");
    }

    @Test
    public void fcBleOpenLockOpensTheBoundLockAndAnswersThePage() {
        // Bound to LOCK_ID, so the open request's lockId matches the lock's owner.
        StandInLock lock = new StandInLock(RuntimeEnvironment.getApplication(), ADDRESS, WIFI_MAC, AES_KEY).bound(LOCK_ID, false);
        open();

        ((FCBtLeInterface) bridge("FCBle")).openLock("{\"mac\":\"" + MAC + "\",\"lockId\":\"" + LOCK_ID
                + "\",\"aesKey\":\"" + AES_KEY + "\"}");
        ShadowLooper.idleMainLooper();
        lock.advertise();

        awaitScript("openLockCallback(", "\"onSuccess\"");
        // At least one open is required, not exactly one.
        assertTrue(lock.openCount >= 1);
    }

    @Test
    public void fcBleCallWithBadJsonGetsTheDataErrorCallback() {
        open();

        ((FCBtLeInterface) bridge("FCBle")).bindDevice("lockId=1");

        // Input that is not JSON gets bindDeviceCallback with e = -1 and the parse-error message,
        // with no lock present.
        awaitScript("bindDeviceCallback(", "\"e\":-1", "数据解析错误");
    }

    @Test
    public void setTitleFromThePageChangesTheTitleBar() {
        open();

        ((AndroidInterface) bridge("android")).setTitle("宿舍报修");
        // Idling runs any UI-thread work the call queued before the title view is read.
        ShadowLooper.idleMainLooper();

        assertEquals("宿舍报修", ((TextView) web.findViewById(R.id.activity_web_title_tv)).getText().toString());
    }

    @Test
    public void deviceLevelReturnsTheBatteryLevelToThePage() {
        BatteryManager battery = (BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE);
        // A capacity of 45 is reported to the page as a fraction: 45 becomes "0.45".
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 45);
        open();

        ((DeviceInterface) bridge("DeviceInfo")).deviceLevel();

        awaitScript("callbackDeviceLevel(", "\"level\":\"0.45\"");
    }

    @Test
    public void btLeSearchReportsEachDeviceOfTheAskedNameOnceWhenTheScanEnds() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Scanning needs an enabled adapter; both remote devices get names so the search can
        // filter on name.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice door = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(door).setName("门禁-02");
        BluetoothDevice other = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
        shadowOf(other).setName("手环");
        open();

        ((BtLeInterface) bridge("BtLe")).searchBtle("{\"name\":\"门禁-02\"}");
        ShadowLooper.idleMainLooper();
        // Results are fed straight into each scan callback the app registered: the asked-for
        // device twice and another device once, to test both the name filter and de-duplication.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            for (BluetoothDevice device : new BluetoothDevice[]{door, other, door}) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -60, 0));
            }
        }
        // Advancing the looper by five seconds lets the scan end, after which the results go to
        // the page.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);

        String script = awaitScript("onBtLeCallBack(", "\"function\":\"searchBtLe\"");
        // Exactly one entry: the named device, once, and the other device left out.
        assertTrue(script, script.contains("[{\"name\":\"门禁-02\",\"address\":\"AA:BB:CC:DD:EE:02\"}]"));
    }

    @Test
    public void getTokenGivesThePageTheLoggedInUsersToken() {
        LoginSuccessBean login = new LoginSuccessBean();
        login.setAccessToken("at-2026");
        login.setRefreshToken("rt-2026");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(login));
        try {
            open();

            ((AndroidInterface) bridge("android")).getToken();
            ShadowLooper.idleMainLooper();

            // The page is called with the access token and the platform name; the refresh token is
            // not passed.
            assertEquals("getToken('at-2026','android')", shadowOf(webView).getLastEvaluatedJavascript());
        } finally {
            // Resetting in finally keeps this logged-in user out of later tests in the same
            // process.
            DataManager.getInstance().setUserInfo(null);
        }
    }

    @Test
    public void fcBleConfigNetworkSetsTheWifiAndServerOfTheBoundLock() {
        StandInLock lock = new StandInLock(RuntimeEnvironment.getApplication(), ADDRESS, WIFI_MAC, AES_KEY).bound(LOCK_ID, false);
        open();

        ((FCBtLeInterface) bridge("FCBle")).configNetwork("{\"mac\":\"" + MAC + "\",\"lockId\":\"" + LOCK_ID
                + "\",\"aesKey\":\"" + AES_KEY + "\",\"ssid\":\"dorm-5g\",\"wifiPassword\":\"secret88\","
                + "\"url\":\"10.1.2.3\",\"port\":\"7000\"}");
        ShadowLooper.idleMainLooper();
        lock.advertise();

        awaitScript("configNetworkCallback(", "\"onSuccess\"");
        assertEquals("dorm-5g", lock.ssid);
        assertEquals("secret88", lock.wifiPassword);
        assertEquals("10.1.2.3", lock.serverIp);
        assertEquals(7000, lock.serverPort);
    }

    @Test
    public void setShowTopViewHidesTheBackButtonAndTitleOfTheTitleBar() {
        open();

        ((AndroidInterface) bridge("android")).setShowTopView("{\"rootView\":true,\"back\":false,\"close\":true,\"title\":false}");
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, web.findViewById(R.id.activity_web_back_iv).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.activity_web_title_tv).getVisibility());
    }

    /** A BLE device with the page's default UART service; records each packet written to it. */
    private static class UartDevice extends BluetoothGattCallback {
        /**
         * UUIDs of the page's default UART service: one characteristic the app writes to and one
         * that notifies.
         */
        static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
        static final UUID WRITE = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
        static final UUID NOTIFY = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
        /**
         * Copies of each written value, in write order.
         */
        final List<byte[]> written = new ArrayList<>();
        final BluetoothGattCharacteristic notifier = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGatt gatt;
        BluetoothGattCallback app;

        /**
         * The interceptor runs when the app opens a GATT link to this device: it keeps the gatt
         * and the app's callback, publishes the service with its write and notify characteristics,
         * allows notifications on the notifier, and installs this object as the callback so it
         * sees each event first.
         */
        UartDevice(BluetoothDevice device) {
            shadowOf(device).setGattConnectionInterceptor(newGatt -> {
                gatt = newGatt;
                ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
                app = shadowGatt.getGattCallback();
                BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
                // 0x2902 is the standard client configuration descriptor, the one written to turn
                // notifications on.
                notifier.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                        BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(notifier);
                shadowGatt.addDiscoverableService(service);
                shadowGatt.allowCharacteristicNotification(notifier);
                shadowGatt.setGattCallback(this);
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Each override forwards to the app's callback, so the app's connection flow runs as
            // if talking to the device directly.
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Cloned so later writes to the same characteristic cannot change the recorded copy.
            written.add(characteristic.getValue().clone());
            app.onCharacteristicWrite(g, characteristic, status);
        }

        /**
         * Simulates a notification from the device by setting the notifier's value and calling the
         * app's callback directly.
         */
        void notifyPage(byte[] value) {
            notifier.setValue(value);
            app.onCharacteristicChanged(gatt, notifier);
        }
    }

    /** Each test its own address: the app's BLE client is one per process and keeps its links. */
    private UartDevice connectUart(BtLeInterface btLe, String address) {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        UartDevice device = new UartDevice(adapter.getRemoteDevice(address));
        // connectBtLe makes the app open a GATT link, which fires the interceptor and sets
        // device.gatt; calling connect on that gatt then lets the shadow report the link as
        // connected.
        btLe.connectBtLe("{\"address\":\"" + address + "\"}");
        ShadowLooper.idleMainLooper();
        device.gatt.connect();
        return device;
    }

    @Test
    public void btLeConnectConnectsTheDeviceAndTellsThePage() {
        open();

        connectUart((BtLeInterface) bridge("BtLe"), "AA:BB:CC:DD:EE:04");

        // Success is reported with e as the string "0".
        awaitScript("onBtLeCallBack(", "\"function\":\"connectBtLe\"", "\"e\":\"0\"");
    }

    @Test
    public void btLePushWritesTheDataIn20BytePacketsAndForwardsTheDeviceNotification() {
        open();
        BtLeInterface btLe = (BtLeInterface) bridge("BtLe");
        UartDevice device = connectUart(btLe, "AA:BB:CC:DD:EE:05");
        awaitScript("\"function\":\"connectBtLe\"");
        // 45 bytes with values 0 to 44, which split into 20-byte packets give 20, 20 and 5 bytes.
        byte[] data = new byte[45];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }

        btLe.pushBtLeData("{\"address\":\"AA:BB:CC:DD:EE:05\",\"data\":\"" + Base64.encodeToString(data, Base64.NO_WRAP) + "\"}");
        // Idles up to 20 times until three packets are written, since the writes may not all go
        // out in one pass.
        for (int i = 0; i < 20 && device.written.size() < 3; i++) {
            ShadowLooper.idleMainLooper();
        }
        device.notifyPage(new byte[]{1, 2, 3});

        assertEquals(3, device.written.size());
        assertEquals(20, device.written.get(0).length);
        // Packet 1 starting with byte 20 and packet 2's fifth byte being 44 show the order and
        // contents are kept.
        assertEquals(20, device.written.get(1)[0]);
        assertEquals(5, device.written.get(2).length);
        assertEquals(44, device.written.get(2)[4]);
        awaitScript("onBtLeCallBack(", "\"function\":\"receiveBtLeNotify\"", "\"e\":\"0\"");
    }

    @Test
    public void btLePushOfEmptyOrNonBase64DataTellsThePageDataIsMissing() {
        open();
        BtLeInterface btLe = (BtLeInterface) bridge("BtLe");

        // Both empty data and "%%%", which is not Base64, must answer pushBtLeData with e = "-1".
        btLe.pushBtLeData("{\"address\":\"AA:BB:CC:DD:EE:06\",\"data\":\"\"}");
        awaitScript("\"function\":\"pushBtLeData\"", "\"e\":\"-1\"");
        btLe.pushBtLeData("{\"address\":\"AA:BB:CC:DD:EE:06\",\"data\":\"%%%\"}");
        awaitScript("\"function\":\"pushBtLeData\"", "\"e\":\"-1\"");
    }

    @Test
    public void downloadSavesTheFileThatThePageGivesToTheAlbum() throws Exception {
        byte[] clip = "a short clip, no picture".getBytes();
        // A local HTTP server on a free port serves a short body typed video/mp4; the bytes need
        // not be a real video.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, clip.length);
            exchange.getResponseBody().write(clip);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            // all-files access is read from AppOps
            ShadowEnvironment.addExternalDir("external");
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                    AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            open();

            ((AndroidDownLoadInterface) bridge("Android")).jsDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/clip", "mp4");
            waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

            // The file must land in a nuaa folder under the public DCIM directory, ending in the
            // .mp4 type the page gave, with the served bytes unchanged.
            File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "nuaa").listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().endsWith(".mp4"));
            assertArrayEquals(clip, Files.readAllBytes(saved[0].toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void setActionBarColoursTheTitleBarAndHidesTheBottomBar() {
        open();

        ((AndroidInterface) bridge("android")).setActionBar(
                "{\"isSetBackgroundColor\":true,\"alpha\":255,\"red\":200,\"green\":16,\"blue\":32,\"isSuspension\":true}");
        ShadowLooper.idleMainLooper();

        ColorDrawable background = (ColorDrawable) web.findViewById(R.id.activity_web_tb).getBackground();
        assertEquals(Color.argb(255, 200, 16, 32), background.getColor());
        assertEquals(View.GONE, web.findViewById(R.id.activity_web_bottom_tb).getVisibility());
    }

    @Test
    public void openThirdAppOpensTheGivenPageAsAModule() {
        open();

        ((DeviceInterface) bridge("DeviceInfo")).openThirdApp("{\"url\":\"http://127.0.0.1:9/news/1\",\"title\":\"校园新闻\"}");
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(web).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        ModuleBean module = next.getParcelableExtra(OpenApplicationManager.KEY_WEB_CONTENT);
        assertEquals("http://127.0.0.1:9/news/1", module.getRedirect());
        assertEquals("校园新闻", module.getName());
    }
}
