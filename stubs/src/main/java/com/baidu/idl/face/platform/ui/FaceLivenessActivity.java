// Stand-in for the Baidu face SDK's UI module (com.baidu.idl.face.platform.ui.FaceLivenessActivity, the app's customised
// copy): plain, with no camera and no liveness detection. Each startPreview() reports, through onLivenessCompletion, the
// status a test set with FaceLivenessActivity.setLivenessResult(status); with none set it reports Error_DetectTimeout
// (no face is ever detected). A check that ended OK is not run again until startPreview follows an error.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

import cn.com.solmerel.bicedu.nuaa.R;

public class FaceLivenessActivity extends Activity {

    private static volatile FaceStatusEnum sLivenessResult;

    protected TextView mNextTV;
    protected TextView mAgainTV;
    protected boolean mIsCompletion;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPreviewing;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mPreviewing || mIsCompletion) {
                return;
            }
            FaceStatusEnum status = sLivenessResult == null ? FaceStatusEnum.Error_DetectTimeout : sLivenessResult;
            onLivenessCompletion(status, status.name(), new HashMap<String, String>());
        }
    };

    /** Stand-in only: the status every liveness check reports from now on (null: Error_DetectTimeout). */
    public static void setLivenessResult(FaceStatusEnum status) {
        sLivenessResult = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness);
        mNextTV = (TextView) findViewById(R.id.detect_next_tv);
        mAgainTV = (TextView) findViewById(R.id.detect_again_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        stopPreview();
        super.onPause();
    }

    protected void startPreview() {
        mPreviewing = true;
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    protected void stopPreview() {
        mPreviewing = false;
        mHandler.removeCallbacks(mReport);
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = status == FaceStatusEnum.OK;
    }
}
