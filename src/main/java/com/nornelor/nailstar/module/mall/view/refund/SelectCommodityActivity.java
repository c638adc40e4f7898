/*
 * Lets the user pick which not-yet-refunded items of an order to refund, asks the presenter for
 * the refund amount, then opens the refund application screen. initViews reads the order number
 * and item list from the launching intent, and initAdapter binds that list to the RecyclerView.
 * chooseCommodityMap holds the current selection, keyed by commodity id joined with price id. Row
 * checkboxes and the title-bar select-all button both edit that map, and the button label follows
 * whether the map's size equals the item count. Submitting copies the map into
 * selectOrderCommodityList, which afterCalculateRefundAmount later forwards; a successful
 * application result closes this screen.
 */
package com.nornelor.nailstar.module.mall.view.refund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.presenter.SelectCommodityPresenter;
import com.nornelor.nailstar.module.mall.view.inter.ISelectCommodityView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @category 选择需要退款的商品
 */
public class SelectCommodityActivity extends BaseActivity<SelectCommodityPresenter> implements ISelectCommodityView {
    private static final String TAG = SelectCommodityActivity.class.getSimpleName();

    /**
     * Request code for the refund application screen; onActivityResult finishes this activity only
     * when a result arrives under this code with RESULT_OK.
     */
    public static final int APPLY_SUCCESS = 30008;
    private RecyclerView rvCommodity;
    private RecyclerViewCommonAdapter<Order.OrderCommodity> adapterCommodity;
    /**
     * Snapshot of the selection taken on submit. It is a field because afterCalculateRefundAmount,
     * which runs after the presenter answers, passes it on.
     */
    private List<Order.OrderCommodity> selectOrderCommodityList;
    private List<Order.OrderCommodity> unRefundOrderCommodityList;
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    /**
     * Current selection, keyed by getCommodityId() + getPriceId(), so an item is stored once
     * however often it is checked; every read and write in this class builds the key the same way.
     */
    private Map<String, Order.OrderCommodity> chooseCommodityMap = new HashMap<>();
    private TextView tvSelectAll;
    /**
     * Tracks whether every listed item is selected; the select-all button flips it, and each
     * checkbox change recomputes it.
     */
    private boolean isSelectAll;
    private String orderNo;

