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
 * One search result row per module, showing its icon, name and description.
 */
public class HomepageSearchAdapter extends MyBaseAdapter {

    public HomepageSearchAdapter(BaseActivity activity, List list) {
        super(activity, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search, null);

            holder = new Holder();
            x.view().inject(holder, convertView);

            convertView.setTag(holder); //缓存

        } else {
            holder = (Holder) convertView.getTag();
        }

        HomepageModuleBean data = (HomepageModuleBean) mList.get(position);  //数据

        // The name must be non-null. The description is set as is, so an empty one shows empty
        // text.
        holder.nameTV.setText(data.getName().isEmpty() ? "" : data.getName());
        ImageUtils.loadImg(holder.cardImgIV, data.getIcon(), 0, 0);
        holder.dscTV.setText(data.getDsc());

        return convertView;
    }

    public static class Holder {
        @ViewInject(R.id.item_search_icon_iv)
        private ImageView cardImgIV;
        @ViewInject(R.id.item_search_name_tv)
        private TextView nameTV;
        @ViewInject(R.id.item_search_dsc_tv)
        private TextView dscTV;
    }
}
