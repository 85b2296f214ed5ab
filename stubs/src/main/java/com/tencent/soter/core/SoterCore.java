// Stand-in for Tencent SOTER (com.tencent.soter): plain; this device offers no SOTER-capable TEE.
package com.tencent.soter.core;

import android.content.Context;

public final class SoterCore {

    private SoterCore() {
    }

    /** 没有 SOTER 密钥硬件，任何类型都不支持 */
    public static boolean isSupportBiometric(Context context, int biometricType) {
        return false;
    }
}
