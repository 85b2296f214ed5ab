/*
 * Shows the home page's modules in two four-column grids, built from the home page JSON cached in
 * SPUtils: the first eight modules form the sorted group and the rest form the remaining group.
 * Outside edit mode, tapping a module opens its redirect in a web view. In edit mode, each item's
 * sort button moves its bean between the two lists, and items in the sorted grid can be dragged
 * through an ItemTouchHelper. The edit button toggles edit mode for logged-in users, and leaving
 * edit mode posts the combined order to the server. The result code given on back reflects whether
 * an edit was finished and whether the update failed.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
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

@ContentView(R.layout.activity_homepage_more_module)
public class HomePageMoreModuleNewActivity extends BaseActivity {

    @ViewInject(R.id.activity_homepage_module_more_compile_tv) // 编辑
    private TextView compileTV;
    @ViewInject(R.id.view_top_bar_title_tv) // 标题
    private TextView titleTV;

    /**
     * Set to this in onStartInit so the anonymous listeners below can pass the activity as a
     * Context.
     */
    private HomePageMoreModuleNewActivity mActivity;

    private boolean isCompile = false; // 是否编辑状态
    /**
     * Passed to setResult when leaving: it stays -1 until edit mode is closed, becomes 10 then,
     * and becomes 1 if the update request fails or its response lacks the OK marker.
     */
    private int activityResult = -1; // 本界面结果返回值

    /**
     * Reassigned in initView, so after it runs it refers to the helper attached to the remaining
     * grid.
     */
    private ItemTouchHelper mItemTouchHelper;

    private HomePageMoreModuleAdapter sortAdapter; // 已排序适配器
    @ViewInject(R.id.activity_homepage_module_more_sort_rv) // 已排序RV
    private RecyclerView sortModuleRV;
    /**
     * Shared by reference with sortAdapter, so the listeners change this list in place and then
     * notify the adapter rather than rebuilding it.
     */
    private ArrayList<HomepageModuleBean> sortModuleBeanList; // 已排序列队

    private HomePageMoreModuleAdapter remainAdapter; // 剩余适配器
    @ViewInject(R.id.activity_homepage_module_more_remain_ll)
    private LinearLayout remainModuleLL; // 剩余模块父容器
    @ViewInject(R.id.activity_homepage_module_more_remain_rv) // 剩余模块RV
    private RecyclerView remainModuleRV;
    private ArrayList<HomepageModuleBean> remainModuleBeanList; // 剩余列队

    /**
     * Kept after onStartInit because updateUserConfig compares the sorted count with its size.
     */
    private ArrayList<HomepageModuleBean> allModuleBeanList; // 所有模块列队
    private HomepageBean homepageBean; // 首页数据

    /**
     * initView must run before the split loop, because it creates or clears the two lists that the
     * loop appends to.
     */
    @Override
    public void onStartInit() {

        mActivity = this;
        titleTV.setText("更多应用");
        // A null bean skips the split entirely, which leaves both grids empty.
        String homeBean = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
        homepageBean = GsonUtils.getBean(homeBean, HomepageBean.class);

        initView();
        if (homepageBean != null) {
            allModuleBeanList = homepageBean.getModuleList();
            // 前8个为已排序模块，其余为剩余模块
            if (allModuleBeanList != null) {
                // Example: twelve modules put indices 0–7 in the sorted list marked "1" and
                // indices 8–11 in the remaining list marked "-1"; the flags are set on the shared
                // bean objects themselves.
                for (int i = 0; i < allModuleBeanList.size(); i++) {
                    if (i >= 8) {
                        allModuleBeanList.get(i).setIsSort("-1");
                        remainModuleBeanList.add(allModuleBeanList.get(i));
                    } else {
                        allModuleBeanList.get(i).setIsSort("1");
                        sortModuleBeanList.add(allModuleBeanList.get(i));
                    }
                }
            }
            // The remaining container is hidden when there are eight or fewer modules; a null or
            // empty module list shows a toast instead.
            if (allModuleBeanList != null && allModuleBeanList.size() > 0) {
                if (remainModuleBeanList.size() <= 0) {
                    remainModuleLL.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(mActivity, "没有任何应用可展示！", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every path, including a null home page, in which case both grids show nothing.
        sortAdapter.notifyDataSetChanged();
        remainAdapter.notifyDataSetChanged();
    }

    @Override
    public void destroy() {

    }


    /**
     * 初始化已排序与剩余模块列表
     */
    private void initView() {

        // Creates each list on the first call and clears it otherwise; the adapters below are
        // built on these exact instances.
        if (sortModuleBeanList == null) {
            sortModuleBeanList = new ArrayList<>();
        } else {
            sortModuleBeanList.clear();
        }
        if (remainModuleBeanList == null) {
            remainModuleBeanList = new ArrayList<>();
        } else {
            remainModuleBeanList.clear();
        }

        sortAdapter = new HomePageMoreModuleAdapter(mActivity, sortModuleBeanList);
        sortAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Outside edit mode, a tap opens the module's redirect with its name, open flag
                // and menus; in edit mode, taps do nothing here.
                if (!isCompile) {
                    OpenWebUtil.getInstance(mActivity).openWebView(sortModuleBeanList.get(position).getRedirect(),
                            sortModuleBeanList.get(position).getName(), sortModuleBeanList.get(position).isOpen, sortModuleBeanList.get(position).hasMenus, sortModuleBeanList.get(position).getMenus());
                }
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        sortAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
            @Override
            public void onClick(int position, HomepageModuleBean bean) {

                // Moves the bean to the front of the remaining list and marks it "-1"; the
                // remaining container is shown again because it now holds at least one item.
                bean.setIsSort("-1");
                sortModuleBeanList.remove(position);
                remainModuleBeanList.add(0, bean);
                if (remainModuleBeanList.size() > 0) {
                    remainModuleLL.setVisibility(View.VISIBLE);
                }
                sortAdapter.notifyDataSetChanged();
                remainAdapter.notifyDataSetChanged();
                sortAdapter.canMove(true);
            }
        });
        sortModuleRV.setHasFixedSize(true);
        sortModuleRV.setAdapter(sortAdapter);
        // Four columns per row, so eight sorted modules fill two rows.
        sortModuleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

        // Drags in the sorted grid are routed through SimpleItemTouchHelperCallback to
        // sortAdapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(sortAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(sortModuleRV);


        remainAdapter = new HomePageMoreModuleAdapter(mActivity, remainModuleBeanList);
        remainAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (!isCompile) {
                    OpenWebUtil.getInstance(mActivity).openWebView(remainModuleBeanList.get(position).getRedirect(),
                            remainModuleBeanList.get(position).getName(), remainModuleBeanList.get(position).isOpen, remainModuleBeanList.get(position).hasMenus, remainModuleBeanList.get(position).getMenus());
                }
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        remainAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
            @Override
            public void onClick(int position, HomepageModuleBean bean) {

                // The reverse move: the bean is marked "1" and appended to the end of the sorted
                // list, and the remaining container is hidden once it is empty.
                bean.setIsSort("1");
                remainModuleBeanList.remove(position);
                sortModuleBeanList.add(sortModuleBeanList.size(), bean);
                if (remainModuleBeanList.size() <= 0) {
                    remainModuleLL.setVisibility(View.GONE);
                }
                sortAdapter.notifyDataSetChanged();
                remainAdapter.notifyDataSetChanged();
                sortAdapter.canMove(true);
            }
        });
        remainModuleRV.setHasFixedSize(true);
        remainModuleRV.setAdapter(remainAdapter);
        remainModuleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

        // The remaining grid gets its own helper; canMove(false) is passed to remainAdapter right
        // after.
        ItemTouchHelper.Callback callback2 = new SimpleItemTouchHelperCallback(remainAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback2);
        mItemTouchHelper.attachToRecyclerView(remainModuleRV);

        remainAdapter.canMove(false);
    }


    /**
     * Bound by xUtils to the back arrow and to the edit text view.
     */
    @Event(value = {R.id.view_top_bar_back_iv, R.id.activity_homepage_module_more_compile_tv}) // 编辑
    private void onHomepageModuleMoreClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv: // 返回
                setResult(activityResult);
                finish();
                break;
            case R.id.activity_homepage_module_more_compile_tv: // 编辑
                // Editing requires a logged-in user; otherwise the login screen opens and the mode
                // stays unchanged.
                if (OpenLoginUtil.isLogin(mActivity)) {
                    if (isCompile) {
                        isCompile = false;
                        compileTV.setText("编辑");
                        // The order is uploaded from the current lists before the flags are passed
                        // on to the adapters.
                        updateUserConfig();
                        sortAdapter.canMove(isCompile);
                        sortAdapter.isCompile(isCompile);
                        remainAdapter.isCompile(isCompile);
                        // Set right after the request is started; the asynchronous callback can
                        // later replace it with 1.
                        activityResult = 10;
                    } else {
                        isCompile = true;
                        sortAdapter.canMove(isCompile);
                        sortAdapter.isCompile(isCompile);
                        remainAdapter.isCompile(isCompile);
                        compileTV.setText("完成");
                        Toast.makeText(mActivity, "长按拖动以排序", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    OpenLoginUtil.openLogin(mActivity);
                }
                break;
        }
    }

    /**
     * 更新用户配置的模块展示排序
     */
    private void updateUserConfig() {
        // The user id and token are read from the stored user info under "xgh" and "token".
        String userID = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String userToken = (String) SPUtils.getUserInfo(mActivity, "token", "");

        // Builds comma-separated "id-index" pairs: sorted modules first, indexed from 0, then
        // remaining modules continuing from the sorted count. Example: sorted ids A and B with
        // remaining C give "A-0,B-1,C-2".
        StringBuffer moduleOrder = new StringBuffer();
        for (int i = 0; i < sortModuleBeanList.size(); i++) {
            moduleOrder.append(sortModuleBeanList.get(i).getId());
            moduleOrder.append("-").append(i);
            // A comma follows the last sorted pair only when the sorted list does not hold every
            // module, meaning remaining pairs come after it.
            if (i != sortModuleBeanList.size() - 1 || sortModuleBeanList.size() != allModuleBeanList.size()) {
                moduleOrder.append(",");
            }
        }
        for (int i = 0; i < remainModuleBeanList.size(); i++) {
            moduleOrder.append(remainModuleBeanList.get(i).getId());
            // Remaining indices continue after the sorted ones, so each position is unique across
            // both lists.
            int t = sortModuleBeanList.size() + i;
            moduleOrder.append("-").append(t);
            if (i != remainModuleBeanList.size() - 1) {
                moduleOrder.append(",");
            }
        }

        Map<String, String> uidParam = new HashMap<>(2);
        uidParam.put("uid", userID);
        uidParam.put("moduleid", moduleOrder.toString());
        Http.getInstance().POST("https://m2.campus.example/security/updUserConfig", userToken, uidParam, null, new Http.XCallBack() {
            @Override
            public void onResponse(String data) {
                // Success is judged by the body containing the literal {'status':'OK'} text; any
                // other body sets the result to 1 without a toast.
                if (data.contains("{'status':'OK'}")) {
                    Toast.makeText(mActivity, "编辑成功！", Toast.LENGTH_SHORT).show();
                } else {
                    activityResult = 1;
                }
            }

            @Override
            public void onFail(String errInfo) {
                // A failed request sets the result to 1 and shows a failure toast; onExpired
                // leaves the result unchanged.
                activityResult = 1;
                Toast.makeText(mActivity, "编辑失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExpired(String errInfo) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key returns activityResult in the same way as the back arrow.
            setResult(activityResult);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
