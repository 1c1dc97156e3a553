// Stand-in for XPopup's AttachPopupView (com.lxj:xpopup, not served): a popup shown next to the view
// given to XPopup.Builder.atView. See BasePopupView.
package com.lxj.xpopup.core;

import android.content.Context;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }
}
