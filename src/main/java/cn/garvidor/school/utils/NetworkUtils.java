/*
 * Reports the active connection type through ConnectivityManager and finds the first non-loopback
 * IPv4 address by walking the network interfaces. The MAC lookup reuses that same address to find
 * its interface, so the IP and the MAC refer to one adapter. Failures become TYPE_NONE, null or an
 * empty string instead of exceptions.
 */
package cn.garvidor.school.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 网络信息
 */
public final class NetworkUtils {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    private NetworkUtils() {}

    /**
     * 当前连接的网络：-1 未连接（或其它类型），0 移动网络，1 WiFi
     */
    public static int whichConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both become null here and take the TYPE_NONE
        // branch below.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Only Wi-Fi and mobile are told apart. Any other connected type, such as Ethernet,
        // reports TYPE_NONE.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_NONE;
        }
    }

    /**
     * 本机的 IPv4 地址（非回环），没有时为 ""
     */
    public static String getLocalIpAddressV4() {
        InetAddress address = getLocalInetAddress();
        return address == null ? "" : address.getHostAddress();
    }

    /**
     * 本机 IPv4 地址所在网卡的 MAC 地址（如 02:00:00:00:00:00），取不到时为 ""
     */
    public static String getLocalMacAddressFromIp() {
        try {
            InetAddress address = getLocalInetAddress();
            NetworkInterface ni = address == null ? null : NetworkInterface.getByInetAddress(address);
            // getHardwareAddress returns null when the interface has no hardware address or it is
            // not accessible, and that case is reported as "".
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // Each byte is printed as two uppercase hex digits, with colons only between
                // bytes, so six bytes give 17 characters.
                sb.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    /**
     * Returns the first match in enumeration order, so when several interfaces have IPv4 addresses
     * the choice depends on interface order. Returns null when nothing matches or the enumeration
     * fails.
     */
    private static InetAddress getLocalInetAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            L.e("NetworkUtils", String.valueOf(e));
        }
        return null;
    }
}
