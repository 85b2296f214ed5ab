/*
 * Holds server settings in static fields shared across the process and builds HTTPS and WSS base
 * addresses from them. The setters must run before the builders, because StringBuilder appends an
 * unset field as the text null.
 */
package com.brabevex.sdk;

public class FCBleServerManager {
    private static String AppId;
    private static String server;
    private static String appSystemPort;
    private static String apartmentPort;
    private static String gatewayPort;

    public static String getAppId() {
        return AppId;
    }

    public static void setAppId(String appId) {
        AppId = appId;
    }

    public static String getBasePathOfAppSystem() {
        StringBuilder stringBuilder = new StringBuilder("https://");
        stringBuilder.append(server);
        stringBuilder.append(":");
        stringBuilder.append(appSystemPort);
        return stringBuilder.toString();
    }

    public static String getServer() {
        return server;
    }

    public static void setServer(String newServer) {
        server = newServer;
    }

    public static String getWebSocketUrl() {
        StringBuilder stringBuilder = new StringBuilder("wss://");
        stringBuilder.append(server);
        stringBuilder.append(":");
        stringBuilder.append(appSystemPort);
        stringBuilder.append("/work_ws");
        return stringBuilder.toString();
    }

    /**
     * Same shape as the app-system path but uses gatewayPort, which has a setter and no getter.
     */
    public static String getBasePathOfGateway() {
        StringBuilder stringBuilder = new StringBuilder("https://");
        stringBuilder.append(server);
        stringBuilder.append(":");
        stringBuilder.append(gatewayPort);
        return stringBuilder.toString();
    }

    public static String getAppSystemPort() {
        return appSystemPort;
    }

    public static void setAppSystemPort(String port) {
        appSystemPort = port;
    }

    public static String getApartmentPort() {
        return apartmentPort;
    }

    public static void setApartmentPort(String port) {
        apartmentPort = port;
    }

    public static void setGatewayPort(String port) {
        gatewayPort = port;
    }
}
