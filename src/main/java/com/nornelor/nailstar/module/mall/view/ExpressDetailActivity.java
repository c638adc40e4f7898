/*
 * Shows shipping progress for one order passed in the launching Intent under "orderDetail".
 * onCreate reads the order, falling back to saved state, and fills the header with the commodity
 * image, carrier and tracking number. It builds a hint whose phone-number part is tappable, and
 * asks the presenter for tracking events only when both express code and tracking number exist.
 * The presenter answers through loadExpressDetail, which fills the list with the first event
 * highlighted, or shows the no-info views. The customer-service number read in initViews feeds the
 * hint, the call dialog and the dial Intent started from onClick.
 */
package com.nornelor.nailstar.module.mall.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.FullListView;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.ExpressDetail;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.presenter.MallIExpressPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallExpressView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;

/**
 * 订单物流界面.
 */
public class ExpressDetailActivity extends BaseActivity<MallIExpressPresenter> implements IMallExpressView {

    private static final String TAG = ExpressDetailActivity.class.getSimpleName();

    private Order orderDetail;    // 订单信息
    private TextView tvPhoneNumber;    // 电话
    private FullListView lvExpressInfo;    // 物流信息列表
    private ImageView ivNoInfo;    // 配图
    private TextView tvNoError;
    private TextView tvNoRecord;
    private TextView tvNoInfo;    // 说明

    private Dialog callDialog;    // 拨打电话窗口

    private CommonAdapter<ExpressDetail.Data> expressAdapter;    // 物流动态 Adapter

    /**
     * Customer-service number read in initViews; it becomes "" when the login helper returns an
     * empty value.
     */
    private String sexPhone;    // 客服电话

