/*
 * Second step of a third-party login that needs a phone number. The phone number and LoginData
 * arrive through the intent. A 60-second resend countdown runs, Complete is enabled only for a
 * 6-character code, and LoginData with the code is submitted to presenter.thirdLogin. The
 * presenter answers through ILoginAppView. associateStatus shows a non-cancelable dialog that
 * re-submits LoginData with association status 1 or 0. loginSuccess broadcasts the login, requests
 * the chat id, runs the pending SingleCall action and closes the login screens. afterQueryHxId
 * then logs into the chat service. The countdown state in disableSeconds is shared between
 * timeHandler and the resend click.
 */
package com.nornelor.nailstar.module.me.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.hyphenate.chat.ChatClient;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.toptechs.libaction.action.SingleCall;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.AppManager;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.me.model.entity.LoginData;
import com.nornelor.nailstar.module.me.presenter.LoginAppPresenter;
import com.nornelor.nailstar.module.me.view.inter.ILoginAppView;
import com.nornelor.nailstar.util.LoginHelper;

public class BPValidateCodeActivity extends BaseActivity<LoginAppPresenter> implements ILoginAppView {

    private TextView tvTimeRemaining;
    private EditText etValidateCode;
    private TextView tvComplete;
    private LoginData loginData;

    /**
     * Intent extra key under which the caller passes the phone number.
     */
    public static String PHONE_NUMBER = "phoneNumber";

    private String phoneNumber;

    /**
     * Seconds left before a new code may be requested; 0 means requests are allowed. Only
     * timeHandler writes it.
     */
    private int disableSeconds = 0;
    private Dialog associateDialog;

