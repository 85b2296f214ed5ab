/*
 * Around advice that drops a SingleClick-annotated call when it repeats the previous call's tag
 * within the annotation's interval. The tag is the method's long signature plus the identity hash
 * of each View argument. One aspect-wide pair of last time and tag is kept, so a call with a
 * different tag proceeds and becomes the new reference.
 */
package cn.garvidor.school.aop;

import android.util.Log;
import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 *    desc   : 防重复点击切面
 */
@Aspect
public class SingleClickAspect {

    /** 最近一次点击的时间 */
    private long mLastTime;
    /** 最近一次点击的标记 */
    private String mLastTag;

    @Pointcut("execution(@cn.garvidor.school.aop.SingleClick * *(..))")
    public void method() {}

    /** 在连接点进行方法替换 */
    @Around("method() && @annotation(singleClick)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        // 标记 = 方法签名 + 被点击的控件（同一方法点击不同控件不算重复）
        StringBuilder builder = new StringBuilder(joinPoint.getSignature().toLongString());
        // Arguments that are not Views leave the tag unchanged.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                builder.append('#').append(System.identityHashCode(arg));
            }
        }
        String tag = builder.toString();
        long now = android.os.SystemClock.uptimeMillis();
        // Both conditions must hold. With value 1000, a same-tag call 600 ms later is dropped,
        // while one 1200 ms later proceeds.
        if (now - mLastTime < singleClick.value() && tag.equals(mLastTag)) {
            Log.i("SingleClick", singleClick.value() + " 毫秒内发生快速点击：" + tag);
            // A dropped call returns null and leaves the stored time unchanged, so the interval is
            // measured from the last call that ran.
            return null;
        }
        // Recorded before proceeding, so a call that throws still counts as the last click.
        mLastTime = now;
        mLastTag = tag;
        return joinPoint.proceed();
    }
}
