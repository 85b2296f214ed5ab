/*
 * Turns a plain View click into a callback that also receives a QuickPopup. The popup comes from
 * the package-visible mQuickPopup field, which must be set before a click arrives.
 */
package cn.com.solmerel.bicedu.nuaa.popup.widget;

import android.view.View;

public abstract class OnQuickPopupClickListenerWrapper implements View.OnClickListener {
    QuickPopup mQuickPopup;

    @Deprecated
    @Override
    public void onClick(View v) {
        onClick(mQuickPopup, v);
    }

    public abstract void onClick(QuickPopup quickPopup, View view);
}
