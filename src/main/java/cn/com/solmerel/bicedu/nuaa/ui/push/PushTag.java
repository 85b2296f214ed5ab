/*
 * Serializable holder of one int tag constant, NOTIFY_TAG, set to 0.
 */
package cn.com.solmerel.bicedu.nuaa.ui.push;

import java.io.Serializable;

public class PushTag implements Serializable{
    public static final int NOTIFY_TAG = 0;
}
