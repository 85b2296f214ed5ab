/*
 * Process-wide singleton that keeps a SparseBooleanArray cache in front of SharedPreferences.
 * Reads can reach storage only through a Context that an earlier setter call captured. Both
 * accessors lock the instance, because the array is not thread-safe.
 */
package com.tortano.soter.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;

/**
 * 指纹/面容使用开关（按生物识别类型：1 指纹，2 面容）。设置时写入 SharedPreferences，读取时取内存里的值，
 * 内存里没有而之前拿到过 Context 时从 SharedPreferences 读。
 */
public class SoterData {

    private static final String PREFS = "soter_data";
    /**
     * Joined with the biometric type to form the key, e.g. type 1 gives is_biometric_pay_opened_1.
     */
    private static final String KEY_OPENED = "is_biometric_pay_opened_";

    /**
     * volatile so the double-checked getInstance never publishes a partly built object.
     */
    private static volatile SoterData mSoterData;

    /**
     * Set only by the setter. Until then a read cannot reach storage.
     */
    private Context mContext;
    private final SparseBooleanArray mOpened = new SparseBooleanArray();

    private SoterData() {
    }

    public static SoterData getInstance() {
        if (mSoterData == null) {
            synchronized (SoterData.class) {
                if (mSoterData == null) {
                    mSoterData = new SoterData();
                }
            }
        }
        return mSoterData;
    }

    public synchronized boolean getIsBiometricPayOpened(int biometricType) {
        int index = mOpened.indexOfKey(biometricType);
        if (index >= 0) {
            return mOpened.valueAt(index);
        }
        // With no Context captured yet, an unknown type reads false without being cached, so a
        // read after a later setter call still consults storage.
        if (mContext == null) {
            return false;
        }
        boolean opened = prefs(mContext).getBoolean(KEY_OPENED + biometricType, false);
        // Caches the stored value, so later reads of this type skip SharedPreferences.
        mOpened.put(biometricType, opened);
        return opened;
    }

    public synchronized void setIsBiometricPayOpened(Context context, boolean isOpened, int biometricType) {
        // Memory is updated even with a null context. The value then holds for this process but is
        // not written to storage.
        mOpened.put(biometricType, isOpened);
        if (context != null) {
            // Keeps the application context when there is one, so the singleton does not hold a
            // short-lived Activity.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // apply() writes in the background, but the cache already holds the value, so reads in
            // this process see it at once.
            prefs(mContext).edit().putBoolean(KEY_OPENED + biometricType, isOpened).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
