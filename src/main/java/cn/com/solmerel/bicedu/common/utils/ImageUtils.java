/*
 * Binds images into ImageView widgets through the xUtils image loader, with one method using Glide
 * instead. Most of the xUtils methods follow the same steps: build ImageOptions with memory
 * caching and a scale type, replace a zero loading or failure drawable id with
 * R.drawable.loading_logo, turn a relative path into an absolute URL on the campus image host,
 * then bind. The variants differ only in scale type, corner rounding or circular cropping, and an
 * optional load callback.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.widget.ImageView;

import cn.com.solmerel.bicedu.nuaa.R;

import com.bumptech.glide.Glide;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageUtils {
    /**
     * Fits the image centred in the view (FIT_CENTER) with its aspect ratio kept. Passing 0 for
     * either drawable id selects the shared loading_logo, so callers pass 0 to get the default.
     */
    public static void loadImg(ImageView mImg, String url, int loadingDrawableId, int failureDrawableId) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER).setFailureDrawableId(failureDrawableId != 0 ? failureDrawableId : R.drawable.loading_logo)
                .setLoadingDrawableId((loadingDrawableId != 0 ? loadingDrawableId : R.drawable.loading_logo))
                .build();
        if (!url.startsWith("assets://img/") && !url.startsWith("http")) {
            url = "https://m1.campus.example/" + url;
        }
        x.image().bind(mImg, url, imageOptions);
    }

    /**
     * Same steps as loadImg, but FIT_END places the scaled image at the bottom or right edge of
     * the view.
     */
    public static void loadImgEnd(ImageView mImg, String url, int loadingDrawableId, int failureDrawableId) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_END).setFailureDrawableId(failureDrawableId != 0 ? failureDrawableId : R.drawable.loading_logo)
                .setLoadingDrawableId((loadingDrawableId != 0 ? loadingDrawableId : R.drawable.loading_logo))
                .build();
        if (!url.startsWith("assets://img/") && !url.startsWith("http")) {
            url = "https://m1.campus.example/" + url;
        }
        x.image().bind(mImg, url, imageOptions);
    }

    /**
     * Same steps as loadImg, but FIT_XY stretches the image to fill both dimensions without
     * keeping its aspect ratio.
     */
    public static void loadImg1(ImageView mImg, String url, int loadingDrawableId, int failureDrawableId) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(failureDrawableId != 0 ? failureDrawableId : R.drawable.loading_logo)
                .setLoadingDrawableId((loadingDrawableId != 0 ? loadingDrawableId : R.drawable.loading_logo))
                .build();
        if (!url.startsWith("assets://img/") && !url.startsWith("http")) {
            url = "https://m1.campus.example/" + url;
        }
        x.image().bind(mImg, url, imageOptions);
    }
    /**
     * Callback variant using FIT_XY with the loading drawable not forced. url is passed on
     * unchanged, with no host prefix, so callers must give a full URL or assets path. common
     * receives the xUtils load events.
     */
    public static void loadImg(ImageView mImg, String url, int loadingDrawableId, int failureDrawableId, Callback.CommonCallback common) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setForceLoadingDrawable(false)
                .setFailureDrawableId(failureDrawableId != 0 ? failureDrawableId : R.drawable.loading_logo)
                .setLoadingDrawableId((loadingDrawableId != 0 ? loadingDrawableId : R.drawable.loading_logo))
                .build();
        x.image().bind(mImg, url, imageOptions, common);
    }

    /**
     * Rounds the corners with radius 10 on a FIT_XY image, and otherwise handles the URL as
     * loadImg does.
     */
    public static void loadUserIcon(ImageView icon, String url, int loadingDrawableId, int failureDrawableId) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setRadius(10)
                .setFailureDrawableId(failureDrawableId != 0 ? failureDrawableId : R.drawable.loading_logo)
                .setLoadingDrawableId((loadingDrawableId != 0 ? loadingDrawableId : R.drawable.loading_logo))
                .build();

        if (!url.startsWith("assets://img/") && !url.startsWith("http")) {
            url = "https://m1.campus.example/" + url;
        }
        x.image().bind(icon, url, imageOptions);
    }

    /**
     * Adds the square and circular options to the radius-10 setup for a round cropped icon, with
     * the same URL prefixing.
     */
    public static void loadUserSquareIcon(ImageView icon, String url, int loadingDrawableId, int failureDrawableId) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setRadius(10)
                .setFailureDrawableId(failureDrawableId != 0 ? failureDrawableId : R.drawable.loading_logo)
                .setSquare(true)
                .setCircular(true)
                .setLoadingDrawableId((loadingDrawableId != 0 ? loadingDrawableId : R.drawable.loading_logo))
                .build();

        if (!url.startsWith("assets://img/") && !url.startsWith("http")) {
            url = "https://m1.campus.example/" + url;
        }
        x.image().bind(icon, url, imageOptions);
    }

    /**
     * Loads through Glide using the view's own context, with no placeholder, no failure drawable
     * and no host prefix, so photo must already be loadable as given.
     */
    public static void loadImgWhitGlide(ImageView imageView, String photo) {
        Glide.with(imageView.getContext())
                .load(photo)
                .into(imageView);
    }
}
