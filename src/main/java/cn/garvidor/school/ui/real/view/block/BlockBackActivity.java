/*
 * Hosts three tab pages (news, mine, message) in a ViewPager and keeps a header row of labels,
 * arrow icons and a moving underline in step with the selected page. initView resolves the two
 * colors, binds the views, builds the fragments, loads the animations and builds the two filter
 * dialogs. initData then calls onClick with the news row so the first tab starts selected. onClick
 * reads selectTag, the index of the current tab, to pick the underline animation and the label to
 * recolor, and a tap on the already selected news or mine tab toggles that tab's dialog instead.
 * The news and mine fragments report counts back through getNewsCount and getMineCount, which
 * write them into the dialogs.
 */
package cn.garvidor.school.ui.real.view.block;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.base.BaseFragmentAdapter;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.utils.ResourcesUtil;

/**
 * @Description: 总览
 */

public final class BlockBackActivity extends AbsActivity implements BlockNewsFragment.GetCountInterface, BlockMineFragment.GetCountInterface {

    /**
     * Its item indices 0, 1 and 2 follow the order in which initFragment adds the fragments, and
     * onClick relies on that order.
     */
    private ViewPager           mViewPager;
    LinearLayout                newsLL;
    AppCompatTextView           newsTV;
    AppCompatImageView          newsIV;
    LinearLayout                mineLL;
    AppCompatTextView           mineTV;
    AppCompatImageView          mineIV;
    LinearLayout                messageLL;
    AppCompatTextView           messageTV;
    /**
     * Moved only by the line animations, which keep their end offset through setFillAfter so the
     * underline stays under the selected tab.
     */
    AppCompatImageView          moveLineIV;
    private BaseFragmentAdapter<AbsFragment> mPagerAdapter;
    //fragment
    BlockNewsFragment           mBlockNewsFragment;
    BlockMineFragment           mBlockMineFragment;
    BlockMessageFragment        mBlockMessageFragment;

    /**
     * Resolved once in initView; themeColor marks the selected tab's label and icon, defaultColor
     * the others.
     */
    int themeColor;
    int defaultColor;

    /**
     * Starts at -1 so the first onClick takes the non-toggle branch but matches no previous tab,
     * which colors the tab without playing any underline animation.
     */
    int selectTag = -1;
    /**
     * These equal the pager item numbers that onClick sets for each tab.
     */
    final int SELECT_NEWS_TAG = 0;
    final int SELECT_MINE_TAG = 1;
    final int SELECT_MESSAGE_TAG = 2;

    /**
     * Both dialogs' arrow icons share these two rotations, and each show or dismiss clears the
     * running one before starting the other.
     */
    Animation operatingAnimFu;
    Animation operatingAnimZheng;

    /**
     * Named by start and end position, where onClick uses l for news, m for mine and r for
     * message.
     */
    Animation l2rAnim;
    Animation l2mAnim;
    Animation m2lAnim;
    Animation m2rAnim;
    Animation r2lAnim;
    Animation r2mAnim;


    LinearInterpolator linFu;
    LinearInterpolator linZheng;


    /**
     * Kept as fields so onClick can show or dismiss them and the count callbacks can update their
     * first number.
     */
    RemindSelectDialog.Builder newsDialog;
    RemindSelectDialog.Builder mineDialog;

    @Override
    protected void initView() {
        // The colors must be set before initData's first onClick recolors the news tab.
        themeColor = ResourcesUtil.getColor(R.color.colorPrimary);
        defaultColor = ResourcesUtil.getColor(R.color.text_color_normal);
        findView();
        initAnim();
        initDialog();
    }

