/*
 * Renders the home tab from one JSON document and keeps a cached copy of it. Each section is
 * backed by a final list that its adapter shares, or, for the banner, that the click handler
 * shares. showHomeData is the only code that refills these lists, and it always replaces every
 * section together. initData wires the views, paints the cached copy, then starts the network
 * fetch, and a fetched document is cached only if it rendered. The full-app-list screen and the
 * scanner report back through onActivityResult, and the full-app-list result triggers a re-render
 * from the cache.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.BaseFragment;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.Utility;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.BannerImageLoader;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageActionBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageBannerBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageScheduleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.HomepageModuleMoreV2Activity;
import cn.com.solmerel.bicedu.nuaa.ui.message.HomePageNewsMoreV2Activity;
import cn.com.solmerel.bicedu.nuaa.ui.mine.MineUserCodeActivity;
import cn.com.solmerel.bicedu.nuaa.ui.scan.ScanActivity;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页（MainActivity 的第 0 个页签）：首页数据（default/index）存进 SysInfo "homeBean"，显示轮播图、常用模块、
 * 日程、活动和功能卡片；右上角 "+" 弹出扫码 / 付款码 / 身份码 / 卡包。各项点击按其链接经 OpenWebUtil 打开；
 * 模块最后一项"更多"打开全部应用（改了"我的应用"回来时按存下的 homeBean 刷新），标题栏打开搜索和提醒（消息中心）。
 */
@ContentView(R.layout.fragment_homepage)
public class HomePageFragment extends BaseFragment {

    /**
     * These request codes let onActivityResult tell the scanner's result apart from the
     * full-app-list result, so the two values must stay different.
     */
    private static final int REQUEST_SCAN = 300;
    private static final int REQUEST_MORE_MODULE = 400;

    @ViewInject(R.id.fragment_homepage_top_root_ll)
    private LinearLayout topRootLL;
    @ViewInject(R.id.fragment_homepage_tool_iv)
    private ImageView toolIV;
    @ViewInject(R.id.fragment_homepage_banner)
    private Banner banner;
    @ViewInject(R.id.fragment_homepage_module_rv)
    private RecyclerView moduleRV;
    @ViewInject(R.id.fragment_homepage_schedule_title_tv)
    private TextView scheduleTitleTV;
    @ViewInject(R.id.fragment_homepage_schedule_rv)
    private RecyclerView scheduleRV;
    @ViewInject(R.id.fragment_homepage_action_title_tv)
    private TextView actionTitleTV;
    @ViewInject(R.id.fragment_homepage_action_rv)
    private RecyclerView actionRV;
    @ViewInject(R.id.fragment_homepage_card_lv)
    private ListView cardLV;

    private BaseActivity mBaseActivity;
    /**
     * The module, schedule, action and card lists are handed to their adapters in initData and are
     * only ever refilled in place, so the adapters keep seeing the same instances. mBanners
     * instead backs banner clicks by position.
     */
    private final List<HomepageBannerBean> mBanners = new ArrayList<>();
    private final List<HomepageModuleBean> mModules = new ArrayList<>();
    private final List<HomepageScheduleBean> mSchedules = new ArrayList<>();
    private final List<HomepageActionBean> mActions = new ArrayList<>();
    private final List<HomepageCardBean> mCards = new ArrayList<>();
    private HomePageModuleV2Adapter mModuleAdapter;
    private HomePageScheduleAdapter mScheduleAdapter;
    private HomePageActionAdapter mActionAdapter;
    private HomepageCardAdapter mCardAdapter;

