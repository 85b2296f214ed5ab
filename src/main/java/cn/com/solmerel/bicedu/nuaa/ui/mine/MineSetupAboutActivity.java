/*
 * Shows the "About" settings screen with the installed version name. onStartInit sets the title,
 * writes the version into versionTV and tints the top bar with themeColor; tapping the back icon
 * finishes the activity.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.nuaa.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_setup_about)
public class MineSetupAboutActivity extends BaseActivity {
    private BaseActivity mActivity;
    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.view_top_bar_root_ll)
    LinearLayout topLL;
    @ViewInject(R.id.activity_mine_setup_about_version_tv)
    private TextView versionTV;

    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("关于");
        String versionName = SysUtils.getVersionName(mActivity);
        // An empty or null version name leaves only the label prefix.
        versionTV.setText("版本号：" + (TextUtils.isEmpty(versionName) ? "" : versionName));
        // SRC_ATOP tints the bar's background drawable with themeColor.
        topLL.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
    }
    @Override
    public void destroy() {

    }
    /**
     * xUtils binds clicks on the back icon to this method through the annotation.
     */
    @Event({R.id.view_top_bar_back_iv})
    private void onSetupClick(View v){
        switch (v.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            default:
        }
    }
}
