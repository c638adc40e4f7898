/*
 * Shows the confirmation step for a purchase, which can come from a product page, from the
 * shopping cart, or from an unpaid order in the order list, and then hands off to the payment
 * screen. initData reads the intent extras into fields: the store-grouped cart list, prices in
 * cents, and the group, grab and special flags. initViews then binds the views and branches on
 * fromType. onCreate asks the presenters for the address list (new orders only) and for discount
 * info (non-grab only). Their callbacks (loadAddressList → refreshAddress →
 * afterQueryAddressPostage, and loadDiscountInfo) update expressPrice and discountInfo and call
 * reCalcTotalCost. The confirm button creates the order, and afterCreateOrder passes the returned
 * order number to startToConfirmPayActivity. That method repeats the total arithmetic on the same
 * shared fields, so the two must stay in step.
 */
package com.nornelor.nailstar.module.mall.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.FullListView;
import com.veldavio.common.widget.ImageCacheView;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.mall.model.entity.AddAddressResult;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;
import com.nornelor.nailstar.module.mall.model.entity.CreateOrderParam;
import com.nornelor.nailstar.module.mall.model.entity.DiscountInfo;
import com.nornelor.nailstar.module.mall.model.entity.Postage;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCartCommodity;
import com.nornelor.nailstar.module.mall.presenter.AddressPresenter;
import com.nornelor.nailstar.module.mall.presenter.MallICommodityPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IAddressView;
import com.nornelor.nailstar.module.mall.view.inter.IMallCommodityView;
import com.nornelor.nailstar.module.me.model.entity.Address;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.WXPayUtil;
import com.zcw.togglebutton.ToggleButton;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the address view for AddressPresenter and as the commodity view for its own
 * MallICommodityPresenter, so callbacks from two presenters arrive here and share the price and
 * address fields.
 */
public class ConfirmOrderActivity extends BaseActivity<MallICommodityPresenter> implements IAddressView, IMallCommodityView {

    private static final String TAG = ConfirmOrderActivity.class.getSimpleName();

    /**
     * Values of the FROM_TYPE extra. 3 (order list) switches the screen into a read-only mode for
     * an order that already exists and has a stored order number.
     */
    public static final int FROM_TYPE_COMMODITY_DETAIL = 1;     // 商品详情
    public static final int FROM_TYPE_SHOPCART         = 2;     // 购物车
    public static final int FROM_TYPE_ORDER_LIST       = 3;     // 订单列表

    /**
     * Intent extra keys read in initData. Every price passed under them is an integer amount in
     * cents.
     */
    public static final String FROM_TYPE              = "fromType";
    public static final String COMMODITY_DETAIL       = "commodityDetail";
    public static final String COMMODITY_LIST         = "commodityList";
    public static final String ORDER_PRICE            = "orderPrice";
    public static final String POSTAGE_PRICE          = "postagePrice";
    public static final String TOTAL_PRICE            = "totalPrice";
    public static final String ADDRESS_INFO           = "addressInfo";
    public static final String PAY_ORDER_NO           = "payOrderNo";
    public static final String IS_GRAB_COMMODITY      = "isGrabCommodity";
    public static final String ISGROUP                = "isGroup";
    public static final String GROUPID                = "groupId";
    public static final String ISOPENGROUP            = "isOpenGroup";
    public static final String SPECIAL_COMMODITY      = "specialCommodity";

    private static final int  SDK_PAY_FLAG       = 1;

    private CommonAdapter<ShoppingCart> commodityDetailAdapter;

    private View lyChooseAddress;
    private FullListView lvCommodity;
    private TextView tvTotalCost;
    private TextView tvAddress;
    private TextView tvExpressPrice;
    private TextView tvFarawayTips;
    private TextView tvRemark;
    private TextView isfied;
    private TextView continue_watch;
    private TextView tvNoAddress;
    private TextView tvDiscount;
    private View  viewDiscount;
    private LinearLayout llCouponCoin;        // 抵扣券 咖币抵扣区域
    private LinearLayout llCoupon;            // 抵扣券 显示区域
    private LinearLayout llCoin;              // 咖币 显示区域
    private TextView tvUseCoupon;             // 抵扣券 描述
    private ToggleButton tbUseCoupon;         // 开关
    private TextView tvUseCoin;               // 抵扣咖币 描述
    private ToggleButton tbUseCoin;           // 开关
    /**
     * Stores, each with the commodities to buy. The remark EditTexts write back into these
     * objects, and order creation, the discount query and the payment screen all read this same
     * list.
     */
    private List<ShoppingCart> shoppingCartList;
    private AddressPresenter addressPresenter;
    /**
     * null means no address is chosen, and the confirm button refuses to create a new order while
     * it is null.
     */
    private Address curAddress;


    private int fromType;

    /**
     * Set when the address picker returns, so that the next loadAddressList keeps that choice
     * instead of reselecting a default. loadAddressList clears it once consumed.
     */
    private boolean isFromAddressManager;

