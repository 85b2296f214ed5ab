// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2.RxPermissions): the older code only declares fields of this type and calls nothing on it.
package com.tbruyelle.rxpermissions2;

/**
 * Empty; the library class is built from an activity or fragment.
 */
public class RxPermissions {
}
