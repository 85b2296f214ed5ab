/*
 * Shows one code image and lets the user switch it between two fixed text payloads by tapping
 * either of two tabs. xUtils injects the layout and the views, and routes clicks on the top bar
 * and on both tabs to a single handler. On start, initView sets the title, marks the window secure
 * and passes the first tab to that handler, so the first code is drawn before any tap. Every tap
 * regenerates the bitmap and swaps the tab icons and text colors to mark the active tab.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.utils.CodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Des:用户二维码界面
 */
@ContentView(R.layout.activity_mine_code_user)
public class MineUserCodeActivity extends BaseActivity {

    /**
     * xUtils fills these fields from the content view; they must be set before onStartInit runs,
     * since initView uses them at once.
     */
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.view_top_bar_root_ll)
    private LinearLayout topLL;
    @ViewInject(R.id.activity_mine_code_user_root_ll)
    private LinearLayout rootLL;
    @ViewInject(R.id.activity_mine_code_user_im_ll)
    private LinearLayout imll;
    @ViewInject(R.id.activity_mine_code_user_im_iv)
    private ImageView imIV;
    @ViewInject(R.id.activity_mine_code_user_im_tv)
    private TextView imTV;
    @ViewInject(R.id.activity_mine_code_user_sign_iv)
    private ImageView signIV;
    @ViewInject(R.id.activity_mine_code_user_sign_tv)
    private TextView signTV;
    @ViewInject(R.id.activity_mine_code_user_code_iv)
    private ImageView codeIV;

    /**
     * The text last encoded for each tab; each is set only when its tab is selected.
     */
    private String signCodeStr, imCodeStr;
    private MineUserCodeActivity mActivity;
    /**
     * The bitmap currently shown in codeIV; it is replaced on every tab selection.
     */
    private Bitmap mBitmap;

    @Override
    public void onStartInit() {
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mActivity = this;
        titleTV.setText("身份码");
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
        // while the codes are visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Calls the click handler directly with the first tab's view, so the default code and tab
        // styling come from the same path as a tap. imll must already be injected.
        onMinePayCodeClick(imll);
        // themeColor comes from BaseActivity and tints both the top bar and the page background.
        topLL.setBackgroundColor(themeColor);
        rootLL.setBackgroundColor(themeColor);
    }

    @Override
    public void destroy() {
    }

    /**
     * @param view 控件点击监听
     */
    @Event({R.id.view_top_bar_root_ll, R.id.activity_mine_code_user_im_ll, R.id.activity_mine_code_user_sign_ll})
    private void onMinePayCodeClick(View view) {
        // Tapping the top bar closes the screen. Each tab case generates a 370 by 370 code image
        // for its text and restyles both tabs.
        switch (view.getId()) {
            case R.id.view_top_bar_root_ll:
                finish();
                break;
            case R.id.activity_mine_code_user_im_ll:
                imCodeStr = "及时通讯二维码";
                mBitmap = null;
                mBitmap = CodeUtils.createImage(this, imCodeStr, 370, 370, null);
                codeIV.setImageBitmap(mBitmap);

                imIV.setImageResource(R.mipmap.mine_code_im_s);
                // The selected tab gets opaque white text; #80FFFFFF is white at about half
                // opacity, used for the unselected tab.
                imTV.setTextColor(Color.parseColor("#FFFFFF"));
                signIV.setImageResource(R.mipmap.mine_code_sign_n);
                signTV.setTextColor(Color.parseColor("#80FFFFFF"));
                break;
            case R.id.activity_mine_code_user_sign_ll:
                signCodeStr = "签到二维码";
                mBitmap = null;
                mBitmap = CodeUtils.createImage(this, signCodeStr, 370, 370, null);
                codeIV.setImageBitmap(mBitmap);

                imIV.setImageResource(R.mipmap.mine_code_im_n);
                imTV.setTextColor(Color.parseColor("#80FFFFFF"));
                signIV.setImageResource(R.mipmap.mine_code_sign_s);
                signTV.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }
}
