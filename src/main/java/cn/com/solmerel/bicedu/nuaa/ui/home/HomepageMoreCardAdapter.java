package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.MyBaseAdapter;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.Utility;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One row per card on the more page. Each row nests a grid of all its modules, with no count cap.
 */
public class HomepageMoreCardAdapter extends MyBaseAdapter {

    public HomepageMoreCardAdapter(BaseActivity activity, List list) {
        super(activity, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_homepage_card_more_grid, null);

            holder = new Holder();
            x.view().inject(holder, convertView);

            convertView.setTag(holder); //缓存

        } else {
            holder = (Holder) convertView.getTag();
        }

        HomepageCardBean data = (HomepageCardBean) mList.get(position);  //数据

        holder.headCardTitleTV.setText(data.getCardName().isEmpty() ? "" : data.getCardName());
        // Type 2 loads every module's icon and adds no more cell at the end. A new adapter is
        // built on every bind.
        holder.itemsAdapter = new HomepageModuleAdapter(mActivity, data.getModuleList(),2);
        holder.cardBodyGV.setAdapter(holder.itemsAdapter);
        holder.itemsAdapter.notifyDataSetChanged();

        // Called after the adapter is set, so the grid's children reflect this card.
        Utility.setGridViewHeightBasedOnChildren(holder.cardBodyGV, 4);

        // Set again on every bind so clicks use this row's card. i indexes the full module list
        // because the grid shows every module.
        holder.cardBodyGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                OpenWebUtil.getInstance(mActivity).
                        openWebView(data.getModuleList().get(i).getRedirect(),
                                data.getModuleList().get(i).getName(),
                                data.getModuleList().get(i).isOpen,
                                data.getModuleList().get(i).hasMenus,
                                data.getModuleList().get(i).getMenus());

            }
        });

        return convertView;
    }

    public static class Holder {
        @ViewInject(R.id.item_homepage_card_more_head_title_tv)
        private TextView headCardTitleTV;//卡片标题
        @ViewInject(R.id.item_homepage_card_more_body_gv)
        private GridView cardBodyGV;//卡片集合

        private HomepageModuleAdapter itemsAdapter;//卡片显示方式
    }
}
