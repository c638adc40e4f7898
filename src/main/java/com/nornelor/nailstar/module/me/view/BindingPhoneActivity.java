/*
 * Lets a user enter a phone number to bind during login, and asks the presenter for a verification
 * code for that number. The Next button stays grey and unclickable until exactly 11 characters are
 * typed. When the code request succeeds, the number and any login data received in the starting
 * Intent go to BPValidateCodeActivity; on failure a message dialog is shown. Most other
 * ILoginAppView callbacks do nothing here, and the lifecycle overrides wrap the super calls with
 * AppInstrumentation begin/end markers.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.me.model.entity.LoginData;
import com.nornelor.nailstar.module.me.presenter.LoginAppPresenter;
import com.nornelor.nailstar.module.me.view.inter.ILoginAppView;
import com.nornelor.nailstar.util.LoginHelper;

public class BindingPhoneActivity extends BaseActivity<LoginAppPresenter> implements ILoginAppView {
    private final String TAG = BindingPhoneActivity.class.getSimpleName();
    private EditText etPhoneNumber;
    private TextView tvNextStep;
    /**
     * Login data from the starting Intent's "loginData" extra; may be null, and is passed on to
     * the next screen with its username replaced by the entered number.
     */
    LoginData loginData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity trace starts before super.onCreate so the whole creation, layout inflation
        // included, is timed up to onActivityCreateEnd.
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected LoginAppPresenter createPresenter() {
        return new LoginAppPresenter(this);
    }

    @Override
    protected void initViews() {
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle(this.getResources().getString(R.string.title_activity_login));
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        tvNextStep = findViewById(R.id.tvNextStep);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves loginData null; later uses check for that before touching it.
        loginData = (LoginData)getIntent().getSerializableExtra("loginData");
        if(loginData!=null){
            Log.e(TAG, loginData.toString());
        }
    }

    @Override
    protected void initEvents() {
        tvNextStep.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickability is turned off after the
        // listener is attached; otherwise the button would accept taps before any number is typed.
        tvNextStep.setClickable(false);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 11 enables the red button: typing a tenth character
                // leaves it grey, the eleventh turns it red, and a twelfth turns it grey again.
                if(s.length() == 11){
                    tvNextStep.setBackgroundResource(R.drawable.bg_border_red_22);
                    tvNextStep.setClickable(true);
                }else{
                    tvNextStep.setBackgroundResource(R.drawable.bg_border_grey_22);
                    tvNextStep.setClickable(false);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNextStep:
                // The loading indicator stays up until getValidateCodeSuccess or
                // getValidateCodeFailed calls hideLoading.
                showLoading("");
                presenter.getValidateCode(etPhoneNumber.getText().toString());
                break;
        }
    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFailed(String errorMsg) {

    }

    @Override
    public void getValidateCodeSuccess() {
        hideLoading();
        // The number is read from the field again here, so any edit made while the request was
        // running is what gets passed on.
        Intent intent = new Intent(this, BPValidateCodeActivity.class);
        intent.putExtra(BPValidateCodeActivity.PHONE_NUMBER, etPhoneNumber.getText().toString());
        if(loginData!=null){
            loginData.setUsername(etPhoneNumber.getText().toString());
        }
        // Put even when loginData is null, in which case the next screen receives a null extra.
        intent.putExtra("loginData", loginData);
        startActivity(intent);
    }

    @Override
    public void getValidateCodeFailed(String errorMsg) {
        hideLoading();
        // Shows the presenter's error text under a "提示" (notice) title; the user stays on this
        // screen and can tap Next again.
        showMsgDialog("提示", errorMsg);
    }

    @Override
    public void needAssociate(LoginData loginData) {

    }

    @Override
    public void associateStatus() {

    }
    @Override
    public void bindingPhone(LoginData loginData) {

    }

    @Override
    public void associateAccount(Boolean isSuccess) {

    }

    @Override
    public void afterQueryHxId(String errorMsg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the screen closes while the user is still not logged in, logout is called on
        // LoginHelper for whatever login state was left partly set.
        if(!LoginHelper.getInstance().isLogin()){
            LoginHelper.getInstance().logout(this);
        }

    }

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
