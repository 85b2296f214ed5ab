/*
 * Builds a popup of six selectable agent rows, each a layout holding an icon and a label, and
 * keeps track of which row is highlighted. The constructor inflates the layout, looks up all
 * eighteen views, paints every row in the default colors and then highlights row 2 as the starting
 * choice. The mLast fields hold the highlighted row's three views. onClick repaints that row in
 * default colors, points the fields at the tapped row, paints it in the select colors and reports
 * the tap through OnListener. setAutoDismiss and setListener return the builder so calls can be
 * chained.
 */
package cn.garvidor.school.ui.real.view.message;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BasePopupWindow;

public final class MessageAgentPopup {
    /**
     * Callback for a tap on a row other than the current selection; it receives the popup window
     * and the tapped row layout, whose id tells which of the six rows was chosen.
     */
    public interface OnListener {

        void onSelected(BasePopupWindow popupWindow, View view);
    }

    public static final class Builder
            extends BasePopupWindow.Builder<Builder> {

        /**
         * Null by default; while it is null, onClick neither moves the highlight nor reports
         * anything.
         */
        private OnListener mListener;

        /**
         * True by default, so every tap dismisses the popup before any other handling, including a
         * tap on the row that is already selected.
         */
        private boolean mAutoDismiss = true;


        /**
         * Icon tint and text color of the highlighted row; mDefaultColor is used for every other
         * row.
         */
        private int mSelectColor;
        private int mDefaultColor;

        /**
         * Background tint of the highlighted row versus the other rows, applied to each row's
         * background drawable with SRC_ATOP.
         */
        private int mSelectLLColor;
        private int mDefaultLLColor;

        private LinearLayout agent0LL;
        private AppCompatImageView agent0IV;
        private AppCompatTextView agent0TV;

        private LinearLayout agent1LL;
        private AppCompatImageView agent1IV;
        private AppCompatTextView agent1TV;

        private LinearLayout agent2LL;
        private AppCompatImageView agent2IV;
        private AppCompatTextView agent2TV;

        private LinearLayout agent3LL;
        private AppCompatImageView agent3IV;
        private AppCompatTextView agent3TV;

        private LinearLayout agent4LL;
        private AppCompatImageView agent4IV;
        private AppCompatTextView agent4TV;

        private LinearLayout agent5LL;
        private AppCompatImageView agent5IV;
        private AppCompatTextView agent5TV;

        /**
         * Views of the currently highlighted row; all three are always switched together to the
         * same row, so onClick clears and highlights matching parts.
         */
        private LinearLayout mLastLL;
        private AppCompatImageView mLastIV;
        private AppCompatTextView mLastTV;


        public Builder(Context context) {
            super(context);
            // The content view must be set before the findViewById calls below, which look up
            // views in this layout.
            setContentView(R.layout.popup_nuaa_message_block_agent);

            mSelectColor = getColor(R.color.colorPrimary);
            mDefaultColor = getColor(R.color.nuaa_text_222222);

            mSelectLLColor = getColor(R.color.colorPrimaryA10);
            mDefaultLLColor =  getColor(R.color.white);


            agent0LL = (LinearLayout) findViewById(R.id.popup_message_block_agent_0_ll);
            agent0IV = (AppCompatImageView) findViewById(R.id.popup_message_block_agent_0_iv);
            agent0TV = (AppCompatTextView) findViewById(R.id.popup_message_block_agent_0_tv);

            agent1LL = (LinearLayout) findViewById(R.id.popup_message_block_agent_1_ll);
            agent1IV = (AppCompatImageView) findViewById(R.id.popup_message_block_agent_1_iv);
            agent1TV = (AppCompatTextView) findViewById(R.id.popup_message_block_agent_1_tv);

            agent2LL = (LinearLayout) findViewById(R.id.popup_message_block_agent_2_ll);
            agent2IV = (AppCompatImageView) findViewById(R.id.popup_message_block_agent_2_iv);
            agent2TV = (AppCompatTextView) findViewById(R.id.popup_message_block_agent_2_tv);

            agent3LL = (LinearLayout) findViewById(R.id.popup_message_block_agent_3_ll);
            agent3IV = (AppCompatImageView) findViewById(R.id.popup_message_block_agent_3_iv);
            agent3TV = (AppCompatTextView) findViewById(R.id.popup_message_block_agent_3_tv);

            agent4LL = (LinearLayout) findViewById(R.id.popup_message_block_agent_4_ll);
            agent4IV = (AppCompatImageView) findViewById(R.id.popup_message_block_agent_4_iv);
            agent4TV = (AppCompatTextView) findViewById(R.id.popup_message_block_agent_4_tv);

            agent5LL = (LinearLayout) findViewById(R.id.popup_message_block_agent_5_ll);
            agent5IV = (AppCompatImageView) findViewById(R.id.popup_message_block_agent_5_iv);
            agent5TV = (AppCompatTextView) findViewById(R.id.popup_message_block_agent_5_tv);

            // All six rows start in default colors, so only the row chosen below ends up
            // highlighted.
            agent0LL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
            agent0IV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
            agent0TV.setTextColor(mDefaultColor);

            agent1LL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
            agent1IV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
            agent1TV.setTextColor(mDefaultColor);

            agent2LL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
            agent2IV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
            agent2TV.setTextColor(mDefaultColor);

            agent3LL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
            agent3IV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
            agent3TV.setTextColor(mDefaultColor);

            agent4LL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
            agent4IV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
            agent4TV.setTextColor(mDefaultColor);

            agent5LL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
            agent5IV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
            agent5TV.setTextColor(mDefaultColor);

            // Row 2 is the initial selection; a later tap on it counts as no change and is not
            // reported.
            mLastLL = agent2LL;
            mLastIV = agent2IV;
            mLastTV = agent2TV;
            mLastLL.getBackground().setColorFilter(mSelectLLColor, PorterDuff.Mode.SRC_ATOP);
            mLastIV.setColorFilter(mSelectColor, PorterDuff.Mode.SRC_ATOP);
            mLastTV.setTextColor(mSelectColor);

            // Only the row layouts are registered, not their icons or labels, so onClick receives
            // a LinearLayout whose id matches one of the switch cases.
            setOnClickListener(agent0LL, agent1LL, agent2LL, agent3LL, agent4LL, agent5LL);
        }

        /**
         * 设置点击后是否自动关闭对话框
         */
        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }


