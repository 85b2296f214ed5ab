/*
 * Carries one avatar string, set only by the constructor and read through its getter.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * 用户头像（base64）
 */
public class AvatarBean {

    private String avatar;

    public AvatarBean(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
