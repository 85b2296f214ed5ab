/*
 * Keeps one process-wide registry of login-state listeners and sends each login or logout to them.
 * Listeners are keyed by the hash code of an object the caller supplies, so one object is used to
 * add, remove and identify the sender. A null login bean counts as logout: stored user data is
 * wiped before listeners run. Because the manager is itself an observer, it can relay updates into
 * its own registry.
 */
package cn.garvidor.school.ui.real.manager.login;

import cn.garvidor.school.push.ALiPushManager;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.utils.L;

import com.just.agentweb.AgentWebConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录状态
 */
public class LoginStateManager implements LoginStateChangeSubject, LoginStateChangeObserver {

    /**
     * 观察者Map
     */
    private Map<Integer, LoginStateChangeObserver> observers;
    /**
     * 登录对象
     */
    private static LoginStateManager mInstance;

    /**
     * 构造函数
     */
    private LoginStateManager() {
        // A concurrent map lets listeners add or remove themselves while a notification loop is
        // iterating, without a ConcurrentModificationException.
        observers = new ConcurrentHashMap<>();
    }

    /**
     * 获取对象
     * @return
     */
    public static LoginStateManager getInstance() {
        // Created lazily, with a second check inside the lock so that two threads racing on first
        // use do not each build an instance.
        if (mInstance == null) {
            synchronized (LoginStateManager.class) {
                if (mInstance == null) {
                    mInstance = new LoginStateManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清除用户信息
     */
    public static void clearUserInfo() {
        // Clears web cookies first. The user fields are then reset through chained setters that
        // return the same info object, which is stored back. The home menu list and ad date are
        // reset as well.
        AgentWebConfig.removeAllCookies();
        DataManager.getInstance().setUserInfo(
                DataManager.getInstance().getUserInfo()
                        .setLoginBean(null)
                        .setLogin(false)
                        .setCookie("")
                        .setAvatarBase64("")
                        .setSetFingerPassword(false)
                        .setGestureLockPassword(""));
        DataManager.getInstance().setSystemSetting(
                DataManager.getInstance().getSystemSetting()
                        .setHomeMenuBeanList(null)
                        .setShowAdDate(""));
        ALiPushManager.getInstance().getAlias();
    }

    /**
     * 添加观察者
     */
    @Override
    public void addLoginStateChangeObserver(Object data, LoginStateChangeObserver observer) {
        L.e("OrderDataChange -add- " + data.getClass().getName() + " hashCode - " + data.hashCode());
        // Only the first registration for a hash code is kept; a later add whose object has an
        // equal hash is ignored rather than replacing the listener.
        if (!observers.keySet().contains(data.hashCode())) {
            observers.put(data.hashCode(), observer);
        }
    }

    /**
     * 移除观察者
     */
    @Override
    public void removeLoginStateChangeObserver(Object data) {
        if (observers != null && observers.keySet().contains(data.hashCode())) {
            observers.remove(data.hashCode());
        }
    }

    /**
     * 通知更新数据
     * @param data
     * @param loginBean
     */
    @Override
    public void notifyLoginStateChangeObserver(Object data, LoginSuccessBean loginBean) {
        if (loginBean == null) {
            clearUserInfo();
        }
        if (observers != null && observers.size() > 0) {
            for (Integer integer : observers.keySet()) {
                // Skips the listener registered under the sender's hash, so an object that
                // notifies with itself as data does not get its own update. With A and B
                // registered, notify(A, bean) reaches only B.
                if (data.hashCode() != integer && observers.get(integer) != null) {
                    observers.get(integer).updateLoginStateChangeStatus(data, loginBean);
                }
            }
        }
    }

    /**
     * 更新数据
     * @param data
     * @param loginBean
     */
    @Override
    public void updateLoginStateChangeStatus(Object data, LoginSuccessBean loginBean) {
        notifyLoginStateChangeObserver(data, loginBean);
    }
}
