package com.veldavio.common.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldavio.common.R;

/**
 * A short notice in the middle of the screen, e.g. "评论成功 咖币 +1", that goes away by itself
 * after two seconds.
 */
public class TopPopupWindow extends PopupWindow {
    private static final long SHOW_MILLIS = 2000;

    private final Activity activity;
    private final ImageView ivTips;
    private final TextView tvTips;
    private final TextView tvCoin;

    public TopPopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.common_top_popup_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        View content = getContentView();
        ivTips = content.findViewById(R.id.ivTopPopupTips);
        tvTips = content.findViewById(R.id.tvTopPopupTips);
        tvCoin = content.findViewById(R.id.tvTopPopupCoin);
        setFocusable(false);
        setOutsideTouchable(true);
    }

    public void setTvTips(String tips) {
        tvTips.setText(tips);
    }

    /** The coins gained, shown as "+n". */
    public void setTvCoin(int coin) {
        tvCoin.setText("+" + coin);
        tvCoin.setVisibility(View.VISIBLE);
    }

    public void setTvCoinVisiblity(int visibility) {
        tvCoin.setVisibility(visibility);
    }

    /** An icon above the text. */
    public void setImageViewTips(int resId) {
        ivTips.setImageResource(resId);
        ivTips.setVisibility(View.VISIBLE);
    }

    /** Shows the notice in the middle of the activity's window for two seconds. */
    public void showAtParentCenter() {
        if (activity.isFinishing()) {
            return;
        }
        final View parent = activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing() && parent.getWindowToken() != null) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