    /**
     * Incremented once per commodity line on every continue-watch click, and shown in the "N件商品"
     * message in afterAddtoShoppingCart.
     */
    private int commodityCount = 0;
    /**
     * Starts from the POSTAGE_PRICE extra, then is replaced by the postage query or set to 0 when
     * shipping is free.
     */
    private float expressPrice = 0; // 单位： 分
    private float commodityCost = 0; // 单位： 分
    /**
     * Formats a cent amount divided by 100 with two decimals, e.g. 7480 → "74.80".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    private Dialog payTypeDialog;

    private String payType = "";

    private String orderNo;
    private IWXAPI weixinApi = null;

    /**
     * couponDesc takes the coupon value in yuan. coinDesc takes the coin count and then the yuan
     * value of those coins.
     */
    private String couponDesc = "可用优惠券抵扣 ¥ %s";
    private String coinDesc = "可用%s咖币抵扣 ¥ %s";
    private String noCouponDesc = "无可用优惠券";
    private String noCoinDesc = "无可用咖币";

    private DiscountInfo discountInfo;                       // 优惠券信息
    private boolean isUseCoupon = false;                     // 是否使用优惠券
    private boolean isUseCoin = false;                       // 是否使用咖币
    private boolean isGrabCommodity = false;                 // 是否抢购
    /**
     * Total pieces across all lines, summed in initData for new orders. afterCreateOrder subtracts
     * it from the cart counter.
     */
    private int commodityNum = 0;                             // 商品总数量

    /**
     * Used by the layout listener to compare the full window height with the part left visible by
     * the keyboard.
     */
    private View decorView;                     // 等于Activity的Window 包含标题栏
    private View lyExpressPrice;
    private View lyBottomMenu;

    /**
     *
     * 当键盘弹出隐藏的时候会 调用此方法。
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Starts at -1 so that the first layout pass always applies a visibility state.
        int previousKeyboardHeight = -1;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();

            // r will be populated with the coordinates of your view that area still visible.
            decorView.getWindowVisibleDisplayFrame(r);

            // 视图内容高度
            int viewHeight = r.bottom - r.top;

            final int decorViewHeight = decorView.getHeight();

            // 键盘高度
            int heightDifference = decorViewHeight - viewHeight;

            Log.e(TAG, "keyboardHeight:" + heightDifference);

            // Acts only when the height changes, so repeated layout passes with the same keyboard
            // state do not toggle the views again.
            if (previousKeyboardHeight != heightDifference) {
                // A visible frame above 80% of the window counts as keyboard hidden. For example,
                // with a 2000 px window, a visible 1900 gives 0.95, and the postage row and bottom
                // menu return after 100 ms. A visible 1100 gives 0.55, and they are removed at
                // once.
                boolean hide = (double) viewHeight / decorViewHeight > 0.8;

                if (hide) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lyExpressPrice.setVisibility(View.VISIBLE);
                            lyBottomMenu.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                } else {
                    lyExpressPrice.setVisibility(View.GONE);
                    lyBottomMenu.setVisibility(View.GONE);
                }
            }
            previousKeyboardHeight = heightDifference;
        }
    };


    /**
     * 拼团ID
     */
    private int groupId;

    private int groupPrice;


    /**
     * 是否团购
     */
    private boolean isGroup;



    /**
     * 是否开团
     */
    private boolean isOpenGroup = false;

    private int orderPrice;
    private int totalPrice;


    /**
     * 是否特价商品
     */
    private boolean isSpecialCommodity = false;


    @Override
    protected MallICommodityPresenter createPresenter() {
        return new MallICommodityPresenter(this);
    }

