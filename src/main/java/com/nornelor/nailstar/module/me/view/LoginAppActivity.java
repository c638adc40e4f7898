/*
 * Runs the login screen: phone-number login plus Weibo, QQ and WeChat login, each allowed only
 * once the agreement box is ticked. Clicks start work in LoginAppPresenter, which answers through
 * the ILoginAppView callbacks. getValidateCodeSuccess opens code entry and bindingPhone opens
 * phone binding. needAssociate stores loginData and shows a dialog whose buttons send it back with
 * an associate status. loginSuccess broadcasts the change and asks for a chat id, which
 * afterQueryHxId uses to log in to the chat client. Activity results go to UMShareAPI so the
 * social login SDK can finish its authorisation.
 */
package com.nornelor.nailstar.module.me.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.tencent.bugly.crashreport.CrashReport;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.toptechs.libaction.action.SingleCall;
import com.umeng.socialize.UMShareAPI;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.me.model.entity.LoginData;
import com.nornelor.nailstar.module.me.presenter.LoginAppPresenter;
import com.nornelor.nailstar.module.me.view.inter.ILoginAppView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SettingUtil;

public class LoginAppActivity extends BaseActivity<LoginAppPresenter> implements ILoginAppView {

    private EditText etPhoneNumber;     //手机号码
    private TextView tvNextStep;        //下一步按钮
    private RadioButton weiboLoginButton;
    private RadioButton weixinLoginButton;
    private RadioButton qqLoginButton;
    private CheckBox cb;                //是否阅读协议
    private TextView tvReadPolicy;

    /**
     * Built once in initViews and shown again each time needAssociate runs.
     */
    private Dialog associateDialog;

    /**
     * Set only by needAssociate just before the dialog is shown; the dialog buttons read it, so
     * they depend on that order.
     */
    private LoginData loginData;

