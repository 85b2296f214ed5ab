/*
 * Account and identity requests on the user API service: password, SMS-code and face logins,
 * verification code requests, avatar fetches, password change, token checks and face-login
 * toggling. Each method assembles its parameters, hands the service call to the inherited
 * requestData and subscribes the caller's observer. The login-style calls send the DataManager
 * device id twice, as sid and as imei, with mobile_type fixed to android.
 */
package cn.garvidor.school.ui.real.model;

import android.text.TextUtils;

import cn.garvidor.school.base.util.MD5;
import cn.garvidor.school.base.util.StringUtil;
import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.BaseModel;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.http.pojo.EmptyBean;
import cn.garvidor.school.ui.real.bean.AvatarAccessTokenBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.view.user.face.FaceLoginStatusBean;
import cn.garvidor.school.xinzhongxin.RequestAvatarSignUtil;

import java.util.HashMap;
import java.util.Map;

public class UserInfoModel extends BaseModel {

    /**
     * 用户登录
     * @param observer
     */
    public void userLogin(String username,
                          String password,
                          AbsObserver<LoginSuccessBean> observer) {
        // Password-grant style fields: grant_type is fixed to password and scope is sent as an
        // empty string.
        HashMap<String, Object> params = new HashMap<>(5);

        params.put("username", username);
        params.put("password", password);
        params.put("sid", DataManager.getInstance().getDeviceId());
        params.put("imei", DataManager.getInstance().getDeviceId());
        params.put("grant_type", "password");
        params.put("scope", "");
        params.put("mobile_type", "android");
        requestData(mApiUserServer.userLogin(params)).subscribe(observer);
    }

    /**
     * 获取动态口令
     * @param observer
     */
    public void getVerificationCode(String tel,
                                            AbsObserver<EmptyBean> observer) {
        // Time is whole seconds since the epoch. This one string is both signed and sent, so both
        // must come from the same reading.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String[] list = {
                time,
                tel
        };
        // Time and phone are ordered by StringUtil.sort before hashing, so the sign depends on
        // that order, not on argument order. The hashed text is the two sorted values followed by
        // a constant suffix.
        StringUtil.sort(list);
        String sign = MD5.md5(list[0] + list[1] + "YOUR_SIGN_SECRET");
        Map<String, Object> params = new HashMap<>(3);
        params.put("sign", sign);
        params.put("time", time);
        params.put("mobile", tel);
        requestData(mApiUserServer.getVerificationCode(params)).subscribe(observer);
    }

    /**
     * 验证获取动态
     */
    public void getVerifyVerificationCode(String mobile,
                                          String yzm,
                                          String validStr,
                                          AbsObserver<LoginSuccessBean> observer) {
        // Checks an SMS code and returns a login bean, so it sends the same device fields as
        // password login plus the caller's valid_str.
        Map<String, Object> params = new HashMap<>(6);

        params.put("mobile", mobile);
        params.put("yzm", yzm);
        params.put("imei", DataManager.getInstance().getDeviceId());
        params.put("sid", DataManager.getInstance().getDeviceId());
        params.put("mobile_type", "android");
        params.put("valid_str", validStr);
        requestData(mApiUserServer.getVerifyVerificationCode(params)).subscribe(observer);
    }

    /**
     * 获取头像AccessToken
     * @param observer
     */
    public void getAvatarAccessToken(AbsObserver<AvatarAccessTokenBean> observer) {
        requestData(mApiUserServer.getAvatarAccessToken()).subscribe(observer);
    }

    /**
     * 获取登录用户头像信息
     * @param xgh
     * @param observer
     */
    public void getAvatar(String xgh,
                                  AbsObserver<byte[]> observer) {
        // The whole request map is built from xgh by RequestAvatarSignUtil; the observer receives
        // the raw response bytes.
        requestData(mApiUserServer.getAvatar(
                RequestAvatarSignUtil.makeGetAvatarRequestMap(xgh))).subscribe(observer);
    }

    /**
     * 修改密码
     * @param xgh
     * @param oldPass
     * @param newPass
     * @param observer
     */
    public void updatePassword(String xgh,
                               String oldPass,
                               String newPass,
                               AbsObserver<EmptyBean> observer) {
        // Values are sent exactly as given under xgh, oldPass and newPass; this method does no
        // hashing or validation.
        Map<String, String> params = new HashMap<>(3);

        params.put("xgh", xgh);
        params.put("oldPass", oldPass);
        params.put("newPass", newPass);
        requestData(mApiUserServer.updatePassword(params)).subscribe(observer);
    }

    /**
     * 检测Token是否有效
     * @param push_id
     * @param imei
     * @param observer
     */
    public void checkToken(String push_id,
                           String imei,
                           AbsObserver<EmptyBean> observer) {
        // push_id and imei are passed straight through as two separate service arguments.
        requestData(mApiUserServer.checkToken(push_id, imei)).subscribe(observer);
    }


    /**
     * 获取人脸登录状态
     * @param usrName   学工号
     * @param observer
     */
    public void getFaceLoginStatus(String usrName,
                                   AbsObserver<FaceLoginStatusBean> observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("xgh", usrName);
        params.toString();
        GsonUtil.mapToJsonStr(params);
        // The service receives usrName directly as its argument.
        requestData (mApiUserServer.getFaceLoginStatus(usrName)).subscribe(observer);
        Map<String, Object> paramsTest = new HashMap<>();
        paramsTest.put("xgh", TextUtils.isEmpty(usrName) ? "0" : usrName);
    }

    /**
     *关闭人脸登录
     * @param xgh 学工号
     * @param observer
     */
    public void setFaceLoginClose(String xgh, AbsObserver<FaceLoginStatusBean> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("xgh", xgh);
        requestData(mApiUserServer.setFaceLoginClose(params)).subscribe(observer);
    }
    /**
     *开启人脸登录
     * @param xgh 学工号
     * @param image 原始图片用base64编码，不带前缀！！
     * @param observer
     */
    public void setFaceLoginOpen(String xgh, String image, AbsObserver<FaceLoginStatusBean> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("xgh", xgh);
        params.put("image", image);
        requestData(mApiUserServer.setFaceLoginOpen(params)).subscribe(observer);
    }


    /**
     * 人脸登录
     * @param xgh 学工号
     * @param image 原始图片用base64编码，不带前缀！！
     * @param observer
     */
    public void faceLogin(String xgh, String image, AbsObserver<FaceLoginStatusBean> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("xgh", xgh);
        params.put("image", image);
        // Identifies the device the same way password login does, using sid and imei from the
        // device id plus mobile_type android.
        params.put("sid", DataManager.getInstance().getDeviceId());
        params.put("imei", DataManager.getInstance().getDeviceId());
        params.put("mobile_type", "android");
        requestData(mApiUserServer.faceLogin(params)).subscribe(observer);
    }
}
