/*
 * Lets the user pick images through the system content picker and returns them as file paths. The
 * caller side launches this layout-less screen with a maximum count. The screen opens the picker,
 * collects the chosen URIs, and copies content URIs into cache/image_select. It returns at most
 * that many paths. The caller's callback runs onSelected only for a non-empty list and onCancel
 * otherwise.
 */
package cn.garvidor.school.ui.demo.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import cn.garvidor.school.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：打开系统的图片选择器（可多选），把选中的图片复制到应用缓存目录，
 * 以文件路径交给调用方，最多 maxSelect 张。
 */
public final class ImageSelectActivity extends BaseActivity {

    private static final String INTENT_KEY_IN_MAX_SELECT = "maxSelect";
    private static final String INTENT_KEY_OUT_IMAGE_LIST = "imageList";

    public static void start(BaseActivity activity, int maxSelect, OnPhotoSelectListener listener) {
        if (maxSelect < 1) {
            // A maxSelect below 1 is rejected before anything is launched.
            throw new IllegalArgumentException("are you ok?");
        }
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(INTENT_KEY_IN_MAX_SELECT, maxSelect);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            // A missing result intent or missing extra counts as no selection.
            ArrayList<String> list = data == null ? null : data.getStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST);
            if (resultCode == RESULT_OK && list != null && !list.isEmpty()) {
                listener.onSelected(list);
            } else {
                listener.onCancel();
            }
        });
    }

    private int mMaxSelect;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mMaxSelect = getIntent().getIntExtra(INTENT_KEY_IN_MAX_SELECT, 1);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is offered only when more than one image may be returned.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelect > 1);
        startActivityForResult(Intent.createChooser(pick, null), (resultCode, data) -> {
            if (resultCode != RESULT_OK || data == null) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            List<Uri> uris = new ArrayList<>();
            // Multiple picks come back as ClipData, and a single pick as the intent's data URI.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> paths = new ArrayList<>();
            for (Uri uri : uris) {
                // The cap counts only successful copies. Example: with max 3 and five picks where
                // the second fails, picks 1, 3 and 4 are returned.
                if (paths.size() >= mMaxSelect) {
                    break;
                }
                String path = copyToCache(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
            // Returns RESULT_OK even if every copy failed; the caller's check turns an empty list
            // into onCancel.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST, paths));
            finish();
        });
    }

    /** 内容地址的图片复制成缓存文件，返回文件路径 */
    private String copyToCache(Uri uri) {
        // A file URI already names a readable path, so it is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "image_select");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name combines the current time and the URI hash; the extension is .jpg whatever the
        // image type.
        File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, and any read or write error also returns null, so
            // that image is skipped.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 图片选择监听
     */
    public interface OnPhotoSelectListener {

        /** 选择结果：图片文件路径 */
        void onSelected(List<String> data);

        /** 取消了选择 */
        default void onCancel() {
        }
    }
}
