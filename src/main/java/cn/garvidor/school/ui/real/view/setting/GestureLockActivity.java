/*
 * Draws, checks, changes or removes a gesture pattern password, choosing the flow from the intent
 * extra GESTURE_LOCK_ACTION. initData gives the lock layout its answer and mode for that flow and
 * wires one or both listeners. The reset listener handles drawing a new pattern twice and saving
 * it, and the verify listener checks a drawing against the stored answer. Editing chains the two
 * by switching the layout to mode 0 after a successful check. Passwords are saved through
 * mDataManager on the shared UserInfoBean, and a null login state from LoginStateManager closes
 * the screen.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.patternlocker.GestureLockDisplayView;
import cn.garvidor.patternlocker.GestureLockLayout;
import cn.garvidor.patternlocker.JDLockView;
import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;

import com.hjq.bar.TitleBar;

import java.util.List;

/**
 *    desc   : 手势密码验证
 */
@SuppressWarnings("unused")
public final class GestureLockActivity extends AbsActivity implements LoginStateChangeObserver {
    /**
     * TAG
     */
    private static final String TAG = "GestureLockActivity";

    /**
     * 图案初始化 -> 添加手势密码
     */
    public static final String ACTION_OPEN = "ACTION_OPEN";
    /**
     * 验证手势解锁（关闭）
     */
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    /**
     * 验证手势解锁（修改密码）
     */
    public static final String ACTION_EDIT = "ACTION_EDIT";
    /**
     * 验证手势密码
     */
    public static final String ACTION_VERIFY = "ACTION_VERIFY";

    /*------------------------------WidgetID-----------------------------------*/

    /**
     * 标题
     */
    private TitleBar mTitleBar;
    /**
     * 手势界面
     */
    private GestureLockDisplayView mDisplayView;
    /**
     * 提示语
     */
    private AppCompatTextView mHintTV;
    /**
     * 手势
     */
    private GestureLockLayout mLockLayout;

    /*------------------------------Params-----------------------------------*/

    /**
     * 密码
     */
    private String mPassword = "";
    /**
     * 验证类型
     */
    private String mActionState;

    /*------------------------------Other-----------------------------------*/

    /**
     * 用户信息
     */
    private UserInfoBean mUserInfoBean;

