/*
 * Screen for entering the return shipment of an after-sales refund: the user picks a courier,
 * types or scans a tracking number, and submits both through the presenter. initData fills
 * typeList, and the picker is built from that list, so a picker row index maps straight to a
 * typeList entry. The picker callback stores selectExpress and writes its name into tvExpress.
 * onClick later validates that text and reads selectExpress's code. A successful post moves on to
 * RefundStateActivity and closes this screen, while each lifecycle override wraps its super call
 * in tracing begin and end calls.
 */
package com.nornelor.nailstar.module.mall.view.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.Express;
import com.nornelor.nailstar.module.mall.model.entity.Kefu;
import com.nornelor.nailstar.module.mall.presenter.FillExpressPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IFillExpressView;

import java.util.ArrayList;

/**
 * 回填物流信息
 */

public class FillRepressActivity extends BaseActivity<FillExpressPresenter> implements IFillExpressView {

    /**
     * Used as the request code when launching the scanner, and matched again in onActivityResult.
     */
    public static final int SCAN_SUCCESS = 60001;
    private static final String TAG = "FillRepressActivity";
    private LinearLayout llOtherExpress;
    private EditText etOtherExpress;
    private EditText etExpressNumber;
    /**
     * Read from the intent, defaulting to 0 when the extra is absent, and sent to the presenter as
     * a string.
     */
    private int refundId;//售后id
    private TextView tvExpress;
    /**
     * Set only by the picker callback; the submit path reads its express code.
     */
    private Express selectExpress;
    private OptionsPickerView pvOptions;//物流公司
    /**
     * Not used on this screen except to be passed on to RefundStateActivity after a successful
     * post.
     */
    private Kefu kefu;
    /**
     * Order matters: the picker reports a row index, which is used directly as an index into this
     * list.
     */
    private ArrayList<Express> typeList = new ArrayList<>();

    @Override
    protected FillExpressPresenter createPresenter() {
        return new FillExpressPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_input_express);
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * Each call appends all eleven couriers, so it must run exactly once, before
     * initOptionsPickerView reads the list.
     */
    private void initData() {
        refundId = getIntent().getIntExtra("refundId", 0);
        kefu = (Kefu) getIntent().getSerializableExtra("kefu");

        typeList.add(new Express("顺丰", "shunfeng"));
        typeList.add(new Express("申通", "shentong"));
        typeList.add(new Express("圆通", "yuantong"));
        typeList.add(new Express("中通", "zhongtong"));
        typeList.add(new Express("汇通", "huitongkuaidi"));
        typeList.add(new Express("韵达", "yunda"));
        typeList.add(new Express("天天", "tiantian"));
        typeList.add(new Express("优速", "youshuwuliu"));
        typeList.add(new Express("全峰", "quanfengkuaidi"));
        typeList.add(new Express("EMS", "ems"));
        // The entry whose name is checked in the picker callback and in onClick to show and
        // require the free-text courier field.
        typeList.add(new Express("其他", "other"));
    }

    @Override
    protected void initViews() {
        // Must come before initOptionsPickerView, because the picker rows are copied from
        // typeList.
        initData();
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("填写物流信息");

        tvExpress = (TextView) findViewById(R.id.tvExpress);
        llOtherExpress = (LinearLayout) findViewById(R.id.llOtherExpress);
        etOtherExpress = ((EditText) findViewById(R.id.etOtherExpress));
        etExpressNumber = (EditText) findViewById(R.id.etExpressNumber);
        initOptionsPickerView();

    }

