/*
 * Popup listing schedule categories in a ListView for single selection. The constructor shares the
 * caller's category list with the adapter, so check flags written here are seen by both the caller
 * and the rows. A tap clears every flag, checks the tapped bean and refreshes the list. If a
 * listener was registered through getResult, the tap also reports the position and dismisses the
 * window.
 */
package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Utility;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.schedule.bean.CalCategoriesBean;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 日程Pop框
 *
 */
public class ScheduleChooseTypeWindow extends BasePopupWindow {
    private String result = "";

    private ListView dataLV;
    private List<CalCategoriesBean.CategoriesBean> mData;
    private ScheduleChooseTypeAdapter adapter;

    /**
     * The given list is stored and handed to the adapter by reference. A caller can change it and
     * then call notifyDataSetChanged.
     */
    public ScheduleChooseTypeWindow(BaseActivity context, List<CalCategoriesBean.CategoriesBean> mData) {
        super(context);
        this.mData = mData;
        dataLV = (ListView) findViewById(R.id.window_schedule_create_type_lv);
        if(adapter == null) {
            adapter = new ScheduleChooseTypeAdapter(context, this.mData);
        }
        dataLV.setAdapter(adapter);

        dataLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setDefault runs before the new flag is set, so only one bean stays checked.
                // Example: with A checked, tapping B at position 1 clears A, checks B and reports
                // 1.
                setDefault();
                CalCategoriesBean.CategoriesBean categoriesBean = ScheduleChooseTypeWindow.this.mData.get(position);
                categoriesBean.setCheck(true);
                adapter.notifyDataSetChanged();

                // Without a listener the selection still changes, but the window stays open.
                if(onClickResult != null) {
                    onClickResult.onResult(position);
                    ScheduleChooseTypeWindow.this.dismiss();
                }
            }
        });
    }

    public interface OnClickResult {
        void onResult(int position);
    }

    /**
     * Resizes the ListView's height to fit its children before refreshing the rows. It does
     * nothing while the adapter is null.
     */
    public void notifyDataSetChanged() {
        if(adapter != null) {
            Utility.setListViewHeightBasedOnChildren(dataLV);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every bean's check flag and skips a null list.
     */
    private void setDefault() {
        if(mData != null) {
            for(CalCategoriesBean.CategoriesBean temp : mData) {
                temp.setCheck(false);
            }
        }
    }

    /**
     * The show animation is a set that holds only the default alpha animation.
     */
    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation defaultAlphaAnimation = getDefaultAlphaAnimation();
        set.addAnimation(defaultAlphaAnimation);
        return set;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.window_schedule_create_choose_type);
    }

    @Override
    public View initAnimaView() {
        // "点击外面取消"区域
        return findViewById(R.id.window_schedule_create_type_fl);
    }

    private OnClickResult onClickResult;

    public void getResult (OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

}
