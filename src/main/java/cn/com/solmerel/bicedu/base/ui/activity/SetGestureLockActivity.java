/*
 * One screen sets, changes, checks and turns off a gesture lock, and the intent action chooses
 * what it does. In set mode the user draws twice, and a matching pair is stored as a list string
 * under "gestureLockPwd" with "isSetGesture" set to true. The check modes load that string as the
 * answer, and on a match the action decides whether to switch to set mode, clear the lock, open a
 * web page or return a result code. The activity, the lock layout and the Handler are static, so
 * delayed reset messages reach whichever instance is current; destroy clears them.
 */
package cn.com.solmerel.bicedu.base.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.garvidor.patternlocker.GestureLockDisplayView;
import cn.garvidor.patternlocker.GestureLockLayout;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;

import java.util.List;

import org.xutils.view.annotation.Event;

public class SetGestureLockActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public void onStartInit() {
        setContentView(R.layout.activity_gesture_lock);
        // Missing or empty extras become "", so the later equals and isEmpty checks never see
        // null.
        actionState = TextUtils.isEmpty(getIntent().getAction()) ? "" : getIntent().getAction();
        url = TextUtils.isEmpty(getIntent().getStringExtra("url")) ? "" : getIntent().getStringExtra("url");
        title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "" : getIntent().getStringExtra("title");
        isOpen = getIntent().getBooleanExtra("isOpen", false);
        hasMenus = getIntent().getBooleanExtra("hasMenus",false);
        // May be null; it is forwarded only when hasMenus is true.
        menus = (HomePageMenusBean) getIntent().getSerializableExtra("menus");
        mActivity = this;
        titleLL = (LinearLayout) findViewById(R.id.activity_set_lock_title_view);
        line = findViewById(R.id.activity_set_lock_title_line_view);
        mGestureLockLayout = (GestureLockLayout) findViewById(R.id.activity_set_gesture_view);
        mLockDisplayView = (GestureLockDisplayView) findViewById(R.id.activity_set_lock_display_view);
        mSettingHintTV = (TextView) findViewById(R.id.activity_set_setting_hint_tv);
        titleTV = (TextView) findViewById(R.id.view_top_bar_title_tv);
        backIV = (ImageView) findViewById(R.id.view_top_bar_back_iv);
        
        backIV.setOnClickListener(this);

        String sysThemeColor = (String) SPUtils.getSysInfo(SetGestureLockActivity.this,"sysThemeColor","");
        // Falls back to the default blue when no theme colour is stored. Color.parseColor throws
        // IllegalArgumentException if the stored text is not a valid colour.
        mThemeColor = Color.parseColor(TextUtils.isEmpty(sysThemeColor) ? "#31A0F5" : sysThemeColor);
        titleLL.getBackground().setColorFilter(mThemeColor, PorterDuff.Mode.SRC_ATOP);
        
        titleTV.setText("安全中心");
        
