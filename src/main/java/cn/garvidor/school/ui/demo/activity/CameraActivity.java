/*
 * Takes a photo or records a video through an external camera app. The caller side picks the
 * target file up front, passes it to this screen, and checks that file when the result comes back.
 * This screen has no layout: it asks for the camera permission, gives the camera app a content URI
 * for the file, and relays the camera's result code before finishing. Each early failure finishes
 * with RESULT_CANCELED.
 */
package cn.garvidor.school.ui.demo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.garvidor.school.base.BaseActivity;
import cn.garvidor.school.common.AbsActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *    desc   : 拍照 / 录像：交给系统相机，结果写入指定文件后回调
 */
public final class CameraActivity extends AbsActivity {

    private static final String INTENT_KEY_IN_FILE = "file";
    private static final String INTENT_KEY_IN_VIDEO = "video";

    public static void start(BaseActivity activity, OnCameraListener listener) {
        start(activity, false, listener);
    }

    public static void start(BaseActivity activity, boolean video, OnCameraListener listener) {
        // The output path is chosen before launch so the result callback can inspect this same
        // File.
        File file = createCameraFile(activity, video);
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(INTENT_KEY_IN_FILE, file);
        intent.putExtra(INTENT_KEY_IN_VIDEO, video);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            // Success needs both RESULT_OK and a non-empty file at the path. Otherwise the path is
            // deleted and onCancel runs, so a listener gets exactly one of the two calls.
            if (resultCode == RESULT_OK && file.isFile() && file.length() > 0) {
                listener.onSelected(file);
            } else {
                file.delete();
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Returns no layout, since the screen only hosts the permission request and the camera
        // launch.
        return 0;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        File file = (File) getIntent().getSerializableExtra(INTENT_KEY_IN_FILE);
        boolean video = getIntent().getBooleanExtra(INTENT_KEY_IN_VIDEO, false);
        // The file arrives as a Serializable extra; without one there is nothing to write to, so
        // the screen cancels at once.
        if (file == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant is handled like a denial.
                        if (all) {
                            openCamera(file, video);
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }

    private void openCamera(File file, boolean video) {
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles the capture action, the screen shows a toast and cancels rather than
        // starting an unresolvable intent.
        if (intent.resolveActivity(getPackageManager()) == null) {
            toast("没有可用的相机");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, (resultCode, data) -> {
            // The camera's result code is passed through unchanged, and the caller then judges
            // success by the file itself.
            setResult(resultCode);
            finish();
        });
    }

    /**
     * 创建拍照 / 录像的输出文件
     */
    private static File createCameraFile(BaseActivity activity, boolean video) {
        // Uses the app-specific external DCIM folder. When external storage is unavailable this is
        // null, and an internal "camera" folder is used.
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (folder == null) {
            folder = new File(activity.getFilesDir(), "camera");
        }
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name is IMG_ or VID_ plus a timestamp to the second, with a .jpg or .mp4 extension.
        return new File(folder, (video ? "VID_" : "IMG_") + name + (video ? ".mp4" : ".jpg"));
    }

    /**
     * 拍照选择监听
     */
    public interface OnCameraListener {

        /**
         * 选择回调
         *
         * @param file 文件
         */
        void onSelected(File file);

        /**
         * 取消回调
         */
        default void onCancel() {}
    }
}
