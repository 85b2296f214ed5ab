/*
 * Searches the modules listed in the home data by name or description, and keeps a history of past
 * queries. Typing drives the screen: non-empty text hides the history panel and fills the result
 * list through matchData, while empty text reloads the history and shows it again. The search
 * button and a tap on a history entry both store the query in DataManager before matching. A tap
 * on a result records its name and opens that module. Both lists use adapters nested in this
 * activity, and the empty or loaded state of the result area goes through StatusAction, which
 * reaches mHintLayout via getHintLayout.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.base.BaseAdapter;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.other.IrregularGridLayoutManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.MoreBean;
import cn.garvidor.school.ui.real.view.user.MyTextWatcher;
import cn.garvidor.school.widget.HintLayout;
import cn.garvidor.school.widget.view.ClearEditText;
import cn.garvidor.school.widget.view.SmartTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块搜索
 */
public final class SearchActivity extends AbsActivity implements BaseAdapter.OnItemClickListener, View.OnClickListener, StatusAction {

    private HintLayout mHintLayout;

    ClearEditText searchET;
    AppCompatTextView searchTV;
    LinearLayout historyRootLL;
    AppCompatImageView historyClearIV;
    RecyclerView resultRV;
    RecyclerView historyRV;

    SearchHistoryAdapter mHistoryAdapter;
    SearchResultAdapter mResultAdapter;

    /**
     * Working collections for matchData. They are created on first use and cleared on later calls.
     * The map, keyed by module id, removes duplicates before its values are copied into the list.
     */
    Map<String, ModuleBean> mResultMap;
    List<ModuleBean> mResultList;

