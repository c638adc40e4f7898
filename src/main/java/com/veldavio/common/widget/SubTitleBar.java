package com.veldavio.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldavio.common.R;
import com.veldavio.common.utils.DisplayUtil;

/**
 * A big section title with up to two operators (icon and text each) on its right, shown at the
 * top of a list. Its views have the ids tvSubHeadTitle, ivSubOperatorOne, tvSubOperatorOne,
 * ivSubOperatorTwo and tvSubOperatorTwo, which click listeners can tell apart.
 */
public class SubTitleBar extends RelativeLayout {
    private final TextView tvSubHeadTitle;
    private final ImageView ivSubOperatorOne;
    private final TextView tvSubOperatorOne;
    private final ImageView ivSubOperatorTwo;
    private final TextView tvSubOperatorTwo;

    public SubTitleBar(Context context) {
        this(context, null);
    }

    public SubTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_sub_title_bar, this, true);
        tvSubHeadTitle = findViewById(R.id.tvSubHeadTitle);
        ivSubOperatorOne = findViewById(R.id.ivSubOperatorOne);
        tvSubOperatorOne = findViewById(R.id.tvSubOperatorOne);
        ivSubOperatorTwo = findViewById(R.id.ivSubOperatorTwo);
        tvSubOperatorTwo = findViewById(R.id.tvSubOperatorTwo);
    }

    public void setSubHeadTitle(String title) {
        tvSubHeadTitle.setText(title);
    }

    /** The title's left padding in dp. */
    public void setSubHeadTitlePaddingLeft(int dp) {
        tvSubHeadTitle.setPadding(DisplayUtil.dip2px(getContext(), dp), tvSubHeadTitle.getPaddingTop(),
                tvSubHeadTitle.getPaddingRight(), tvSubHeadTitle.getPaddingBottom());
    }

    public void setSubOperatorOneText(String text) {
        tvSubOperatorOne.setText(text);
    }

    public void setSubOperatorOneImage(int resId) {
        ivSubOperatorOne.setImageResource(resId);
    }

    public void showSubOperatorOneText(boolean isShown) {
        tvSubOperatorOne.setVisibility(isShown ? VISIBLE : GONE);
    }

    public void showSubOperatorOneImage(boolean isShown) {
        ivSubOperatorOne.setVisibility(isShown ? VISIBLE : GONE);
    }

    /** Set on both the icon and the text of the first operator. */
    public void setSubOperatorOneOnClickListener(OnClickListener listener) {
        ivSubOperatorOne.setOnClickListener(listener);
        tvSubOperatorOne.setOnClickListener(listener);
    }

    public void setSubOperatorTwoText(String text) {
        tvSubOperatorTwo.setText(text);
    }

    public void setSubOperatorTwoImage(int resId) {
        ivSubOperatorTwo.setImageResource(resId);
    }

    public void showSubOperatorTwoText(boolean isShown) {
        tvSubOperatorTwo.setVisibility(isShown ? VISIBLE : GONE);
    }

    public void showSubOperatorTwoImage(boolean isShown) {
        ivSubOperatorTwo.setVisibility(isShown ? VISIBLE : GONE);
    }

    /** The second operator's text right padding in dp. */
    public void setTvSubOperatorTwoPaddingRight(int dp) {
        tvSubOperatorTwo.setPadding(tvSubOperatorTwo.getPaddingLeft(), tvSubOperatorTwo.getPaddingTop(),
                DisplayUtil.dip2px(getContext(), dp), tvSubOperatorTwo.getPaddingBottom());
    }

    /** Set on both the icon and the text of the second operator. */
    public void setSubOperatorTwoOnClickListener(OnClickListener listener) {
        ivSubOperatorTwo.setOnClickListener(listener);
        tvSubOperatorTwo.setOnClickListener(listener);
    }

    /**
     * Whether view is not wholly on screen (scrolled partly or fully out of its parent), so the
     * page's own title bar has to stand in for it.
     */
    public boolean isCover(View view) {
        Rect rect = new Rect();
        return !view.getLocalVisibleRect(rect) || rect.height() < view.getHeight();
    }
}
