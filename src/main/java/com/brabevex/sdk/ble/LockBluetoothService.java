/*
 * Finds locks by a BLE scan, connects to one over GATT and exchanges encoded frames with it,
 * keeping at most one request pending at a time. A scan starts from connect, scanForMac or
 * startScanWithTimeout. The scan callback either reports each advertising lock to a ScanListener
 * or picks one, stops scanning and opens a GATT connection with timed retries. Service discovery
 * sets up one characteristic for notify and write, then starts a background loop that resends the
 * pending message until a matching response clears it. Outgoing frames are encoded with the
 * current key and split into chunks, and each write-complete callback writes the next chunk.
 * Incoming notifications are joined until a full frame is present, then decoded and sent to the
 * listener by category and command, using state shared by the main-thread handler, GATT callbacks
 * and pool threads.
 */
package com.brabevex.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.bean.ScanDeviceData;
import com.brabevex.sdk.protocol.Frame;
import com.brabevex.sdk.protocol.ProtocolDefaults;
import com.brabevex.sdk.protocol.ScanManufactureData;
import com.brabevex.sdk.command.AddUserCommand2;
import com.brabevex.sdk.command.CodeFiveResponse;
import com.brabevex.sdk.command.BatchTimedUserCommand;
import com.brabevex.sdk.command.ByteValueResponse;
import com.brabevex.sdk.command.BatchUserCommand;
import com.brabevex.sdk.command.BatchUserFlagCommand;
import com.brabevex.sdk.command.ByteResultResponse;
import com.brabevex.sdk.command.ByteStatusResponse;
import com.brabevex.sdk.command.ExitCommand;
import com.brabevex.sdk.command.StatusResponse2;
import com.brabevex.sdk.protocol.command.ExtendedTimeoutMessage;
import com.brabevex.sdk.command.ClearRecordsCommand;
import com.brabevex.sdk.command.LockStateResponse;
import com.brabevex.sdk.command.GetLogCommand;
import com.brabevex.sdk.command.RejectResponse;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.SetDateCommand;
import com.brabevex.sdk.command.SyncCommand;
import com.brabevex.sdk.command.SetParamsCommand;
import com.brabevex.sdk.command.ClearCommand;
import com.brabevex.sdk.command.BleKeyCommand;
import com.brabevex.sdk.command.SetEnabledCommand2;
import com.brabevex.sdk.command.SetServerCommand;
import com.brabevex.sdk.command.SetKeyCommand;
import com.brabevex.sdk.command.DeleteCommand;
import com.brabevex.sdk.command.RemoveCommand;
import com.brabevex.sdk.protocol.command.Message02F3;
import com.brabevex.sdk.protocol.command.Message02F5;
import com.brabevex.sdk.command.ConfigCommand;
import com.brabevex.sdk.command.ConfigCommand2;
import com.brabevex.sdk.command.AddUserCommand3;
import com.brabevex.sdk.command.AddTimedUserCommand;
import com.brabevex.sdk.command.SetByteFlagCommand;
import com.brabevex.sdk.command.SetStatusCommand;
import com.brabevex.sdk.command.SetCountAndModeCommand;
import com.brabevex.sdk.command.AddUserCommand;
import com.brabevex.sdk.protocol.command.Message040D;
import com.brabevex.sdk.command.StartCommand;
import com.brabevex.sdk.command.ListCommand;
import com.brabevex.sdk.command.ConfigValueCommand;
import com.brabevex.sdk.command.SetAesKeyCommand;
import com.brabevex.sdk.command.SetMacAddressCommand;
import com.brabevex.sdk.command.SetConfigCommand;
import com.brabevex.sdk.command.SetUserCommand;
import com.brabevex.sdk.protocol.command.Message04FF;
import com.brabevex.sdk.command.SetEnabledCommand;
import com.brabevex.sdk.command.SetMacCommand;
import com.brabevex.sdk.command.QueryCommand;
import com.brabevex.sdk.command.ResultFlagResponse;
import com.brabevex.sdk.command.QueryCommand2;
import com.brabevex.sdk.command.OpResponse;
import com.brabevex.sdk.command.ReadInfoCommand;
import com.brabevex.sdk.command.RawResponse;
import com.brabevex.sdk.command.ResetCommand;
import com.brabevex.sdk.command.ParamsResponse;
import com.brabevex.sdk.command.SimpleResponse;
import com.brabevex.sdk.command.CancelResponse;
import com.brabevex.sdk.command.AckStatusResponse;
import com.brabevex.sdk.command.AckResponse2;
import com.brabevex.sdk.command.SuccessResponse2;
import com.brabevex.sdk.command.DoubleStatusResponse;
import com.brabevex.sdk.command.LockUsersResponse;
import com.brabevex.sdk.command.QueryResponse;
import com.brabevex.sdk.command.AckResponse;
import com.brabevex.sdk.command.SimpleResponse2;
import com.brabevex.sdk.command.StatusResponse;
import com.brabevex.sdk.command.StatusFlagsResponse;
import com.brabevex.sdk.command.AuthResponse;
import com.brabevex.sdk.command.RecordsResponse;
import com.brabevex.sdk.command.TextResponse;
import com.brabevex.sdk.command.ValidFlagResponse;
import com.brabevex.sdk.command.SuccessResponse;
import com.brabevex.sdk.command.ResultResponse;
import com.brabevex.sdk.command.ResponseWithValue;
import com.brabevex.sdk.command.FactoryTestResponse;
import com.brabevex.sdk.command.FlagResponse;
import com.brabevex.sdk.command.ScheduleCommand;
import com.brabevex.sdk.command.StatusResponse3;
import com.brabevex.sdk.command.SendDataCommand;
import com.brabevex.sdk.command.SendPayloadCommand;
import com.brabevex.sdk.command.EventResponse;
import com.brabevex.sdk.command.SetAdminNameCommand;
import com.brabevex.sdk.command.LockInfoResponse;
import com.brabevex.sdk.command.SetDeviceIdCommand;
import com.brabevex.sdk.command.SimpleResultResponse;
import com.brabevex.sdk.command.SetModeCommand;
import com.brabevex.sdk.command.StringResponse;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.SetTimeWindowCommand;
import com.brabevex.sdk.command.UserQueryResponse;
import com.brabevex.sdk.command.SetTimeZoneCommand;
import com.brabevex.sdk.command.KeyResponse;
import com.brabevex.sdk.command.TimedKeyCommand;
import com.brabevex.sdk.command.ModeResponse;
import com.brabevex.sdk.command.WriteBlockCommand;
import com.brabevex.sdk.command.PairResponse;
import com.brabevex.sdk.command.WriteChunkCommand;
import com.brabevex.sdk.command.CodeResponse;
import com.brabevex.sdk.util.AppUtil;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.ThreadManager;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * BLE service for communicating with locks.
 * Handles scanning, connection, and message exchange.
 */
public class LockBluetoothService {