    @Override
    protected SelectCommodityPresenter createPresenter() {
        return new SelectCommodityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_select_commodity);
        // initAdapter dereferences rvCommodity and reads unRefundOrderCommodityList, so initViews
        // must have assigned both before this call.
        initAdapter();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        orderNo = getIntent().getStringExtra("orderNo");
        unRefundOrderCommodityList = (List<Order.OrderCommodity>) getIntent().getSerializableExtra("unRefundOrderCommodityList");
        TextView tvTitle = (TextView) findViewById(R.id.left_title_bar_title);
        tvTitle.setText("选择需要退款的商品");
        ImageView leftBack = (ImageView) findViewById(R.id.title_bar_left_back);
        leftBack.setImageResource(R.drawable.icon_close_tuikuan);
        leftBack.setOnClickListener(this);
        tvSelectAll = (TextView) findViewById(R.id.title_bar_right_text_button);
        tvSelectAll.setText("全选");
        tvSelectAll.setOnClickListener(this);
        rvCommodity = (RecyclerView) findViewById(R.id.rvCommodity);
        rvCommodity.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.tvPost).setOnClickListener(this);
    }

    private void initAdapter() {
        adapterCommodity = new RecyclerViewCommonAdapter<Order.OrderCommodity>(this, R.layout.rv_refund_select_commodity, new ArrayList<Order.OrderCommodity>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final Order.OrderCommodity orderCommodity, int position) {
                holder.setText(R.id.tvCommodityName, orderCommodity.getCommodityName());
                // The stored price is divided by 100 and shown with two decimals, e.g. 1999
                // becomes "¥ 19.99".
                holder.setText(R.id.tvPrice, "¥ " + numFormat.format(orderCommodity.getCommodityPrice() / 100.0f));

                ImageCacheView ivIcon = (ImageCacheView) holder.getView(R.id.ivCommodityIcon);
                List<Order.AttrValue> attrValueList = orderCommodity.getAttrValueList();

                String styleStr = "";
                // Special items use only the first attribute. Its value is split on ";": the first
                // part becomes the style text, and a second part, when present, becomes the row
                // image. Otherwise the first ";" segment of the commodity icon is shown.
                if (orderCommodity.getIsSpecial() == 1) {
                    String[] styleValue = attrValueList.get(0).getAttrValue().split(";");

                    styleStr = attrValueList.get(0).getAttrKey() + " " + styleValue[0];
                    if (styleValue.length > 1) {
                        ivIcon.setImageSrc(styleValue[1]);
                    } else {
                        if (!StringUtil.isEmpty(orderCommodity.getCommodityIcon())) {
                            String[] icon = orderCommodity.getCommodityIcon().split(";");
                            if (icon != null) {
                                if (icon.length > 0) {
                                    ivIcon.setImageSrc(icon[0]);
                                }
                            }
                        }
                    }
                } else {
                    // Ordinary items list every attribute as key and value separated by double
                    // spaces, e.g. keys Color and Size give "Color  Red  Size  M  ".
                    for (int i = 0; i < attrValueList.size(); i++) {
                        styleStr += attrValueList.get(i).getAttrKey() + "  " + attrValueList.get(i).getAttrValue() + "  ";
                    }

                    if (!StringUtil.isEmpty(orderCommodity.getCommodityIcon())) {
                        String[] icon = orderCommodity.getCommodityIcon().split(";");

                        if (icon != null) {
                            if (icon.length > 0) {
                                ivIcon.setImageSrc(icon[0]);
                            }
                        }
                    }
                }

                holder.setText(R.id.tvStyle, styleStr);
                holder.setText(R.id.tvBuyCount, "x " + orderCommodity.getAmounts());

                CheckBox checkBox = (CheckBox) holder.getView(R.id.cbSelect);
                // The listener is replaced before setChecked below, so on a recycled row the
                // previous item's listener cannot fire. The new one may fire, but the checked
                // state is read from the map, so its put or remove changes nothing and it only
                // refreshes the select-all label.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (null != chooseCommodityMap) {
                                if (null == chooseCommodityMap.get(orderCommodity.getCommodityId() + orderCommodity.getPriceId())) {
                                    chooseCommodityMap.put(orderCommodity.getCommodityId() + orderCommodity.getPriceId(), orderCommodity);
                                }
                            } else {
                                chooseCommodityMap.put(orderCommodity.getCommodityId() + orderCommodity.getPriceId(), orderCommodity);
                            }
                        } else {
                            if (null != chooseCommodityMap.get(orderCommodity.getCommodityId() + orderCommodity.getPriceId())) {
                                chooseCommodityMap.remove(orderCommodity.getCommodityId() + orderCommodity.getPriceId());
                            }
                        }

                        // Select-all counts as on only when the selection count equals the number
                        // of refundable items.
                        if (null == chooseCommodityMap || chooseCommodityMap.size() != unRefundOrderCommodityList.size()) {
                            isSelectAll = false;
                            tvSelectAll.setText("全选");
                        } else {
                            isSelectAll = true;
                            tvSelectAll.setText("取消全选");
                        }
                    }
                });

                // The checked state comes from the map rather than from the view, so rows keep
                // their selection when recycled or rebound after select-all.
                if (null != chooseCommodityMap) {
                    if (null != chooseCommodityMap.get(orderCommodity.getCommodityId() + orderCommodity.getPriceId())) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                } else {
                    checkBox.setChecked(false);
                }
            }
        };
        rvCommodity.setAdapter(adapterCommodity);
        // setData followed by notifyDataSetChanged draws the rows from the intent's list.
        adapterCommodity.setData(unRefundOrderCommodityList);
        adapterCommodity.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back:
                finish();
                break;
            case R.id.tvPost:
                // The list follows HashMap iteration order, not the on-screen order.
                selectOrderCommodityList = new ArrayList<>();
                if (null != chooseCommodityMap) {
                    Iterator<Order.OrderCommodity> it = chooseCommodityMap.values().iterator();
                    while (it.hasNext()) {
                        Order.OrderCommodity next = it.next();
                        selectOrderCommodityList.add(next);
                        Log.e(TAG, "selectOrderCommodityList" + next.getCommodityId());
                    }
                }

                // Submitting with nothing selected shows a toast and skips the presenter call.
                if (CollectionUtil.isEmpty(selectOrderCommodityList)) {
                    showToast("请选择需要退货的商品");
                    return;
                }

                // The presenter answers through afterCalculateRefundAmount, which reads the
                // selectOrderCommodityList assigned above.
                presenter.postCalculateRefundAmount(orderNo, selectOrderCommodityList);
                break;
            case R.id.title_bar_right_text_button:
                // Selecting all adds each missing item to the map, and deselecting clears it. In
                // both cases notifyDataSetChanged rebinds the rows so the checkboxes pick up the
                // new state.
                isSelectAll = !isSelectAll;
                if (isSelectAll) {
                    tvSelectAll.setText("取消全选");
                    for (Order.OrderCommodity orderCommodity : unRefundOrderCommodityList) {
                        if (null != chooseCommodityMap) {
                            if (null == chooseCommodityMap.get(orderCommodity.getCommodityId() + orderCommodity.getPriceId())) {
                                chooseCommodityMap.put(orderCommodity.getCommodityId() + orderCommodity.getPriceId(), orderCommodity);
                            }
                        } else {
                            chooseCommodityMap.put(orderCommodity.getCommodityId() + orderCommodity.getPriceId(), orderCommodity);
                        }
                    }
                } else {
                    tvSelectAll.setText("全选");
                    if (null != chooseCommodityMap) {
                        chooseCommodityMap.clear();
                    }
                }
                adapterCommodity.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void afterCalculateRefundAmount(float money) {
        // A zero or negative amount opens nothing, so the user stays on this screen.
        if (money > 0) {
            Intent intent = new Intent(this, RefundApplyForActivity.class);
            intent.putExtra("refundAmount", money);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("isFromSelectCommodity", true);
            // The cast is needed because putExtra takes a Serializable; the list was built as an
            // ArrayList.
            intent.putExtra("orderCommodityList", (Serializable) selectOrderCommodityList);
            startActivityForResult(intent, APPLY_SUCCESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //申请成功
        if (requestCode == APPLY_SUCCESS && Activity.RESULT_OK == resultCode) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with begin and end instrumentation calls
        // so the monitoring library can time that step.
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
