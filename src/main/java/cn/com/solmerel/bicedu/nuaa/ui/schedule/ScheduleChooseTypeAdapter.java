/*
 * List adapter that draws each schedule category as a row showing its name, with a check mark
 * visible only when the bean is checked. Rows are recycled: a new view is inflated and its Holder
 * fields are injected by xUtils once, and afterwards the holder is read back from the view's tag.
 */
package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.MyBaseAdapter;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.schedule.bean.CalCategoriesBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleChooseTypeAdapter extends MyBaseAdapter {

    public ScheduleChooseTypeAdapter(BaseActivity context, List data) {
        super(context, data);
    }

    /**
     * Every item must be a CalCategoriesBean.CategoriesBean, because any other element type throws
     * ClassCastException at the cast. Unchecked rows use INVISIBLE rather than GONE, so the icon
     * still keeps its space.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_schedule_window_type, null);
            holder = new Holder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CalCategoriesBean.CategoriesBean bean = (CalCategoriesBean.CategoriesBean) mList.get(position);
        holder.titleTV.setText(bean.getName());

        if(bean.isCheck()) {
            holder.checkIV.setVisibility(View.VISIBLE);
        } else {
            holder.checkIV.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Its fields are filled by x.view().inject from the ViewInject ids.
     */
    public static class Holder {
        @ViewInject(R.id.item_schedule_create_type_title_tv) private TextView titleTV;
        @ViewInject(R.id.item_schedule_create_type_check_iv) private ImageView checkIV;
    }
}
