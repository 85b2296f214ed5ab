/*
 * Shows a screen warning that the running environment is unsafe, with the app name formatted into
 * the message. Its single button closes the screen.
 */
package cn.garvidor.school.ui.real.view.safe;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;

/**
 * @description 运行环境不安全提示界面
 */
public class NotSafeActivity extends AbsActivity {

    AppCompatTextView contentTV;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_not_safe;
    }

    @Override
    protected void initView() {
        contentTV = findViewById(R.id.activity_not_safe_content_tv);
        setOnClickListener(R.id.activity_not_safe_btn);
    }

    @Override
    protected void initData() {
        contentTV.setText(getString(R.string.not_safe_content,getString(R.string.app_name)));
    }
    @Override
    public void onClick(View v) {
        // Only the one button is registered in initView, so any click here comes from it.
        finish();
    }

}