    private static final String TAG = "LockBluetoothService";

    // Configuration constants
    private final int scanTimeoutSeconds = 60;
    /**
     * Length of one GATT connect attempt in seconds; connectGatt posts connectTimeoutRunnable with
     * this delay for each attempt.
     */
    private final int connectTimeoutSeconds = 10;
    /**
     * Retries allowed after the first connect attempt, so a device gets at most four attempts in
     * total; the timeout path and the error-status path in onConnectionStateChange count against
     * the same connectRetryCount.
     */
    private final int maxConnectRetries = 3;
    /**
     * Value of connectState while a GATT connect is in flight; connectState is 2 once connected
     * and 0 when idle or after disconnect.
     */
    private final int connectingState = 1;
    /**
     * Number of resends the background loop makes for one pending message before it gives up and
     * takes the failure branch.
     */
    private final int sendRetryLimit = 10;
    private final int packetRetryLimit = 10;
    /**
     * Idle time in seconds, measured from lastSendTime with no pending message, after which the
     * background loop logs whether the app is in the foreground.
     */
    private final int heartbeatIntervalSeconds = 30;

    // Encryption key, starts with the default key
    private byte[] encryptionKey = ProtocolDefaults.DEFAULT_KEY;

    // Internal state
    private int connectRetryCount = 0;
    /**
     * Resends made so far for currentMessage; sendMessage and clearPendingMessage reset it to 0,
     * and only the background loop raises it.
     */
    private int sendTimes = 0;
    /**
     * Wall-clock milliseconds of the last sendCurrentMessage call or of the last connection, from
     * which the loop measures how long the pending message has gone without a reply.
     */
    private long lastSendTime;
    /**
     * Zero means frames go out in 20-byte chunks and no MTU is requested. A value from setMtu is
     * requested as the MTU after discovery and is used as the chunk size until onMtuChanged
     * replaces it with the reported MTU minus 32.
     */
    private int mtuSize;
    /**
     * Category from the advertisement of the device picked for connection, set in the scan
     * callback just before connecting.
     */
    private int lockCategory;
    /**
     * Created with the Looper of the thread that builds this object, so the scan and connect
     * timeouts run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * When true, the resend loop leaves at its next check; it is set by disconnect and by a
     * disconnect callback, and cleared when a connection comes up.
     */
    private boolean disconnecting;

    // BLE connection state
    private int scanState = 0;
    private boolean connected = false;
    /**
     * 0 idle, connectingState (1) while a connect attempt is pending, 2 once connected; the
     * timeout and error paths read it to decide whether to retry.
     */
    private int connectState = 0;

    /**
     * When true, the scan callback ignores any device whose address, with colons removed and
     * upper-cased, differs from targetMac, so targetMac must be in that form, such as
     * "AABBCCDDEEFF" for a device shown as "aa:bb:cc:dd:ee:ff".
     */
    private boolean scanByMac = false;
    String targetMac;
    /**
     * When true, each matching advertisement goes to scanListener and nothing is connected; set
     * only by startScanWithTimeout.
     */
    private boolean listScanMode = false;

    // Temporary holder for connected device address
    String connectedAddress;

    // Firmware version of connected device
    String firmwareVersion;

    // BLE objects
    private BluetoothDevice bluetoothDevice;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt gatt;
    /**
     * Both this field and writeCharacteristic are taken from the same characteristic during
     * service discovery; both are nulled whenever the link is dropped, which stops further chunk
     * writes.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    // Application context
    private Context context;

    // Current pending message
    private LockMessage currentMessage;

    // Outgoing packet queue
    private Queue<byte[]> pendingPackets;

    // Incoming packet buffer
    private byte[] receiveBuffer;
    /**
     * Total frame length read from bytes 2 and 3 of the first fragment; isPacketComplete compares
     * the joined buffer against it.
     */
    private int expectedLength;

    // Event listeners
    private BleEventListener eventListener;
    private ScanListener scanListener;

