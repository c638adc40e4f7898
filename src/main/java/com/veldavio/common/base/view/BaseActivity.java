/*
 * Gives screens a shared base that builds a presenter, locks the screen to portrait, can style the
 * status bar, and implements the IBaseView callbacks that presenters call: dialogs, loading,
 * toasts, snackbars and network messages. A subclass must call setContentView(int) after the base
 * onCreate. That one call inflates the layout, binds the optional lyHeader bar, and then runs
 * initViews, initEvents and initData in that order. Every header setter checks hasHead, so on a
 * layout without lyHeader they do nothing. Loading, toast and network calls move their work to the
 * UI thread, so they may be called from worker threads.
 */
package com.veldavio.common.base.view;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.gyf.immersionbar.ImmersionBar;
import com.veldavio.common.R;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.LoadingDialog;

/**
 * 基本activity，其它的activity 继承与此
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements
        View.OnClickListener, IBaseView {
    private static final String TAG = "BaseActivity";

    /**
     * Kept from onCreate only so that setContentView can hand it to initData; it is null on a
     * fresh start with no saved state.
     */
    private Bundle savedInstanceState;
    /**
     * Only onNoNetwork and onNetworkTimeout use this one Toast, so repeated network errors change
     * its text instead of creating a new toast each time.
     */
    private Toast singleToast;
    /**
     * Created by createPresenter during onCreate and released through onDestory in onDestroy; it
     * is null before then, or if createPresenter returns null.
     */
    protected T presenter;
    /**
     * 加载中提醒dialog
     */
    private LoadingDialog loadingDialog;

    /** 根view */
    protected View contentView;
    /**
     * 判断是否有头
     */
    private boolean hasHead = false;
    /**
     * These header views stay null unless initHeader found lyHeader; every method below reads them
     * only when hasHead is true.
     */
    private ImageView ivBack;
    private ImageView ivOperatorOne;
    private ImageView ivOperatorTwo;

    private View lyBack;
    private View lyHeader;
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvTips;
    private TextView tvOperator;
    private View viewBottomLine;

    /**
     * Only createBase reads this flag, so changing it after the base onCreate has run does not
     * alter the status bar that was already styled.
     */
    private boolean changeStatusBar = true;

    /**
     * 创建Presenter
     */
    protected abstract T createPresenter();

    /**
     * Called from setContentView after the header is bound, so findViewById here sees the newly
     * inflated layout.
     */
    protected abstract void initViews();

    /**
     * Runs straight after initViews, so listeners can attach to the views that initViews located.
     */
    protected abstract void initEvents();
    /**
     * Optional hook and the last step of setContentView; it receives the bundle stored in
     * onCreate, which is null on a fresh start.
     */
    protected void initData(Bundle savedInstanceState){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both onCreate paths go through createBase, so super.onCreate and the presenter are each
        // created once per path, and this path styles the status bar by default.
        createBase(savedInstanceState);
    }

    private void createBase(Bundle savedInstanceState) {
        // super.onCreate is called here, inside the shared method, which is why the two-argument
        // overload can take the place of the normal super call.
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // The presenter exists before the subclass calls setContentView, so initViews, initEvents
        // and initData may all use it.
        presenter = createPresenter();
        // The toast is created once with empty text; the network callbacks later only replace that
        // text and show it.
        if (singleToast == null) {
            singleToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        }
        // Every screen built on this class is locked to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (changeStatusBar) {
            //设置状态栏透明并且预留出状态空间，设置状态栏字体为深色
            ImmersionBar.with(this)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * Not an override: a subclass calls this instead of super.onCreate. The flag is set first
     * because the shared setup it runs reads it.
     */
    protected void onCreate(Bundle savedInstanceState,boolean changeStatusBar) {
        this.changeStatusBar = changeStatusBar;
        createBase(savedInstanceState);

    }


    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated first because initHeader searches it and the init hooks that
        // follow expect its views to exist; the four steps must keep this order.
        super.setContentView(layoutResID);
        initHeader();
        initViews();
        initEvents();
        initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 加载头部,如果在layout中有include先相关头布局
     */
    protected void initHeader() {
        // Without a lyHeader view, hasHead stays false and every header method turns into a no-op.
        lyHeader = findViewById(R.id.lyHeader);
        if (lyHeader == null) {
            return;
        }
        // A layout that includes lyHeader must also contain lyBack, since the listener is attached
        // without a null check.
        lyBack = lyHeader.findViewById(R.id.lyBack);
        // 返回上一页
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the default back action; setBackListener replaces this listener.
                finish();
            }
        });
        tvTitle = lyHeader.findViewById(R.id.tvHeaderTitle);
        tvTips = lyHeader.findViewById(R.id.tvTips);
        tvOperator = lyHeader.findViewById(R.id.tvOperator);
        ivOperatorOne = lyHeader.findViewById(R.id.ivOperatorOne);
        ivOperatorTwo = lyHeader.findViewById(R.id.ivOperatorTwo);
        ivBack = lyHeader.findViewById(R.id.ivBack);
        tvBack = lyHeader.findViewById(R.id.tvBack);

        viewBottomLine = lyHeader.findViewById(R.id.viewBottomLine);
        // Set last, only after all header views have been looked up.
        hasHead = true;
    }

    /**
     * 显示底部边框
     *
     * @param isShow
     */
    protected void showBottomLine(boolean isShow) {
        if (hasHead) {
            viewBottomLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置头返回的点击事件
     *
     * @param lstr
     */
    protected void setBackListener(View.OnClickListener lstr) {
        if (hasHead) {
            lyBack.setOnClickListener(lstr);
        }
    }

    /**
     * 显示返回上一页按钮
     *
     * @param isShown
     */
    protected void showBack(boolean isShown) {

        if (hasHead) {
            lyBack.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示头的标题
     *
     * @param isShown
     */
    protected void showHeadTitle(boolean isShown) {
        if (hasHead) {
            tvTitle.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置头的标题
     *
     * @param title
     */
    protected void setHeadTitle(String title) {
        // A null or empty title is ignored, so this method cannot clear the title; requestLayout
        // asks for a new layout pass so the header re-measures for the new text.
        if (hasHead && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.requestLayout();
        }
    }

    /**
     * 设置back 按键中的文字
     *
     * @param title
     */
    protected void setBackTitle(String title) {
        if (hasHead) {
            tvBack.setText(title);
        }
    }

    /**
     * 设置back 按键中的文字颜色
     *
     * @param color
     */
    protected void setBackTitleColor(int color) {
        if (hasHead) {
            tvBack.setTextColor(color);
        }
    }

    /**
     * 设置头标题的颜色
     *
     * @param color
     */
    protected void setHeadTitleColor(int color) {
        if (hasHead) {
            tvTitle.setTextColor(color);
        }
    }

    /**
     * 设置右侧Tips的内容
     *
     * @param content
     */
    protected void setTipsText(String content) {
        // As with the title, empty content leaves the previous text in place.
        if (hasHead && !TextUtils.isEmpty(content))
            tvTips.setText(content);
    }

    /**
     * 设置右侧Tips的文字颜色
     *
     * @param color
     */
    protected void setTipsTextColor(int color) {
        if (hasHead) {
            tvTips.setTextColor(color);
        }
    }

    /**
     * 设置Tips 是否可见
     *
     * @param isShown
     */
    protected void showTips(boolean isShown) {
        if (hasHead) {
            tvTips.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置右侧操作按钮上文字
     *
     * @param content
     */
    protected void setOperatorText(String content) {
        if (hasHead && !TextUtils.isEmpty(content))
            tvOperator.setText(content);
    }

    /**
     * 设置文本颜色
     *
     * @param color
     */
    protected void setTvOperatorTextColor(int color) {
        if (hasHead) {
            tvOperator.setTextColor(color);
        }
    }

    /**
     * 添加下划线
     *
     * @param isShown
     */
    protected void setTvOperatorUnderLine(boolean isShown) {
        if (!hasHead) {
            return;
        }
        if (isShown) {
            tvOperator.getPaint().setUnderlineText(true);
        } else {
            tvOperator.getPaint().setUnderlineText(false);
        }
    }

    /**
     * 设置操作按钮是否可见
     *
     * @param isShown
     */
    protected void showOperatorText(boolean isShown) {
        if (hasHead) {
            tvOperator.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置操作按钮点击事件
     *
     * @param onClickListener
     */
    protected void setOperatorOnClickListener(View.OnClickListener onClickListener) {
        if (hasHead) {
            tvOperator.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置左侧图片
     *
     * @param imgResource
     */
    protected void setOperatorOneImage(int imgResource) {
        if (hasHead) {
            ivOperatorOne.setImageResource(imgResource);
        }
    }

    /**
     * 是否显示
     *
     * @param isShown
     */
    protected void showOperatorOneImage(boolean isShown) {
        if (hasHead) {
            ivOperatorOne.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置左侧图标点击事件
     *
     * @param onClickListener
     */
    protected void setOperatorOneImageOnClickListener(View.OnClickListener onClickListener) {
        if (hasHead) {
            ivOperatorOne.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置右侧图片
     *
     * @param imgResource
     */
    protected void setOperatorTwoImage(int imgResource) {
        if (hasHead) {
            ivOperatorTwo.setImageResource(imgResource);
        }
    }

    /**
     * 是否显示
     *
     * @param isShown
     */
    protected void showOperatorTwoImage(boolean isShown) {
        if (hasHead) {
            ivOperatorTwo.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置右侧图标点击事件
     *
     * @param onClickListener
     */
    protected void setOperatorTwoImageOnClickListener(View.OnClickListener onClickListener) {
        if (hasHead) {
            ivOperatorTwo.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置头部的背景颜色
     *
     * @param color
     */
    protected void setHeadBackgroudColor(int color) {
        if (hasHead) {
            // Here color is a resource id resolved through getResources().getColor; BaseFragment's
            // version of this method takes an already resolved color value instead.
            lyHeader.setBackgroundColor(getResources().getColor(color));
        }
    }

    protected void setBackImageResouce(int res) {
        if (hasHead) {
            ivBack.setImageResource(res);
        }
    }

    /**
     * Left empty for subclasses that register this activity as a click listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Does nothing here; subclasses may override it to react to the network status.
     */
    @Override
    public void networkChanged(int status) {
    }

    /**
     * 显示消息提示框
     *
     * @param title
     * @param message
     */
    @Override
    public void showMsgDialog(String title, String message) {
        // Passes null for the button text and the listener, so the dialog gets a single default
        // positive button that only closes it.
        showMsgDialog(title, message, null, null);
    }

    @Override
    public void showMsgDialog(String title, String message, String positiveBtnStr, DialogInterface.OnClickListener onLickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        // Only a null title is skipped here, and an empty string is still set; the seven-argument
        // version skips empty titles as well, through StringUtil.isEmpty.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // A null or empty button text falls back to the built-in confirm label.
        builder.setPositiveButton(StringUtil.isEmpty(positiveBtnStr) ? "确定" : positiveBtnStr,
                onLickListener);
        builder.show();
    }

    @Override
    public void showMsgDialog(String title, String message, String positiveBtnStr, String negativeBtnStr, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        // Forwards with a null dismiss listener.
        showMsgDialog(title, message, positiveBtnStr, negativeBtnStr, onPositiveClickListener, onNegativeClickListener, null);
    }

    @Override
    public void showMsgDialog(String title, String message, String positiveBtnStr, String negativeBtnStr,
                              DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener, DialogInterface.OnDismissListener onDismisslistener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        if (!StringUtil.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(StringUtil.isEmpty(positiveBtnStr) ? "确定" : positiveBtnStr,
                onPositiveClickListener);
        // Both buttons are always added; empty labels fall back to the default confirm and cancel
        // strings.
        builder.setNegativeButton(StringUtil.isEmpty(negativeBtnStr) ? "取消" : negativeBtnStr,
                onNegativeClickListener);
        builder.setOnDismissListener(onDismisslistener);


        builder.show();
    }

    /**
     * 显示提醒的dialog
     *
     * @param message
     */
    @Override
    public void showLoading(String message) {
        // Defaults: the back key may cancel the dialog, and a touch outside it does not.
        showLoading(message, true, false);
    }

    /**
     * 显示提醒的dialog
     *
     * @param message      要显示提示的信息
     * @param isCancelable 是否可用以外部取消loading状态
     *                     过程
     */
    @Override
    public void showLoading(final String message, final boolean isCancelable,
                            final boolean isCanceledOnTouchOutside) {
        // The whole body runs on the UI thread, so presenters may call this method from worker
        // threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses any dialog already on screen first; because this code already runs on
                // the UI thread, the runOnUiThread inside hideLoading runs at once rather than
                // being posted.
                hideLoading();
                // One LoadingDialog is created lazily and reused by every later call.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(BaseActivity.this);
                }
                // A null or whitespace-only message, for example "  ", hides the content text; any
                // other message is shown.
                if (message == null || message.trim().equals("")) {
                    loadingDialog.hideContent();
                } else {
                    loadingDialog.showContent();
                    loadingDialog.setContent(message);
                }

                loadingDialog.setCancelable(isCancelable);
                loadingDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
                // Checked after the dialog is configured, so nothing is shown while the activity
                // is finishing.
                if (isFinishing()) {
                    return;
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * 取消 dialog的显示状态
     */
    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no dialog has been created yet or the dialog is already
                // hidden.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void updateLoginState() {
        // Only logs the call.
        Log.e(TAG, "updateLoginState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any loading dialog is dismissed before the presenter is released; the presenter is
        // null-checked because createPresenter may have returned null.
        hideLoading();
        if (presenter != null) {
            presenter.onDestory();
        }
    }

    @Override
    public void showToast(final String message) {
        // Each call creates a new short toast, unlike the network callbacks, which reuse
        // singleToast; calls made while the activity is finishing are dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void showToast(final String message, final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(BaseActivity.this, message, time).show();
                }

            }
        });
    }

    @Override
    public void showToast(final int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // getString resolves res inside the UI runnable, so an invalid id throws a
                    // Resources.NotFoundException there, not at the caller.
                    Toast.makeText(BaseActivity.this, getString(res), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void showToast(final int res, final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(BaseActivity.this, getString(res), time).show();
                }
            }
        });
    }

    @Override
    public void showSnackbar(View viewId, String message) {
        // Runs on the calling thread, unlike the toast methods; viewId is the view the Snackbar
        // attaches to, not an id.
        Snackbar.make(viewId, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Must be called before the base onCreate runs, because createBase is the only code that reads
     * this flag.
     */
    protected void setChangeStatusBar(boolean changeStatusBar) {
        this.changeStatusBar = changeStatusBar;
    }
    @Override
    public void onNoNetwork(final String errorMessage) {
        Log.e(TAG,"onNoNetwork----------");
        // isFinishing is checked before posting and again inside the runnable, because the
        // activity can start finishing between the two checks.
        if (!isFinishing()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (singleToast != null && !isFinishing()) {
                        singleToast.setText(errorMessage);
                        singleToast.show();
                    }
                }
            });
        }
    }
    @Override
    public void onNetworkTimeout(final String errorMessage) {
        Log.e(TAG,"onNoNetwork----------");
        if (!isFinishing()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (singleToast != null && !isFinishing()) {
                        singleToast.setText(errorMessage);
                        singleToast.show();
                    }
                }
            });
        }

    }

    /**
     * color is handed to ImmersionBar the same way createBase hands over R.color.white, so it is a
     * color resource id; calling this after onCreate restyles the status bar.
     */
    public void setStatusBarColor(int color){
        ImmersionBar.with(this)
                .statusBarColor(color)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * Same styling as setStatusBarColor, plus ImmersionBar's keyboardEnable, which adjusts the
     * layout when the soft keyboard opens.
     */
    public void setStatusBarColor2(int color){
        ImmersionBar.with(this)
                .statusBarColor(color)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }
}
