// Stand-in for XPopup (com.lxj.xpopup.XPopup): builds and shows a popup view.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private final Context context;
        private Boolean dismissOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        /**
         * Only the touch-outside choice reaches the popup; XPopup passes every builder option.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            if (dismissOnTouchOutside != null) {
                popupView.setDismissOnTouchOutside(dismissOnTouchOutside);
            }
            return popupView;
        }
    }
}
