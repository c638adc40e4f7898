/*
 * Lets the user pick one or more colour variants of a commodity from a grid, then forwards the
 * picks either straight to order confirmation (group buy) or to a quantity screen. Commodity id,
 * name, attribute list, flagship and group settings all arrive as Intent extras in onCreate. Each
 * attribute's first value holds a colour name and an optional image source separated by ";".
 * Tapping an in-stock tile toggles it in chooseAttrMap, keyed by price id, and the next button
 * turns the map's values into the payload for the next screen. A RESULT_OK return from that screen
 * also finishes this one.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择色号界面
 */
public class ChooseColorActivity extends BaseActivity
{
    private static final String TAG = ChooseColorActivity.class.getSimpleName();
    public static final String COMMODITY_ID = "commodityId";
    public static final String COMMODITY_NAME = "commodityName";
    public static final String ATTR_DETAIL = "attrDetail";
    public static final String PRICE_ID = "priceId";
    public static final String ISGROUP = "isGroup";
    public static final String GROUP_PRICE = "groupPrice";
    public static final String GROUPID = "groupId";
    private int confirmOrderRequestCode = 2;

    private FullGridView gvColor;

    private List<CommodityDetail.CommodityAttr> attrList;

    private CommonAdapter<CommodityDetail.CommodityAttr> colorAdapter;

    private String commodityId;

    private String commodityName;

    private String priceId;

    /**
     * Both the group and the non-group launch use this request code, and onActivityResult accepts
     * it together with confirmOrderRequestCode.
     */
    private int chooseCountRequestCode = 1;

    private int buyType;

    /**
     * Holds the selected attributes keyed by price id as a string. Because it is a HashMap, the
     * list forwarded on "next" is not in tap order.
     */
    private Map<String, CommodityDetail.CommodityAttr> chooseAttrMap = new HashMap<>();

    private Map<String, Integer> priceMap = new HashMap<>();

    private boolean isGroup = false;

    /**
     * Read from the "isOpenGroup" extra and only passed on to ConfirmOrderActivity in the group
     * branch.
     */
    private boolean isOpenGroup;

    private int colorItemWidth = 0;  // 单个条目的宽度，5：设置的grid每排的条目数


    private int groupPrice;

    private CommodityDetail.FlagShip flagship;

