/*
 * Glide transformation that paints a square bitmap from the pool with a circle textured by the
 * scaled source, so only pixels inside the circle are painted. The crop type picks which vertical
 * band of a tall image is kept, while horizontal placement is always centered. equals, hashCode
 * and updateDiskCacheKey all derive from the class id plus the crop type, so Glide caches each
 * crop separately.
 */
package cn.garvidor.school.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 *    desc   : Glide 圆形裁剪：取图片的正方形区域（按裁剪位置取上、中、下）画成圆形
 */
public final class CircleTransformation extends BitmapTransformation {

    /**
     * Fixed identifier folded into the disk cache key. Changing it makes earlier cached results
     * unmatched.
     */
    private static final String ID = "cn.garvidor.school.widget.CircleTransformation";

    /** 裁剪位置 */
    public enum CropType {
        TOP,
        CENTER,
        BOTTOM
    }

    private final CropType mCropType;

    public CircleTransformation(Context context, CropType cropType) {
        mCropType = cropType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        // 缩放到正方形能铺满，再按裁剪位置决定垂直方向取哪一段
        float scale = Math.max((float) size / source.getWidth(), (float) size / source.getHeight());
        float scaledWidth = source.getWidth() * scale;
        float scaledHeight = source.getHeight() * scale;
        float dx = (size - scaledWidth) / 2f;
        float dy;
        switch (mCropType) {
            case TOP:
                dy = 0;
                break;
            case BOTTOM:
                // BOTTOM shifts the image up by the whole overflow, -100 in the example above, so
                // the image's bottom edge meets the square's bottom edge.
                dy = size - scaledHeight;
                break;
            case CENTER:
            default:
                dy = (size - scaledHeight) / 2f;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        // The local matrix maps source pixels into square coordinates. CLAMP repeats edge pixels
        // if the circle ever reaches past the scaled image.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        // A circle of radius size/2 centered in the square touches all four edges, and setHasAlpha
        // above allows the pixels outside it to stay transparent.
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransformation && ((CircleTransformation) o).mCropType == mCropType;
    }

    @Override
    public int hashCode() {
        // Adding the ordinal gives the three crop types different hashes, which matches equals
        // comparing only the crop type.
        return ID.hashCode() + mCropType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mCropType).getBytes(StandardCharsets.UTF_8));
    }
}
