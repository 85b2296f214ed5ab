package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.MyBaseAdapter;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Grid adapter for type 5 cards that shows the title, description and image of each module. The
 * count is capped by showNum.
 */
public class HomepageCardItemsAdapter extends MyBaseAdapter {

    private int showNumInt = 0;

    public HomepageCardItemsAdapter(BaseActivity activity, List list, String showNum) {
        super(activity, list);
        // showNum must be an integer string; "0" means no cap.
        showNumInt = Integer.parseInt(showNum);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_homepage_card_body_tti, null);

            holder = new Holder();
            x.view().inject(holder, convertView);

            convertView.setTag(holder); //缓存

        } else {
            holder = (Holder) convertView.getTag();
        }

        HomepageModuleBean data = (HomepageModuleBean) mList.get(position);  //数据

        // The name and description must be non-null; empty ones show as empty text.
        holder.cardTitleTV.setText(data.getName().isEmpty() ? "" : data.getName());
        holder.cardDiscTV.setText(data.getDsc().isEmpty() ? "" : data.getDsc());
        ImageUtils.loadImgEnd(holder.cardImgIV, data.getImg(), 0, 0);

        return convertView;
    }

    @Override
    public int getCount() {
        // For example, 10 modules with showNum 4 gives 4, and 3 modules with showNum 4 gives 3.
        if (showNumInt == 0){
            return mList.size();
        }else {
            return mList.size()< showNumInt ?  mList.size() : showNumInt;
        }
    }

    public static class Holder {
        @ViewInject(R.id.item_homepage_card_head_v)
        private FrameLayout headFL;
        @ViewInject(R.id.item_homepage_card_body_title)
        private TextView cardTitleTV;//卡片集合标题
        @ViewInject(R.id.item_homepage_card_body_disc)
        private TextView cardDiscTV;//卡片集合disc
        @ViewInject(R.id.item_homepage_card_body_img)
        private ImageView cardImgIV;//卡片背景logo
    }
}