    @Override
    protected void initViews() {

        // initData must run first, because everything below and in onCreate branches on fromType,
        // isGroup, the prices and shoppingCartList that it reads from the intent.
        initData();

        decorView = getWindow().getDecorView();

        lyExpressPrice = findViewById(R.id.lyExpressPrice);
        lyBottomMenu = findViewById(R.id.lyBottomMenu);

        lvCommodity = (FullListView) findViewById(R.id.lvCommodity);

        lvCommodity.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 2 is AbsListView.SCROLL_STATE_FLING. Fresco and Glide requests are paused during
                // a fling and resumed when the list is idle or touch-scrolled.
                if (scrollState == 2) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(ConfirmOrderActivity.this).pauseRequests();

                }else {
                    Fresco.getImagePipeline().resume();
                    Glide.with(ConfirmOrderActivity.this).resumeRequests();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        lvCommodity.setScrollEnable(false);
        lyChooseAddress = findViewById(R.id.lyChooseAddress);
        tvTotalCost = (TextView) findViewById(R.id.tvTotalCost);
        tvAddress = (TextView) lyChooseAddress.findViewById(R.id.tvAddress);
        tvExpressPrice = (TextView) findViewById(R.id.tvExpressPrice);
        tvFarawayTips = (TextView) findViewById(R.id.tvFarawayTips);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        isfied = (TextView) findViewById(R.id.isfied);
        tvNoAddress = (TextView) findViewById(R.id.tvNoAddress);
        continue_watch = (TextView) findViewById(R.id.continue_watch);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        viewDiscount = findViewById(R.id.viewDiscount);

        initTitleBar();

        initPayTypeDialog();

        // 优惠抵扣
        initCouponCoin();
        // Order-list mode shows the address stored with the order and hides the arrow, matching
        // initEvents, which registers no click on the address row in this mode.
        if (fromType == FROM_TYPE_ORDER_LIST) {
            tvNoAddress.setVisibility(View.GONE);

            if (curAddress != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(curAddress.getRecipientName()).append(", ")
                        .append(curAddress.getDetailAddress()).append(", ")
                        .append(curAddress.getPhoneNumber());
                tvAddress.setText(sb);
                tvAddress.setVisibility(View.VISIBLE);

                lyChooseAddress.findViewById(R.id.ivAddressArrow).setVisibility(View.INVISIBLE);
            }
        } else {
            tvAddress.setVisibility(View.GONE);
        }

        // The free-shipping hint and the continue-shopping link are hidden for existing orders and
        // for grab purchases.
        if (fromType == FROM_TYPE_ORDER_LIST || isGrabCommodity) {
            isfied.setVisibility(View.INVISIBLE);
            continue_watch.setVisibility(View.INVISIBLE);
        }

        // For an existing order the stored orderPrice is the total shown, and any gap between
        // goods plus postage and that total appears as a discount.
        if (fromType == FROM_TYPE_ORDER_LIST) {
            // 抢购免邮
            if (isGrabCommodity) {
                expressPrice = 0;
                tvExpressPrice.setText("¥ 0");
            }
            if (isGroup) {
                if (fromType != FROM_TYPE_ORDER_LIST) {
                    commodityCost = groupPrice;
                }
            }

            // expressPrice is a float, so the division keeps the fraction: 1000 cents shows as "¥
            // 10.0".
            tvExpressPrice.setText("¥ " + expressPrice / 100);
            tvTotalCost.setText("¥ " + numFormat.format(orderPrice / 100.0F));
            // orderPrice 0 means none was passed, so no discount line is shown. For example,
            // totalPrice 10000 with postage 1000 and orderPrice 9000 gives "已优惠￥20.00".
            if (orderPrice != 0 && (commodityCost + expressPrice) > orderPrice) {
                viewDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText("已优惠￥" + numFormat.format((commodityCost + expressPrice - orderPrice) / 100.0F));
            } else {
                viewDiscount.setVisibility(View.GONE);
                tvDiscount.setVisibility(View.GONE);
            }
        } else {
            // For a new group order the whole goods cost becomes groupPrice, not groupPrice
            // multiplied by the amount.
            if (isGroup) {
                commodityCost = groupPrice;
            }

        }
        initAdapter();
    }

    @Override
    protected void initEvents() {
        // The address row is clickable only when a new order is being placed.
        if (fromType != FROM_TYPE_ORDER_LIST) {
            lyChooseAddress.setOnClickListener(this);
        }
        continue_watch.setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        /** 注册广播 */
        this.registerReceiver();
        // Relies on fromType already being read by initData. Addresses are fetched only for new
        // orders, and the answer arrives in loadAddressList.
        if (fromType != FROM_TYPE_ORDER_LIST) {
            addressPresenter = new AddressPresenter(this);
            addressPresenter.loadAddressList(LoginHelper.getInstance().getLoginUserId());

        }

        // Grab purchases skip coupons and coins entirely. Otherwise every commodity line is sent
        // to the server to find which discounts apply, and the answer arrives in loadDiscountInfo.
        if (!isGrabCommodity) {
            // 获取可用优惠券验证
            List<CreateOrderParam.Commodity> commodities = new ArrayList<>();
            for (ShoppingCart shoppingCart:shoppingCartList) {
                for (ShoppingCart.Commodities commodity:shoppingCart.getCommodities()) {
                    CreateOrderParam.Commodity creCommodity = new CreateOrderParam.Commodity();
                    creCommodity.setAmounts(commodity.getAmounts());
                    creCommodity.setCommodityId(commodity.getCommodityId());
                    creCommodity.setPriceId(commodity.getPriceId());
                    commodities.add(creCommodity);
                }

            }
            // This loading indicator is hidden again in loadDiscountInfo.
            showLoading("", false, false);
            presenter.loadDiscountInfo(LoginHelper.getInstance().getLoginUserId(), commodities);
        } else {
            llCouponCoin.setVisibility(View.GONE);
        }
        AppInstrumentation.onActivityCreateEnd();
    }


