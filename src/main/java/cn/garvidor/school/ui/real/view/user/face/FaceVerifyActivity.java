/*
 * Runs a timed face-capture screen with a CameraX preview and still capture, preferring the front
 * lens and falling back to the back one. A 30-second countdown takes a photo on each whole second
 * once two seconds have passed. Each saved photo is Base64-encoded and sent through the login
 * presenter, either as a direct face login or as a verification, depending on the type given to
 * start. The presenter answers through the IView callbacks, which close with a result, open the
 * result screen, or re-arm capture while time remains. The flags mCanTakePci, mIsFinish and
 * mIsPause gate capture and the countdown.
 */
package cn.garvidor.school.ui.real.view.user.face;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.DebugLog;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.push.ALiPushManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.utils.DateUtil;
import cn.garvidor.school.utils.FileUtils;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.utils.ScreenUtil;
import cn.garvidor.school.utils.SystemScreenUtil;
import cn.garvidor.school.widget.DonutProgress;

import com.google.common.util.concurrent.ListenableFuture;
import com.hjq.bar.OnTitleBarListener;

import java.io.File;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * 人脸采集
 */
public final class FaceVerifyActivity extends AbsActivity implements OnTitleBarListener, ILoginContract.IView {

    /**
     * Intent extra key under which start passes the verification type that initData reads back.
     */
    private static final String FACE_VERIFY_TYPE = "FACE_VERIFY_TYPE";
    /**
     人脸验证成功
     */
    public static final int CLOSE_FACE_VERIFY_SUCCESS = 100;
    /**
     * Result code set by onError; CLOSE_FACE_VERIFY_SUCCESS is set only when the verify-mode
     * server code is -1.
     */
    public static final int CLOSE_FACE_VERIFY_FAILED = 101;

    /**
     人脸验证类型
     */
    //直接登录
    public static final String FACE_VERIFY_TYPE_LOGIN = "FACE_LOGIN";
    //验证后再登录
    public static final String FACE_VERIFY_TYPE_VERIFY = "FACE_VERIFY";

    /**
     Controller
     */
    private ILoginContract.Presenter mLoginController;

    private PreviewView mPreviewView;

    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    private ImageCapture mImageCapture;
    /**
     * Per-day folder in app-specific external storage that holds the captured photos; onDestroy
     * empties it.
     */
    private File mDir;
    private Camera mCamera;

    private String mCurrentPic;
    private String mCompressCurrentPic;
    /**
     * Latest capture target, read again by request, openFailedPage and onDestroy.
     */
    private File mPicFile;
    private DonutProgress mDonutProgress;
    private AppCompatTextView mTimeTV;
    private AppCompatTextView mTipTV;
    /**
     * Set from the intent; one of the two FACE_VERIFY_TYPE_ constants picks which presenter call
     * request makes.
     */
    private String mVerifyType = "";
    /**
     * Once true, the countdown stops rescheduling itself.
     */
    private boolean mIsFinish = false;
    /**
     * Countdown in milliseconds, lowered by 10 on each 10 ms tick, so 30000 lasts about 30
     * seconds.
     */
    int mRemainTime = 30000;

    /**
     * Gate for takePicture: cleared while a capture is pending and when no camera is usable, set
     * again on a save failure or a retryable error.
     */
    private boolean mCanTakePci = false;


