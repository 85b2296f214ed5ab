/*
 * Contract between a login screen and its presenter. It covers password login, token check,
 * logout, SMS verification codes, password reset and turning face login on and off. Presenter
 * requests are paired with view success callbacks, while login failure is split across three
 * callbacks by numeric suffix. Every method has an empty default body, so each side overrides only
 * the flows it handles.
 */
package cn.garvidor.school.ui.real.controller;

import cn.garvidor.school.common.IBasePresenter;
import cn.garvidor.school.common.IBaseView;
import cn.garvidor.school.ui.real.view.user.face.FaceLoginStatusBean;

public interface ILoginContract {
    interface IView extends IBaseView {
        /**
         * The three error callbacks differ only by numeric suffix, and only the 998 variant
         * carries a message string. This contract does not say when each one fires, so check the
         * presenter that calls them.
         */
        default void userLoginError997() {
        }

        default void userLoginError998(String errorMessage) {
        }

        default void userLoginError999() {
        }

        default void userLoginSuccess() {
        }

        default void getVerificationCodeSuccess() {
        }

        default void verifyVerificationCodeSuccess() {
        }

        /**
         * Despite the parameter name, this is the success callback for updatePassword and simply
         * receives whatever string the presenter passes.
         */
        default void updatePasswordSuccess(String errorMessage) {
        }

        default void logoutSuccess() {
        }

        /**
         * The four face-login callbacks all take a FaceLoginStatusBean. By name they pair with
         * getFaceLoginStatus, setFaceLoginOpen, setFaceLoginClose and faceLogin.
         */
        default void getFaceLoginStatusResult(FaceLoginStatusBean faceLoginStatusBean) {
        }

        default void setFaceLoginOpenResult(FaceLoginStatusBean faceLoginStatusBean) {
        }

        default void setFaceLoginCloseResult(FaceLoginStatusBean faceLoginStatusBean) {
        }

        default void userFaceLoginSuccess(FaceLoginStatusBean faceLoginStatusBean) {
        }

    }

    interface Presenter extends IBasePresenter<IView> {
        default void logout() {
        }

        default void checkToken() {
        }

        default void userLogin(String account, String password) {
        }

        /**
         * 记住用户名
         */
        default void setAccount(String account) {
        }

        /**
         * 获取验证码
         */
        default void getVerificationCode(String phone) {

        }

        /**
         * 忘记密码
         *
         * @param userType 用户类型
         */
        default void getVerifyVerificationCode(String phone, String verificationCode, String userType) {

        }

        /**
         * 修改密码
         */
        default void updatePassword(String phone, String verificationCode) {

        }

        /**
         * 获取人脸开关状态
         */
        default void getFaceLoginStatus() {

        }

        /**
         * 打开人脸登录
         */
        default void setFaceLoginOpen(String userToken) {

        }

        /**
         * 关闭人脸登录
         */
        default void setFaceLoginClose() {

        }

        /**
         * 人脸登录
         */
        default void faceLogin(String account, String face_token) {

        }
    }
}