    // Background monitoring task
    private Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a pool thread from service discovery until disconnecting turns true,
            // checking about once a second whether the pending message has waited long enough to
            // resend. Most messages wait at least 1 s, AddUserCommand2 at least 60 s, QueryCommand
            // at least 2 s and the types listed below at least 10 s; each resend calls
            // sendCurrentMessage, which restamps lastSendTime, so the wait starts again after
            // every resend.
            while (!disconnecting) {
                long nowTime = Calendar.getInstance().getTimeInMillis();
                LogUtil.d(TAG, "now-lastSendMessageTime is "
                        + (nowTime - lastSendTime));
                // Reached only while a message is pending; the type checks below can push the wait
                // above this 1-second floor, and each of them sleeps and skips to the next pass
                // while its longer wait has not yet passed.
                if (nowTime - lastSendTime > 1 * 1000 && currentMessage != null) {
                    LogUtil.d(TAG, "resend Message check success , sendMessage is "
                            + (currentMessage == null ? "null" : currentMessage));
                    // AddUserCommand2 is resent only after 60 s without a reply, so with ten
                    // resends it stays pending for about eleven minutes before the failure branch
                    // runs.
                    if (currentMessage instanceof AddUserCommand2) {
                        if (!(nowTime - lastSendTime > 60 * 1000 && currentMessage != null)) {
                            LogUtil.d(TAG, "resend Message long check fail , sendMessage is "
                                    + (currentMessage == null ? "null" : currentMessage));
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            LogUtil.d(TAG, "resend Message long check success , sendMessage is "
                                    + (currentMessage == null ? "null" : currentMessage));
                        }
                    }
                    // QueryCommand is resent after 2 s without a reply.
                    if (currentMessage instanceof QueryCommand) {
                        if (!(nowTime - lastSendTime > 2 * 1000 && currentMessage != null)) {
                            LogUtil.d(TAG, "resend Message long check fail , sendMessage is "
                                    + (currentMessage == null ? "null" : currentMessage));
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            LogUtil.d(TAG, "resend Message long check success , sendMessage is "
                                    + (currentMessage == null ? "null" : currentMessage));
                        }
                    }
                    // Each type in this group is resent only after 10 s of silence, so a message
                    // of one of these types gets ten resends roughly 10 s apart before the failure
                    // branch is reached.
                    if (currentMessage instanceof SetByteFlagCommand
                            || currentMessage instanceof SetDeviceIdCommand
                            || currentMessage instanceof SetTimeWindowCommand
                            || currentMessage instanceof ScheduleCommand
                            || currentMessage instanceof SetModeCommand
                            || currentMessage instanceof ExtendedTimeoutMessage
                            || currentMessage instanceof SetAdminNameCommand
                            || currentMessage instanceof ExitCommand
                            || currentMessage instanceof GetLogCommand
                            || currentMessage instanceof TimedKeyCommand
                            || currentMessage instanceof SendPayloadCommand
                            || currentMessage instanceof WriteBlockCommand
                            || currentMessage instanceof SendDataCommand
                            || currentMessage instanceof WriteChunkCommand
                            || currentMessage instanceof QueryCommand2
                            || currentMessage instanceof BatchUserCommand
                            || currentMessage instanceof BatchUserFlagCommand
                            || currentMessage instanceof BatchTimedUserCommand) {
                        if (!(nowTime - lastSendTime > 10 * 1000 && currentMessage != null)) {
                            LogUtil.d(TAG, "resend Message long check fail , sendMessage is "
                                    + (currentMessage == null ? "null" : currentMessage));
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            LogUtil.d(TAG, "resend Message long check success , sendMessage is "
                                    + (currentMessage == null ? "null" : currentMessage));
                        }
                    }
                    LogUtil.d(TAG, "resend message, sendTimes is " + sendTimes);
                    // With sendRetryLimit at 10, a message gets its first send plus ten resends;
                    // on the next pass that finds it overdue, the failure branch below runs
                    // instead.
                    if (sendTimes < sendRetryLimit) {
                        sendTimes++;
                        sendCurrentMessage();
                    } else if (eventListener != null) {
                        // For a pending ReadInfoCommand nothing is done once resends run out, and
                        // the message stays pending, so this branch is taken again on each later
                        // pass. The same holds for every type when no listener is set.
                        if (currentMessage instanceof ReadInfoCommand) {

                        } else if (currentMessage instanceof QueryCommand) {
                            // QueryCommand is not cleared here, so onError(6) repeats
                            // about every second while it stays pending.
                            eventListener.onError(6);
                        } else {
                            // Reports the failure, drops the pending message and tears the link
                            // down; disconnect sets disconnecting, which ends this loop at its
                            // next check.
                            eventListener.onSendFailed();
                            clearPendingMessage();
                            disconnect();
                        }
                    }
                } else if (currentMessage == null && nowTime - lastSendTime > heartbeatIntervalSeconds * 1000) {
                    if (AppUtil.isAppOnForeground(context)) {
                        LogUtil.d(TAG, "send heart message now...");
                    } else {
                        LogUtil.d(TAG, "app is in background...");
                    }
                }
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Posted when a scan starts and fired after the timeout; it stops the scan and, unless a
     * device was already picked (scanState 2), returns scanState to idle. It always reports
     * onScanStopped, and onScanFinished as well when the scan was a list scan.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            bluetoothAdapter.stopLeScan(leScanCallback);
            // A picked device leaves scanState at 2, so the timeout does not undo the selection
            // that is driving the connection.
            if (scanState != 2) {
                scanState = 0;
            }
            if (eventListener != null) {
                eventListener.onScanStopped();
            }
            if(listScanMode && scanListener != null){
                scanListener.onScanFinished();
            }
        }
    };

    /**
     * Fires connectTimeoutSeconds after each connectGatt. While still connecting with retries left
     * it starts a new attempt. Otherwise it reports onConnectFailed and disconnects, but only when
     * a listener is set.
     */
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: after three timed-out retries connectRetryCount is 3, which is not below
            // maxConnectRetries, so the fourth timeout reports failure instead of retrying.
            if (connectState == connectingState && connectRetryCount < maxConnectRetries) {
                connectRetryCount++;
                connectGatt();
            } else {
                if (eventListener != null) {
                    eventListener.onConnectFailed();
                    disconnect();
                }
            }
        }
    };

    /**
     * Constructor with application context
     * @param context Application context
     */
    public LockBluetoothService(Context context) {
        this.context = context;
        // Takes the adapter from the system BluetoothManager once; every scan call and the
        // teardown in disconnect use this adapter.
        bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Set MTU size for data transfer
     * @param mtu MTU size in bytes
     */
    public void setMtu(int mtu) {
        // The value is both the MTU requested after the next service discovery and the chunk size
        // used until onMtuChanged reports the negotiated size.
        this.mtuSize = mtu;
    }

    /**
     * Get connected lock category
     * @return Lock type/category
     */
    public int getLockCategory() {
        return lockCategory;
    }

    /**
     * Set the encryption key; also resets the MTU size
     * @param key encryption key
     */
    public void setEncryptionKey(byte[] key) {
        this.encryptionKey = key;
        // Setting a key drops the chunk size back to 20 bytes and stops the MTU request on the
        // next discovery, until setMtu or onMtuChanged sets a size again.
        this.mtuSize = 0;
    }

    /**
     * Set the BLE event listener
     * @param listener Event callback
     */
    public void setEventListener(BleEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Start BLE scanning for locks
     */
    public void connect() {
        // Starts a scan rather than a connection; the scan callback connects to the first device
        // whose advertisement shows the Binding state. Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT < 21) return;
        LogUtil.d(TAG, "start connect...");
        // Any current link is dropped first, and nulling the characteristics makes writeNextPacket
        // and writePacket write nothing until a new discovery sets them again.
        if (gatt != null) {
            gatt.disconnect();
            notifyCharacteristic = null;
            writeCharacteristic = null;
        }
        // Only devices advertising this service UUID reach leScanCallback.
        UUID[] serviceIds = new UUID[]{UUID.fromString("000001fa-0000-1000-8000-00805f9b34fb")};
        bluetoothAdapter.startLeScan(serviceIds, leScanCallback);
        // 1 means scanning; the scan callback sets 2 when it picks a device, and the timeout
        // runnable or disconnect returns it to 0.
        this.scanState = 1;
        scanByMac = false;
        listScanMode = false;
        // Removing the earlier timeout first means a repeated call restarts the 60-second window
        // instead of stacking two timeouts.
        handler.removeCallbacks(scanTimeoutRunnable);
        handler.postDelayed(scanTimeoutRunnable, scanTimeoutSeconds * 1000);
    }

    /**
     * Scan for a specific lock by MAC address
     * @param mac Target lock MAC address
     */
    public void scanForMac(String mac) {
        if (Build.VERSION.SDK_INT < 21) return;
        LogUtil.e(TAG, "start scan =============");
        if (gatt != null) {
            gatt.disconnect();
            notifyCharacteristic = null;
            writeCharacteristic = null;
        }
        // The callback compares this against device addresses with the colons removed and
        // upper-cased, so the value must be 12 upper-case hex characters with no separators.
        this.targetMac = mac;
        UUID[] serviceIds = new UUID[]{UUID.fromString("000001fa-0000-1000-8000-00805f9b34fb")};
        bluetoothAdapter.startLeScan(serviceIds, leScanCallback);
        this.scanState = 1;
        scanByMac = true;
        listScanMode = false;
        handler.removeCallbacks(scanTimeoutRunnable);
        handler.postDelayed(scanTimeoutRunnable, scanTimeoutSeconds * 1000);
    }

    /**
     * Disconnect from current lock
     */
    public void disconnect() {
        // Ends the session: flags reset, the resend loop told to stop, both timeouts removed and
        // any scan stopped. The GATT object is only disconnected here; the disconnect callback
        // closes it.
        if (Build.VERSION.SDK_INT < 21) return;
        Log.e(TAG, "disconnect...");
        // The resend loop checks this flag on each pass, so it leaves within about a second of
        // this call.
        disconnecting = true;
        connected = false;
        scanState = 0;
        connectState = 0;
        if (gatt != null) {
            gatt.disconnect();
            notifyCharacteristic = null;
            writeCharacteristic = null;
        }
        handler.removeCallbacks(scanTimeoutRunnable);
        handler.removeCallbacks(connectTimeoutRunnable);
        // getBluetoothLeScanner returns null while Bluetooth is off, in which case stopping the
        // scan is skipped.
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        ConnectionMonitor.stop();
    }

    /**
     * Send a message to the connected lock
     * @param message Message to send
     */
    public void sendMessage(LockMessage message) {
        // Without a GATT object the message is only logged and dropped, and the caller gets no
        // callback.
        if (bluetoothAdapter == null || gatt == null) {
            Log.e(TAG, "BluetoothAdapter not initialized");
        } else {
            // A new message replaces any pending one and restarts its resend count. Clearing
            // receiveBuffer discards any half-received reply, so the next notification must begin
            // a new frame.
            receiveBuffer = null;
            currentMessage = message;
            sendTimes = 0;
            sendCurrentMessage();
        }
    }

    /**
     * Check if connected to a lock
     * @return true if connected
     */
    public boolean isConnected() {
        return connected;
    }

    // Connection management

    /**
     * Connect to discovered device
     */
    private void connectDevice() {
        // Called once per picked device; the retry counter starts at zero here, and later attempts
        // come from the timeout or error paths through connectGatt.
        if (eventListener != null) {
            eventListener.onConnecting();
        }
        connectRetryCount = 0;
        LogUtil.e(TAG, "start connect ++++++========");
        connectGatt();
    }

    /**
     * Initiate GATT connection
     */
    private void connectGatt() {
        // Each attempt closes any earlier connection object and replaces the gatt field with the
        // new one.
        if (gatt != null) {
            gatt.close();
        }
        // autoConnect is false, so this is a direct connection attempt whose result arrives in
        // gattCallback.onConnectionStateChange.
        gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
        connectState = connectingState;
        // Each attempt posts its own timeout; the connected callback removes the pending timeout
        // before it can fire.
        handler.postDelayed(connectTimeoutRunnable, connectTimeoutSeconds * 1000);
    }

    // Data reception handling

    /**
     * Handle incoming BLE data (may be fragmented)
     * @param data Raw data from BLE
     */
    private void onReceiveData(byte[] data) {
        // Reassembles notification fragments into one frame. A fragment starts a new frame only
        // when no frame is in progress, it is at least 4 bytes long and its first byte is -4 or
        // -3; a fragment that fits neither branch is dropped.
        if (data == null || data.length == 0) {
            return;
        }
        Log.d(TAG, "onReceiveData -> " + ByteUtil.bytesToHex(data));
        if (receiveBuffer == null && data.length >= 4 && (data[0] == -4 || data[0] == -3)) {
            receiveBuffer = data;
            // The frame's total length comes from bytes 2 and 3 of the first fragment; a frame
            // that fits in one notification is parsed at once.
            expectedLength = ByteUtil.getInt2(data, 2);
            if (isPacketComplete()) {
                parseResponse();
            }
        } else if (receiveBuffer != null) {
            // Appends the new fragment to the bytes collected so far; the buffer grows by
            // reallocation on each notification.
            byte[] combined = new byte[receiveBuffer.length + data.length];
            System.arraycopy(receiveBuffer, 0, combined, 0, receiveBuffer.length);
            System.arraycopy(data, 0, combined, receiveBuffer.length, data.length);
            receiveBuffer = combined;
            if (isPacketComplete()) {
                parseResponse();
            }
        }
    }

    /**
     * Check if all packet data has been received
     * @return true if complete packet received
     */
    private boolean isPacketComplete() {
        // A frame is complete when the joined length equals the declared length and its last byte
        // is -2. Example: declared length 30, fragments of 20 and 10 bytes ending in -2 complete
        // it; fragments of 20 and 20 give 40, which passes 30, so the buffer is thrown away.
        if (receiveBuffer.length == expectedLength &&
                receiveBuffer[receiveBuffer.length - 1] == -2) {
            return true;
        }
        // Once the buffer reaches or passes the declared length without forming a valid frame it
        // is dropped, so the next fragment has to start a fresh frame.
        if (expectedLength <= receiveBuffer.length) {
            receiveBuffer = null;
        }
        return false;
    }

    /**
     * Parse received response and dispatch to listener
     */
    private synchronized void parseResponse() {
        // Synchronized on this object together with sendCurrentMessage, so a reply is never
        // handled while a frame is being encoded and queued.
        LogUtil.d(TAG, "get response data -> " + ByteUtil.bytesToHex(receiveBuffer));

        // Decoding uses the current key, which a login or key reply below can replace; a null
        // frame is reported as an unknown response.
        Frame frame = Frame.decode(receiveBuffer, encryptionKey);

        if (frame != null) {
            LogUtil.d(TAG, "get cmd category -> " + (int) frame.getPayload().getCategory());
            LogUtil.d(TAG, "get cmd -> " + (int) frame.getPayload().getCommand());
            LogUtil.d(TAG, "get data -> " + EncryptUtil.bytes2HexString(frame.getPayload().getData()));

            // Routes by the frame's category byte: -16 for the 0xF0 group, 2, and 4; a frame with
            // any other category is reported as unknown.
            switch (frame.getPayload().getCategory()) {
                case -16:
                    handleCategoryF0Response(frame.getPayload().getCommand(), frame);
                    break;
                case 2:
                    handleCategory02Response(frame.getPayload().getCommand(), frame);
                    break;
                case 4:
                    handleCategory04Response(frame.getPayload().getCommand(), frame, false);
                    break;
                default:
                    notifyUnknownResponse();
            }
        } else {
            notifyUnknownResponse();
        }
        // The buffer is cleared after every parse, whatever the result, so the next notification
        // must start a new frame.
        receiveBuffer = null;
    }

    /**
     * Dispatch a response of category 0xF0
     */
    private void handleCategoryF0Response(byte command, Frame frame) {
        // Each case clears the pending message only when it is of the request type paired with
        // that reply, then passes a typed response to the listener; a reply that matches nothing
        // pending still reaches the listener. Case -15 is handled by the pending message's own
        // category and command instead of by the frame's.
        switch (command) {
            case 1: {
                // A reset reply only clears a pending ResetCommand; no response object goes to the
                // listener.
                if (currentMessage instanceof ResetCommand) {
                    clearPendingMessage();
                }
                break;
            }
            case 2: {
                if (currentMessage instanceof ReadInfoCommand) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case -15:
                handleForwardedResponse(frame);
                break;
            case -14: {
                if (currentMessage instanceof SetEnabledCommand) {
                    clearPendingMessage();
                }
                FactoryTestResponse response = new FactoryTestResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case -13: {
                if (currentMessage instanceof ExitCommand) {
                    clearPendingMessage();
                }
                StatusResponse2 response = new StatusResponse2(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case -12: {
                if (currentMessage instanceof QueryCommand) {
                    clearPendingMessage();
                }
                ResultFlagResponse response = new ResultFlagResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case -11: {
                if (currentMessage instanceof SetMacCommand) {
                    clearPendingMessage();
                }
                FlagResponse response = new FlagResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 14: {
                if (currentMessage instanceof SendDataCommand || currentMessage instanceof SendDataCommand) {
                    clearPendingMessage();
                }
                ResponseWithValue response = new ResponseWithValue(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 15: {
                if (currentMessage instanceof WriteChunkCommand) {
                    clearPendingMessage();
                }
                CodeResponse response = new CodeResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 16: {
                if (currentMessage instanceof SendPayloadCommand) {
                    clearPendingMessage();
                }
                EventResponse response = new EventResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 17: {
                if (currentMessage instanceof WriteBlockCommand) {
                    clearPendingMessage();
                }
                PairResponse response = new PairResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 18: {
                if (currentMessage instanceof ClearRecordsCommand) {
                    clearPendingMessage();
                }
                LockStateResponse response = new LockStateResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            default:
                notifyUnknownResponse();
        }
    }

    /**
     * The lock answers on behalf of the pending message: dispatch by the
     * pending message's category and command
     */
    private void handleForwardedResponse(Frame frame) {
        // Takes the category and command from the pending message rather than from the frame, so
        // without a pending message the reply is reported as unknown.
        LockMessage message = currentMessage;
        if (message == null) {
            notifyUnknownResponse();
            return;
        }
        byte pendingCategory = message.getCategory();
        // Only commands -12, -11, 16, 17 and 18 are handled in the 0xF0 group; any other pending
        // command here is ignored without an unknown-response callback.
        if (pendingCategory == -16) {
            switch (currentMessage.getCommand()) {
                case -12: {
                    if (currentMessage instanceof QueryCommand) {
                        LogUtil.d(TAG, "clear Message QueryCommand ");
                        clearPendingMessage();
                    }
                    ResultFlagResponse response = new ResultFlagResponse(frame.getPayload());
                    if (eventListener != null) {
                        eventListener.onResponse(response);
                    }
                    break;
                }
                case -11: {
                    if (currentMessage instanceof SetMacCommand) {
                        clearPendingMessage();
                    }
                    FlagResponse response = new FlagResponse(frame.getPayload());
                    if (eventListener != null) {
                        eventListener.onResponse(response);
                    }
                    break;
                }
                case 16: {
                    if (currentMessage instanceof SendPayloadCommand) {
                        LogUtil.d(TAG, "clear Message UpgradeFingerprintMessage ");
                        clearPendingMessage();
                    }
                    EventResponse response = new EventResponse(frame.getPayload());
                    if (eventListener != null) {
                        eventListener.onResponse(response);
                    }
                    break;
                }
                case 17: {
                    if (currentMessage instanceof WriteBlockCommand) {
                        LogUtil.d(TAG, "clear Message UpgradeFingerprintDataMessage ");
                        clearPendingMessage();
                    }
                    PairResponse response = new PairResponse(frame.getPayload());
                    if (eventListener != null) {
                        eventListener.onResponse(response);
                    }
                    break;
                }
                case 18: {
                    if (currentMessage instanceof ClearRecordsCommand) {
                        LogUtil.d(TAG, "clear Message ClearRecordsCommand ");
                        clearPendingMessage();
                    }
                    LockStateResponse response = new LockStateResponse(frame.getPayload());
                    if (eventListener != null) {
                        eventListener.onResponse(response);
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (pendingCategory == 2) {
            // The pending command stands in for the frame's command, so the category 2 handler
            // clears and builds the response as if the lock had answered that command directly.
            handleCategory02Response(currentMessage.getCommand(), frame);
        } else if (pendingCategory == 4) {
            // Passing true makes the category 4 handler reject commands 14, 27 and 29, which it
            // accepts only from direct frames.
            handleCategory04Response(currentMessage.getCommand(), frame, true);
        }
    }

    /**
     * Dispatch a response of category 0x02
     */
    private void handleCategory02Response(byte command, Frame frame) {
        // Same pattern as the 0xF0 group: clear the pending message when its type matches, then
        // build the typed response from the payload and hand it to the listener.
        switch (command) {
            case -15: {
                if (currentMessage instanceof DeleteCommand) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case -14: {
                if (currentMessage instanceof RemoveCommand) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case -13: {
                if (currentMessage instanceof Message02F3) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case -11: {
                if (currentMessage instanceof Message02F5) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case -10: {
                if (currentMessage instanceof ConfigCommand) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 1: {
                if (currentMessage instanceof SetTimeZoneCommand) {
                    clearPendingMessage();
                }
                KeyResponse response = new KeyResponse(frame.getPayload());
                // The key is replaced, and the listener told, only for a successful reply; a
                // failed reply still clears a pending SetTimeZoneCommand but reaches no listener.
                // The key changes before the callback, so a message sent from inside onResponse is
                // encoded with the new key.
                if (response.isSuccess()) {
                    encryptionKey = response.getKey();
                    if (eventListener != null) {
                        eventListener.onResponse(response);
                    }
                }
                break;
            }
            case 2: {
                if (currentMessage instanceof SetDateCommand) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 4: {
                if (currentMessage instanceof SyncCommand) {
                    clearPendingMessage();
                }
                // This response is built from the whole frame rather than from its payload alone.
                ParamsResponse response = new ParamsResponse(frame);
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 5: {
                if (currentMessage instanceof SetParamsCommand) {
                    clearPendingMessage();
                }
                SimpleResponse response = new SimpleResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 6: {
                if (currentMessage instanceof QueryCommand2) {
                    clearPendingMessage();
                }
                OpResponse response = new OpResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 7: {
                if (currentMessage instanceof SetAdminNameCommand) {
                    clearPendingMessage();
                }
                LockInfoResponse response = new LockInfoResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 8: {
                if (currentMessage instanceof SetNameTimeZoneCommand) {
                    clearPendingMessage();
                }
                LoginInfoResponse response = new LoginInfoResponse(frame.getPayload());
                // Unlike case 1, the listener hears both outcomes here, but only a successful
                // reply replaces the key used for later encoding and decoding.
                if (response.isSuccess()) {
                    this.encryptionKey = response.getKey();
                }
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 9: {
                if (currentMessage instanceof AddUserCommand2) {
                    clearPendingMessage();
                }
                CodeFiveResponse response = new CodeFiveResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 10: {
                if (currentMessage instanceof ClearCommand) {
                    clearPendingMessage();
                }
                CancelResponse response = new CancelResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 12: {
                if (currentMessage instanceof SetModeCommand) {
                    clearPendingMessage();
                }
                StringResponse response = new StringResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 13: {
                if (currentMessage instanceof BleKeyCommand) {
                    clearPendingMessage();
                }
                AckStatusResponse response = new AckStatusResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 14: {
                if (currentMessage instanceof SetEnabledCommand2) {
                    clearPendingMessage();
                }
                AckResponse2 response = new AckResponse2(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 15: {
                if (currentMessage instanceof SetServerCommand) {
                    clearPendingMessage();
                }
                SuccessResponse2 response = new SuccessResponse2(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 17: {
                if (currentMessage instanceof SetKeyCommand) {
                    clearPendingMessage();
                }
                DoubleStatusResponse response = new DoubleStatusResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            default:
                notifyUnknownResponse();
        }
    }

    /**
     * Dispatch a response of category 0x04
     * @param forwarded true when dispatched by the pending message's command
     */
    private void handleCategory04Response(byte command, Frame frame, boolean forwarded) {
        // When forwarded is true the command comes from the pending message and not from the
        // frame; commands 14, 27 and 29 are then reported as unknown.
        switch (command) {
            case -1: {
                if (currentMessage instanceof Message04FF) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 1: {
                // Here the response is built and delivered only when a ConfigCommand2 is pending.
                // Without one, the frame is silently dropped.
                if (currentMessage instanceof ConfigCommand2) {
                    clearPendingMessage();
                    LockUsersResponse response = new LockUsersResponse(frame);
                    if (eventListener != null) {
                        eventListener.onResponse(response);
                    }
                }
                break;
            }
            case 2: {
                if (currentMessage instanceof SetTimeWindowCommand) {
                    clearPendingMessage();
                }
                UserQueryResponse response = new UserQueryResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 3: {
                // Either of two request types is cleared by this one reply.
                if ((currentMessage instanceof AddUserCommand3 || currentMessage instanceof AddTimedUserCommand)) {
                    clearPendingMessage();
                }
                QueryResponse response = new QueryResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 4: {
                if (currentMessage instanceof ScheduleCommand) {
                    clearPendingMessage();
                }
                StatusResponse3 response = new StatusResponse3(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 5: {
                if (currentMessage instanceof SetDeviceIdCommand) {
                    clearPendingMessage();
                }
                SimpleResultResponse response = new SimpleResultResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 6: {
                if (currentMessage instanceof SetByteFlagCommand) {
                    clearPendingMessage();
                }
                AckResponse response = new AckResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 7: {
                if (currentMessage instanceof SetStatusCommand) {
                    clearPendingMessage();
                }
                SimpleResponse2 response = new SimpleResponse2(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 8: {
                if (currentMessage instanceof SetCountAndModeCommand) {
                    clearPendingMessage();
                }
                StatusResponse response = new StatusResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 12: {
                if (currentMessage instanceof AddUserCommand) {
                    clearPendingMessage();
                }
                StatusFlagsResponse response = new StatusFlagsResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 13: {
                if (currentMessage instanceof Message040D) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 14: {
                // Forwarded responses do not cover this command
                if (forwarded) {
                    notifyUnknownResponse();
                    break;
                }
                if (currentMessage instanceof TimedKeyCommand) {
                    clearPendingMessage();
                }
                ModeResponse response = new ModeResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 16: {
                if (currentMessage instanceof StartCommand) {
                    clearPendingMessage();
                }
                AuthResponse response = new AuthResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 17: {
                if (currentMessage instanceof ListCommand) {
                    clearPendingMessage();
                }
                RawResponse response = new RawResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 18: {
                if (currentMessage instanceof ConfigValueCommand) {
                    clearPendingMessage();
                }
                // Built from the whole frame, like the category 2 command 4 and category 4 command
                // 1 responses.
                RecordsResponse response = new RecordsResponse(frame);
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 19: {
                if (currentMessage instanceof SetAesKeyCommand) {
                    clearPendingMessage();
                }
                TextResponse response = new TextResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 21: {
                if (currentMessage instanceof SetMacAddressCommand) {
                    clearPendingMessage();
                }
                ValidFlagResponse response = new ValidFlagResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 24: {
                if (currentMessage instanceof SetConfigCommand) {
                    clearPendingMessage();
                }
                SuccessResponse response = new SuccessResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 25: {
                if (currentMessage instanceof GetLogCommand) {
                    clearPendingMessage();
                }
                RejectResponse response = new RejectResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 27: {
                // Forwarded responses do not cover this command
                if (forwarded) {
                    notifyUnknownResponse();
                    break;
                }
                if (currentMessage instanceof BatchTimedUserCommand) {
                    clearPendingMessage();
                }
                ByteValueResponse response = new ByteValueResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 28: {
                if (currentMessage instanceof BatchUserCommand) {
                    clearPendingMessage();
                }
                ByteStatusResponse response = new ByteStatusResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 29: {
                // Forwarded responses do not cover this command
                if (forwarded) {
                    notifyUnknownResponse();
                    break;
                }
                if (currentMessage instanceof BatchUserFlagCommand) {
                    clearPendingMessage();
                }
                ByteResultResponse response = new ByteResultResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            case 30: {
                if (currentMessage instanceof SetUserCommand) {
                    clearPendingMessage();
                }
                ResultResponse response = new ResultResponse(frame.getPayload());
                if (eventListener != null) {
                    eventListener.onResponse(response);
                }
                break;
            }
            default:
                notifyUnknownResponse();
        }
    }

    /**
     * Notify listener of unknown response
     */
    private void notifyUnknownResponse() {
        if (eventListener != null) {
            eventListener.onUnknownResponse();
        }
    }

    /**
     * Clear the current pending message
     */
    private void clearPendingMessage() {
        // With currentMessage null the resend loop stops resending and moves to its idle branch.
        // Chunks already queued in pendingPackets are still written by onCharacteristicWrite.
        sendTimes = 0;
        currentMessage = null;
    }

    /**
     * Package and send the current message
     */
    private synchronized void sendCurrentMessage() {
        // Encodes the pending message with the current key and firmware version, splits it into
        // chunks and writes only the first one; onCharacteristicWrite sends each later chunk. Any
        // exception is caught, so the message stays pending and the resend loop tries again.
        try {
            LogUtil.d(TAG, "sendMessage");

            // These three message types have their flags set to 0 before every encode, first sends
            // and resends alike.
            if (currentMessage instanceof SetAdminNameCommand) {
                currentMessage.setFlags((byte) 0);
            }
            if (currentMessage instanceof SetTimeZoneCommand) {
                currentMessage.setFlags((byte) 0);
            }
            if (currentMessage instanceof SetNameTimeZoneCommand) {
                currentMessage.setFlags((byte) 0);
            }

            // The firmware version taken from the advertisement is passed into the frame, so the
            // frame is built against the version of the lock picked by the scan.
            Frame frame = new Frame(currentMessage,firmwareVersion);
            byte[] packed = frame.encode(encryptionKey);

            // Zero means the fixed 20-byte split; otherwise the chunk size is the value from
            // setMtu or from onMtuChanged.
            if(mtuSize == 0) {
                // Replaces any queue left from a previous send, so chunks of an older frame not
                // yet written are dropped.
                pendingPackets = splitIntoPackets(packed);
            } else {
                pendingPackets = splitIntoPacketsWithSize(packed, mtuSize);
            }

            writeNextPacket();

            // Stamped once the first chunk has been handed to the pool, whether or not the write
            // later succeeds; the resend loop times the reply from here.
            lastSendTime = Calendar.getInstance().getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write next packet from queue to BLE
     */
    private void writeNextPacket() {
        // Nothing is written while the characteristic is null, before discovery or after a
        // disconnect; the queue is left as it is.
        if (pendingPackets != null && !pendingPackets.isEmpty() && writeCharacteristic != null) {
            byte[] packet = pendingPackets.poll();
            writePacket(packet);
        }
    }

    /**
     * Write packet to BLE on a worker thread
     * @param data Packet data to write
     */
    void writePacket(final byte[] data) {
        // Writes on a pool thread. Copying gatt and writeCharacteristic into locals first means a
        // disconnect that nulls the fields after the check cannot turn the following calls into
        // null dereferences.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (data == null) return;
                LogUtil.d(TAG, "send data -> " + ByteUtil.bytesToHex(data));
                BluetoothGattCharacteristic characteristic = writeCharacteristic;
                BluetoothGatt currentGatt = gatt;
                if (characteristic == null || currentGatt == null) return;
                characteristic.setValue(data);
                // A false result, which Android returns when the write cannot be started, is only
                // logged; the frame is sent again only if the resend loop gets to it.
                boolean result = currentGatt.writeCharacteristic(characteristic);
                LogUtil.d(TAG, "send data  result-> " + result);
            }
        });
    }

    /**
     * Split packet into chunks of at most 20 bytes
     * @param packet Complete packet data
     * @return Queue of chunked packets
     */
    private Queue<byte[]> splitIntoPackets(byte[] packet) {
        // Cuts the frame into 20-byte pieces in order, the last one shorter. Example: a 45-byte
        // frame gives 20, 20 and 5. A null frame gives an empty queue, while a zero-length frame
        // runs the loop once and yields a single empty chunk.
        Queue<byte[]> chunks = new LinkedList<>();
        int sendSize = 0;
        int totalSize = 0;
        if (packet != null) {
            do {
                byte[] temp = new byte[packet.length - totalSize];
                System.arraycopy(packet, totalSize, temp, 0, packet.length - totalSize);

                if (temp.length <= 20) {
                    byte[] light = new byte[temp.length];
                    System.arraycopy(temp, 0, light, 0, temp.length);
                    sendSize = temp.length;
                    chunks.offer(light);
                } else {
                    byte[] light = new byte[20];
                    System.arraycopy(packet, totalSize, light, 0, 20);
                    sendSize = 20;
                    chunks.offer(light);
                }
                totalSize += sendSize;
            } while (totalSize < packet.length);

        }
        return chunks;
    }

    /**
     * Split packet into chunks with specified size
     * @param packet Complete packet data
     * @param size Chunk size
     * @return Queue of chunked packets
     */
    private Queue<byte[]> splitIntoPacketsWithSize(byte[] packet, int size) {
        // Same split with a caller-chosen size, which must be positive. Example: a 400-byte frame
        // with size 153 gives chunks of 153, 153 and 94 bytes.
        Queue<byte[]> chunks = new LinkedList<>();
        int sendSize = 0;
        int totalSize = 0;
        if (packet != null) {
            do {
                byte[] temp = new byte[packet.length - totalSize];
                System.arraycopy(packet, totalSize, temp, 0, packet.length - totalSize);

                if (temp.length <= size) {
                    byte[] light = new byte[temp.length];
                    System.arraycopy(temp, 0, light, 0, temp.length);
                    sendSize = temp.length;
                    chunks.offer(light);
                } else {
                    byte[] light = new byte[size];
                    System.arraycopy(packet, totalSize, light, 0, size);
                    sendSize = size;
                    chunks.offer(light);
                }
                totalSize += sendSize;
            } while (totalSize < packet.length);
        }
        return chunks;
    }

    // BLE scan callback

    /**
     * BLE scan result callback
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // In MAC mode, devices whose address does not match targetMac are dropped before their
            // scan record is parsed.
            if (scanByMac && !device.getAddress().replaceAll(":", "").toUpperCase().equals(targetMac)) {
                return;
            }
            // Only advertisements carrying manufacturer data under id 2050 are handled; that data
            // is parsed into category, MAC, version and bind state.
            if (scanRecord != null &&
                    ScanRecordParser.parse(scanRecord).getManufacturerData(2050) != null) {
                ScanManufactureData data = ScanManufactureData.parse(
                        ScanRecordParser.parse(scanRecord).getManufacturerData(2050));
                LogUtil.d(TAG, "scan leCallback ManufactureData str: " + data);

                if (ScanRecordParser.is433Lock(lockCategory)) {
                    LogUtil.d(TAG, "found 433 lock");
                }

                // List mode reports every advertisement received, so one lock can reach
                // onDeviceFound many times during a scan.
                if(listScanMode && scanListener != null && data != null){
                    ScanDeviceData scanData = new ScanDeviceData();
                    scanData.setCategory(data.getCategory());
                    scanData.setMac(data.getMac());
                    scanData.setVersion(data.getVersion());
                    scanData.setState(data.getState().getValue());
                    scanData.setRssi(rssi);
                    scanListener.onDeviceFound(scanData);
                } else if (data != null && (scanByMac || data.getState() == ScanManufactureData.BindState.Binding)) {
                    // The scan can still deliver results after stopLeScan, so scanState 2 makes
                    // sure that only the first match connects.
                    if (scanState == 2) return;
                    scanState = 2;
                    LogUtil.d(TAG, "get lock device of " + device.getAddress());
                    handler.removeCallbacks(scanTimeoutRunnable);
                    LogUtil.e(TAG, "scan success=============");
                    bluetoothAdapter.stopLeScan(this);
                    bluetoothDevice = device;
                    lockCategory = data.getCategory();
                    firmwareVersion = data.getVersion();
                    // Example: version "1.8" or an empty version selects the older frame format
                    // and "2.0" selects the newer one. A version that is not a decimal number
                    // makes parseDouble throw. The flag is static on Frame, so it applies to every
                    // frame encoded afterwards.
                    if(TextUtils.isEmpty(firmwareVersion)
                            || Double.parseDouble(firmwareVersion) < 2.0){
                        Frame.isVersion2 = false;
                    } else {
                        Frame.isVersion2 = true;
                    }
                    connectDevice();
                }
            }
        }
    };

    // GATT callback

    /**
     * BLE GATT callback for connection events
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.d(TAG, "status is " + status);
            // A success status reports the normal state change; any other status goes to the error
            // branch, which may retry.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Connected only counts while this object still holds a GATT reference. The new
                // lastSendTime makes both the resend and the idle timing start from the
                // connection.
                if (newState == BluetoothProfile.STATE_CONNECTED && LockBluetoothService.this.gatt != null) {
                    LogUtil.d(TAG, "STATE_CONNECTED");
                    connected = true;
                    connectedAddress = bluetoothDevice.getAddress();
                    handler.removeCallbacks(connectTimeoutRunnable);
                    connectState = 2;
                    disconnecting = false;
                    lastSendTime = Calendar.getInstance().getTimeInMillis();
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    LogUtil.d(TAG, "STATE_DISCONNECTED");
                    // Closes the object held in the field, which after a reconnect is the newest
                    // one created by connectGatt.
                    LockBluetoothService.this.gatt.close();
                    disconnecting = true;
                    int lastState = connectState;
                    // A drop while still connecting reports failure here without a retry; only the
                    // error-status branch below retries.
                    if (lastState == connectingState) {
                        LogUtil.d(TAG, "STATE_DISCONNECTED, onConnectToLockFailed");
                        handler.removeCallbacks(connectTimeoutRunnable);
                        if (eventListener != null) {
                            eventListener.onConnectFailed();
                        }
                    }
                    connectState = 0;
                    connected = false;
                    disconnecting = true;
                }
            } else {
                // The previous state is saved first because disconnect() resets connectState to 0,
                // which would otherwise block the retry check.
                int lastState = connectState;
                disconnect();
                LockBluetoothService.this.gatt.close();
                // Retries while the failed link was still connecting and retries remain, sharing
                // connectRetryCount with the timeout runnable.
                if (lastState == connectingState && connectRetryCount < maxConnectRetries) {
                    connectRetryCount++;
                    connectGatt();
                } else {
                    if (eventListener != null) {
                        eventListener.onConnectFailed();
                        disconnect();
                        LockBluetoothService.this.gatt.close();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtil.d(TAG, "service discovered of status : " + status);
            // Requests the MTU when a size is set; the reply arrives in onMtuChanged, which
            // replaces mtuSize with the chunk size derived from the result.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mtuSize != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        gatt.requestMtu(mtuSize);
                    }
                }
                List<BluetoothGattService> services = LockBluetoothService.this.gatt.getServices();
                for (BluetoothGattService service : services) {
                    // Only this service is set up, and its single characteristic serves both
                    // incoming notifications and outgoing writes. The 100 ms sleeps block the GATT
                    // callback thread between setup steps.
                    if ("0000ffe0-0000-1000-8000-00805f9b34fb".equals(service.getUuid().toString()) &&
                            service != null) {
                        try {
                            Thread.currentThread();
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        notifyCharacteristic = service.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
                        // Enables notifications locally, then writes the enable value to each
                        // descriptor of the characteristic so the lock will push its replies as
                        // notifications.
                        if (LockBluetoothService.this.gatt.setCharacteristicNotification(notifyCharacteristic, true)) {
                            List<BluetoothGattDescriptor> descriptorList = notifyCharacteristic.getDescriptors();
                            if (descriptorList != null && descriptorList.size() > 0) {
                                for (BluetoothGattDescriptor descriptor : descriptorList) {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    LockBluetoothService.this.gatt.writeDescriptor(descriptor);
                                }
                            }
                        }
                        try {
                            Thread.currentThread();
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        writeCharacteristic = service.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
                        if (writeCharacteristic != null) {
                            // Writes go out without a response, so chunks are paced only by the
                            // local onCharacteristicWrite callback.
                            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        }
                        try {
                            Thread.currentThread();
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // onConnected is reported even if the service was not found; the characteristics
                // then stay null and writeNextPacket writes nothing.
                if (eventListener != null) {
                    eventListener.onConnected(bluetoothDevice.getAddress());
                }
                // Starts the resend and idle loop; it runs until disconnecting is set.
                ThreadManager.getThreadPool().execute(resendRunnable);
            }
        }

        /**
         * Callback when data write completes
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicWrite, status is " + status);
            // Each successful chunk write triggers the next one; after the last chunk of a
            // ResetCommand the link is dropped right away.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (pendingPackets != null && !pendingPackets.isEmpty()) {
                    writeNextPacket();
                } else if (currentMessage != null && currentMessage instanceof ResetCommand) {
                    disconnect();
                }
            } else {
                // A failed write reports onSendFailed and stops the chunk chain; the message stays
                // pending, so the resend loop later sends the whole frame again.
                if (eventListener != null) {
                    eventListener.onSendFailed();
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.d(TAG, "receive data of status : " + status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification value goes straight to the reassembly in onReceiveData.
            byte[] data = characteristic.getValue();
            onReceiveData(data);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtil.d(TAG, "MTU change success = " + mtu);
                // The reported MTU minus 32 becomes the chunk size for later sends, or 0 when that
                // is not positive. For example, an MTU of 185 gives 153-byte chunks.
                mtuSize = mtu - 32 > 0 ? mtu - 32 : 0;
            } else {
                // A failed negotiation returns sending to 20-byte chunks.
                mtuSize = 0;
                LogUtil.d(TAG, "MTU change fail!");
            }
        }
    };

    // ==================== Scan Listener ====================

    /**
     * Scan nearby locks with timeout, returning results via listener
     * Does not auto-connect, allows manual device selection
     * @param scanSeconds Scan duration in seconds
     */
    public void startScanWithTimeout(int scanSeconds) {
        // Like connect, but devices go to scanListener and none is picked or connected. A duration
        // of zero or less posts no timeout, so the scan runs until disconnect stops it.
        if (Build.VERSION.SDK_INT < 21) return;
        LogUtil.d(TAG, "start connect...");
        if (gatt != null) {
            gatt.disconnect();
            notifyCharacteristic = null;
            writeCharacteristic = null;
        }
        UUID[] serviceIds = new UUID[]{UUID.fromString("000001fa-0000-1000-8000-00805f9b34fb")};
        bluetoothAdapter.startLeScan(serviceIds, leScanCallback);
        this.scanState = 1;
        scanByMac = false;
        listScanMode = true;
        handler.removeCallbacks(scanTimeoutRunnable);
        if(scanSeconds > 0) {
            // The duration is given in seconds and posted in milliseconds; for example, 15
            // schedules the stop after 15000 ms.
            handler.postDelayed(scanTimeoutRunnable, scanSeconds * 1000);
        }
    }

    /**
     * Set scan listener for device discovery
     */
    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

}
