/*
 * Full-screen viewer that pages through a list of image paths or URLs with a ViewPager, starting
 * at a given index. Each page is a plain ImageView loaded through GlideApp, and tapping it closes
 * the screen. A text indicator shows the position as current/total and is hidden when there is
 * only one image.
 */
package cn.garvidor.school.ui.demo.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseActivity;
import cn.garvidor.school.http.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：左右滑动浏览一组图片（本地路径或网址），点击图片返回。
 */
public final class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String INTENT_KEY_IN_IMAGE_LIST = "imageList";
    private static final String INTENT_KEY_IN_IMAGE_INDEX = "imageIndex";

    public static void start(Context context, List<String> urls, int index) {
        // A null or empty list starts nothing.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Copied into an ArrayList because this extra only accepts that type.
        intent.putStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST, new ArrayList<>(urls));
        intent.putExtra(INTENT_KEY_IN_IMAGE_INDEX, index);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager mViewPager;
    private TextView mIndicatorView;
    private List<String> mImages;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_image_preview_pager);
        mIndicatorView = findViewById(R.id.tv_image_preview_indicator);
    }

    @Override
    protected void initData() {
        mImages = getIntent().getStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST);
        // Finishes at once if the list is missing, so later code can rely on a non-empty mImages.
        if (mImages == null || mImages.isEmpty()) {
            finish();
            return;
        }
        mViewPager.setAdapter(new ImageAdapter());
        mViewPager.addOnPageChangeListener(this);
        int index = getIntent().getIntExtra(INTENT_KEY_IN_IMAGE_INDEX, 0);
        // A negative or too-large index leaves the pager on the first page; index 0 needs no call.
        if (index > 0 && index < mImages.size()) {
            mViewPager.setCurrentItem(index);
        }
        // Called directly so the indicator is set even when no page change is reported at start,
        // as when staying on page 0.
        onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: five images at position 2 show "3/5".
        mIndicatorView.setText((position + 1) + "/" + mImages.size());
        mIndicatorView.setVisibility(mImages.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private final class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            // Binding the load to the activity lets Glide stop it along with the activity's
            // lifecycle.
            GlideApp.with(ImagePreviewActivity.this)
                    .load(mImages.get(position))
                    .into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
