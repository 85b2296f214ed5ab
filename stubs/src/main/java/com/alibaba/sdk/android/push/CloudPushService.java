// Stand-in for Aliyun push (com.alibaba.sdk.android.push): the push service's device and alias calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    void addAlias(String alias, CommonCallback callback);

    /** 回调的 response 为以逗号分隔的别名 */
    void listAliases(CommonCallback callback);

    /** alias 为 null 时删除全部别名 */
    void removeAlias(String alias, CommonCallback callback);
}
