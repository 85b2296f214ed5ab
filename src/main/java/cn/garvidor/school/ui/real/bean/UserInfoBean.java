/*
 * Holds the signed-in user's session state: login data, a Base64 avatar, the cookie, fingerprint
 * and gesture-lock settings, and a login flag. Every setter returns this so calls can be chained,
 * and it replaces null with an empty value; no getter returns null.
 */
package cn.garvidor.school.ui.real.bean;

public class UserInfoBean {
    private LoginSuccessBean loginBean;//登陆信息
    private String avatarBase64;
    private String cookie;
    private boolean isSetFingerPassword = false;//是否设置过指纹密码
    private String gestureLockPassword = "";//手势密码

    private boolean isLogin = false;//是否登陆了

    public boolean isLogin() {
        return isLogin;
    }

    public UserInfoBean setLogin(boolean login) {
        isLogin = login;
        return this;
    }

    /**
     * When nothing is stored, each call returns a new empty LoginSuccessBean. Changes made to that
     * object are lost unless it is passed to setLoginBean.
     */
    public LoginSuccessBean getLoginBean() {
        return loginBean == null ? new LoginSuccessBean() : loginBean;
    }

    /**
     * A null argument stores an empty LoginSuccessBean, so from then on the getter always returns
     * the same stored object.
     */
    public UserInfoBean setLoginBean(LoginSuccessBean loginBean) {
        if (loginBean == null) {
            loginBean = new LoginSuccessBean();
        }
        this.loginBean = loginBean;
        return this;
    }

    public String getAvatarBase64() {
        return avatarBase64 == null ? "" : avatarBase64;
    }

    public UserInfoBean setAvatarBase64(String avatarBase64) {
        if (avatarBase64 == null) {
            avatarBase64 = "";
        }
        this.avatarBase64 = avatarBase64;
        return this;
    }

    public String getCookie() {
        return cookie == null ? "" : cookie;
    }

    public UserInfoBean setCookie(String cookie) {
        if (cookie == null) {
            cookie = "";
        }
        this.cookie = cookie;
        return this;
    }

    public boolean isSetFingerPassword() {
        return isSetFingerPassword;
    }

    public UserInfoBean setSetFingerPassword(boolean setFingerPassword) {
        isSetFingerPassword = setFingerPassword;
        return this;
    }

    public String getGestureLockPassword() {
        return gestureLockPassword == null ? "" : gestureLockPassword;
    }

    public UserInfoBean setGestureLockPassword(String gestureLockPassword) {
        if (gestureLockPassword == null) {
            gestureLockPassword = "";
        }
        this.gestureLockPassword = gestureLockPassword;
        return this;
    }
}
