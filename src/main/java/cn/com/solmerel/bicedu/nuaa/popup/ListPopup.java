/*
 * Shows a home-menu list as a popup anchored at the bottom left, built on BasePopupWindow. The
 * constructor stores the background, the list and the click listener. It then looks up the frame
 * and the RecyclerView from the popup_list layout that onCreateContentView returns, and binds a
 * ListPopupV2Adapter to the RecyclerView. setNewData refills the same list instance in place and
 * tells the adapter to redraw. Opening grows and fades the list in, and closing shrinks and fades
 * it out, both on a decelerating curve.
 */
package cn.com.solmerel.bicedu.nuaa.popup;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.popup.basepopup.BasePopupWindow;
import cn.com.solmerel.bicedu.nuaa.popup.widget.ListPopupV2Adapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusListBean;

import java.util.ArrayList;
import java.util.List;

public class ListPopup extends BasePopupWindow {
    /**
     * -1 means no background override; initView keeps the layout's own background in that case.
     */
    private int mBackground = -1;
    private List<HomePageMenusListBean> mList;
    private BaseActivity mContext;
    private RecyclerView mListView;
    private ListPopupV2Adapter.OnItemClickListener mListener;
    private FrameLayout mFrameLayout;
    private ListPopupV2Adapter mAdapter;

    public ListPopup(BaseActivity context, @DrawableRes int background, @NonNull List<HomePageMenusListBean> list,
                     @NonNull ListPopupV2Adapter.OnItemClickListener listener) {
        super(context);
        mContext = context;
        setBackPressEnable(true);
        setAlignBackground(false);
        setPopupGravity(Gravity.BOTTOM | Gravity.LEFT);
        mBackground = background;
        mList = list;
        mListener = listener;
        // initView has to come before initData, because initData uses the mListView that initView
        // finds.
        initView();
        initData();
    }

    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.popup_list_fl);
        mListView = (RecyclerView) findViewById(R.id.popup_list_lv);
        if (mBackground != -1) mFrameLayout.setBackgroundResource(mBackground);
    }

    public void setNewData(List<HomePageMenusListBean> list) {
        // The copy matters when list is mList itself: without it, clear() would empty the source
        // and nothing would be added back. A null list leaves the popup empty.
        List<HomePageMenusListBean> items = list == null ? null : new ArrayList<HomePageMenusListBean>(list);
        // mList is the list object handed to the adapter in initData, so it is changed in place
        // rather than replaced.
        mList.clear();
        if (items != null) {
            mList.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }
    private void initData() {
        if (mAdapter == null) {
            mAdapter = new ListPopupV2Adapter(mContext, mList, 1);
        }
        mListView.setHasFixedSize(true);
        mAdapter.setHasStableIds(false);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemClickListener(mListener);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Passing true makes the set's DecelerateInterpolator apply to every child animation.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(getScaleAnimation(0.0F, 1.0F, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // This mirrors the show scale, going from full size down to zero.
        set.addAnimation(getScaleAnimation(1.0F, 0.0F, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(getDefaultAlphaAnimation(false));
        return set;
    }

    @Override
    public void showPopupWindow(View anchorView) {
        super.showPopupWindow(anchorView);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_list);
    }

}