    @Override
    protected void initView() {
        mHintLayout = findViewById(R.id.activity_search_result_hl);
        searchET = findViewById(R.id.activity_search_et);
        searchTV = findViewById(R.id.activity_search_tv);
        historyRootLL = findViewById(R.id.activity_search_history_root_ll);
        historyClearIV = findViewById(R.id.activity_search_history_clear_iv);
        resultRV = findViewById(R.id.activity_search_result_rv);
        historyRV = findViewById(R.id.activity_search_history_rv);
        mHistoryAdapter = new SearchHistoryAdapter(this);
        mHistoryAdapter.setOnItemClickListener(this);
        historyRV.setAdapter(mHistoryAdapter);
        mResultAdapter = new SearchResultAdapter(this);
        mResultAdapter.setOnItemClickListener(this);
        resultRV.setAdapter(mResultAdapter);

        setOnClickListener(searchTV, historyClearIV);

        // afterTextChanged tests the untrimmed text but matches the trimmed one. For example, "  "
        // counts as non-empty, trims to "", and every string contains "", so every module matches.
        searchET.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    resultRV.setVisibility(View.VISIBLE);
                    historyRootLL.setVisibility(View.GONE);
                    matchData(editable.toString().trim());
                } else {
                    getHistoryData();
                    mResultAdapter.clearData();
                    resultRV.setVisibility(View.GONE);
                    historyRootLL.setVisibility(View.VISIBLE);
                }
            }
        });
        searchET.requestFocus();
    }

    @Override
    protected void initData() {
        // Fills the history list when the screen starts. It relies on mHistoryAdapter having been
        // created in initView.
        getHistoryData();
    }

    private void matchData(String matchString) {
        if (mResultList == null) {
            mResultList = new ArrayList<>();
        } else {
            mResultList.clear();
        }
        if (mResultMap == null) {
            mResultMap = new HashMap<>();
        } else {
            mResultMap.clear();
        }
        List<MoreBean> moreBeans = mDataManager.getHomeV2Bean().getMoreList();
        for (MoreBean moreBean : moreBeans) {
            List<ModuleBean> moduleBeans = moreBean.getModules();

            for (ModuleBean moduleBean : moduleBeans) {
                // Matching is a case-sensitive substring test on the name or the description. A
                // module found in more than one group is stored once under its id, and the later
                // copy replaces the earlier one. For example, id "7" appearing in two groups
                // yields a single result.
                if (moduleBean.getName().contains(matchString) || moduleBean.getDsc().contains(matchString)) {
                    mResultMap.put(moduleBean.getId(), moduleBean);
                }
            }
        }
        // Results follow the HashMap's key order, not the order of the groups, so the list order
        // can differ from the home layout.
        for (String key : mResultMap.keySet()) {
            mResultList.add(mResultMap.get(key));
        }
        mResultAdapter.setData(mResultList);
        // Zero matches switch the hint layout to its empty state, and any match restores the
        // normal content.
        if (mResultList.size() == 0) {
            showEmpty();
        } else {
            showComplete();
        }
    }

    private void getHistoryData() {
        List<String> histories = mDataManager.getSearchHistory();
        mHistoryAdapter.setData(histories);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_search;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.activity_search_tv:
                // Blank or whitespace-only input is ignored here: nothing is saved, and the result
                // list is left as it was.
                String text = searchET.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    mDataManager.setSearchHistory(text);
                    matchData(text);
                }
                break;
            case R.id.activity_search_history_clear_iv:
                // Wipes the stored queries, then reloads so the list shows the now-empty history.
                mDataManager.clearSearchHistory();
                getHistoryData();

                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        switch (recyclerView.getId()) {
            case R.id.activity_search_history_rv:
                // Setting the text fires afterTextChanged, which already runs a match.
                // onClick(searchTV) then records the query in history and matches again. After
                // that the cursor is moved to the end of the text.
                searchET.setText(mHistoryAdapter.getItem(position));
                onClick(searchTV);
                searchET.requestFocus();
                searchET.setSelection(searchET.getText().toString().length());
                break;
            case R.id.activity_search_result_rv:
                // The tapped module's name becomes a history entry before the module is opened, so
                // it shows in the history list the next time the input is cleared.
                mDataManager.setSearchHistory(mResultAdapter.getData().get(position).getName());
                mOpenApplicationManager.openApp(mResultAdapter.getData().get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the search-specific enter and exit animations replace
        // the default transition for this close.
        overridePendingTransition(R.anim.search_in_window, R.anim.search_out_window);
    }

    public final class SearchHistoryAdapter extends AbsAdapter<String> {

        public SearchHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchHistoryAdapter.ViewHolder();
        }

        @Override
        protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
            // The history entries are laid out by IrregularGridLayoutManager with auto-measure
            // turned on, so the RecyclerView sizes itself to its content.
            IrregularGridLayoutManager manager = new IrregularGridLayoutManager();
            manager.setAutoMeasureEnabled(true);
            return manager;
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            SmartTextView historyTV = itemView.findViewById(R.id.item_activity_search_history_tv);

            private ViewHolder() {
                super(R.layout.item_nuaa_activity_search_history);
            }

            @Override
            public void onBindView(int position) {
                historyTV.setText(getItem(position));
            }
        }
    }

    public final class SearchResultAdapter extends AbsAdapter<ModuleBean> {

        public SearchResultAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchResultAdapter.ViewHolder();
        }

        @Override
        protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
            return new LinearLayoutManager(context);
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            AppCompatImageView imageIV = itemView.findViewById(R.id.item_activity_search_iv);
            SmartTextView contentTV = itemView.findViewById(R.id.item_activity_search_content_tv);
            SmartTextView descTV = itemView.findViewById(R.id.item_activity_search_desc_tv);

            View lineV = itemView.findViewById(R.id.item_activity_search_line_v);

            private ViewHolder() {
                super(R.layout.item_activity_search_result);
            }

            @Override
            public void onBindView(int position) {
                ModuleBean moduleBean = getItem(position);
                GlideApp.with(getContext())
                        .load(moduleBean.getIcon())
                        .into(imageIV);
                contentTV.setText(moduleBean.getName());
                descTV.setText(moduleBean.getDsc());
                // Every row shows a divider except the last. With three rows, positions 0 and 1
                // show it and position 2 hides it. With a single row, position 0 is also the last,
                // so its divider is hidden.
                if (position == 0) {
                    if (getItemCount() == 1) {
                        lineV.setVisibility(View.GONE);
                    } else {
                        lineV.setVisibility(View.VISIBLE);
                    }
                } else if (position == getItemCount() - 1) {
                    lineV.setVisibility(View.GONE);
                } else {
                    lineV.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Gives StatusAction the view that showEmpty and showComplete act on. It is null until
     * initView assigns it.
     */
    @Override
    public HintLayout getHintLayout() {
        return mHintLayout;
    }

}
