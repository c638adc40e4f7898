/*
 * Shows a centred popup with a title, cancel and confirm buttons, and a listener that the screen
 * supplies. The setters only store values, and onCreate copies them into the layout's views and
 * wires the button clicks. Either button dismisses the popup first and then calls the listener.
 */
package com.nornelor.nailstar.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.nornelor.nailstar.R;

/**
 * Centred dialog with a title, a text and two buttons, e.g. the user agreement and privacy
 * consent on the first start. Title and button texts are set before it is shown.
 */
public class CommonCenterTipsDialog extends CenterPopupView {

    /**
     * Receives the button choice after the dialog starts dismissing.
     */
    public interface OnClickListener {
        void clickConfirm();

        void clickCancel();
    }

    /**
     * Null until set; a null value keeps the text already in the layout.
     */
    private String title;
    private String cancel;
    private String confirm;
    private OnClickListener onClickListener;

    public CommonCenterTipsDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The values are read once, in onCreate, so they must be set before the dialog is first shown.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_common_center_tips;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tvTipsTitle);
        TextView tvCancel = findViewById(R.id.tvTipsCancel);
        TextView tvConfirm = findViewById(R.id.tvTipsConfirm);
        // Each text is applied only when a value was set, and otherwise the layout's text stays.
        if (title != null) {
            tvTitle.setText(title);
        }
        if (cancel != null) {
            tvCancel.setText(cancel);
        }
        if (confirm != null) {
            tvConfirm.setText(confirm);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener runs while the popup is already closing.
                dismiss();
                // The listener is optional; without one, the buttons only close the dialog.
                if (onClickListener != null) {
                    onClickListener.clickCancel();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.clickConfirm();
                }
            }
        });
    }
}
