/*
 * Full-screen QR scanner that hands what it reads back to the activity that started it. onCreate
 * tints the status bar and scan box with the saved theme color, wires the gallery and flashlight
 * controls and probes the camera. onStart and onStop start and stop the scanner camera while the
 * screen is visible. Codes come from the live camera or from one gallery image picked under
 * request code 188. The delegate callbacks finish the activity with a RESULT_OK intent holding
 * result_type and result_string extras.
 */
package cn.com.solmerel.bicedu.nuaa.ui.scan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.R;

import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * Serves as the scanner view's delegate and as the click listener for the photo and flashlight
 * controls.
 */
public class ScanActivity extends FragmentActivity implements QRCodeView.Delegate,View.OnClickListener {

    /**
     * Refers to this same activity and is used as the context for the gallery picker and the error
     * toast.
     */
    private ScanActivity mActivity;
    private ZXingView mZXingView;

    /**
     * Finishes without setting a result, so the caller gets RESULT_CANCELED, but only when the
     * clicked view is the top-bar back icon. Any other view is ignored.
     */
    public void scanBack (View view) {
        if(view.getId() == R.id.view_top_bar_back_iv) {
            finish();
        }
    }

    /**
     * Flashlight state that onClick flips and setFlashlight applies. It starts off for each new
     * activity instance.
     */
    boolean isFlashlightOpen = false;
    private FrameLayout flashlightFL;
    private TextView photoTV;

    /**
     * Parsed theme color shared by the status bar and the scan box corners.
     */
    private int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the color string from stored system info, and an empty value falls back to the
        // default blue. Color.parseColor throws IllegalArgumentException if the stored string is
        // not a valid color.
        String curTheme = (String) SPUtils.getSysInfo(BaseApplication.mApp, "sysThemeColor", "");
        if(TextUtils.isEmpty(curTheme)) {
            curTheme = "#31A0F5";
        }
        themeColor = Color.parseColor(curTheme);
        StatusBarCompat.setStatusBarColor(this, themeColor);
        setContentView(R.layout.activity_scan);
        mActivity = this;
        mZXingView = (ZXingView) findViewById(R.id.zxingview);

        mZXingView.getScanBoxView().setCornerColor(themeColor);

        photoTV = (TextView) findViewById(R.id.view_top_bar_photo_tv);
        flashlightFL = (FrameLayout) findViewById(R.id.activity_scan_flashlight);

        photoTV.setOnClickListener(this);
        flashlightFL.setOnClickListener(this);

        Drawable drawable = getDrawable(R.drawable.scan_moveline);
        drawable.setColorFilter(themeColor,PorterDuff.Mode.SRC_ATOP);
        // Uses the scanning library's default grid scan line.
        mZXingView.getScanBoxView().setShowDefaultGridScanLineDrawable(true);
        // Set here, before onStart starts spotting, so decode results and camera errors reach this
        // activity.
        mZXingView.setDelegate(this);

        // Probes the camera once. If it cannot be opened, a permission toast is shown and the
        // activity is finished.
        boolean cameraCanUse = isCameraCanUse();
        if(!cameraCanUse) {
            ToastUtils.showToast("请打开摄像头权限再使用此功能!");
            finish();
        }
    }

    /**
     * Returns false if opening the default camera, or reading and writing back its parameters,
     * throws. A camera that was opened is always released, so the scanner view can open it
     * afterwards.
     */
    public boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Restarts the camera and spotting each time the activity becomes visible, including on return
     * from the gallery.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    /**
     * Stops the camera before the superclass call so it is freed while the activity is hidden.
     */
    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    /**
     * One 200 ms vibration, used as feedback on every decode callback.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Adds the darkness hint to the scan box tip at most once and strips it when light returns.
     * Example: tip "T" becomes "T" plus the hint when dark; when bright, the substring up to the
     * hint's index gives "T" again. Any text after the hint is dropped as well.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    /**
     * On camera open failure a toast is shown, yet the caller still receives RESULT_OK, with
     * result_type 2 and an empty result_string. The caller has to check result_type to tell
     * failure from success.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 2);
        bundle.putString("result_string", "");
        Toast.makeText(mActivity,"解析失败！",Toast.LENGTH_LONG).show();
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Vibrates first, even for a null result. A null result only shows a toast and keeps the
     * activity open. Otherwise the activity returns result_type 1 with the decoded text as
     * result_string and finishes.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        if (result == null) {
            ToastUtils.showToast("请扫描/选择正确的二维码");
        } else{
            LogUtil.e("扫描结果 -- " + result);
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * The photo control opens the image picker. The flashlight control flips isFlashlightOpen and
     * then applies the new state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Picks exactly one image, shows no camera tile, and answers under request code 188,
            // which onActivityResult matches.
            case R.id.view_top_bar_photo_tv:
                // 进入相册
                PictureSelector.create(mActivity)
                        .openGallery(SelectMimeType.ofImage())//全部.SelectMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                        .setMaxSelectNum(1)// 最大图片选择数量
                        .setMinSelectNum(1)// 最小选择数量
                        .setImageSpanCount(4)// 每行显示个数
                        .setSelectionMode(SelectModeConfig.SINGLE)// 多选 or 单选SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE
                        .isPreviewImage(true)// 是否可预览图片
                        .isPreviewVideo(false)// 是否可预览视频
                        .isPreviewAudio(false) // 是否可播放音频
                        .isDisplayCamera(false)// 是否显示拍照按钮
                        .isSelectZoomAnim(true)// 图片列表点击 缩放效果
                        .forResult(188);
                break;
            case R.id.activity_scan_flashlight:
                if(isFlashlightOpen) {
                    isFlashlightOpen = false;
                }else {
                    isFlashlightOpen = true;
                }
                setFlashlight();
                break;
        }
    }

    /**
     * 控制闪光灯
     */
    private void setFlashlight() {
        // Switches the torch to match isFlashlightOpen and tints the control's background with the
        // selected or normal color, so the button shows the current state.
        if(isFlashlightOpen) {
            mZXingView.openFlashlight();
            flashlightFL.getBackground().setColorFilter(getResources().getColor(R.color.scan_flashlight_s), PorterDuff.Mode.SRC_ATOP);
        } else {
            mZXingView.closeFlashlight();
            flashlightFL.getBackground().setColorFilter(getResources().getColor(R.color.scan_flashlight_n), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Spotting restarts for every returning request, cancelled or not, so the live scan
        // resumes.
        mZXingView.startSpotAndShowRect();
        switch (requestCode) {
            case 188:
                if(resultCode == RESULT_OK) {
                    // Only the first selected item is used, in line with the one-image limit. Its
                    // real file path is passed to the scanner view to decode as a still image.
                    List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                    String file = selectList.get(0).getRealPath();
                    mZXingView.decodeQRCode(file);
                }
                break;
        }
    }
}
