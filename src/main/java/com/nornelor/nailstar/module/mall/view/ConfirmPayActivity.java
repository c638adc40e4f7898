/*
 * Shows an order's payment page and carries out its payment. It reads the order from the launching
 * intent, splits the total between account balance and an external payment, and asks the presenter
 * to commit the order. The presenter answers through afterCommitOrder. A balance-only payment
 * finishes at once. An Alipay payment runs on a worker thread and reports back through mHandler. A
 * WeChat payment is handed to the WeChat API after the order context is stored in shared
 * preferences. The success paths lower the cached balance, open the group or success page and
 * broadcast finish actions, and an incoming finish broadcast closes this page.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.PayResult;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.presenter.ConfirmPayPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IConfirmPayView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.WXPayUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/*确认支付页面*/
public class ConfirmPayActivity extends BaseActivity<ConfirmPayPresenter> implements IConfirmPayView {

    /**
     * Request code for the deposit page; when that page returns RESULT_OK, onActivityResult
     * recomputes the balance split.
     */
    public static final int TO_DEPOSIT = 2;
    public static final int MODIFY_ORDERID = 3;
    private static final String TAG = ConfirmPayActivity.class.getSimpleName();

    private TextView tvOrderDetail,tvConfirm;
    private TextView tvOrderNo,tvTotalMoney,tvToPayMoney,tvToRecharge,tvBalanceMoney,tvBalancePay;
    private LinearLayout llToPay,llWeixin,llAlipay;
    private View viewTop,viewMiddle,viewBottom;
    private ImageView ivWeixin,ivAlipay,ivWeixinCheck,ivAlipayCheck;

    //添加支付宝支付的标志
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Starts as "WX" or "ALI" from the user's choice; onClick may turn it into "WXBALANCE",
     * "ALIBALANCE" or "BALANCE" before commit, and afterCommitOrder branches on that final value.
     */
    private String payType = "WX";//支付类型
    private static final String weixinapp_id = "YOUR_WX_APP_ID";//应用id
    /**
     * Created and registered in onCreate; afterCommitOrder falls back to WXPayUtil.getWxApi() when
     * it is null.
     */
    private IWXAPI weixinApi = null;
    private boolean isBalancePay;
    private int groupId;//要参团的groupId
    private boolean isOpenGroup;
    private String orderNo;//订单编号
    /**
     * Order total in the same units as balance; it is shown divided by 100 with two decimals, so
     * 1999 displays as ¥19.99.
     */
    private float totalCost;
    private float balance;//账户余额
    /**
     * Set by updateUI to the whole total when the balance covers it, otherwise to the whole
     * balance; after a successful payment it is subtracted from the cached balance.
     */
    private float toNeedBalance;//实付中 余额应付款
    private int coin;
    private int coponId;//优惠券id
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    private boolean isFromOrderFragment;
    private List<ShoppingCart> shoppingCartList;//购买商品列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the activity trace before super.onCreate so the whole create phase is measured;
        // onActivityCreateEnd closes it.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);
        // Registers the app id with the WeChat API and then registers the finish receiver, which
        // onDestroy removes.
        weixinApi = WXAPIFactory.createWXAPI(this, null);
        weixinApi.registerApp(weixinapp_id);
        registerReceiver();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected ConfirmPayPresenter createPresenter() {
        return new ConfirmPayPresenter(this);
    }

    /**
     * 从fragment中或其它activity中获取参数
     */
    private void initData() {
        orderNo=getIntent().getStringExtra("orderNo");
        // Defaults to -1 when the extra is absent; later code treats any groupId >= 0 as a group
        // order and opens the group detail page.
        groupId=getIntent().getIntExtra("groupId",-1);
        isOpenGroup=getIntent().getBooleanExtra("isOpenGroup",false);
        totalCost = getIntent().getFloatExtra("totalCost",0);
        Log.e(TAG,"totalCost--------"+totalCost);
        coponId=getIntent().getIntExtra("coponId",0);
        coin=getIntent().getIntExtra("coin",0);
        isFromOrderFragment=getIntent().getBooleanExtra("isFromOrderFragment",false);
        // Unchecked cast, and null if the extra is absent; the list is later passed to the success
        // page and, for WeChat, stored as JSON.
        shoppingCartList= (List<ShoppingCart>) getIntent().getSerializableExtra("commodityList");

    }

    @Override
    protected void initViews() {
        // Must run first, because the texts set below display orderNo and totalCost read from the
        // intent.
        initData();

        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);

