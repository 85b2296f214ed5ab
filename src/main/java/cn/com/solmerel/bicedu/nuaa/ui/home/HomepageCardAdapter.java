package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.MyBaseAdapter;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.Utility;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.card.HomePageCardType4Adapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.card.HomePageCardType5Adapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Binds one home page card per row. The card's permutation type picks which header is shown, which
 * body is shown (RecyclerView or GridView) and how the modules are laid out.
 */
public class HomepageCardAdapter extends MyBaseAdapter {

    private BaseActivity mActivity;

    int themeColor;

    public HomepageCardAdapter(BaseActivity activity, List list) {
        super(activity, list);
        mActivity = activity;
        // The theme color is read once per adapter, so a changed setting shows only in a newly
        // built adapter. An empty value falls back to the built-in default. Any other stored value
        // must be a string Color.parseColor accepts, such as "#RRGGBB".
        String sysThemeColor = (String) SPUtils.getSysInfo(BaseApplication.mApp, "sysThemeColor", "");
        themeColor = Color.parseColor(TextUtils.isEmpty(sysThemeColor) ? "#31A0F5" : sysThemeColor);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            // Inflated with no parent, so layout_* attributes on the layout's root are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_homepage_card_grid, null);

            holder = new Holder();
            // xUtils fills the holder's @ViewInject fields from this view. The tag lets recycled
            // rows skip inflating and injecting again.
            x.view().inject(holder, convertView);

            convertView.setTag(holder); //缓存

        } else {
            holder = (Holder) convertView.getTag();
        }

        final HomepageCardBean data = (HomepageCardBean) mList.get(position);  //数据

        // The card name must be non-null; an empty name is shown as empty text.
        holder.cardTitleTV.setText(data.getCardName().isEmpty() ? "" : data.getCardName());
        holder.cardTitleTV.setTextColor(themeColor);
        holder.cardTitleIV.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        // Both counters show the full module count, even when nums caps how many are displayed: 12
        // modules gives "12项".
        holder.cardMoreSizeTV.setText(String.format("%s项", data.getModuleList().size()));
        holder.head5SizeTV.setText(String.format("%s项", data.getModuleList().size()));

        // When present, nums must be an integer string. The more links are visible only when the
        // modules exceed it: 6 modules with nums "8" hides them. INVISIBLE keeps their space in
        // the header. When nums is empty, their visibility is left as the recycled row had it.
        if (!TextUtils.isEmpty(data.getNums())){
            if (data.getModuleList().size() <= Integer.parseInt(data.getNums())){
                holder.moduleHeadMoreLL.setVisibility(View.INVISIBLE);
                holder.head5MoreLL.setVisibility(View.INVISIBLE);
            }else{
                holder.moduleHeadMoreLL.setVisibility(View.VISIBLE);
                holder.head5MoreLL.setVisibility(View.VISIBLE);
            }
        }

