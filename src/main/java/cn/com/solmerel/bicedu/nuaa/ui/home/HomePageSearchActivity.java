/*
 * Lets the user search home-page modules and keeps a history of past searches. initData reads the
 * cached home bean JSON from shared preferences, flattens the modules of its cards into one list
 * and stores them in a module table, which destroy empties again. initView wires a result ListView
 * and a history RecyclerView to lists the activity owns, so each refresh clears and refills the
 * same list and then notifies its adapter. Typing, picking a history entry and pressing search all
 * end in getResult, which queries the module table for the current text and switches between the
 * results, the history panel and the no-result panel. Only the search button writes to the history
 * table.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageModuleBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageSearchHistoryDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 搜索页面
 */
@ContentView(R.layout.activity_homepage_search)
public class HomePageSearchActivity extends BaseActivity {
    /**
     * Kept so the anonymous listeners can use this activity as their context.
     */
    private HomePageSearchActivity mActivity;

    @ViewInject(R.id.activity_homepage_search_root_ll)
    private LinearLayout searchLL;


    @ViewInject(R.id.activity_homepage_search_content_et)
    private EditText contentET;
    /**
     * Trimmed text of the current search; afterTextChanged, the search button and history taps set
     * it, and getResult reads it.
     */
    private String contentStr = "";

    @ViewInject(R.id.activity_homepage_search_no_result_rl)
    private RelativeLayout noResultRL;

    @ViewInject(R.id.activity_homepage_search_result_lv)
    private ListView resultLV;

    @ViewInject(R.id.activity_homepage_search_history_ll)
    private LinearLayout historyLL;


    @ViewInject(R.id.pop_search_history_rv)
    private RecyclerView historyRV;

    @ViewInject(R.id.pop_search_clear_iv)
    private ImageView clearHistoryIV;

    private HomepageSearchAdapter moduleAdapter;
    /**
     * Owned by the activity and shared with moduleAdapter by reference; result clicks look up the
     * tapped module in it by position.
     */
    private ArrayList<HomepageModuleBean> resultList;

    private HomePageSearchHistoryAdapter historyAdapter;
    private ArrayList<SearchHistoryBean> historyList;

    private HomepageBean mHomePageBean;


    @Override
    public void onStartInit() {
        mActivity = this;
        // The module table is filled here, before initView registers the listeners that query it
        // through getResult.
        initData();
        initView();
    }

