// Stand-in for the gesture-lock library's ILockView (one dot of the 3x3 pattern), written from its caller.
package cn.garvidor.patternlocker;

import android.view.View;

/** 图案锁里的一个点：随手势状态改变样子 */
public interface ILockView {

    View getView();

    /** 未选中 */
    void onNoFinger();

    /** 手指经过，已选中 */
    void onFingerTouch();

    /** 手势结束，结果正确 */
    void onFingerUpMatched();

    /** 手势结束，结果错误 */
    void onFingerUpUnmatched();
}