    private void initData() {
        // orderPrice 0 means no stored order total was given, and groupId -1 means none was
        // passed. All prices here are in cents.
        isSpecialCommodity = getIntent().getBooleanExtra(SPECIAL_COMMODITY, false);
        isGroup = getIntent().getBooleanExtra(ISGROUP, false);
        orderPrice = getIntent().getIntExtra(ORDER_PRICE, 0);
        Log.e(TAG, "orderPrice----------" + orderPrice);
        totalPrice= getIntent().getIntExtra(TOTAL_PRICE, 0);

        groupPrice = getIntent().getIntExtra("groupPrice", 0);
        Log.e(TAG, "groupPrice----------" + groupPrice);
        groupId = getIntent().getIntExtra(GROUPID, -1);
        isOpenGroup = getIntent().getBooleanExtra(ISOPENGROUP, false);


        Log.e(TAG, "isGroup----------" + isGroup);
        Log.e(TAG, "isOpenGroup----------" + isOpenGroup);



        // Without a FROM_TYPE extra the screen behaves as if opened from a product page.
        fromType = getIntent().getIntExtra(FROM_TYPE, FROM_TYPE_COMMODITY_DETAIL);
        isGrabCommodity = getIntent().getBooleanExtra(IS_GRAB_COMMODITY, false);
        shoppingCartList = (List<ShoppingCart>) getIntent().getSerializableExtra(COMMODITY_LIST);
        // With no commodities there is nothing to confirm, so the screen closes after a toast.
        if (CollectionUtil.isEmpty(shoppingCartList)) {
            showToast("缺少商品详情");
            finish();
            return;
        } else {
            // The intent postage is only a starting value. For new orders,
            // afterQueryAddressPostage replaces it once an address is known.
            expressPrice = getIntent().getIntExtra(POSTAGE_PRICE, 0);
            curAddress = (Address) getIntent().getSerializableExtra(ADDRESS_INFO);
            if (fromType == FROM_TYPE_ORDER_LIST) {
                orderNo = getIntent().getStringExtra(PAY_ORDER_NO);
                // An existing order takes its goods cost from the totalPrice extra instead of
                // summing the lines.
                commodityCost = totalPrice;
            } else {
                // Sums price × amount for every commodity in every store. Lines of 2990×2 and
                // 1500×1 give commodityCost 7480 and commodityNum 3.
                commodityNum = 0;
                for (int i=0;i<shoppingCartList.size();i++) {
                    List<ShoppingCart.Commodities> commodities = shoppingCartList.get(i).getCommodities();
                    for (int j=0;j<commodities.size();j++) {
                        commodityCost += commodities.get(j).getCommodityPrice() * commodities.get(j).getAmounts();
                        commodityNum += commodities.get(j).getAmounts();
                    }
                }


            }
        }

        // 获取信息处理 微信支付的信息
        weixinApi = WXPayUtil.getWxApi();
    }



    private void initAdapter() {
        // A two-level list: one row per store with its remark box, and inside each row a nested
        // list of that store's commodities.
        commodityDetailAdapter = new CommonAdapter<ShoppingCart>(this, shoppingCartList, R.layout.lv_mall_commodity_order) {
            @Override
            public void convert(ViewHolder holder, ShoppingCart shoppingCart) {
                holder.setText(R.id.store_name, shoppingCart.getFlagshipName());
                final EditText tvRemark = (EditText) holder.getView(R.id.tvRemark);
                // Remarks are hidden for grab purchases. Otherwise each edit is copied back into
                // the ShoppingCart, so onClick sends the latest text with the order.
                if (!isGrabCommodity) {
                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemark.setText(shoppingCart.getRemark());

                    // For an existing order the remark is shown but cannot be edited.
                    if (fromType == FROM_TYPE_ORDER_LIST) // 订单不允许修改
                        tvRemark.setEnabled(false);
                    tvRemark.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            shoppingCart.setRemark(tvRemark.getText().toString());
                        }
                    });
                } else {
                    tvRemark.setVisibility(View.GONE);
                }


                FullListView lv = (FullListView) holder.getView(R.id.lvOrder);

                CommonAdapter<ShoppingCart.Commodities> apt = new CommonAdapter<ShoppingCart.Commodities>(ConfirmOrderActivity.this,
                        shoppingCart.getCommodities(), R.layout.lv_order_commodity_item) {
                    @Override
                    public void convert(ViewHolder helper, ShoppingCart.Commodities item) {
                        int buyCount = item.getAmounts();
                        int isSpecial = item.getIsSpecial();
                        String commodityDesc = "";
                        // A special item (isSpecial 1) keeps its label and picture in the first
                        // attribute as "value;imageUrl": values[0] is displayed and values[1] is
                        // loaded as the image. Other items list the first ";" segment of every
                        // attribute and use the first of the ";"-separated icons.
                        if (isSpecial == 1) {
                            ShoppingCart.Commodities.AttrList attr = item.getAttrList().get(0);
                            if (attr != null) {
                                String[] values = item.getAttrList().get(0).getAttrValue().split(";");
                                commodityDesc = attr.getAttrKey() + " : " + values[0];
                                ImageCacheView img = (ImageCacheView) helper.getView(R.id.ivCommodityIcon);
                                // A resize query string is appended to request a 300×300 fitted
                                // image.
                                img.setImageURI(Uri.parse(values[1] + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100"));
                            }
                        } else {
                            for (int i = 0; i < item.getAttrList().size(); i++) {
                                commodityDesc += item.getAttrList().get(i).getAttrKey() + "：" + item.getAttrList().get(i).getAttrValue().split(";")[0] + "  ";
                            }

                            if (!StringUtil.isEmpty(item.getCommodityIcon())) {
                                String[] icons = item.getCommodityIcon().split(";");
                                if (icons != null && icons.length > 0) {
                                    ImageCacheView img = (ImageCacheView) helper.getView(R.id.ivCommodityIcon);
                                    img.setImageURI(Uri.parse((icons[0] + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100")));
                                }
                            }

                        }

                        helper.setText(R.id.tvCommodityName, item.getCommodityName());
                        // New group orders show groupPrice on the line, while existing orders show
                        // the stored line price.
                        if (isGroup && fromType != FROM_TYPE_ORDER_LIST) {
                            helper.setText(R.id.tvCommodityPrice, "¥ " + numFormat.format(groupPrice / 100.0F));
                        } else {
                            helper.setText(R.id.tvCommodityPrice, "¥ " + numFormat.format(item.getCommodityPrice() / 100.0F));
                        }
                        helper.setText(R.id.tvBuyCount, "x" + buyCount);

                        helper.setText(R.id.tvCommodityAttr, commodityDesc);
                    }
                };
                lv.setAdapter(apt);
            }
        };

        // The outer adapter is attached to the list 150 ms after initViews rather than
        // immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvCommodity.setAdapter(commodityDetailAdapter);
            }
        }, 150);
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setStatusBarColor(R.color.white);

