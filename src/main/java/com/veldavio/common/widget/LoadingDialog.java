package com.veldavio.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.veldavio.common.R;

/**
 * A small dialog with a spinner and an optional line of text, shown while something loads.
 */
public class LoadingDialog extends Dialog {
    private final TextView tvContent;

    public LoadingDialog(Context context) {
        super(context, R.style.common_loading_dialog);
        setContentView(R.layout.common_dialog_loading);
        tvContent = findViewById(R.id.tvLoadingContent);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /** The text size in sp. */
    public void setContentSize(int sp) {
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void showContent() {
        tvContent.setVisibility(View.VISIBLE);
    }

    public void hideContent() {
        tvContent.setVisibility(View.GONE);
    }
}
