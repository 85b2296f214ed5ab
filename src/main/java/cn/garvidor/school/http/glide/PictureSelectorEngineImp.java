/*
 * Supplies PictureSelector with its engines. The image engine loads every URL through GlideApp,
 * sized per call site, and the other factories return null. The result listener ignores both
 * results and cancellation.
 */
package cn.garvidor.school.http.glide;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.basic.IBridgeLoaderFactory;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ExtendLoaderEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.engine.SandboxFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.engine.VideoPlayerEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * PictureSelector 的全局引擎：图片用 Glide 加载，其它引擎使用 PictureSelector 的默认实现（返回 null）
 */
public class PictureSelectorEngineImp implements PictureSelectorEngine {

    @Override
    public ImageEngine createImageLoaderEngine() {
        // A new stateless anonymous engine is built on each call, so every instance behaves the
        // same.
        return new ImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // No size override, so Glide sizes the decode from the ImageView's layout.
                GlideApp.with(context).load(url).into(imageView);
            }

            @Override
            public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
                // override fixes the decoded size to the caller's limits, regardless of the view's
                // own size.
                GlideApp.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
            }

            @Override
            public void loadAlbumCover(Context context, String url, ImageView imageView) {
                // Album covers decode as a bitmap at 180 by 180 and centre-crop to fill the
                // square.
                GlideApp.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
            }

            @Override
            public void loadGridImage(Context context, String url, ImageView imageView) {
                // Grid thumbnails decode at 200 by 200 with the same centre crop.
                GlideApp.with(context).load(url).override(200, 200).centerCrop().into(imageView);
            }

            @Override
            public void pauseRequests(Context context) {
                // Pauses or resumes all Glide requests of the RequestManager for this context.
                GlideApp.with(context).pauseRequests();
            }

            @Override
            public void resumeRequests(Context context) {
                GlideApp.with(context).resumeRequests();
            }
        };
    }

    @Override
    public CompressEngine createCompressEngine() {
        return null;
    }

    @Override
    public CompressFileEngine createCompressFileEngine() {
        return null;
    }

    @Override
    public ExtendLoaderEngine createLoaderDataEngine() {
        return null;
    }

    @Override
    public VideoPlayerEngine createVideoPlayerEngine() {
        return null;
    }

    @Override
    public IBridgeLoaderFactory onCreateLoader() {
        return null;
    }

    @Override
    public SandboxFileEngine createSandboxFileEngine() {
        return null;
    }

    @Override
    public UriToFileTransformEngine createUriToFileTransformEngine() {
        return null;
    }

    @Override
    public OnInjectLayoutResourceListener createLayoutResourceListener() {
        return null;
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        // Both callbacks are empty, so results delivered through this listener are discarded.
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
