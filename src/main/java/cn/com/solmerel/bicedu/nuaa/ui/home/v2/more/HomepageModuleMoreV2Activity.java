/*
 * Shows a home-page module browser: a horizontal strip of the user's home modules, a category
 * list, and a three-column grid of the modules in the selected category. The data is the home-page
 * JSON cached under the "homeBean" key through SPUtils, or a built-in default when that entry is
 * empty, parsed into HomepageBean with Gson. initData builds the shared lists and the
 * category-to-modules map, and may finish the activity, so onStartInit only runs initView when it
 * did not. Tapping the strip or the edit controls opens HomePageMoreActivity for a result. When it
 * returns, the strip is rebuilt from the cache, and the child's result code is passed on to this
 * activity's caller.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.v2.more;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageMoreActivity;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.adapter.HomepageModuleMoreDetailV2Adapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.adapter.HomepageModuleMoreSortV2Adapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.adapter.HomepageModuleMoreTypeV2Adapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.bean.HomepageModuleMoreTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.actvty_homepage_module_more_v2)
public class HomepageModuleMoreV2Activity extends BaseActivity {
    /**
     * Request code for the sort editor; onActivityResult only reloads when the returning request
     * matches it.
     */
    private final int REQUEST_SORT_MODULE = 400;
    /**
     * Result passed to setResult in onStop; 0 is the value of Activity.RESULT_CANCELED.
     */
    private int RESULT_SORT_MODULE = 0;
    /**
     * Used as both the extra key and its value when starting the sort editor.
     */
    public static final String NEW_START = "new";

    /**
     * Self-reference used as the Context for prefs, adapters, and OpenWebUtil, and to start the
     * editor.
     */
    HomepageModuleMoreV2Activity mActivity;

    HomepageBean mHomepageBean;
    /**
     * Backing list of the strip adapter: index 0 is an empty placeholder bean, followed by
     * moduleList in reverse order.
     */
    List<HomepageModuleBean> sortList;
    HomepageModuleMoreSortV2Adapter sortAdapter;
    @ViewInject(R.id.activity_homepage_module_more_v2_module_sort_rv)
    RecyclerView sortRV;

    /**
     * Backing list of the grid adapter; it is cleared and refilled in place, so the adapter keeps
     * pointing at the same list.
     */
    List<HomepageModuleBean> moduleDataList;
    /**
     * Maps a category's typeName to its modules; if two categories share a name, the later put
     * wins and both list rows show its modules.
     */
    Map<String, List<HomepageModuleBean>> moduleDataMap;
    HomepageModuleMoreDetailV2Adapter detailAdapter;
    @ViewInject(R.id.activity_homepage_module_more_v2_module_detail_rv)
    RecyclerView detailRV;

    /**
     * Rows of the category list, one per moreList entry in order; the first gets its select flag
     * set in initData.
     */
    List<HomepageModuleMoreTypeBean> moduleTypeList;
    HomepageModuleMoreTypeV2Adapter typeAdapter;
    @ViewInject(R.id.activity_homepage_module_more_v2_module_type_rv)
    RecyclerView typeRV;

    @ViewInject(R.id.activity_homepage_more_ll)
    LinearLayout titleRootLL;

    @Override
    public void onStartInit() {
        mActivity = this;
        // SRC_ATOP tints only the drawn pixels of the title background, so its shape and
        // transparency are kept while taking themeColor.
        titleRootLL.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        initData();
        // initData calls finish() when no categories exist; returning here avoids binding views to
        // lists that were never filled.
        if (isFinishing()) {
            return;
        }
        initView();
    }

    @Override
    public void destroy() {

    }

    private void initData() {
        // An empty string comes back when nothing is cached yet.
        String tempHomeBean = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
        // With no cached value, a built-in default home-page JSON is used so the screen still has
        // modules and categories.
        tempHomeBean = TextUtils.isEmpty(tempHomeBean) ? "{\"cardList\":[],\"bannerList\":[],\"moduleList\":[{\"id\":\"5\",\"name\":\"发文与通知\",\"is_open\":true,\"icon\":\"https://m1.campus.example/image/0/69.png\",\"img\":\"https://m1.campus.example/image/0/70.png\",\"dsc\":\"办公自动化\",\"redirect\":\"http://h5.campus.example/app/info/oa\"},{\"id\":\"12\",\"name\":\"资讯订阅\",\"icon\":\"https://m1.campus.example/image/0/83.png\",\"img\":\"https://m1.campus.example/image/0/84.png\",\"dsc\":\"资讯消息\",\"redirect\":\"CampusInformationIndex\"},{\"id\":\"9\",\"name\":\"快递信息\",\"icon\":\"https://m1.campus.example/image/0/77.png\",\"img\":\"https://m1.campus.example/image/0/78.png\",\"dsc\":\"快递查询\",\"redirect\":\"http://www.kuaidi100.com/\"},{\"id\":\"2\",\"name\":\"网站导航\",\"icon\":\"https://m1.campus.example/image/0/57.png\",\"img\":\"https://m1.campus.example/image/0/58.png\",\"dsc\":\"网站浏览\",\"redirect\":\"http://h5.campus.example/app/info/webs\"},{\"id\":\"15\",\"name\":\"科研项目\",\"icon\":\"https://m1.campus.example/image/0/89.png\",\"img\":\"https://m1.campus.example/image/0/90.png\",\"dsc\":\"科研项目\",\"redirect\":\"keyan\"},{\"id\":\"4\",\"name\":\"新闻网\",\"icon\":\"https://m1.campus.example/image/0/65.png\",\"img\":\"https://m1.campus.example/image/0/66.png\",\"dsc\":\"今日新闻\",\"redirect\":\"http://h5.campus.example/app/info/newsweb\"},{\"id\":\"14\",\"name\":\"场馆开放\",\"icon\":\"https://m1.campus.example/image/0/87.png\",\"img\":\"https://m1.campus.example/image/0/88.png\",\"dsc\":\"场馆开放时间\",\"redirect\":\"VenueOpenTime\"}],\"moreList\":[{\"typeName\":\"OA办公\",\"modules\":[{\"id\":\"5\",\"name\":\"发文与通知\",\"icon\":\"https://m1.campus.example/image/0/69.png\",\"img\":\"https://m1.campus.example/image/0/70.png\",\"dsc\":\"办公自动化\",\"redirect\":\"http://h5.campus.example/app/info/oa\"}]},{\"typeName\":\"校园资讯\",\"modules\":[{\"id\":\"12\",\"name\":\"资讯订阅\",\"icon\":\"https://m1.campus.example/image/0/83.png\",\"img\":\"https://m1.campus.example/image/0/84.png\",\"dsc\":\"资讯消息\",\"redirect\":\"CampusInformationIndex\"},{\"id\":\"2\",\"name\":\"网站导航\",\"icon\":\"https://m1.campus.example/image/0/57.png\",\"img\":\"https://m1.campus.example/image/0/58.png\",\"dsc\":\"网站浏览\",\"redirect\":\"http://h5.campus.example/app/info/webs\"},{\"id\":\"4\",\"name\":\"新闻网\",\"icon\":\"https://m1.campus.example/image/0/65.png\",\"img\":\"https://m1.campus.example/image/0/66.png\",\"dsc\":\"今日新闻\",\"redirect\":\"http://h5.campus.example/app/info/newsweb\"}]},{\"typeName\":\"查一查\",\"modules\":[{\"id\":\"9\",\"name\":\"快递信息\",\"icon\":\"https://m1.campus.example/image/0/77.png\",\"img\":\"https://m1.campus.example/image/0/78.png\",\"dsc\":\"快递查询\",\"redirect\":\"http://www.kuaidi100.com/\"},{\"id\":\"15\",\"name\":\"科研项目\",\"icon\":\"https://m1.campus.example/image/0/89.png\",\"img\":\"https://m1.campus.example/image/0/90.png\",\"dsc\":\"科研项目\",\"redirect\":\"keyan\"},{\"id\":\"14\",\"name\":\"场馆开放\",\"icon\":\"https://m1.campus.example/image/0/87.png\",\"img\":\"https://m1.campus.example/image/0/88.png\",\"dsc\":\"场馆开放时间\",\"redirect\":\"VenueOpenTime\"}]}],\"newsList\":[],\"notice\":{\"id\":\"1\",\"image\":\"https://m1.campus.example/image/0/211.png\",\"title\":\"教师节\",\"url\":\"\"},\"download\":\"https://m1.campus.example/all/0/459.apk\",\"andVer\":\"15\",\"iosVer\":\"1\"}" : tempHomeBean;
        mHomepageBean = GsonUtils.getBean(tempHomeBean, HomepageBean.class);

        // Without categories the grid and category list would be empty, so the user is told to
        // refresh the home page and the activity closes.
        if (mHomepageBean.getMoreList() == null || mHomepageBean.getMoreList().size() == 0) {
            ToastUtils.showToast("数据缺失,请到首页刷新后重试");
            finish();
            return;
        }
        // The list is reused if it already exists, so an adapter already holding it sees the new
        // contents.
        if (sortList == null) {
            sortList = new ArrayList<>();
        } else {
            sortList.clear();
        }
        // Placeholder first, then modules reversed: moduleList [A, B, C] gives [placeholder, C, B,
        // A]. Because the strip uses a reversed horizontal layout, position 0 sits at the end, and
        // the icons read A, B, C before the placeholder.
        sortList.add(new HomepageModuleBean());
        for (int i = mHomepageBean.getModuleList().size() - 1; i >= 0; i--) {
            sortList.add(mHomepageBean.getModuleList().get(i));
        }
        if (moduleDataMap == null) {
            // Sized to the category count, since each category adds one entry.
            moduleDataMap = new HashMap<>(mHomepageBean.getMoreList().size());
        } else {
            moduleDataMap.clear();
        }
        if (moduleTypeList == null) {
            moduleTypeList = new ArrayList<>(mHomepageBean.getMoreList().size());
        } else {
            moduleDataMap.clear();
        }
        // Fills the category rows and the lookup map in one pass, so row i and its map entry come
        // from the same moreList element.
        for (HomepageCardBean cardBean : mHomepageBean.getMoreList()) {
            moduleTypeList.add(new HomepageModuleMoreTypeBean(cardBean.getTypeName()));
            moduleDataMap.put(cardBean.getTypeName(), cardBean.getModules());
        }
        if (moduleDataList == null) {
            moduleDataList = new LinkedList<>();
        }
        // moreList is non-empty here because of the check above, so index 0 exists; the first
        // category starts selected and its modules fill the grid.
        moduleTypeList.get(0).setSelect(true);
        moduleDataList.addAll(moduleDataMap.get(moduleTypeList.get(0).getType()));


    }

    private void initView() {

        // Adapters are built only once; later calls reuse them with the same backing lists.
        if (sortAdapter == null) {
            sortAdapter = new HomepageModuleMoreSortV2Adapter(mActivity, sortList);
        }
        sortRV.setHasFixedSize(true);
        // Negative right offset makes the sort icons overlap each other
        sortRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0, the placeholder, keeps its normal offset; every other item gets a
                // right offset of -30 pixels.
                if (parent.getChildPosition(view) != 0) {
                    outRect.right = -30;
                }
            }
        });
        sortAdapter.setHasStableIds(false);
        sortRV.setAdapter(sortAdapter);
        // The third argument, reverseLayout, places position 0 at the far end of the row, which is
        // what the reversed sortList is built for.
        sortRV.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, true));
        // Every strip item, whatever its position, opens the sort editor.
        sortAdapter.setOnItemClickListener(position -> {
            goEditSort();
        });

        if (detailAdapter == null) {
            detailAdapter = new HomepageModuleMoreDetailV2Adapter(mActivity, moduleDataList);
        }
        detailRV.setHasFixedSize(true);
        detailAdapter.setHasStableIds(false);
        detailRV.setAdapter(detailAdapter);
        detailRV.setLayoutManager(new GridLayoutManager(mActivity, 3));
        detailAdapter.setOnItemClickListener(position -> {
            // The tapped module's redirect, name, open flag, menu flag, and menus are handed to
            // OpenWebUtil, which decides how to open it.
            OpenWebUtil.getInstance(mActivity).openWebView(moduleDataList.get(position).getRedirect(), moduleDataList.get(position).getName(), moduleDataList.get(position).isOpen, moduleDataList.get(position).hasMenus, moduleDataList.get(position).getMenus());
        });

        if (typeAdapter == null) {
            typeAdapter = new HomepageModuleMoreTypeV2Adapter(mActivity, moduleTypeList);
        }
        typeRV.setHasFixedSize(true);
        typeAdapter.setHasStableIds(false);
        typeRV.setAdapter(typeAdapter);
        typeRV.setLayoutManager(new LinearLayoutManager(mActivity));
        typeAdapter.setOnItemClickListener(position -> {
            // Swaps the grid contents for the tapped category's modules in place. Both adapters
            // are then notified, since the grid list changed and the category rows are redrawn.
            moduleDataList.clear();
            moduleDataList.addAll(moduleDataMap.get(moduleTypeList.get(position).getType()));
            typeAdapter.notifyDataSetChanged();
            detailAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Click handler bound by xUtils for the listed view ids. The switch sends the back icon and
     * the title to finish(), and the edit text and the sort frame to the sort editor.
     */
    @Event({2131297767, 2131297771, 2131296394, 2131296395, 2131296374})
    private void onClick(final View v) {

        switch (v.getId()) {
            case R.id.view_top_bar_back_v2_iv:
            case R.id.view_top_bar_title_v2_tv:
                finish();
                break;
            case R.id.activity_homepage_more_v2_edit_commit_tv:
            case R.id.activity_homepage_module_more_v2_module_sort_fl:
                goEditSort();
                break;
        }
    }


    /**
     * Opens HomePageMoreActivity with the "new" extra; its answer arrives in onActivityResult
     * under REQUEST_SORT_MODULE.
     */
    private void goEditSort() {
        Intent intent = new Intent();
        intent.setClass(mActivity, HomePageMoreActivity.class);
        intent.putExtra(NEW_START, NEW_START);
        mActivity.startActivityForResult(intent, REQUEST_SORT_MODULE);
    }

    /**
     * Runs for any result code, including cancel, whenever the sort editor returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("requestCode   " + requestCode + "   requestCode   " + resultCode);
        // Only the strip is rebuilt from the cache; the category list and the grid keep the data
        // loaded at start.
        if (requestCode == REQUEST_SORT_MODULE) {
            String tempHomeBean = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
            // Same empty-cache fallback as initData, so the strip is never rebuilt from an empty
            // string.
            tempHomeBean = TextUtils.isEmpty(tempHomeBean) ? "{\"cardList\":[],\"bannerList\":[],\"moduleList\":[{\"id\":\"5\",\"name\":\"发文与通知\",\"is_open\":true,\"icon\":\"https://m1.campus.example/image/0/69.png\",\"img\":\"https://m1.campus.example/image/0/70.png\",\"dsc\":\"办公自动化\",\"redirect\":\"http://h5.campus.example/app/info/oa\"},{\"id\":\"12\",\"name\":\"资讯订阅\",\"icon\":\"https://m1.campus.example/image/0/83.png\",\"img\":\"https://m1.campus.example/image/0/84.png\",\"dsc\":\"资讯消息\",\"redirect\":\"CampusInformationIndex\"},{\"id\":\"9\",\"name\":\"快递信息\",\"icon\":\"https://m1.campus.example/image/0/77.png\",\"img\":\"https://m1.campus.example/image/0/78.png\",\"dsc\":\"快递查询\",\"redirect\":\"http://www.kuaidi100.com/\"},{\"id\":\"2\",\"name\":\"网站导航\",\"icon\":\"https://m1.campus.example/image/0/57.png\",\"img\":\"https://m1.campus.example/image/0/58.png\",\"dsc\":\"网站浏览\",\"redirect\":\"http://h5.campus.example/app/info/webs\"},{\"id\":\"15\",\"name\":\"科研项目\",\"icon\":\"https://m1.campus.example/image/0/89.png\",\"img\":\"https://m1.campus.example/image/0/90.png\",\"dsc\":\"科研项目\",\"redirect\":\"keyan\"},{\"id\":\"4\",\"name\":\"新闻网\",\"icon\":\"https://m1.campus.example/image/0/65.png\",\"img\":\"https://m1.campus.example/image/0/66.png\",\"dsc\":\"今日新闻\",\"redirect\":\"http://h5.campus.example/app/info/newsweb\"},{\"id\":\"14\",\"name\":\"场馆开放\",\"icon\":\"https://m1.campus.example/image/0/87.png\",\"img\":\"https://m1.campus.example/image/0/88.png\",\"dsc\":\"场馆开放时间\",\"redirect\":\"VenueOpenTime\"}],\"moreList\":[{\"typeName\":\"OA办公\",\"modules\":[{\"id\":\"5\",\"name\":\"发文与通知\",\"icon\":\"https://m1.campus.example/image/0/69.png\",\"img\":\"https://m1.campus.example/image/0/70.png\",\"dsc\":\"办公自动化\",\"redirect\":\"http://h5.campus.example/app/info/oa\"}]},{\"typeName\":\"校园资讯\",\"modules\":[{\"id\":\"12\",\"name\":\"资讯订阅\",\"icon\":\"https://m1.campus.example/image/0/83.png\",\"img\":\"https://m1.campus.example/image/0/84.png\",\"dsc\":\"资讯消息\",\"redirect\":\"CampusInformationIndex\"},{\"id\":\"2\",\"name\":\"网站导航\",\"icon\":\"https://m1.campus.example/image/0/57.png\",\"img\":\"https://m1.campus.example/image/0/58.png\",\"dsc\":\"网站浏览\",\"redirect\":\"http://h5.campus.example/app/info/webs\"},{\"id\":\"4\",\"name\":\"新闻网\",\"icon\":\"https://m1.campus.example/image/0/65.png\",\"img\":\"https://m1.campus.example/image/0/66.png\",\"dsc\":\"今日新闻\",\"redirect\":\"http://h5.campus.example/app/info/newsweb\"}]},{\"typeName\":\"查一查\",\"modules\":[{\"id\":\"9\",\"name\":\"快递信息\",\"icon\":\"https://m1.campus.example/image/0/77.png\",\"img\":\"https://m1.campus.example/image/0/78.png\",\"dsc\":\"快递查询\",\"redirect\":\"http://www.kuaidi100.com/\"},{\"id\":\"15\",\"name\":\"科研项目\",\"icon\":\"https://m1.campus.example/image/0/89.png\",\"img\":\"https://m1.campus.example/image/0/90.png\",\"dsc\":\"科研项目\",\"redirect\":\"keyan\"},{\"id\":\"14\",\"name\":\"场馆开放\",\"icon\":\"https://m1.campus.example/image/0/87.png\",\"img\":\"https://m1.campus.example/image/0/88.png\",\"dsc\":\"场馆开放时间\",\"redirect\":\"VenueOpenTime\"}]}],\"newsList\":[],\"notice\":{\"id\":\"1\",\"image\":\"https://m1.campus.example/image/0/211.png\",\"title\":\"教师节\",\"url\":\"\"},\"download\":\"https://m1.campus.example/all/0/459.apk\",\"andVer\":\"15\",\"iosVer\":\"1\"}" : tempHomeBean;
            mHomepageBean = GsonUtils.getBean(tempHomeBean, HomepageBean.class);
            // Rebuilt in place with the same placeholder-plus-reversed order as initData, so the
            // strip adapter's list reference stays valid.
            sortList.clear();
            sortList.add(new HomepageModuleBean());
            for (int i = mHomepageBean.getModuleList().size() - 1; i >= 0; i--) {
                sortList.add(mHomepageBean.getModuleList().get(i));
            }

            sortAdapter.notifyDataSetChanged();
            // Passes the editor's result code on as this activity's own result for whoever started
            // it.
            setResult(resultCode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets the result to 0 each time the activity stops, including when the sort editor covers
        // it.
        setResult(RESULT_SORT_MODULE);
    }
}
