/*
 * Exercises the FCBleDeviceSdk singleton against StandInLock, an object that plays a lock and
 * records what it receives. Each test first resets the singleton's static field. It then builds a
 * lock in the state it needs: new, holding users, bound to this or another owner, or answering one
 * command with the wrong reply type. Next it calls init and one SDK operation, then makes the lock
 * advertise so the SDK can find it. Outcomes arrive on other threads, so Result and BindResult
 * latch the first callback and the test waits up to 10 seconds before checking the callback values
 * and the lock's fields. tearDown disconnects after every test.
 */
package com.brabevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.callback.IAddLockCallback;
import com.brabevex.sdk.callback.ICallback;
import com.brabevex.sdk.stub.StandInLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Bind, open and network setup through the SDK facade against the stand-in lock, and the
 * failures the SDK checks on the way. The SDK needs no more than a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FCBleDeviceSdkTest {

    /**
     * ADDRESS and MAC are the same address with and without colons. openLock and configNetwork
     * take MAC, and a bind is expected to report MAC.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private static final String MAC = "AABBCCDDEE01";
    private static final String WIFI_MAC = "112233445566";
    /**
     * LOCK_ID has 32 hex characters, the form bindDevice insists on (see the 1103 test).
     */
    private static final String LOCK_ID = "0123456789abcdef0123456789abcdef";
    private static final String AES_KEY = "00112233445566778899aabbccddeeff";
    private static final String BLE_KEY = "a1a2a3a4a5a6a7a8b1b2b3b4b5b6b7b8";
    private static final String DYNAMIC_KEY = "dynkey0123456789";

    private Context context;
    private FCBleDeviceSdk sdk;

    @Before
    public void setUp() throws Exception {
        // A fresh singleton per test, as in a freshly started app.
        Field field = FCBleDeviceSdk.class.getDeclaredField("bleDeviceSdk");
        field.setAccessible(true);
        field.set(null, null);
        context = RuntimeEnvironment.getApplication();
        sdk = FCBleDeviceSdk.getSingleInstance();
    }

    @After
    public void tearDown() {
        // Runs even when a test never connected, so that no link outlives its test.
        sdk.disconnectDevice();
    }

    @Test
    public void bindDevice_bindsNewLockAndReportsItsValues() throws Exception {
        StandInLock lock = new StandInLock(context, ADDRESS, WIFI_MAC, AES_KEY);
        sdk.init(context);
        BindResult result = new BindResult();

        // Arguments in order: manager password, lock id, AES key, BLE key, dynamic key, Wi-Fi name
        // and password, server host and port, then the callback.
        sdk.bindDevice("123456", LOCK_ID, AES_KEY, BLE_KEY, DYNAMIC_KEY, "campus-wifi", "wifipass", "lock.example.edu", 8901, result);
        // The lock advertises only after the call, so the SDK has to keep looking until the lock
        // appears.
        lock.advertise();

        assertTrue(result.await());
        assertEquals("success", result.outcome);
        // values follows onSuccess's parameter order: 0 mac, 1 wifiMac, 2 imei, 3 bleKey, 4
        // dynamicKey, 5 firmwareVersion, 6 protocolVersion, 7 dynamicVersion. Index 2 is not
        // checked.
        assertEquals(MAC, result.values.get(0));
        assertEquals(WIFI_MAC, result.values.get(1));
        assertEquals(BLE_KEY, result.values.get(3));
        assertEquals(DYNAMIC_KEY, result.values.get(4));
        assertEquals(StandInLock.FIRMWARE_NAME, result.values.get(5));
        assertEquals(StandInLock.FIRMWARE_VERSION, result.values.get(6));
        assertEquals(StandInLock.DYNAMIC_VERSION, result.values.get(7));
        assertEquals(1, result.users.size());
        LockUser manager = result.users.get(0);
        assertEquals(1, manager.getUserId());
        assertTrue(manager.getIsmanager());
        // Only progress steps 10 and 60 must appear. Any other reports in between are allowed.
        assertTrue(result.progress.contains(10) && result.progress.contains(60));

        // What the lock now holds
        assertEquals(LOCK_ID, lock.getOwner());
        assertEquals("123456", lock.getPassword(1));
        // The lock holds the BLE key as upper-case hex, so the input is upper-cased before
        // comparing.
        assertEquals(BLE_KEY.toUpperCase(), lock.bleKeyHex);
        assertEquals(DYNAMIC_KEY, lock.dynamicKey);
        assertEquals("campus-wifi", lock.ssid);
        assertEquals("wifipass", lock.wifiPassword);
        assertEquals("lock.example.edu", lock.serverHost);
        assertEquals(8901, lock.serverPort);
        assertEquals(0, lock.badFrames);
    }

    @Test
    public void bindDevice_ofLockWithUsersReadsEveryPageAndSetsManagerPassword() throws Exception {
        // The lock starts with three users holding these passwords. The bind is expected to
        // replace user 1's password with the one it is given.
        StandInLock lock = new StandInLock(context, ADDRESS, WIFI_MAC, AES_KEY).withUsers("000000", "111111", "222222");
        sdk.init(context);
        BindResult result = new BindResult();

        // Null keys, null network values and port 0 are passed here. The lock's ssid must then
        // stay unset, so no network setup happens.
        sdk.bindDevice("654321", LOCK_ID, AES_KEY, null, null, null, null, null, 0, result);
        lock.advertise();

        assertTrue(result.await());
        assertEquals("success", result.outcome);
        // All three users must come back, which needs the SDK to read every page of the user list.
        assertEquals(3, result.users.size());
        assertEquals(3, result.users.get(2).getUserId());
        assertEquals("Initial password", result.users.get(0).getUsername());
        assertEquals("654321", lock.getPassword(1));
        assertEquals(3, lock.getUsers().size());
        assertEquals(LOCK_ID, lock.getOwner());
        assertNull(lock.ssid);
    }

    @Test
    public void openLock_opensBoundLock() throws Exception {
        StandInLock lock = new StandInLock(context, ADDRESS, WIFI_MAC, AES_KEY).bound(LOCK_ID, false);
        sdk.init(context);
        Result result = new Result();

        sdk.openLock(MAC, LOCK_ID, AES_KEY, result);
        lock.advertise();

        assertTrue(result.await());
        assertEquals("success", result.outcome);
        // The SDK resends a command left unanswered for a second, so a slow run may open twice.
        assertTrue(lock.openCount >= 1);
    }

    @Test
    public void openLock_withAnotherLockIdIsRefused() throws Exception {
        StandInLock lock = new StandInLock(context, ADDRESS, WIFI_MAC, AES_KEY).bound(LOCK_ID, false);
        sdk.init(context);
        Result result = new Result();

        // Opening with an id other than the lock's owner must fail with 1114 and never open the
        // lock.
        sdk.openLock(MAC, "ffffffffffffffffffffffffffffffff", AES_KEY, result);
        lock.advertise();

        assertTrue(result.await());
        assertEquals(1114, result.code);
        assertEquals(0, lock.openCount);
    }

    @Test
    public void configNetwork_setsWifiAndServerOfBoundLock() throws Exception {
        StandInLock lock = new StandInLock(context, ADDRESS, WIFI_MAC, AES_KEY).bound(LOCK_ID, false);
        sdk.init(context);
        Result result = new Result();

        sdk.configNetwork(MAC, LOCK_ID, AES_KEY, "dorm-5g", "secret88", "10.1.2.3", 7000, result);
        lock.advertise();

        assertTrue(result.await());
        assertEquals("success", result.outcome);
        assertEquals("dorm-5g", lock.ssid);
        assertEquals("secret88", lock.wifiPassword);
        assertEquals("10.1.2.3", lock.serverIp);
        assertEquals(7000, lock.serverPort);
    }

    @Test
    public void bindDevice_beforeInitFailsWith1113() throws Exception {
        // init is not called here, and the callback must then get 1113.
        BindResult result = new BindResult();

        sdk.bindDevice("123456", LOCK_ID, AES_KEY, BLE_KEY, DYNAMIC_KEY, "s", "p", "h", 1, result);

        assertTrue(result.await());
        assertEquals(1113, result.code);
    }

    @Test
    public void bindDevice_withAdminIdNot32HexFailsWith1103() throws Exception {
        sdk.init(context);
        BindResult shortId = new BindResult();
        BindResult notHex = new BindResult();

        // The first id has only 16 characters. The second has 32 but ends in 'g', which is not a
        // hex digit. Both must fail with 1103.
        sdk.bindDevice("123456", "0123456789abcdef", AES_KEY, BLE_KEY, DYNAMIC_KEY, "s", "p", "h", 1, shortId);
        sdk.bindDevice("123456", "0123456789abcdef0123456789abcdeg", AES_KEY, BLE_KEY, DYNAMIC_KEY, "s", "p", "h", 1, notHex);

        assertTrue(shortId.await() && notHex.await());
        assertEquals(1103, shortId.code);
        assertEquals(1103, notHex.code);
    }

    @Test
    public void bindDevice_ofLockBoundToAnotherAccountReportsAlreadyBound() throws Exception {
        String otherOwner = "fedcba9876543210fedcba9876543210";
        // The lock belongs to otherOwner. The bind must report onLockAlreadyBind with that owner
        // and the lock's MAC, and leave the owner unchanged.
        StandInLock lock = new StandInLock(context, ADDRESS, WIFI_MAC, AES_KEY).bound(otherOwner, true);
        sdk.init(context);
        BindResult result = new BindResult();

        sdk.bindDevice("123456", LOCK_ID, AES_KEY, BLE_KEY, DYNAMIC_KEY, "s", "p", "h", 1, result);
        lock.advertise();

        assertTrue(result.await());
        assertEquals("alreadyBound", result.outcome);
        assertEquals(otherOwner, result.values.get(0));
        assertEquals(MAC, result.values.get(1));
        assertEquals(otherOwner, lock.getOwner());
    }

    @Test
    public void bindDevice_replyOfWrongTypeFailsTheBind() throws Exception {
        StandInLock lock = new StandInLock(context, ADDRESS, WIFI_MAC, AES_KEY);
        // The lock answers command 0x0207 with a reply of another type. The bind must then fail
        // with code 1 and message 绑定失败, and no owner is written.
        lock.answerWithWrongType(0x0207);
        sdk.init(context);
        BindResult result = new BindResult();

        sdk.bindDevice("123456", LOCK_ID, AES_KEY, BLE_KEY, DYNAMIC_KEY, "s", "p", "h", 1, result);
        lock.advertise();

        assertTrue(result.await());
        assertEquals(1, result.code);
        assertEquals("绑定失败", result.message);
        assertNull(lock.getOwner());
    }

    /** Records the first outcome of an ICallback. */
    private static class Result implements ICallback {
        /**
         * Starts at 1. The first onSuccess or onFailed counts it down, and the getCount check in
         * each callback ignores every later outcome.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * These fields are written on the SDK's callback thread and read by the test thread after
         * await.
         */
        volatile String outcome;
        volatile int code;
        volatile String message;

        boolean await() throws InterruptedException {
            // Returns false when no outcome came within 10 seconds. The tests assert on it, so a
            // silent SDK fails the test instead of hanging it.
            return done.await(10, TimeUnit.SECONDS);
        }

        @Override
        public void onSuccess(Object object) {
            // A later outcome, for example one caused by a resent command, is dropped once the
            // latch has reached zero.
            if (done.getCount() > 0) {
                outcome = "success";
                done.countDown();
            }
        }

        @Override
        public void onFailed(int code, String message) {
            if (done.getCount() > 0) {
                outcome = "failed";
                this.code = code;
                this.message = message;
                done.countDown();
            }
        }
    }

    /** Records progress and the first outcome of a bind. */
    private static class BindResult implements IAddLockCallback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * A plain list. onProcess is synchronized so that reports arriving on different threads
         * add to it one at a time.
         */
        final List<Integer> progress = new ArrayList<>();
        volatile String outcome;
        volatile int code;
        volatile String message;
        volatile List<String> values;
        volatile List<LockUser> users;

        boolean await() throws InterruptedException {
            return done.await(10, TimeUnit.SECONDS);
        }

        @Override
        public synchronized void onProcess(int current, int total) {
            progress.add(current);
        }

        @Override
        public void onSuccess(String mac, String wifiMac, String imei, List<LockUser> lockUsers, String bleKey,
                              String dynamicKey, String firmwareVersion, String protocolVersion, String dynamicVersion) {
            if (done.getCount() > 0) {
                outcome = "success";
                // Fixed order that the tests index into, from 0 mac to 7 dynamicVersion.
                values = java.util.Arrays.asList(mac, wifiMac, imei, bleKey, dynamicKey, firmwareVersion,
                        protocolVersion, dynamicVersion);
                // Copies the users at callback time, so later changes to the SDK's own list do not
                // reach the test.
                users = new ArrayList<>(lockUsers);
                done.countDown();
            }
        }

        @Override
        public void onFailed(int code, String message) {
            if (done.getCount() > 0) {
                outcome = "failed";
                this.code = code;
                this.message = message;
                done.countDown();
            }
        }

        @Override
        public void onLockAlreadyBind(String name, String mac) {
            if (done.getCount() > 0) {
                outcome = "alreadyBound";
                // For an already-bound lock, values holds only the owner name at 0 and the MAC at
                // 1.
                values = java.util.Arrays.asList(name, mac);
                done.countDown();
            }
        }
    }
}
