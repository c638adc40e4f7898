// Stand-in for XPopup (com.lxj.xpopup.core.BasePopupView): a popup shown in a Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A popup is a view: a subclass gives its layout ({@link #getImplLayoutId()}) and sets it up in
 * {@link #onCreate()}, which runs once, on the first {@link #show()}.
 */
public abstract class BasePopupView extends FrameLayout {

    private Dialog dialog;
    private boolean created;
    private boolean dismissOnTouchOutside = true;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout resource of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Adds the content view to this popup (called once before {@link #onCreate()}). */
    protected void addInnerContent() {
        if (getImplLayoutId() != 0) {
            inflate(getContext(), getImplLayoutId(), this);
        }
    }

    /** Runs once, after the content view is added and before the popup first shows. */
    protected void onCreate() {
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(dismiss);
        }
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            addInnerContent();
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
