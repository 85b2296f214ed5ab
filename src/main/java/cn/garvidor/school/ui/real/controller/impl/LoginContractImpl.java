/*
 * Presenter for login, verification-code, password, token and face-login actions. Each method
 * hands its inputs to a UserInfoModel request, and an AbsObserver callback writes the result into
 * the cached user info and reports to the attached view. A successful login stores the login bean,
 * marks the cached user as logged in and passes the bean to LoginStateManager; logout and a
 * password change pass null to it instead. The account saved with a login comes from setAccount,
 * so that call must come before the response arrives.
 */
package cn.garvidor.school.ui.real.controller.impl;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.AbsPresenter;
import cn.garvidor.school.http.pojo.EmptyBean;
import cn.garvidor.school.push.ALiPushManager;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.ui.real.model.UserInfoModel;
import cn.garvidor.school.ui.real.view.user.face.FaceLoginStatusBean;

public class LoginContractImpl extends AbsPresenter<ILoginContract.IView> implements ILoginContract.Presenter {

    /**
     * Created in init, and created again on demand by the token and face methods whenever it is
     * still null, so those methods do not depend on init having run.
     */
    private UserInfoModel mUserInfoModel;
    /**
     * 账号
     */
    private String mAccount;

    @Override
    protected void init() {
        mUserInfoModel = new UserInfoModel();
    }

    @Override
    public void setAccount(String account) {
        // Only records the account; it is read back when a login or code-verification response
        // succeeds and is never sent with a request.
        mAccount = account;
    }

