/*
 * Groups three credential strings (access, refresh and a plain token), each set through its own
 * setter. A token that is never set stays null, and nothing here checks the values.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * 回传给 H5 的登录凭证
 */
public class TokenBean {

    private String accessToken;
    private String refreshToken;
    private String token;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