    /**
     * Each message's what is the seconds remaining. The handler shows that value and posts what-1
     * one second later, so sending 60 shows 60s down to 1s. The else branch at 0 restores the
     * label. For example, what=1 shows 1s, and a second later 0 resets disableSeconds.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                disableSeconds = msg.what;
                tvTimeRemaining.setText(msg.what + "s");
                final int next = msg.what - 1;
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This goes through the field, not the handler itself. onDestroy removes
                        // pending runnables before nulling the field, so no tick sees null.
                        timeHandler.sendEmptyMessage(next);
                    }
                }, 1000);
            } else {
                disableSeconds = 0;
                tvTimeRemaining.setText(R.string.get_validate_code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_validate_code);

        // The countdown starts on creation, so resend clicks are ignored for the first 60 seconds
        // without any request from this screen.
        timeHandler.sendEmptyMessage(60);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected LoginAppPresenter createPresenter() {
        return new LoginAppPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        // Both extras are expected from the caller. loginData is dereferenced on Complete and in
        // the dialog buttons.
        loginData = (LoginData) getIntent().getSerializableExtra("loginData");
    }

    @Override
    protected void initViews() {
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        setBackListener(this);

        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle(this.getResources().getString(R.string.title_activity_login));

        tvTimeRemaining = (TextView) this.findViewById(R.id.tvTimeRemaining);
        etValidateCode = (EditText) this.findViewById(R.id.etValidateCode);
        tvComplete = (TextView) this.findViewById(R.id.tvComplete);

        // 初始化是否进行账号关联
        initAssociateDialog();
    }

    @Override
    protected void initEvents() {
        tvTimeRemaining.setOnClickListener(this);
        tvComplete.setOnClickListener(this);

        // This must come after setOnClickListener, which makes the view clickable again. Complete
        // starts disabled until a full code is typed.
        tvComplete.setClickable(false);
        etValidateCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = etValidateCode.getText().toString();
                // Exactly 6 characters enable Complete with the red background; 5 or 7 keep it
                // grey and unclickable.
                if (phone.length() == 6) {
                    tvComplete.setBackgroundResource(R.drawable.bg_border_red_22);
                    tvComplete.setClickable(true);
                } else {
                    tvComplete.setBackgroundResource(R.drawable.bg_border_grey_22);
                    tvComplete.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTimeRemaining:

                // Clicks during the countdown are ignored. The countdown restarts only when the
                // presenter reports getValidateCodeSuccess.
                if (disableSeconds == 0) {
                    showLoading("");
                    presenter.getValidateCode(phoneNumber);
                }
                break;
            case R.id.tvComplete:
                hideSoftInput();
                showLoading("");
                // The typed code is stored on the LoginData received from the intent, and that
                // whole object is sent to thirdLogin.
                loginData.setValidateCode(etValidateCode.getText().toString());
                presenter.thirdLogin(loginData);
                break;
            // The back view reaches this handler through setBackListener(this) in initViews.
            case R.id.lyBack:
                hideSoftInput();
                this.finish();
                break;
        }
    }

    private void initAssociateDialog() {
        associateDialog = new Dialog(this, R.style.customDialog);
        // Non-cancelable, so the user must pick one of the two buttons.
        associateDialog.setCancelable(false);
        associateDialog.setContentView(R.layout.dialog_associate);

        associateDialog.findViewById(R.id.tvDisAssociate).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status 0 declines association and 1 accepts it. Both re-submit the same
                        // LoginData and then close the dialog.
                        loginData.setAssociateStatus(0);
                        presenter.associateAccount(loginData);
                        associateDialog.dismiss();
                    }
                }
        );
        associateDialog.findViewById(R.id.tvAssociate).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginData.setAssociateStatus(1);
                        presenter.associateAccount(loginData);
                        associateDialog.dismiss();
                    }
                }
        );

        // Window attributes are read after setContentView and resized to 270 by 176 dp, converted
        // to pixels for this screen.
        WindowManager.LayoutParams params = associateDialog.getWindow().getAttributes();
        associateDialog.getWindow().setGravity(Gravity.CENTER);
        params.height = DisplayUtil.dip2px(this, 176);
        params.width = DisplayUtil.dip2px(this, 270);
        associateDialog.getWindow().setAttributes(params);
    }

    /**
     * 关闭键盘事件
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only if an input method is active, using the focused view's
        // window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(BPValidateCodeActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void loginSuccess() {
        Log.e("TAG", "loginSuccess...");
        hideLoading();
        showToast("登录成功");

        Intent intent = new Intent();
        // Broadcast so other components can react to the login state change.
        intent.setAction("LOGIN_OR_LOGOUT");
        sendBroadcast(intent);

        // 通过我资料id获取环信id
        presenter.getHxId(LoginHelper.getInstance().getLoginUserId());
        // The chat id lookup is asynchronous; its result arrives in afterQueryHxId.
        loginTxLive(false);
        //调用登录成功之后的方法
        SingleCall.getInstance().doCall();
        // Closes this screen and the earlier binding and login screens, so none of the login flow
        // stays open.
        AppManager.getAppManager().finishActivity(this);
        AppManager.getAppManager().finishActivity(BindingPhoneActivity.class);
        AppManager.getAppManager().finishActivity(LoginAppActivity.class);
    }

    @Override
    public void loginFailed(String errorMessage) {
        hideLoading();
        showMsgDialog("提示", errorMessage);
    }

    @Override
    public void getValidateCodeFailed(String errorMessage) {
        hideLoading();
        showMsgDialog("提示", errorMessage);
    }

    @Override
    public void getValidateCodeSuccess() {
        hideLoading();
        // A successful request restarts the 60-second countdown, blocking resends again.
        timeHandler.sendEmptyMessage(60);
    }

    @Override
    public void needAssociate(LoginData loginData) {
    }

    @Override
    public void associateStatus() {
        associateDialog.show();
    }

    @Override
    public void associateAccount(Boolean success) {}

    @Override
    public void bindingPhone(LoginData loginData) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing with null removes both queued messages and posted runnables, so no tick runs
        // after destruction.
        timeHandler.removeCallbacksAndMessages(null);
        timeHandler = null;
    }

    @Override
    public void afterQueryHxId(String hxId) {
        // An empty id skips the chat login, leaving the app login as it is.
        if(!StringUtil.isEmpty(hxId)){
            //同步环信id
            LoginHelper.getInstance().setHxId(hxId);
            //登录环信
            loginHx(hxId);
        }
    }

    /**
     * 登录环信
     */
    private void loginHx(String hxId) {
        Log.d("LoginAppActivity","Start to login hx, hxId: " + hxId);
        // The chat login result is only logged. A failure does not undo the app login that has
        // already succeeded.
        ChatClient.getInstance().login(hxId, "HX_PASSWORD_PLACEHOLDER", new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {
                Log.d("LoginAppActivity","Login hx success.");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("LoginAppActivity","Login hx failed. errorCode:" + i + ", errorMessage:" + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    protected void onRestart() {
        // The same APM begin and end bracketing as onStart and onResume.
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
