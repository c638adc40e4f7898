/*
 * Displays one mall order, looked up by order number, and offers the actions that fit its status:
 * pay again, cancel, confirm receipt, comment, view logistics, refund one item, refund several
 * items, or fill in return logistics. initData reads orderNo from the intent, and onResume asks
 * the presenter to load it on every resume. The presenter answers through loadOrderDetail, which
 * stores the shared orderDetail field, renders it with refreshUI and refills the commodity
 * adapter. Other presenter callbacks change that same field and call refreshUI again. Click
 * handlers read orderDetail, so they depend on a finished load. Alipay results come back through
 * mHandler from a worker thread, and one more payment result path runs through onActivityResult.
 */
package com.nornelor.nailstar.module.mall.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.CommonUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.FullListView;
import com.veldavio.common.widget.ImageCacheView;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.model.entity.PayResult;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.presenter.MallIOrderPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallOrderView;
import com.nornelor.nailstar.module.mall.view.refund.BatchFillRepressActivity;
import com.nornelor.nailstar.module.mall.view.refund.RefundApplyForActivity;
import com.nornelor.nailstar.module.mall.view.refund.RefundForWaitDeliverActivity;
import com.nornelor.nailstar.module.mall.view.refund.RefundSeekBackActivity;
import com.nornelor.nailstar.module.mall.view.refund.RefundStateActivity;
import com.nornelor.nailstar.module.mall.view.refund.SelectCommodityActivity;
import com.nornelor.nailstar.module.me.model.entity.Address;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity<MallIOrderPresenter> implements IMallOrderView, View.OnClickListener {

    /**
     * Log tag used by the Log.e calls in the click handlers, refreshUI, getOrderStatus and
     * onActivityResult.
     */
    private static final String TAG = "OrderDetailActivity";
    /**
     * These four constants are matched against orderDetail.getOrderStatus() in refreshUI, in the
     * adapter and in the payment callbacks. WAITPAYMENT holds the string NONPAYMENT, so always
     * compare against the constant rather than its name.
     */
    public static final String WAITPAYMENT = "NONPAYMENT";//待付款
    public static final String WAITDELIVER = "WAITDELIVER";//待发货
    public static final String WAITCOMMENT = "WAITCOMMENT";//待评论
    public static final String WAITRECEIVE = "WAITRECEIVE";//待收货
    /**
     * Value of Message.what for Alipay results posted from the pay thread; it is the only case
     * mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Request code checked in onActivityResult. It shares the value 1 with SDK_PAY_FLAG, but the
     * two travel on separate channels (Handler messages versus activity results), so they do not
     * collide.
     */
    public static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * One dialog is shared by both "cancel order" and "confirm receipt". Its text is set in
     * onClick, and isCancelOrder decides which presenter call tvSave makes.
     */
    private Dialog orderTipsDialog;
    private Dialog payTypeDialog;//支付方式弹出框

    /**
     * Set only by loadOrderDetail. It is then changed in place by the payment, refund and finish
     * callbacks before each refreshUI, so the screen shows the local status until the next
     * onResume reload.
     */
    private Order orderDetail;//订单数据
    private String orderNo;
    /**
     * Written just before presenter.commitOrder; afterCommitOrder takes the Alipay path when it
     * equals "ALI" and the WeChat path for anything else.
     */
    private String payType;
    private CommonAdapter<Order.OrderCommodity> orderCommodityAdapter;//商品适配器
    private FullListView lvCommodity;
    /**
     * true means tvSave cancels the order, false means it confirms receipt; it is set in the
     * tvCancelOrder and tvConfirm cases.
     */
    private boolean isCancelOrder;//确认订单或者取消订单
    private TextView tvTips;

    /**
     * Filled by String.format with a float, so %s prints Float.toString. For example, 2000 /
     * 100.0f prints "¥20.0", not "¥20.00".
     */
    private String totalCostTmp = "¥%s";
    private String expressCostTmp = "¥%s";
    private String orderNoTmp = "订单号 : %s";
    private DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy.MM.dd HH:mm:ss");
    /**
     * Always prints two decimals. For example, 1999 / 100.0f gives "19.99", and 5 / 100.0f gives
     * "0.05".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    /**
     * Holds the single commodity whose row refund button was tapped; afterCalculateRefundAmount
     * forwards it to the refund application screen.
     */
    private List<Order.OrderCommodity> curOrderCommodityList;//申请退款时选中的订单商品

    /**
     * Created and registered in onCreate, then used by afterCommitOrder to send WeChat pay
     * requests.
     */
    private IWXAPI weixinApi = null;

    // 接收支付宝平台给的回执结果
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // The Handler is created during activity construction on the main thread, so this runs
            // on the UI thread and may touch views and show toasts.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw String returned by PayTask.pay in afterCommitOrder;
                    // PayResult splits it into a status code and result text.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 获取交易状态信息
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // Success only updates the local copy to WAITDELIVER and rerenders. The
                        // server state is fetched again on the next onResume.
                        orderDetail.setOrderStatus(WAITDELIVER);
                        refreshUI(orderDetail);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // “6001”代表支付取消
                            showToast("支付取消");
                        } else {
                            // 其他值判断为支付失败
                            showToast("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the performance trace; AppInstrumentation.onActivityCreateEnd at the end of
        // onCreate closes the create phase.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The WeChat API object must exist before afterCommitOrder can send a PayReq.
        weixinApi = WXAPIFactory.createWXAPI(this, null);
        weixinApi.registerApp("YOUR_WECHAT_APP_ID");
        lvCommodity = (FullListView) findViewById(R.id.lvCommodity);
        // Both dialogs are built here, before any click can arrive. onClick relies on tvTips and
        // both Dialog fields being non-null.
        initTitleBar();
        initPayTypeDialog();
        initOrderCancelDialog();

        //初始化商品列表适配器
        orderCommodityAdapter = new CommonAdapter<Order.OrderCommodity>(this, new ArrayList<>(), R.layout.lv_mall_commodity_order_item) {
            @Override
            public void convert(ViewHolder holder, final Order.OrderCommodity orderCommodity) {
                // convert fills one row per Order.OrderCommodity. It reads the outer orderDetail
                // for group and status checks, so rows must only be bound after loadOrderDetail
                // has set it.
                holder.setText(R.id.tvCommodityName, orderCommodity.getCommodityName());
                // Prices are integer cents scaled by 100. For example, 1999 renders as "¥ 19.99".
                holder.setText(R.id.tvCommodityPrice, "¥ " + numFormat.format(orderCommodity.getCommodityPrice() / 100.0f));
                final ImageCacheView ivCommodityIcon = (ImageCacheView) holder.getView(R.id.ivCommodityIcon);
                List<Order.AttrValue> attrValueList = orderCommodity.getAttrValueList();
                StringBuilder sb = new StringBuilder();

                // Regular commodities list every attribute as "key  value", using only the part of
                // each value before the first ';'. The icon is the first ';'-separated entry of
                // commodityIcon, with a fixed resize query string appended.
                if (orderCommodity.getIsSpecial() != 1) {
                    for (int j = 0; j < attrValueList.size(); j++) {
                        sb.append(attrValueList.get(j).getAttrKey() + "  " + attrValueList.get(j).getAttrValue().split(";")[0] + "  ");
                    }
                    if (!StringUtil.isEmpty(orderCommodity.getCommodityIcon())) {
                        String[] strs = orderCommodity.getCommodityIcon().split(";");
                        if (strs != null && strs.length > 0)
                            ivCommodityIcon.setImageSrc(strs[0] + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100");
                    }
                } else {
                    // Special commodities show only the first attribute. Its value is split on
                    // ';': part 0 is the label, and part 1, when present, replaces the commodity
                    // icon. For example, "Red;img" shows "key Red" and loads "img" plus the resize
                    // suffix.
                    String[] attrValues = attrValueList.get(0).getAttrValue().split(";");
                    sb.append(attrValueList.get(0).getAttrKey() + " " + attrValues[0]);
                    if (attrValues.length > 1) {
                        ivCommodityIcon.setImageSrc(attrValues[1] + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100");
                    } else {
                        if (!StringUtil.isEmpty(orderCommodity.getCommodityIcon())) {
                            String[] strs = orderCommodity.getCommodityIcon().split(";");
                            if (strs != null && strs.length > 0)
                                ivCommodityIcon.setImageSrc(strs[0] + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100");
                        }
                    }
                }
                holder.setText(R.id.tvCommodityAttr, sb.toString());
                holder.setText(R.id.tvBuyCount, "x " + orderCommodity.getAmounts());
                // Tapping a row opens the group-buy detail when the order has groupId > 0,
                // otherwise the normal commodity detail. commodityId is passed as a String.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (orderDetail.getGroupId() > 0) {
                            intent = new Intent(OrderDetailActivity.this, GBCommodityDetailActivity.class);
                        } else {
                            intent = new Intent(OrderDetailActivity.this, CommodityDetailActivity.class);
                        }
                        intent.putExtra("commodityId", orderCommodity.getCommodityId() + "");
                        OrderDetailActivity.this.startActivity(intent);
                    }
                });
                final TextView tvRefund = (TextView) holder.getView(R.id.tvRefund);
                boolean needSetFillView = true;
                // Read per bind, so a rerender after refreshUI changes the status picks up the new
                // refund-button rules.
                String orderStatus = orderDetail.getOrderStatus();
                // 过期、拼团订单、待付款、待评论不显示退款入口
                if (!"OVERDUE".equals(orderStatus) && orderDetail.getGroupId() <= 0 && !WAITPAYMENT.equals(orderStatus) && !WAITCOMMENT.equals(orderStatus)) {
                    tvRefund.setVisibility(View.VISIBLE);
                    // In order-level refund states, only items that already have a refund record
                    // (refundId > 0) keep the button.
                    if ("REFUNDING".equals(orderStatus) || "WAITREFUND".equals(orderStatus) || "REFUNDEND".equals(orderStatus)) {//退款中、等待退款、退款完成
                        if (orderCommodity.getRefundId() > 0) {//有退款单
                            tvRefund.setVisibility(View.VISIBLE);
                        } else {
                            tvRefund.setVisibility(View.GONE);
                        }
                    }
                    // needSetFillView stays true only for the in-progress statuses PENDING,
                    // WAITRETURN, WAITCONFIRM and WAITREFUND. An empty status, REVOKED, SUCCEEDED
                    // or any other value sets it false.
                    String refundStatus = orderCommodity.getRefundStatus();
                    if (StringUtil.isEmpty(refundStatus) || "REVOKED".equals(refundStatus)) {
                        needSetFillView = false;
                        tvRefund.setText("退款");
                    } else {
                        if ("PENDING".equals(refundStatus) || "WAITRETURN".equals(refundStatus) || "WAITCONFIRM".equals(refundStatus) || "WAITREFUND".equals(refundStatus)) {
                            tvRefund.setText("退款中");
                        } else if ("SUCCEEDED".equals(refundStatus)) {//退款成功
                            needSetFillView = false;
                            tvRefund.setText("退款成功");
                        } else {//退款失败
                            needSetFillView = false;
                            tvRefund.setText("退款失败");
                        }
                    }

                } else {//过期、拼团、待付款、待评论
                    needSetFillView = false;
                    tvRefund.setVisibility(View.GONE);
                }

                // The listener needs an effectively final copy, captured for this bind only.
                final boolean finalNeedSetFillView = needSetFillView;
                tvRefund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "onClick-------------");
                        String refundStatus = orderCommodity.getRefundStatus();
                        // An in-progress refund opens a screen for the existing refund instead of
                        // starting a new one.
                        if (finalNeedSetFillView) {
                            Intent intent;
                            // No tracking number and no express code means nothing has shipped, so
                            // the before-delivery refund screen is used. refund_state is 2 for
                            // SUCCEEDED and 1 otherwise.
                            if (StringUtil.isEmpty(orderDetail.getTrackingNo()) && StringUtil.isEmpty(orderDetail.getExpressCode())) {
                                intent = new Intent(OrderDetailActivity.this, RefundForWaitDeliverActivity.class);
                                intent.putExtra("refundId", orderCommodity.getRefundId());
                                intent.putExtra("refundState", orderCommodity.getRefundStatus());
                                intent.putExtra("kefu", orderDetail.getKefu());
                                if ("SUCCEEDED".equals(refundStatus)) {//退款成功
                                    intent.putExtra("refund_state", 2);
                                } else {
                                    intent.putExtra("refund_state", 1);
                                }
                            } else {
                                // For a shipped order, WAITRETURN goes to the return-goods screen.
                                // Other statuses go to the refund state screen with refund_state
                                // 3, 4 or 1 as matched below, and no refund_state for anything
                                // else.
                                if ("WAITRETURN".equals(refundStatus)) {//等待买家退货
                                    intent = new Intent(OrderDetailActivity.this, RefundSeekBackActivity.class);
                                    intent.putExtra("kefu", orderDetail.getKefu());
                                    intent.putExtra("refundId", orderCommodity.getRefundId());
                                } else {
                                    intent = new Intent(OrderDetailActivity.this, RefundStateActivity.class);
                                    intent.putExtra("kefu", orderDetail.getKefu());
                                    intent.putExtra("refundId", orderCommodity.getRefundId());
                                    if ("WAITCONFIRM".equals(refundStatus) || "WAITREFUND".equals(refundStatus)) {
                                        intent.putExtra("refund_state", 3);
                                    } else if ("SUCCEEDED".equals(refundStatus)) {//退款成功
                                        intent.putExtra("refund_state", 4);
                                    } else if ("PENDING".equals(refundStatus)) {//申请退款中
                                        intent.putExtra("refund_state", 1);
                                    }
                                }
                            }
                            startActivity(intent);
                        } else {
                            // A refund that is not in progress but SUCCEEDED opens the result
                            // view, chosen by the same shipped test. refund_state is 2 for
                            // unshipped and 4 for shipped.
                            if ("SUCCEEDED".equals(refundStatus)) {//退款成功
                                Intent intent;
                                if (StringUtil.isEmpty(orderDetail.getTrackingNo()) && StringUtil.isEmpty(orderDetail.getExpressCode())) {
                                    intent = new Intent(OrderDetailActivity.this, RefundForWaitDeliverActivity.class);
                                    intent.putExtra("refundId", orderCommodity.getRefundId());
                                    intent.putExtra("kefu", orderDetail.getKefu());
                                    intent.putExtra("refund_state", 2);
                                } else {
                                    intent = new Intent(OrderDetailActivity.this, RefundStateActivity.class);
                                    intent.putExtra("refundId", orderCommodity.getRefundId());
                                    intent.putExtra("kefu", orderDetail.getKefu());
                                    intent.putExtra("refund_state", 4);
                                }
                                startActivity(intent);
                            } else {//可申请退款，调用接口获取退款金额
                                // Any other status (empty, REVOKED or a failure) can start a new
                                // refund for this one item. The presenter computes the amount and
                                // replies through afterCalculateRefundAmount.
                                curOrderCommodityList = new ArrayList<Order.OrderCommodity>();
                                curOrderCommodityList.add(orderCommodity);
                                presenter.postCalculateRefundAmount(orderNo, curOrderCommodityList);
                            }
                        }
                    }
                });
            }
        };
        // The adapter starts with an empty list; loadOrderDetail supplies the data later.
        lvCommodity.setAdapter(orderCommodityAdapter);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected MallIOrderPresenter createPresenter() {
        // The presenter receives this activity as its IMallOrderView and calls back into the
        // after… and load… methods below.
        return new MallIOrderPresenter(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // orderNo is used by every onResume load and is passed to the refund screens; a missing
        // extra leaves it null.
        orderNo = getIntent().getStringExtra("orderNo");

    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // The order is reloaded on every resume, so coming back from a refund, logistics or
        // payment screen shows the server's current state. hideLoading runs in loadOrderDetail.
        showLoading("");
        presenter.loadOrderDetail(orderNo);
        //友盟统计
        MobclickAgent.onPageStart("订单详情");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the page-view period opened by MobclickAgent.onPageStart in onResume.
        MobclickAgent.onPageEnd("订单详情");
    }

    @Override
    protected void initEvents() {
        // The bottom-bar refund button routes to the tvRefund case in onClick. Row refund buttons
        // get their own listeners in the adapter.
        findViewById(R.id.tvRefund).setOnClickListener(this);
    }

    /**
     * Sets up the white status bar, back arrow, bottom line and title for this screen.
     */
    private void initTitleBar() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("订单详情");
    }

    @SuppressLint("NewApi")
    private void initPayTypeDialog() {
        // A full-width sheet anchored to the bottom that outside touches cannot dismiss. Its three
        // options all route to onClick.
        payTypeDialog = new Dialog(this, R.style.customDialog);
        payTypeDialog.setCanceledOnTouchOutside(false);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_pay_type_list, null);
        payTypeDialog.setContentView(inflate);
        View lyAlipay = inflate.findViewById(R.id.lyAlipay);
        View lyWxPay = inflate.findViewById(R.id.lyWxPay);
        View tvCancel = inflate.findViewById(R.id.tvCancel);
        lyAlipay.setOnClickListener(this);
        lyWxPay.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        Window dialogWindow = payTypeDialog.getWindow();
        //底部弹出，宽度为屏幕宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = NailStarApplication.getApplication().getScreenWidth();
        dialogWindow.setWindowAnimations(R.style.buyCommodityAnim);
    }

    private void initOrderCancelDialog() {
        // A centered confirmation dialog that outside touches can dismiss. tvDismissDialog and
        // tvSave route to onClick.
        orderTipsDialog = new Dialog(this, R.style.customDialog);
        orderTipsDialog.setCanceledOnTouchOutside(true);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_order_cancel, null);
        orderTipsDialog.setContentView(inflate);
        orderTipsDialog.findViewById(R.id.tvDismissDialog).setOnClickListener(this);
        orderTipsDialog.findViewById(R.id.tvSave).setOnClickListener(this);
        tvTips = (TextView) orderTipsDialog.findViewById(R.id.tvTips);
        Window window = orderTipsDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogScaleAnim);
        WindowManager.LayoutParams lp = orderTipsDialog.getWindow().getAttributes();
        // Integer division runs before the multiply. For example, a 1000 px screen gives 1000 / 3
        // = 333, then 333 * 2 = 666 px.
        lp.width = NailStarApplication.getApplication().getScreenWidth() / 3 * 2;
        orderTipsDialog.getWindow().setAttributes(lp);
    }

    /**
     * 刷新界面
     *
     * @param orderDetail 订单信息
     */
    private void refreshUI(Order orderDetail) {
        TextView tvReceiver = (TextView) findViewById(R.id.tvReceiver);
        // The recipient line joins name, address and phone with full-width commas.
        tvReceiver.setText(orderDetail.getRecipientName() + "，" + orderDetail.getAddress() + "，" + orderDetail.getPhoneNumber());
        //备注
        View llRemark = findViewById(R.id.llRemark);
        TextView tvOrderRemark = (TextView) findViewById(R.id.tvOrderReMark);

        // The remark row is shown only when rushStatus is 0.
        if (orderDetail.getRushStatus() == 0) {
            llRemark.setVisibility(View.VISIBLE);
            tvOrderRemark.setText(orderDetail.getRemark());
        } else {
            llRemark.setVisibility(View.GONE);
        }
        //实付款
        TextView tvTotalCost = (TextView) findViewById(R.id.tvTotalCost);
        // Unpaid orders show orderPrice; all other statuses show totalFee. Both are cents divided
        // by 100.
        if (WAITPAYMENT.equals(orderDetail.getOrderStatus()))
            tvTotalCost.setText(String.format(totalCostTmp, orderDetail.getOrderPrice() / 100.0f));
        else
            tvTotalCost.setText(String.format(totalCostTmp, orderDetail.getTotalFee() / 100.0f));

        //快递费
        TextView tvExpressCost = (TextView) findViewById(R.id.tvExpressCost);
        tvExpressCost.setText(String.format(expressCostTmp, (Float.valueOf(orderDetail.getPostage()) / 100.0f)));
        //优惠卷
        TextView tvCoupon = (TextView) findViewById(R.id.tvCoupon);
        tvCoupon.setText("-¥" + numFormat.format(orderDetail.getCouponAmount() / 100.0f));
        //猪币
        TextView tvCoin = (TextView) findViewById(R.id.tvCoin);
        // The coin amount uses a divisor of 10, unlike the cent amounts above. For example, 35
        // renders as "-¥3.50".
        tvCoin.setText("-¥" + numFormat.format(orderDetail.getCoinCost() / 10.0f));

        //组合套餐折扣控件
        LinearLayout llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        TextView tvDiscount = (TextView) findViewById(R.id.tvDiscount);

        // The discount is whatever totalPrice plus postage exceeds orderPrice. For example, 5000 +
        // 1000 − 5500 shows "-¥5.00". It is hidden when orderPrice is 0 or there is no excess.
        if (orderDetail.getOrderPrice() != 0 && (orderDetail.getTotalPrice() + orderDetail.getPostage()) > orderDetail.getOrderPrice()) {
            llDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText("-¥" + numFormat.format((orderDetail.getTotalPrice() + orderDetail.getPostage() - orderDetail.getOrderPrice()) / 100.0f));
        } else {
            llDiscount.setVisibility(View.GONE);
        }

        //订单状态
        TextView tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
        // Statuses that getOrderStatus does not know render as an empty label.
        String statusStr = getOrderStatus(orderDetail.getOrderStatus());
        tvOrderStatus.setText(statusStr);
        //订单号
        TextView tvOrderNo = (TextView) findViewById(R.id.tvStoreName);
        tvOrderNo.setText(String.format(orderNoTmp, orderDetail.getOrderNo()));

        View tvCancelOrder = findViewById(R.id.tvCancelOrder);//取消订单
        View tvPay = findViewById(R.id.tvPay);//支付
        View tvRefund = findViewById(R.id.tvRefund);//退款
        View tvExpress = findViewById(R.id.tvExpress);//物流
        View tvConfirm = findViewById(R.id.tvConfirm);//确认收货
        View tvComment = findViewById(R.id.tvComment);//评论
        View tvFillExpress = findViewById(R.id.tvFillExpress);//填写物流

        // The listener is always attached; the branches below decide whether the view is visible.
        tvFillExpress.setOnClickListener(this);

        LinearLayout llRefundState = (LinearLayout) findViewById(R.id.llRefundState);
        View vwRefundState = findViewById(R.id.vwRefundState);

        String orderState = orderDetail.getOrderStatus();

        //统计处于等待退货状态的商品数量，用于判断是否显示填写物流
        int tmpWantReturnCount = 0;//当前订单待退货数量 大于等于2显示填写物流
        // Counts items whose refund waits for the buyer to return goods. Two or more enable batch
        // logistics entry through tvFillExpress. getCommodities must be non-null here.
        List<Order.OrderCommodity> commodities = orderDetail.getCommodities();
        for (Order.OrderCommodity commodity : commodities) {
            String refundStatus = commodity.getRefundStatus();
            if (!StringUtil.isEmpty(refundStatus) && "WAITRETURN".equals(refundStatus)) {
                tmpWantReturnCount++;
            }
        }
        Log.e(TAG, "waitReturnNum" + tmpWantReturnCount);
        Log.e(TAG, "orderState" + orderState);
        //过期、拼团订单、待付款、待评论、拼团中、拼团失败、退款中、退款被拒绝、退款完成、等待退款时不显示
        if (!"OVERDUE".equals(orderState) && !(orderDetail.getGroupId() > 0)
                && !WAITPAYMENT.equals(orderState) && !WAITCOMMENT.equals(orderState)
                && !"GROUPING".equals(orderState) && !"GROUPFAIL".equals(orderState)
                && !"REFUNDING".equals(orderState) && !"REFUSED".equals(orderState)
                && !"REFUNDEND".equals(orderState) && !"WAITREFUND".equals(orderState)) {

            // Normal non-group states (for example WAITRECEIVE or ORDERFINISH) show the
            // refund-state bar. With fewer than two waiting returns, tvFillExpress is hidden, and
            // a WAITDELIVER order also hides the bar.
            llRefundState.setVisibility(View.VISIBLE);
            vwRefundState.setVisibility(View.VISIBLE);
            if (tmpWantReturnCount >= 2) {
                tvFillExpress.setVisibility(View.VISIBLE);
            } else {
                tvFillExpress.setVisibility(View.GONE);
                if (WAITDELIVER.equals(orderDetail.getOrderStatus())) {
                    llRefundState.setVisibility(View.GONE);
                    vwRefundState.setVisibility(View.GONE);
                }
            }
        } else {//一般不需要显示，但拼团已有物流或有多件待退货时显示
            // Excluded states still show tvFillExpress when two or more items wait for return.
            if (tmpWantReturnCount >= 2) {
                tvFillExpress.setVisibility(View.VISIBLE);
            } else {
                tvFillExpress.setVisibility(View.GONE);
            }
            // Only the states listed here hide the bar. A non-group WAITPAYMENT or WAITCOMMENT
            // order matches none of them, so the bar keeps its current visibility.
            if ("OVERDUE".equals(orderState)
                    || (WAITDELIVER.equals(orderDetail.getOrderStatus()) && orderDetail.getGroupId() > 0)
                    || "GROUPING".equals(orderState) || "GROUPFAIL".equals(orderState)
                    || "REFUNDING".equals(orderState) || "REFUSED".equals(orderDetail.getOrderStatus())
                    || "REFUNDEND".equals(orderDetail.getOrderStatus())
                    || "WAITREFUND".equals(orderDetail.getOrderStatus())
                    ) {
                llRefundState.setVisibility(View.GONE);
                vwRefundState.setVisibility(View.GONE);
                // Within those states, the bar comes back for a group order that has a tracking
                // number, or when two or more items wait for return.
                if ((!StringUtil.isEmpty(orderDetail.getTrackingNo()) && orderDetail.getGroupId() > 0) || tmpWantReturnCount >= 2) {
                    llRefundState.setVisibility(View.VISIBLE);
                    vwRefundState.setVisibility(View.VISIBLE);
                }
            }
        }

        //配置不同状态下的按钮
        tvCancelOrder.setVisibility(View.GONE);
        // Four action buttons are reset to GONE first, so a rerender after a status change does
        // not leave buttons from the previous status visible.
        tvPay.setVisibility(View.GONE);
        tvRefund.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.GONE);
        tvExpress.setVisibility(View.GONE);

        // Each case tags its buttons with orderDetail so onClick can read the order back. A status
        // with no case here shows none of these buttons.
        switch (orderDetail.getOrderStatus()) {
            case WAITPAYMENT://待付款

                tvPay.setTag(orderDetail);
                tvCancelOrder.setTag(orderDetail);

                tvCancelOrder.setVisibility(View.VISIBLE);
                tvPay.setVisibility(View.VISIBLE);

                tvPay.setOnClickListener(this);
                tvCancelOrder.setOnClickListener(this);
                break;

            case WAITDELIVER://待发货
                tvRefund.setTag(orderDetail);
                // Group orders never get the batch refund button. Refundable items are those with
                // an empty, REVOKED or FAILED refund status, and at least two are needed. For
                // example, 3 items with one PENDING gives 2, so the button shows; single refunds
                // use the row button.
                if (orderDetail.getGroupId() <= 0) {
                    int tmpCount = 0;//当前订单未退款数量 不少于2才显示退款按钮
                    List<Order.OrderCommodity> orderCommodities = orderDetail.getCommodities();
                    for (Order.OrderCommodity commodity : orderCommodities) {
                        if (StringUtil.isEmpty(commodity.getRefundStatus()) || ("REVOKED".equals(commodity.getRefundStatus()) || "FAILED".equals(commodity.getRefundStatus()))) {
                            tmpCount++;
                        }
                    }
                    if (tmpCount >= 2) {
                        tvRefund.setVisibility(View.VISIBLE);
                    }
                }

                tvRefund.setOnClickListener(this);
                break;

            // Waiting for receipt applies the same refund rule and also shows confirm-receipt and
            // view-logistics.
            case WAITRECEIVE://待收货
                tvRefund.setTag(orderDetail);
                if (orderDetail.getGroupId() <= 0) {
                    int tmpCount = 0;//当前订单未退款数量 不少于2才显示退款按钮
                    List<Order.OrderCommodity> orderCommodities = orderDetail.getCommodities();
                    for (Order.OrderCommodity commodity : orderCommodities) {
                        if (StringUtil.isEmpty(commodity.getRefundStatus()) || ("REVOKED".equals(commodity.getRefundStatus()) || "FAILED".equals(commodity.getRefundStatus()))) {
                            tmpCount++;
                        }
                    }
                    if (tmpCount >= 2) {
                        tvRefund.setVisibility(View.VISIBLE);
                    }
                }
                tvRefund.setOnClickListener(this);

                tvConfirm.setTag(orderDetail);
                tvConfirm.setVisibility(View.VISIBLE);
                tvConfirm.setOnClickListener(this);

                tvExpress.setTag(orderDetail);
                tvExpress.setVisibility(View.VISIBLE);
                tvExpress.setOnClickListener(this);

                break;

            // Orders waiting for a comment only offer the comment button.
            case WAITCOMMENT://待评论
                tvComment.setTag(orderDetail);
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setOnClickListener(this);
                break;

        }

    }

    @Override
    public void onClick(View v) {
        // One dispatcher serves the bottom action bar and both dialogs, keyed by view id.
        switch (v.getId()) {
            case R.id.tvComment://评论||晒单
                Order tmpCommentOrder = (Order) v.getTag();
                Intent tmpCommentIntent = new Intent(this, CommentActivity.class);
                tmpCommentIntent.putExtra("orderNo", tmpCommentOrder.getOrderNo());
                // Passes the first commodity's raw icon string, which may hold several
                // ';'-separated entries. The screen closes after starting the comment page.
                tmpCommentIntent.putExtra("pic_url", tmpCommentOrder.getCommodities().get(0).getCommodityIcon());
                startActivity(tmpCommentIntent);
                finish();
                break;

            case R.id.tvCancelOrder://取消订单||关闭订单
                // Only opens the shared confirmation dialog; the presenter call happens in the
                // tvSave case.
                isCancelOrder = true;
                tvTips.setText("您确定要删除该订单吗？");
                orderTipsDialog.show();
                break;

            case R.id.tvConfirm://确认收货
                isCancelOrder = false;
                tvTips.setText("您确定收到商品吗？");
                orderTipsDialog.show();
                break;

            case R.id.tvDismissDialog:
                orderTipsDialog.dismiss();
                break;

            // Chooses the presenter call from isCancelOrder. Results arrive in afterCancelOrder or
            // afterFinishOrder, which also hide the loading indicator.
            case R.id.tvSave:
                orderTipsDialog.dismiss();
                showLoading("");
                if (isCancelOrder)
                    presenter.cancelOrder(LoginHelper.getInstance().getLoginUserId(), orderDetail.getOrderNo());
                else
                    presenter.finishOrder(LoginHelper.getInstance().getLoginUserId(), orderDetail.getOrderNo());
                break;

            case R.id.tvExpress://查看物流
                Order tmpExpressOrder = (Order) v.getTag();
                Intent tmpExpressIntent = new Intent(this, ExpressDetailActivity.class);
                // The whole Order travels as an intent extra, which requires Order to be
                // Parcelable or Serializable.
                tmpExpressIntent.putExtra("orderDetail", tmpExpressOrder);
                startActivity(tmpExpressIntent);
                break;

            // Rebuilds the unpaid order as a single-shop cart with flagshipId 0, so
            // ConfirmOrderActivity can pay it again. fromType 3 and payOrderNo tell that screen
            // which order it is.
            case R.id.tvPay://去支付
                List<ShoppingCart> tmpCartList = new ArrayList<>();
                ShoppingCart tmpCart = new ShoppingCart();
                tmpCart.setFlagshipId(0);
                tmpCart.setFlagshipName(orderDetail.getFlagshipName());
                List<ShoppingCart.Commodities> tmpCommoditiesList = new ArrayList<>();

                List<Order.OrderCommodity> orderCommodityList = orderDetail.getCommodities();

                for (Order.OrderCommodity orderCommodity : orderCommodityList) {
                    ShoppingCart.Commodities tmpCommodity = new ShoppingCart.Commodities();
                    tmpCommodity.setCommodityId(Integer.valueOf(orderCommodity.getCommodityId()));
                    tmpCommodity.setAmounts(orderCommodity.getAmounts());
                    tmpCommodity.setCommodityIcon(orderCommodity.getCommodityIcon());
                    tmpCommodity.setCommodityName(orderCommodity.getCommodityName());
                    tmpCommodity.setIsSpecial(orderCommodity.getIsSpecial());
                    List<ShoppingCart.Commodities.AttrList> tmpAttrList = new ArrayList<>();
                    for (int i = 0; i < orderCommodity.getAttrValueList().size(); i++) {
                        Order.AttrValue tmpAttrValue = (Order.AttrValue) orderCommodity.getAttrValueList().get(i);
                        ShoppingCart.Commodities.AttrList tmpAttr = new ShoppingCart.Commodities.AttrList();
                        tmpAttr.setAttrKey(tmpAttrValue.getAttrKey());
                        tmpAttr.setAttrValue(tmpAttrValue.getAttrValue());
                        tmpAttrList.add(tmpAttr);
                    }
                    tmpCommodity.setAttrList(tmpAttrList);
                    tmpCommodity.setCommodityPrice(orderCommodity.getCommodityPrice());
                    tmpCommodity.setPriceId(orderCommodity.getPriceId());
                    // The order's remark is set on the cart on every loop pass; the value is the
                    // same each time.
                    tmpCart.setRemark(orderDetail.getRemark());
                    tmpCommoditiesList.add(tmpCommodity);
                }
                tmpCart.setCommodities(tmpCommoditiesList);
                tmpCartList.add(tmpCart);

                Intent tmpPayIntent = new Intent(this, ConfirmOrderActivity.class);
                tmpPayIntent.putExtra("commodityList", (Serializable) tmpCartList);

                Address tmpAddressInfo = new Address();
                tmpAddressInfo.setRecipientName(orderDetail.getRecipientName());
                tmpAddressInfo.setPhoneNumber(orderDetail.getPhoneNumber());
                tmpAddressInfo.setDetailAddress(orderDetail.getAddress());
                tmpPayIntent.putExtra("addressInfo", tmpAddressInfo);
                tmpPayIntent.putExtra("postagePrice", orderDetail.getPostage());
                tmpPayIntent.putExtra("totalPrice", orderDetail.getTotalPrice());
                tmpPayIntent.putExtra("orderPrice", orderDetail.getOrderPrice());
                tmpPayIntent.putExtra("fromType", 3);
                tmpPayIntent.putExtra("payOrderNo", orderDetail.getOrderNo());

                //判断是否是优先商品
                tmpPayIntent.putExtra("isGrabCommodity", orderDetail.getRushStatus() == 1);
                //判断是否是拼团订单 来显示拼团状态
                if (orderDetail.getGroupId() > 0) {
                    tmpPayIntent.putExtra("isGroup", true);
                    tmpPayIntent.putExtra("groupId", orderDetail.getGroupId());
                    if (LoginHelper.getInstance().getLoginUserId().equals(orderDetail.getGroupHead())) {//是发起人
                        tmpPayIntent.putExtra("isOpenGroup", true);
                    } else {
                        tmpPayIntent.putExtra("isOpenGroup", false);
                    }
                }
                startActivity(tmpPayIntent);
                // This screen finishes after handing off to the payment confirmation.
                finish();
                break;

            case R.id.tvRefund://申请退款
                // Passes only refundable items (empty, REVOKED or FAILED status), plus orderNo, to
                // the batch selection screen.
                Intent refundIntent = new Intent(this, SelectCommodityActivity.class);
                List<Order.OrderCommodity> needRefundOrderCommodityList = orderDetail.getCommodities();
                List<Order.OrderCommodity> unRefundOrderCommodityList = new ArrayList<>();
                //选取未退款条目 提供给申请退款页面使用
                for (Order.OrderCommodity commodity : needRefundOrderCommodityList) {
                    if (StringUtil.isEmpty(commodity.getRefundStatus()) || ("REVOKED".equals(commodity.getRefundStatus()) || "FAILED".equals(commodity.getRefundStatus()))) {
                        unRefundOrderCommodityList.add(commodity);
                    }
                }
                refundIntent.putExtra("unRefundOrderCommodityList", (Serializable) unRefundOrderCommodityList);
                refundIntent.putExtra("orderNo", orderNo);
                startActivity(refundIntent);
                break;

            case R.id.lyAlipay://选择支付方式 支付宝支付
                showLoading("");
                // payType must be set before the request so afterCommitOrder picks the matching
                // SDK path.
                payType = "ALI";
                presenter.commitOrder("ALI", orderDetail.getOrderNo());
                payTypeDialog.dismiss();
                break;

            case R.id.lyWxPay://选择支付方式 微信支付
                // Without WeChat installed, the handler returns early and the pay-type dialog
                // stays open.
                if (!CommonUtil.isWeixinAvilible(this)) {
                    showToast("请先安装微信客户端再进行支付");
                    return;
                }
                showLoading("");
                payType = "WX";
                presenter.commitOrder("WX", orderDetail.getOrderNo());
                payTypeDialog.dismiss();
                break;

            case R.id.tvCancel:
                payTypeDialog.dismiss();
                showToast("支付取消");
                break;

            case R.id.tvFillExpress://填写物流
                // Passes only the items in WAITRETURN, the same set counted in refreshUI.
                Intent repressIntent = new Intent(this, BatchFillRepressActivity.class);
                List<Order.OrderCommodity> orderCommodities = orderDetail.getCommodities();
                List<Order.OrderCommodity> waitReturnOrderCommodityList = new ArrayList<>();
                for (Order.OrderCommodity commodity : orderCommodities) {
                    if (!StringUtil.isEmpty(commodity.getRefundStatus()) && "WAITRETURN".equals(commodity.getRefundStatus())) {
                        waitReturnOrderCommodityList.add(commodity);
                    }
                }
                repressIntent.putExtra("waitReturnOrderCommodityList", (Serializable) waitReturnOrderCommodityList);
                startActivity(repressIntent);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps a server status to its display label. REFUNDING and WAITREFUND share one label, and
     * unmatched values return "". status must be non-null, because a switch on a null String
     * throws NullPointerException.
     */
    private String getOrderStatus(String status) {
        String statusStr = "";
        Log.e(TAG, "statusStr_____" + status);
        switch (status) {
            case "OVERDUE":
                statusStr = "订单过期";
                break;
            case "NONPAYMENT":
                statusStr = "待付款";
                break;
            case "WAITDELIVER":
                statusStr = "待发货";
                break;
            case "WAITRECEIVE":
                statusStr = "待收货";
                break;
            case "WAITCOMMENT":
                statusStr = "待评论";
                break;
            case "ORDERFINISH":
                statusStr = "订单完成";
                break;
            case "REFUSED":
                statusStr = "退款申请被拒绝";
                break;
            case "REFUNDEND":
                statusStr = "退款完成";
                break;
            case "GROUPING":
                statusStr = "拼团中";
                break;
            case "GROUPFAIL":
                statusStr = "拼团失败";
                break;
            case "REFUNDING":
                statusStr = "退款中";
                break;
            case "WAITREFUND":
                statusStr = "退款中";
                break;
        }
        return statusStr;
    }

    @Override
    public void afterCommitOrder(String json) {
        hideLoading();
        JSONObject signObj = null;
        try {
            signObj = new JSONObject(json);
        } catch (Exception e) {  // JSONException, or a null reply
            e.printStackTrace();
            showToast("支付失败");
            return;
        }
        if (payType.equals("ALI")) {//支付宝支付
            // Builds the Alipay order string as signParam followed by &sign="…"&sign_type="…",
            // with both values wrapped in double quotes.
            final String orderInfo = signObj.optString("signParam") + "&sign=\"" + signObj.optString("sign") + "\"&sign_type=\"" + signObj.optString("sign_type") + "\"";
            Runnable payRunnable = new Runnable() {
                // PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on a
                // new thread. Its result string is posted back to mHandler.
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(OrderDetailActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // onDestroy sets mHandler to null, so a result arriving after the screen
                    // closes is dropped.
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            };

            // 在子线程中调用支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {//微信支付
            // Copies the response fields into a WeChat PayReq and hands it to the installed app.
            // This method does not receive the outcome of that request.
            PayReq req = new PayReq();
            req.appId = signObj.optString("appId");
            req.partnerId = signObj.optString("partnerId");
            req.prepayId = signObj.optString("prepayId");
            req.packageValue = signObj.optString("package");
            req.nonceStr = signObj.optString("nonceStr");
            req.timeStamp = signObj.optString("timestamp");
            req.sign = signObj.optString("sign");

            weixinApi.sendReq(req);
        }

    }

    @Override
    public void afterRefundOrder(String json, boolean isRegister) {
        // On success, the order is marked REFUNDING locally and rerendered until the next reload.
        hideLoading();
        if (!isRegister) {
            showToast("申请退款失败");
            return;
        } else {
            showToast("申请退款成功");
            orderDetail.setOrderStatus("REFUNDING");
            refreshUI(orderDetail);
        }
    }

    @Override
    public void afterCancelOrder(boolean isSuccess, String errorMsg) {
        hideLoading();
        // A successful cancel closes the screen; a failure shows the presenter's message.
        if (isSuccess) {
            showToast("取消订单成功");
            finish();
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void afterFinishOrder(String unUsed, boolean success, String errormsg) {
        hideLoading();
        // Prefixing "" turns a null message into the text "null" instead of throwing.
        if (!success) {
            showToast("" + errormsg);
            return;
        }

        // The non-cancelable dialog can only be left through its confirm button, which opens the
        // order list filtered to WAITCOMMENT and closes this screen.
        final Dialog finishDialog = new Dialog(OrderDetailActivity.this, R.style.customDialog);
        finishDialog.setCancelable(false);
        finishDialog.setContentView(R.layout.dialog_receipt);
        View tvConfirm = finishDialog.findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
                Intent intent = new Intent(OrderDetailActivity.this, OrderActivity.class);
                intent.putExtra("orderType", WAITCOMMENT);
                startActivity(intent);
                OrderDetailActivity.this.finish();
            }
        });

        WindowManager.LayoutParams attributes = finishDialog.getWindow().getAttributes();
        Window window = finishDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Fixes the dialog at 210 × 228 dp, converted to pixels for this display.
        attributes.height = DisplayUtil.dip2px(this, 228);
        attributes.width = DisplayUtil.dip2px(this, 210);
        finishDialog.getWindow().setAttributes(attributes);
        finishDialog.show();
        // ORDERFINISH has no case in refreshUI's switch, so the rerender behind the dialog leaves
        // the four reset buttons hidden.
        orderDetail.setOrderStatus("ORDERFINISH");
        refreshUI(orderDetail);
    }

    /**
     * Required by IMallOrderView; this screen takes no action on comment results.
     */
    @Override
    public void afterFinishComment(boolean success) {

    }

    /**
     * Required by IMallOrderView; this screen uploads no images.
     */
    @Override
    public void afterUploadImage(ArrayList<String> imgUrlList) {

    }

    @Override
    public void afterCalculateRefundAmount(float refundAmount) {
        // Only a positive amount opens the refund application screen, along with the single item
        // saved in curOrderCommodityList. Zero or a negative amount does nothing.
        if (refundAmount > 0) {
            Intent refundIntent = new Intent(this, RefundApplyForActivity.class);
            refundIntent.putExtra("orderNo", orderNo);
            refundIntent.putExtra("orderCommodityList", (Serializable) curOrderCommodityList);
            refundIntent.putExtra("refundAmount", refundAmount);
            startActivity(refundIntent);
        }

    }

    @Override
    public void loadOrderDetail(Order orderDetail) {
        hideLoading();
        // The field is assigned before the null check, so a failed load leaves it null and the
        // screen finishes.
        this.orderDetail = orderDetail;
        if (orderDetail == null) {
            showToast("获取不到商品详情");
            finish();
            return;
        }

        refreshUI(orderDetail);//刷新界面UI

        // The adapter is refilled only when the order has commodities. With an empty list, the
        // previously shown rows stay in place.
        if (!CollectionUtil.isEmpty(this.orderDetail.getCommodities())) {
            orderCommodityAdapter.setData(orderDetail.getCommodities());
            orderCommodityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadOrderList(List<Order> orderList) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles results for REQUEST_CODE_PAYMENT. With RESULT_OK, the pay_result extra "success"
        // marks the order WAITDELIVER locally; any other value shows a failure toast.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // 支付状态
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                Log.e(TAG, "pay result " + "error_msg:" + errorMsg + ", extra_msg:" + extraMsg);
                if ("success".equals(result)) {
                    showToast("支付成功");
                    orderDetail.setOrderStatus(WAITDELIVER);
                    refreshUI(orderDetail);
                } else {
                    showToast("支付失败");
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued Alipay result and clears the reference, which the pay thread checks
        // before sending.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    protected void onRestart() {
        // The performance instrumentation brackets the restart phase.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        // The performance instrumentation brackets the start phase.
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