        // "setGesture" is the only action that starts in set mode. Every other action checks the
        // drawing against the stored pattern, and "modificationGestureOpen" also hides the back
        // icon and the title.
        if ("setGesture".equals(actionState)){
            isSetLock = false;
            mLockDisplayView.setVisibility(View.VISIBLE);
        } else if ("modificationGestureOpen".equals(actionState)){
            isSetLock = true;

            backIV.setVisibility(View.INVISIBLE);
            titleTV.setVisibility(View.INVISIBLE);
            mSettingHintTV.setText("请绘制验证手势");
            mLockDisplayView.setVisibility(View.INVISIBLE);
            // The stored text is the List.toString form written in onSetPasswordFinished, for
            // example "[0, 4, 8]".
            mGestureLockLayout.setAnswer(SPUtils.getUserInfo(mActivity, "gestureLockPwd", "").toString());
        } else {
            isSetLock = true;
            mSettingHintTV.setText("请输入验证手势");
            mLockDisplayView.setVisibility(View.INVISIBLE);
            mGestureLockLayout.setAnswer(SPUtils.getUserInfo(mActivity, "gestureLockPwd", "").toString());
        }
        initViews();
        initEvents();
    }

    @Event(R.id.view_top_bar_back_iv)
    private void onSetGestureLockClick(View v){
        switch (v.getId()){
            case R.id.view_top_bar_back_iv:
                setResult(2,null);
                break;
        }
    }

    /**
     * These are static so that the static Handler can reach the current screen and its layout.
     */
    private static SetGestureLockActivity mActivity;
    private static GestureLockLayout mGestureLockLayout;
    private GestureLockDisplayView mLockDisplayView;
    private TextView mSettingHintTV, titleTV;
    private LinearLayout titleLL;
    private View line;
    /**
     * True means check mode; initViews turns it into mode 1 or mode 0.
     */
    private boolean isSetLock = false;
    private int mThemeColor;
    private ImageView backIV;
    private String actionState, url, title;
    private boolean isOpen, hasMenus;
    private HomePageMenusBean menus;

    @Override
    protected void onStart() {
        super.onStart();

        boolean is_openGesture;
        if ("modificationGestureOpen".equals(actionState)){
            is_openGesture = (Boolean) SPUtils.getUserInfo(mActivity, "isSetGesture", false);
            String gesture = (String) SPUtils.getUserInfo(mActivity, "gestureLockPwd", "");

            // When no lock is turned on, or no pattern is stored, this launch closes at once
            // instead of asking for a gesture.
            if (!(is_openGesture && !TextUtils.isEmpty(gesture))) {
                finish();
            }
        }else if ("SplashModificationGestureOpen".equals(actionState)){
            // A launch from the splash screen hides the title bar and its divider.
            titleLL.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
        }
    }

    /*********************************************************************
     * 与手势解锁密码相关的代码 Start
     ***********************************************************************/
    private void initViews() {
        // Both views use a dot count of 3, and a drawing must connect at least 3 dots. A shorter
        // drawing triggers onConnectCountUnmatched. Unselected preview dots use the same blue with
        // alpha 0x60.
        mLockDisplayView.setDotCount(3);
        mLockDisplayView.setDotSelectedColor(Color.parseColor("#31A0F5"));
        mLockDisplayView.setDotUnSelectedColor(Color.parseColor("#6031A0F5"));

        mGestureLockLayout.setDotCount(3);
        mGestureLockLayout.setMinCount(3);
        
        // 1: 验证模式, 0: 设置模式
        mGestureLockLayout.setMode(isSetLock ? 1 : 0);
    }

    private void initEvents() {
        // These callbacks drive set mode: the first drawing, then a second drawing to confirm it.
        mGestureLockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            @Override
            public void onConnectCountUnmatched(int connectCount, int minCount) {
                mSettingHintTV.setText("最少连接" + minCount + "个点");
                resetGesture(1);
            }

            @Override
            public void onFirstPasswordFinished(List<Integer> answerList) {
                mSettingHintTV.setText("确认解锁图案");
                // Shows the first drawing in the small preview so the user can repeat it.
                mLockDisplayView.setAnswer(answerList);
                resetGesture(1);
            }

            @Override
            public void onSetPasswordFinished(boolean isMatched,List<Integer> answerList) {
                if (isMatched) {
                    SPUtils.setUserInfo(mActivity, "isSetGesture", true);
                    // Stored as answerList.toString(), for example "[0, 4, 8]", which is the same
                    // text that setAnswer reads back in check mode.
                    SPUtils.setUserInfo(mActivity, "gestureLockPwd", answerList.toString());
                    Toast.makeText(mActivity, "手势密码已保存！", Toast.LENGTH_LONG).show();
                    // Token 10 makes the handler set result 20 and finish after 300 ms, so the
                    // toast appears before the screen closes.
                    resetGesture(10);
                } else {
                    Toast.makeText(mActivity, "两次设置的手势不同，请重新设置！", Toast.LENGTH_LONG).show();
                    resetGesture(1);
                }
            }
        });

        mGestureLockLayout.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {
            @Override
            public void onGestureSelected(int id) {
            }

            @Override
            public void onGestureFinished(boolean isMatched) {
                if (isMatched) {
                    if ("modificationGesture".equals(actionState)){
                        Toast.makeText(mActivity, "验证成功！", Toast.LENGTH_LONG).show();

                        // After the old pattern matches, the same screen switches to set mode. The
                        // next two drawings go through the reset listener and are saved with
                        // result 20.
                        mGestureLockLayout.setMode(0);
                        mLockDisplayView.setVisibility(View.VISIBLE);
                        mSettingHintTV.setText("请设置解锁图案");
                        resetGesture(1);
                    }else if ("closeGesture".equals(actionState)){
                        Toast.makeText(mActivity, "验证成功！", Toast.LENGTH_LONG).show();
                        // Both keys are cleared, so a later check in onStart finds no lock; result
                        // code 25 is returned.
                        SPUtils.setUserInfo(mActivity, "isSetGesture", false);
                        SPUtils.setUserInfo(mActivity, "gestureLockPwd", "");
                        setResult(25);
                        finish();
                    }else if ("modificationGestureOpen".equals(actionState)){
                        // With no url the screen returns code 10. Otherwise it opens
                        // OpenWebActivity with the forwarded extras, where hasMenus defaults to
                        // false and is replaced, together with menus, only when hasMenus is true.
                        if (TextUtils.isEmpty(url)){
                            setResult(10);
                            mActivity.finish();
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, OpenWebActivity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("title", title);
                            intent.putExtra("isOpen", isOpen);
                            intent.putExtra("hasMenus", false);
                            if(hasMenus){
                                intent.putExtra("hasMenus", hasMenus);
                                intent.putExtra("menus",menus);
                            }
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                    }else if ("SplashModificationGestureOpen".equals(actionState)){
                        setResult(10);
                        mActivity.finish();
                    }
                } else {
                    // Shows the number of attempts left according to the layout.
                    mSettingHintTV.setText("还有" + mGestureLockLayout.getTryTimes() + "次机会");
                    resetGesture(1);
                }
            }

            @Override
            public void onGestureTryTimesBoundary() {
                // When the attempt limit is reached, a splash launch returns code 23. Every other
                // action clears the user settings and asks the user to log in again.
                if ("SplashModificationGestureOpen".equals(actionState)){
                    setResult(23);
                    mActivity.finish();
                }else {
                    modificationFailed();
                }
            }
        });
    }

    private void modificationFailed() {

        // Settings are cleared before the popup appears, and any choice closes the screen. Result
        // 1 also opens the login page.
        SysUtils.clearUserConfig(mActivity);
        final ShowLoginAgainWindow window = new ShowLoginAgainWindow(mActivity, "验证失败，请重新登录！");
        window.getResult(new ShowLoginAgainWindow.OnClickResult() {
            @Override
            public void onResult(int result) {
                switch (result){
                    case 1:
                        OpenWebUtil.getInstance(mActivity).openWebView("https://sso.campus.example/api/sso/index", "登录", true, false, null);
                        break;
                }
                mActivity.finish();
            }
        });
        window.showPopupWindow();
    }

    private void resetGesture(final int token) {
        // The 300 ms delay keeps the drawing visible for a moment. The runnable then sends a
        // message, so every reset and finish goes through handleMessage. For example, token 1
        // resets the layout 300 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message m = Message.obtain();
                m.what = token;
                mHandler.sendMessage(m);
            }
        }, 300);
    }

    /**
     * The handler is static and reads only static fields, so it holds no instance of its own.
     * destroy removes its pending work.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    mGestureLockLayout.resetGesture();
                    break;

                case 10:
                    mActivity.setResult(20);
                    mActivity.finish();
                    break;
            }
        }
    };

    @Override
    public void destroy() {
        // Only the registered instance clears the shared statics, so an older instance that is
        // destroyed late leaves a newer one untouched.
        if (mActivity == this) {
            // Removes pending runnables and messages that would otherwise use mActivity and
            // mGestureLockLayout after they are set to null.
            mHandler.removeCallbacksAndMessages(null);
            mActivity = null;
            mGestureLockLayout = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon returns code 21 for set mode, 24 for changing the lock and 27 otherwise,
        // then closes the screen.
        switch (v.getId()){
            case R.id.view_top_bar_back_iv:
                if ("setGesture".equals(actionState)){
                    setResult(21,null);
                }else if ("modificationGesture".equals(actionState)){
                    setResult(24,null);
                }else {
                    setResult(27);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if ("setGesture".equals(actionState)){
                    setResult(21,null);
                    finish();
                }else if ("modificationGesture".equals(actionState)){
                    setResult(24,null);
                    finish();
                } else if ("SplashModificationGestureOpen".equals(actionState)){
                    // A splash launch closes every activity in the container instead of returning
                    // to a screen without checking.
                    BaseActivity.AtyContainer.getInstance().finishAllActivity();
                } else if ("modificationGestureOpen".equals(actionState)){
                    // Consumes the back key, so this screen can be left only by passing the check.
                    return true;
                } else {
                    setResult(27);
                    finish();
                }
                break;
        }
        // The other branches reach here after finish, and the default back handling also runs.
        return super.onKeyDown(keyCode, event);
    }
}
