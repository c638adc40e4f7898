// Stand-in for XPopup (com.lxj.xpopup.core.CenterPopupView): a popup centred on the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/** Shows the subclass's layout in the middle of the screen. */
public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected void addInnerContent() {
        super.addInnerContent();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            child.setLayoutParams(lp);
        }
    }
}
