/*
 * Lets the user set a quantity for each commodity variant passed in the launching intent, then
 * either opens order confirmation or adds the variants to the shopping cart. The intent extras
 * supply the variant list, the commodity name and id, the buy type and the flagship. priceMap
 * holds the quantity for each variant. The list adapter's plus and minus buttons change it, and
 * the confirm button reads it. The screen closes with RESULT_OK when the confirm-order screen
 * returns OK or when the presenter reports a successful cart add through afterAddToShopCart.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.FullListView;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCartCommodity;
import com.nornelor.nailstar.module.mall.presenter.ChooseCommodityPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IChooseCommodityView;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCountActivity extends BaseActivity<ChooseCommodityPresenter> implements IChooseCommodityView {

    /**
     * COMMODITY_LIST is used twice: to read the incoming variant list and as the extra key for the
     * cart list sent to ConfirmOrderActivity.
     */
    public static final String COMMODITY_LIST = "commodityList";
    public static final String PRICE_ID = "priceId";
    public static final String COMMODITY_NAME = "commodityName";
    /**商品id**/
    public static final String COMMODITY_ID = "commodityId";
    private static final String TAG = ChooseCountActivity.class.getSimpleName();
    private FullListView lvCommodity;
    /**商品属性列表**/
    private List<CommodityDetail.CommodityAttr> commodityList;
    private CommonAdapter<CommodityDetail.CommodityAttr> commodityAdapter;
    /**
     * Matched in onActivityResult to recognise the return from ConfirmOrderActivity.
     */
    private int confirmOrderRequestCode = 2;
    private String commodityName;
    private String commodityId;
    /**
     * Read from the "buyType" extra and defaults to -1. Only 1 takes the buy-now path; any other
     * value, including a missing extra, adds to the cart.
     */
    private int buyType;
    /**priceId和数量的映射**/
    private Map<String,Integer> priceMap = new HashMap<>();
    private CommodityDetail.FlagShip flagship;
    private int groupId;

    /**
     * Formats prices held in cents with two decimals, so 1999 becomes "19.99".
     */
    private DecimalFormat numFormat=new DecimalFormat("0.00");
    private boolean isOpenGroup;

    /**
     * When true, rows show groupPrice, the quantity row is hidden, both buttons only show a toast,
     * and confirm is forced onto the buy-now path.
     */
    private boolean isGroup = false;
    private int groupPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_count);
        initTitleBar();
        lvCommodity = (FullListView)findViewById(R.id.lvCommodity);
        TextView tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        // The for loop below iterates this list, so the extra must be present.
        commodityList = (List<CommodityDetail.CommodityAttr>) getIntent().getSerializableExtra(COMMODITY_LIST);
        Log.e(TAG,"choose count commodity:"+JsonUtil.obj2json(commodityList));
        commodityName = getIntent().getStringExtra(COMMODITY_NAME);
        commodityId = getIntent().getStringExtra(COMMODITY_ID);
        buyType = getIntent().getIntExtra("buyType",-1);
        Log.e(TAG,"choose count commodityId:"+commodityId);

        // The "flagshipId" extra holds a whole FlagShip object. It is read only on the buy-now
        // path.
        flagship = (CommodityDetail.FlagShip) getIntent().getSerializableExtra("flagshipId");

        // Every variant starts at quantity 1, so the confirm handlers find a count for each
        // priceId. Variants sharing a priceId share one entry.
        for (CommodityDetail.CommodityAttr attr:commodityList){
            priceMap.put(""+attr.getPriceId(),1);
        }

        // convert runs for every row shown, possibly on reused views. It therefore reads the count
        // from priceMap each time and rebinds both listeners, rather than relying on leftover view
        // state.
        commodityAdapter = new CommonAdapter<CommodityDetail.CommodityAttr>(this,commodityList,R.layout.lv_item_commodity_choose_count) {
            @Override
            public void convert(ViewHolder holder, CommodityDetail.CommodityAttr commodityAttr) {
                holder.setText(R.id.commodity_name,commodityName);

                // Only the first attribute value of each variant is displayed or sent on.
                CommodityDetail.CommodityAttr.CommodityAttrValue commodityAttrValue = commodityAttr.getAttrValueList().get(0);

                // The value is read as "label;imageUrl": index 0 is the text shown after the key
                // and index 1 is the picture URL.
                String [] attrValues = commodityAttrValue.getAttrValue().split(";");

                String url = "";
                url = attrValues[1];
                if(!StringUtil.isEmpty(url)){
                    ImageCacheView imageView = holder.getView(R.id.commodity_pic);
                    // The query string asks the image service for a 300x300 fitted resize at full
                    // quality.
                    imageView.setImageSrc(url + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100");
                }
                holder.setText(R.id.style,commodityAttrValue.getAttrKey()+" : "+attrValues[0]);

                //价格以分为单位
                TextView tvPrice = holder.getView(R.id.price);
               // Prices are cents divided by 100, so a discount of 1250 shows "12.50".
               if(isGroup){
                   tvPrice.setText(""+numFormat.format(groupPrice/(float)100));
               }else{
                   tvPrice.setText(""+numFormat.format(commodityAttr.getDiscount()/(float)100));
               }

                final ImageButton ibReduce = holder.getView(R.id.reduce);
                final ImageButton ibIncrease = holder.getView(R.id.increase);
                // The tags carry the priceId so each click handler finds its map entry from the
                // clicked view.
                ibReduce.setTag(""+commodityAttr.getPriceId());
                ibIncrease.setTag(""+commodityAttr.getPriceId());
                final TextView tvCount = holder.getView(R.id.tv_count);
                Integer count = priceMap.get(""+commodityAttr.getPriceId());
                if (count!=null){
                    tvCount.setText(""+count);
                }
                // Reduce is disabled at a count of 1 or with no count, which keeps the minimum
                // quantity at 1.
                boolean canReduce = count!=null&&count>1;
                ibReduce.setEnabled(canReduce);
                ibReduce.setImageResource(canReduce?R.drawable.icon_reduce:R.drawable.icon_reduce_disable);

                LinearLayout llNum = holder.getView(R.id.llNum);
                if(isGroup){
                    //拼团商品默认为一件不可修改
                    llNum.setVisibility(View.GONE);
                }else{
                    llNum.setVisibility(View.VISIBLE);
                }
                ibReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isGroup){
                            showToast("\u62fc\u56e2\u5546\u54c1\u4e0d\u80fd\u9009\u62e9\u6570\u91cf");
                        }else{
                            // The cast works because ImageButton extends ImageView.
                            ImageView ibtn = (ImageView)v;
                            String priceId = (String) ibtn.getTag();
                            Integer n = priceMap.get(priceId);
                            if (n!=null&&n>1){
                                //禁用数量减按钮状态
                                if (n==2){
                                    ibtn.setEnabled(false);
                                    ibtn.setImageResource(R.drawable.icon_reduce_disable);
                                }
                                n--;
                                tvCount.setText(""+n);
                                priceMap.put(priceId,n);
                            }
                        }

                    }
                });

                ibIncrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isGroup){
                            showToast("\u62fc\u56e2\u5546\u54c1\u4e0d\u80fd\u9009\u62e9\u6570\u91cf");
                        }else{
                            String priceId = (String) v.getTag();
                            Integer n = priceMap.get(priceId);
                            // There is no upper limit. Each tap adds one, and reduce is re-enabled
                            // because the count is now at least 2.
                            if (n!=null){
                                ibReduce.setEnabled(true);
                                n++;
                                tvCount.setText(""+n);
                                priceMap.put(priceId,n);
                                ibReduce.setEnabled(true);
                                ibReduce.setImageResource(R.drawable.icon_reduce);
                            }
                        }

                    }
                });
            }
        };
        lvCommodity.setAdapter(commodityAdapter);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group purchases always skip the cart.
                if(isGroup){
                    buyType = 1;
                }
                if (buyType==1){
                    //立即购买
                    Intent intent = new Intent(ChooseCountActivity.this,ConfirmOrderActivity.class);
                    // Builds one ShoppingCart for the flagship holding one Commodities entry per
                    // variant. Each entry's amount comes from priceMap and its icon and label come
                    // from the same "label;imageUrl" split.
                    List<ShoppingCart> shoppingCartList = new ArrayList<>();
                    ShoppingCart shoppingCart = new ShoppingCart();
                    shoppingCart.setFlagshipId(flagship.getFlagshipId());
                    shoppingCart.setFlagshipName(flagship.getFlagshipName());
                    List<ShoppingCart.Commodities>  commoditiesList = new ArrayList<>();
                    for (CommodityDetail.CommodityAttr attr:commodityList){
                        ShoppingCart.Commodities commodities = new ShoppingCart.Commodities();
                        // parseInt throws NumberFormatException if the commodityId extra is not
                        // numeric.
                        commodities.setCommodityId(Integer.parseInt(commodityId));
                        commodities.setAmounts(priceMap.get(""+attr.getPriceId()));
                        CommodityDetail.CommodityAttr.CommodityAttrValue commodityAttrValue= attr.getAttrValueList().get(0);

                        String [] attrValues = commodityAttrValue.getAttrValue().split(";");
                        commodities.setCommodityIcon(attrValues[1]);
                        commodities.setCommodityName(commodityName);

                        List<ShoppingCart.Commodities.AttrList> attrLists = new ArrayList<>();
                        ShoppingCart.Commodities.AttrList attrList = new ShoppingCart.Commodities.AttrList();
                        attrList.setAttrKey(commodityAttrValue.getAttrKey());
                        attrList.setAttrValue(attrValues[0]);
                        attrLists.add(attrList);
                        commodities.setAttrList(attrLists);
                        // The price sent is the variant discount in cents, not groupPrice.
                        commodities.setCommodityPrice(attr.getDiscount());
                        commodities.setPriceId(attr.getPriceId());
                        commoditiesList.add(commodities);
                    }
                    shoppingCart.setCommodities(commoditiesList);
                    shoppingCartList.add(shoppingCart);
                    // The cast is needed because putExtra takes a Serializable, which ArrayList
                    // is.
                    intent.putExtra(COMMODITY_LIST, (Serializable) shoppingCartList);

                    //先选择列表再进行确认订单
                    startActivityForResult(intent,confirmOrderRequestCode);
                }else{
                    //写入到购物车
                    showLoading("");
                    // Sums all quantities for the presenter. For example, counts 2 and 3 give 5.
                    int commodityNum = 0 ;
                    List<ShoppingCartCommodity> shoppingCartCommodityList = new ArrayList<>();
                    for (CommodityDetail.CommodityAttr attr:commodityList){
                        ShoppingCartCommodity shoppingCartCommodity = new ShoppingCartCommodity();
                        shoppingCartCommodity.setCommodityId(commodityId);
                        shoppingCartCommodity.setAmounts(priceMap.get(""+attr.getPriceId()));
                        shoppingCartCommodity.setPriceId(""+attr.getPriceId());
                        // Unboxes the Integer amount read from priceMap. Every variant has an
                        // entry from the initial loop.
                        commodityNum += shoppingCartCommodity.getAmounts();
                        shoppingCartCommodityList.add(shoppingCartCommodity);
                    }
                    // The result arrives later through afterAddToShopCart, which hides the loading
                    // indicator shown above.
                    presenter.addToShopCart(LoginHelper.getInstance().getLoginUserId(),shoppingCartCommodityList,commodityNum);
                }
            }
        });

        // Closes the creation trace opened at the top of onCreate.
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected ChooseCommodityPresenter createPresenter() {
        // The presenter gets this activity as its IChooseCommodityView, which is how
        // afterAddToShopCart is called back.
        return new ChooseCommodityPresenter(this);
    }

    private void initTitleBar() {
        //设置状态栏背景颜色
        this.setStatusBarColor(R.color.white);
        this.showBack(true);
        this.setBackImageResouce(R.drawable.nav_back);
        this.showBottomLine(true);
        this.showHeadTitle(true);
        this.setHeadTitle("\u9009\u62e9\u6570\u91cf");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    /**添加到购物车结果处理**/
    @Override
    public void afterAddToShopCart(boolean result,int cartNum,String msg) {
        // Always clears loading and shows the message. Only on success does it return RESULT_OK,
        // add cartNum to the stored cart count and close.
        hideLoading();
        showToast(msg);
        if(result){
            setResult(RESULT_OK);
            LoginHelper.getInstance().addCommodityNum(cartNum);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful order confirmation back to the caller and closes. Any other result
        // leaves this screen open so quantities can be changed.
        if (requestCode==confirmOrderRequestCode && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onRestart() {
        // Performance instrumentation hooks wrap each lifecycle call, with begin before and end
        // after the superclass call.
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
