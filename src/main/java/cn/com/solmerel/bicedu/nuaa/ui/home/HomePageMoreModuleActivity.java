/*
 * Shows the cached home-page module list in a four-column grid and lets a logged-in user reorder
 * it by dragging. onStartInit reads the cached bean, then wires up the adapter and an
 * ItemTouchHelper. The edit button toggles the adapter's move mode, and leaving edit mode posts
 * the new order through updateUserConfig. The request outcome is stored in activityResult, which
 * both the back icon and the back key pass to setResult before finishing.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页更多模块页面
 */

@ContentView(R.layout.activity_homepage_more_module)
public class HomePageMoreModuleActivity extends BaseActivity {


    @Override
    public void destroy() {

    }

    @Override
    public void onStartInit() {
        mActivity = this;

        titleTV.setText("更多应用");

        // The home bean is read from the system preferences as JSON under the "homeBean" key. An
        // empty or unparseable value yields null here.
        String json = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
        homepageBean = GsonUtils.getBean(json, HomepageBean.class);

        // With no cached bean, adapter stays null and the grid stays empty. The edit-button
        // handler checks for that null before using the adapter.
        if (homepageBean == null) {
            return;
        }

        // The adapter receives this same list, so drags reorder it in place and updateUserConfig
        // later reads the new order from it.
        moduleBeanList = homepageBean.getModuleList();


        adapter = new HomePageMoreModuleAdapter(mActivity, moduleBeanList);
        adapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Each field is read from the bean at the tapped position when the tap happens, so
                // after a drag the tap opens the module now shown in that cell.
                OpenWebUtil.getInstance(mActivity).openWebView(moduleBeanList.get(position).getRedirect(), moduleBeanList.get(position).getName(),
                        moduleBeanList.get(position).isOpen, moduleBeanList.get(position).hasMenus, moduleBeanList.get(position).getMenus());
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        moduleRV.setHasFixedSize(true);
        moduleRV.setAdapter(adapter);
        moduleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

        // Drag events reach the adapter's onItemMove through this callback. The adapter ignores
        // them until canMove(true) is called.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(moduleRV);
    }


    @Event(value = {R.id.view_top_bar_back_iv, R.id.activity_homepage_module_more_compile_tv})
    private void onHomepageModuleMoreClick(View view) {

        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                setResult(activityResult);
                finish();
                break;
            case R.id.activity_homepage_module_more_compile_tv:
                // Editing requires a logged-in user, because saving sends the stored user id and
                // token.
                if (!OpenLoginUtil.isLogin(mActivity)) {
                    OpenLoginUtil.openLogin(mActivity);
                    return;
                }

                if (adapter == null) {
                    return;
                }

                // On the second tap, which leaves edit mode, the order is posted before moving is
                // switched off. The list is already in its new order at this point.
                if (isCompile) {
                    isCompile = false;
                    compileTV.setText("编辑");

                    updateUserConfig();

                    adapter.canMove(false);

                }

                else {
                    adapter.canMove(true);

                    isCompile = true;
                    compileTV.setText("完成");

                    Toast.makeText(mActivity, "长按拖动以排序", Toast.LENGTH_SHORT).show();
                }


                break;
        }

    }

    /**
     * 请求修改模块信息
     */
    private void updateUserConfig() {

        // The user id and token come from the user preferences. Both fall back to an empty string
        // when absent.
        String xgh = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String token = (String) SPUtils.getUserInfo(mActivity, "token", "");
        StringBuffer buffer = new StringBuffer();
        // Builds one "id-index" pair per module, separated by commas with no trailing comma. For
        // modules with ids 7 and 3 in that order the value is "7-0,3-1", and an empty list gives
        // "".
        for (int i = 0; i < moduleBeanList.size(); i++) {

            buffer.append(moduleBeanList.get(i).getId());
            buffer.append("-");
            buffer.append(i);
            if (i != moduleBeanList.size() - 1) {
                buffer.append(",");
            }

        }

        Map<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", xgh);
        paramsMap.put("moduleid", buffer.toString());

        Http.getInstance().POST("https://m2.university.example/security/updUserConfig", token,
                paramsMap, null, new Http.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // Success is judged only by whether the response text contains this exact
                        // literal. Any other body counts as a failure.
                        if (result.contains("{'status':'OK'}")) {
                            // 0 marks a saved order and 1 a failed save; the caller receives this
                            // value through setResult.
                            activityResult = 0;
                            Toast.makeText(mActivity, "编辑成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            activityResult = 1;
                            Toast.makeText(mActivity, "编辑失败！", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFail(String ex) {
                        activityResult = 1;
                        Toast.makeText(mActivity, "编辑失败！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onExpired(String ex) {

                    }
                });

    }

    /**
     * 返回键时带上编辑结果关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both exits return activityResult, so the caller sees -1 if no save was attempted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(activityResult);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private HomepageBean homepageBean = null;
    private ArrayList<HomepageModuleBean> moduleBeanList = null;

    private HomePageMoreModuleAdapter adapter = null;
    private ItemTouchHelper mItemTouchHelper = null;

    /**
     * True while the grid is in drag mode and the edit button reads "完成".
     */
    private boolean isCompile = false;
    /**
     * Holds -1 until a save completes, then 0 on success or 1 on failure.
     */
    private int activityResult = -1;

    @ViewInject(R.id.activity_homepage_module_more_sort_rv)
    private RecyclerView moduleRV = null;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV = null;
    @ViewInject(R.id.activity_homepage_module_more_compile_tv)
    private TextView compileTV = null;

    private HomePageMoreModuleActivity mActivity = null;

}
