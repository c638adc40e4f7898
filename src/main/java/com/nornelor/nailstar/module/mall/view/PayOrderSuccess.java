/*
 * Shows the receipt after a successful payment: the amount paid, a label for the payment method,
 * and two exits, one to the order list and one to the main screen. The intent supplies the amount,
 * the pay type and the purchased carts. onResume reports one analytics purchase event for each
 * commodity line, at most once per screen, using a flag that onSaveInstanceState stores and
 * onCreate restores.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayOrderSuccess extends BaseActivity {
    private float totalCost;
    private String payType;
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    /**
     * onResume iterates this list with no null check, so callers must put commodityList in the
     * intent.
     */
    private List<ShoppingCart> shoppingCartList;
    private boolean isSendEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        // The flag is restored before anything else, so a recreated screen does not send the
        // purchase events again.
        if (savedInstanceState != null) {
            isSendEvent = savedInstanceState.getBoolean("isSendEvent", false);
        }

        setContentView(R.layout.activity_pay_success);
        initTitleBar();
        totalCost = getIntent().getFloatExtra("totalCost", 0);
        payType = getIntent().getStringExtra("payType");
        shoppingCartList = (List<ShoppingCart>) getIntent().getSerializableExtra("commodityList");
        TextView tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
        // totalCost is in hundredths, so 12345 gives "¥ 123.45". The division is done in float,
        // and a missing extra shows "¥ 0.00".
        tvPayMoney.setText("¥ " + numFormat.format(totalCost / 100));
        TextView tvPayType = (TextView) findViewById(R.id.tvPayType);
        // Comparing from the literal side lets a null payType fall through to the last branch,
        // which shows the balance-only label; any unknown code gets that label too.
        if ("ALI".equals(payType)) {
            tvPayType.setText("支付宝支付");
        } else if ("WX".equals(payType)) {
            tvPayType.setText("微信支付");
        } else if ("WXBALANCE".equals(payType)) {
            tvPayType.setText("余额+微信支付");
        } else if ("ALIBALANCE".equals(payType)) {
            tvPayType.setText("余额+支付宝支付");
        } else {
            tvPayType.setText("余额支付");
        }

        TextView tvViewOrder = (TextView) findViewById(R.id.tvViewOrder);
        TextView tvGoMall = (TextView) findViewById(R.id.tvGoMall);

        tvViewOrder.setOnClickListener(this);
        tvGoMall.setOnClickListener(this);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // onResume runs again after returning to this screen. The flag limits the purchase events
        // to the first resume of this screen, and it is kept across recreation.
        if (!isSendEvent) {
            isSendEvent = true;
            // Each cart can hold several commodities, and every commodity line gets its own event.
            for (ShoppingCart shoppingCart : shoppingCartList) {
                List<ShoppingCart.Commodities> commodityList = shoppingCart.getCommodities();
                for (ShoppingCart.Commodities commodity : commodityList) {
                    sendUmengEvent(commodity.getCommodityName(), commodity.getAmounts());
                }
            }
        }
        MobclickAgent.onPageStart("购买成功");
        AppInstrumentation.onActivityResumeEnd();
    }

    private void initTitleBar() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("支付成功");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvViewOrder:
                Intent intent = new Intent(this, OrderActivity.class);
                // Opens the order list on its wait-deliver page, index 2 there, and finishes this
                // screen so Back does not return to the receipt.
                intent.putExtra("orderType", OrderActivity.TYPE_WAIT_DELIVER);
                startActivity(intent);
                finish();
                break;
            case R.id.tvGoMall:
                // MainActivity receives the value 1 under "showTabIndex", and this screen is
                // finished here as well.
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("showTabIndex", 1);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag lets the restore in onCreate see that the events were already sent.
        outState.putBoolean("isSendEvent", isSendEvent);
    }

    /**
     * Sends one "commodity_buy" event per commodity line. The map holds strings only, so a count
     * of 3 is sent as "3".
     */
    private void sendUmengEvent(String commodityName, int count) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("commodityName", commodityName);
        map.put("count", count + "");
        MobclickAgent.onEvent(this, "commodity_buy", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购买成功");
    }

    @Override
    protected void onRestart() {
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
