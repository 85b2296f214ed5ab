/*
 * Turns a list of HomepageModuleBean entries into module cards with a title, an icon and an
 * optional coloured tag, and reports card taps by position to an OnItemClickListener. The header
 * and footer counts are both zero, so getItemCount equals the list size and every position is
 * bound as a body card through BodyHolder. The mType passed to the constructor chooses how icons
 * load. Type 1 swaps the last entry's icon for a built-in "more" image, and type 2 loads every
 * icon from its bean. A theme colour is read from saved system info once, when the adapter is
 * built.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.List;

public class HomePageModuleV2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private BaseActivity mActivity;
    private boolean mIsCompile = false;
    private List<HomepageModuleBean> mBodyData;
    /**
     * A value of 1 or 2 selects the icon rule in onBindViewHolder; any other value loads no icon.
     */
    private int mType;
    /**
     * Parsed once in the constructor from saved system info.
     */
    private int themeColor;
    private static final int TYPE_HEAD = 0;
    /**
     * With HEAD_COUNT and FOOT_COUNT at zero, adapter positions map one-to-one to mBodyData
     * indices.
     */
    private static final int HEAD_COUNT = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int FOOT_COUNT = 0;
    private static final int TYPE_FOOTER = 2;

    public HomePageModuleV2Adapter(BaseActivity mActivity, List<HomepageModuleBean> mList,int mType) {
        this.mActivity = mActivity;
        this.mBodyData = mList;
        this.mType = mType;

        // Reads the saved theme colour string; an empty result falls back to "#31A0F5", which
        // Color.parseColor turns into an ARGB int.
        String themeColorStr = (String) SPUtils.getSysInfo(BaseApplication.mApp, "sysThemeColor", "");
        themeColorStr = TextUtils.isEmpty(themeColorStr) ? "#31A0F5" : themeColorStr;
        themeColor = Color.parseColor(themeColorStr);
    }
    @Override
    public int getItemViewType(int position) {
        // For a list of 5, positions 0–4 fall below HEAD_COUNT + 5 and get TYPE_CONTENT; only a
        // position past that range would be typed as footer.
        int contentSize = getContentSize();
        if (position < HEAD_COUNT) {
            return TYPE_CONTENT;
        } else if (position < HEAD_COUNT + contentSize) {
            return TYPE_CONTENT;
        }
        return TYPE_FOOTER;
    }
    //内容个数
    public int getContentSize() {
        return mBodyData.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Each view type inflates its own layout; with zero head and foot counts, only the content
        // layout is requested.
        if (viewType == TYPE_HEAD) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_head, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_module_vi, parent, false);
            return new BodyHolder(view);
        } else {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_foot, parent, false);
            return new FootHolder(view);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int mPosition) {
        if (holder instanceof HeadHolder) {
            //HeadView不做处理
        } else if (holder instanceof BodyHolder) {
            //设置Body的数据
            int pos = mPosition - HEAD_COUNT;
            BodyHolder bodyHolder = (BodyHolder) holder;
            final HomepageModuleBean post = mBodyData.get(pos);
            // The tag frame below is shown only for a non-empty tag and hidden otherwise, so a
            // recycled card never keeps an old tag.
            bodyHolder.cardTitleTV.setText(post.getName().isEmpty() ? "" : post.getName());
            if(TextUtils.isEmpty(post.getTag())){
                bodyHolder.rootTagFL.setVisibility(View.GONE);
            }else {
                bodyHolder.rootTagFL.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(post.tagColor)){
                    // SRC_ATOP tints the frame's background drawable with the tag colour while
                    // keeping the drawable's shape.
                    bodyHolder.rootTagFL.getBackground().setColorFilter(Color.parseColor(post.getTagColor()),
                            PorterDuff.Mode.SRC_ATOP);
                }
                bodyHolder.tagTV.setText(post.getTag());
            }
            // Holders are recycled, so any colour filter left from an earlier bind is removed
            // before the new icon is set.
            bodyHolder.cardImgIV.clearColorFilter();
            switch (mType){
                //默认数据，最后一项为"更多"
                case 1:{
                    // For a 6-item list, pos 5 shows the built-in more image and pos 0–4 load
                    // post.getIcon() through ImageUtils.
                    if(pos == mBodyData.size() - 1 ){
                        bodyHolder.cardImgIV.setImageResource(R.drawable.homepage_module_more);
                    }else {
                        ImageUtils.loadImg(bodyHolder.cardImgIV,post.getIcon(),0,0);
                    }
                }break;

                //网络数据
                case 2:{
                    ImageUtils.loadImg(bodyHolder.cardImgIV,post.getIcon(),0,0);
                }break;
            }
            //CardOnclick监听
            bodyHolder.rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after binding.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(mPosition);
                    }
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // Head and foot counts are zero, so the item count is exactly the size of mBodyData.
        return HEAD_COUNT + getContentSize() + FOOT_COUNT;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    /**
     * Callback through which the adapter reports card taps, passing the bound position.
     */
    public interface OnItemClickListener {
        void onClick(int position);
        void onLongClick(int position);
    }

    /**
     * Looks up the card's views once per inflated item, so binding does not repeat findViewById.
     */
    private class BodyHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLL;
        private FrameLayout rootTagFL;
        private TextView cardTitleTV;
        private ImageView cardImgIV;
        private TextView tagTV;

        public BodyHolder(View itemView) {
            super(itemView);
            rootLL = (LinearLayout) itemView.findViewById(R.id.item_homepage_card_root_ll);
            rootTagFL = (FrameLayout) itemView.findViewById(R.id.item_homepage_tag_root_fl);
            tagTV = (TextView) itemView.findViewById(R.id.item_homepage_tag_root_tv);
            cardImgIV = (ImageView) itemView.findViewById(R.id.item_homepage_card_img);
            cardTitleTV = (TextView) itemView.findViewById(R.id.item_homepage_card_title);
        }
    }

    /**
     * Holds the head layout only; onBindViewHolder binds nothing into it.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Holds the foot layout only; like the head holder, it carries no bound data.
     */
    private class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View itemView) {
            super(itemView);
        }
    }
}
