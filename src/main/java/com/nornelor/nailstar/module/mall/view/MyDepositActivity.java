/*
 * Balance screen that lists recharge cards and pays for the chosen one through Alipay or WeChat.
 * The presenter loads the cards into the grid. A tap stores the card in curRechargeCard and opens
 * the pay-type dialog. Picking a channel records payType and asks the presenter to commit a
 * deposit, and afterCommitDeposit turns the reply JSON into either an Alipay PayTask run on a
 * worker thread or a WeChat PayReq. Alipay results come back through mHandler and WeChat success
 * through the "refresh.deposit.action" broadcast. Both add the card's deposit and bonus amounts to
 * the LoginHelper balance and redraw it, so curRechargeCard must still hold the paid card by then.
 */
package com.nornelor.nailstar.module.mall.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.PayResult;
import com.nornelor.nailstar.module.mall.model.entity.RechargeCard;
import com.nornelor.nailstar.module.mall.presenter.MyDepositPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMyDepositView;
import com.nornelor.nailstar.util.LoginHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值卡页面
 */
public class MyDepositActivity extends BaseActivity<MyDepositPresenter> implements IMyDepositView {
    private GridView rvRechargeCard;
    private TextView tvBalance;
    private CommonAdapter<RechargeCard> adapter;
    /**
     * Replaced by the loaded list in loadDepositList so that grid positions index the same items
     * the adapter shows.
     */
    private List<RechargeCard> listRechargeCard=new ArrayList<>();
    /**
     * Amount in hundredths as stored by LoginHelper; it is divided by 100 for display.
     */
    private float balance;
    private DecimalFormat numFormat=new DecimalFormat("0.00");
    private Dialog payTypeDialog;
    private RechargeCard curRechargeCard;
    private String uid;
    private String payType;
    private boolean isFromConfirmPay;
    private IWXAPI weixinApi=null;
    /**
     * Tag on the message that carries the Alipay result from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * show toasts and update views.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("充值成功");
                        // The credit is deposit plus bonus; for a balance of 1000, a deposit of
                        // 5000 and a bonus of 500, the new balance is 6500, shown as "65.00".
                        LoginHelper.getInstance().setBalance(LoginHelper.getInstance().getBalance()+curRechargeCard.getDepositAmount()+curRechargeCard.getReturnAmount());
                        refreshBalance();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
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
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and closes at onActivityCreateEnd, so the
        // measured span covers the whole creation.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit);
        weixinApi = WXAPIFactory.createWXAPI(this, null);
        weixinApi.registerApp("YOUR_WX_APP_ID");
        // Paired with unRegistReceiver in onDestroy.
        registerReceiver();
        // initAdapter reads rvRechargeCard, so it depends on initViews having assigned that field
        // first.
        initAdapter();
        AppInstrumentation.onActivityCreateEnd();
    }
    @Override
    protected MyDepositPresenter createPresenter() {
        return new MyDepositPresenter(this);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading("");
        // Asynchronous; the loading indicator is hidden in the loadDepositList callback.
        presenter.loadDepositList();
        uid= LoginHelper.getInstance().getLoginUserId();
        // When true, leaving this screen reports RESULT_OK to the caller.
        isFromConfirmPay =getIntent().getBooleanExtra("isFromConfirmPay",false);
    }
    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("余额");
        setBackListener(this);

        showOperatorText(true);
        setOperatorText("记录");
        setTvOperatorTextColor(R.color.color_text_z14);
        setOperatorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyDepositActivity.this,DepositRecordActivity.class);
                startActivity(intent);
            }
        });
        rvRechargeCard=findViewById(R.id.rvReChargeCard);
        rvRechargeCard.setVerticalSpacing(DisplayUtil.dip2px(this,18));
        // The spacing is half of what is left after 337dp of cards; for example, a 1080px screen
        // at density 3 gives (1080 - 1011) / 2 = 34px.
        rvRechargeCard.setHorizontalSpacing((NailStarApplication.getApplication().getScreenWidth()- DisplayUtil.dip2px(this,337))/2);
        tvBalance=findViewById(R.id.tvMyBalance);
        balance=LoginHelper.getInstance().getBalance();
        tvBalance.setText(""+ numFormat.format(balance / 100f));
        initPayTypeDialog();
    }
    private void refreshBalance() {
        balance=LoginHelper.getInstance().getBalance();
        tvBalance.setText(""+ numFormat.format(balance / 100f));
    }

    @Override
    protected void initEvents() {

    }

    private void initPayTypeDialog() {
        payTypeDialog = new Dialog(this, R.style.customDialog);
        // The dialog closes only through one of its three buttons, each handled in onClick.
        payTypeDialog.setCanceledOnTouchOutside(false);
        View viewPayType = LayoutInflater.from(this).inflate(R.layout.dialog_pay_type_list, null);
        payTypeDialog.setContentView(viewPayType);
        View lyAlipay = viewPayType.findViewById(R.id.lyAlipay);
        View lyWxPay = viewPayType.findViewById(R.id.lyWxPay);
        View tvCancel = viewPayType.findViewById(R.id.tvCancel);
        // All three buttons send their clicks to this activity's onClick.
        lyAlipay.setOnClickListener(this);
        lyWxPay.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        Window window = payTypeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width= NailStarApplication.getApplication().getScreenWidth();
        window.setWindowAnimations(R.style.buyCommodityAnim);
    }

    private void initAdapter() {
        adapter=new CommonAdapter<RechargeCard>(this,new ArrayList<RechargeCard>(),R.layout.rv_rechargeable_card) {
            @Override
            public void convert(ViewHolder holder, RechargeCard rechargeCard) {
                // Amounts are truncated to int and then divided by 100f, so 5000 shows "50.0元" and
                // 1999 shows "19.99元".
                holder.setText(R.id.tvRechargeMoney,((int)rechargeCard.getDepositAmount())/100f+"元");
                holder.setText(R.id.tvReduceMoney,"送"+((int)rechargeCard.getReturnAmount())/100f+"元");
            }
        };
        rvRechargeCard.setAdapter(adapter);
        rvRechargeCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered for onClick, which sends this card's id, and for both success paths,
                // which credit its amounts.
                curRechargeCard = listRechargeCard.get(position);
                payTypeDialog.show();
            }
        });
    }
    private void registerReceiver(){
        IntentFilter intentFilter=new IntentFilter();
        // Must match the action string checked in refreshReceiver.onReceive.
        intentFilter.addAction("refresh.deposit.action");
        registerNotExportedReceiver(refreshReceiver, intentFilter);
    }
    private void unRegistReceiver(){
        if(refreshReceiver!=null) {
            unregisterReceiver(refreshReceiver);
            // Nulling the field makes a second call do nothing instead of unregistering twice.
            refreshReceiver =null;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lyBack:
                if (isFromConfirmPay) {
                    // The result intent carries no data; RESULT_OK alone tells the caller that
                    // this screen was closed.
                    setResult(RESULT_OK,new Intent());
                }
                finish();
                break;
            case R.id.lyAlipay://支付宝支付
                showLoading("");
                // payType is set before the request because afterCommitDeposit picks the Alipay or
                // WeChat branch from it.
                payType = "ALI";
                presenter.commitDeposit(uid, curRechargeCard.getDepositId(), "ALI", "APP");
                payTypeDialog.dismiss();
                break;
            case R.id.lyWxPay://微信支付
                // The check runs before showLoading, so an uninstalled client leaves no spinner
                // behind and the dialog stays open.
                if (!CommonUtil.isWeixinAvilible(MyDepositActivity.this)) {
                    showToast("请先安装微信客户端再进行支付");
                    return;
                }
                showLoading("");
                payType = "WX";
                presenter.commitDeposit(uid, curRechargeCard.getDepositId(), "WX", "APP");
                payTypeDialog.dismiss();
                break;
            case R.id.tvCancel:
                payTypeDialog.dismiss();
                showToast("支付取消");
                break;
        }
    }

    @Override
    public void loadDepositList(List<RechargeCard> listRechargeCard) {
        hideLoading();
        if (!CollectionUtil.isEmpty(listRechargeCard)) {
            // Only a non-empty reply replaces the list; an empty or null one keeps the old cards
            // and shows a toast.
            this.listRechargeCard=listRechargeCard;
            adapter.setData(listRechargeCard);
            adapter.notifyDataSetChanged();
        } else {
            showToast("加载数据失败，请稍后重试");
        }
    }

    @Override
    public void afterCommitDeposit(String paymentData) {
        hideLoading();
        JSONObject object=null;
        try {
            object =new JSONObject(paymentData);
        } catch (Exception e) {  // JSONException, or a null reply
            e.printStackTrace();
            showToast("支付失败");
            return;
        }
        // Any payType other than "ALI" takes the WeChat branch.
        if (payType.equals("ALI")) {
            // The order string joins signParam with quoted sign and sign_type values; signParam
            // "a=1", sign "s" and sign_type "t" give a=1&sign="s"&sign_type="t". Missing keys
            // become empty strings through optString.
            final String orderInfo = object.optString("signParam") + "&sign=\"" + object.optString("sign")
                    + "\"&sign_type=\"" + object.optString("sign_type") + "\"";
            // PayTask.pay blocks until payment ends, so it runs off the main thread and hands its
            // result string to mHandler.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(MyDepositActivity.this);
                    String result = alipay.pay(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            // commit writes the flag synchronously, so it is stored before WeChat takes over the
            // screen.
            SharedPreferences sharedPreferences = NailStarApplication.getApplication().getSharedPreferences("deposit", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("isDeposit", true);
            edit.commit();
            // Each PayReq field is copied from the matching reply key; a missing key gives an
            // empty string.
            PayReq request = new PayReq();
            request.appId = object.optString("appId");
            request.partnerId = object.optString("partnerId");
            request.prepayId =object.optString("prepayId");
            request.packageValue =object.optString("package");
            request.nonceStr = object.optString("nonceStr");
            request.timeStamp = object.optString("timestamp");
            request.sign = object.optString("sign");
            weixinApi.sendReq(request);
        }
    }

    private BroadcastReceiver refreshReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast is treated as a successful recharge of curRechargeCard.
            if ("refresh.deposit.action".equals(intent.getAction())) {
                showToast("充值成功");
                LoginHelper.getInstance().setBalance(LoginHelper.getInstance().getBalance()+curRechargeCard.getDepositAmount()+curRechargeCard.getReturnAmount());
                refreshBalance();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Does the same as the on-screen back button: reports RESULT_OK when opened from payment
        // confirmation, then finishes.
        if (isFromConfirmPay) {
            setResult(RESULT_OK,new Intent());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters refreshReceiver so that it does not outlive the activity.
        unRegistReceiver();
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its super call with the APMS begin and end hooks so
        // that the call is timed.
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
