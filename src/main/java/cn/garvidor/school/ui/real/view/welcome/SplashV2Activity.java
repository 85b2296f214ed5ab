/*
 * Splash variant that reads its banner settings from the data manager's stored system setting
 * instead of from a presenter. When the banner is enabled it loads the image and runs the same
 * per-second countdown as SplashActivity; otherwise it leaves at once. On exit it goes home only
 * if the stored version code equals a fixed value, and to the guide otherwise.
 */
package cn.garvidor.school.ui.real.view.welcome;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.beanv2.AppSettingBannerBean;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.widget.view.SmartTextView;

public class SplashV2Activity extends AbsActivity {

    private AppCompatImageView mBannerIV;
    private SmartTextView mTimeTV;

    private AppSettingBannerBean mAppSettingBannerBean;
    private int time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_splash_v2;
    }

    @Override
    protected void initView() {
        mBannerIV = findViewById(R.id.activity_splash_banner_iv);
        setOnClickListener(mTimeTV = findViewById(R.id.activity_splash_time_tv));
    }

    @Override
    protected void initData() {
        mAppSettingBannerBean = mDataManager.getSystemSetting().getAppSetting().getBannerInfo();
        // Only a disabled banner skips the wait; an enabled banner with a delay of 0 still shows 0
        // and leaves after one tick.
        if (mAppSettingBannerBean.isStatus()) {
            GlideApp.with(this)
                    .load(mAppSettingBannerBean.getBanner())
                    .error(R.drawable.background_transparent)
                    .placeholder(R.drawable.background_transparent)
                    .into(mBannerIV);
            time = mAppSettingBannerBean.getDelay();
            mTimeTV.setText(getString(R.string.jump_over_d, time));
            nextTime();
        } else {
            goNext();
        }
    }

    private void nextTime() {
        // Re-posts itself each second while time is positive; tapping the countdown sets time to
        // zero, so the following tick calls goNext.
        postDelayed(() -> {
            if (time > 0) {
                mTimeTV.setText(getString(R.string.jump_over_d, --time));
                nextTime();
            } else {
                goNext();
            }
        }, 1000);
    }

    private void goNext() {
        // 保存的版本号与当前版本不同时先进入引导页
        if (250722 != mDataManager.getSystemSetting().getVersionCode()) {
            mOpenApplicationManager.openActivity(GuideActivity.class);
        } else {
            mOpenApplicationManager.openActivity(HomeActivity.class);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        getActivity().overridePendingTransition(R.anim.search_in_window, R.anim.search_out_window);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_splash_time_tv) {
            time = 0;
        }
    }

}
