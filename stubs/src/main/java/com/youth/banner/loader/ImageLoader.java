// Stand-in for youth banner 1.x's ImageLoader (com.youth.banner.loader): the image loader a banner hands each page's image to.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Has no createImageView, unlike youth banner's ImageLoader.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
