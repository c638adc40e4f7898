/*
 * Receives WeChat Pay results and turns them into the app's next steps. The SDK parses the
 * launching or new intent and calls back onResp, which reads flags from the "deposit" and "WXCost"
 * SharedPreferences written before payment. A successful top-up broadcasts a deposit refresh. A
 * successful purchase opens a group or order-success screen and broadcasts actions that close
 * earlier checkout screens. Every pay response clears the "deposit" prefs and finishes the
 * activity, and the lifecycle overrides wrap their super calls in APM begin/end markers.
 */
package com.nornelor.nailstar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.view.JoinGroupDetailActivity;
import com.nornelor.nailstar.module.mall.view.OpenGroupDetailActivity;
import com.nornelor.nailstar.module.mall.view.PayOrderSuccess;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.Serializable;
import java.util.List;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	
    /**
     * Set in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI api;
	
	public void onCreate(Bundle savedInstanceState) {
		TraceManager.startActivityTrace(getClass().getName());
		super.onCreate(savedInstanceState);

    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The SDK parses this intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
		AppInstrumentation.onActivityCreateEnd();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest delivery before the SDK parses it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Incoming requests are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Responses of other types are ignored and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			// Mode 0 is MODE_PRIVATE; the isDeposit flag separates a top-up from a purchase.
			SharedPreferences sp = NailStarApplication.getApplication().getSharedPreferences("deposit", 0);
			if (resp.errCode == 0) {//支付成功
				//充值支付成功，通知刷新界面
				if((sp != null) && sp.getBoolean("isDeposit", false)){

					Intent payIntent = new Intent();
					payIntent.setAction("refresh.deposit.action");
					sendBroadcast(payIntent);

				}else{ //商品购买支付成功通知界面
					Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					
					int groupId;
					boolean isFromOrderFragment;
					boolean isOpenGroup;
					String orderNo;
					
					SharedPreferences getwxcostsp = NailStarApplication.getApplication().getSharedPreferences("WXCost", 0);
					groupId = getwxcostsp.getInt("groupId", 0);
					isFromOrderFragment = getwxcostsp.getBoolean("isFromOrderFragment", false);
					isOpenGroup = getwxcostsp.getBoolean("isOpenGroup", false);
					orderNo = getwxcostsp.getString("orderNo", "");
					
					// Only a negative stored groupId takes the ordinary purchase branch; a missing
					// key reads as 0 and opens a group screen.
					if(groupId >= 0){ // 参团支付成功界面
						
						// isOpenGroup picks the opener's or joiner's group detail screen.
						Intent intent = new Intent(WXPayEntryActivity.this, isOpenGroup ? OpenGroupDetailActivity.class : JoinGroupDetailActivity.class);
						intent.putExtra("groupId", groupId);
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("isFromOrderFragment", isFromOrderFragment);
						startActivity(intent);
						
						//关闭拼团商品详情
						Intent commodityIntent = new Intent();
						commodityIntent.setAction("finish.gb.commodity.detail.action");
						sendBroadcast(commodityIntent);
						
					}else{ //普通商品购买支付成功界面

						Intent intent = new Intent(WXPayEntryActivity.this, PayOrderSuccess.class);
						// Deducts the balance share of the payment locally; for example, a balance
						// of 50 and WXNeedBalance of 20 leave 30.
						LoginHelper.getInstance().setBalance(LoginHelper.getInstance().getBalance() - getwxcostsp.getFloat("WXNeedBalance", 0));

						intent.putExtra("totalCost", getwxcostsp.getFloat("WXCost", 0));
						intent.putExtra("payType", getwxcostsp.getString("payType", "WX"));
						
						// Rebuilds the cart from its stored JSON so the success screen gets it as
						// an extra.
						List<ShoppingCart> list = JsonUtil.simpleJson2list(getwxcostsp.getString("commodityList", null), ShoppingCart.class);
						intent.putExtra("commodityList", (Serializable) list);
						// Clears WXCost only after every value is read; commit writes
						// synchronously, and only this branch clears it.
						getwxcostsp.edit().clear().commit();
						startActivity(intent);
						
					}
					
					//finish_confirm_order_activity 关闭确认订单页面
					Intent orderInent = new Intent();
					orderInent.setAction("finish.confirm.order.action");
					sendBroadcast(orderInent);
					
					//finish_confirm_pay_activity 关闭普通商品支付页面
					Intent payIntent = new Intent();
					payIntent.setAction("finish.confirm.pay.action");
					sendBroadcast(payIntent);
					finish();
					
				}
			}else if (resp.errCode == -2) {//取消支付
				Toast.makeText(WXPayEntryActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
			}else {//支付失败
				Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				
				// The raw error code is logged for diagnosis; the toast shows only a generic
				// message.
				Log.e(TAG, "Weixin pay failed. errorCode:" + resp.errCode);
			}
			
			// Runs after success, cancel and failure alike, so a later payment never sees a stale
			// deposit flag.
			if(sp != null){
				sp.edit().clear().commit();
			}
			finish();
		}
	}

	@Override
	protected void onRestart() {
		// Each lifecycle override brackets its super call with APM begin and end markers for
		// timing.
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
