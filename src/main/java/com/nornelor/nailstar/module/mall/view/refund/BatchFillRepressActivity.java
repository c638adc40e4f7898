/*
 * Lets the user enter one shipment for several returned order items at once. It lists the items
 * passed in the launching intent and offers a fixed courier picker; choosing 其他 asks for a typed
 * courier name. The tracking number can be typed or scanned, and all refund IDs are then posted
 * together through FillExpressPresenter. The picker, the scan result and the post button all feed
 * the validation in onClick, and postExpressInfo receives the presenter's outcome and closes the
 * screen on success.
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
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.Express;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.presenter.FillExpressPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IFillExpressView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IFillExpressView so the presenter built in createPresenter can report back through
 * postExpressInfo.
 */
public class BatchFillRepressActivity extends BaseActivity<FillExpressPresenter> implements
		IFillExpressView {
	private static final String TAG = BatchFillRepressActivity.class.getSimpleName();
	
	private TextView tvExpress;
	private EditText etOtherExpress;
	private EditText etExpressNumber;
	private ListView lvCommodity;
	private LinearLayout llOtherExpress;
	
	private OptionsPickerView pvOptions;
	/**
	 * Items read from the launching intent; each one contributes its refund ID to the posted
	 * request.
	 */
	private List<Order.OrderCommodity> waitReturnOrderCommodityList;
	private CommonAdapter<Order.OrderCommodity> adapterCommodity;
	private DecimalFormat numFormat = new DecimalFormat("0.00");
	/**
	 * Last courier picked. tvExpress only gets text from the picker listener, which also sets this
	 * field, so a non-empty courier name means its code is available when posting.
	 */
	private Express selectExpress;
	/**
	 * Fixed courier list filled by initData; picker indices map straight into it.
	 */
	private ArrayList<Express> typeList=new ArrayList<Express>();
	/**
	 * Request code for the scan screen, matched in onActivityResult.
	 */
	public static final int SCAN_SUCCESS=60001;
	@Override
	protected FillExpressPresenter createPresenter() {
		return new FillExpressPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TraceManager.startActivityTrace(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_input_express_batch);
		// initAdapter needs lvCommodity and waitReturnOrderCommodityList, which initViews sets, so
		// it must run after initViews has run.
		initAdapter();
		AppInstrumentation.onActivityCreateEnd();
	}

	/**
	 * Reads the items from the intent extra and appends the couriers. Each call appends again; the
	 * shown code calls it once, from initViews.
	 */
	private void initData(){
		waitReturnOrderCommodityList = (List<Order.OrderCommodity>) getIntent().getSerializableExtra("waitReturnOrderCommodityList");
		typeList.add(new Express("顺丰","shunfeng"));
	    typeList.add(new Express("申通","shentong"));
	    typeList.add(new Express("圆通","yuantong"));
	    typeList.add(new Express("中通","zhongtong"));
	    typeList.add(new Express("汇通","huitongkuaidi"));
	    typeList.add(new Express("韵达","yunda"));
	    typeList.add(new Express("天天","tiantian"));
	    typeList.add(new Express("优速","youshuwuliu"));
	    typeList.add(new Express("全峰","quanfengkuaidi"));
	    typeList.add(new Express("EMS","ems"));
	    // The 其他 entry is matched by name in the picker listener and in onClick, where it requires
	    // a typed courier name.
	    typeList.add(new Express("其他","other"));
	}
	
	
	@Override
	protected void initViews() {
		initData();
		setStatusBarColor(R.color.white);
		showBack(true);
		setBackImageResouce(R.drawable.nav_back);
		showBottomLine(true);
		showHeadTitle(true);
		setHeadTitle("填写物流信息");
		
		tvExpress = (TextView) findViewById(R.id.tvExpress);
		llOtherExpress=(LinearLayout) findViewById(R.id.llOtherExpress);
		etOtherExpress = (EditText) findViewById(R.id.etOtherExpress);
		etExpressNumber = (EditText) findViewById(R.id.etExpressNumber);
		lvCommodity = (ListView) findViewById(R.id.lvCommodity);

		initOptionsPickerView();
	}

	/**
	 * 初始化物流公司
	 */
	private void initOptionsPickerView() {
		pvOptions = new OptionsPickerView<>(this);
		pvOptions.setCancelable(true);//是否能取消
		
		ArrayList<String> options1Items=new ArrayList<>();
		// Labels are added in typeList order, so the picker's first index selects the matching
		// Express.
		for(Express express:typeList){
			options1Items.add(express.getExpressName());
		}
		
		pvOptions.setPicker(options1Items);
		pvOptions.setCyclic(false);
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				selectExpress=typeList.get(options1);
				tvExpress.setText(selectExpress.getExpressName()+"");
				if("其他".equals(selectExpress.getExpressName())){
					llOtherExpress.setVisibility(View.VISIBLE);
					etOtherExpress.setVisibility(View.VISIBLE);
				}else{
					llOtherExpress.setVisibility(View.GONE);
					etOtherExpress.setVisibility(View.GONE);
				}
				
				// Dismisses the picker if it is still showing after a choice.
				if(pvOptions.isShowing()){
					pvOptions.dismiss();
				}
			}
		});
	}

	private void initAdapter() {
		adapterCommodity = new CommonAdapter<Order.OrderCommodity>(this, new ArrayList<Order.OrderCommodity>(), R.layout.lv_fill_express_commodity_item) {
			@Override
			public void convert(ViewHolder holder, Order.OrderCommodity item) {
				holder.setText(R.id.tvCommodityName, item.getCommodityName());
				// The price is divided by 100 and formatted to two decimals, e.g. 1999 shows as ¥
				// 19.99.
				holder.setText(R.id.tvCommodityPrice, "¥ " + numFormat.format(item.getCommodityPrice() / 100f));
				ImageCacheView ivCommodityIcon=(ImageCacheView) holder.getView(R.id.ivCommodityIcon);
				List<Order.AttrValue> attrValues=item.getAttrValueList();
				// Special items show only the first attribute. Its value is split on ';', the
				// first part is shown after the key, and a second part, if present, becomes the
				// image. For example, key Color with value Red;r.png gives Color Red and image
				// r.png. Without a second part, the first ';' segment of the commodity icon is
				// used.
				if(item.getIsSpecial()==1){
				  //特殊商品just display attr
					 String[] valueArray= attrValues.get(0).getAttrValue().split(";");
					 String attrString=attrValues.get(0).getAttrKey()+" "+valueArray[0];
					  if(valueArray.length>1){
						  ivCommodityIcon.setImageSrc(valueArray[1]);
						  
					  }else{
						  if(!StringUtil.isEmpty(item.getCommodityIcon())){
							  String[] array=item.getCommodityIcon().split(";");
								if(array!=null&&array.length>0){
									ivCommodityIcon.setImageSrc(array[0]);
								}
						  }
					  }
					  holder.setText(R.id.tvCommodityAttr, attrString);
				}else{
					//普通 icon and attr name and value
					String attrString="";
					// Normal items join every key and value with two spaces, e.g. Size M and Color
					// Red give "Size  M  Color  Red  ". The icon is set only when there is at
					// least one attribute.
					if(!CollectionUtil.isEmpty(attrValues)){
						for(int i=0;i<attrValues.size();i++){
							  attrString+=attrValues.get(i).getAttrKey()+"  "+attrValues.get(i).getAttrValue()+"  ";
						  }
						  
						  if(!StringUtil.isEmpty(item.getCommodityIcon())){
							  String[] array=item.getCommodityIcon().split(";");
							  if(array!=null&&array.length>0){
								  ivCommodityIcon.setImageSrc(array[0]);
							  }
						  }
					}
					holder.setText(R.id.tvCommodityAttr, attrString);
				}
				holder.setText(R.id.tvBuyCount, "x " + item.getAmounts());
			}
		};
		// The adapter is built with an empty list; the intent's items are set afterwards and the
		// list is refreshed.
		lvCommodity.setAdapter(adapterCommodity);
		adapterCommodity.setData(waitReturnOrderCommodityList);
		adapterCommodity.notifyDataSetChanged();
	}


	@Override
	protected void initEvents() {
		// All three clicks are routed to onClick through this activity.
		findViewById(R.id.llSelect).setOnClickListener(this);
		findViewById(R.id.tvScan).setOnClickListener(this);
		findViewById(R.id.tvPost).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()){
			case R.id.llSelect:
				// Hides the keyboard opened from the tracking number field before showing the
				// courier picker.
				hideSoftInputFromWindow();
				pvOptions.show();
				break;
			case R.id.tvScan:
				 intent=new Intent(this,ScanExpressNumberActivity.class);
				// The scanned number comes back in onActivityResult under SCAN_SUCCESS.
				startActivityForResult(intent, SCAN_SUCCESS);
				break;
			case R.id.tvPost:
				//check valid
				String expressName=tvExpress.getText().toString();
				if(StringUtil.isEmpty(expressName)){
					showToast("请选择物流公司");
					return;
				}
				String otherExpressName=etOtherExpress.getText().toString();
				if("其他".equals(expressName)){
					if(StringUtil.isEmpty(otherExpressName)){
						showToast("请填写物流公司");
						return;
					}else{
						// The typed name replaces 其他 as the name sent, while selectExpress still
						// supplies the 其他 entry's code.
						expressName=otherExpressName;
					}
				}
				String expressNumber=etExpressNumber.getText().toString();
				if(StringUtil.isEmpty(expressNumber)){
						showToast("请填写或扫描物流单号");
						return;
				}
				if(CollectionUtil.isEmpty(waitReturnOrderCommodityList)){
						showToast("缺少商品信息，请退出重试");
						return;
				}
				
				// Refund IDs are comma-joined with no trailing comma, e.g. 12, 15 and 20 give
				// 12,15,20.
				StringBuilder refundIds=new StringBuilder();
				for(int i=0;i<waitReturnOrderCommodityList.size();i++){
					refundIds.append(waitReturnOrderCommodityList.get(i).getRefundId());
					if(i!=waitReturnOrderCommodityList.size()-1){
						refundIds.append(",");
					}
				}
				
				presenter.postExpressInfo(refundIds+"", expressName, selectExpress.getExpressCode(), expressNumber);
				break;
		}
	}
	
	private void hideSoftInputFromWindow(){
		//hide the soft keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etExpressNumber.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scan request code with a non-null data intent is handled here.
		if(requestCode==SCAN_SUCCESS&&data!=null){
			String expressNumber=data.getStringExtra("expressNumber");
			etExpressNumber.setText(expressNumber+"");
			// Moves the cursor to the end of the filled-in number.
			Selection.setSelection(etExpressNumber.getText(), etExpressNumber.getText().toString().length());
		}
	}

	@Override
	public void postExpressInfo(boolean result) {
		if(result){
			showToast("批量填写物流信息成功");
			finish();
		}else{
			showToast("填写物流信息失败");
		}
	}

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
