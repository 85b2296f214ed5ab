package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.view.View;
import android.view.ViewGroup;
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
 * Icon-and-name cell for one module; the type chooses how the icon is set.
 */
public class HomepageModuleAdapter extends MyBaseAdapter {
    private int mType = 0;
    public HomepageModuleAdapter(BaseActivity activity, List list, int type) {
        super(activity, list);
        mType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_homepage_module_vi, null);

            holder = new Holder();
            x.view().inject(holder, convertView);

            convertView.setTag(holder); //缓存

        } else {
            holder = (Holder) convertView.getTag();
        }

        HomepageModuleBean data = (HomepageModuleBean) mList.get(position);  //数据

        // The module name must be non-null.
        holder.cardTitleTV.setText(data.getName().isEmpty() ? "" : data.getName());
        // Case 1 breaks only on the last cell, where it shows the fixed more image. Every other
        // cell falls through to load its icon as in type 2. Types other than 1 and 2 never set the
        // image, so a recycled cell keeps its old one.
        switch (mType){
            case 1:
                if (position == mList.size() - 1){
                    holder.cardImgIV.setImageResource(R.mipmap.more_84);
                    break;
                }

            case 2:
                ImageUtils.loadImg(holder.cardImgIV, data.getIcon(), 0, 0);
                break;
        }

        return convertView;
    }

    public static class Holder {
        @ViewInject(R.id.item_homepage_card_img)
        private ImageView cardImgIV;
        @ViewInject(R.id.item_homepage_card_title)
        private TextView cardTitleTV;
    }
}
