/*
 * Shows lowercase ASCII letters as uppercase on screen while the stored text keeps its original
 * case.
 */
package cn.garvidor.school.widget.listener;

import android.text.method.ReplacementTransformationMethod;

/**
 *    desc   : 输入框里的小写字母显示成大写（只改显示，不改内容）
 */
public final class AllCapTransformationMethod extends ReplacementTransformationMethod {

    /**
     * Both arrays must stay the same length and aligned by index; characters outside a to z pass
     * through unchanged.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