    private void initOptionsPickerView() {
        pvOptions = new OptionsPickerView<>(this);
        // 设置是否可以取消
        pvOptions.setCancelable(true);
        // Only display names go into the picker, in typeList order, so index options1 in the
        // callback points back to the full Express.
        ArrayList arrayList = new ArrayList();
        for (Express express : typeList) {
            arrayList.add(express.getExpressName());
        }
        pvOptions.setPicker(arrayList);
        // 设置是否循环滚动
        pvOptions.setCyclic(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                selectExpress = typeList.get(options1);

                // Concatenating with an empty string turns a null name into the text "null" rather
                // than throwing.
                tvExpress.setText(""+selectExpress.getExpressName());

                // Choosing the catch-all entry reveals the free-text courier field, and any other
                // choice hides it again.
                if ("其他".equals(selectExpress.getExpressName())) {
                    llOtherExpress.setVisibility(View.VISIBLE);
                    etOtherExpress.setVisibility(View.VISIBLE);
                } else {
                    llOtherExpress.setVisibility(View.GONE);
                    etOtherExpress.setVisibility(View.GONE);
                }

                if (pvOptions.isShowing()) {
                    pvOptions.dismiss();
                }

            }
        });
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.llSelect).setOnClickListener(this);
        findViewById(R.id.tvScan).setOnClickListener(this);
        findViewById(R.id.tvPost).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSelect:
                // Closes the keyboard before the picker opens. The token of any view in this
                // window would serve.
                hideSoftInputFromWindow();
                pvOptions.show();
                break;
            case R.id.tvScan:
                // The result comes back through onActivityResult under request code SCAN_SUCCESS.
                Intent intent = new Intent(FillRepressActivity.this, ScanExpressNumberActivity.class);
                startActivityForResult(intent, SCAN_SUCCESS);
                break;
            case R.id.tvPost:
                // The courier label is filled by the picker, so an empty label means no courier
                // has been chosen yet.
                String expressName = tvExpress.getText().toString();
                if (StringUtil.isEmpty(expressName)) {
                    showToast("请选择物流公司");
                    return;
                }
                String otherExpressName = etOtherExpress.getText().toString();
                // For the catch-all entry, the typed name replaces the label, but the code sent
                // below stays that entry's code.
                if ("其他".equals(expressName)) {
                    if (StringUtil.isEmpty(otherExpressName)) {
                        showToast("请填写物流公司");
                        return;
                    }else{
                        expressName = otherExpressName;
                    }
                }
                String expressNumber = etExpressNumber.getText().toString();
                if(StringUtil.isEmpty(expressNumber)){
                    showToast("请填写或扫描物流单号");
                    return;
                }


                // Arguments are the refund id, the displayed or typed courier name, the picked
                // courier's code and the tracking number. The result arrives in
                // postExpressInfo(boolean).
                presenter.postExpressInfo(""+refundId,expressName,selectExpress.getExpressCode(),expressNumber);

                break;

        }

    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etExpressNumber.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked here: any reply for this request code that carries data fills
        // the field.
        switch (requestCode) {
            case SCAN_SUCCESS:
                if (data != null) {
                    String expressNumber = data.getStringExtra("expressNumber");
                    // A missing extra becomes the literal text "null" through the string
                    // concatenation.
                    etExpressNumber.setText(""+expressNumber);
                    // Places the cursor after the last character, so further typing appends to the
                    // scanned number.
                    Selection.setSelection(etExpressNumber.getText(), etExpressNumber.getText().toString().length());
                }
                break;

            default:
                break;
        }

    }

    /**
     * 回填物流信息
     *
     * @param success
     */
    @Override
    public void postExpressInfo(boolean success) {
        if (success) {
            showToast("填写物流信息成功");
            // Sets an OK result for whoever started this screen, before this activity finishes
            // below.
            setResult(RESULT_OK,new Intent());
            Intent intent = new Intent(FillRepressActivity.this,RefundStateActivity.class);
            intent.putExtra("kefu",kefu);
            intent.putExtra("refundId",refundId);
            // Passes a fixed state value of 3, together with the same kefu and refundId, to the
            // state screen.
            intent.putExtra("refund_state",3);
            startActivity(intent);
            finish();
        } else {
            showToast("填写物流信息失败");
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its super call with matching begin and end tracing
        // calls that name this class.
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