        //排列方式
        if (data.getPermutationType() == 1){
            // Type 1 uses the icon header (head 5) and is bound by the default branch of the
            // switch below. Every other type uses the plain title header.
            holder.headRootLL.setVisibility(View.GONE);
            holder.headRoot5LL.setVisibility(View.VISIBLE);
        }else {
            holder.headRootLL.setVisibility(View.VISIBLE);
            holder.headRoot5LL.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled row opens the card it now shows. The whole card is
        // passed as "moreData".
        holder.moduleHeadMoreLL.setOnClickListener((view) -> {
            Intent intent = new Intent();
            intent.putExtra("data", data.getCardName());
            intent.putExtra("moreData", data);
            intent.setClass(mActivity, HomePageMoreCardActivity.class);
            mActivity.startActivity(intent);
        });
        // Each branch sets the visibility of the title icon, the RecyclerView and the GridView,
        // because a recycled row may still hold another type's state.
        switch (data.getPermutationType()) {
            case 2:
                holder.cardTitleIV.setVisibility(View.VISIBLE);
                holder.cardBodyGV.setVisibility(View.GONE);
                holder.cardBodyRV.setVisibility(View.VISIBLE);

                // Splits the modules into rows of three for the nested adapter: 7 modules give [3,
                // 3, 1]. A row is closed at every third item or at the last one. An empty module
                // list gives no rows.
                List<List<HomepageModuleBean>> items2List = new ArrayList<>();
                List<HomepageModuleBean> items1 = null;
                for (int i = 0; i < data.getModuleList().size(); i++) {
                    //重新排列集合
                    int a = i % 3;
                    if (a == 0) {
                        // 创建集合
                        items1 = new ArrayList<>();
                    }
                    items1.add(data.getModuleList().get(i));
                    if (a == 2 || i == data.getModuleList().size() - 1) {
                        items2List.add(items1);
                    }
                }

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                // A new adapter is built on every bind; the holder field keeps only the latest
                // one.
                holder.items21Adapter = new HomePageCardV21Adapter(mActivity, items2List, 1);
                holder.cardBodyRV.setHasFixedSize(true);
                holder.items21Adapter.setHasStableIds(false);
                holder.cardBodyRV.setAdapter(holder.items21Adapter);
                holder.cardBodyRV.setLayoutManager(linearLayoutManager);

                holder.items21Adapter.setOnItemClickListener(new HomePageCardV21Adapter.OnItemClickListener() {
                    @Override
                    public void onClick(int groupPosition, int childPosition) {
                        // groupPosition and childPosition index the chunked rows, not the flat
                        // module list.
                        OpenWebUtil.getInstance(mActivity).
                                openWebView(items2List.get(groupPosition).get(childPosition).getRedirect(),
                                        items2List.get(groupPosition).get(childPosition).getName(),
                                        items2List.get(groupPosition).get(childPosition).isOpen,
                                        items2List.get(groupPosition).get(childPosition).hasMenus,
                                        items2List.get(groupPosition).get(childPosition).getMenus());
                    }

                    @Override
                    public void onLongClick(int groupPosition, int childPosition) {

                    }
                });

                break;
            case 3:

                holder.cardTitleIV.setVisibility(View.VISIBLE);
                holder.cardBodyGV.setVisibility(View.GONE);
                holder.cardBodyRV.setVisibility(View.VISIBLE);

                // Same three-per-row split as type 2, feeding HomePageCardV22Adapter instead.
                List<List<HomepageModuleBean>> itemsList = new ArrayList<>();
                List<HomepageModuleBean> items = null;
                for (int i = 0; i < data.getModuleList().size(); i++) {
                    //重新排列集合
                    int a = i % 3;
                    if (a == 0) {
                        // 创建集合
                        items = new ArrayList<>();
                    }
                    items.add(data.getModuleList().get(i));
                    if (a == 2 || i == data.getModuleList().size() - 1) {
                        itemsList.add(items);
                    }
                }

                LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(mActivity);
                holder.items22Adapter = new HomePageCardV22Adapter(mActivity, itemsList, 2);
                holder.cardBodyRV.setHasFixedSize(true);
                holder.items22Adapter.setHasStableIds(false);
                holder.cardBodyRV.setAdapter(holder.items22Adapter);
                holder.cardBodyRV.setLayoutManager(linearLayoutManager3);

                holder.items22Adapter.setOnItemClickListener(new HomePageCardV22Adapter.OnItemClickListener() {
                    @Override
                    public void onClick(int groupPosition, int childPosition) {
                        OpenWebUtil.getInstance(mActivity).
                                openWebView(itemsList.get(groupPosition).get(childPosition).getRedirect(),
                                        itemsList.get(groupPosition).get(childPosition).getName(),
                                        itemsList.get(groupPosition).get(childPosition).isOpen,
                                        itemsList.get(groupPosition).get(childPosition).hasMenus,
                                        itemsList.get(groupPosition).get(childPosition).getMenus());
                    }

                    @Override
                    public void onLongClick(int groupPosition, int childPosition) {

                    }
                });

                break;
            case 4:
                holder.cardTitleIV.setVisibility(View.GONE);
                holder.cardBodyRV.setVisibility(View.VISIBLE);
                holder.cardBodyGV.setVisibility(View.GONE);
                List<HomepageModuleBean> itemsType4List = new ArrayList<>();
                // Shows only the first min(size, nums) modules: 10 modules with nums "4" shows 4.
                // Here nums must parse as an integer even though the check above lets it be empty.
                for (int i = 0; i < ((data.getModuleList().size() > Integer.parseInt(data.getNums())? Integer.parseInt(data.getNums()): data.getModuleList().size())); i++) {
                    itemsType4List.add(data.getModuleList().get(i));
                }
                LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(mActivity);
                holder.itemsType4Adapter = new HomePageCardType4Adapter(mActivity, itemsType4List);
                holder.cardBodyRV.setHasFixedSize(true);
                holder.itemsType4Adapter.setHasStableIds(false);
                holder.cardBodyRV.setAdapter(holder.itemsType4Adapter);
                holder.cardBodyRV.setLayoutManager(linearLayoutManager4);

                // ivPos indexes the shortened list. That list is a prefix of the module list, so
                // ivPos also indexes the full list.
                holder.itemsType4Adapter.setOnItemClickListener((ivPos) -> {
                    OpenWebUtil.getInstance(mActivity).
                            openWebView(data.getModuleList().get(ivPos).getRedirect(),
                                    data.getModuleList().get(ivPos).getName(),
                                    data.getModuleList().get(ivPos).isOpen,
                                    data.getModuleList().get(ivPos).hasMenus,
                                    data.getModuleList().get(ivPos).getMenus());
                });
                break;
            case 5:

                holder.cardTitleIV.setVisibility(View.VISIBLE);
                holder.cardBodyRV.setVisibility(View.GONE);
                holder.cardBodyGV.setVisibility(View.VISIBLE);

                // The items adapter caps its own count at nums, so the whole module list is passed
                // in.
                holder.items1Adapter = new HomepageCardItemsAdapter(mActivity, data.getModuleList(),data.getNums());
                holder.cardBodyGV.setAdapter(holder.items1Adapter);
                holder.items1Adapter.notifyDataSetChanged();

                Utility.setGridViewHeightBasedOnChildren(holder.cardBodyGV, 2);

                // position matches the module list because the grid shows only its leading items.
                holder.cardBodyGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OpenWebUtil.getInstance(mActivity).
                                openWebView(data.getModuleList().get(position).getRedirect(),
                                        data.getModuleList().get(position).getName(),
                                        data.getModuleList().get(position).isOpen,
                                        data.getModuleList().get(position).hasMenus,
                                        data.getModuleList().get(position).getMenus());
                    }
                });


                break;
            default:
                // The default branch covers type 1 and any unknown type. It shows the icon header
                // with its description, and the body is a three-column grid of the first min(size,
                // nums) modules.
                ImageUtils.loadImg(holder.head5IV, data.getCardIcon(), 0, 0);
                holder.head5TitleTV.setText(data.getCardName());
                // The description is hidden when empty and shown again otherwise, since the row
                // may be recycled from another card.
                if (TextUtils.isEmpty(data.getCardDesc())){
                    holder.head5DescTV.setVisibility(View.GONE);
                }else {
                    holder.head5DescTV.setVisibility(View.VISIBLE);
                    holder.head5DescTV.setText(data.getCardDesc());
                }

                holder.cardTitleIV.setVisibility(View.GONE);
                holder.cardBodyRV.setVisibility(View.VISIBLE);
                holder.cardBodyGV.setVisibility(View.GONE);
                List<HomepageModuleBean> itemsType5List = new ArrayList<>();
                for (int i = 0; i < ((data.getModuleList().size() > Integer.parseInt(data.getNums())? Integer.parseInt(data.getNums()): data.getModuleList().size())); i++) {
                    itemsType5List.add(data.getModuleList().get(i));
                }
                GridLayoutManager linearLayoutManager5 = new GridLayoutManager(mActivity,3);
                holder.itemsType5Adapter = new HomePageCardType5Adapter(mActivity, itemsType5List);
                holder.cardBodyRV.setHasFixedSize(true);
                holder.itemsType5Adapter.setHasStableIds(false);
                holder.cardBodyRV.setAdapter(holder.itemsType5Adapter);
                holder.cardBodyRV.setLayoutManager(linearLayoutManager5);
                // Only this branch sets the head 5 more link's listener; the other types keep the
                // head 5 header gone.
                holder.head5MoreLL.setOnClickListener((view) -> {
                    Intent intent5 = new Intent();
                    intent5.putExtra("data", data.getCardName());
                    intent5.putExtra("moreData", data);
                    intent5.setClass(mActivity, HomePageMoreCardActivity.class);
                    mActivity.startActivity(intent5);
                });

                holder.itemsType5Adapter.setOnItemClickListener((ivPos) -> {
                    OpenWebUtil.getInstance(mActivity).
                            openWebView(data.getModuleList().get(ivPos).getRedirect(),
                                    data.getModuleList().get(ivPos).getName(),
                                    data.getModuleList().get(ivPos).isOpen,
                                    data.getModuleList().get(ivPos).hasMenus,
                                    data.getModuleList().get(ivPos).getMenus());
                });
                break;
        }

        return convertView;
    }

    /**
     * Holds the row's injected views plus the nested adapter built for the card's type.
     */
    public static class Holder {

        @ViewInject(R.id.item_homepage_card_head_title)
        private TextView cardTitleTV;//卡片标题
        @ViewInject(R.id.item_homepage_card_head_5_title_tv)
        private TextView head5TitleTV;//卡片标题
        @ViewInject(R.id.item_homepage_card_head_5_desc_tv)
        private TextView head5DescTV;//卡片说明
        @ViewInject(R.id.item_homepage_card_head_5_iv)
        private ImageView head5IV;//卡片ICON
        @ViewInject(R.id.item_homepage_card_body_gv)
        private GridView cardBodyGV;//卡片集合
        @ViewInject(R.id.item_homepage_card_body_rv)
        private RecyclerView cardBodyRV;//卡片集合
        @ViewInject(R.id.item_homepage_module_head_more_size_tv)
        private TextView cardMoreSizeTV;//卡片集合大小
        @ViewInject(R.id.item_homepage_module_head_more_size_5_tv)
        private TextView head5SizeTV;//卡片集合大小
        @ViewInject(R.id.item_homepage_module_head_more_size_iv)
        private ImageView cardMoreIV;//卡片集合大小
        @ViewInject(R.id.item_homepage_card_head_title_iv)
        private ImageView cardTitleIV;//卡片背景颜色
        @ViewInject(R.id.item_homepage_card_head_root_ll)
        private LinearLayout headRootLL;//卡片
        @ViewInject(R.id.item_homepage_card_head_root_5_ll)
        private LinearLayout headRoot5LL;//卡片
        @ViewInject(R.id.item_homepage_module_head_more)
        private LinearLayout moduleHeadMoreLL;//MORE图标
        @ViewInject(R.id.item_homepage_module_head_5_more)
        private LinearLayout head5MoreLL;//MORE图标

        private HomepageCardItemsAdapter items1Adapter;//卡片显示方式
        private HomePageCardV21Adapter items21Adapter;//卡片显示方式
        private HomePageCardV22Adapter items22Adapter;//卡片显示方式
        private HomePageCardType4Adapter itemsType4Adapter;//卡片显示方式
        private HomePageCardType5Adapter itemsType5Adapter;//卡片显示方式
    }
}
