package cn.garvidor.school.ui.real.view.scan;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫：后置摄像头预览，逐帧识别二维码/条码，识别到后以 RESULT_OK 返回。
 * 返回的 extras：result_type（1 识别成功，2 相机出错）、result_string（识别出的内容）。
 */
public final class ScanActivity extends AbsActivity {

    public static final int RESULT_TYPE_SUCCESS = 1;
    public static final int RESULT_TYPE_CAMERA_ERROR = 2;

    private PreviewView mPreviewView;
    private ExecutorService mAnalysisExecutor;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private volatile boolean mHandled;

    @Override
    protected int getLayoutId() {
        return R.layout.a_activity_hms_scan;
    }

    @Override
    protected void initView() {
        mPreviewView = findViewById(R.id.activity_scan_preview);
        setOnClickListener(R.id.activity_scan_back_iv);
    }

    @Override
    protected void initData() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                BarcodeFormat.EAN_13, BarcodeFormat.DATA_MATRIX));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
        mAnalysisExecutor = Executors.newSingleThreadExecutor();

        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        future.addListener(() -> {
            try {
                ProcessCameraProvider provider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
                ImageAnalysis analysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
                analysis.setAnalyzer(mAnalysisExecutor, this::analyze);
                provider.unbindAll();
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
            } catch (Exception e) {
                // 没有可用的相机
                returnResult(RESULT_TYPE_CAMERA_ERROR, "");
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /** 取图像的亮度平面交给 ZXing 识别 */
    private void analyze(@NonNull ImageProxy image) {
        try {
            if (mHandled) {
                return;
            }
            ImageProxy.PlaneProxy plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int width = image.getWidth();
            int height = image.getHeight();
            int rowStride = plane.getRowStride();
            byte[] data = new byte[rowStride * height];
            buffer.get(data, 0, Math.min(data.length, buffer.remaining()));
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, rowStride, height,
                    0, 0, width, height, false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            mHandled = true;
            String text = result.getText();
            runOnUiThread(() -> returnResult(RESULT_TYPE_SUCCESS, text));
        } catch (NotFoundException ignored) {
            // 这一帧里没有码，等下一帧
        } finally {
            mReader.reset();
            image.close();
        }
    }

    private void returnResult(int type, String content) {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result_type", type);
        intent.putExtra("result_string", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_scan_back_iv) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAnalysisExecutor != null) {
            mAnalysisExecutor.shutdown();
        }
    }
}
