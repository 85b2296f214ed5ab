/*
 * Shows a splash banner with a per-second countdown, then routes to the guide on a new install or
 * to the home screen otherwise. A native check gates everything: unless it returns the string
 * "true", the banner is skipped and the not-safe screen is started instead. The countdown is
 * driven by a delayed task that re-posts itself and reads the shared time field. Tapping the
 * countdown text sets that field to zero, so the next tick takes the exit.
 */
package cn.garvidor.school.ui.real.view.welcome;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.com.solmerel.bicedu.jni.JNIUtils;
import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.SplashBannerBean;
import cn.garvidor.school.ui.real.controller.ISplashContract;
import cn.garvidor.school.ui.real.controller.impl.SplashContractImpl;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.safe.NotSafeActivity;
import cn.garvidor.school.widget.view.SmartTextView;

public final class SplashActivity extends AbsActivity implements ISplashContract.IView {

    AppCompatImageView mBannerIV;

    SmartTextView mTimeTV;

    private SplashBannerBean mSplashBannerBean;

    private SplashContractImpl mSplashContractImpl;

    /**
     * Seconds left on the countdown, shared by the ticking task and the skip tap.
     */
    private int time;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addToPresenters(mSplashContractImpl = new SplashContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_splash;
    }

    @Override
    protected void initView() {
        mBannerIV = findViewById(R.id.activity_splash_banner_iv);
        setOnClickListener(mTimeTV = findViewById(R.id.activity_splash_time_tv));
    }

    @Override
    protected void initData() {
        JNIUtils jniUtils = new JNIUtils();
        // 原生安全检查通过后才继续
        if ("true".equals(jniUtils.getString(this))) {
            mSplashBannerBean = mSplashContractImpl.getSplashBanner();
            time = mSplashBannerBean.getDelay();
            // A delay of zero skips both the banner and the countdown and leaves at once.
            if (time == 0) {
                goNext();
            } else {
                mTimeTV.setText(getString(R.string.jump_over_d, time));

                GlideApp.with(this)
                        .load(mSplashBannerBean.getBanner())
                        .error(R.drawable.background_transparent)
                        .placeholder(R.drawable.background_transparent)
                        .into(mBannerIV);

                nextTime();
            }
        } else {
            // This branch neither loads the banner nor finishes the splash screen.
            startActivity(NotSafeActivity.class);
        }
    }

    /**
     * With a delay of 3 the text shows 3, then 2, 1 and 0 at one-second steps, and goNext runs on
     * the fourth tick, about four seconds in. A skip tap sets time to 0, so goNext follows on the
     * next tick, up to a second later.
     */
    private void nextTime() {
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
        if (mSplashContractImpl.isNewInstall()) {
            mOpenApplicationManager.openActivity(GuideActivity.class);
        } else {
            mOpenApplicationManager.openActivity(HomeActivity.class);
        }
        // Finishing after starting the next screen keeps the splash out of the back stack.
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
