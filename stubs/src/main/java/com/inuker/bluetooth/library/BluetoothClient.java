// Stand-in for BluetoothKit (com.inuker.bluetooth.library): BLE scan, connect, notify and write over
// android.bluetooth (BluetoothAdapter, BluetoothLeScanner, BluetoothGatt).
package com.inuker.bluetooth.library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 每个地址一条 GATT 连接；同一连接上的 notify/write 请求排队，一个完成后再发下一个。回调都在主线程。
 */
@SuppressLint("MissingPermission")
public class BluetoothClient {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int REQUEST_TIMEOUT = 10000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnections = new HashMap<>();
    private ScanCallback mScanCallback;
    private SearchResponse mSearchResponse;
    private Runnable mScanStep;

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBleSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && adapter() != null;
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("deprecation")
    public boolean openBluetooth() {
        BluetoothAdapter adapter = adapter();
        try {
            return adapter != null && adapter.enable();
        } catch (SecurityException e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public boolean closeBluetooth() {
        BluetoothAdapter adapter = adapter();
        try {
            return adapter != null && adapter.disable();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    // ------------------------------------------------------------------ search

    /** 扫描 duration 毫秒，重复 times 次；结束回调 onSearchStopped，stopSearch 回调 onSearchCanceled */
    public void search(SearchRequest request, final SearchResponse response) {
        stopScan();
        BluetoothAdapter adapter = adapter();
        final BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            response.onSearchStarted();
            response.onSearchStopped();
            return;
        }
        mSearchResponse = response;
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                final SearchResult found = new SearchResult(result.getDevice(), result.getRssi(), record);
                mHandler.post(() -> {
                    if (mSearchResponse == response) {
                        response.onDeviceFounded(found);
                    }
                });
            }
        };
        final int[] left = {request.getTimes()};
        final int duration = request.getDuration();
        response.onSearchStarted();
        try {
            scanner.startScan(mScanCallback);
        } catch (SecurityException e) {
            mSearchResponse = null;
            response.onSearchStopped();
            return;
        }
        mScanStep = new Runnable() {
            @Override
            public void run() {
                if (--left[0] > 0) {
                    mHandler.postDelayed(this, duration);
                    return;
                }
                stopScan();
                response.onSearchStopped();
            }
        };
        mHandler.postDelayed(mScanStep, duration);
    }

    public void stopSearch() {
        SearchResponse response = mSearchResponse;
        if (stopScan() && response != null) {
            response.onSearchCanceled();
        }
    }

    private boolean stopScan() {
        if (mScanStep != null) {
            mHandler.removeCallbacks(mScanStep);
            mScanStep = null;
        }
        ScanCallback callback = mScanCallback;
        mScanCallback = null;
        mSearchResponse = null;
        if (callback == null) {
            return false;
        }
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            try {
                scanner.stopScan(callback);
            } catch (SecurityException | IllegalStateException ignored) {
                // 蓝牙已关闭
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ connect

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            response.onResponse(Code.BLE_NOT_SUPPORTED, null);
            return;
        }
        if (!adapter.isEnabled()) {
            response.onResponse(Code.BLUETOOTH_DISABLED, null);
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            response.onResponse(Code.ILLEGAL_ARGUMENT, null);
            return;
        }
        Connection connection = mConnections.get(mac);
        if (connection != null && connection.mReady) {
            response.onResponse(Code.REQUEST_SUCCESS, connection.mProfile);
            return;
        }
        if (connection != null) {
            connection.close();
        }
        connection = new Connection(adapter.getRemoteDevice(mac), options != null ? options : new BleConnectOptions.Builder().build(), response);
        mConnections.put(mac, connection);
        connection.connect();
    }

    public void disconnect(String mac) {
        Connection connection = mConnections.remove(mac);
        if (connection != null) {
            connection.close();
        }
    }

    /** 清掉该连接上还没发出的请求 */
    public void clearRequest(String mac, int type) {
        // The type argument is ignored, so every queued request on the connection is cancelled,
        // while in BluetoothKit the type chooses which kind of request to clear.
        Connection connection = mConnections.get(mac);
        if (connection != null) {
            connection.clearQueue();
        }
    }

    /** 刷新系统缓存的 GATT 服务（BluetoothGatt 的隐藏方法 refresh） */
    public void refreshCache(String mac) {
        Connection connection = mConnections.get(mac);
        if (connection != null && connection.mGatt != null) {
            try {
                Method refresh = BluetoothGatt.class.getMethod("refresh");
                refresh.invoke(connection.mGatt);
            } catch (Exception ignored) {
                // 没有该隐藏方法
            }
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Connection connection = mConnections.get(mac);
        if (connection == null || !connection.mReady) {
            response.onResponse(Code.REQUEST_FAILED);
            return;
        }
        connection.enqueue(new Request() {
            @Override
            boolean start(BluetoothGatt gatt) {
                BluetoothGattCharacteristic c = connection.characteristic(service, character);
                if (c == null || !gatt.setCharacteristicNotification(c, true)) {
                    return false;
                }
                connection.mNotifies.put(key(service, character), response);
                BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    mHandler.post(() -> connection.finish(this, Code.REQUEST_SUCCESS));
                    return true;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }

            @Override
            void done(int code) {
                if (code != Code.REQUEST_SUCCESS) {
                    connection.mNotifies.remove(key(service, character));
                }
                response.onResponse(code);
            }
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Connection connection = mConnections.get(mac);
        if (connection == null || !connection.mReady) {
            response.onResponse(Code.REQUEST_FAILED);
            return;
        }
        if (value == null || value.length == 0) {
            response.onResponse(Code.ILLEGAL_ARGUMENT);
            return;
        }
        connection.enqueue(new Request() {
            @Override
            boolean start(BluetoothGatt gatt) {
                BluetoothGattCharacteristic c = connection.characteristic(service, character);
                if (c == null) {
                    return false;
                }
                c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                c.setValue(value);
                return gatt.writeCharacteristic(c);
            }

            @Override
            void done(int code) {
                response.onResponse(code);
            }
        });
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    // ------------------------------------------------------------------ one connection

    private abstract static class Request {
        /** 发出 GATT 操作；返回 false 表示没发出去 */
        abstract boolean start(BluetoothGatt gatt);

        abstract void done(int code);
    }

    private final class Connection extends BluetoothGattCallback {
        final BluetoothDevice mDevice;
        final BleConnectOptions mOptions;
        BleConnectResponse mConnectResponse;
        BluetoothGatt mGatt;
        boolean mReady;
        BleGattProfile mProfile;
        int mConnectTries;
        int mDiscoverTries;
        final Map<String, BleNotifyResponse> mNotifies = new HashMap<>();
        final ArrayDeque<Request> mQueue = new ArrayDeque<>();
        Request mCurrent;
        final Runnable mConnectTimeout = () -> onConnectFailed(Code.REQUEST_TIMEDOUT);
        final Runnable mDiscoverTimeout = this::retryDiscover;
        final Runnable mRequestTimeout = () -> {
            if (mCurrent != null) {
                finish(mCurrent, Code.REQUEST_TIMEDOUT);
            }
        };

        Connection(BluetoothDevice device, BleConnectOptions options, BleConnectResponse response) {
            mDevice = device;
            mOptions = options;
            mConnectResponse = response;
        }

        void connect() {
            mConnectTries++;
            try {
                mGatt = mDevice.connectGatt(mContext, false, this);
            } catch (SecurityException e) {
                mGatt = null;
            }
            if (mGatt == null) {
                onConnectFailed(Code.REQUEST_FAILED);
                return;
            }
            mHandler.postDelayed(mConnectTimeout, mOptions.getConnectTimeout());
        }

        void onConnectFailed(int code) {
            mHandler.removeCallbacks(mConnectTimeout);
            mHandler.removeCallbacks(mDiscoverTimeout);
            closeGatt();
            if (mConnectTries <= mOptions.getConnectRetry()) {
                connect();
                return;
            }
            mConnections.remove(mDevice.getAddress());
            respondConnect(code);
        }

        void retryDiscover() {
            if (mDiscoverTries <= mOptions.getServiceDiscoverRetry() && mGatt != null) {
                discover();
            } else {
                onConnectFailed(Code.REQUEST_TIMEDOUT);
            }
        }

        void discover() {
            mDiscoverTries++;
            if (!mGatt.discoverServices()) {
                onConnectFailed(Code.REQUEST_FAILED);
                return;
            }
            mHandler.postDelayed(mDiscoverTimeout, mOptions.getServiceDiscoverTimeout());
        }

        void respondConnect(int code) {
            BleConnectResponse response = mConnectResponse;
            mConnectResponse = null;
            if (response != null) {
                response.onResponse(code, code == Code.REQUEST_SUCCESS ? mProfile : null);
            }
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            android.bluetooth.BluetoothGattService s = mGatt == null ? null : mGatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        void enqueue(Request request) {
            mQueue.add(request);
            next();
        }

        void next() {
            if (mCurrent != null || mQueue.isEmpty() || mGatt == null) {
                return;
            }
            mCurrent = mQueue.poll();
            boolean started;
            try {
                started = mCurrent.start(mGatt);
            } catch (SecurityException e) {
                started = false;
            }
            if (!started) {
                finish(mCurrent, Code.REQUEST_FAILED);
            } else {
                mHandler.postDelayed(mRequestTimeout, REQUEST_TIMEOUT);
            }
        }

        void finish(Request request, int code) {
            if (request != mCurrent) {
                return;
            }
            mHandler.removeCallbacks(mRequestTimeout);
            mCurrent = null;
            request.done(code);
            next();
        }

        void clearQueue() {
            for (Request request : mQueue) {
                request.done(Code.REQUEST_CANCELED);
            }
            mQueue.clear();
        }

        void closeGatt() {
            mReady = false;
            if (mGatt != null) {
                try {
                    mGatt.disconnect();
                    mGatt.close();
                } catch (SecurityException ignored) {
                    // 没有权限时系统会自己断开
                }
                mGatt = null;
            }
        }

        void close() {
            mHandler.removeCallbacks(mConnectTimeout);
            mHandler.removeCallbacks(mDiscoverTimeout);
            mHandler.removeCallbacks(mRequestTimeout);
            clearQueue();
            if (mCurrent != null) {
                Request current = mCurrent;
                mCurrent = null;
                current.done(Code.REQUEST_CANCELED);
            }
            mNotifies.clear();
            closeGatt();
        }

        // GATT 回调在 binder 线程，转到主线程处理

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    mHandler.removeCallbacks(mConnectTimeout);
                    discover();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (mConnectResponse != null) {
                        onConnectFailed(Code.REQUEST_FAILED);
                    } else {
                        mConnections.remove(mDevice.getAddress());
                        close();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                mHandler.removeCallbacks(mDiscoverTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mProfile = new BleGattProfile(gatt.getServices());
                    mReady = true;
                    respondConnect(Code.REQUEST_SUCCESS);
                    next();
                } else {
                    retryDiscover();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                if (mCurrent != null) {
                    finish(mCurrent, status == BluetoothGatt.GATT_SUCCESS ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                if (mCurrent != null) {
                    finish(mCurrent, status == BluetoothGatt.GATT_SUCCESS ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final UUID service = characteristic.getService().getUuid();
            final UUID character = characteristic.getUuid();
            final byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            mHandler.post(() -> {
                BleNotifyResponse response = mNotifies.get(key(service, character));
                if (response != null) {
                    response.onNotify(service, character, value);
                }
            });
        }
    }
}