    private void initView() {

        searchLL.setBackgroundColor(themeColor);

        noResultRL.setVisibility(View.GONE);

        // An existing list is cleared rather than replaced if this runs again.
        if (resultList == null) {
            resultList = new ArrayList<>();

        } else {
            resultList.clear();
        }

        moduleAdapter = new HomepageSearchAdapter(mActivity, resultList);
        resultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OpenWebUtil.getInstance(mActivity).openWebView(
                        resultList.get(position).getRedirect(),
                        resultList.get(position).getName(),
                        resultList.get(position).isOpen, resultList.get(position).hasMenus,
                        resultList.get(position).getMenus());
            }
        });
        resultLV.setAdapter(moduleAdapter);


        //输入框的点击
        contentET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyLL.setVisibility(View.VISIBLE);
                noResultRL.setVisibility(View.GONE);
            }
        });

        //输入框文字的监听
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces counts as empty.
                contentStr = s.toString().trim();

                // Clearing the box reloads history from the table and shows the history panel;
                // getResult still runs and, with empty text, only empties the results.
                if (TextUtils.isEmpty(contentStr)) {
                    getHistoryData();
                    historyLL.setVisibility(View.VISIBLE);
                }

                getResult();
            }
        });


        if (historyList == null) {
            historyList = new ArrayList<>();

        } else {
            historyList.clear();
        }

        // Fills the list before the adapter exists; getHistoryData skips its notify while
        // historyAdapter is still null.
        getHistoryData();

        historyAdapter = new HomePageSearchHistoryAdapter(mActivity, historyList);
        historyRV.setHasFixedSize(true);
        historyRV.setAdapter(historyAdapter);

        HomepageSearchHistoryManager staggeredGridLayoutManager = new HomepageSearchHistoryManager();
        // Auto-measure lets the RecyclerView size itself to its rows inside the history panel.
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        historyRV.setLayoutManager(staggeredGridLayoutManager);

        historyAdapter.setOnItemClickListener(new HomePageSearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                historyLL.setVisibility(View.GONE);
                // setText fires afterTextChanged, which also runs getResult with this text; no
                // history entry is stored on this path.
                contentET.setText(historyList.get(pos).getHistory());
                contentStr = historyList.get(pos).getHistory();
                getResult();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    private void getHistoryData() {
        // Cleared first, so each call rebuilds the list from the table instead of appending to it.
        historyList.clear();

        // A null result from selectAll leaves the history list empty.
        if (HomePageSearchHistoryDbManager.getInstance().selectAll() != null) {
            // newest entries first
            for (SearchHistoryBean bean : HomePageSearchHistoryDbManager.getInstance().selectAll()) {

                historyList.add(0, bean);
            }
        }

        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    private final int MAX = 9;

    private int setSpanSize(int position, List<SearchHistoryBean> list) {
        int len = list.get(position).getHistory().length();

        return len > MAX ? 2 : 1;
    }

    private void initData() {
        // Reads the "homeBean" string from preferences, with an empty string as the default, and
        // parses it with Gson into a HomepageBean. The loop below dereferences the parsed bean and
        // its card list, so a homeBean entry must be present.
        mHomePageBean = GsonUtils.getBean((String) SPUtils.getSysInfo(mActivity, "homeBean", ""),
                HomepageBean.class);

        List<HomepageModuleBean> list = new ArrayList<>();

        // Flattens the modules of every card into one list, card by card and in order; for
        // example, cards with 3 and 2 modules give 5 entries.
        for (HomepageCardBean bean : mHomePageBean.getMoreList()) {
            for (HomepageModuleBean item : bean.getModules()) {
                list.add(item);
            }
        }

        // This table is what getResult searches.
        HomePageModuleBeanDbManager.getInstance().insertAll(list);
    }

    @Override
    public void destroy() {
        // Removes the modules that initData inserted; the search history table is left as it is.
        HomePageModuleBeanDbManager.getInstance().deleteAll();

    }

    @Event({R.id.activity_homepage_search_history_ll,
            R.id.activity_homepage_search_clear_content_iv,
            R.id.activity_homepage_search_search_tv,
            R.id.activity_homepage_search_back_iv,
            R.id.pop_search_clear_iv})
    private void onHomePageSearchActivityClick(View v) {
        switch (v.getId()) {
            // Tapping the history panel itself hides it.
            case R.id.activity_homepage_search_history_ll:
                historyLL.setVisibility(View.GONE);
                break;

            case R.id.activity_homepage_search_back_iv:
                finish();
                break;

            case R.id.activity_homepage_search_clear_content_iv:
                // Empty text fires afterTextChanged, which reloads and shows the history and
                // clears the results.
                contentET.setText("");
                break;

            case R.id.activity_homepage_search_search_tv:
                // Reads the box directly, trimmed, rather than relying on the last value of
                // contentStr.
                contentStr = contentET.getText().toString().trim();

                if (TextUtils.isEmpty(contentStr)) {
                    Toast.makeText(mActivity, "请输入搜索内容！", Toast.LENGTH_SHORT).show();

                } else {
                    historyLL.setVisibility(View.GONE);

                    // Only this path stores a search; typing or picking a history entry searches
                    // without storing.
                    HomePageSearchHistoryDbManager.getInstance().insert(new
                            SearchHistoryBean(contentStr));

                    getResult();
                }
                break;

            case R.id.pop_search_clear_iv:
                // Clears both the table and the in-memory list, so the panel empties at once
                // without a reload.
                HomePageSearchHistoryDbManager.getInstance().deleteAll();
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                break;
        }
    }


    private void getResult() {
        // Cleared first, so empty text leaves no results while the panels stay as the caller set
        // them.
        resultList.clear();

        if (!TextUtils.isEmpty(contentStr)) {
            resultList.addAll(HomePageModuleBeanDbManager.getInstance().select(contentStr));
            noResultRL.setVisibility(View.GONE);
            resultLV.setVisibility(View.VISIBLE);
            historyLL.setVisibility(View.GONE);
        }

        // Example: text with no matching module leaves resultList at size 0, so the toast shows
        // and the no-result panel replaces the list.
        if (!TextUtils.isEmpty(contentStr) && resultList.size() <= 0) {
            Toast.makeText(mActivity, "暂未搜索到相关应用！", Toast.LENGTH_SHORT).show();
            noResultRL.setVisibility(View.VISIBLE);
            resultLV.setVisibility(View.GONE);
        }

        // Notifies on every call, including when the list was only cleared, so the ListView does
        // not show stale rows.
        moduleAdapter.notifyDataSetChanged();
    }
}
