/*
 * Lets the user pick among three caches: app files, web cookies together with login state, and
 * home page data. Tapping a row toggles its checkbox, and one button clears the checked ones.
 * Sizes are shown on load: the app size comes from CacheDataManager, the home size is estimated
 * from the cached beans, and the cookie size is a fixed label. App and home clearing happen at
 * once, while cookie clearing first asks for confirmation because it logs the user out, and each
 * clear refreshes its own label.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.CacheDataManager;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.HomeV2ScheduleBean;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBBean;
import cn.garvidor.school.ui.real.bean.MineV2Bean;

import com.just.agentweb.AgentWebConfig;

public final class ClearCacheActivity extends AbsActivity {

    private LinearLayout mAppLL,mCookieLL,mHomeLL;
    private AppCompatCheckBox mAppCB,mCookieCB,mHomeCB;
    private AppCompatTextView mAppTV,mCookieTV,mHomeTV;
    private AppCompatButton mClearCacheBTN;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_cache;
    }

    @Override
    protected void initView() {
        mAppLL = findViewById(R.id.activity_clear_cache_app_ll);
        mAppCB = findViewById(R.id.activity_clear_cache_app_cb);
        mAppTV = findViewById(R.id.activity_clear_cache_app_tv);

        mCookieLL = findViewById(R.id.activity_clear_cache_cookie_ll);
        mCookieCB = findViewById(R.id.activity_clear_cache_cookie_cb);
        mCookieTV = findViewById(R.id.activity_clear_cache_cookie_tv);
        mHomeLL = findViewById(R.id.activity_clear_cache_home_ll);
        mHomeCB = findViewById(R.id.activity_clear_cache_home_cb);
        mHomeTV = findViewById(R.id.activity_clear_cache_home_tv);
        mClearCacheBTN = findViewById(R.id.activity_clear_cache_commit_btn);
        // The row containers, not the checkboxes, get the click handler; onClick toggles the
        // matching checkbox, so the whole row acts as the tap target.
        setOnClickListener(mAppLL,mCookieLL,mHomeLL,mClearCacheBTN);
    }

    @Override
    protected void initData() {
        getAppCache();
        // The cookie size is not measured; the text passed in is inserted into the label as is.
        getCookieCache("10kb");
        getHomeCache();
    }

    /**
     * 获取应用缓存大小
     */
    private void getAppCache(){
        mAppTV.setText(CacheDataManager.getTotalCacheSize(getActivity()));
    }

    /**
     * 获取Cookie缓存大小
     * @param s 大小
     */
    private void getCookieCache(String s){
        mCookieTV.setText(getString(R.string.common_clear_cache_cookie_size,s));
    }

    /**
     * 获取首页缓存大小
     */
    private void getHomeCache(){
        HomeV2Bean homeV2Bean = mDataManager.getHomeV2Bean();
        HomeV2ScheduleBean homeV2ScheduleBean = mDataManager.getHomeV2ScheduleBean();
        HomeV2YWTBBean homeV2YWTBBean = mDataManager.getHomeV2YWTBBean();
        MineV2Bean mineV2Bean = mDataManager.getMineV2Bean();
        // The home size is an estimate: the character counts of the four beans' toString output
        // are summed and formatted as if they were bytes. For example, 1200 + 300 + 400 + 100
        // gives 2000.
        long cacheLength =  homeV2Bean.toString().length() +
                            homeV2ScheduleBean.toString().length()+
                            homeV2YWTBBean.toString().length()+
                            mineV2Bean.toString().length();
        Log.e("getHomeCache"," "+cacheLength);
        mHomeTV.setText(CacheDataManager.getFormatSize(cacheLength));
    }

    /**
     * 清除应用缓存大小
     */
    private void clearAppCache(){
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // split; the label is refreshed with post because views may only be touched on the main
        // thread.
        GlideApp.get(getActivity()).clearMemory();
        new Thread(() -> {
            CacheDataManager.clearAllCache(this);
            GlideApp.get(getActivity()).clearDiskCache();
            post(this::getAppCache);
        }).start();

    }

    /**
     * 清除Cookie缓存大小
     */
    private void clearCookieCache(){
        AgentWebConfig.removeAllCookies();
        // Besides removing the web cookies, the stored user info is reset to logged out, with no
        // login bean, cookie, avatar, fingerprint flag or gesture lock password. That is why the
        // dialog warns about logging in again.
        DataManager.getInstance().setUserInfo(DataManager.getInstance().getUserInfo()
                .setLoginBean(null)
                .setLogin(false)
                .setCookie("")
                .setAvatarBase64("")
                .setSetFingerPassword(false).setGestureLockPassword(""));
        getCookieCache("0kb");
    }

    /**
     * 清除首页缓存大小
     */
    private void clearHomeCache(){
        mDataManager.setHomeV2Bean(null);
        mDataManager.setHomeV2ScheduleBean(null);
        mDataManager.setHomeV2YWTBBean(null);
        mDataManager.setMineV2Bean(null);
        // Recomputes the label from what mDataManager returns after the four beans were reset.
        getHomeCache();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_clear_cache_app_ll:mAppCB.setChecked(!mAppCB.isChecked());break;
            case R.id.activity_clear_cache_cookie_ll:mCookieCB.setChecked(!mCookieCB.isChecked());break;
            case R.id.activity_clear_cache_home_ll:mHomeCB.setChecked(!mHomeCB.isChecked());break;
            case R.id.activity_clear_cache_commit_btn:
                // The three checks run independently, so several caches can be cleared in one tap;
                // the cookie clear is deferred until the user confirms the dialog.
                if(mAppCB.isChecked()){
                    clearAppCache();
                }
                if(mCookieCB.isChecked()){
                    new MessageDialog.Builder(this)
                            .setMessage("清除cookie缓存将导致重新登陆")
                            .setListener(dialog -> clearCookieCache())
                            .create().show();
                }
                if(mHomeCB.isChecked()){
                    clearHomeCache();
                }
                break;

        }
    }
}