    /*------------------------------Functional Function-----------------------------------*/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_lock;
    }

    /**
     * The layout rejects drawings that connect fewer than three dots (setMinCount), and the reset
     * listener reports these through onConnectCountUnmatched. The display view is a small preview
     * that later mirrors the first drawn pattern.
     */
    @Override
    protected void initView() {
        // UI更新
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);
        // 标题栏
        mTitleBar = findViewById(R.id.activity_gesture_lock_TitleBar);
        // 预览图案
        mDisplayView = findViewById(R.id.activity_gesture_lock_GestureLockDisplayView);
        // 当前Action操作是什么
        mHintTV = findViewById(R.id.activity_gesture_lock_hint_tv);
        // 图案界面
        mLockLayout = findViewById(R.id.activity_gesture_lock_GestureLockLayout);
        // 预览图中点的个数
        mDisplayView.setDotCount(3);
        // 预览图中点选中时的颜色
        mDisplayView.setDotSelectedColor(R.color.colorPrimary);
        // 预览图中点非选中时的颜色
        mDisplayView.setDotUnSelectedColor(0);
        // 设置图案中点的个数
        mLockLayout.setDotCount(3);
        // 设置你最少选择的点的个数
        mLockLayout.setMinCount(3);
        // 传入图案中心点样式
        mLockLayout.setLockView(() -> new JDLockView(GestureLockActivity.this));
    }

    @Override
    protected void initData() {
        mUserInfoBean = mDataManager.getUserInfo();
        // 读取验证类型
        mActionState = getIntent().getStringExtra("GESTURE_LOCK_ACTION");
        // 参数结果参数是否传递
        if (TextUtils.isEmpty(mActionState)) {
            finish();
            return;
        }
        // The stored pattern string is what the verify listener compares against in every mode
        // except open.
        mPassword = mDataManager.getUserInfo().getGestureLockPassword();
        // 根据不同动作，设置不同初始化数据
        switch (mActionState) {
            // Open uses mode 0 with only the reset listener, so the user draws a new pattern
            // twice. 4002 is returned if they leave before saving.
            case ACTION_OPEN: {
                setResult(4002);
                mTitleBar.setVisibility(View.VISIBLE);
                mHintTV.setText("请设置手势密码");
                mTitleBar.setTitle("设置手势密码");
                mLockLayout.setMode(0);
                getStatusBarConfig().statusBarDarkFont(false).init();
                initSetEvent();
                break;
            }
            // Verify uses mode 1 to check against the stored answer. The title bar is made
            // INVISIBLE rather than GONE, so it keeps its layout space.
            case ACTION_VERIFY: {
                // 隐藏标题栏
                mTitleBar.setVisibility(View.INVISIBLE);
                mHintTV.setText("请绘制手势密码");
                mLockLayout.setAnswer(mPassword);
                mLockLayout.setMode(1);
                getStatusBarConfig().statusBarDarkFont(true).init();
                initVerifyEvents();
                break;
            }
            // Close and edit register both listeners. Edit needs the reset listener once
            // onGestureFinished switches to mode 0. Close never leaves mode 1.
            case ACTION_CLOSE: {
                mTitleBar.setTitle("关闭手势密码");
                setResult(4004);
                mTitleBar.setVisibility(View.VISIBLE);
                mHintTV.setText("请绘制手势密码");
                // 设置图案密码
                mLockLayout.setAnswer(mPassword);
                mLockLayout.setMode(1);
                getStatusBarConfig().statusBarDarkFont(false).init();
                initSetEvent();
                initVerifyEvents();
                break;
            }
            // 未知动作按修改处理
            case ACTION_EDIT:
            // Any unknown action gets the edit setup. 4006 is returned if the user leaves early.
            // It is replaced by 4005 once the old pattern is confirmed and by 4001 once a new one
            // is saved.
            default: {
                mTitleBar.setTitle("修改手势密码");
                setResult(4006);
                mTitleBar.setVisibility(View.VISIBLE);
                mHintTV.setText("请绘制手势密码");
                // 设置图案密码
                mLockLayout.setAnswer(mPassword);
                mLockLayout.setMode(1);
                getStatusBarConfig().statusBarDarkFont(false).init();
                initSetEvent();
                initVerifyEvents();
                break;
            }
        }
    }

    /**
     * 设置事件处理
     */
    private void initSetEvent() {
        mLockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            /**
             * 连接的数量未通过检测
             * @param connectCount  连接的数量
             * @param minCount      最小连接数
             */
            @Override
            public void onConnectCountUnmatched(int connectCount, int minCount) {
                // For example, a stroke through two dots with a minimum of 3 shows the minimum
                // hint and clears the pad for another try.
                mHintTV.setText("最少连接" + minCount + "个点");
                resetGesture();
            }
            /**
             * 第一次绘制手势密码完成
             * @param answerList        第一次绘制的结果
             */
            @Override
            public void onFirstPasswordFinished(List<Integer> answerList) {
                // The first drawing is shown on the preview, and the pad is cleared for the
                // second, confirming drawing.
                mHintTV.setText("确认解锁图案");
                mDisplayView.setAnswer(answerList);
                resetGesture();
            }
            /**
             * 第二次绘制手势密码完成
             * @param match             两次手势是否一致
             * @param answerList        结果
             */
            @Override
            public void onSetPasswordFinished(boolean match, List<Integer> answerList) {
                // match is true when the second drawing equals the first. The pattern is then
                // stored as the list's toString form, such as [0, 4, 8], and fingerprint unlock is
                // turned off if it was on, so only one lock stays active. A mismatch keeps the
                // user here to draw again.
                if (match) {
                    // 修改图案密码
                    setGesturePassword(answerList.toString());
                    setResult(4001);
                    if (mUserInfoBean.isSetFingerPassword()) {
                        mDataManager.setUserInfo(mUserInfoBean.setSetFingerPassword(false));
                        onConfirm("已关闭指纹验证！请用手势密码验证！");
                    } else {
                        onConfirm("手势密码已保存！");
                    }
                    // The two-second delay keeps the confirmation visible before closing.
                    postDelayed(() -> {
                        finish();
                    }, 2000);
                } else {
                    onError("两次设置的手势不同，请重新设置！");
                    resetGesture();
                }
            }
        });
    }

    /**
     * 验证事件处理
     */
    private void initVerifyEvents() {
        mLockLayout.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {
            /**
             * 手势绘制完成
             * @param success                手势结果
             */
            @Override
            public void onGestureFinished(boolean success) {
                // A wrong drawing shows the layout's remaining tries and clears the pad. A correct
                // drawing is handled according to the mode.
                if (success) {
                    switch (mActionState) {
                        case ACTION_CLOSE: {
                            // Close returns 4003 and saves an empty pattern, which removes the
                            // gesture lock.
                            setResult(4003);
                            // 清空密码
                            setGesturePassword("");
                            onConfirm("手势密码关闭成功！");
                            postDelayed(() -> {
                                finish();
                            }, 2000);
                            break;
                        }
                        // Edit does not finish. It switches the same pad to mode 0, so the next
                        // two drawings go through the reset listener and save a new pattern.
                        case ACTION_EDIT: {
                            setResult(4005);
                            mHintTV.setText("请设置手势密码");
                            mLockLayout.setMode(0);
                            // 清空输入
                            resetGesture();
                            break;
                        }
                        // Verify closes after two seconds with no result code set.
                        case ACTION_VERIFY: {
                            onConfirm("验证成功");
                            postDelayed(() -> {
                                finish();
                            }, 2000);
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    mHintTV.setText("还有" + mLockLayout.getTryTimes() + "次机会");
                    resetGesture();
                }
            }
            /**
             * 手势尝试次数边界：达到最大次数，退出登录！
             */
            @Override
            public void onGestureTryTimesBoundary() {
                // Tries are used up. A null login bean goes to the observers, and this activity's
                // own updateLoginStateChangeStatus finishes on null. A delayed finish is also
                // posted.
                LoginStateManager.getInstance().updateLoginStateChangeStatus(this,null);
                onError("验证失败，请重新登录！");
                postDelayed(() -> {
                    finish();
                }, 2000);
            }
            /**
             * 单独选中某一个圆圈
             * @param index                  圆圈index
             */
            @Override
            public void onGestureSelected(int index) {
            }
        });
    }

    /**
     * 设置图案密码
     *
     * @param gesture                    图案密码
     */
    private void setGesturePassword(String gesture) {
        // Writes through the shared mUserInfoBean, so later reads of it in this activity see the
        // new value.
        mDataManager.setUserInfo(mUserInfoBean.setGestureLockPassword(gesture));
    }

    /**
     * 重置手势
     */
    private void resetGesture() {
        // Waits 500 ms so the drawn pattern stays visible before the pad is cleared. Each call
        // posts its own reset.
        postDelayed(() -> {
            mLockLayout.resetGesture();
        }, 500);
    }

    /**
     * Every exit, including the early finish in initData, closes with the bottom-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_none, R.anim.bottom_out_window);
    }

    /**
     * Verify cannot be dismissed with back. It ends only through a listener outcome or a null
     * login state.
     */
    @Override
    public void onBackPressed() {
        if (!mActionState.equals(ACTION_VERIFY)) {
            super.onBackPressed();
        }
    }

    /**
     * A null bean means the login state was dropped, so the lock screen closes. A non-null bean is
     * ignored.
     */
    @Override
    public void updateLoginStateChangeStatus(Object observer, LoginSuccessBean loginSuccessBean) {
        if (loginSuccessBean == null) {
            finish();
        }
    }

}
