/*
 * Annotation kept at runtime for methods and constructors; DebugLogAspect uses its value as the
 * log tag for the entry and exit lines.
 */
package cn.garvidor.school.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *    desc   : 调试日志注解：记录方法的进入、参数和耗时（DebugLogAspect 织入）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface DebugLog {

    String value() default "DebugLog";
}
