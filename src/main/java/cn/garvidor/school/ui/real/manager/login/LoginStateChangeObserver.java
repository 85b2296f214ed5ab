/*
 * Contract for receiving a login-state change: the object that triggered it plus the new login
 * bean.
 */
package cn.garvidor.school.ui.real.manager.login;

import cn.garvidor.school.ui.real.bean.LoginSuccessBean;

public interface LoginStateChangeObserver {

    /**
     * 数据更新
     * @param data
     * @param loginBean
     */
    void updateLoginStateChangeStatus(Object data, LoginSuccessBean loginBean);
}
