/*
 * Shows every module of one section on its own page, reached from ModuleAllModuleMoreAdapter with
 * the section passed as a Parcelable. initView builds the adapter and its click handler, and
 * initData, which needs that adapter, fills it from the intent and sets the title. Tapping a cell
 * hands its ModuleBean to OpenApplicationManager.openApp.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.MoreBean;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;

public final class ModuleAllModuleMoreItemActivity extends AbsActivity implements ISystemContract.IView {
    RecyclerView mCardModuleRV;
    private ModuleAllModuleMoreItemAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_home_card_more;
    }

    @Override
    protected void initView() {
        mCardModuleRV = (RecyclerView) findViewById(R.id.activity_card_more_rv);

        mAdapter = new ModuleAllModuleMoreItemAdapter(this);
        // The position indexes this section's module list, so getItem returns the tapped
        // ModuleBean.
        mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            openModule(mAdapter.getItem(position));
        });
        mCardModuleRV.setAdapter(mAdapter);
    }



    @Override
    protected void initData() {
        // The section arrives in a Bundle under "ACTIVITY_BUNDLE_KEY", and within it under
        // "MODULE_ALL_MODULE_MORE", the key openModuleMore writes. A null section leaves the title
        // and list untouched.
        Bundle bundle = getIntent().getBundleExtra("ACTIVITY_BUNDLE_KEY");
        MoreBean bean = bundle.getParcelable("MODULE_ALL_MODULE_MORE");
        if (bean != null){
            getTitleBar().setTitle(bean.getTypeName());
            mAdapter.setData(bean.getModules());
        }
    }

    private void openModule(ModuleBean bean){
        OpenApplicationManager.getInstance().openApp(bean);
    }
}