        showHeadTitle(true);
        setHeadTitle("支付");

        tvOrderNo= (TextView) findViewById(R.id.tvOrderNo);
        tvTotalMoney= (TextView) findViewById(R.id.tvTotalMoney);
        tvBalanceMoney= (TextView) findViewById(R.id.tvBalanceMoney);
        tvBalancePay= (TextView) findViewById(R.id.tvBalancePay);
        tvToPayMoney= (TextView) findViewById(R.id.tvToPayMoney);
        tvToRecharge= (TextView) findViewById(R.id.tvToRecharge);

        llToPay= (LinearLayout) findViewById(R.id.llToPay);
        llWeixin= (LinearLayout) findViewById(R.id.llWeixin);
        llAlipay= (LinearLayout) findViewById(R.id.llAlipay);

        tvOrderDetail = (TextView)findViewById(R.id.tvOrderDetail);
        viewTop = (View)findViewById(R.id.viewTop);
        viewMiddle = (View)findViewById(R.id.viewMiddle);
        viewBottom = (View)findViewById(R.id.viewBottom);

        ivAlipay= (ImageView) findViewById(R.id.ivAlipay);
        ivWeixin= (ImageView) findViewById(R.id.ivWeixin);
        ivWeixinCheck= (ImageView) findViewById(R.id.ivWeixinCheck);
        ivAlipayCheck= (ImageView) findViewById(R.id.ivAlipayCheck);
        tvConfirm= (TextView) findViewById(R.id.tvConfirm);


