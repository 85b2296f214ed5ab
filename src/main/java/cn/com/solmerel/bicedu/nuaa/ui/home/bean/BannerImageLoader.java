/*
 * Lets the banner widget load its images through ImageUtils.loadImg1, passing the path as a
 * string; a null path throws NullPointerException.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import android.content.Context;
import android.widget.ImageView;

import cn.com.solmerel.bicedu.common.utils.ImageUtils;

import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageUtils.loadImg1(imageView, path.toString(), 0, 0);
    }
}
