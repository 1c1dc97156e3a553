// Stand-in for XPopup's BottomPopupView (com.lxj:xpopup, not served): a popup shown full width at the
// bottom of the screen (base of com.dornera.utils.view.XPopBottomListSkipPositionPopupView).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
        popupGravity = Gravity.BOTTOM;
    }
}
