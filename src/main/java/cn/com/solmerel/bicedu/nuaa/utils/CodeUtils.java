/*
 * Renders a string as a QR code bitmap with ZXing and can stamp a logo in the centre.
 */
package cn.com.solmerel.bicedu.nuaa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 二维码图片（ZXing 编码）
 */
public class CodeUtils {

    /**
     * 把 text 编成 width x height 的二维码；logo 不为 null 时画在中间（边长为二维码的 1/5）。编码失败时为 null
     */
    public static Bitmap createImage(Context context, String text, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of one module keeps the quiet zone thin, so the code fills more of the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // Encoding failures such as empty text or bad sizes are logged, and the method returns
            // null.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("encode qr code failed", e);
            return null;
        }
        // Row-major pixel array: pixel (x, y) sits at y * width + x, so (3, 2) in a 100-wide image
        // is index 203.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // A bitmap created from a pixel array is immutable, so a mutable copy is needed before
            // a Canvas can draw on it.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The logo is scaled to a fifth of each side and centred; for example, 500x500 gives a
            // 100x100 logo drawn at (200, 200).
            int w = width / 5;
            int h = height / 5;
            new Canvas(bitmap).drawBitmap(Bitmap.createScaledBitmap(logo, w, h, true), (width - w) / 2f, (height - h) / 2f, null);
        }
        return bitmap;
    }
}
