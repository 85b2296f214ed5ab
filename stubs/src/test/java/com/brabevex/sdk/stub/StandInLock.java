// Stand-in for the BLE door lock that the lock SDK (com.brabevex.sdk) talks to, behind Robolectric's Bluetooth shadows.
package com.brabevex.sdk.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.protocol.Frame;
import com.brabevex.sdk.util.ByteUtil;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A lock that advertises like the real one (manufacturer id 0x0802, service 0000ffe0 with the
 * write/notify characteristic 0000ffe1), decrypts and checks every frame the SDK writes and
 * answers each step of bind, open and network setup from what it was sent and what it holds.
 * Protocol version "2.0" (frames with check bytes, 22-byte user records).
 */
public class StandInLock {

    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String VERSION = "2.0";
    private static final int USERS_PER_PAGE = 2;

    /** Values the lock reports at login. */
    public static final String SERIAL = "SN0000000001";
    public static final String FIRMWARE_NAME = "STANDIN-LOCK";
    public static final String FIRMWARE_VERSION = "2.1";
    /** Reply text to a dynamic key (the dynamic-password version). */
    public static final String DYNAMIC_VERSION = "1.3";

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final String wifiMac;
    private byte[] key;
    private boolean bindMode = true;
    private String owner;
    private String pendingOwner;
    private boolean loggedIn;
    private int wrongReplyFor = -1;
    private final List<int[]> users = new ArrayList<>();
    private final List<byte[]> passwords = new ArrayList<>();
    private byte[] buffer;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final BluetoothGattCharacteristic notifier =
            new BluetoothGattCharacteristic(CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    // What the lock was told
    public volatile String bleKeyHex;
    public volatile String dynamicKey;
    public volatile String ssid;
    public volatile String wifiPassword;
    public volatile String serverHost;
    public volatile String serverIp;
    public volatile int serverPort;
    public volatile int openCount;
    public volatile int badFrames;

    /**
     * A new, unbound lock in bind mode.
     *
     * @param address Bluetooth address, e.g. "AA:BB:CC:DD:EE:01"
     * @param aesKeyHex the lock's AES key until login hands out a session key
     */
    public StandInLock(Context context, String address, String wifiMac, String aesKeyHex) {
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        this.device = adapter.getRemoteDevice(address);
        this.wifiMac = wifiMac;
        this.key = ByteUtil.hexStringToBytes(aesKeyHex);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setGattConnectionInterceptor(this::attach);
    }

    /** The lock is bound to lockId; in bind mode it still answers a bind with "already bound". */
    public StandInLock bound(String lockId, boolean inBindMode) {
        owner = lockId;
        bindMode = inBindMode;
        return this;
    }

    /** Users left from earlier use: user 1 is the manager, all are password users. */
    public synchronized StandInLock withUsers(String... userPasswords) {
        for (String password : userPasswords) {
            int id = users.size() + 1;
            users.add(new int[]{id, 1, id == 1 ? 1 : 2});
            passwords.add(password.getBytes());
        }
        return this;
    }

    /** Answers the command category/command (e.g. 0x0207) with a reply of another type (04/10). */
    public void answerWithWrongType(int code) {
        wrongReplyFor = code;
    }

    public synchronized String getOwner() {
        return owner;
    }

    /** Users the lock holds: {id, type, role}. */
    public synchronized List<int[]> getUsers() {
        return new ArrayList<>(users);
    }

    public synchronized String getPassword(int userId) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i)[0] == userId) {
                return new String(passwords.get(i)).trim();
            }
        }
        return null;
    }

    /**
     * Delivers one advertisement to every running LE scan; a scan that picks the lock connects, and
     * the link then comes up.
     */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -55, scanRecord());
        }
        if (gatt != null && app != null) {
            gatt.connect();
        }
    }

    private byte[] scanRecord() {
        byte[] data = new byte[18];
        byte[] mac = device.getAddress().replace(":", "").getBytes();
        System.arraycopy(mac, 0, data, 0, 12);
        data[12] = 0;
        data[13] = 1;
        data[14] = (byte) (bindMode ? 2 : owner != null ? 1 : 0);
        System.arraycopy(VERSION.getBytes(), 0, data, 15, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01); // flags
        out.write(0x06);
        out.write(data.length + 3);
        out.write(0xFF); // manufacturer specific data, id 0x0802
        out.write(0x02);
        out.write(0x08);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private void attach(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        app = shadowGatt.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(characteristic);
        shadowGatt.setGattCallback(new Link());
    }

    /** Sits between the SDK's GATT callback and the shadow: sees each written chunk, answers by notify. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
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
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] reply = receive(characteristic.getValue().clone());
            app.onCharacteristicWrite(g, characteristic, status);
            if (reply != null) {
                // One notification at a time, as from the single Bluetooth callback thread
                synchronized (notifier) {
                    for (int i = 0; i < reply.length; i += 20) {
                        notifier.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
                        app.onCharacteristicChanged(g, notifier);
                    }
                }
            }
        }
    }

    /** Collects one chunk; when a frame is complete, returns the encoded reply (or null). */
    private synchronized byte[] receive(byte[] chunk) {
        if (buffer == null) {
            if (chunk.length < 4 || (chunk[0] != (byte) 0xFC && chunk[0] != (byte) 0xFD)) {
                return null;
            }
            buffer = chunk;
        } else {
            byte[] joined = Arrays.copyOf(buffer, buffer.length + chunk.length);
            System.arraycopy(chunk, 0, joined, buffer.length, chunk.length);
            buffer = joined;
        }
        int length = ByteUtil.getInt2(buffer, 2);
        if (buffer.length < length) {
            return null;
        }
        byte[] frameBytes = buffer;
        buffer = null;
        Frame frame = frameBytes.length == length ? Frame.decode(frameBytes, key) : null;
        if (frame == null || frame.getPayload().getData() == null && frame.getPayload().getLength() > 9) {
            badFrames++;
            return null;
        }
        byte[] sessionKey = null;
        LockMessage reply;
        LockMessage request = frame.getPayload();
        int code = ((request.getCategory() & 0xFF) << 8) | (request.getCommand() & 0xFF);
        byte[] data = request.getData() == null ? new byte[0] : request.getData();
        if (code == wrongReplyFor) {
            reply = message(0x0410, 0, new byte[]{0});
        } else if (code == 0x0207) {
            reply = setAdminName(ascii(data, 0, 32));
        } else if (code == 0x0208) {
            String lockId = ascii(data, 0, 32);
            if (!lockId.equals(owner != null ? owner : pendingOwner)) {
                reply = message(code, 0, new byte[]{17});
            } else {
                sessionKey = new byte[16];
                new SecureRandom().nextBytes(sessionKey);
                reply = message(code, 0, login(sessionKey));
                loggedIn = true;
            }
        } else if (!loggedIn) {
            reply = message(code, 0, new byte[]{20});
        } else {
            reply = session(code, frame.getType() & 0xFF, data);
        }
        if (reply == null) {
            return null;
        }
        byte[] encoded = new Frame(reply, VERSION).encode(key);
        if (sessionKey != null) {
            key = sessionKey;
        }
        return encoded;
    }

    private LockMessage setAdminName(String lockId) {
        if (owner != null) {
            byte[] data = new byte[33];
            data[0] = 1;
            System.arraycopy(owner.getBytes(), 0, data, 1, 32);
            return message(0x0207, 0, data);
        }
        pendingOwner = lockId;
        byte[] data = new byte[13];
        data[0] = (byte) 0xF1;
        System.arraycopy(wifiMac.getBytes(), 0, data, 1, 12);
        return message(0x0207, 0, data);
    }

    private byte[] login(byte[] sessionKey) {
        byte[] data = new byte[57];
        System.arraycopy(sessionKey, 0, data, 1, 16);
        System.arraycopy(SERIAL.getBytes(), 0, data, 17, 12);
        System.arraycopy(FIRMWARE_VERSION.getBytes(), 0, data, 29, 3);
        Arrays.fill(data, 32, 55, (byte) ' ');
        System.arraycopy("00000001".getBytes(), 0, data, 32, 8);
        System.arraycopy(FIRMWARE_NAME.getBytes(), 0, data, 40, FIRMWARE_NAME.length());
        data[55] = 1;
        return data;
    }

    /** Steps after login. */
    private LockMessage session(int code, int flags, byte[] data) {
        switch (code) {
            case 0x0413: // dynamic key
                dynamicKey = new String(data, 0, 16);
                return message(code, 0, ("\0" + DYNAMIC_VERSION).getBytes());
            case 0x020D: // BLE key
                bleKeyHex = ByteUtil.bytesToHex(data);
                return message(code, 0, new byte[]{0});
            case 0x0401: { // user list, one page per request; the frame type names the next page
                int from = flags * USERS_PER_PAGE;
                int to = Math.min(users.size(), from + USERS_PER_PAGE);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0);
                for (int i = from; i < to; i++) {
                    out.write(userRecord(i), 0, 22);
                }
                return message(code, to < users.size() ? flags + 1 : 0, out.toByteArray());
            }
            case 0x0403: { // add a user: role, name length, name, start, end
                int id = users.size() + 1;
                users.add(new int[]{id, 1, data[0]});
                passwords.add(Arrays.copyOfRange(data, 2, 2 + (data[1] & 0xFF)));
                return message(code, 0, new byte[]{0, (byte) id, (byte) (id >> 8)});
            }
            case 0x040C: { // set a user's password: id, 8 password bytes (0xFF padded)
                int id = ByteUtil.getInt2(data, 0);
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i)[0] == id) {
                        byte[] pwd = Arrays.copyOfRange(data, 2, 10);
                        int n = 0;
                        while (n < pwd.length && pwd[n] != (byte) 0xFF) n++;
                        passwords.set(i, Arrays.copyOf(pwd, n));
                        return message(code, 0, new byte[]{0});
                    }
                }
                return message(code, 0, new byte[]{10});
            }
            case 0x0209: // WiFi and server: ssid(32) password(24) host flag(1) host(32) port(2) ip(4)
                ssid = ascii(data, 0, 32);
                wifiPassword = ascii(data, 32, 24);
                serverHost = ascii(data, 57, 32);
                serverPort = ByteUtil.getInt2(data, 89);
                serverIp = (data[91] & 0xFF) + "." + (data[92] & 0xFF) + "." + (data[93] & 0xFF) + "." + (data[94] & 0xFF);
                finishBind();
                return message(code, 0, new byte[]{0});
            case 0x020A: // end of bind without network setup
                finishBind();
                return message(code, 0, new byte[]{0});
            case 0x0410: // open
                openCount++;
                return message(code, 0, new byte[]{0});
            default:
                return null;
        }
    }

    private void finishBind() {
        if (owner == null && pendingOwner != null) {
            owner = pendingOwner;
            bindMode = false;
        }
    }

    private byte[] userRecord(int index) {
        int[] user = users.get(index);
        byte[] record = new byte[22];
        record[0] = (byte) user[0];
        record[1] = (byte) (user[0] >> 8);
        record[2] = 1;
        record[3] = (byte) user[1];
        record[4] = (byte) user[2];
        Arrays.fill(record, 9, 13, (byte) 0xFF);
        byte[] pwd = passwords.get(index);
        Arrays.fill(record, 14, 22, (byte) 0xFF);
        System.arraycopy(pwd, 0, record, 14, Math.min(8, pwd.length));
        return record;
    }

    private static LockMessage message(int code, int flags, byte[] data) {
        LockMessage message = new LockMessage();
        message.setCategory((byte) (code >> 8));
        message.setCommand((byte) code);
        message.setFlags((byte) flags);
        message.setPayload(data);
        return message;
    }

    private static String ascii(byte[] data, int from, int length) {
        int end = from;
        while (end < from + length && end < data.length && data[end] != 0) end++;
        return new String(data, from, end - from);
    }
}