    private int groupId;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_color);
        isGroup = getIntent().getBooleanExtra(ISGROUP, false);
        groupPrice = getIntent().getIntExtra(GROUP_PRICE, 0);

        // Falls back to -1 when no group id was passed; it is forwarded unchanged to order
        // confirmation.
        groupId = getIntent().getIntExtra(GROUPID, -1);
        commodityId = getIntent().getStringExtra(COMMODITY_ID);
        isOpenGroup = getIntent().getBooleanExtra("isOpenGroup", false);

        initTitleBar();
        gvColor = (FullGridView) findViewById(R.id.gvColor);

        TextView tvNext = (TextView) findViewById(R.id.tvNext);
        // A group purchase skips the quantity screen, so the button reads "确定" instead of the
        // layout's default text.
        if (isGroup)
        {
            tvNext.setText("确定");
        }

        // With five tiles per row, a 1080px screen gives tiles 1080 / 5 = 216px wide.
        colorItemWidth = NailStarApplication.getApplication().getScreenWidth() / 5;
        Log.e(TAG, "commodityId:" + commodityId);
        attrList = (List<CommodityDetail.CommodityAttr>) getIntent().getSerializableExtra(ATTR_DETAIL);
        commodityName = getIntent().getStringExtra(COMMODITY_NAME);
        priceId = getIntent().getStringExtra(PRICE_ID);
        flagship = (CommodityDetail.FlagShip) getIntent().getSerializableExtra("flagshipId");
        buyType = getIntent().getIntExtra("buyType", -1);

        colorAdapter = new CommonAdapter<CommodityDetail.CommodityAttr>(this, attrList, R.layout.gv_item_commodity_color_choose)
        {
            @Override
            public void convert ( ViewHolder viewHolder, CommodityDetail.CommodityAttr item )
            {
                List<CommodityDetail.CommodityAttr.CommodityAttrValue> attrValueList = item.getAttrValueList();
                // Only the first attribute value is read. Splitting on ";" gives the colour name
                // at index 0 and, if present, the image source at index 1; without a ";" the name
                // is shown and no image is set.
                CommodityDetail.CommodityAttr.CommodityAttrValue colorValue = attrValueList.get(0);
                Log.e(TAG, "color str:" + colorValue.getAttrValue());
                String[] colorArray = colorValue.getAttrValue().split(";");
                viewHolder.setText(R.id.tvColorName, colorArray[0]);
                viewHolder.getConvertView().getLayoutParams().width = colorItemWidth;
                ImageCacheView ivColorPic = viewHolder.getView(R.id.ivColorPic);
                if (colorArray.length > 1)
                {
                    ivColorPic.setImageSrc(colorArray[1]);
                }
                // The tag carries the bound item so the click handler acts on the tile's current
                // item even after the view has been reused.
                ivColorPic.setTag(item);
                ImageView ivChoose = viewHolder.getView(R.id.ivChoose);
                // The check mark is rebuilt from chooseAttrMap on every bind, so reused views show
                // the right selection.
                ivChoose.setVisibility(chooseAttrMap.containsKey("" + item.getPriceId()) ? View.VISIBLE : View.GONE);
                ivColorPic.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick ( View v )
                    {
                        CommodityDetail.CommodityAttr attr = (CommodityDetail.CommodityAttr) v.getTag();

                        // Colours with zero or negative stock cannot be selected; the user gets a
                        // toast instead.
                        if (attr.getStock() <= 0)
                        {
                            showToast("该色号商品暂无库存，请另选");
                            return;
                        }

                        String priceId = "" + attr.getPriceId();
                        // Tapping toggles the selection: an unselected price id is added and shows
                        // the check mark, and a selected one is removed and hides it.
                        if (!chooseAttrMap.containsKey(priceId))
                        {
                            ivChoose.setVisibility(View.VISIBLE);
                            chooseAttrMap.put(priceId, attr);
                        }
                        else
                        {
                            ivChoose.setVisibility(View.GONE);
                            chooseAttrMap.remove(priceId);
                        }
                    }
                });
            }
        };

        gvColor.setAdapter(colorAdapter);
        tvNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                // At least one colour must be chosen before moving on.
                if (CollectionUtil.isEmpty(chooseAttrMap))
                {
                    showToast("请选择色号");
                    return;
                }
                List<CommodityDetail.CommodityAttr> list = new ArrayList<>();
                for (String priceId : chooseAttrMap.keySet())
                {
                    list.add(chooseAttrMap.get(priceId));
                }

                // Group purchase: builds one ShoppingCart for the flagship, holding one
                // Commodities entry per chosen colour. Each entry has amount 1, takes its icon and
                // colour name from the split attribute string, and uses the attribute's discount
                // as its price. The cart then goes straight to ConfirmOrderActivity.
                if (isGroup)
                {
                    List<ShoppingCart> chooseList = new ArrayList<>();
                    ShoppingCart shoppingCart = new ShoppingCart();
                    shoppingCart.setFlagshipId(flagship.getFlagshipId());
                    shoppingCart.setFlagshipName(flagship.getFlagshipName());
                    List<ShoppingCart.Commodities> commoditiesList = new ArrayList<>();
                    for (CommodityDetail.CommodityAttr item : list)
                    {

                        // 需选择的商品对象
                        ShoppingCart.Commodities chooseCommodity = new ShoppingCart.Commodities();
                        // commodityId arrives as a String extra, so it must be numeric here or
                        // parseInt throws NumberFormatException.
                        chooseCommodity.setCommodityId(Integer.parseInt(commodityId));
                        chooseCommodity.setAmounts(1);

                        CommodityDetail.CommodityAttr.CommodityAttrValue colorValue = item.getAttrValueList().get(0);
                        String[] colorArray = colorValue.getAttrValue().split(";");
                        chooseCommodity.setCommodityIcon(colorArray.length > 1 ? colorArray[1] : null);
                        chooseCommodity.setCommodityName(commodityName);

                        List<ShoppingCart.Commodities.AttrList> listBeans = new ArrayList<>();
                        ShoppingCart.Commodities.AttrList attrListBean = new ShoppingCart.Commodities.AttrList();
                        attrListBean.setAttrKey(colorValue.getAttrKey());
                        attrListBean.setAttrValue(colorArray[0]);
                        listBeans.add(attrListBean);
                        chooseCommodity.setAttrList(listBeans);
                        chooseCommodity.setCommodityPrice(item.getDiscount());
                        chooseCommodity.setPriceId(item.getPriceId());

                        commoditiesList.add(chooseCommodity);
                    }

                    shoppingCart.setCommodities(commoditiesList);
                    chooseList.add(shoppingCart);

                    Intent di = new Intent(ChooseColorActivity.this, ConfirmOrderActivity.class);
                    // 该商品是否为拼团商品
                    di.putExtra("isGroup", isGroup);
                    // 拼团商品的拼团价
                    di.putExtra("groupPrice", groupPrice);
                    // 拼单ID
                    di.putExtra("groupId", groupId);
                    // 是否为开团
                    di.putExtra("isOpenGroup", isOpenGroup);
                    di.putExtra("commodityList", (Serializable) chooseList);
                    startActivityForResult(di, chooseCountRequestCode);
                }
                else
                {
                    // Non-group purchase: the raw chosen attributes go to ChooseCountActivity
                    // together with the id, name, flagship and buyType, so quantities can be
                    // picked there.
                    Intent toChooseCount = new Intent(ChooseColorActivity.this, ChooseCountActivity.class);// 去选择件数
                    toChooseCount.putExtra(COMMODITY_ID, commodityId);
                    toChooseCount.putExtra(COMMODITY_NAME, commodityName);
                    toChooseCount.putExtra("commodityList", (Serializable) list);
                    toChooseCount.putExtra("flagshipId", flagship);
                    toChooseCount.putExtra("buyType", buyType);
                    startActivityForResult(toChooseCount, chooseCountRequestCode);
                }
            }
        });
        AppInstrumentation.onActivityCreateEnd();
    }

    private void initTitleBar ()
    {
        setStatusBarColor(R.color.white);
        //设置是否显示后退
        showBack(true);
        //修改返回图标
        setBackImageResouce(R.drawable.nav_back);
        //显示底部分割线
        showBottomLine(true);
        //设置标题是否显示
        showHeadTitle(true);
        //配置标题
        setHeadTitle("选择色号");
    }

    @Override
    protected void initEvents ()
    {

    }

    @Override
    protected void initViews ()
    {

    }

    @Override
    protected BasePresenter createPresenter ()
    {
        // No presenter is created, because this screen makes no data requests and works only from
        // its Intent extras.
        return null;
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from the next screen also closes this one, so going back does not
        // return to colour selection.
        if ((requestCode == chooseCountRequestCode || requestCode == confirmOrderRequestCode) && resultCode == RESULT_OK)
        {
            finish();
        }
    }

    @Override
    protected void onRestart ()
    {
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume ()
    {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart ()
    {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
