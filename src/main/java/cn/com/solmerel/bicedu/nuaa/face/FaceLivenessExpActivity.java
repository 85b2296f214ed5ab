/*
 * Extends the SDK's liveness screen with a follow-up identity check. After a successful liveness
 * pass a next button appears, and it opens the camera to take a PNG photo. The captured photo
 * drives a GET for an access token, then a POST of the Base64-encoded photo to the face search
 * service. A match needs a score above 80 and the stored user number among the returned numbers;
 * the activity then finishes with the photo path as its result. Each empty capture result, token
 * failure or search failure shows a toast and makes the next button visible again so the user can
 * retry.
 */
package cn.com.solmerel.bicedu.nuaa.face;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.solmerel.bicedu.common.utils.Base64Encoder;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class FaceLivenessExpActivity extends FaceLivenessActivity implements View.OnClickListener {

    /**
     * Reference to this activity for the anonymous HTTP callbacks, which use it to read
     * preferences, set the result and finish.
     */
    private FaceLivenessExpActivity activity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        FaceLivenessExpActivity.super.onCreate(savedInstanceState);

        activity = this;
        // The next button stays hidden until liveness completes successfully.
        mNextTV.setVisibility(View.GONE);
        mNextTV.setOnClickListener(this);
        mAgainTV.setOnClickListener(this);

    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);

        // Both the OK status and the superclass's completion flag are required before the photo
        // step is offered. Timeouts offer a retry instead, and any other status leaves both
        // buttons as they were.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            mNextTV.setVisibility(View.VISIBLE);
            mAgainTV.setVisibility(View.GONE);
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            mNextTV.setVisibility(View.GONE);
            mAgainTV.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry restarts the camera preview by stopping and starting it, then hides the retry
        // button until a later timeout shows it again.
        if (id == R.id.detect_again_tv) {
            stopPreview();
            startPreview();
            mAgainTV.setVisibility(View.INVISIBLE);
        } else if (id == R.id.detect_next_tv) {
            takePhoto();
        }
    }

    /**
     * The request code 188 here must match the check in onActivityResult.
     */
    private void takePhoto() {
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .setCameraImageFormat(".png")
                .forResultActivity(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and cancelled captures, are ignored and leave the
        // buttons in their current state. Only the first captured item is used.
        if (resultCode == RESULT_OK && requestCode == 188) {
            //结果回调
            List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
            if (null != result && result.size() > 0) {
                mNextTV.setVisibility(View.GONE);
                mAgainTV.setVisibility(View.GONE);
                requestFaceServerGetToken(result.get(0));
                LogUtil.e("result == >" + result.toString());
            } else {
                ToastUtils.showToast("获取照片失败，请调用手机自带相机采集照片！");
                mNextTV.setVisibility(View.VISIBLE);
                mAgainTV.setVisibility(View.GONE);
            }
            LogUtil.e("result == >");
        }

    }

    private void requestFaceServerGetToken(final LocalMedia localMedia) {

        // The next button stays hidden while the request runs. Every later branch either finishes
        // the activity or makes the button visible again.
        mNextTV.setVisibility(View.GONE);

        showDialog("正在对比头像，请稍后...", false);
        LogUtil.e("face ==>  url == " + localMedia.getCutPath());
        // get 请求，拼接参数
        Map<String, String> params = new HashMap<>(2);
        params.put("appid", FaceLiveConfig.FACE_PARAMS_APP_ID);
        params.put("appsecret", FaceLiveConfig.FACE_PARAMS_APP_SECRET);
        // A one-element array lets the anonymous callback store the token, since captured locals
        // must be effectively final.
        final String[] accessToken = new String[1];
        HTTP.getInstance().GET(FaceLiveConfig.URL_FACE_GET_TOKEN, null, params, null, new CallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    LogUtil.e("face token success");
                    JSONObject jsonObject = new JSONObject(data);
                    accessToken[0] = jsonObject.optString("access_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (!TextUtils.isEmpty(accessToken[0])) {
                        requestFaceServerSearchFace(accessToken[0],localMedia.getAvailablePath());
                    } else {
                        ToastUtils.showToast("无法进行人脸比对，请稍后重试！");
                        mNextTV.setVisibility(View.VISIBLE);
                        mAgainTV.setVisibility(View.GONE);
                        dismissDialog();
                    }
                }
            }

            @Override
            public void onFail(String exception) {
                LogUtil.e("face ==>  token fail == " + exception);
                ToastUtils.showToast(exception);
                mNextTV.setVisibility(View.VISIBLE);
                mAgainTV.setVisibility(View.GONE);
                dismissDialog();
            }
        });
    }

    /**
     * 人脸库查找人脸
     *
     * @param accessToken
     */
    private void requestFaceServerSearchFace(final String accessToken, final String imgUrl) {

        LogUtil.e("face search -- " + imgUrl);
        // The search request carries the token, the photo file re-encoded as Base64, and effective
        // set to false.
        String base64Img = Base64Encoder.GetImageStr(imgUrl);
        Map<String, String> params = new HashMap<>(2);
        params.put("access_token", accessToken);
        params.put("image", base64Img);
        params.put("effective", "false");
        HTTP.getInstance().POST(FaceLiveConfig.URL_FACE_SEARCH_FACE, null, params, null, new CallBack() {
            @Override
            public void onSuccess(String data) {
                LogUtil.e("face Search success-- " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getJSONObject throws when user_info is missing, which lands in the catch and
                    // is treated as no match. optString and optJSONArray tolerate missing fields
                    // inside it.
                    JSONObject userInfo = jsonObject.getJSONObject("user_info");
                    String realName = userInfo.optString("realname");
                    JSONArray numbers = userInfo.optJSONArray("numbers");
                    String userNumber = (String) SPUtils.getUserInfo(activity, "xgh", "");
                    String username = (String) SPUtils.getUserInfo(activity, "userName", "");
                    LogUtil.e("face  = > 1" + (jsonObject.optInt("score") > 10) + "\n" + (false) + "\n" + (realName.equals(username)));
                    // Example: a score of 85 with numbers ["1001", "1002"] and a stored xgh of
                    // "1002" passes. A score of exactly 80, or a missing score read as 0, fails.
                    if (jsonObject.optInt("score") > 80 && containsNumber(numbers, userNumber)) {
                        dismissDialog();
                        LogUtil.e("face  = > 1");
                        Intent intent = new Intent();
                        // The caller receives the local path of the captured photo, not the Base64
                        // data.
                        intent.putExtra(FaceLiveConfig.CALL_ACTIVITY_FACE_LIVE_DATA_EXTRA_KEY, imgUrl);
                        activity.setResult(FaceLiveConfig.CALL_ACTIVITY_FACE_LIVE_RESULT, intent);
                        activity.finish();
                    } else {
                        dismissDialog();
                        ToastUtils.showToast("无法匹配到人脸信息！请重新采集并上传");
                        mNextTV.setVisibility(View.VISIBLE);
                        mAgainTV.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("无法匹配到人脸信息！请重新采集并上传！");
                    mNextTV.setVisibility(View.VISIBLE);
                    mAgainTV.setVisibility(View.GONE);
                    dismissDialog();
                }
            }

            @Override
            public void onFail(String e) {
                LogUtil.e("face Search Fail-- " + e);
                ToastUtils.showToast(e);
                mNextTV.setVisibility(View.VISIBLE);
                mAgainTV.setVisibility(View.GONE);
                dismissDialog();
            }
        });
    }

    /**
     * Compares the user number with the string form of each array entry in order. A null array or
     * an empty number yields false, so a user with no stored number never matches.
     */
    private static boolean containsNumber(JSONArray numbers, String number) {
        if (numbers == null || TextUtils.isEmpty(number)) {
            return false;
        }
        for (int i = 0; i < numbers.length(); i++) {
            if (number.equals(numbers.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single progress dialog is reused across showDialog calls and created on first use.
     */
    SweetAlertDialog mDialog;

    /**
     * Reuses the dialog, updating its bar color, its title (empty when msg is null) and its
     * cancelability before showing it again.
     */
    public synchronized void showDialog(String msg, boolean isCancel) {
        if (null == mDialog) {
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        mDialog.getProgressHelper().setBarColor(Color.parseColor("#31A0F5"));
        mDialog.setTitleText(null == msg ? "" : msg);
        mDialog.setCancelable(isCancel);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog was created or the dialog is already hidden, so the failure
     * paths can call it unconditionally.
     */
    public void dismissDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
