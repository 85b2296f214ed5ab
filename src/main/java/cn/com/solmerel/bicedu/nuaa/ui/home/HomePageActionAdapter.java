/*
 * Binds a list of HomepageActionBean entries into a RecyclerView, one row per bean, and inflates
 * item_homepage_action for every row. The list given to the constructor is kept by reference, not
 * copied, so the caller edits it and then notifies the adapter. onBindViewHolder fills the image,
 * type, title, address, time and department from the bean and shows or hides the action button. A
 * tap on the row root goes to the listener set through setOnItemClickListener, together with the
 * row's position.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageActionBean;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 首页活动的Adapter
 */

public class HomePageActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** 头布局个数 */
    private static final int HEAD_COUNT = 0;
    /** 脚布局个数 */
    private static final int FOOT_COUNT = 0;
    /** 头布局 */
    private static final int TYPE_HEAD = 0;
    /** 内容布局 */
    private static final int TYPE_CONTENT = 1;
    /** 脚布局 */
    private static final int TYPE_FOOTER = 2;

    /** 父类Activity */
    private BaseActivity mActivity;

    /**
     * getItemCount, getContentSize and onBindViewHolder all read this list directly, so it must
     * not be null.
     */
    private List<HomepageActionBean> mBodyData;// bean的List集合

    /**
     * Stays null until setOnItemClickListener is called, and row taps are ignored while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener;

    private int mType;

    public HomePageActionAdapter(BaseActivity activity, List<HomepageActionBean> data, int type) {
        mActivity = activity;
        mBodyData = data;
        mType = type;

    }

    /**
     * Every position reports TYPE_CONTENT, so onCreateViewHolder inflates the action layout for
     * each row.
     */
    @Override
    public int getItemViewType(int position) {
        // 只有内容布局
        getContentSize();
        return TYPE_CONTENT;
    }


    /**
     * 返回<code>mBodyData</code>的原list实际大小
     *
     * @return <code>mBodyData</code>的原list实际大小
     */
    public int getContentSize() {
        return mBodyData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView attaches the view itself.
        if (viewType == TYPE_HEAD) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_head, parent, false);
            return new HeadHolder(v);
        } else if (viewType == TYPE_CONTENT) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_action, parent, false);
            return new BodyHolder(v);
        } else {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_foot, parent, false);
            return new FootHolder(v);
        }
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int mPosition) {
        // HEAD_COUNT is 0, so the adapter position indexes mBodyData directly and position 0 is
        // the first bean.
        if (holder instanceof BodyHolder) {


            final BodyHolder bodyHolder = (BodyHolder) holder;
            final HomepageActionBean bean = mBodyData.get(mPosition);

            // 设置图片
            ImageUtils.loadImg(bodyHolder.typeIV, bean.getImgUrl(), 0, 0);
            // 设置类别
            bodyHolder.typeTV.setText(bean.getType());
            // 设置标题
            bodyHolder.titleTV.setText(bean.getTitle());
            // 设置地点
            bodyHolder.addressTV.setText(bean.getAddress());
            // 设置时间
            bodyHolder.timeTV.setText(bean.getTime());
            // 设置部门
            bodyHolder.departmentTV.setText(bean.getDepartment());
            // Every branch sets the visibility because holders are recycled. A holder last bound
            // with "1" would otherwise keep its button when rebound to a bean with another value.
            // "2" and any unknown value both use INVISIBLE, which keeps the button's space in the
            // row. A switch on a null String throws NullPointerException, so getButtonIsShow must
            // not return null.
            switch (bean.getButtonIsShow()) {

                case "1": // 显示按钮
                    bodyHolder.btnTV.setVisibility(View.VISIBLE);
                    bodyHolder.btnTV.setText(bean.getButtonName());
                    break;
                case "2": // 不显示按钮
                    bodyHolder.btnTV.setVisibility(View.INVISIBLE);
                    break;
                default:

                    bodyHolder.btnTV.setVisibility(View.INVISIBLE);
                    break;
            }


            // Each bind replaces the listener left on a recycled holder. mPosition is captured at
            // bind time, so after beans are inserted or removed the adapter must be notified,
            // otherwise taps report stale positions.
            bodyHolder.rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.e("onClick" + view.getId());
                    if (mOnItemClickListener != null) {
                        LogUtil.e("onClick" + mOnItemClickListener.getClass());
                        mOnItemClickListener.onClick(mPosition);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // With both counts at 0 this equals the bean count, so 5 beans give 5 rows.
        return HEAD_COUNT + mBodyData.size() + FOOT_COUNT;
    }

    /**
     * 提供给activity和fragment的接口暨传值
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 暴露给调用者重写的接口回调
     */
    public interface OnItemClickListener {

        /**
         * The position is the tapped row's adapter position and indexes the list passed to the
         * constructor.
         */
        void onClick(int position);

        void onLongClick(int position);

    }

    /**
     * 头布局Holder - 更多页面头
     */
    private class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 内容布局Holder - 活动
     */
    private class BodyHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLL;// 活动ITEM根View，有点击事件
        private ImageView typeIV;// 类型图片
        private TextView typeTV;// 类型文字
        private TextView titleTV;// 标题
        private TextView addressTV;// 地点
        private TextView timeTV;// 截至时间
        private TextView departmentTV;// 提供部门
        private TextView btnTV;// 立即报名、活动结束

        public BodyHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder so that binding only sets values.
            // item_homepage_action must define each of these ids, otherwise the field stays null
            // and binding fails.
            rootLL = (LinearLayout) itemView.findViewById(R.id.item_homepage_action_root_ll);
            typeIV = (ImageView) itemView.findViewById(R.id.item_homepage_action_type_iv);
            typeTV = (TextView) itemView.findViewById(R.id.item_homepage_action_type_tv);
            titleTV = (TextView) itemView.findViewById(R.id.item_homepage_action_title_tv);
            addressTV = (TextView) itemView.findViewById(R.id.item_homepage_action_address_tv);
            timeTV = (TextView) itemView.findViewById(R.id.item_homepage_action_time_tv);
            departmentTV = (TextView) itemView.findViewById(R.id.item_homepage_action_department_tv);
            btnTV = (TextView) itemView.findViewById(R.id.item_homepage_action_btn_tv);
        }
    }

    /**
     * 脚布局Holder
     */
    private class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(View itemView) {
            super(itemView);

        }
    }
}
