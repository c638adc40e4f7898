/*
 * Runs the phone-login step in which the user types a six-digit code sent to a number passed in
 * the launching Intent. tvEnterApp sends that code to the presenter, and tvTimeRemaining asks for
 * a new code. A Handler counts down from 60 by sending itself one message per second, and the
 * shared disableSeconds field blocks resend requests until the count reaches zero. The presenter
 * reports back through the ILoginAppView callbacks. On success this screen broadcasts the login,
 * asks for an hx id, signs in to ChatClient when afterQueryHxId delivers one, and closes the login
 * screens.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.veldavio.common.utils.StringUtil;
import com.toptechs.libaction.action.SingleCall;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.AppManager;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.me.model.entity.LoginData;
import com.nornelor.nailstar.module.me.presenter.LoginAppPresenter;
import com.nornelor.nailstar.module.me.view.inter.ILoginAppView;
import com.nornelor.nailstar.util.LoginHelper;

public class ValidateCodeActivity extends BaseActivity<LoginAppPresenter> implements ILoginAppView {

    /**
     * Intent extra key; initViews reads the phone number stored under it.
     */
    public static final String PHONE_NUMBER = "phoneNumber";
    private EditText etValidateCode;
    private TextView tvEnterApp, tvPhoneNumber, tvTimeRemaining;
    private InputMethodManager inputMethodManager;
    /**
     * Seconds left before a new code may be requested; 0 means resend is allowed.
     */
    private int disableSeconds = 0;
    private String phoneNumber;

    /**
     * msg.what carries the seconds left. For example, sending 60 shows "60s", sets disableSeconds
     * to 60 and posts 59 one second later, and so on down to 0, which restores the label text and
     * clears disableSeconds.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                disableSeconds = msg.what;
                tvTimeRemaining.setText(msg.what + "s");
                final int nextWhat = msg.what - 1;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through the field, so the pending runnables have to be removed in
                        // onDestroy before the field is set to null.
                        timeHandler.sendEmptyMessage(nextWhat);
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
        // Starts the trace before super.onCreate, and onActivityCreateEnd closes it after setup,
        // so the measured span covers all of creation.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_code);
        // Starts the resend lockout as the screen opens; the first message is handled on the main
        // looper after onCreate returns.
        timeHandler.sendEmptyMessage(60);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected LoginAppPresenter createPresenter() {
        return new LoginAppPresenter(this);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.color_login);
        setHeadBackgroudColor(R.color.color_login);
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        setBackListener(this);
        showHeadTitle(true);
        setHeadTitle(getResources().getString(R.string.title_activity_login));
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvPhoneNumber.setText("已发送验证码至" + phoneNumber);
        tvTimeRemaining = findViewById(R.id.tvTimeRemaining);
        etValidateCode = findViewById(R.id.etValidateCode);
        tvEnterApp = findViewById(R.id.tvEnterApp);
    }

    @Override
    protected void initEvents() {
        tvEnterApp.setOnClickListener(this);
        // Must come after setOnClickListener, because registering a listener makes the view
        // clickable again.
        tvEnterApp.setClickable(false);
        tvTimeRemaining.setOnClickListener(this);
        etValidateCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only exactly six characters enable the button: five or seven leave it grey and
                // unclickable.
                if (etValidateCode.getText().toString().length() == 6) {
                    tvEnterApp.setBackgroundResource(R.drawable.bg_border_red_22);
                    tvEnterApp.setClickable(true);
                } else {
                    tvEnterApp.setBackgroundResource(R.drawable.bg_border_grey_22);
                    tvEnterApp.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyBack:
                hideSoftInput();
                finish();
                break;
            case R.id.tvEnterApp:
                hideSoftInput();
                showLoading("");
                // The loading indicator shown above is hidden in loginSuccess or loginFailed.
                presenter.login(phoneNumber, etValidateCode.getText().toString());
                break;
            case R.id.tvTimeRemaining:
                // Taps during the countdown are ignored. Otherwise the loading indicator is hidden
                // by getValidateCodeSuccess or getValidateCodeFailed.
                if (disableSeconds == 0) {
                    showLoading("");
                    presenter.getValidateCode(phoneNumber);
                }
                break;
            default:
                break;
        }
    }

    private void hideSoftInput() {
    }

    @Override
    public void loginSuccess() {
        hideLoading();
        // Tells other components through this broadcast action that the login state has changed.
        Intent loginIntent = new Intent();
        loginIntent.setAction("LOGIN_OR_LOGOUT");
        sendBroadcast(loginIntent);
        //请求hxid
        presenter.getHxId(LoginHelper.getInstance().getLoginUserId());
        // The hx id requested above arrives asynchronously in afterQueryHxId, which then signs in
        // to the chat client.
        loginTxLive(true);

        Intent appLoginIntent = new Intent();
        appLoginIntent.setAction("appLogin");
        sendBroadcast(appLoginIntent);
        SingleCall.getInstance().doCall();
        //登录成功关闭这个页面和登录页面
        AppManager.getAppManager().finishActivity(ValidateCodeActivity.this);
        AppManager.getAppManager().finishActivity(LoginAppActivity.class);
    }

    @Override
    public void loginFailed(String errerMsg) {
        hideLoading();
        // The typed code stays in the field, so the user can retry straight away.
        showMsgDialog("提示", errerMsg);
    }

    @Override
    public void getValidateCodeFailed(String errorMsg) {
        hideLoading();
        showMsgDialog("提示", errorMsg);
    }

    @Override
    public void getValidateCodeSuccess() {
        hideLoading();
        // Restarts the lockout only once a new code has been sent. On failure disableSeconds stays
        // 0, so the user can tap again.
        timeHandler.sendEmptyMessage(60);
    }

    /**
     * This view has no behavior for these ILoginAppView callbacks, so they and the ones below do
     * nothing.
     */
    @Override
    public void needAssociate(LoginData loginDate) {

    }

    @Override
    public void associateStatus() {

    }

    @Override
    public void associateAccount(Boolean bool) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeHandler != null) {
            // Drops pending countdown messages and runnables so none run after the activity is
            // destroyed.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
        if (inputMethodManager != null) {
            inputMethodManager = null;
        }
    }

    @Override
    public void afterQueryHxId(String hxId) {

        // A null or empty id skips both saving it and the chat login.
        if (!StringUtil.isEmpty(hxId)) {
            LoginHelper.getInstance().setHxId(hxId);
            loginHx(hxId);
        }
    }


    @Override
    public void bindingPhone(LoginData loginDate) {

    }

    private void loginHx(String hxId) {
        // The callbacks are empty, so the result of the chat login is not acted on here.
        ChatClient.getInstance().login(hxId, "YOUR_HX_PASSWORD", new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in AppInstrumentation begin and end calls
        // so that phase is timed.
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
