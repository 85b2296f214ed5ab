/*
 * Around advice that logs each call to a DebugLog-annotated method or constructor at debug level,
 * with the annotation's value as the tag. It first writes an entry line with the declaring class,
 * the member name and each argument. It then runs the member and writes the elapsed milliseconds,
 * plus the returned value for non-void methods. If the member throws, the exception propagates and
 * no exit line is written.
 */
package cn.garvidor.school.aop;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.CodeSignature;

/**
 *    desc   : 调试日志切面：进入时打印参数，退出时打印耗时和返回值
 */
@Aspect
public class DebugLogAspect {

    @Around("(execution(@cn.garvidor.school.aop.DebugLog * *(..)) || execution(@cn.garvidor.school.aop.DebugLog *.new(..))) && @annotation(debugLog)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, DebugLog debugLog) throws Throwable {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        String className = signature.getDeclaringType().getSimpleName();
        String methodName = signature.getName();
        String[] names = signature.getParameterNames();
        Object[] values = joinPoint.getArgs();

        StringBuilder builder = new StringBuilder("\u21E2 ").append(className).append('.').append(methodName).append('(');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            // Falls back to arg0, arg1… when parameter names are missing or fewer than the
            // arguments. For example, two unnamed arguments print (arg0=5, arg1=null).
            builder.append(names != null && i < names.length ? names[i] : "arg" + i).append('=').append(String.valueOf(values[i]));
        }
        builder.append(')');
        // The thread name is added off the main thread, and also on threads without a Looper,
        // since null differs from the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            builder.append(" [Thread:\"").append(Thread.currentThread().getName()).append("\"]");
        }
        Log.d(debugLog.value(), builder.toString());

        // elapsedRealtime keeps counting during deep sleep, so the duration includes any time the
        // device slept.
        long start = SystemClock.elapsedRealtime();
        Object result = joinPoint.proceed();
        long time = SystemClock.elapsedRealtime() - start;

        StringBuilder exit = new StringBuilder("\u21E0 ").append(className).append('.').append(methodName)
                .append(" [").append(time).append("ms]");
        // Constructor signatures are not MethodSignature, so constructors never log a value; void
        // methods skip it too.
        if (signature instanceof org.aspectj.lang.reflect.MethodSignature
                && ((org.aspectj.lang.reflect.MethodSignature) signature).getReturnType() != void.class) {
            exit.append(" = ").append(String.valueOf(result));
        }
        Log.d(debugLog.value(), exit.toString());
        return result;
    }
}
