/*
 * Downloads a video over HTTP with OkHttp while showing its progress in a notification, writes the
 * bytes into a folder under the public DCIM directory and asks the media scanner to index the
 * file. It also offers two ways to put a Bitmap into the MediaStore image collection.
 * downloadVideo first posts the notification through initNotification, then a network interceptor
 * wraps the response body in ProgressResponseBody, so each progress report updates that same
 * notification id 100. The context sits in a static field shared by all instances and read by the
 * static saveVideoToAlbum, so the most recently constructed instance's context is the one used.
 * Tapping the notification sends an app-scoped broadcast for the receiver managed by
 * registerReceiver and unRegisterReceiver.
 */
package cn.garvidor.school.ui.real.view.web;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadImageOrVideoUtil {
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * One receiver for the whole process; null means it is not currently registered.
     */
    private static NotificationClickReceiver notificationClickReceiver;
    public DownloadImageOrVideoUtil(Context context) {
        mContext = context;
    }




    /**
     * Returns at once; the result reaches the listener later on an OkHttp worker thread, not the
     * main thread. The listener may be null, and imageName is used only as the file-name suffix.
     */
    public void downloadVideo(String videoUrl, String imageName, VideoDownloadListener listener) {
        initNotification();
        Request request = new Request.Builder()
                .url(videoUrl)
                .addHeader("Accept-Encoding", "identity") // 不需要压缩，不让客户端自动添加Accept-Encoding请求头
                .build();


        // 这是进度监听器（需要在拦截器内更新）
        ProgressResponseBody.ProgressListener progressListener = (bytesRead, contentLength, done) -> {
            // A zero length is skipped to avoid dividing by zero. A negative length gives a
            // negative progress, and updateNotification then leaves the title and bar unchanged.
            if (contentLength == 0) return;
            // Multiplying before dividing keeps integer precision: 2,500,000 of 10,000,000 bytes
            // gives 250,000,000 / 10,000,000 = 25.
            long progress = bytesRead * 100 / contentLength;
            Log.d("cylog", "下载进度：" + progress + "%");
            updateNotification((int) progress);
        };

        // 这是拦截器
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The wrapped body reports progress while onResponse reads byteStream inside
                // saveVideoToAlbum, so the bar moves as the file is written.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener)) // 传进度监听器
                        .build();
            }
        };
        // 创建客户端
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
        // Each call builds its own client, so the interceptor and listener belong to this download
        // only.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败回调
                if (listener != null) {
                    listener.onDownloadFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();

                    if (responseBody != null) {
                        // The body is written as it is to DCIM/nuaa, named by the time and the
                        // suffix that the page gave (imageName, such as ".mp4"); a failed write is
                        // reported through onDownloadFailed.
                        String path;
                        try {
                            path = saveVideoToAlbum(responseBody.byteStream(), "", imageName);
                        } catch (IOException e) {
                            path = null;
                        }
                        if (listener != null) {
                            if (path != null) {
                                listener.onDownloadCompleted(path);
                            } else {
                                listener.onDownloadFailed("Save to gallery failed");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onDownloadFailed("Response body is null");
                        }
                    }
                } else {
                    if (listener != null) {
                        // The message carries the response's text form, which includes its status
                        // code.
                        listener.onDownloadFailed("Unexpected code " + response);
                    }
                }
            }
        });
    }

    /**
     * Copies the whole stream into a timestamp-named file in DCIM/nuaa and returns its absolute
     * path. For example, suffix ".mp4" with an empty prefix gives the current milliseconds
     * followed by ".mp4". If the folder cannot be created or opened, FileOutputStream throws and
     * the caller reports failure.
     */
    private static String saveVideoToAlbum(InputStream inputStream, String path, String suffix) throws IOException {
        File dcimDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "nuaa");
        if (!dcimDir.exists()) {
            dcimDir.mkdirs();
        }

        // 使用时间戳来避免文件名冲突
        String filename = path + System.currentTimeMillis() + suffix;
        File videoFile = new File(dcimDir, filename);
        byte[] buffer = new byte[8096];
        int length;
        FileOutputStream outputStream = new FileOutputStream(videoFile);
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        outputStream.flush();
        outputStream.close();
        // The scan runs asynchronously and makes the new file visible to gallery apps; the path is
        // returned without waiting for it.
        MediaScannerConnection.scanFile(mContext, new String[]{videoFile.getAbsolutePath()}, null, null);
        return videoFile.getAbsolutePath();
    }


    /**
     * Inserts an image row, fills it with the bitmap as a JPEG at quality 100 and returns its Uri,
     * or null on any failure. Every call uses the same display name.
     */
    public static Uri saveToGallery(Context context, Bitmap bitmap) {
        Uri imageUri=null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "image_name");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            // insert can return null; openOutputStream then throws, and the catch returns null.
            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            OutputStream outputStream = context.getContentResolver().openOutputStream(imageUri);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // The stream is closed before the check, so a failed compress still leaves a closed
            // stream before the row is removed.
            if (!written) {
                throw new IOException("Bitmap compress failed");
            }

            long timestamp = System.currentTimeMillis();
            context.getContentResolver().update(imageUri, values, MediaStore.Images.ImageColumns.DATE_MODIFIED + "=?", new String[]{String.valueOf(timestamp)});
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the row keeps an empty or half-written entry out of the gallery.
            if (imageUri != null) {
                context.getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            }
        }
        return imageUri;
    }

    /**
     * Writes the bitmap twice, once to the file storagePath/imageName and once into a new
     * MediaStore row, then stores the file's length as the row's size. Errors are printed and
     * swallowed, and nothing tells the caller whether it worked.
     */
    public static void saveImage(Context context, Bitmap bitmap, String storagePath, String imageName) {
        try {
            // 设置保存参数
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            // 保存图片
            Uri url = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Nothing is written when the provider refuses the insert.
            if (url != null) {
                // 保存图片文件
                File file = new File(storagePath, imageName);
                file.getParentFile().mkdirs();
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    // 保存图片文件
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
                try (OutputStream galleryStream = context.getContentResolver().openOutputStream(url)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, galleryStream);
                }
                // 更新媒体库
                values.clear();
                // Both copies use the same format and quality, so the file's length stands in for
                // the size of the row's content.
                values.put(MediaStore.Images.Media.SIZE, file.length());
                context.getContentResolver().update(url, values, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On any failure the error is only logged; builder may then stay null, and updateNotification
     * returns early for the rest of the download.
     */
    private void initNotification() {
        try {
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            //Android 8.0版本适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id must match the one passed to the builder below. Creating a
                // channel that already exists again with the same id does not add a second one.
                NotificationChannel notificationChannel = new NotificationChannel("download_channel", "下载", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);
                //提交给系统
                notificationManager.createNotificationChannel(notificationChannel);
            }

            builder = new NotificationCompat.Builder(mContext, "download_channel");
            builder.setContentTitle("已下载(0%)")
                    .setSmallIcon(mContext.getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), mContext.getApplicationInfo().icon))
                    //第一进来的时候直接弹出
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    //不允许用户点击后删除
                    .setAutoCancel(false)
                    //不要声音
                    .setSound(null)
                    .setContentText("正在下载 点击取消")
                    //更新进度
                    .setProgress(100, 0, false)
                    .setContentIntent(createIntent());
            // updateNotification reuses id 100, so updates replace this notification, and a new
            // download replaces the previous download's notification.
            notificationManager.notify(100, builder.build());//id要保证唯一
        } catch (Exception e) {
            Log.e("TAG", "initNotification error=" + e);
        }
    }

    /**
     * For 25, the title becomes "已下载(25%)" and the bar moves to 25. At 100 the text also changes
     * and auto-cancel is switched on, so a tap then dismisses the notification.
     */
    private void updateNotification(int progres) {
        if (builder == null) {
            return;
        }
        if (progres >= 0) {
            builder.setContentTitle("已下载(" + progres + "%)");
            builder.setProgress(100, progres, false);
        }
        if (progres == 100) {
            builder.setContentText("下载完成");
            builder.setAutoCancel(true);
        }
        notificationManager.notify(100, builder.build());
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createIntent() {
        // The action must equal the one added to the filter in registerReceiver, and setPackage
        // limits delivery to this app.
        Intent intent = new Intent(mContext.getPackageName() + ".upgrade.notification");
        intent.setPackage(mContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //Android 11 及以上使用不可变的 PendingIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Request code 0 with the same intent means every download's notification gets an
            // equivalent PendingIntent.
            return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * A second call while a receiver is registered does nothing.
     */
    public static void registerReceiver(Context context) {
        if (notificationClickReceiver == null) {
            notificationClickReceiver = new NotificationClickReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(context.getPackageName() + ".upgrade.notification");
            // Registered on the application context, so that whichever web page closes first can
            // unregister it. From Android 13 a receiver for the app's own broadcast is registered as not
            // exported; apps targeting Android 14 must say so or the registration throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(notificationClickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(notificationClickReceiver, filter);
            }
        }
    }

    /**
     * The application context matches the one used to register, and resetting the field lets a
     * later registerReceiver call register again. A null context is ignored.
     */
    public static void unRegisterReceiver(Context context) {
        if (context != null && notificationClickReceiver != null) {
            context.getApplicationContext().unregisterReceiver(notificationClickReceiver);
            notificationClickReceiver = null;
        }
    }


    /**
     * Exactly one of the two methods is called per download, on the OkHttp callback thread, so UI
     * work must be moved to the main thread.
     */
    public interface VideoDownloadListener {
        void onDownloadCompleted(String filePath);

        void onDownloadFailed(String errorMessage);
    }
}
