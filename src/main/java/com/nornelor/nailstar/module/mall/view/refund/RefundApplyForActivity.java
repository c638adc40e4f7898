/*
 * Collects a refund request for an order. The request holds a reason picked from a dialog, an
 * optional remark and up to three proof pictures, plus the amount and item list passed in the
 * intent. Commit requires a reason, shows loading, and either posts at once with an empty picture
 * string or uploads the pictures first through RefundApplyForPresenter. After an upload,
 * afterUploadImage joins the returned URLs and posts. The presenter's postRefundApplyFor answer
 * hides loading and, on success, sets RESULT_OK and closes. PictureGrid holds the pictures and
 * only sees the selector's answer because onActivityResult is forwarded to it.
 */
package com.nornelor.nailstar.module.mall.view.refund;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.presenter.RefundApplyForPresenter;
import com.nornelor.nailstar.module.mall.view.PictureGrid;
import com.nornelor.nailstar.module.mall.view.inter.IRefundApplyForView;
import com.nornelor.nailstar.util.LoginHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款: 退款原因、退款金额、退款说明、上传凭证
 */
public class RefundApplyForActivity extends BaseActivity<RefundApplyForPresenter> implements IRefundApplyForView {

    private TextView tvRefundReason;
    private TextView tvRefundAmount;
    private EditText etRemark;
    private RecyclerView rvPicture;

    private String orderNo;
    private List<Order.OrderCommodity> orderCommodityList;
    /**
     * Stays null until a reason is chosen in the dialog. Commit refuses while it is empty.
     */
    private String refundReason;
    private PictureGrid pictureGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply_for);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected RefundApplyForPresenter createPresenter() {
        return new RefundApplyForPresenter(this);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle(getString(R.string.title_refund_apply_for));
        showBottomLine(true);

        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        // Unchecked cast of the serialized item list, which is passed as-is to the presenter. It
        // is null if the extra is missing.
        orderCommodityList = (List<Order.OrderCommodity>) intent.getSerializableExtra("orderCommodityList");
        // Defaults to 0 when absent, which displays as "¥0.00".
        float refundAmount = intent.getFloatExtra("refundAmount", 0);

        tvRefundReason = (TextView) findViewById(R.id.tvRefundReason);
        tvRefundAmount = (TextView) findViewById(R.id.tvRefundAmount);
        etRemark = (EditText) findViewById(R.id.etRemark);
        rvPicture = (RecyclerView) findViewById(R.id.rvPicture);
        // Divides by 100 and formats two decimals, so 12345 shows as "¥123.45". refundAmount is a
        // float, so the division keeps the fraction.
        tvRefundAmount.setText("¥" + new DecimalFormat("0.00").format(refundAmount / 100));

        pictureGrid = new PictureGrid(this, rvPicture);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.llRefundReason).setOnClickListener(this);
        findViewById(R.id.tvCommit).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pictureGrid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRefundReason:
                // The reasons array is read each time the dialog opens. The tapped index picks the
                // matching entry.
                final String[] reasons = getResources().getStringArray(R.array.refund_reasons);
                new AlertDialog.Builder(this)
                        .setTitle("退款原因")
                        .setItems(reasons, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refundReason = reasons[which];
                                tvRefundReason.setText(refundReason);
                            }
                        })
                        .show();
                break;
            case R.id.tvCommit:
                // Without a reason, only a toast is shown and loading is never started.
                if (StringUtil.isEmpty(refundReason)) {
                    showToast("请选择退款原因");
                    return;
                }
                // Loading must be hidden later by the upload-failure branch or by
                // postRefundApplyFor.
                showLoading("");
                ArrayList<String> pictures = pictureGrid.getPictures();
                if (CollectionUtil.isEmpty(pictures)) {
                    // With no pictures, an empty string is sent rather than null.
                    postRefund("");
                } else {
                    presenter.uploadImage(pictures);
                }
                break;
        }
    }

    /**
     * Reads the remark when called, so after an upload it takes the text as it is when the upload
     * returns. The remark is trimmed and may be empty.
     */
    private void postRefund(String descPictures) {
        presenter.postRefundApplyFor(LoginHelper.getInstance().getLoginUserId(), orderNo, refundReason,
                descPictures, etRemark.getText().toString().trim(), orderCommodityList);
    }

    @Override
    public void afterUploadImage(ArrayList<String> commentList) {
        // Null signals a failed upload, and the screen stays open for a retry. Otherwise the URLs
        // are joined with commas, as in "u1,u2".
        if (commentList == null) {
            hideLoading();
            showToast("上传图片失败, 请重试");
            return;
        }
        postRefund(TextUtils.join(",", commentList));
    }

    @Override
    public void postRefundApplyFor(boolean result, String tips) {
        hideLoading();
        if (result) {
            showToast("申请成功");
            // SelectCommodityActivity closes itself on this result.
            setResult(RESULT_OK);
            finish();
        } else {
            // The server's tips are preferred, and the generic text is used only when they are
            // empty.
            showToast(StringUtil.isEmpty(tips) ? "申请失败, 请稍后重试" : tips);
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with begin and end instrumentation.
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
