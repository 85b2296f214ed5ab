/*
 * Shows every module of one home-page card in a two-column grid. The card is picked by the name
 * passed in the "data" intent extra and looked up in the home-page JSON cached in stored system
 * info. init builds the grid and its adapter over an empty list first. onStartInit then fills that
 * same list and notifies the adapter. Tapping a module opens its page in a web view, and the back
 * icon closes the screen.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_homepage_more_card)
public class HomePageMoreCardActivity extends BaseActivity {
    /**
     * Set at the start of onStartInit so init can use it as the context.
     */
    private HomePageMoreCardActivity mActivity;
    private HomepageBean homepageBean;
    private HomepageCardBean cardBean;
    private HomePageMoreCardSingleAdapter cardItemsAdapter;
    /**
     * Shared with cardItemsAdapter, which shows it; it is filled in place and the adapter
     * notified, so the list object must not be replaced.
     */
    private ArrayList<HomepageModuleBean> moduleBeanArrayList;

    @ViewInject(R.id.view_top_bar_root_ll)
    private LinearLayout rootLL;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.item_homepage_card_more_rc)
    private RecyclerView moreRV;

    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;

    @Override
    public void destroy() {

    }

    @Override
    public void onStartInit() {
        mActivity = this;
        rootLL.setBackgroundColor(themeColor);
        String cardName = getIntent().getStringExtra("data");
        // init must run before the lookup below, since it creates the list and adapter that the
        // lookup fills.
        init();
        //获取缓存的首页数据
        homepageBean = GsonUtils.getBean((String) SPUtils.getSysInfo(mActivity, "homeBean", ""), HomepageBean.class);
        if (homepageBean != null) {
            // With no "data" extra the title is left blank.
            titleTV.setText(TextUtils.isEmpty(cardName)?"":cardName);
            for (HomepageCardBean bean:homepageBean.getCardList()){
                // The first card whose name equals the extra wins; with no extra, no name matches
                // and the grid stays empty.
                if (bean.getCardName().equals(cardName)){
                    cardBean=bean;
                    break;
                }
            }

            if (cardBean != null) {
                if (cardBean.getModuleList() != null) {
                    moduleBeanArrayList.addAll(cardBean.getModuleList());
                }
                // Notifies whenever a card was found, even one with no module list.
                cardItemsAdapter.notifyDataSetChanged();
            }
        }

    }

    private void init() {
        // If init runs again the same list is reused and cleared, so modules are not added twice.
        if (moduleBeanArrayList == null) {
            moduleBeanArrayList = new ArrayList<>();
        } else {
            moduleBeanArrayList.clear();
        }

        if (cardItemsAdapter == null) {
            cardItemsAdapter = new HomePageMoreCardSingleAdapter(mActivity, moduleBeanArrayList);
        }



        cardItemsAdapter.setOnItemClickListener(new HomePageMoreCardSingleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The clicked position indexes moduleBeanArrayList, the list the adapter shows.
                OpenWebUtil.getInstance(mActivity).openWebView(moduleBeanArrayList.get(position).getRedirect(), moduleBeanArrayList.get(position).getName(), moduleBeanArrayList.get(position).isOpen, moduleBeanArrayList.get(position).hasMenus,moduleBeanArrayList.get(position).getMenus());
            }

            @Override
            public void onLongClick(int position) {

            }
        });


        moreRV.setHasFixedSize(true);
        moreRV.setAdapter(cardItemsAdapter);
        moreRV.setLayoutManager(new GridLayoutManager(mActivity, 2));

        // Both use the same drawable: the vertical one draws lines between rows and the horizontal
        // one between columns.
        DividerItemDecoration decorationVertical = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        DividerItemDecoration decorationHorizontal = new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL);
        decorationVertical.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.custom_more_card_divider));
        decorationHorizontal.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.custom_more_card_divider));
        moreRV.addItemDecoration(decorationVertical);
        moreRV.addItemDecoration(decorationHorizontal);

    }


    /**
     * xUtils routes clicks on the back icon here, which closes the activity.
     */
    @Event({R.id.view_top_bar_back_iv})
    private void onHomepageMoreCardClick(View view) {
        //一般性操作
        if (view.getId() == R.id.view_top_bar_back_iv) {
            finish();
        }
    }

}