    /**
     * True from the start of a WeChat login until the next onPause, which then hides the loading
     * indicator.
     */
    private boolean isWeixinLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_app);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected LoginAppPresenter createPresenter() {
        return new LoginAppPresenter(this);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.color_login);
        showBack(true);
        setHeadBackgroudColor(R.color.color_login);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle(getResources().getString(R.string.title_activity_login));
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        tvNextStep = (TextView) findViewById(R.id.tvNextStep);

        weiboLoginButton = (RadioButton) findViewById(R.id.weiboLoginButton);
        weixinLoginButton = (RadioButton) findViewById(R.id.weixinLoginButton);
        qqLoginButton = (RadioButton) findViewById(R.id.qqLoginButton);
        cb = (CheckBox) findViewById(R.id.cb);
        tvReadPolicy = (TextView) findViewById(R.id.tvReadPolicy);
        setChangeLocalWordStyle();

        initAssociateDialog();
    }

    @Override
    protected void initEvents() {
        // The activity itself is the listener; onClick tells the buttons apart by view id.
        tvNextStep.setOnClickListener(this);

        weiboLoginButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
    }

    /**
     * Builds the text "阅读并同意 《用户协议》和《隐私政策》", with each bracketed title as its own clickable span:
     * TextClick(true) for the user agreement and TextClick(false) for the privacy policy.
     */
    private void setChangeLocalWordStyle() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("阅读并同意 ");
        SpannableString spUser = new SpannableString("《用户协议》");
        spUser.setSpan(new TextClick(true), 0, spUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spUser);
        spannableStringBuilder.append("和");
        SpannableString spPolice = new SpannableString("《隐私政策》");
        spPolice.setSpan(new TextClick(false), 0, spPolice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spPolice);
        spannableStringBuilder.append("");
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans. The
        // highlight colour has alpha 00, so a tapped span shows no highlight.
        tvReadPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvReadPolicy.setHighlightColor(Color.parseColor("#00FFFFFF"));
        tvReadPolicy.setText(spannableStringBuilder);

    }

    /**
     * isUser picks which document key, "PROTOCOL" or "PRIVACY_POLICY", is passed to
     * LoadWebActivity.start.
     */
    public class TextClick extends ClickableSpan {
        private boolean isUser;

        public TextClick(boolean b) {
            this.isUser = b;
        }

        @Override
        public void onClick(View widget) {
            String type;
            if (isUser) {//用户协议
                type = "PROTOCOL";
            } else {//隐私协议
                type = "PRIVACY_POLICY";
            }
            LoadWebActivity.start(LoginAppActivity.this, type);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the default link colour and turns off the default link underline.
            ds.setColor(Color.parseColor("#F99064"));
            ds.setUnderlineText(false);    //去掉下划线
        }
    }

    @Override
    public void onClick(View v) {
        // The checkbox is read once before the switch. QQ and WeChat check that the app is
        // installed before checking agreement, so a missing app is reported first.
        boolean agree = cb.isChecked();
        switch (v.getId()) {
            case R.id.tvNextStep:
                hideSoftInput();
                if (!agree) {
                    showToast("请勾选并同意协议");
                    return;
                }

                // Checks only that the text is non-empty and exactly 11 characters long; for
                // example, 10 digits shows the snackbar and no request is made.
                if (StringUtil.isEmpty(etPhoneNumber.getText().toString()) || etPhoneNumber.getText().toString().length() != 11) {
                    showSnackbar(tvNextStep, "请输入正确的手机号码");
                } else {
                    // The loading indicator is hidden again in getValidateCodeSuccess or
                    // getValidateCodeFailed.
                    showLoading("");
                    presenter.getValidateCode(etPhoneNumber.getText().toString());
                }

                break;
            case R.id.weiboLoginButton:
                if (!agree) {
                    showToast("请勾选并同意协议");
                    return;
                }
                showLoading("正在登录");
                presenter.weiboLogin();
                break;
            case R.id.qqLoginButton:
                if (!SettingUtil.isQQInstall(this)) {
                    showToast("请先安装QQ");
                    return;
                }
                if (!agree) {
                    showToast("请勾选并同意协议");
                    return;
                }
                showLoading("正在登录");
                presenter.qqLogin();
                break;
            case R.id.weixinLoginButton:
                if (!SettingUtil.isWxInstall(this)) {
                    showToast("请先安装微信");
                    return;
                }
                if (!agree) {
                    showToast("请勾选并同意协议");
                    return;
                }
                // Set before the login starts so onPause can clear the loading indicator.
                isWeixinLogin = true;
                showLoading("正在登录");
                presenter.weixinLogin();
                break;

        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its two buttons. Each
     * button sets the associate status on loginData (0 to decline, 1 to associate), sends it to
     * the presenter and dismisses the dialog.
     */
    private void initAssociateDialog() {
        associateDialog = new Dialog(this, R.style.customDialog);
        associateDialog.setCancelable(false);
        associateDialog.setContentView(R.layout.dialog_associate);

        associateDialog.findViewById(R.id.tvDisAssociate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginData.setAssociateStatus(0);
                presenter.associateAccount(loginData);
                associateDialog.dismiss();

            }
        });

        associateDialog.findViewById(R.id.tvAssociate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginData.setAssociateStatus(1);
                presenter.associateAccount(loginData);
                associateDialog.dismiss();
            }
        });


        // Centres the dialog and sizes it to 270 × 176 dp, converted to pixels for the current
        // screen density.
        WindowManager.LayoutParams params = associateDialog.getWindow().getAttributes();
        associateDialog.getWindow().setGravity(Gravity.CENTER);
        params.height = DisplayUtil.dip2px(this, 176);
        params.width = DisplayUtil.dip2px(this, 270);
        associateDialog.getWindow().setAttributes(params);
    }

    /**
     * Order matters: the loading indicator is hidden, the "LOGIN_OR_LOGOUT" broadcast tells
     * registered receivers that login state changed, SingleCall goes on with the call it holds,
     * and the chat-id request and loginTxLive start before finish closes the screen.
     */
    @Override
    public void loginSuccess() {
        Log.e("TAG", "loginSuccess...");
        hideLoading();
        showToast("登录成功");

        Intent intent = new Intent();
        intent.setAction("LOGIN_OR_LOGOUT");
        sendBroadcast(intent);

        SingleCall.getInstance().doCall(); //回调

        //获取环信id
        presenter.getHxId(LoginHelper.getInstance().getLoginUserId());

        loginTxLive(false);

        finish();
    }

    @Override
    public void loginFailed(String message) {
        hideLoading();
        showMsgDialog("登录失败", message);
    }

    /**
     * LoginData goes under the "loginData" extra, so it has to be Serializable or Parcelable for
     * putExtra to take it.
     */
    @Override
    public void bindingPhone(LoginData loginData) {
        hideLoading();
        Intent intent = new Intent(LoginAppActivity.this, BindingPhoneActivity.class);
        intent.putExtra("loginData", loginData);
        startActivity(intent);
    }

    @Override
    public void getValidateCodeFailed(String message) {

        hideLoading();
        showMsgDialog("提示", message);
    }

    @Override
    public void getValidateCodeSuccess() {
        hideLoading();
        Intent intent = new Intent(LoginAppActivity.this, ValidateCodeActivity.class);
        // The phone number is read again from the field, so it is the text that passed the
        // 11-character check unless it was edited meanwhile.
        intent.putExtra("phoneNumber", etPhoneNumber.getText().toString());
        startActivity(intent);


    }

    /**
     * Left empty: this screen takes no action on associateStatus or associateAccount.
     */
    @Override
    public void associateStatus() {

    }

    @Override
    public void associateAccount(Boolean associate) {

    }

    @Override
    public void needAssociate(LoginData loginData) {
        this.loginData = loginData;
        associateDialog.show();
    }

    /**
     * Passing the result to UMShareAPI lets the QQ, Weibo or WeChat authorisation that the
     * presenter started deliver its outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI's hold on this activity after the base teardown.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isWeixinLogin) {
            hideLoading();
            isWeixinLogin = false;
        }
    }

    /**
     * getCurrentFocus() returns null when no view has focus; the exception that follows is caught
     * and sent to the crash reporter instead of crashing the screen.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 查询到环信ID回调，进行环信登录
     * @param hxId
     */
    @Override
    public void afterQueryHxId(String hxId) {
        // An empty or null id leaves the stored id unchanged and skips chat login.
        if (StringUtil.isEmpty(hxId)) {
            return;
        }

        // The id is stored before the asynchronous login starts, so it can be read even if that
        // login fails.
        LoginHelper.getInstance().setHxId(hxId);
        loginHx(hxId);
    }

    private void loginHx(String hxId) {
        Log.d("LoginAppActivity", "Start to login hx, hxId: " + hxId);
        // The result is only logged: success and error write to the log, and progress is ignored.
        ChatClient.getInstance().login(hxId, "YOUR_HX_PASSWORD", new Callback() {
            @Override
            public void onSuccess() {
                Log.d("LoginAppActivity", "Login hx success.");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("LoginAppActivity", "Login hx failed. errorCode:" + i + ", errorMessage:" + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * As in onResume and onStart below, the restart trace wraps super.onRestart with begin and end
     * calls.
     */
    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

}
