package cn.garvidor.school.ui.real.manager.login;

import cn.garvidor.school.ui.real.bean.LoginSuccessBean;

/**
 * Observers are keyed by the hashCode of the data object passed in, so one data object maps to at
 * most one observer.
 */
public interface LoginStateChangeSubject {

    /**
     * 添加观察者
     * @param data
     * @param observer
     */
    void addLoginStateChangeObserver(Object data, LoginStateChangeObserver observer);

    /**
     * 移除观察者
     * @param data
     */
    void removeLoginStateChangeObserver(Object data);

    /**
     * 通知观察者更新数据
     * @param data
     * @param loginBean
     */
    void notifyLoginStateChangeObserver(Object data, LoginSuccessBean loginBean);
}