    @Override
    public void initData() {
        // The host must be a BaseActivity, or this cast throws ClassCastException. The adapters
        // built below receive this reference.
        mBaseActivity = (BaseActivity) getActivity();
        topRootLL.setBackgroundColor(themeColor);

        banner.setImageLoader(new BannerImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes mBanners, whose order matches the image list given to the
                // banner in showHomeData. So image i opens banner i's link, with its dsc as the
                // page title.
                OpenWebUtil.getInstance(mActivity).openWebView(mBanners.get(position).getUrl(), mBanners.get(position).getDsc(), true, false, null);
            }
        });

        mModuleAdapter = new HomePageModuleV2Adapter(mBaseActivity, mModules, 1);
        moduleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));
        moduleRV.setAdapter(mModuleAdapter);
        mModuleAdapter.setOnItemClickListener(new HomePageModuleV2Adapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The last module is always the "更多" entry that showHomeData appends, so it opens
                // the full app list instead of a link. For example, with 8 server modules,
                // position 8 is that entry and positions 0 to 7 open links.
                if (position == mModules.size() - 1) {
                    startActivityForResult(new Intent(mActivity, HomepageModuleMoreV2Activity.class), REQUEST_MORE_MODULE);
                    return;
                }
                HomepageModuleBean module = mModules.get(position);
                OpenWebUtil.getInstance(mActivity).openWebView(module.getRedirect(), module.getName(), module.isOpen, module.hasMenus, module.getMenus());
            }

            // Long presses are ignored on the module, schedule and action lists.
            @Override
            public void onLongClick(int position) {
            }
        });

        mScheduleAdapter = new HomePageScheduleAdapter(mBaseActivity, mSchedules, 0);
        scheduleRV.setLayoutManager(new LinearLayoutManager(mActivity));
        scheduleRV.setAdapter(mScheduleAdapter);
        mScheduleAdapter.setOnItemClickListener(new HomePageScheduleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                HomepageScheduleBean schedule = mSchedules.get(pos);
                OpenWebUtil.getInstance(mActivity).openWebView(schedule.getUrl(), schedule.getTitle(), schedule.isOpen, schedule.hasMenus, schedule.getMenus());
            }

            @Override
            public void onLongClick(int pos) {
            }
        });

        mActionAdapter = new HomePageActionAdapter(mBaseActivity, mActions, 0);
        actionRV.setLayoutManager(new LinearLayoutManager(mActivity));
        actionRV.setAdapter(mActionAdapter);
        mActionAdapter.setOnItemClickListener(new HomePageActionAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                HomepageActionBean action = mActions.get(position);
                OpenWebUtil.getInstance(mActivity).openWebView(action.getUrl(), action.getTitle(), action.isOpen, action.hasMenus, action.menus);
            }

            @Override
            public void onLongClick(int position) {
            }
        });

        mCardAdapter = new HomepageCardAdapter(mBaseActivity, mCards);
        cardLV.setAdapter(mCardAdapter);

        // 先显示上次存下的首页数据，再向服务端取新的
        showHomeData((String) SPUtils.getSysInfo(mActivity, "homeBean", ""));
        // The fetch starts after the cached render, so when the cache is empty or unparsable the
        // sections stay empty until the server answers.
        getHomeData();
    }

    private void getHomeData() {
        // The map has capacity 1 for the single xgh parameter, which is taken from the stored user
        // info; an empty string is sent when none is stored.
        Map<String, String> params = new HashMap<>(1);
        params.put("xgh", (String) SPUtils.getUserInfo(mActivity, "xgh", ""));
        HTTP.getInstance().GET("https://m.campus.example/campusapp/wap/default/index", null, params, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                // The cache is overwritten only when the response rendered, so a bad response
                // never replaces a good cached copy.
                if (showHomeData(result)) {
                    SPUtils.setSysInfo(mActivity, "homeBean", result);
                }
            }

            @Override
            public void onFail(String error) {
                // On failure the screen keeps whatever the cached render showed, and only a toast
                // reports the error.
                ToastUtils.showToast(error);
            }
        });
    }

    /** 按首页数据刷新各部分；数据为空或解析不出时返回 false */
    private boolean showHomeData(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        HomepageBean bean;
        try {
            bean = GsonUtils.getBean(json, HomepageBean.class);
        } catch (Exception e) {
            return false;
        }
        // All three false exits happen before any list is cleared, so a rejected document leaves
        // the current screen untouched.
        if (bean == null) {
            return false;
        }
        // mBanners is refilled before the images are built, because the banner click handler looks
        // up entries by position in it.
        mBanners.clear();
        if (bean.getBannerList() != null) {
            mBanners.addAll(bean.getBannerList());
        }
        List<String> images = new ArrayList<>();
        for (HomepageBannerBean item : mBanners) {
            images.add(item.getImg());
        }
        // A null or empty banner list gives no images, which hides the banner instead of showing
        // an empty slider.
        banner.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        banner.setImages(images).start();

        // The server modules go in first, followed by a "更多" entry that has only a name. The grid
        // therefore always ends with that entry, even when the server sends no modules, and the
        // click handler treats the last index as the full-app-list button.
        replace(mModules, bean.getModuleList());
        HomepageModuleBean more = new HomepageModuleBean();
        more.setName("更多");
        mModules.add(more);
        mModuleAdapter.notifyDataSetChanged();
        // Each heading follows its list: it is hidden when the list is empty, so a null or empty
        // server list removes the whole section.
        replace(mSchedules, bean.getScheduleList());
        mScheduleAdapter.notifyDataSetChanged();
        scheduleTitleTV.setVisibility(mSchedules.isEmpty() ? View.GONE : View.VISIBLE);
        replace(mActions, bean.getActionList());
        mActionAdapter.notifyDataSetChanged();
        actionTitleTV.setVisibility(mActions.isEmpty() ? View.GONE : View.VISIBLE);
        replace(mCards, bean.getCardList());
        mCardAdapter.notifyDataSetChanged();
        // This runs after the adapter is notified, so the card list's size is worked out from the
        // new rows.
        Utility.setListViewHeightBasedOnChildren(cardLV);
        return true;
    }

    /**
     * Clears list and copies data into it in place, keeping the instance the adapter holds; null
     * data just leaves it empty.
     */
    private static <T> void replace(List<T> list, List<T> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
    }

    @Event(R.id.fragment_homepage_tool_iv)
    private void onToolClick(View view) {
        // A new popup is created on each tap, with the tool icon passed in. Its callback hands
        // back the tapped row's view, which is then matched by id.
        HomepageToolWindow toolWindow = new HomepageToolWindow(mActivity, toolIV);
        toolWindow.getResult(new HomepageToolWindow.OnClickResult() {
            @Override
            public void onResult(View view) {
                switch (view.getId()) {
                    case R.id.popup_homepage_tool_scan_ll:
                        // The scanner is started for a result so that onActivityResult can open
                        // the scanned link or show the scanned text.
                        startActivityForResult(new Intent(mActivity, ScanActivity.class), REQUEST_SCAN);
                        break;
                    case R.id.popup_homepage_tool_payment_ll:
                        startActivity(new Intent(mActivity, PayCodeActivity.class).putExtra("CODE_TYPE", "CODE_TYPE_VALUE_PAY"));
                        break;
                    case R.id.popup_homepage_tool_identity_ll:
                        startActivity(new Intent(mActivity, MineUserCodeActivity.class));
                        break;
                    case R.id.popup_homepage_tool_card_ll:
                        OpenWebUtil.getInstance(mActivity).openWebView("Card", "卡包", false, false, null);
                        break;
                }
            }
        });
        toolWindow.showWindow();
    }

    @Event({R.id.fragment_homepage_search_iv, R.id.fragment_homepage_message_iv})
    private void onHeaderClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_homepage_search_iv:
                startActivity(new Intent(mActivity, HomePageSearchActivity.class));
                break;
            case R.id.fragment_homepage_message_iv:
                startActivity(new Intent(mActivity, HomePageNewsMoreV2Activity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 全部应用里改了"我的应用"（结果 10）：HomePageMoreActivity 已把新的模块顺序存进 homeBean
        if (requestCode == REQUEST_MORE_MODULE && resultCode == 10) {
            // This re-renders from the cache instead of fetching again. If the cache is empty or
            // unparsable, nothing on screen changes.
            showHomeData((String) SPUtils.getSysInfo(mActivity, "homeBean", ""));
        }
        // Only a scan that ends with RESULT_OK and returns data is handled; a cancelled scan does
        // nothing.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("result_string");
            // A missing type defaults to 2. Only type 1 with text starting with "http", which also
            // covers "https", opens in the web view. For example, type 1 with plain text, or any
            // other type, shows the text in a toast, or shows the can't-parse message when the
            // text is null or empty.
            if (data.getIntExtra("result_type", 2) == 1 && result != null && result.startsWith("http")) {
                OpenWebUtil.getInstance(mActivity).openWebView(result, "", true, false, null);
            } else {
                ToastUtils.showToast(TextUtils.isEmpty(result) ? "无法解析二维码！" : result);
            }
        }
    }
}
