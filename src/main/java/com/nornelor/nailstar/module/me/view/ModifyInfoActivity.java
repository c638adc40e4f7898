/*
 * Lets the user change their nickname: the launching Intent supplies the edit type (used as the
 * header title and loading text), the original value (shown as the field hint) and a PersonInfo
 * whose uid identifies the account. Tapping the header's operator text hides the keyboard and
 * checks that the field is not empty, then passes the uid, the new name and the PersonInfo to
 * ModifyInfoPresenter while a loading message is shown. The presenter answers through the
 * IModifyView callback modifyNickName, which closes the screen. Each lifecycle override wraps its
 * super call in AGConnect APMS begin/end markers.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;
import com.nornelor.nailstar.module.me.presenter.ModifyInfoPresenter;
import com.nornelor.nailstar.module.me.view.inter.IModifyView;

/**
 * Description:修改昵称
 */
public class ModifyInfoActivity extends BaseActivity<ModifyInfoPresenter> implements IModifyView {
    /**
     * Read from the MODIFY_TYPE extra and shown twice: as the header title and after the prefix of
     * the loading message.
     */
    private String modifyType;
    private String originalValue;
    /**
     * Intent extra keys that callers use when starting this screen; the PersonInfo travels under
     * the literal key "personInfo" instead.
     */
    public static final String MODIFY_TYPE = "MODIFY_TYPE";
    public static final String ORIGINAL_VALUE = "ORIGINAL_VALUE";
    private EditText etModify;
    private String nickName;
    private RelativeLayout lyHeader;
    private PersonInfo personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends after setContentView, so the measured
        // span covers the base class setup and the layout inflation.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected ModifyInfoPresenter createPresenter() {
        return new ModifyInfoPresenter(this);
    }

    @Override
    protected void initViews() {
        modifyType = getIntent().getStringExtra(MODIFY_TYPE);
        originalValue = getIntent().getStringExtra(ORIGINAL_VALUE);
        personInfo = (PersonInfo) getIntent().getSerializableExtra("personInfo");
        lyHeader = (RelativeLayout) findViewById(R.id.lyHeader);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle(modifyType);
        showBottomLine(true);
        showOperatorText(true);
        setOperatorText("确定");
        setTvOperatorTextColor(getResources().getColor(R.color.orange));
        // The activity is its own click listener; onClick dispatches on the view id and only
        // reacts to tvOperator.
        setOperatorOnClickListener(this);

        etModify = (EditText) findViewById(R.id.etModify);
        // The old value is only a hint, so the field starts empty; confirming without typing
        // anything takes the empty-name branch in onClick.
        etModify.setHint(originalValue);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOperator:
                // The keyboard is closed before the snackbar or loading message appears, so it
                // does not cover them.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(etModify.getApplicationWindowToken(), 0);
                }
                nickName = etModify.getText().toString();
                // No request is sent for empty input; the error snackbar is anchored on the header
                // layout.
                if (StringUtil.isEmpty(nickName)) {
                    showSnackbar(lyHeader, "昵称不能为空");
                } else {
                    // The uid comes from the PersonInfo passed in the Intent, and the whole object
                    // is handed on as well.
                    presenter.modifyNickName(personInfo.getUid(), nickName, personInfo);
                    showLoading("正在" + modifyType, true, false);
                }
                break;
        }
    }

    @Override
    public void modifyNickName() {
        finish();
    }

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
