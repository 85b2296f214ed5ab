/*
 * Provides the shared base for the app's activities. onCreate registers each instance in the
 * static AtyContainer list and forces portrait, except for translucent or floating windows on API
 * 26+. It then reads a theme color from stored settings, injects views through xUtils, tints the
 * status bar, calls the subclass's onStartInit, and afterwards tints any pull-to-refresh header
 * and load-more footer found in the layout. onDestroy removes the instance from the list and then
 * calls the subclass's destroy. Subclasses also get a reusable themed progress dialog, string
 * lookup, and transition animations chosen by four direction constants.
 */
package cn.com.solmerel.bicedu.base.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.view.refreshview.ClassicLoadMoreFooterView;
import cn.com.solmerel.bicedu.base.ui.view.refreshview.TwitterRefreshHeaderView;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.utils.UiUtils;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {


    /**
     * 向上部退出的动画
     */
    public static final int UP_TO_DOWN = 0x01;

    /**
     * 向下部推出的动画
     */
    public static final int DOWN_TO_UP = 0x02;

    /**
     * 向左滑动的动画
     */
    public static final int LEFT_TO_RIGHT = 0x03;

    /**
     * 向右滑动的动画
     */
    public static final int RIGHT_TO_LEFT = 0x04;


    /**
     * Parsed ARGB color shared with subclasses; it is set in onCreate before onStartInit, so
     * subclasses may already use it there.
     */
    public int themeColor;
    /**
     * Single progress dialog, package-private, created lazily by showDialog and closed by
     * dismissDialog.
     */
    SweetAlertDialog mDialog;

    /**
     * Transition resource ids chosen by setActivityAnimation; -1 is stored when the given
     * direction constant matches none of the four.
     */
    private int enterAnimation = -1;
    private int exitAnimation = -1;
    /**
     * 这是去获取 app 在前台还是后台的计数器
     */
    private int count = 0;


    /**
     * 添加刷新组件
     */
    public TwitterRefreshHeaderView mHeaderView;

    /**
     * 添加底部加载更多组件
     */
    public ClassicLoadMoreFooterView mFooterView;


    /**
     * Keeps a static list of live activities so finishAllActivity can close them all at once;
     * BaseActivity adds each instance in onCreate and removes it in onDestroy.
     */
    public static class AtyContainer {
        private static List<Activity> activityStack = null;

        private AtyContainer() {
            // The list is static and only created while still null, so every AtyContainer object
            // reads and writes the same list.
            activityStack = (activityStack == null) ? new ArrayList<Activity>() : activityStack;
        }

        public List<Activity> getActivityStack() {
            return activityStack;
        }

        private static AtyContainer instance = null;

        public static AtyContainer getInstance() {
            // Returns a fresh wrapper whenever instance is null; because the wrapped list is
            // static, all callers still share one stack.
            return (null == instance) ? new AtyContainer() : instance;
        }

        public void addActivity(Activity activity) {
            activityStack.add(activity);
        }

        public void removeActivity(Activity activity) {
            activityStack.remove(activity);
        }

        public void finishAllActivity() {
            // The size is read once before the loop; finish() only schedules onDestroy, where
            // removeActivity runs, so the list does not shrink during the loop, and clear()
            // empties it afterwards.
            for (int i = 0, l = activityStack.size(); i < l; i++)
                if (activityStack.get(i) != null)
                    activityStack.get(i).finish();
            activityStack.clear();
        }
    }

    /**
     * 在API 为 8.0时，透明或 float 类型的界面调用 setRequestedOrientation 会报
     * java.lang.IllegalStateException: Only fullscreen opaque activities can request orientation
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate; together with the setRequestedOrientation override below,
        // which skips the request for such windows, the portrait request that follows cannot reach
        // the platform for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (UiUtils.isTranslucentOrFloating(this)) {
                UiUtils.fixOrientation(this);
                LogUtil.e("api 26 全屏横竖屏切换 crash");
            }
        }

        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so finishAllActivity can reach every live
        // subclass instance.
        AtyContainer.getInstance().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //        初始化控制条的颜色
        String sysThemeColor = (String) SPUtils.getSysInfo(BaseApplication.mApp, "sysThemeColor", "");
        // An empty or missing stored value falls back to the hex literal; a stored string
        // Color.parseColor cannot read throws IllegalArgumentException and aborts onCreate.
        themeColor = Color.parseColor(TextUtils.isEmpty(sysThemeColor) ? "#31A0F5" : sysThemeColor);

        // xUtils sets the layout from the subclass's @ContentView and fills its @ViewInject
        // fields, so this must precede onStartInit and the findViewById lookups below.
        x.view().inject(this);

        //        设置状态栏和标题栏的背景颜色都是 themeColor
        StatusBarCompat.setStatusBarColor(this, themeColor);

        //子类在此完成初始化
        onStartInit();

        //        初始化刷新控件
        mHeaderView = (TwitterRefreshHeaderView) findViewById(R.id.swipe_refresh_header);
        // The header is looked up after onStartInit and cast directly, so a view with this id must
        // be a TwitterRefreshHeaderView; layouts without it skip the tinting, and each child view
        // is tinted only if present.
        if (mHeaderView != null) {
            ImageView arrowIV = (ImageView) mHeaderView.findViewById(R.id.ivArrow);
            ImageView successIV = (ImageView) mHeaderView.findViewById(R.id.ivSuccess);
            ProgressBar progressBar = (ProgressBar) mHeaderView.findViewById(R.id.progressbar);
            TextView refreshTV = (TextView) mHeaderView.findViewById(R.id.tvRefresh);

            if (arrowIV != null)
                arrowIV.setColorFilter(themeColor);
            if (successIV != null)
                successIV.setColorFilter(themeColor);
            if (progressBar != null)
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(themeColor));
            if (refreshTV != null)
                refreshTV.setTextColor(themeColor);
        }

        //        初始化加载更多控件
        mFooterView = findViewById(R.id.swipe_load_more_footer) instanceof ClassicLoadMoreFooterView ? (ClassicLoadMoreFooterView) findViewById(R.id.swipe_load_more_footer) : null;
        // The instanceof test yields null both when the id is absent and when the view is another
        // type, so only a ClassicLoadMoreFooterView gets tinted.
        if (mFooterView != null) {
            ImageView successIV = (ImageView) mFooterView.findViewById(R.id.ivSuccess);
            ProgressBar progressBar = (ProgressBar) mFooterView.findViewById(R.id.progressbar);
            TextView loadMoreTV = (TextView) mFooterView.findViewById(R.id.tvLoadMore);
            if (successIV != null)
                successIV.setColorFilter(themeColor);
            if (progressBar != null)
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(themeColor));
            if (loadMoreTV != null)
                loadMoreTV.setTextColor(themeColor);
        }
    }

    /**
     * 在API 为 8.0时，透明或 float 类型的界面调用 setRequestedOrientation 会报
     * java.lang.IllegalStateException: Only fullscreen opaque activities can request orientation，
     * 此时直接忽略该请求
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Every orientation request, from subclasses or from onCreate, passes through here; on API
        // 26+ translucent or floating windows return early and their orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (UiUtils.isTranslucentOrFloating(this)) {
                LogUtil.e("api 26 全屏横竖屏切换 crash");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Incremented here and decremented in onStop, so for this instance it is 1 between start
        // and stop and 0 otherwise.
        count++;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        count--;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal happens after super.onDestroy and before the subclass's destroy hook runs.
        AtyContainer.getInstance().removeActivity(this);
        destroy();
    }

    /**
     * 页面销毁是的逻辑操作
     * (public: the framework's Context declares a hidden public destroy() that this overrides)
     */
    public abstract void destroy();

    public String getResStr(int id) {
        return (String) getResources().getString(id);
    }

    /**
     * Maps each direction constant to an anim resource, with -1 for any other value; for example,
     * (RIGHT_TO_LEFT, LEFT_TO_RIGHT) gives enter anim_activity_right_to_left and exit
     * anim_activity_left_to_right. overridePendingTransition applies to the most recent
     * startActivity or finish, so call this right after one of them.
     */
    public void setActivityAnimation(int enterType, int exitType) {

        switch (enterType) {
            case UP_TO_DOWN:
                this.enterAnimation = R.anim.anim_activity_up_to_down;
                break;
            case DOWN_TO_UP:
                this.enterAnimation = R.anim.anim_activity_down_to_up;
                break;
            case LEFT_TO_RIGHT:
                this.enterAnimation = R.anim.anim_activity_left_to_right;
                break;
            case RIGHT_TO_LEFT:
                this.enterAnimation = R.anim.anim_activity_right_to_left;
                break;
            default:
                this.enterAnimation = -1;
                break;
        }

        switch (exitType) {
            case UP_TO_DOWN:
                this.exitAnimation = R.anim.anim_activity_up_to_down;
                break;
            case DOWN_TO_UP:
                this.exitAnimation = R.anim.anim_activity_down_to_up;
                break;
            case LEFT_TO_RIGHT:
                this.exitAnimation = R.anim.anim_activity_left_to_right;
                break;
            case RIGHT_TO_LEFT:
                this.exitAnimation = R.anim.anim_activity_right_to_left;
                break;
            default:
                this.exitAnimation = -1;
                break;
        }

        overridePendingTransition(this.enterAnimation, this.exitAnimation);
    }

    public synchronized void showDialog(String msg, boolean cancel) {

        // Created once per activity and then reused; each call re-applies the bar color, title and
        // cancelable flag before showing, and a null message becomes an empty title.
        mDialog = mDialog == null ? new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE) : mDialog;

        mDialog.getProgressHelper().setBarColor(themeColor);
        mDialog.setTitleText(msg == null ? "" : msg);
        mDialog.setCancelable(cancel);
        mDialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public abstract void onStartInit();
}
