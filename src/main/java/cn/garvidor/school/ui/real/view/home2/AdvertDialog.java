/*
 * Shows a home-screen advert as a dialog whose image is loaded by Glide once setData supplies an
 * AdDataBean. Clicks on the image and on the close icon both go through handleClick. Tapping the
 * image opens the advert's URL through OpenApplicationManager and then closes the dialog, while
 * the close icon only closes it.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.base.action.AnimAction;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.beanv2.AdDataBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * desc   首页 广告弹窗
 */
public final class AdvertDialog {

    @SuppressWarnings({"unchecked"})
    public final static class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {

        @Nullable
        private final AppCompatImageView mCloseIV;
        @Nullable
        private final AppCompatImageView mContentIV;
        @Nullable
        private AdDataBean amAdDataBean;

        public Builder(@NonNull Context context) {
            super(context);
            setContentView(R.layout.dialog_nuaa_advert);
            setAnimStyle(AnimAction.ANIM_IOS);
            // Made non-cancelable, so the dialog is left through the close icon or the image tap
            // instead.
            setCancelable(false);
            // Both image views come from the layout set just above, so setContentView has to run
            // before these lookups.
            mCloseIV = findViewById(R.id.close_iv);
            mContentIV = findViewById(R.id.content_iv);
            setOnClickListener(mCloseIV, mContentIV);
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            handleClick(v);
        }

        @NonNull
        public AdvertDialog.Builder setData(@Nullable AdDataBean bean) {
            // The bean is stored even when null. A null bean skips the image load below and makes
            // later image taps do nothing.
            amAdDataBean = bean;
            if (getContext() != null && amAdDataBean != null) {
                // The corner radius is 2dp converted to pixels and truncated to int, e.g. 2dp at
                // density 3.0 gives 6px. FitCenter is applied before the rounding.
                GlideApp.with(getContext())
                        .load(amAdDataBean.getImgUrl())
                        .optionalTransform(new FitCenter())
                        .optionalTransform(new RoundedCorners((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                2,
                                getResources().getDisplayMetrics()
                        )))
                        .into(mContentIV);
            }
            return this;
        }

        private void handleClick(@NonNull View v) {
            if (v == mContentIV) {
                // With no bean or an empty URL the tap returns early, so the dialog stays open
                // instead of being dismissed.
                if (amAdDataBean == null) return;
                if (TextUtils.isEmpty(amAdDataBean.getUrl())) return;
                // The URL is wrapped in a ModuleBean with an empty first argument, which is the
                // form OpenApplicationManager.openApp takes here.
                OpenApplicationManager.getInstance().openApp(new ModuleBean("", amAdDataBean.getUrl()));
                Builder.this.dismiss();
            }
            if (v == mCloseIV) {
                Builder.this.dismiss();
            }
        }
    }
}
