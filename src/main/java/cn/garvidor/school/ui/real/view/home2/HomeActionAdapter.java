/*
 * Binds HomeV2ActionItemBean items into a horizontal list and gives each card a background tint
 * and a tip text color. These come from four colour pairs that repeat every four positions. The
 * colours are resolved once when the adapter is built and read on every bind. The divider view is
 * hidden only for the first item. A static helper also builds random six-character hexadecimal
 * strings.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.ui.real.bean.HomeV2ActionItemBean;
import cn.garvidor.school.utils.ResourcesUtil;

import java.util.Random;

/**
 * desc   首页 最新动态 适配器
 */
public final class HomeActionAdapter extends AbsAdapter<HomeV2ActionItemBean> {

    /**
     * Background tints, one for each step of the four-position cycle. They are public and
     * non-final, so a caller can replace them before items are bound.
     */
    public int mColorBg1 = ResourcesUtil.getColor(R.color.nuaa_color_C3F3E5);
    public int mColorBg2 = ResourcesUtil.getColor(R.color.nuaa_color_FBE1CA);
    public int mColorBg3 = ResourcesUtil.getColor(R.color.nuaa_color_FDE7B5);
    public int mColorBg4 = ResourcesUtil.getColor(R.color.nuaa_color_E7EEF8);
    /**
     * Text colours that match the background fields above, index for index.
     */
    public int mColorText1 = ResourcesUtil.getColor(R.color.nuaa_color_4EB99A);
    public int mColorText2 = ResourcesUtil.getColor(R.color.nuaa_color_EC9E57);
    public int mColorText3 = ResourcesUtil.getColor(R.color.nuaa_color_FDC23B);
    public int mColorText4 = ResourcesUtil.getColor(R.color.nuaa_color_86B3EB);


    public HomeActionAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Horizontal orientation lays the cards side by side in one scrolling row.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        return manager;
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        /**
         * Views are looked up in field initializers, which run after the super constructor has
         * been given the item layout.
         */
        View mLineV = findViewById(R.id.item_home_action_line);
        LinearLayout mRootLL = (LinearLayout) findViewById(R.id.item_home_action_ll);
        AppCompatTextView mNameTV = (AppCompatTextView) findViewById(R.id.item_home_action_name_tv);
        AppCompatTextView mTipTV = (AppCompatTextView) findViewById(R.id.item_home_action_tip_tv);
        AppCompatTextView mTimeTV = (AppCompatTextView) findViewById(R.id.item_home_action_time_tv);

        private ViewHolder() {
            super(R.layout.item_home_action_list);
        }

        @Override
        public void onBindView(int position) {

            HomeV2ActionItemBean bean = getItem(position);
            int colorBg;
            int colorText;
            // The position modulo 4 picks the pair. Position 5 gives 1, which selects the second
            // pair. Position 4 gives 0 and falls to the default, the first pair.
            switch (position % 4) {
                case 1:
                    colorBg = mColorBg2;
                    colorText = mColorText2;
                    break;
                case 2:
                    colorBg = mColorBg3;
                    colorText = mColorText3;
                    break;
                case 3:
                    colorBg = mColorBg4;
                    colorText = mColorText4;
                    break;
                default:
                    colorBg = mColorBg1;
                    colorText = mColorText1;
                    break;
            }
            // SRC_ATOP tints only the pixels the card background already draws, so the background
            // keeps its shape.
            mRootLL.getBackground().setColorFilter(colorBg, PorterDuff.Mode.SRC_ATOP);
            mTipTV.setTextColor(colorText);
            // Both branches set visibility because holders are recycled. A holder that once showed
            // item 0 would otherwise keep its divider hidden.
            if (position == 0) {
                mLineV.setVisibility(View.GONE);
            } else {
                mLineV.setVisibility(View.VISIBLE);
            }
            mTipTV.setText(bean.getActionTip());
            mNameTV.setText(bean.getActionName());
            mTimeTV.setText(bean.getActionCreatedTime());
        }
    }

    /**
     * Returns six characters, each drawn on its own from the sixteen hexadecimal digits. The
     * digits are uppercase and no leading '#' is added.
     */
    public static String createRandomColor() {
        StringBuilder s = new StringBuilder();
        String str = "ABCDEF0123456789";// 十六进制字符
        Random random = new Random();

        // 随机产生6位字符串
        for (int i = 0; i < 6; i++) {
            s.append(str.charAt(random.nextInt(16)));
        }
        return s.toString();
    }
}