    /**
     * The %s is filled with the carrier name, or "" when none is given.
     */
    private String expressNameTmp = "物流公司  %s";
    private String expressNoTmp = "快递单号  %s";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_detail);

        // Saved state is consulted only when the Intent carries no order.
        orderDetail = (Order) getIntent().getSerializableExtra("orderDetail");
        if (orderDetail == null && savedInstanceState != null) {
            orderDetail = (Order) savedInstanceState.getSerializable("orderDetail");
        }

        // Without an order the activity returns early with no views bound. The create-end marker
        // is still sent so the trace closes.
        if (orderDetail == null) {
            showToast("获取不到订单信息");
            AppInstrumentation.onActivityCreateEnd();
            return;
        }
        initTitleBar();

        lvExpressInfo = (FullListView) findViewById(R.id.lvExpressInfo);
        ivNoInfo = (ImageView) findViewById(R.id.ivNoInfo);
        tvNoError = (TextView) findViewById(R.id.tvError);
        tvNoInfo = (TextView) findViewById(R.id.tvNoInfo);
        // Without LinkMovementMethod the ClickableSpan below would not receive taps.
        tvNoInfo.setMovementMethod(LinkMovementMethod.getInstance());

        // 设置客服电话超链接
        String noticefirst = "请联系客服";
        // Uses sexPhone as it stands at this moment; a null reference would show as the text
        // "null".
        String notice = noticefirst + sexPhone;
        SpannableString spannableString = new SpannableString(notice);
        ClickableSpan tel = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 设置文本颜色
                ds.setColor(getResources().getColor(R.color.phone));
                // 去掉下划线
                ds.setAntiAlias(true);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The dialog opens only when the CALL_PHONE runtime permission is already granted;
                // otherwise the user just sees a toast.
                int hasCallPhonePermission = ActivityCompat.checkSelfPermission(ExpressDetailActivity.this, Manifest.permission.CALL_PHONE);
                if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    showToast("请先获取打电话权限");
                    return;
                }
                callDialog.show();
            }
        };
        // Offset 5 is the length of "请联系客服", so only the appended number is clickable. With an
        // empty number the span runs from 5 to 5 and covers nothing.
        spannableString.setSpan(tel, 5, notice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNoInfo.setText(spannableString);

        expressAdapter = new CommonAdapter<ExpressDetail.Data>(this, new ArrayList<ExpressDetail.Data>(),
                R.layout.lv_express_info_item) {

            @Override
            public void convert(ViewHolder holder, ExpressDetail.Data info) {
                TextView tvContent = (TextView) holder.getView(R.id.tvExpressContent);
                TextView tvTime = (TextView) holder.getView(R.id.tvExpressTime);

                tvContent.setText(info.getContext());
                tvTime.setText(info.getFtime());

                // Row views are recycled, so each view's original text colors are cached as tags
                // on its first binding. Non-newest rows then restore those colors instead of
                // keeping a highlight left by an earlier item.
                if (tvContent.getTag(R.id.tvExpressContent) == null) {
                    tvContent.setTag(R.id.tvExpressContent, tvContent.getTextColors());
                    tvTime.setTag(R.id.tvExpressTime, tvTime.getTextColors());
                }
                if (info.isNewest()) {
                    tvContent.setTextColor(getResources().getColor(R.color.color_text_z15));
                    tvTime.setTextColor(getResources().getColor(R.color.color_text_z15));
                } else {
                    tvContent.setTextColor((ColorStateList) tvContent.getTag(R.id.tvExpressContent));
                    tvTime.setTextColor((ColorStateList) tvTime.getTag(R.id.tvExpressTime));
                }
            }
        };


        lvExpressInfo.setAdapter(expressAdapter);

        // Header fields come from the order alone and do not wait for the tracking request.
        refreshUI(orderDetail);


        // 请求物流数据
        if (StringUtil.isEmpty(orderDetail.getExpressCode()) || StringUtil.isEmpty(orderDetail.getTrackingNo())) {
            showToast("查询不到快递单号");
            if (tvNoRecord != null) {
                tvNoRecord.setVisibility(View.VISIBLE);
            }
        } else {
            showLoading("");
            Log.e(TAG, "getExpressCode" + orderDetail.getExpressCode());
            presenter.loadExpressDetail(orderDetail.getExpressCode(), orderDetail.getTrackingNo());
        }

        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected MallIExpressPresenter createPresenter() {
        return new MallIExpressPresenter(this);
    }

    private void initTitleBar() {
        setStatusBarColor(R.color.white);//状态栏
        showBack(true);//添加返回按钮
        setBackImageResouce(R.drawable.nav_back);//返回按钮图标
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("物流信息");
    }

    // 刷新界面
    private void refreshUI(Order orderDetail) {
        ImageCacheView ivImage = (ImageCacheView) findViewById(R.id.ivImage);

        // Only the first commodity's icon is shown; an empty commodity list would throw
        // IndexOutOfBoundsException here.
        Order.OrderCommodity orderCommodity = orderDetail.getCommodities().get(0);
        if (!StringUtil.isEmpty(orderCommodity.getCommodityIcon())) {
            ivImage.setImageSrc(orderCommodity.getCommodityIcon());
        }

        TextView tvExpressName = (TextView) findViewById(R.id.tvExpressName);
        tvExpressName.setText(String.format(expressNameTmp, StringUtil.isEmpty(orderDetail.getExpress()) ? "" : orderDetail.getExpress()));

        TextView tvExpressNo = (TextView) findViewById(R.id.tvExpressNo);
        // An absent tracking number leaves the template with nothing after the label, e.g. "快递单号
        // ".
        tvExpressNo.setText(String.format(expressNoTmp, !StringUtil.isEmpty(orderDetail.getTrackingNo()) ? orderDetail.getTrackingNo() : ""));
    }

    // 初始化拨打电话窗口
    private void initCallPhoneDialog() {
        // The dialog is built once, and its number text is copied once. Later changes to sexPhone
        // do not update the dialog, though the dial Intent in onClick reads the current value.
        callDialog = new Dialog(this, R.style.customDialog);
        callDialog.setContentView(R.layout.dialog_call_phone);
        tvPhoneNumber = (TextView) callDialog.findViewById(R.id.tvPhoneNumber);
        TextView tvCallPhone = (TextView) callDialog.findViewById(R.id.tvCallPhone);
        // The call button's click is routed to this activity's onClick.
        tvCallPhone.setOnClickListener(this);
        callDialog.setCancelable(true);
        callDialog.setCanceledOnTouchOutside(true);

        tvPhoneNumber.setText(sexPhone + "");
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void initViews() {
        // Read before initCallPhoneDialog because the dialog copies the number text when it is
        // built.
        sexPhone = LoginHelper.getInstance().getSexPhone();
        if (StringUtil.isEmpty(sexPhone)) {
            sexPhone = "";
        }
        initCallPhoneDialog();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View view) {
        // Only the dialog's call button is handled; any other id falls through with no effect.
        switch (view.getId()) {
            case R.id.tvCallPhone:
                // Any failure starting the call, such as a denied permission, becomes a toast
                // instead of a crash. The dialog is dismissed either way.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + sexPhone));
                    startActivity(intent);
                } catch (Throwable e) {
                    showToast("拨打电话失败, 请确认是否有拨打电话权限");
                }
                callDialog.dismiss();
                break;
        }
    }

    @Override
    public void loadExpressDetail(ExpressDetail expressDetail) {
        hideLoading();
        // A null response or one with no events hides the list as INVISIBLE, keeping its layout
        // space, and shows the no-info views.
        if (expressDetail == null || CollectionUtil.isEmpty(expressDetail.getData())) {
            lvExpressInfo.setVisibility(View.INVISIBLE);
            ivNoInfo.setVisibility(View.VISIBLE);
            tvNoError.setVisibility(View.VISIBLE);
            tvNoInfo.setVisibility(View.VISIBLE);
        } else {
            expressAdapter.setData(expressDetail.getData());
            // 第一条记录设置为最新
            expressAdapter.getData().get(0).setIsNewest(true);
            expressAdapter.notifyDataSetChanged();
            lvExpressInfo.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the superclass call with begin and end trace markers.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
