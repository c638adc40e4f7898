/*
 * Shows one tab of the user's mall orders as a paged, pull-to-refresh list, and runs each order
 * action from its row buttons. The presenter fetches pages through loadOrderList, and this view
 * either replaces the adapter data or appends to it depending on mPage and isLastPage. Row buttons
 * carry their Order as the view tag and route to the shared onClick. That method either opens
 * another screen or records the order in curChooseOrder and payType, then calls the presenter. The
 * matching after* callback reads that state back. Reloads come from lazy fetch, onResume, finished
 * actions and a refund broadcast.
 */
package com.nornelor.nailstar.module.mall.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.CommonUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.FullListView;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.model.entity.PayResult;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.presenter.MallIOrderPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallOrderView;
import com.nornelor.nailstar.module.me.model.entity.Address;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.WXPayUtil;
import com.nornelor.nailstar.widget.pullrefresh.PullToRefreshView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderFragment extends BaseFragment<MallIOrderPresenter> implements IMallOrderView, View.OnClickListener {
    /**
     * Request code checked in onActivityResult; only a RESULT_OK reply with this code is read as a
     * payment outcome.
     */
    public static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Status codes below are compared against the order status and refund status strings sent by
     * the server, both in refreshOrderStatus and in the commodity rows.
     */
    public static final String REFUSED = "REFUSED";
    public static final String ORDERFINISH = "ORDERFINISH";
    public static final String OVERDUE = "OVERDUE";
    public static final String WAITREFUND = "WAITREFUND";
    public static final String REFUNDING = "REFUNDING";
    public static final String REFUNDEND = "REFUNDEND";
    private static final String TAG = "OrderFragment";
    /**
     * The what value of the message the payment thread posts to mHandler; any other what value is
     * ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private PullToRefreshView pullToRefreshView;
    /**
     * Status filter passed to every loadOrderList call; it is read from the "orderType" argument,
     * and an empty string is used when no arguments are set.
     */
    private String orderType = "";
    private ListView lvOrder;
    private LinearLayout llNoData;
    private TextView tvNoData, tvNoDataDes;
    private ImageView ivNoData;
    private CommonAdapter<Order> orderAdapter;
    private String title;
    private boolean hasInitViews = false;
    private String totalCostTmp = "¥%s";
    private String expressCostTmp = "（含运费：¥%s）";
    private Dialog payTypeDialog;
    /**
     * Page index for the next request; it is reset to 1 by a reload or pull-down, and increased by
     * one only on a footer load while isLastPage is false.
     */
    private int mPage = 1;
    /**
     * Set once a page comes back empty, so later footer pulls show the "loading finished" text
     * instead of asking the presenter for more.
     */
    private boolean isLastPage = false;
    private boolean hasLoadData = false;
    /**
     * The order the current action works on; it is set by the pay, cancel and confirm buttons and
     * read by the payment choice, tvSave and afterCancelOrder. The pay-type dialog's dismiss
     * listener clears it to null.
     */
    private Order curChooseOrder;
    /**
     * Either "ALI" or "WX"; it is set just before commitOrder so that afterCommitOrder knows which
     * payment path to build.
     */
    private String payType;
    /**
     * 订单操作的确定框
     */
    private Dialog orderTipsDialog;
    /**
     * 订单操作提示框内容
     */
    private TextView tvTips;

    /**
     * Always two decimal places: a price of 1250 cents becomes 12.5 and is shown as "12.50".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    private IWXAPI weixinApi = null;

    private PtrClassicFrameLayout pullRefreshLayout;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay into a result and a
                    // status code; only the status code picks the toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The success branch only redraws the list from its current data; it does not
                    // ask the presenter for a new page.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        // 更新订单状态
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Every status other than the three named here is shown as a payment
                            // failure.
                            showToast("支付确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("支付取消");
                        } else {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lazy load means data is fetched through fetchData once the page becomes visible, not in
        // onCreateView.
        setLazyLoad(true);

        if (getArguments() != null) {
            // A missing key falls back to an empty string, so orderType is never null when it is
            // passed to the presenter.
            orderType = getArguments().getString("orderType", "");
            Log.e(TAG, "orderType:" + orderType);
        }

        // The receiver is registered before the views are built, and onDestroy unregisters it
        // again.
        View view = inflater.inflate(R.layout.fragment_order_list, null);

        registerReceiver();
        initViews(view);
        return view;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refundMsgAction");
        // Registered on the host activity, not on the fragment's view, so it stays active until
        // unRegistReceiver runs in onDestroy.
        activity.registerReceiver(refreshReceiver, intentFilter);
    }

    private void unRegistReceiver() {
        // Nulling the field after unregistering makes a second call do nothing instead of
        // unregistering twice.
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initViews(View view) {
        // Both dialogs are built once here and reused for every order; their buttons route back to
        // this fragment's onClick.
        initPayTypeDialog();
        initOrderTipsDialog();
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.ptrRrefshLayout);
        lvOrder = (ListView) view.findViewById(R.id.lvOrder);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        tvNoDataDes = (TextView) view.findViewById(R.id.tvNoDataDes);
        ivNoData = (ImageView) view.findViewById(R.id.ivNoData);

        tvNoData.setText("暂无相关订单");
        tvNoDataDes.setText("可以去商城逛逛哦");
        ivNoData.setImageResource(R.drawable.blank_list2);
        // Each row binds one Order: order number, remark, postage, discount, total, a nested
        // commodity list, a status label and the action buttons for that status. All prices are
        // stored in cents and divided by 100 for display.
        orderAdapter = new CommonAdapter<Order>(activity, new ArrayList<Order>(), R.layout.lv_mall_order_item) {

            @Override
            public void convert(ViewHolder holder, final Order order) {
                holder.setText(R.id.tvOrderNo, "订单：" + order.getOrderNo());
                final View llRemark = holder.getView(R.id.llRemark);
                TextView tvOrderReMark = (TextView) holder.getView(R.id.tvOrderReMark);
                // The remark row shows only when rushStatus is 0; a missing remark shows as an
                // empty "备注：" label.
                if (order.getRushStatus() == 0) {
                    llRemark.setVisibility(View.VISIBLE);
                    tvOrderReMark.setText("备注：" + (!StringUtil.isEmpty(order.getRemark())?order.getRemark():""));
                } else {
                    llRemark.setVisibility(View.GONE);
                }
                //运费
                holder.setText(R.id.tvPostage, "¥" + numFormat.format(order.getPostage() / (float) 100));

                // A discount is shown when goods plus postage cost more than orderPrice. For
                // example, totalPrice 5000, postage 800 and orderPrice 5300 give 5800 > 5300,
                // shown as "-¥5.00". An orderPrice of 0 hides the row.
                final RelativeLayout rlDiscount = (RelativeLayout) holder.getView(R.id.rlDiscount);
                final TextView tvDiscount = (TextView) holder.getView(R.id.tvDiscount);
                //实际支付总价与订单实际价格不同，说明有优惠券
                if (order.getOrderPrice() != 0 && (order.getTotalPrice() + order.getPostage()) > order.getOrderPrice()) {
                    rlDiscount.setVisibility(View.VISIBLE);
                    //优惠金额
                    tvDiscount.setText("-¥" + numFormat.format(((order.getTotalPrice() + order.getPostage()) - order.getOrderPrice()) / (float) 100));
                } else {
                    rlDiscount.setVisibility(View.GONE);
                }

                //待付款订单没有交易ID，取订单价格（含运费）
                if ("NONPAYMENT".equals(order.getOrderStatus())) {
                    //总计
                    holder.setText(R.id.tvTotalCost, "¥" + numFormat.format(order.getOrderPrice() / (float) 100));
                } else {
                    //总计
                    holder.setText(R.id.tvTotalCost, "¥" + numFormat.format(order.getTotalFee() / (float) 100));
                }
                // The inner list gets a new adapter on every bind, built from this order's
                // commodities.
                FullListView lvOrder = (FullListView) holder.getView(R.id.lvOrder);
                // Each commodity row shows name, unit price, count, an attribute line and an
                // image. Tapping it opens the same order detail as tapping the whole order row.
                final CommonAdapter<Order.OrderCommodity> adapter1 = new CommonAdapter<Order.OrderCommodity>(activity, order.getOrderCommodity(), R.layout.lv_order_commodity_item) {

                    @Override
                    public void convert(ViewHolder holder, final Order.OrderCommodity commodity) {
                        holder.setText(R.id.tvCommodityName, commodity.getCommodityName());
                        holder.setText(R.id.tvCommodityPrice, "¥ " + numFormat.format(commodity.getCommodityPrice() / (float) 100));
                        holder.setText(R.id.tvBuyCount, "x" + commodity.getAmounts());

                        ImageCacheView ivCommodityIcon = (ImageCacheView) holder.getView(R.id.ivCommodityIcon);
                        List<Order.AttrValue> attrValueList = commodity.getAttrValueList();
                        //商品属性为普通规格
                        String attr = "";
                        String icon = "";
                        // For a normal spec, every attribute adds "key  value  " using only the
                        // text before the first ";" of its value. The image is the first
                        // ";"-separated entry of commodityIcon.
                        if (commodity.getIsSpecial() != 1) {
                            //显示主键和属性值，中间用空格间隔
                            for (int i = 0; i < attrValueList.size(); i++) {
                                // Two attributes, such as keys K1 and K2 with values "v1" and
                                // "v2;x", give "K1  v1  K2  v2  ".
                                attr += attrValueList.get(i).getAttrKey() + "  " + attrValueList.get(i).getAttrValue().split(";")[0] + "  ";
                            }
                            //服务器中存了多个图片地址，就显示第一个，用;分开
                            if (!StringUtil.isEmpty(commodity.getCommodityIcon())) {
                                String[] icons = commodity.getCommodityIcon().split(";");
                                if (icons != null && icons.length > 0) {
                                    icon = icons[0];
                                    // The appended query asks for a resized 300x300 version of the
                                    // first image; no image is set when commodityIcon is empty.
                                    ivCommodityIcon.setImageSrc(icon + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100");
                                }
                            }
                            //商品属性为特别规格
                        } else {
                            //如果是特别规格，只有一个属性名称，属性值永远选中。才用;拆分到；以后的值为商品图片
                            String[] attrInfo = attrValueList.get(0).getAttrValue().split(";");
                            //只显示属性的主键和属性值，用空格隔开
                            attr = attrValueList.get(0).getAttrKey() + " " + attrInfo[0];

                            //如果包含图片地址，取属性值中的图片作为展示
                            if (attrInfo.length > 1) {
                                // For a special spec only the first attribute is used. With a
                                // value of "A;B", the label shows "A" and "B" becomes the image.
                                // With no ";" in the value, the code falls back to the first
                                // commodityIcon entry below.
                                icon = attrInfo[1];
                                //替换图片
                                ivCommodityIcon.setImageSrc(icon + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100");
                            } else {    //加载默认图片
                                if (!StringUtil.isEmpty(commodity.getCommodityIcon())) {
                                    String[] icons = commodity.getCommodityIcon().split(";");
                                    if (icons != null && icons.length > 0) {
                                        icon = icons[0];
                                        ivCommodityIcon.setImageSrc(icon + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100");
                                    }
                                }
                            }
                        }

                        holder.setText(R.id.tvCommodityAttr, attr);

                        //商品明细点击跳转订单详情
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, OrderDetailActivity.class);
                                intent.putExtra("orderNo", order.getOrderNo());
                                startActivity(intent);
                            }
                        });

                        //退款状态，目前写在物品的明细里
                        TextView tvRefundState = (TextView) holder.getView(R.id.tvRefundState);

                        //已经过期的、拼团的、未付款的订单，不显示退款状态
                        String orderStatus = order.getOrderStatus();
                        // Refund labels are hidden for overdue orders, group orders (groupId > 0)
                        // and unpaid orders, whatever refund status their commodities carry.
                        if (OVERDUE.equals(orderStatus) || order.getGroupId() > 0 || "NONPAYMENT".equals(orderStatus)) {
                            tvRefundState.setVisibility(View.GONE);
                        } else {
                            //这个业务是接口里写的，返回没有申请退款的状态，写入“REVOKED”
                            String refundStatus = commodity.getRefundStatus();
                            // A null or empty status, or "REVOKED", means no refund request is
                            // active, so the label stays hidden.
                            if (StringUtil.isEmpty(refundStatus) || "REVOKED".equals(refundStatus)) {
                                tvRefundState.setVisibility(View.GONE);
                            } else {
                                tvRefundState.setVisibility(View.VISIBLE);

                                //PENDING：待审核；WAITRETURN：退款流程走完，等待用户退货；WAITCONFIRM:退款流程走完，等待确认；WAITREFUND：退款流程走完，等待退款
                                if ("PENDING".equals(refundStatus) || "WAITRETURN".equals(refundStatus) || "WAITCONFIRM".equals(refundStatus) || OrderFragment.WAITREFUND.equals(refundStatus)) {
                                    tvRefundState.setText("退款中");

                                    //退款成功
                                } else if ("SUCCEEDED".equals(refundStatus)) {
                                    // Any status other than the four in-progress ones and
                                    // SUCCEEDED, including unknown values, is shown as a failed
                                    // refund.
                                    tvRefundState.setText("退款成功");

                                    //退款失败：FAILED
                                } else {
                                    tvRefundState.setText("退款失败");
                                }
                            }

                        }

                    }
                };

                //添加监听
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, OrderDetailActivity.class);
                        intent.putExtra("orderNo", order.getOrderNo());
                        startActivity(intent);
                    }
                });

                // notifyDataSetChanged after setAdapter makes the inner list redraw with this
                // order's commodities.
                lvOrder.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();

                //订单对应的几个操作页面
                TextView tvState = (TextView) holder.getView(R.id.tvState);
                View tvPay = holder.getView(R.id.tvPay);
                View tvCancelOrder = holder.getView(R.id.tvCancelOrder);
                View tvRefund = holder.getView(R.id.tvRefund);
                View tvExpress = holder.getView(R.id.tvExpress);
                View tvConfirm = holder.getView(R.id.tvConfirm);
                View tvGroupBookingDetail = holder.getView(R.id.tvGroupBookingDetail);
                View tvComment = holder.getView(R.id.tvComment);
                TextView orderStatus = (TextView) holder.getView(R.id.orderStatus);

                // Every action view is hidden first, so each status case below only has to show
                // its own buttons and a row never keeps buttons from an earlier order.
                orderStatus.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvRefund.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvExpress.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvGroupBookingDetail.setVisibility(View.GONE);

                //如果订单状态为待付款(NONPAYMENT）WAITDELIVER(待发货)WAITRECEIVE(待收货)WAITCOMMENT(待评价)GROUPING(拼团中)
                tvState.setVisibility(View.GONE);
                // Each case puts the order into the tag of the buttons it shows, because onClick
                // reads the order back from the clicked view's tag.
                switch (order.getOrderStatus()) {
                    case "NONPAYMENT":
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText("待付款");

                        //待付款需要显示付款按钮
                        tvPay.setTag(order);
                        tvPay.setVisibility(View.VISIBLE);

                        //待付款需要显示取消订单按钮
                        tvCancelOrder.setVisibility(View.VISIBLE);
                        tvCancelOrder.setTag(order);
                        tvCancelOrder.setOnClickListener(OrderFragment.this);

                        tvPay.setOnClickListener(OrderFragment.this);
                        break;
                    // GROUPING shows the group-detail button; GROUPFAIL sets its tag and listener
                    // but leaves it hidden.
                    case "GROUPING":
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText("拼团中");

                        tvGroupBookingDetail.setVisibility(View.VISIBLE);
                        tvGroupBookingDetail.setTag(order);
                        tvGroupBookingDetail.setOnClickListener(OrderFragment.this);
                        break;
                    case "GROUPFAIL":
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText("拼团失败");

                        tvGroupBookingDetail.setVisibility(View.GONE);
                        tvGroupBookingDetail.setTag(order);
                        tvGroupBookingDetail.setOnClickListener(OrderFragment.this);
                        break;
                    case "WAITCOMMENT":
                        tvState.setVisibility(View.VISIBLE);
                        // groupId 0 marks a normal order. A non-zero groupId changes the label to
                        // "已成团…" and shows the group-detail button.
                        if (order.getGroupId() == 0) {
                            tvState.setText("待评价");
                        } else {
                            tvState.setText("已成团，待评价");
                            tvGroupBookingDetail.setVisibility(View.VISIBLE);
                            tvGroupBookingDetail.setTag(order);
                            tvGroupBookingDetail.setOnClickListener(OrderFragment.this);
                        }

                        //待评价显示评价按钮
                        tvComment.setTag(order);
                        tvComment.setVisibility(View.VISIBLE);
                        tvComment.setOnClickListener(OrderFragment.this);
                        break;
                    case "WAITDELIVER":
                        tvState.setVisibility(View.VISIBLE);
                        if (order.getGroupId() == 0) {
                            tvState.setText("待发货");

                            // The refund button is shown only for non-group orders, but the tag
                            // and listener are set in both cases.
                            tvRefund.setVisibility(View.VISIBLE);
                        } else {
                            tvState.setText("已成团，待发货");
                            tvGroupBookingDetail.setVisibility(View.VISIBLE);
                            tvGroupBookingDetail.setTag(order);
                            tvGroupBookingDetail.setOnClickListener(OrderFragment.this);
                        }

                        //待发货加一个退款按钮
                        tvRefund.setTag(order);
                        tvRefund.setOnClickListener(OrderFragment.this);
                        break;
                    case "WAITRECEIVE":
                        tvState.setVisibility(View.VISIBLE);
                        // As with WAITDELIVER, the refund button is visible only for groupId 0,
                        // while confirm and express are shown for every order in this status.
                        if (order.getGroupId() == 0) {
                            tvState.setText("待收货");

                            tvRefund.setVisibility(View.VISIBLE);
                        } else {
                            tvState.setText("已成团，待收货");
                            tvGroupBookingDetail.setVisibility(View.VISIBLE);
                            tvGroupBookingDetail.setTag(order);
                            tvGroupBookingDetail.setOnClickListener(OrderFragment.this);
                        }

                        //待收货加申请退款、确认收货和查看快递按钮
                        tvRefund.setTag(order);
                        tvRefund.setOnClickListener(OrderFragment.this);

                        tvConfirm.setTag(order);
                        tvConfirm.setVisibility(View.VISIBLE);
                        tvConfirm.setOnClickListener(OrderFragment.this);

                        tvExpress.setTag(order);
                        tvExpress.setVisibility(View.VISIBLE);
                        tvExpress.setOnClickListener(OrderFragment.this);
                        break;
                    default:
                        // All other statuses (refund, finished, overdue) show a coloured text
                        // label through refreshOrderStatus instead of buttons.
                        orderStatus.setVisibility(View.VISIBLE);
                        refreshOrderStatus(orderStatus, order.getOrderStatus());
                        break;
                }
            }
        };

        lvOrder.setAdapter(orderAdapter);

        // pullRefreshLayout handles pull-down refresh at the top, and pullToRefreshView handles
        // footer paging at the bottom.
        pullRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrRefreshLayout);
        pullRefreshLayout.setLastUpdateTimeRelateObject(this);
        pullRefreshLayout.setDurationToCloseHeader(1000);
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is empty or its first row sits at the top
                // with its top edge not above the padding. A list scrolled even part-way down
                // cannot start a pull.
                return !(lvOrder.getChildCount() > 0 && (lvOrder.getFirstVisiblePosition() > 0 || lvOrder.getChildAt(0).getTop() < lvOrder.getPaddingTop()));
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 50 ms delay the page is reset to 1 and the old rows are cleared before
                // page 1 is requested. loadOrderList then calls refreshComplete.
                pullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPage = 1;
                        isLastPage = false;
                        orderAdapter.getData().clear();
                        orderAdapter.notifyDataSetChanged();
                        presenter.loadOrderList(LoginHelper.getInstance().getLoginUserId(), orderType, mPage);
                    }
                }, 50);
            }
        });

        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The footer load runs after a 1000 ms delay; on the last page it only updates the
                // footer text, and only while the fragment is still attached.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLastPage) {
                            if (isAdded()) {
                                pullToRefreshView.setFooterLastUpdate(getString(R.string.loading_finish));
                            } else {
                                pullToRefreshView.onFooterRefreshComplete();
                            }
                        } else {
                            // The pre-increment moves mPage to the next page before the request,
                            // so loadOrderList sees mPage > 1 and appends.
                            presenter.loadOrderList(LoginHelper.getInstance().getLoginUserId(), orderType, ++mPage);
                        }
                    }
                }, 1000);
            }
        });

        // The WeChat API handle is cached here; afterCommitOrder fetches it again if it is still
        // null.
        hasInitViews = true;

        weixinApi = WXPayUtil.getWxApi();
    }

    private boolean isCancelOrder = false;

    /**
     * 创建订单操作的弹框
     */
    private void initOrderTipsDialog() {
        // This dialog is shared by "cancel order" and "confirm receipt"; isCancelOrder decides
        // which action its save button runs.
        orderTipsDialog = new Dialog(getActivity(), R.style.customDialog);
        //单击提示框外部消失
        orderTipsDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_order_cancel, null);
        orderTipsDialog.setContentView(view);
        tvTips = (TextView) orderTipsDialog.findViewById(R.id.tvTips);
        orderTipsDialog.findViewById(R.id.tvDismissDialog).setOnClickListener(this);
        orderTipsDialog.findViewById(R.id.tvSave).setOnClickListener(this);

        Window window = orderTipsDialog.getWindow();
        //此处可以设置dialog显示的位置
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogScaleAnim);

        // Width is two-thirds of the screen, cast to int before dividing. A 1080-pixel screen
        // gives 1080 / 3 * 2 = 720, and 1000 gives 333 * 2 = 666.
        WindowManager.LayoutParams lp = orderTipsDialog.getWindow().getAttributes();
        //设置窗口的宽度
        lp.width = (int) NailStarApplication.getApplication().getScreenWidth() / 3 * 2;
        orderTipsDialog.getWindow().setAttributes(lp);
    }

    @Override
    protected MallIOrderPresenter createPresenter() {
        return new MallIOrderPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void fetchData() {

        reloadData();
    }

    private void refreshOrderStatus(TextView textView, String orderStatus) {
        // Grey is the default colour; only the two refund-in-progress statuses switch to orange.
        // An unmatched status keeps the colour but leaves the text unchanged.
        textView.setTextColor(getResources().getColor(R.color.grey));
        switch (orderStatus) {
            case WAITREFUND:
                textView.setTextColor(getResources().getColor(R.color.orange));
                textView.setText("退款中");
                break;
            case REFUNDING:
                textView.setTextColor(getResources().getColor(R.color.orange));
                textView.setText("退款中");
                break;
            case REFUNDEND:
                textView.setText("退款成功");
                break;
            case REFUSED:
                textView.setText("退款申请被拒绝");
                break;
            case OVERDUE:
                textView.setText("订单过期");
                break;
            case ORDERFINISH:
                textView.setText("交易完成");
                break;
        }
    }

    /**
     * 初始化支付方式选择框
     */
    private void initPayTypeDialog() {
        // Bottom-anchored sheet offering the two payment methods; a tap outside does not close it,
        // so only a method or cancel dismisses it.
        payTypeDialog = new Dialog(activity, R.style.customDialog);
        //单击提示框外部不消失
        payTypeDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_type_list, null);
        payTypeDialog.setContentView(view);

        View lyAlipay = view.findViewById(R.id.lyAlipay);
        View lyWxPay = view.findViewById(R.id.lyWxPay);
        View tvCancel = view.findViewById(R.id.tvCancel);

        lyAlipay.setOnClickListener(this);
        lyWxPay.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        Window window = payTypeDialog.getWindow();
        //此处可以设置dialog显示的位置
        window.setGravity(Gravity.BOTTOM);
        // The width is set to the full screen width on the layout params object.
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口的宽度
        lp.width = (int) NailStarApplication.getApplication().getScreenWidth();
        window.setWindowAnimations(R.style.buyCommodityAnim);
        // Every dismiss clears curChooseOrder, including the dismisses after a payment choice, so
        // a later action cannot reuse a stale order.
        payTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                curChooseOrder = null;
            }
        });
    }

    @Override
    public synchronized void loadOrderList(List<Order> orderList) {
        hasLoadData = true;
        hideLoading();
        // An empty result stops further paging. It clears the list only on page 1, so an empty
        // later page keeps the rows already shown.
        if (CollectionUtil.isEmpty(orderList)) {
            isLastPage = true;
            pullToRefreshView.setFooterLastUpdate(null);
            // 刷新结束
            pullRefreshLayout.refreshComplete();
            if (mPage == 1) {
                orderAdapter.setData(orderList);
                orderAdapter.notifyDataSetChanged();
            }
        } else {
            if (mPage == 1) {
                orderAdapter.setData(orderList);
            } else {
                orderAdapter.getData().addAll(orderList);
            }
            orderAdapter.notifyDataSetChanged();
            pullToRefreshView.onFooterRefreshComplete();
            // 刷新结束
            pullRefreshLayout.refreshComplete();
        }

        // The empty-state view shows whenever the adapter ends up with no orders, for example
        // after page 1 comes back empty.
        llNoData.setVisibility(CollectionUtil.isEmpty(orderAdapter.getData()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadOrderDetail(Order order) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //申请退款
            case R.id.tvRefund:
                // A refund never starts from the list; it only opens the order detail for this
                // order number.
                final Order tagRefundOrder = (Order) v.getTag();
                if (tagRefundOrder == null) {
                    showToast("查询不到订单信息");
                    return;
                }
                //统一跳到订单详情
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderNo", tagRefundOrder.getOrderNo());
                startActivity(intent);
                break;
            //去付款(待付款)
            case R.id.tvPay:
                // Pay does not show the payment dialog. It rebuilds the order as a single cart
                // group and opens the confirm screen, which pays the existing order number.
                Order tagPayOrder = (Order) v.getTag();
                curChooseOrder = tagPayOrder;
                //第一步，新建确认订单列表
                List<ShoppingCart> shoppingCarts = new ArrayList<>();
                //什么页面来了，id就传0
                ShoppingCart shoppingCart = new ShoppingCart();
                //第二步 根据传过来的数据进行解析
                shoppingCart.setFlagshipId(0);
                shoppingCart.setFlagshipName(curChooseOrder.getFlagshipName());
                List<ShoppingCart.Commodities> list = new ArrayList<ShoppingCart.Commodities>();
                // Each commodity is copied field by field into a cart item, including all
                // attributes, price and priceId. The order remark is set on the cart group.
                for (Order.OrderCommodity orderCommodity : curChooseOrder.getOrderCommodity()) {
                    ShoppingCart.Commodities commodities = new ShoppingCart.Commodities();
                    //订单没有ID。传商品ID进入确认订单
                    commodities.setCommodityId(Integer.valueOf(orderCommodity.getCommodityId()));

                    // The amount, icon, name and spec type are copied unchanged, so the confirm
                    // screen shows the same items as this row.
                    commodities.setAmounts(orderCommodity.getAmounts());
                    commodities.setCommodityIcon(orderCommodity.getCommodityIcon());
                    commodities.setCommodityName(orderCommodity.getCommodityName());
                    //是特殊规格，还是经济规格
                    commodities.setIsSpecial(orderCommodity.getIsSpecial());
                    List<ShoppingCart.Commodities.AttrList> attrLists = new ArrayList<>();
                    for (int i = 0; i < orderCommodity.getAttrValueList().size(); i++) {
                        Order.AttrValue attrValue = orderCommodity.getAttrValueList().get(i);
                        ShoppingCart.Commodities.AttrList list1 = new ShoppingCart.Commodities.AttrList();
                        list1.setAttrKey(attrValue.getAttrKey());
                        list1.setAttrValue(attrValue.getAttrValue());
                        attrLists.add(list1);
                    }
                    commodities.setAttrList(attrLists);
                    commodities.setCommodityPrice(orderCommodity.getCommodityPrice());
                    commodities.setPriceId(orderCommodity.getPriceId());
                    shoppingCart.setRemark(curChooseOrder.getRemark());
                    list.add(commodities);
                }
                shoppingCart.setCommodities(list);
                shoppingCarts.add(shoppingCart);

                //第三步。进行页面跳转
                intent = new Intent(activity, ConfirmOrderActivity.class);
                // The cart list goes in as a Serializable extra; the address is rebuilt from the
                // recipient, phone and address fields stored on the order.
                intent.putExtra("commodityList", (Serializable) shoppingCarts);
                Address address = new Address();
                address.setRecipientName(curChooseOrder.getRecipientName());
                address.setPhoneNumber(curChooseOrder.getPhoneNumber());
                address.setDetailAddress(curChooseOrder.getAddress());
                intent.putExtra("addressInfo", address);
                intent.putExtra("postagePrice", curChooseOrder.getPostage());
                intent.putExtra("totalPrice", curChooseOrder.getTotalPrice());
                intent.putExtra("orderPrice", curChooseOrder.getOrderPrice());
                // fromType 3 and payOrderNo tell the confirm screen this is an existing order
                // being paid. The postage, total and order price are passed in cents.
                intent.putExtra("fromType", 3);
                intent.putExtra("payOrderNo", curChooseOrder.getOrderNo());
                // rushStatus 1 marks a grab (rush) order, and the confirm screen receives it as
                // isGrabCommodity.
                intent.putExtra("isGrabCommodity", curChooseOrder.getRushStatus() == 1 ? true : false);
                Log.e(TAG, "curChooseOrder.getGroupId()" + curChooseOrder.getGroupId());
                //判断该订单是否为拼团订单，在这里通过是否有groupId
                if (curChooseOrder.getGroupId() > 0) {
                    //是拼团订单
                    intent.putExtra("isGroup", true);
                    // isOpenGroup is true only when the logged-in user id equals the order's group
                    // head; non-group orders get no group extras at all.
                    intent.putExtra("groupId", curChooseOrder.getGroupId());
                    if (LoginHelper.getInstance().getLoginUserId().equals(curChooseOrder.getGroupHead())) {
                        //是开团者
                        intent.putExtra("isOpenGroup", true);
                    } else {
                        //是参团者
                        intent.putExtra("isOpenGroup", false);
                    }
                }
                startActivity(intent);

                break;

            //支付宝支付
            case R.id.lyAlipay:
                // curChooseOrder can be null here because every dismiss of the payment dialog
                // clears it.
                if (curChooseOrder == null) {
                    showToast("查询不到订单信息");
                    return;
                }

                // commitOrder reads the order number before dismiss runs; the dismiss listener
                // then clears curChooseOrder. Swapping these two lines would pass a null order.
                showLoading("");
                payType = "ALI";
                presenter.commitOrder("ALI", curChooseOrder.getOrderNo());
                payTypeDialog.dismiss();
                break;
            //微信支付
            case R.id.lyWxPay:
                // WeChat installation is checked before the order, so a missing client blocks
                // payment even when an order is selected.
                if (!CommonUtil.isWeixinAvilible(activity)) {
                    showToast("请先安装微信客户端再进行支付");
                    return;
                }
                if (curChooseOrder == null) {
                    showToast("查询不到订单信息");
                    return;
                }

                showLoading("");
                payType = "WX";
                presenter.commitOrder("WX", curChooseOrder.getOrderNo());
                payTypeDialog.dismiss();
                break;
            //支付方式取消
            case R.id.tvCancel:
                // Dismissing also clears curChooseOrder through the dismiss listener.
                payTypeDialog.dismiss();
                showToast("支付取消");
                break;
            //取消订单
            case R.id.tvCancelOrder:
                // The flag selects cancelOrder in tvSave; curChooseOrder keeps the order for
                // afterCancelOrder to remove from the list.
                isCancelOrder = true;
                curChooseOrder = (Order) v.getTag();
                tvTips.setText("您确定要删除该订单吗？");
                orderTipsDialog.show();
                break;
            //确认收货
            case R.id.tvConfirm:
                // False makes tvSave call finishOrder (confirm receipt) instead of cancelOrder.
                isCancelOrder = false;
                curChooseOrder = (Order) v.getTag();
                if (curChooseOrder == null) {
                    showToast("查询不到订单信息");
                    return;
                }
                tvTips.setText("您确定收到商品吗？");
                orderTipsDialog.show();
                break;
            //查看快递
            case R.id.tvExpress:
                Order orderBill = (Order) v.getTag();
                Intent intentExpress = new Intent(activity, ExpressDetailActivity.class);
                // The order's commodities are copied into its commodities field before it is
                // passed whole to the express screen.
                orderBill.setCommodities(orderBill.getOrderCommodity());
                intentExpress.putExtra("orderDetail", orderBill);
                startActivity(intentExpress);
                break;

            //评价
            case R.id.tvComment:
                Order curCommentOrder = (Order) v.getTag();
                if (curCommentOrder == null) {
                    showToast("查询不到订单信息");
                    return;
                }

                // Only the first commodity's icon string is passed, as "pic_url", so the comment
                // screen gets one image even for multi-item orders.
                Intent intentComment = new Intent(activity, CommentActivity.class);
                intentComment.putExtra("orderNo", curCommentOrder.getOrderNo());
                //把图片地址传过去
                intentComment.putExtra("pic_url", curCommentOrder.getOrderCommodity().get(0).getCommodityIcon());
                startActivity(intentComment);
                break;
            //取消
            case R.id.tvDismissDialog:
                orderTipsDialog.dismiss();
                break;
            case R.id.tvGroupBookingDetail:
                // Group detail opens with the order number, the group id and a flag telling that
                // screen it was opened from this list.
                Order groupOrder = (Order) v.getTag();
                //拼团详情页
                Intent intentGroup = new Intent(getActivity(), OpenGroupDetailActivity.class);
                intentGroup.putExtra("orderNo", groupOrder.getOrderNo());
                intentGroup.putExtra("isFromOrderFragment", true);
                intentGroup.putExtra("groupId", groupOrder.getGroupId());
                startActivity(intentGroup);
                break;
            //保存
            case R.id.tvSave:
                // The dialog is dismissed and loading is shown before the request;
                // afterCancelOrder or afterFinishOrder hides loading again.
                orderTipsDialog.dismiss();
                showLoading("");
                if (isCancelOrder) {
                    presenter.cancelOrder(LoginHelper.getInstance().getLoginUserId(), curChooseOrder.getOrderNo());
                } else {
                    presenter.finishOrder(LoginHelper.getInstance().getLoginUserId(), curChooseOrder.getOrderNo());
                }

                break;
        }

    }

    @Override
    public void afterCommitOrder(final String orderInfo) {
        // Loading is hidden first, so every return path below leaves the spinner closed.
        hideLoading();
        JSONObject orderJson = null;
        try {
            // A reply that cannot be parsed ends with a failure toast, and neither payment SDK is
            // called.
            orderJson = new JSONObject(orderInfo);
        } catch (Exception e) {  // JSONException, or a null reply
            e.printStackTrace();
            showToast("支付失败");
            return;
        }

        //支付宝支付
        if (payType.equals("ALI")) {
            // The string given to PayTask is signParam followed by the sign and sign_type fields,
            // each wrapped in double quotes. All three come from the server reply.
            final String orderInfoEncoded = orderJson.optString("signParam") + "&sign=\"" + orderJson.optString("sign") + "\"&sign_type=\"" + orderJson.optString("sign_type") + "\"";

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // PayTask.pay blocks until the payment UI returns, which is why it runs on its
                    // own thread and posts its result through mHandler.
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(orderInfoEncoded, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // mHandler is null after onDestroy, so a result that arrives late is dropped.
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
        //微信支付
        else {
            // Any payType other than "ALI" takes the WeChat path. Each PayReq field is read from
            // the server JSON with optString, so a missing key gives an empty string.
            PayReq req = new PayReq();
            req.appId = orderJson.optString("appId");
            //应用商户号
            req.partnerId = orderJson.optString("partnerId");
            //预支付订单号
            req.prepayId = orderJson.optString("prepayId");
            //拓展字段
            req.packageValue = orderJson.optString("package");
            req.nonceStr = orderJson.optString("nonceStr");
            req.timeStamp = orderJson.optString("timestamp");
            //签名，由服务端进行签名
            req.sign = orderJson.optString("sign");

            // The API handle is fetched again in case it was null at initViews; a second null
            // stops the payment with a toast.
            if (weixinApi == null) {
                weixinApi = WXPayUtil.getWxApi();
            }
            if (weixinApi == null) {
                showToast("初始化支付失败, 请重启应用后重试");
                return;
            }
            weixinApi.sendReq(req);
        }
    }

    @Override
    public void afterCancelOrder(boolean result, String error) {
        hideLoading();
        if (result) {
            showToast("取消订单成功");
            // Removing curChooseOrder updates the list without a reload; the empty view is shown
            // if that was the last order.
            orderAdapter.getData().remove(curChooseOrder);
            orderAdapter.notifyDataSetChanged();
            if (CollectionUtil.isEmpty(orderAdapter.getData())) {
                llNoData.setVisibility(View.VISIBLE);
            }
        } else {
            showToast(error);
        }
    }

    @Override
    public void afterFinishOrder(String orderNo, boolean success, String error) {
        // On failure the error is shown, with the "" + concatenation turning a null error into the
        // text "null".
        hideLoading();
        if (!success) {
            showToast("" + error);
            return;
        }
        // The receipt dialog cannot be cancelled by back or an outside tap; its button is the only
        // way out.
        final Dialog dialog = new Dialog(activity, R.style.customDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_receipt);
        // The button opens a new order list filtered to WAITCOMMENT and finishes the host
        // activity, so this list is replaced.
        dialog.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, OrderActivity.class);
                intent.putExtra("orderType", "WAITCOMMENT");
                intent.putExtra("title", "待评价");
                startActivity(intent);
                activity.finish();
            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog size is set in dp and converted to pixels for the current screen density.
        lp.height = DisplayUtil.dip2px(activity, 228);
        lp.width = DisplayUtil.dip2px(activity, 210);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // The list reloads at once while the dialog is showing, so the confirmed order moves out
        // of the current tab.
        reloadData();
    }

    @Override
    public void afterCalculateRefundAmount(float amount) {

    }

    @Override
    public void afterRefundOrder(String orderNo, boolean result) {
        // Both outcomes hide loading, but only a successful refund reloads the list.
        hideLoading();
        if (!result) {
            showToast("申请退款失败");
            return;
        } else {
            showToast("申请退款成功");
        }
        reloadData();
    }

    @Override
    public void afterFinishComment(boolean result) {

    }

    /**
     * The default reload shows the loading indicator; the broadcast receiver calls
     * reloadData(false) to refresh silently.
     */
    private void reloadData() {
        reloadData(true);
    }

    public void reloadData(boolean bool) {
        if (bool) {
            showLoading("");
        }
        // Resets paging so the response replaces the list as page 1 instead of appending.
        mPage = 1;
        isLastPage = false;
        presenter.loadOrderList(LoginHelper.getInstance().getLoginUserId(), orderType, mPage);
    }


    @Override
    public void afterUploadImage(ArrayList<String> imageName) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK reply to REQUEST_CODE_PAYMENT is handled; a "pay_result" of "success"
        // reloads the list, and any other value shows a failure toast.
        if (requestCode == REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            // Assumes the returned intent carries extras; the error_msg and extra_msg values are
            // only logged.
            String payResult = data.getExtras().getString("pay_result");
            Log.e(TAG, "pay result error_msg:" + data.getExtras().getString("error_msg") + ", extra_msg:" + data.getExtras().getString("extra_msg"));
            if ("success".equals(payResult)) {
                showToast("支付成功");
                reloadData();
            } else {
                showToast("支付失败");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so changes made on screens opened from this list show up on
        // return.
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending payment messages are dropped and the handler is nulled, so a payment thread
        // finishing later posts nothing.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Unregistering here pairs with the registration in onCreateView.
        unRegistReceiver();
    }

    /**
     * A "refundMsgAction" broadcast reloads page 1 without a loading indicator, so refund changes
     * appear without user action.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refundMsgAction".equals(intent.getAction())) {
                reloadData(false);
            }
        }
    };
}
