/*
 * Collects a caption for a homework photo and submits both through the presenter, showing a scaled
 * preview of the photo named in the launching Intent. initViews sets up the title bar with a
 * submit action, a discard-confirmation dialog and a live character counter. initData reads the
 * Intent extras and fills views that initViews looked up. onClick routes the back button, the two
 * dialog buttons and the submit action. afterCommitWork either toasts the failure or returns the
 * new comment id, photo URL and text to the caller with RESULT_OK.
 */
package com.nornelor.nailstar.module.video.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.roundedimageview.RoundedImageView;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.video.presenter.CommitWorkPresenter;
import com.nornelor.nailstar.module.video.view.inter.ICommitWorkView;
import com.nornelor.nailstar.util.BitmapHelper;
import com.nornelor.nailstar.util.LoginHelper;

/**
 * 交作业页面
 */

public class CommitWorkActivity extends BaseActivity<CommitWorkPresenter> implements ICommitWorkView {
    private RoundedImageView ivWork;//图片控件
    private EditText etContent;//编辑控件

    private String photoPath;    //图片地址
    /**
     * Topic the homework belongs to, read from the "TOPICID" extra and passed unchanged to the
     * presenter.
     */
    private String topicId;
    /**
     * Confirmation shown on back navigation: tvCancel only closes it so editing continues, while
     * tvSave closes it and then finishes the activity without submitting.
     */
    private Dialog cancelDialog;
    private String waittingComment;    //评论对象名
    private TextView tvWaitComment;
    /**
     * Passed through to commitWork as is and never displayed.
     */
    private String atUser;//@对象名
    /**
     * Shows the current caption length, updated by the watcher on etContent.
     */
    private TextView tvContentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_homework);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected CommitWorkPresenter createPresenter() {
        return new CommitWorkPresenter(this);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        setBackTitle("");
        setBackListener(this);
        showOperatorText(true);
        setOperatorText("提交");
        setOperatorOnClickListener(this);
        showHeadTitle(true);
        setHeadTitle("交作业");
        setTvOperatorTextColor(getResources().getColor(R.color.orange));

        // Builds the dialog up front, so the back button and onBackPressed can show it without a
        // null check.
        initCancelDialog();

        ivWork = (RoundedImageView) findViewById(R.id.ivWork);
        etContent = (EditText) findViewById(R.id.etContent);
        // The watcher reads tvContentNum, which is assigned at the end of initViews; it is only
        // touched when the text changes, after that assignment.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String s = charSequence.toString();
                // Shows the character count of the whole text; empty text shows "0".
                if (!StringUtil.isEmpty(s)) {
                    tvContentNum.setText(s.length() + "");
                } else {
                    tvContentNum.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tvWaitComment = (TextView) findViewById(R.id.tvWaitComment);
        tvContentNum = (TextView) findViewById(R.id.tvContentNum);
    }

    private void initCancelDialog() {
        cancelDialog = new Dialog(this, R.style.customDialog);
        cancelDialog.setContentView(R.layout.dialog_edit_cancel);
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.setCancelable(true);
        Window w = cancelDialog.getWindow();
        w.setGravity(Gravity.CENTER);
        w.setWindowAnimations(R.style.dialog_scale);

        cancelDialog.findViewById(R.id.tvCancel).setOnClickListener(this);
        cancelDialog.findViewById(R.id.tvSave).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoPath = getIntent().getStringExtra("photo");
        topicId = getIntent().getStringExtra("TOPICID");
        waittingComment = getIntent().getStringExtra("waittingComment");
        atUser = getIntent().getStringExtra("atUser");

        // The preview is decoded from the local file path by BitmapHelper with fixed size bounds
        // rather than loaded at full size.
        Bitmap bitmap = BitmapHelper.compressBitmap(photoPath, 686, 833);
        ivWork.setImageBitmap(bitmap);

        tvWaitComment.setText(waittingComment);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lyBack:
                cancelDialog.show();
                break;
            case R.id.tvCancel:
                cancelDialog.dismiss();
                break;
            case R.id.tvSave:
                cancelDialog.dismiss();
                // finish is posted 200 ms later, so the dialog dismissal starts before the
                // activity closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            case R.id.tvOperator:     //提交按钮
                // Empty input stops here with a toast; no loading indicator is shown and nothing
                // is sent.
                if (StringUtil.isEmpty(etContent.getText().toString())) {
                    showToast("请输入内容");
                    break;
                }
                showLoading("正在提交作业");
                // Sends the local photo path, topic, logged-in user id, caption and @-target; the
                // loading indicator stays up until afterCommitWork or networkDisconnect hides it.
                presenter.commitWork(photoPath, topicId, LoginHelper.getInstance().getLoginUserId(), etContent.getText().toString(), atUser, 1);
                break;
        }
    }

    @Override
    public void afterCommitWork(final boolean flag, String url, final String data) {
        // All UI work is posted with runOnUiThread, so this callback can be invoked from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideLoading();
                // On failure data carries the message shown in the toast; on success the same
                // parameter is returned as the comment id.
                if (!flag) {
                    showToast("交作业失败: " + data);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("commentId", data);
                intent.putExtra("photo_url", url);
                intent.putExtra("content", etContent.getText().toString());
                // The caller receives the "commentId", "photo_url" and "content" extras with
                // RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void networkDisconnect() {
        // Only hides the loading indicator and logs; the user sees no message and the caption is
        // kept for a retry.
        hideLoading();
        Log.e("网络无连接,请检查后重试","呵呵呵");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key never closes the page directly; leaving goes
        // through the dialog's tvSave.
        cancelDialog.show();
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Each lifecycle override wraps its super call in matching begin and end instrumentation
     * calls.
     */
    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