        tvOrderNo.setText(orderNo);
        tvTotalMoney.setText("¥"+numFormat.format(totalCost/100f));
        updateUI();
    }

    /**
     * 根据付款情况 更新ui
     */
    private void updateUI() {
        // Re-reads the balance from LoginHelper on every call, so returning from the deposit page
        // picks up the new amount.
        balance = LoginHelper.getInstance().getBalance();
        if (balance <= 0) {
            tvBalanceMoney.setTextColor(getResources().getColor(R.color.grey));
        }else{
            tvBalanceMoney.setTextColor(getResources().getColor(R.color.color_text_z6));
        }

        // The balance covers everything, so the external payment rows are hidden and the full
        // total is charged to balance. For example, balance 3000 and total 2500 shows -¥25.00 as
        // the balance payment.
        if (balance>=totalCost){
            llAlipay.setVisibility(View.GONE);
            llWeixin.setVisibility(View.GONE);
            llToPay.setVisibility(View.GONE);
            viewBottom.setVisibility(View.GONE);
            viewMiddle.setVisibility(View.GONE);
            viewTop.setVisibility(View.GONE);
            tvToRecharge.setVisibility(View.GONE);
            toNeedBalance=totalCost;
            tvBalanceMoney.setText("¥"+numFormat.format(balance/100));
            tvBalancePay.setText("-"+"¥"+numFormat.format(totalCost/100f));
        }else{
            // The balance is short, so all of it is spent and the rest is shown as the external
            // amount. For example, total 2500 and balance 1000 give toNeedBalance 1000 and -¥15.00
            // to pay.
            tvBalanceMoney.setText("¥"+numFormat.format(balance/100f));
            toNeedBalance=balance;
            tvBalancePay.setText("-"+"¥"+numFormat.format(balance/100f));
            tvToPayMoney.setText("-"+"¥"+numFormat.format((totalCost-balance)/100f));
            tvToRecharge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        // The activity itself is the listener; onClick dispatches by view id.
        tvToRecharge.setOnClickListener(this);
        llAlipay.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Works like a radio pair: choosing one method swaps its icons to the enabled and
            // checked set and the other method's icons to the disabled set.
            case R.id.llWeixin:
                payType = "WX";
                ivAlipay.setImageResource(R.drawable.icon_alipay_pay_disable);
                ivAlipayCheck.setImageResource(R.drawable.mall_pay);
                ivWeixin.setImageResource(R.drawable.icon_wechat_pay);
                ivWeixinCheck.setImageResource(R.drawable.mall_pay2);
                break;
            case R.id.llAlipay:
                payType = "ALI";
                ivAlipay.setImageResource(R.drawable.icon_alipay_pay);
                ivAlipayCheck.setImageResource(R.drawable.mall_pay2);
                ivWeixin.setImageResource(R.drawable.icon_wechat_pay_disable);
                ivWeixinCheck.setImageResource(R.drawable.mall_pay);
                break;
            case R.id.tvToRecharge:
                Intent depositIntent = new Intent(this,MyDepositActivity.class);
                //从确认支付中跳转的
                depositIntent.putExtra("isFromConfirmPay",true);
                // The result arrives in onActivityResult under TO_DEPOSIT.
                startActivityForResult(depositIntent,TO_DEPOSIT);
                break;
            case R.id.tvConfirm:
                showLoading("");
                // Recomputes the split from the current balance. Full coverage becomes a pure
                // balance payment; otherwise a positive balance turns "WX" into "WXBALANCE" or
                // "ALI" into "ALIBALANCE".
                if (balance>=totalCost){
                    isBalancePay=true;
                    payType="BALANCE";
                }else{
                    isBalancePay=false;
                    if (balance>0){
                        if (payType.equals("WX")){
                            payType="WXBALANCE";
                        }else if (payType.equals("ALI")){
                            payType="ALIBALANCE";
                        }
                    }
                }

                // WeChat payments store the order context, with the cart as JSON, in the "WXCost"
                // preferences; commit() writes it synchronously before the order is committed.
                if (payType.equals("WX")||payType.equals("WXBALANCE")){
                    SharedPreferences.Editor sharedPreferences = NailStarApplication.getApplication()
                            .getSharedPreferences("WXCost", Context.MODE_PRIVATE).edit();
                    sharedPreferences.putFloat("WXCost",totalCost);
                    sharedPreferences.putFloat("WXNeedBalance",toNeedBalance);
                    sharedPreferences.putBoolean("isOpenGroup",isOpenGroup);
                    sharedPreferences.putInt("groupId",groupId);
                    sharedPreferences.putString("orderNo",orderNo);
                    sharedPreferences.putFloat("WXNeedBalance",toNeedBalance);
                    sharedPreferences.putBoolean("isFromOrderFragment",isFromOrderFragment);
                    sharedPreferences.putString("payType",payType);
                    sharedPreferences.putString("commodityList", JsonUtil.obj2json(shoppingCartList));
                    sharedPreferences.commit();
                }

                // The presenter answers through afterCommitOrder.
                presenter.commitOrder(orderNo,payType,coin,coponId,isBalancePay);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the deposit page refreshes the split; every request code
        // still reaches super.
        if(requestCode == TO_DEPOSIT){
            Log.e(TAG,"onActivityResult----------");
            if (resultCode == RESULT_OK) {
                Log.e(TAG,"updateUI----------");
                updateUI();
            }
        }



        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On failure returnObj is shown as the error text. On success it is ignored for a balance
     * payment and otherwise parsed as JSON payment parameters.
     */
    @Override
    public void afterCommitOrder(boolean isOk, String returnObj) {
        hideLoading();
        if(!isOk){
            showToast(returnObj);
            return;
        }
        // A balance-only payment completes without any external SDK: it deducts toNeedBalance from
        // the cached balance, opens the group detail page for a group order or the success page
        // otherwise, then broadcasts finish and closes.
        if (isBalancePay){
            showToast("支付成功");
            if (groupId>=0){
                LoginHelper.getInstance().setBalance(LoginHelper.getInstance().getBalance()-toNeedBalance);
                Intent openIntent = new Intent(this,OpenGroupDetailActivity.class);
                openIntent.putExtra("groupId",groupId);
                openIntent.putExtra("orderNo",orderNo);
                openIntent.putExtra("isFromOrderFragment",isFromOrderFragment);
                startActivity(openIntent);
                Intent finishIntent1 = new Intent();
                // Closes the group commodity detail page in any receiver registered for this
                // action.
                finishIntent1.setAction("finish.gb.commodity.detail.action");
                sendBroadcast(finishIntent1);
            }else{
                LoginHelper.getInstance().setBalance(LoginHelper.getInstance().getBalance()-toNeedBalance);

                Intent intent = new Intent(this,PayOrderSuccess.class);
                intent.putExtra("totalCost",totalCost);
                intent.putExtra("payType",payType);
                intent.putExtra("commodityList", (Serializable) shoppingCartList);
                startActivity(intent);
            }

            Intent finishIntent = new Intent();
            // Finish broadcast for the order confirmation page; this activity itself listens for
            // "finish.confirm.pay.action" instead.
            finishIntent.setAction("finish.confirm.order.action");
            sendBroadcast(finishIntent);
            finish();
            return;
        }

        JSONObject jsonObject;
        try {
            // The response must carry orderNo; a parse failure is reported to the crash service
            // and stops the payment.
            jsonObject=new JSONObject(returnObj);
             orderNo=jsonObject.getString("orderNo");
        }catch (Exception e){
            CrashReport.postCatchedException(e);
            showToast("支付参数错误");
            return;
        }

        // Carries the possibly updated orderNo back to the launching activity when this page
        // finishes.
        Intent intent = new Intent();
        intent.putExtra("orderNo",orderNo);
        setResult(RESULT_OK, intent);



        if (payType.equals("ALI")||payType.equals("ALIBALANCE")){
            // Builds the Alipay order string by appending sign and sign_type, each in quotes, to
            // signParam; optString yields empty text for any missing key.
            final String orderInfo = jsonObject.optString("signParam") + "&sign=\"" +
                    jsonObject.optString("sign") + "\"&sign_type=\"" +
                    jsonObject.optString("sign_type")+"\"";
            // PayTask.pay blocks, so it runs on a new thread and posts its result string to
            // mHandler.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(ConfirmPayActivity.this);
                    String result = alipay.pay(orderInfo,true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else{
            // Copies the server's JSON keys onto the WeChat PayReq fields; the keys "package" and
            // "timestamp" differ from the field names packageValue and timeStamp.
            PayReq request = new PayReq();
            request.appId=jsonObject.optString("appId");
            request.partnerId=jsonObject.optString("partnerId");
            request.prepayId=jsonObject.optString("prepayId");
            request.packageValue=jsonObject.optString("package");
            request.nonceStr=jsonObject.optString("nonceStr");
            request.timeStamp=jsonObject.optString("timestamp");
            request.sign=jsonObject.optString("sign");

            // Falls back to the shared WXPayUtil instance; if none is available, the user is told
            // to restart the app.
            if (weixinApi == null) {
                weixinApi = WXPayUtil.getWxApi();
            }
            if (weixinApi == null) {
                showToast("初始化支付失败, 请重启应用后重试");
                return;
            }
            weixinApi.sendReq(request);
        }

    }

    /**
     * Built on the main thread, so handleMessage runs there and may update views and start
     * activities.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw Alipay result string; only resultStatus decides the branch
                    // below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        // Same success path as a balance payment: deduct the balance share, open
                        // the group or success page, broadcast finish and close.
                        LoginHelper.getInstance().setBalance(LoginHelper.getInstance().getBalance()-toNeedBalance);
                        //支付成功后 如果是参团 直接跳转团详情界面
                        if (groupId >= 0){
                            Intent openIntent = new Intent(ConfirmPayActivity.this,OpenGroupDetailActivity.class);
                            openIntent.putExtra("groupId",groupId);
                            openIntent.putExtra("orderNo",orderNo);
                            openIntent.putExtra("isFromOrderFragment",isFromOrderFragment);
                            startActivity(openIntent);
                            Intent finishIntent1 = new Intent();
                            finishIntent1.setAction("finish.gb.commodity.detail.action");
                            sendBroadcast(finishIntent1);
                        }else{
                            Intent intent = new Intent(ConfirmPayActivity.this,PayOrderSuccess.class);
                            intent.putExtra("totalCost",totalCost);
                            intent.putExtra("payType",payType);
                            intent.putExtra("commodityList", (Serializable) shoppingCartList);
                            startActivity(intent);
                        }
                        Intent finishIntent = new Intent();
                        finishIntent.setAction("finish.confirm.order.action");
                        sendBroadcast(finishIntent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中，
                        showToast("支付确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        //支付取消
                        showToast("支付取消");
                    } else {
                        // 其他值判断为支付失败
                        showToast("支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Closes this page when another screen broadcasts "finish.confirm.pay.action".
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("finish.confirm.pay.action".equals(action)){
                finish();
            }
        }
    };

    /**
     * Called once from onCreate; the receiver stays registered until onDestroy.
     */
    private void registerReceiver(){
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("finish.confirm.pay.action");
        registerReceiver(finishReceiver, finishFilter);
    }

    private void unRegistReceiver(){
        // The null check and reset make a second call do nothing instead of raising an unregister
        // error.
        if(finishReceiver!=null) {
            unregisterReceiver(finishReceiver);
            finishReceiver=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistReceiver();
    }

    /**
     * Each of these lifecycle overrides wraps its super call between the begin and end markers of
     * the performance instrumentation.
     */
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
