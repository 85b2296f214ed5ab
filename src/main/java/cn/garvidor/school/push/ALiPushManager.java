/*
 * Wraps the cloud push service's registration and alias handling in a lazily created singleton.
 * `init` must run first, since `initPush` registers with `mApplication`. After a successful
 * registration, `getAlias` reads the current alias and compares it with the logged-in account. It
 * then either removes the alias, or removes it and adds the account. Each operation retries itself
 * from its failure callback, and four counters, never reset, cap the attempts at about 100 per
 * operation for the life of the process.
 */
package cn.garvidor.school.push;

import android.app.Application;
import android.text.TextUtils;

import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.utils.L;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class ALiPushManager {

    public static final int CODE_ALIAS_GET = 1;
    public static final int CODE_ALIAS_SET = 2;
    public static final int CODE_ALIAS_DELETE = 3;

    private static final String TAG = "ALiPushManager";

    /**
     * `volatile` makes the double-checked locking in `getInstance` hand other threads a fully
     * built instance.
     */
    private static volatile ALiPushManager mALiPushManager;

    private Application mApplication;
    private CloudPushService mPushService;

    /**
     * These counters are shared by every call and every retry, so once one reaches its cap, later
     * calls of that operation only log, even after a new login.
     */
    private int mInitNumber = 0;
    private int mSetNumber = 0;
    private int mGetNumber = 0;
    private int mDeleteNumber = 0;

    private ALiPushManager() {
    }

    public static ALiPushManager getInstance() {
        if (mALiPushManager == null) {
            synchronized (ALiPushManager.class) {
                if (mALiPushManager == null) {
                    mALiPushManager = new ALiPushManager();
                }
            }
        }
        return mALiPushManager;
    }

    public ALiPushManager init(Application application) {
        this.mApplication = application;
        PushServiceFactory.init(mApplication);
        return this;
    }

    public void initPush() {
        mInitNumber++;
        // The service is set here, while the alias methods fetch it lazily in case they run before
        // `initPush`.
        mPushService = PushServiceFactory.getCloudPushService();
        mPushService.register(mApplication, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                L.e(TAG, "init cloudChannel success");
                getAlias();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                L.e(TAG, "init cloudChannel failed -- errorCode:" + errorCode +
                        " -- errorMessage:" + errorMessage);
                // The counter is raised before this check, so at most 100 register calls are sent
                // in total.
                if (mInitNumber < 100) {
                    initPush();
                }
            }
        });
    }

    public void setAlias(final String account){
        mSetNumber++;
        L.e(TAG +" 设置别名 setAlias  --  >>  "+account + "mSetNumber"+mSetNumber);
        // The counter is raised before the check: calls 1 to 99 send `addAlias`, and the 100th and
        // later only log.
        if (mSetNumber < 100) {
            if (mPushService == null) {
                mPushService = PushServiceFactory.getCloudPushService();
            }
            mPushService.addAlias(account, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    L.e(TAG +" 设置别名 成功  --  >>  "+account+" -- onSuccess -- "+response);
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    L.e(TAG +" 设置别名 失败  --  >>  "+account+" -- onFailed -- "+errorCode+" -- "+errorMessage);
                    // A failure retries the same account at once, bounded only by `mSetNumber`.
                    setAlias(account);
                }
            });
        }
    }

    public void getAlias(){
        mGetNumber++;
        L.e("SchoolPushManager 获取别名别名 getAliasmGetNumber"+" -- "+mGetNumber);
        if (mGetNumber < 100) {
            if (mPushService == null) {
                mPushService = PushServiceFactory.getCloudPushService();
            }
            mPushService.listAliases(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    L.e("SchoolPushManager 获取别名别名 getAlias 成功"+"aliase -- "+response);
                    // The account is read when the callback runs, not when `getAlias` was called.
                    String account = DataManager.getInstance().getUserInfo().getLoginBean().getAccount();
                    // An empty account or "0" counts as logged out: an existing alias is removed
                    // and nothing is added.
                    if (TextUtils.isEmpty(account) || "0".equals(account)) {
                        if (!TextUtils.isEmpty(response)) {
                            deleteAlias();
                        }
                    } else {
                        // The whole response string is compared with the account. For example,
                        // response "a1" with account "a1" does nothing, while an empty response
                        // with account "a1" removes the alias and then adds "a1".
                        if (!account.equals(response)) {
                            // The add is sent only after the remove succeeds, so the remove
                            // cannot land after it.
                            deleteAlias(account);
                        }
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    L.e("ALiPushManager"+"获取别名 失败  --  >>  -- onFailed -- "+errorCode+" -- "+errorMessage);
                    getAlias();
                }
            });
        }
    }

    public void deleteAlias(){
        // The public form removes the alias without adding one afterwards.
        deleteAlias(null);
    }

    /**
     * `account` is the alias to add once removal succeeds, and null means remove only.
     */
    private void deleteAlias(final String account){
        mDeleteNumber ++;
        L.e("SchoolPushManager 删除别名 setAliasmDeleteNumber"+mDeleteNumber);
        if (mDeleteNumber < 100) {
            if (mPushService == null) {
                mPushService = PushServiceFactory.getCloudPushService();
            }
            mPushService.removeAlias(null, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    L.e(TAG +"删除别名 成功"+" - onSuccess -- "+response);
                    // Chaining the add into the success callback makes removal and re-adding run
                    // strictly in order.
                    if (account != null) {
                        setAlias(account);
                    }
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    L.e(TAG +"删除别名 失败"+" - onSuccess -- "+errorCode+" -- "+errorMessage);
                    // The retry passes the same account, so the follow-up add still happens once a
                    // removal succeeds.
                    deleteAlias(account);
                }
            });
        }
    }

}
