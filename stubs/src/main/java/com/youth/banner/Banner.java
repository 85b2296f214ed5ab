// Stand-in for youth banner 1.x (com.youth.banner.Banner): a looping, auto-turning image banner. It hands the paging to
// the aboomy banner stand-in and each page's image to the ImageLoader the caller sets.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final com.to.aboomy.banner.Banner mPager;
    private final List<Object> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new com.to.aboomy.banner.Banner(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** 每页一个 ImageView，图片交给 ImageLoader；点击时回调页下标 */
    public Banner start() {
        mPager.setHolderCreator((context, index, o) -> {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageLoader != null) {
                mImageLoader.displayImage(context, o, imageView);
            }
            imageView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.OnBannerClick(index);
                }
            });
            return imageView;
        });
        // No indicator is set on the paging view, so no dots show. Youth banner 1.x shows a circle
        // indicator by default.
        mPager.setPages(mImages);
        return this;
    }

}
