/*
 * Int constants naming a device's network link. The values are not declared in numeric order, and
 * -1 stands for none.
 */
package com.brabevex.sdk.bean;

public interface DeviceNetworkType {
public   static final int  NETWORK_WIRED = 0;
public   static final int  NETWORK_WIFI = 1;
public   static final int  NETWORK_ZIGBEE = 2;
public   static final int  NETWORK_NB_IOT =3;
public   static final int  NETWORK_NONE =-1;
public   static final int  RF433 =4;
public   static final int  BLE  = 6;
public   static final int NETWORK_NB_CT = 5;

}
