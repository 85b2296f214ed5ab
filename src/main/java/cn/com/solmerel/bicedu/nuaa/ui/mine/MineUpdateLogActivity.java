/*
 * Shows the update log by reading upDateLog.json from the app assets, parsing it into
 * MineUpdateLogBean and listing its entries in a RecyclerView through MineUpdateLogAdapter.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.FileUtils;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.mine.bean.MineUpdateLogBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 更新日志
 */
@ContentView(R.layout.activity_mine_update_log)
public class MineUpdateLogActivity extends BaseActivity {

    @ViewInject(R.id.activity_mine_setup_update_log_rv)
    RecyclerView logRV;

    private MineUpdateLogActivity mActivity;
    private MineUpdateLogAdapter mAdapter;

    @Override
    public void onStartInit() {
        mActivity = this;
        String fromAssets = FileUtils.getFromAssets(this, "upDateLog.json");
        // If the asset text is empty or parses to null, no adapter is set and the list stays
        // blank.
        if (!TextUtils.isEmpty(fromAssets)) {
            MineUpdateLogBean mineUpdateLogBean = GsonUtils.getBean(fromAssets, MineUpdateLogBean.class);
            if (mineUpdateLogBean == null) {
                return;
            }
            mAdapter = new MineUpdateLogAdapter(mActivity, mineUpdateLogBean.getUpdateLog());
            logRV.setHasFixedSize(true);
            logRV.setAdapter(mAdapter);
            logRV.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    /**
     * Tapping either the back arrow or the title closes the screen.
     */
    @Event({R.id.view_top_bar_back_iv, R.id.view_top_bar_title_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_top_bar_back_iv:
            case R.id.view_top_bar_title_tv:
                finish();
                break;
        }
    }

    @Override
    public void destroy() {

    }
}
