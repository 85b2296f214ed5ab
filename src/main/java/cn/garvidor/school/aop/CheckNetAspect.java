/*
 * Around advice for CheckNet methods. When the connectivity service reports no connected active
 * network, it shows a toast and returns null without running the method. If the application or the
 * ConnectivityManager is unavailable, the check is skipped and the method proceeds.
 */
package cn.garvidor.school.aop;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hjq.toast.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import cn.garvidor.school.R;
import cn.garvidor.school.helper.ActivityStackManager;

/**
 *    desc   : 网络检测切面：没有网络时吐司提示并跳过方法
 */
@Aspect
public class CheckNetAspect {

    @Around("execution(@cn.garvidor.school.aop.CheckNet * *(..))")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        // The application comes from ActivityStackManager; a null one skips the check.
        Application application = ActivityStackManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 这里判断只能在有网络权限的情况下，没有网络时拦截
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // No active network, or one that is not connected, counts as offline.
                if (info == null || !info.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return null;
                }
            }
        }
        return joinPoint.proceed();
    }
}