        @Override
        public void onClick(View v) {

            // Dismissal runs first, so it happens even when no listener is set or when the
            // selected row is tapped again.
            if (mAutoDismiss) {
                dismiss();
            }

            if (mListener == null) {
                return;
            }

            // A tap on the highlighted row changes nothing: the colors stay and the listener is
            // not called. For example, right after construction a tap on row 2 returns here.
            if (v.getId() == mLastLL.getId()) {
                return;
            }

            // The old row is reset to default colors before mLast moves; without this step two
            // rows would look selected.
            mLastLL.getBackground().setColorFilter(mDefaultLLColor, PorterDuff.Mode.SRC_ATOP);
            mLastIV.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
            mLastTV.setTextColor(mDefaultColor);
            switch (v.getId()) {
                case R.id.popup_message_block_agent_0_ll: {
                    mLastLL = agent0LL;
                    mLastIV = agent0IV;
                    mLastTV = agent0TV;
                    break;
                }
                case R.id.popup_message_block_agent_1_ll: {
                    mLastLL = agent1LL;
                    mLastIV = agent1IV;
                    mLastTV = agent1TV;
                    break;
                }
                case R.id.popup_message_block_agent_2_ll: {
                    mLastLL = agent2LL;
                    mLastIV = agent2IV;
                    mLastTV = agent2TV;
                    break;
                }
                case R.id.popup_message_block_agent_3_ll: {
                    mLastLL = agent3LL;
                    mLastIV = agent3IV;
                    mLastTV = agent3TV;
                    break;
                }
                case R.id.popup_message_block_agent_4_ll: {
                    mLastLL = agent4LL;
                    mLastIV = agent4IV;
                    mLastTV = agent4TV;
                    break;
                }
                case R.id.popup_message_block_agent_5_ll: {
                    mLastLL = agent5LL;
                    mLastIV = agent5IV;
                    mLastTV = agent5TV;
                    break;
                }
                // An unknown id leaves the mLast fields on the old row, so the lines below simply
                // highlight it again.
                default:
                    break;
            }
            // Paints the new row. For example, tapping row 4 from the start resets row 2 above and
            // here tints row 4's background, icon and text.
            mLastLL.getBackground().setColorFilter(mSelectLLColor, PorterDuff.Mode.SRC_ATOP);
            mLastIV.setColorFilter(mSelectColor, PorterDuff.Mode.SRC_ATOP);
            mLastTV.setTextColor(mSelectColor);
            // Called only after the highlight has moved, so a listener that reads the views sees
            // the new selection.
            mListener.onSelected(getPopupWindow(), v);
        }
    }
}
