/*
 * Around advice for methods annotated with CheckLogin. The method runs only when DataManager
 * reports a logged-in user. Otherwise the advice opens LoginActivity from the top activity, or
 * from the application when no activity is available. It then returns null in place of the
 * method's result.
 */
package cn.garvidor.school.aop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import cn.garvidor.school.R;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.view.user.LoginActivity;

/**
 *    desc   : 登录检查切面：未登录时先跳转登录界面（LoginActivity），方法不执行
 */
@Aspect
public class CheckLoginAspect {

    @Around("execution(@cn.garvidor.school.aop.CheckLogin * *(..))")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        if (DataManager.getInstance().getUserInfo().isLogin()) {
            return joinPoint.proceed();
        }
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Prefers the top activity as the context and falls back to the application.
        Context context = activity != null ? activity : ActivityStackManager.getInstance().getApplication();
        // With neither available, the call is dropped silently and nothing is opened.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (activity != null) {
            // 登录界面从底部进入
            activity.overridePendingTransition(R.anim.bottom_in_window, 0);
        }
        return null;
    }
}
