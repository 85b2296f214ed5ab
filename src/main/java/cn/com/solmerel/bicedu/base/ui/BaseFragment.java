/*
 * Gives fragments the same theming as BaseActivity. onCreateView inflates the layout through
 * xUtils injection and keeps the root view. onActivityCreated stores the host activity, reads the
 * stored theme color, calls the subclass's initData, then tints the refresh header and load-more
 * footer found in that root view. showDialog and dismissDialog manage one reusable progress dialog
 * bound to the host activity.
 */
package cn.com.solmerel.bicedu.base.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.view.refreshview.ClassicLoadMoreFooterView;
import cn.com.solmerel.bicedu.base.ui.view.refreshview.TwitterRefreshHeaderView;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;

import com.cazaea.sweetalert.SweetAlertDialog;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {

    /**
     * Root view kept from onCreateView; the header and footer lookups search only inside it.
     */
    private View mView;
    SweetAlertDialog mDialog;

    public int themeColor;

    /**
     * 添加刷新控件
     */
    public TwitterRefreshHeaderView mHeaderView;

    /**
     * 添加加载更多控件
     */
    public ClassicLoadMoreFooterView mFooterView;

    /**
     * Set in onActivityCreated; showDialog builds its dialog on it, so showDialog needs
     * onActivityCreated to have run first.
     */
    public FragmentActivity mActivity;
    public BaseFragment mFragment;


    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the subclass's @ContentView layout without attaching it to a parent and
        // injects its annotated fields.
        mView = x.view().inject(this, inflater, null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mActivity and themeColor are both assigned before initData, so subclasses can use them
        // there; an empty stored color falls back to the hex literal.
        mActivity = this.getActivity();

        String sysThemeColor = (String) SPUtils.getSysInfo(BaseApplication.mApp, "sysThemeColor", "");
        themeColor = Color.parseColor(TextUtils.isEmpty(sysThemeColor) ? "#31A0F5" : sysThemeColor);

        initData();

        //        初始化刷新顶部控件
        mHeaderView = (TwitterRefreshHeaderView) mView.findViewById(R.id.swipe_refresh_header);
        // Tinting follows initData and the same rules as BaseActivity: the header is cast
        // directly, and the footer must pass an instanceof check.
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
        mFooterView = mView.findViewById(R.id.swipe_load_more_footer) instanceof ClassicLoadMoreFooterView ? (ClassicLoadMoreFooterView) mView.findViewById(R.id.swipe_load_more_footer) : null;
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

    public synchronized void showDialog(String msg, boolean cancel) {
        // One dialog per fragment, reused and recolored on each call; a null message becomes an
        // empty title.
        mDialog = mDialog == null ? new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE) : mDialog;
        mDialog.getProgressHelper().setBarColor(themeColor);
        mDialog.setTitleText(msg == null ? "" : msg);
        mDialog.setCancelable(cancel);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