    @Override
    protected void initData() {
        // selectTag is still -1 here, so no dialog opens: this only colors the news tab and
        // selects page 0.
        onClick(newsLL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_block_back;
    }

    private void findView() {
        mViewPager = findViewById(R.id.activity_block_nvp);
        newsLL = findViewById(R.id.activity_block_news_ll);
        newsTV = findViewById(R.id.activity_block_news_title_tv);
        newsIV = findViewById(R.id.activity_block_news_more_iv);
        mineLL = findViewById(R.id.activity_block_mine_ll);
        mineTV = findViewById(R.id.activity_block_mine_title_tv);
        mineIV = findViewById(R.id.activity_block_mine_more_iv);
        messageLL = findViewById(R.id.activity_block_message_ll);
        messageTV = findViewById(R.id.activity_block_message_title_tv);
        moveLineIV = findViewById(R.id.activity_block_move_line_iv);
        // All three tab rows are routed to this activity's onClick.
        setOnClickListener(newsLL, mineLL, messageLL);
        initFragment();
    }

    private void initFragment() {
        // Fragments go in as news, mine, message, which gives the pager indices 0, 1 and 2 used in
        // onClick.
        mPagerAdapter = new BaseFragmentAdapter<>(this);
        mBlockNewsFragment = BlockNewsFragment.newInstance();
        mBlockMineFragment = BlockMineFragment.newInstance();
        mBlockMessageFragment = BlockMessageFragment.newInstance();

        // Only news and mine report counts back; the message fragment gets no callback.
        mBlockNewsFragment.setGetCountInterface(this);
        mBlockMineFragment.setGetCountInterface(this);

        mPagerAdapter.addFragment(mBlockNewsFragment);
        mPagerAdapter.addFragment(mBlockMineFragment);
        mPagerAdapter.addFragment(mBlockMessageFragment);

        mPagerAdapter.setLazyMode(true);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initAnim(){
        //菜单栏收起动画
        operatingAnimFu = AnimationUtils.loadAnimation(this, R.anim.ration_fu);
        linFu = new LinearInterpolator();
        operatingAnimFu.setInterpolator(linFu);
        // Fill-after keeps the arrow at its end angle, so it stays turned while the dialog is
        // open.
        operatingAnimFu.setFillAfter(true);

        //菜单栏展开动画
        operatingAnimZheng = AnimationUtils.loadAnimation(this, R.anim.ration_zheng);
        linZheng = new LinearInterpolator();
        operatingAnimZheng.setInterpolator(linZheng);
        operatingAnimZheng.setFillAfter(true);

        // Each underline animation keeps its final offset and is cleared in onClick before the
        // next one starts.
        l2rAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_left_to_right);
        l2rAnim.setFillAfter(true);
        l2mAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_left_to_middle);
        l2mAnim.setFillAfter(true);

        m2rAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_middle_to_right);
        m2rAnim.setFillAfter(true);
        r2lAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_right_to_left);
        r2lAnim.setFillAfter(true);
        r2mAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_right_to_middle);
        r2mAnim.setFillAfter(true);
        m2lAnim = AnimationUtils.loadAnimation(this, R.anim.line_move_middle_to_left);
        m2lAnim.setFillAfter(true);
    }

    private void initDialog() {
        newsDialog = new RemindSelectDialog.Builder(this)
                .setTitle1(getString(R.string.block_news_un_do))
                .setTitle2(getString(R.string.block_news_done))
                .setAnimStyle(BaseDialog.ANIM_IOS)
                .setCheckListener(new RemindSelectDialog.Listener() {
                    @Override
                    public void onSelect(int position) {
                        // Maps the dialog choice to a fragment type: position 1 gives type 2, and
                        // any other position gives type 1.
                        mBlockNewsFragment.setType(position == 1 ? 2 : 1);
                    }
                })
                .addOnDismissListener(dialog -> {
                    newsIV.clearAnimation();
                    newsIV.startAnimation(operatingAnimFu);
                })
                .addOnShowListener(dialog -> {
                    newsIV.clearAnimation();
                    newsIV.startAnimation(operatingAnimZheng);
                });

        mineDialog = new RemindSelectDialog.Builder(this)
                .setTitle1(getString(R.string.block_mine_doing))
                .setTitle2(getString(R.string.block_mine_finish))
                .setAnimStyle(BaseDialog.ANIM_IOS)
                .setCheckListener(new RemindSelectDialog.Listener() {
                    @Override
                    public void onSelect(int position) {
                        mBlockMineFragment.setType(position == 1 ? 2 : 1);
                    }
                })
                .addOnDismissListener(dialog -> {
                    mineIV.clearAnimation();
                    mineIV.startAnimation(operatingAnimFu);
                })
                .addOnShowListener(dialog -> {
                    mineIV.clearAnimation();
                    mineIV.startAnimation(operatingAnimZheng);
                });
    }

    @Override
    public void onClick(View view) {
        // For a tab that is not yet selected, the underline moves away from the old tab, the old
        // tab turns defaultColor and the tapped tab turns themeColor. For example, going from mine
        // (1) to message plays m2rAnim, resets mine's label and icon, and colors the message
        // label.
        switch (view.getId()) {
            case R.id.activity_block_news_ll:
                if (selectTag == SELECT_NEWS_TAG){
                    if (newsDialog.isShowing()) {
                        newsDialog.dismiss();

                    } else {
                        newsDialog.show();
                    }
                } else {
                    if (selectTag == SELECT_MESSAGE_TAG){
                        moveLineIV.clearAnimation();
                        moveLineIV.startAnimation(r2lAnim);
                        messageTV.setTextColor(defaultColor);
                    } else if (selectTag == SELECT_MINE_TAG){
                        moveLineIV.clearAnimation();
                        moveLineIV.startAnimation(m2lAnim);
                        mineTV.setTextColor(defaultColor);
                        mineIV.setColorFilter(defaultColor);
                    }
                    newsTV.setTextColor(themeColor);
                    newsIV.setColorFilter(themeColor);
                }
                // The page and selectTag are set in both branches, so a tap that only toggles the
                // dialog also re-asserts page 0.
                mViewPager.setCurrentItem(0);
                selectTag = SELECT_NEWS_TAG;
                break;
            case R.id.activity_block_mine_ll:
                if (selectTag == SELECT_MINE_TAG){
                    if (mineDialog.isShowing()) {
                        mineDialog.dismiss();

                    } else {
                        mineDialog.show();
                    }
                } else {
                    if (selectTag == SELECT_MESSAGE_TAG){
                        moveLineIV.clearAnimation();
                        moveLineIV.startAnimation(r2mAnim);
                        messageTV.setTextColor(defaultColor);
                    } else if (selectTag == SELECT_NEWS_TAG){
                        moveLineIV.clearAnimation();
                        moveLineIV.startAnimation(l2mAnim);
                        newsTV.setTextColor(defaultColor);
                        newsIV.setColorFilter(defaultColor);
                    }
                    mineTV.setTextColor(themeColor);
                    mineIV.setColorFilter(themeColor);
                }
                mViewPager.setCurrentItem(1);
                selectTag = SELECT_MINE_TAG;
                break;
            case R.id.activity_block_message_ll:
                // The message tab has no dialog, so a repeated tap only sets the page again.
                if (selectTag != SELECT_MESSAGE_TAG) {
                    if (selectTag == SELECT_NEWS_TAG){
                        moveLineIV.clearAnimation();
                        moveLineIV.startAnimation(l2rAnim);
                        newsTV.setTextColor(defaultColor);
                        newsIV.setColorFilter(defaultColor);
                    } else if (selectTag == SELECT_MINE_TAG){
                        moveLineIV.clearAnimation();
                        moveLineIV.startAnimation(m2rAnim);
                        mineTV.setTextColor(defaultColor);
                        mineIV.setColorFilter(defaultColor);
                    }
                    messageTV.setTextColor(themeColor);
                }
                mViewPager.setCurrentItem(2);
                selectTag = SELECT_MESSAGE_TAG;
                break;
        }
    }

    @Override
    public void getMineCount(int count) {
        // The reported count becomes the mine dialog's first number; for example, a count of 5
        // sets "5".
        mineDialog.setNumber1(String.valueOf(count));
    }

    @Override
    public void getNewsCount(int count) {
        // Same as getMineCount, but for the news dialog.
        newsDialog.setNumber1(String.valueOf(count));
    }

}