    @Override
    public void userLogin(String account, String password) {
        // The account argument is what gets sent, while the success path stores mAccount from
        // setAccount; the two are separate values.
        mUserInfoModel.userLogin(account, password, new AbsObserver<LoginSuccessBean>(getView(), false, true) {
            @Override
            protected void onSuccess(LoginSuccessBean bean) {
                super.onSuccess(bean);
                if (getView() != null) {
                    // 存储账号
                    bean.setAccount(mAccount);
                    // 存储缓存
                    mDataManager.setUserInfo(mDataManager.getUserInfo().setLoginBean(bean).setLogin(true));
                    // 设置账号
                    ALiPushManager.getInstance().setAlias(mAccount);
                    // Runs after the cache write, so the cache already holds the logged-in bean
                    // when LoginStateManager is told; the observer itself, not the presenter, is
                    // the first argument.
                    LoginStateManager.getInstance().updateLoginStateChangeStatus(this, bean);
                    getView().userLoginSuccess();
                }
            }

            @Override
            protected void onSuccess(int code, LoginSuccessBean baseBean) {
                super.onSuccess(code, baseBean);
                if (getView() != null) {
                    // Each of 9997, 9998 and 9999 goes to its own view callback, and only 9998
                    // passes data, namely the bean's valid string; any other code is ignored here
                    // after the super call.
                    switch (code) {
                        case 9997:
                            getView().userLoginError997();
                            break;
                        case 9998:
                            getView().userLoginError998(baseBean.getValidStr());
                            break;
                        case 9999:
                            getView().userLoginError999();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void getVerificationCode(String type) {
        mUserInfoModel.getVerificationCode(type, new AbsObserver<EmptyBean>(getView(), true, true) {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (getView() != null) {
                    getView().getVerificationCodeSuccess();
                }
            }
        });
    }

    @Override
    public void getVerifyVerificationCode(String type, String code, String password) {
        // Same success path as userLogin except that no push alias is set: account from
        // setAccount, cache marked logged in, then LoginStateManager, then the view.
        mUserInfoModel.getVerifyVerificationCode(type, code, password, new AbsObserver<LoginSuccessBean>(getView(), false, true) {
            @Override
            protected void onSuccess(LoginSuccessBean bean) {
                super.onSuccess(bean);
                if (getView() != null) {
                    // 存储账号
                    bean.setAccount(mAccount);
                    // 存储缓存
                    mDataManager.setUserInfo(mDataManager.getUserInfo().setLoginBean(bean).setLogin(true));
                    LoginStateManager.getInstance().updateLoginStateChangeStatus(this, bean);
                    getView().verifyVerificationCodeSuccess();
                }
            }
        });
    }

    @Override
    public void logout() {
        // No request is made, and the cached user info is not changed here; only LoginStateManager
        // receives null before the view is told.
        LoginStateManager.getInstance().updateLoginStateChangeStatus(this, null);
        if (getView() != null) {
            getView().logoutSuccess();
        }
    }

    @Override
    public void updatePassword(String oldPassword, String newPassword) {
        // Reads the account from the cached login bean, so a login must have been stored first; on
        // success the login state is cleared before the new password reaches the view.
        mUserInfoModel.updatePassword(mDataManager.getUserInfo().getLoginBean().getAccount(), oldPassword, newPassword, new AbsObserver<EmptyBean>(getView(), true, true) {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (getView() != null) {
                    //修改密码成功，直接退出登录
                    LoginStateManager.getInstance().updateLoginStateChangeStatus(this, null);
                    getView().updatePasswordSuccess(newPassword);
                }
            }
        });
    }

    @Override
    public void checkToken() {
        UserInfoBean userInfo = DataManager.getInstance().getUserInfo();
        // When the cached user is not logged in, nothing is requested and the view hears nothing.
        if (userInfo.isLogin()) {
            if (mUserInfoModel == null) {
                mUserInfoModel = new UserInfoModel();
            }
            // Sends the cached account and access token; on success only the push alias lookup
            // runs and the view is not called.
            mUserInfoModel.checkToken(userInfo.getLoginBean().getAccount(), userInfo.getLoginBean().getAccessToken(), new AbsObserver<EmptyBean>(getView(), true) {
                @Override
                protected void onSuccess(EmptyBean bean) {
                    super.onSuccess(bean);
                    //获取别名
                    ALiPushManager.getInstance().getAlias();
                }
            });
        }
    }

    /**
     * 获取人脸识别当前状态，登录获取
     */
    @Override
    public void getFaceLoginStatus() {
        UserInfoBean userInfo = DataManager.getInstance().getUserInfo();
        // Like checkToken, the face-status, face-close and face-open calls do nothing unless the
        // cached user is logged in, and they send the cached account.
        if (userInfo.isLogin()) {
            if (mUserInfoModel == null) {
                mUserInfoModel = new UserInfoModel();
            }
            mUserInfoModel.getFaceLoginStatus(userInfo.getLoginBean().getAccount(), new AbsObserver<FaceLoginStatusBean>(getView(), false, true) {
                @Override
                protected void onSuccess(FaceLoginStatusBean bean) {
                    super.onSuccess(bean);
                    if (getView()!=null) {
                        getView().getFaceLoginStatusResult(bean);
                    }
                }
            });
        }
    }

    @Override
    public void setFaceLoginClose() {
        UserInfoBean userInfo = DataManager.getInstance().getUserInfo();
        if (userInfo.isLogin()) {
            if (mUserInfoModel == null) {
                mUserInfoModel = new UserInfoModel();
            }
            mUserInfoModel.setFaceLoginClose(userInfo.getLoginBean().getAccount(), new AbsObserver<FaceLoginStatusBean>(getView(), false, true) {
                @Override
                protected void onSuccess(FaceLoginStatusBean bean) {
                    super.onSuccess(bean);
                    if (getView()!=null) {
                        getView().setFaceLoginCloseResult(bean);
                    }
                }
            });
        }
    }

    @Override
    public void setFaceLoginOpen(String faceData) {
        UserInfoBean userInfo = DataManager.getInstance().getUserInfo();
        if (userInfo.isLogin()) {
            if (mUserInfoModel == null) {
                mUserInfoModel = new UserInfoModel();
            }
            // Sends the face data together with the account; the observer here takes five false
            // flags instead of the three-argument form used above.
            mUserInfoModel.setFaceLoginOpen(userInfo.getLoginBean().getAccount(), faceData, new AbsObserver<FaceLoginStatusBean>(getView(), false,false,false,false,false) {
                @Override
                protected void onSuccess(FaceLoginStatusBean bean) {
                    super.onSuccess(bean);
                    if (getView()!=null) {
                        getView().setFaceLoginOpenResult(bean);
                    }
                }
            });
        }
    }

    @Override
    public void faceLogin(String idCard, String name) {
        DataManager.getInstance().getUserInfo();
        if (mUserInfoModel == null) {
            mUserInfoModel = new UserInfoModel();
        }
        // Unlike the other face calls this needs no login: it sends the ID card number and name
        // and passes the returned FaceLoginStatusBean straight to the view.
        mUserInfoModel.faceLogin(idCard, name, new AbsObserver<FaceLoginStatusBean>(getView(), false,false,false,false,false) {
            @Override
            protected void onSuccess(FaceLoginStatusBean bean) {
                super.onSuccess(bean);
                if (getView()!=null) {
                    getView().userFaceLoginSuccess(bean);
                }
            }
        });
    }
}