    @DebugLog
    public static void start(Context context, String verifyType) {
        Intent intent = new Intent(context, FaceVerifyActivity.class);
        intent.putExtra(FACE_VERIFY_TYPE, verifyType);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        // mCanSetGray is cleared before the base class's onStart runs.
        mCanSetGray = false;
        super.onStart();
    }


    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Presenter registered through addToPresenters; its results come back through the
        // ILoginContract.IView methods below.
        mLoginController = new LoginContractImpl();
        addToPresenters(mLoginController);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_face_login_verify;
    }

    @Override
    protected void initView() {
        // Keeps the screen from dimming during the 30-second capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDonutProgress = findViewById(R.id.DonutProgress);

        mTimeTV = findViewById(R.id.time_tv);

        mPreviewView = findViewById(R.id.previewView);
        ViewGroup.LayoutParams layoutParams = mPreviewView.getLayoutParams();
        // The preview is two thirds of the screen width and height; the division runs first, so a
        // 1080-pixel width gives 1080/3*2 = 720.
        layoutParams.width = SystemScreenUtil.getScreenWidth(this)/3*2;
        layoutParams.height = SystemScreenUtil.getScreenHigh(this)/3*2;
        mPreviewView.setLayoutParams(layoutParams);

        mTipTV = findViewById(R.id.tip_tv);
    }

    @Override
    protected void initData() {
        mVerifyType = getIntent().getStringExtra(FACE_VERIFY_TYPE);
        // Without a type, request has nothing to switch on, so the screen closes.
        if (TextUtils.isEmpty(mVerifyType)){
            finish();
        }

        // 图片目录
        mDir = getActivity().getExternalFilesDir(DateUtil.dateToString(new Date()));
        L.e("文件夹 -- "+mDir.getAbsolutePath());

        mCanTakePci = true;

        cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor once the camera provider is ready, so its view
        // updates happen on the UI thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                        .build();

                // 先判断是否存在前置摄像头
                if (!cameraProvider.hasCamera(cameraSelector)){
                    onWarning("未检测到前置摄像头，将使用后置摄像头进行人脸采集");
                    // 切换获取后置摄像头
                    cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
                    // 先判断是否有后置摄像头
                    if (!cameraProvider.hasCamera(cameraSelector)){
                        // 提示其他方式登录
                        onError("未检测到摄像头，请用其他方式登录！");
                        // With no camera at all, capture stays disabled and the screen closes
                        // after 2 seconds.
                        mCanTakePci = false;
                        L.e("onError -- 未检测到摄像头，请用其他方式登录！");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },2000);
                        return;
                    }
                }

                preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());

                // Quality 15 keeps each JPEG small, since every photo is Base64-encoded into the
                // request.
                mImageCapture = new ImageCapture.Builder().setJpegQuality(15).build();

                // Both terms are half the screen height, so the crop ratio is 1:1 and each saved
                // image is square.
                mImageCapture.setCropAspectRatio(new Rational(
                        ScreenUtil.getScreenHeightPx(getContext())/2,
                        ScreenUtil.getScreenHeightPx(getContext())/2));

                // Binding preview and capture to this activity's lifecycle lets CameraX open and
                // close the camera along with it.
                mCamera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, mImageCapture);
            } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
                // 相机初始化异常时停止采集
                mCanTakePci = false;
                L.e("相机初始化失败 -- " + e);
                // On an init failure, capture stays off and only the tip text reports it; the
                // countdown keeps running.
                mTipTV.setText("相机初始化失败，请用其他方式登录！");
            }
        }, ContextCompat.getMainExecutor(this));


        // Draws the starting 30000 state and starts the 10 ms ticks right away, without waiting
        // for the camera listener.
        setProgress();
        setTime();

    }

    /**
     * Saves one JPEG under a fresh UUID name in mDir. The gate is closed first, so a later
     * whole-second tick cannot start a second capture while this one is pending. On success the
     * photo is sent through request; on a save failure the gate reopens for the next tick.
     */
    private void takePicture() {
        mCanTakePci = false;

        mCurrentPic = UUID.randomUUID().toString()+".jpg";
        mCompressCurrentPic = "compress_"+mCurrentPic;
        mPicFile = new File(mDir, mCurrentPic);
        ImageCapture.OutputFileOptions outputFileOptions =
                new ImageCapture.OutputFileOptions.Builder(mPicFile).build();

        mImageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this),
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        L.e("保存地址成功"+outputFileResults.getSavedUri());
                        L.e("保存地址成功 -- getAbsolutePath -- "+mPicFile.getAbsolutePath());

                        String path = mPicFile.getAbsolutePath();

                        // 把文件转成bitmap
                        BitmapFactory.decodeFile(path);

                        request("");
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException e) {
                        L.e("保存地址失败"+e.toString());
                        mCanTakePci = true;
                    }
                });
    }


    /**
     * Encodes the latest capture as Base64 and sends it: faceLogin in login mode, setFaceLoginOpen
     * in verify mode.
     */
    private void request(String path) {
        String pic = FileUtils.fileToBase64(mPicFile);
        switch (mVerifyType) {
            case FACE_VERIFY_TYPE_LOGIN:
                // 直接登录
                mLoginController.faceLogin("",pic);
                break;
            case FACE_VERIFY_TYPE_VERIFY:
                // 验证后再登录
                mLoginController.setFaceLoginOpen(pic);

                break;
        }
    }

    /**
     * Login-mode answer. An empty list means the face logged in directly: the token fields are
     * copied into a LoginSuccessBean and saved as the logged-in user, then used for the push alias
     * and the login state. A non-empty list opens the result screen with the picture path. Either
     * way the countdown stops and the screen closes after 1.5 s.
     */
    @Override
    public void userFaceLoginSuccess(FaceLoginStatusBean bean) {
        mIsFinish = true;

        //人脸直接登录成功
        if (bean.getList().size() == 0){
            onConfirm("登录成功");

            // 登录成功
            LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
            loginSuccessBean.setAccessToken(bean.getAccessToken());
            loginSuccessBean.setRoleType(bean.getRoleType());
            loginSuccessBean.setJzgrylb(bean.getJzgrylb());
            loginSuccessBean.setRefreshToken(bean.getRefreshToken());
            loginSuccessBean.setName(bean.getName());
            loginSuccessBean.setSid(bean.getSid());
            loginSuccessBean.setAllowUrls(bean.getAllowUrls());
            loginSuccessBean.setExpiresIn(bean.getExpiresIn());
            loginSuccessBean.setScope(bean.getScope());
            loginSuccessBean.setAvatar(bean.getAvatar());
            loginSuccessBean.setAccount(bean.getAccount());

            // The user info must be stored before the next line, which reads the account back from
            // mDataManager.
            mDataManager.setUserInfo(mDataManager.getUserInfo().setLoginBean(loginSuccessBean).setLogin(true));
            // 设置推送的 Alias
            ALiPushManager.getInstance().setAlias(mDataManager.getUserInfo().getLoginBean().getAccount());
            // 设置当前登录状态
            LoginStateManager.getInstance().updateLoginStateChangeStatus(this,loginSuccessBean);
        }else {
            openFailedPage("FACE_LOGIN_VERIFY");
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FaceVerifyActivity.this.finish();
            }
        },1500);
    }

    /**
     * Verify-mode answer. Code -1 closes with CLOSE_FACE_VERIFY_SUCCESS and code 1 opens the
     * failed screen. Any other code goes through onError, which retries while time remains.
     */
    @Override
    public void setFaceLoginOpenResult(FaceLoginStatusBean bean) {
        L.e("验证成功");
        if (bean.getResult().getCode() == -1){
            // 人脸验证成功
            mIsFinish = true;
            setResult(CLOSE_FACE_VERIFY_SUCCESS);

            finish();
        }else if (bean.getResult().getCode() == 1){
            openFailedPage("FACE_VERIFY_FAILED");
        }else {
            L.e("onError ==  setFaceLoginOpenResult   ==    "+bean.toString());
            onError(bean.getResult().getTips());
        }
    }

    /**
     * Shared error path: shows the message and sets the failure result. If the countdown has
     * reached zero, capture stops and the failed screen for the current type opens. Otherwise
     * capture is re-armed, so the next whole-second tick sends a new photo.
     */
    @Override
    public void onError(String message) {
        L.e("111111");
        L.e("onError -- "+message);
        setResult(CLOSE_FACE_VERIFY_FAILED);

        L.e("mCanTakePciLOG  onError  -1111- "+mCanTakePci);

        mTipTV.setText(message);
        if (0 >= mRemainTime){
            L.e("mCanTakePciLOG  onError  -2222- "+mCanTakePci);
            //时间完毕
            mCanTakePci = false;
            mIsFinish = true;

            switch (mVerifyType) {
                case FACE_VERIFY_TYPE_LOGIN:
                    // 直接登录
                    openFailedPage("FACE_LOGIN_FAILED");
                    break;
                case FACE_VERIFY_TYPE_VERIFY:
                    // 验证后再登录
                    openFailedPage("FACE_VERIFY_FAILED");
                    break;
            }
        }else {
            L.e("mCanTakePciLOG  onError  -3333- "+mCanTakePci);
            mCanTakePci = true;
            mIsFinish = false;
        }
        L.e("222222");
    }

    /**
     * Opens FaceVerifyResultActivity with the given tag, then closes this screen after 2 s. It
     * passes the picture path only for "FACE_LOGIN_VERIFY" and an empty string for any other tag.
     */
    private void openFailedPage(String verifyFailed) {
        String absolutePath = mPicFile.getAbsolutePath();
        String picUrl = "";
        if (verifyFailed.equals("FACE_LOGIN_VERIFY")) {
            picUrl = absolutePath;
        }
        FaceVerifyResultActivity.start(FaceVerifyActivity.this, verifyFailed, picUrl);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },2000);
    }



    /**
     * Each tick waits 10 ms, lowers mRemainTime by 10 and, on the UI thread, schedules the next
     * tick and redraws, until the time drops below zero or mIsFinish is set. While mIsPause is
     * set, no tick is scheduled; onCancel restarts the loop. Trace: from 10 the next tick gives 0,
     * still above -1, so 0 is drawn; the tick after gives -10 and the loop ends.
     */
    private void setTime() {
        if (!mIsPause){
            postDelayed(()->{
                mRemainTime -= 10;
                runOnUiThread(() -> {
                    if (mRemainTime > -1 && !mIsFinish) {
                        setTime();
                        setProgress();
                    }
                });
            },10);
        }
    }

    private void setProgress() {
        mDonutProgress.setDonut_progress(String.valueOf(mRemainTime));

        if (mRemainTime > 0){
            // Rounds up to whole seconds: 1500 ms shows 2 and 999 shows 1.
            mTimeTV.setText(getString(R.string.time,mRemainTime/1000 + 1));
        }

        if (mRemainTime == 0){
            mTimeTV.setText(getString(R.string.time,0));
        }

        // Tries a capture on each whole second below 29000, so the first try is at 28000, about
        // two seconds in, and later ones come at most once a second while the gate is open.
        if (mRemainTime < 29000 && mRemainTime%1000 == 0){

            // 1s 采集一次
            L.e("setProgress -- "+mRemainTime);
            L.e("mCanTakePciLOG  setProgress  -- "+mCanTakePci);

            if (mCanTakePci){
                takePicture();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation applied on every finish, including the delayed ones.
        overridePendingTransition(R.anim.anim_activity_none,R.anim.bottom_out_window);
    }

    /**
     * Once a capture exists, deletes files in today's folder: all of them in verify mode, and all
     * but the current picture in login mode, which keeps the file whose path may have gone to the
     * result screen. Objects.requireNonNull throws if the folder cannot be listed.
     */
    @Override
    protected void onDestroy() {
        mIsFinish = true;

        // 清理本次采集的图片
        for (File file : Objects.requireNonNull(mDir.listFiles())) {
            if (file != null && mPicFile != null) {
                if (!file.getName().equals(mPicFile.getName()) || !mVerifyType.equals(FACE_VERIFY_TYPE_LOGIN)) {
                    file.delete();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean isSwipeEnable() {
        return false;
    }

    /**
     * Set while the exit dialog shows, so setTime stops scheduling ticks.
     */
    boolean mIsPause = false;

    @Override
    public void onLeftClick(View view) {
        mIsPause = true;
        // Confirm leaves through the base onBackPressed, which skips this class's override that
        // would reopen the dialog; cancel clears the pause and restarts the countdown.
        new MessageDialog.Builder(this)
                .setMessage("确定退出吗？")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setCanceledOnTouchOutside(false)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        FaceVerifyActivity.super.onBackPressed();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        mIsPause = false;
                        setTime();
                    }
                })
                .show();
    }

    /**
     * The back key goes through the same confirmation dialog as the title bar's left button.
     */
    @Override
    public void onBackPressed() {
        onLeftClick(null);
    }
}
