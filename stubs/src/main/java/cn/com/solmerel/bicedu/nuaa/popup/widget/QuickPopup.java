// Stand-in for BasePopup 2.x's QuickPopup (razerdp.widget, re-packaged here): the popup type OnQuickPopupClickListenerWrapper hands to its clicks.
package cn.com.solmerel.bicedu.nuaa.popup.widget;

import android.content.Context;

import cn.com.solmerel.bicedu.nuaa.popup.basepopup.BasePopupWindow;

/**
 * Abstract here, whereas BasePopup's own QuickPopup is a concrete class built through
 * QuickPopupBuilder.
 */
public abstract class QuickPopup extends BasePopupWindow {

    public QuickPopup(Context context) {
        super(context);
    }
}