        showBack(true);
        setBackImageResouce(R.drawable.nav_back);

        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("确认订单");
    }

    private void initPayTypeDialog() {
        // A bottom-anchored dialog holding Alipay, WeChat and cancel rows, whose clicks are routed
        // to onClick. Touching outside does not dismiss it.
        payTypeDialog = new Dialog(this, R.style.customDialog);
        payTypeDialog.setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_type_list, null);
        payTypeDialog.setContentView(view);

        View lyAlipay = view.findViewById(R.id.lyAlipay);
        View lyWxPay = view.findViewById(R.id.lyWxPay);
        View tvCancel = view.findViewById(R.id.tvCancel);

        lyAlipay.setOnClickListener(this);
        lyWxPay.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        Window window = payTypeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = NailStarApplication.getApplication().getScreenWidth();
        window.setWindowAnimations(R.style.buyCommodityAnim);
    }

    /**
     * 优惠券 咖币抵用
     */
    private void initCouponCoin() {
        llCouponCoin = (LinearLayout) findViewById(R.id.llCouponCoin);
        llCoupon = (LinearLayout) llCouponCoin.findViewById(R.id.llCoupon);
        llCoin = (LinearLayout) llCouponCoin.findViewById(R.id.llCoin);
        tvUseCoupon = (TextView) llCoupon.findViewById(R.id.tvUseCoupon);
        tbUseCoupon = (ToggleButton) llCoupon.findViewById(R.id.tbUseCoupon);
        tvUseCoin = (TextView) llCoin.findViewById(R.id.tvUseCoin);
        tbUseCoin = (ToggleButton) llCoin.findViewById(R.id.tbUseCoin);

        // Each toggle only flips its flag and recomputes the displayed total.
        // startToConfirmPayActivity reads the same flags, so the amount sent to payment follows
        // them.
        tbUseCoupon.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                isUseCoupon = on;
                reCalcTotalCost();
            }
        });
        tbUseCoin.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                isUseCoin = on;
                reCalcTotalCost();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:    // 确认订单
                // An existing order goes straight to payment with its stored number. A new order
                // first needs an address.
                if (fromType == FROM_TYPE_ORDER_LIST) {
                    if (StringUtil.isEmpty(orderNo)) {
                        showToast("缺少订单号");
                    } else {
                        startToConfirmPayActivity();
                    }
                } else {
                    if (curAddress == null) {
                        showToast("请选择收货地址");
                    } else {
                        // Normal purchases build a CreateOrderParam. Grab purchases use a separate
                        // request that carries only the first commodity and the address.
                        if (!isGrabCommodity) {
                            CreateOrderParam orderParam = new CreateOrderParam();
                            orderParam.setUid(LoginHelper.getInstance().getLoginUserId());
                            orderParam.setAddressId(curAddress.getAddressId());
                            // Tells the server whether the items came from the cart.
                            orderParam.setFromCart(fromType == FROM_TYPE_SHOPCART);



                            // A group order carries a single commodity, the first line of the
                            // first store, together with groupId (0 when opening a new group, see
                            // onResume).
                            if (isGroup) {
                                ShoppingCart shoppingCart = shoppingCartList.get(0);
                                orderParam.setCommodityId(shoppingCart.getCommodities().get(0).getCommodityId());
                                orderParam.setGroupId(groupId);
                                int amounts = shoppingCart.getCommodities().get(0).getAmounts();
                                orderParam.setAmounts(amounts);
                                orderParam.setFlagshipId(shoppingCart.getFlagshipId());
                                orderParam.setPriceId(shoppingCart.getCommodities().get(0).getPriceId());
                            } else {
                                // Otherwise there is one OrderCommodity per store, with its remark
                                // and lines, and each line also raises an analytics event.
                                List<CreateOrderParam.OrderCommodity> orderCommodityList = new ArrayList<>();
                                for (int i = 0; i < shoppingCartList.size(); i++) {
                                    CreateOrderParam.OrderCommodity item = new CreateOrderParam.OrderCommodity();
                                    item.setFlagshipId(shoppingCartList.get(i).getFlagshipId());
                                    if (shoppingCartList.get(i).getRemark() != null) {
                                        item.setRemark(shoppingCartList.get(i).getRemark());
                                    }

                                    List<CreateOrderParam.Commodity> commodities = new ArrayList<>();
                                    List<ShoppingCart.Commodities> temp = shoppingCartList.get(i).getCommodities();
                                    for (int j = 0; j < temp.size(); j++) {
                                        CreateOrderParam.Commodity commodity = new CreateOrderParam.Commodity();
                                        commodity.setCommodityId(temp.get(j).getCommodityId());
                                        commodity.setPriceId(temp.get(j).getPriceId());
                                        commodity.setAmounts(temp.get(j).getAmounts());
                                        commodities.add(commodity);

                                        // umeng统计
                                        sendUmengEvent(temp.get(j).getCommodityName(), commodity.getAmounts());
                                    }
                                    item.setCommodity(commodities);
                                    orderCommodityList.add(item);
                                }
                                orderParam.setOrderCommodity(orderCommodityList);
                            }

                            // 创建订单
                            presenter.createOrder(isGroup, orderParam);

                            // 创建成功后 返回订单号 跳转支付页面
                            showLoading("");
                        } else {
                            // Only the first commodity of the first store is ordered in grab mode.
                            ShoppingCart.Commodities commodityItem = shoppingCartList.get(0).getCommodities().get(0);
                            showLoading("");
                            presenter.createGrabOrder(LoginHelper.getInstance().getLoginUserId(),
                                    commodityItem.getCommodityId(), commodityItem.getPriceId(), curAddress.getAddressId());


                        }

                    }
                }
                break;
            case R.id.continue_watch:
                // Collects every line, with ids converted to strings. allCount is the total number
                // of pieces sent with the batch request.
                List<ShoppingCartCommodity> commodities = new ArrayList<>();
                ShoppingCartCommodity shoppingCartCommodity;
                int allCount = 0;
                for (int i=0;i<shoppingCartList.size();i++) {
                    List<ShoppingCart.Commodities> temp = shoppingCartList.get(i).getCommodities();
                    for (int j=0;j<temp.size();j++) {
                        shoppingCartCommodity = new ShoppingCartCommodity();
                        shoppingCartCommodity.setCommodityId(temp.get(j).getCommodityId()+"");
                        shoppingCartCommodity.setPriceId(temp.get(j).getPriceId()+"");
                        shoppingCartCommodity.setAmounts(temp.get(j).getAmounts());
                        allCount += shoppingCartCommodity.getAmounts();
                        commodities.add(shoppingCartCommodity);
                        commodityCount++;
                    }
                }
                // Items that did not come from the cart are batch-added to it, and
                // afterAddtoShoppingCart navigates on success. Cart items just return to
                // MainActivity flagged isFromConfirm.
                if (fromType != FROM_TYPE_SHOPCART) {
                    presenter.batchShopingCart(LoginHelper.getInstance().getLoginUserId(), commodities, allCount);
                } else {
                    // 继续观察
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("isFromConfirm", true);
                    startActivity(intent);
                }
                break;
            case R.id.lyChooseAddress:
                // Opens the address picker with "mode" true and the current address. Request code
                // 1 is handled in onActivityResult.
                Intent intent = new Intent(this, AddressMgrActivity.class);
                intent.putExtra("mode", true);
                intent.putExtra("choosedAddress", curAddress);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void loadAddressList(List<Address> addressList) {
        // An empty list clears any selection and shows the no-address hint.
        if (CollectionUtil.isEmpty(addressList)) {
            curAddress = null;
            tvAddress.setVisibility(View.GONE);
            tvNoAddress.setVisibility(View.VISIBLE);
        } else {
            // 由AddressManagerActivity 返回的内容, 不再走默认逻辑
            if (!(curAddress != null && isFromAddressManager)) {
                // Takes the first DEFAULT address only while nothing is selected, so an address
                // already set (for example from the intent) is kept. With no default, the first
                // address in the list is used.
                for (Address address : addressList) {
                    if (address.getAddressType().equalsIgnoreCase("DEFAULT")) {
                        if (curAddress == null) {
                            curAddress = address;
                            break;
                        }
                    }
                }
                if (curAddress == null)
                    curAddress = addressList.get(0);
                refreshAddress(curAddress);
            } else {
                isFromAddressManager = false;
            }
        }
    }

    private void refreshAddress(Address address) {
        StringBuilder sb = new StringBuilder();
        // The line reads name, then province, city, district and detail joined without separators,
        // then phone.
        sb.append(address.getRecipientName()).append(", ")
                .append(address.getProvince()).append(address.getCity()).append(address.getDistrict())
                .append(address.getDetailAddress()).append(", ").append(address.getPhoneNumber());
        tvAddress.setText(sb);
        tvAddress.setVisibility(View.VISIBLE);
        tvNoAddress.setVisibility(View.GONE);
        // Postage is queried only for new orders, where addressPresenter exists, and not for
        // special commodities, which loadDiscountInfo marks as shipping free.
        if (addressPresenter != null) {
            if (!isSpecialCommodity) {
                addressPresenter.queryAddressPostage(address.getAddressId());
            }
        }
    }

    @Override
    public void afterQueryAddressPostage(Postage postage) {
        // farawayStatus 1 marks a remote area, where shipping is free from 11900 cents. Elsewhere
        // it is free from 9800 cents or for grab purchases. For example, with commodityCost 10000
        // the postage is kept for a remote area and set to 0 for other areas.
        if (postage != null) {
            expressPrice = postage.getPostage();
            if (postage.getFarawayStatus() == 1) {
                isfied.setVisibility(View.VISIBLE);
                continue_watch.setVisibility(View.VISIBLE);
                tvFarawayTips.setVisibility(View.GONE);
                isfied.setText("偏远地区满119包邮 ");
                if (commodityCost >= 11900) {
                    expressPrice = 0;
                    isfied.setText("已包邮");
                    isfied.setTextSize(13f);
                    continue_watch.setVisibility(View.GONE);
                }
            } else {
                tvFarawayTips.setVisibility(View.GONE);
                isfied.setVisibility(View.VISIBLE);
                continue_watch.setVisibility(View.VISIBLE);
                isfied.setText("非偏远地区满98包邮 ");
                Log.e(TAG, "commodityCost-----" + commodityCost);

                if (isGrabCommodity || commodityCost >= 9800) {
                    expressPrice = 0;
                    isfied.setText("已包邮");
                    isfied.setTextSize(13f);
                    continue_watch.setVisibility(View.GONE);
                }
            }
            // The postage label uses float division, so 800 cents shows as "¥ 8.0".
            tvExpressPrice.setText("¥ " + expressPrice / 100);

            // The total is refreshed so that it includes the new postage.
            reCalcTotalCost();


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Address picker result. Missing data and a null address both mean no address, which
            // shows the hint. The flag is set in every case so that loadAddressList won't replace
            // the choice.
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Address address = (Address) data.getSerializableExtra("choosedAddress");
                        if (address != null) {
                            curAddress = address;
                            isFromAddressManager = true;
                            refreshAddress(address);
                        } else {
                            curAddress = null;
                            isFromAddressManager = true;
                            tvAddress.setVisibility(View.GONE);
                            tvNoAddress.setVisibility(View.VISIBLE);
                        }
                    } else {
                        curAddress = null;
                        isFromAddressManager = true;
                        tvAddress.setVisibility(View.GONE);
                        tvNoAddress.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                // The payment screen can hand back an order number, which is kept in orderNo.
                if (resultCode == RESULT_OK && data != null) {
                    orderNo = data.getStringExtra("orderNo");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The address presenter exists only for new orders, hence the null check before releasing
        // it.
        if (addressPresenter != null) {
            addressPresenter.onDestory();
        }
        unRegistReceiver();
    }

    @Override
    public void afterCollectCommodity(boolean success, String msg) {

    }

    @Override
    public void initCommodityDetail(boolean success, CommodityDetail detail) {

    }

    @Override
    public void afterAddtoShoppingCart(boolean success, int total, String msg) {
        // total is added to the cart counter, and the message shown on MainActivity starts with
        // commodityCount, e.g. "3件商品" followed by msg.
        if (success) {
            LoginHelper.getInstance().addCommodityNum(total);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("isFromConfirm", true);
            intent.putExtra("result", commodityCount + "件商品" + msg);
            startActivity(intent);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void afterCreateOrder(boolean success, String msg, int groupId) {
        // The cart counter is reduced by commodityNum for both outcomes. On success msg carries
        // the new order number, and for group orders the server's groupId replaces the local one.
        LoginHelper.getInstance().removeCommodityNum(commodityNum);
        hideLoading();
        if (success) {
            orderNo = msg;
            Log.e(TAG, "groupId" + groupId);
            if (isGroup) {
                this.groupId = groupId;
            }
            startToConfirmPayActivity();
        } else {
            showToast(msg);
        }
    }

    /**
     * Repeats the arithmetic of reCalcTotalCost, so the amount handed to payment matches what the
     * screen shows.
     */
    private void startToConfirmPayActivity() {
        if (isGroup) {
            if (fromType != FROM_TYPE_ORDER_LIST) {
                commodityCost = groupPrice;
            }

        }

        float totalCost;
        totalCost = commodityCost;
        // A non-zero orderPrice replaces the goods cost, and postage is then not added again
        // below.
        if (orderPrice != 0) {
            totalCost = orderPrice;
        }
        // Reads discountInfo, which only loadDiscountInfo assigns. One coin is worth 10 cents:
        // commodityCost 12000 with a 1000 coupon and 50 coins gives 12000 − 1000 − 500 = 10500,
        // before postage.
        if (isUseCoupon)
            totalCost -= discountInfo.getCoupon().getMinusPrice();
        if (isUseCoin)
            totalCost -= discountInfo.getCoin() * 10;
        Intent intent = new Intent(this, ConfirmPayActivity.class);
        intent.putExtra("orderNo", orderNo);
        if (isGroup) {
            intent.putExtra("groupId", groupId);
            intent.putExtra("isOpenGroup", isOpenGroup);
        }

        // Sends the coupon's receive id, or 0 when no coupon is applied.
        intent.putExtra("coponId", isUseCoupon ? discountInfo.getCoupon().getReceiveId() : 0);
        if (orderPrice != 0) {
            intent.putExtra("totalCost", totalCost);
        } else {
            intent.putExtra("totalCost", totalCost + expressPrice);
        }
        intent.putExtra("isFromOrderFragment", fromType == FROM_TYPE_ORDER_LIST);
        intent.putExtra("coin", isUseCoin ? discountInfo.getCoin() : 0);
        // The whole cart list is passed along. Request code 3 lets onActivityResult pick up a
        // returned order number.
        intent.putExtra("commodityList", (Serializable) shoppingCartList);
        startActivityForResult(intent, 3);
    }

    @Override
    public void afterQueryHxId(String hxId) {

    }

    @Override
    public void afterQueryExpressPrice(float price) {
        // Only ends the loading indicator. The total itself is not touched here.
        hideLoading();
    }

    @Override
    public void afterSetDefaultAddress(int position, boolean success) {

    }

    @Override
    public void afterDeleteAddress(int position, boolean success) {

    }

    @Override
    public void afterAddOrModifyAddress(boolean isSuccess, AddAddressResult result) {

    }

    @Override
    public void afterCommitOrder(boolean success, String msg) {
        hideLoading();
    }

    @Override
    public void loadDiscountInfo(DiscountInfo discountInfo) {
        hideLoading();
        // The coupon and coin panel is shown first and then hidden again for group purchases,
        // which also clear the coupon flag.
        llCouponCoin.setVisibility(View.VISIBLE);

        if (isGroup) {
            isUseCoupon = false;
            llCouponCoin.setVisibility(View.GONE);
            tvUseCoupon.setVisibility(View.GONE);
            tvUseCoin.setVisibility(View.GONE);

            tbUseCoupon.setVisibility(View.GONE);
            tbUseCoin.setVisibility(View.GONE);
        }
        if (discountInfo != null) {
            this.discountInfo = discountInfo;
            boolean needReCalc = false;
            /** 订单页FROM_TYPE_ORDER_LIST模式不更新免邮信息 */
            if (fromType != FROM_TYPE_ORDER_LIST && isSpecialCommodity) {
                expressPrice = 0;
                isfied.setText("已包邮");
                isfied.setTextSize(13f);
                tvExpressPrice.setText("¥ 0");
                continue_watch.setVisibility(View.GONE);
                needReCalc = true;

            }

            // A receiveId of 0 means no usable coupon. Otherwise the coupon is applied by default:
            // a minusPrice of 1000 shows "可用优惠券抵扣 ¥ 10.0".
            if (discountInfo.getCoupon().getReceiveId() != 0) {
                llCoupon.setVisibility(View.VISIBLE);
                tvUseCoupon.setText(String.format(couponDesc, discountInfo.getCoupon().getMinusPrice() / 100f));
                isUseCoupon = true;
                tbUseCoupon.setVisibility(View.VISIBLE);
                needReCalc = true;
            } else {
                tvUseCoupon.setText(noCouponDesc);
                tbUseCoupon.setVisibility(View.GONE);
            }
            // Coins are offered but stay off until toggled. 50 coins shows "可用50咖币抵扣 ¥ 5.0".
            if (discountInfo.getCoin() != 0) {
                llCoin.setVisibility(View.VISIBLE);
                tvUseCoin.setText(String.format(coinDesc, discountInfo.getCoin(), discountInfo.getCoin() / 10f));
                tbUseCoin.setVisibility(View.VISIBLE);
            } else {
                tvUseCoin.setText(noCoinDesc);
                tbUseCoin.setVisibility(View.GONE);
            }

            // Group orders always recompute, so that the goods cost switches to groupPrice.
            if (isGroup || isOpenGroup) {
                needReCalc = true;
            }

            if (needReCalc) {
                reCalcTotalCost();
            }
        } else {
            tvUseCoupon.setText(noCouponDesc);
            tvUseCoin.setText(noCoinDesc);
            tbUseCoupon.setVisibility(View.GONE);
            tbUseCoin.setVisibility(View.GONE);
        }

    }

    /**
     * 重新计算总价
     */
    private void reCalcTotalCost() {
        // The shown total is goods cost (or the stored orderPrice), minus the coupon, minus coins
        // × 10 cents, plus postage unless orderPrice is set. For example, 7480 goods, no discounts
        // and 800 postage show "¥ 82.80".
        if (isGroup) {
            if (fromType != FROM_TYPE_ORDER_LIST) {
                commodityCost = groupPrice;
            }
        }

        float totalCost;
        totalCost = commodityCost;
        if (orderPrice != 0) {
            totalCost = orderPrice;
        }
        if (isUseCoupon)
            totalCost -= discountInfo.getCoupon().getMinusPrice();
        if (isUseCoin)
            totalCost -= discountInfo.getCoin() * 10;

        if (orderPrice != 0) {
            tvTotalCost.setText("¥ " + numFormat.format(totalCost / 100.0F));

        } else {
            tvTotalCost.setText("¥ " + numFormat.format((totalCost + expressPrice) / 100.0F));
        }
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
        // The keyboard listener is attached on start and removed on stop, so it runs only while
        // the screen is visible. Exceptions are swallowed.
        try {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        } catch (Exception e) {

        }
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
        try {
            // removeOnGlobalLayoutListener exists from API 16, and older versions only offer
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= 16) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } else {
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            }
        } catch (Exception e) {

        }
    }




    /**
     * 通过友盟进行对应的统计
     * @param commodityName
     * @param amount
     */
    private void sendUmengEvent(String commodityName, int amount) {
        // Logs a "commodity_order" event with the name and the count as a string, once per line at
        // order creation.
        Map<String, String> params = new HashMap<>();
        params.put("commodityName", commodityName);
        params.put("count", amount+"");
        MobclickAgent.onEvent(this, "commodity_order", params);
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        MobclickAgent.onPageStart("确认订单");

        // 准备拼团中开团的时候设置 团ID 为 0
        if (isOpenGroup && fromType != FROM_TYPE_ORDER_LIST) {
            groupId = 0;
        }
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("确认订单");

    }

    /** 广播接收者 */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Another screen can close this one by broadcasting "finish.confirm.order.action". The
            // receiver is registered in onCreate and removed in onDestroy.
            if ("finish.confirm.order.action".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /** 注册广播 */
    private void registerReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("finish.confirm.order.action");
        this.registerReceiver(finishReceiver,filter);
    }

    /** 销毁广播 */
    private void unRegistReceiver() {
        // The field is nulled after unregistering, so a second call does nothing.
        if(finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }
}
