/*
 * Defines the callbacks through which biometric payment events are reported: lock, mismatch and
 * cancel events, plus success flags for opening, closing and verifying finger or face. Every
 * method has an empty default, so implementers override only what they need.
 */
package com.tortano.soter;

public interface SoterListener {
    default void notMatching(){}//指纹/面容识别不匹配
    default void fingerLocked(){}//指纹识别锁定
    default void faceLocked(){}//面容识别锁定
    default void verifyCancel(){}//取消验证

    default void fingerOpenResult(boolean result){}//开启指纹识别结果
    default void faceOpenResult(boolean result){}//开启面容识别结果
    default void fingerCloseResult(boolean result){}//关闭指纹识别结果
    default void faceCloseResult(boolean result){}//关闭面容识别结果

    default void fingerVerifyResult(boolean result){}//指纹识别验证结果
    default void faceVerifyResult(boolean result){}//面容识别验证结果
}
