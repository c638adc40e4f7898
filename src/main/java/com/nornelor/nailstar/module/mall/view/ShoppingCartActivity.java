/*
 * Shows the signed-in user's shopping cart and lets the user select items, change quantities,
 * delete one or several items, and go to checkout. Only the first store ("flagship") in the loaded
 * list is shown and acted on by the rows and the select-all box. Results from the presenter come
 * back through the IShoppingView callbacks, which rebuild the list, the selection and the total.
 * Selection lives in chooseCommodityMap, keyed first by flagship id and then by cart id, both as
 * strings; row checkboxes, select-all, the total price, checkout and batch delete all read it. The
 * cart is fetched again on every resume and after a batch delete, and each load resets the
 * selection to empty. Prices are integer cents shown with two decimals.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.presenter.ShoppingCartPresent;
import com.nornelor.nailstar.module.mall.view.inter.IShoppingView;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity<ShoppingCartPresent> implements IShoppingView {

    private static final String TAG = ShoppingCartActivity.class.getSimpleName();
    private SwipeListView swipeListView;
    /**
     * The first flagship of the most recent non-empty load; the adapter rows, the select-all box
     * and every row action read their flagship id and commodity list from it.
     */
    private ShoppingCart shoppingCart;
    private CheckBox checkBox_choose;
    private TextView totalPrice;
    /**
     * Full list from the last non-empty load; checkout and batch delete use it to match selected
     * flagship ids to names, and afterRemoveCommodity trims it.
     */
    private List<ShoppingCart> shoppingCartList;

    private CommonAdapter<ShoppingCart.Commodities> shoppingCartAdatper;

    //保存选中的商品
    private Map<String, Map<String, ShoppingCart.Commodities>> chooseCommodityMap = new HashMap<>();

    /**
     * Always prints two decimals after the cents are divided by 100, e.g. 5 cents gives 0.05,
     * printed as "0.05".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    /**
     * Sent with the checkout launch and matched in onActivityResult so that a successful order
     * closes the cart.
     */
    private int requestCode = 0x01;
    /**
     * Total quantity of the items picked for batch delete, filled in onClick and subtracted from
     * the global item count only once afterBatchRemoveCommodity reports success.
     */
    private int removeNum = 0;
    private TextView tvRightText;
    /**
     * Lets onResume show the loading indicator only on the first resume; later refreshes load
     * without it.
     */
    private boolean isLoaded = false;
    private Button bt_accounts;
    private View llBtn;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private TextView tvNoDataDes;
    private ImageView ivNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initView, because both look up views in
        // it and attach listeners.
        setContentView(R.layout.activity_shopping_cart);
        initTitleBar();
        initView();
        sharedPreferences = NailStarApplication.getApplication().getSharedPreferences("ChooseData", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        // Sets up the empty-cart placeholder, which initShoppingCart and afterRemoveCommodity
        // reveal when no flagships are left.
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        tvNoDataDes = (TextView) findViewById(R.id.tvNoDataDes);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        tvNoData.setText("这里空空如也");
        tvNoDataDes.setText("去商城会有惊喜的");
        ivNoData.setImageResource(R.drawable.blank_car);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected ShoppingCartPresent createPresenter() {
        // The presenter gets this activity as its view, so every request below answers through the
        // after... callbacks and initShoppingCart.
        return new ShoppingCartPresent(this);
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();

    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        MobclickAgent.onPageStart("购物车");
        // Only the first resume shows the loading indicator; initShoppingCart hides it when the
        // data arrives.
        if (!isLoaded) {
            isLoaded = true;
            showLoading("");
        }

        // Runs on every resume, including a return from the detail or order screens, so quantities
        // stay current; the reload also clears any selection made before.
        presenter.getShoppingCartData(LoginHelper.getInstance().getLoginUserId());
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page timing that onPageStart opened in onResume.
        MobclickAgent.onPageEnd("购物车");
    }

    private void initView() {
        llBtn = findViewById(R.id.llBtn);
        totalPrice = (TextView) findViewById(R.id.total_price);
        bt_accounts = (Button) findViewById(R.id.bt_accounts);
        // Checkout. Collects the selected items, stops when nothing is selected or any selected
        // item can no longer be sold, and otherwise opens order confirmation.
        bt_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets one new ShoppingCart per flagship that has at least one selected item,
                // holding only the selected commodities and the flagship id and name.
                List<ShoppingCart> commodityList = new ArrayList<>();

                //是否有下架的商品
                boolean commodityInvalid = false;
                // Counts selected entries whose commodity id is 1209, compared with commodityNum
                // below to build the specialCommodity flag.
                int specialCommodityNum = 0;
                int commodityNum = 0;
                for (String flagshipId : chooseCommodityMap.keySet()) {
                    for (ShoppingCart flagship : shoppingCartList) {
                        // Map keys are strings, so the numeric flagship id is turned into a string
                        // before comparing.
                        if (flagshipId.equals("" + flagship.getFlagshipId())) {
                            Map<String, ShoppingCart.Commodities> commodityMap = chooseCommodityMap.get(flagshipId);
                            // A flagship with nothing selected is skipped; the break leaves the
                            // inner loop because ids match at most one flagship.
                            if (CollectionUtil.isEmpty(commodityMap)) {
                                break;
                            } else {
                                ShoppingCart shoppingCart = new ShoppingCart();
                                shoppingCart.setFlagshipId(flagship.getFlagshipId());
                                shoppingCart.setFlagshipName(flagship.getFlagshipName());
                                List<ShoppingCart.Commodities> shoppingCommodityList = new ArrayList<>();
                                for (String commodityId : commodityMap.keySet()) {
                                    commodityNum++;
                                    shoppingCommodityList.add(commodityMap.get(commodityId));

                                    // One off-shelf (SHELF) or expired (OVERDUE) item among the
                                    // selection blocks the whole checkout.
                                    if ("SHELF".equals(commodityMap.get(commodityId).getCommodityStatus())
                                            || "OVERDUE".equals(commodityMap.get(commodityId).getCommodityStatus())) {
                                        commodityInvalid = true;
                                    }

                                    if (1209 == commodityMap.get(commodityId).getCommodityId()) {
                                        specialCommodityNum++;
                                    }
                                }
                                shoppingCart.setCommodities(shoppingCommodityList);
                                commodityList.add(shoppingCart);
                                break;
                            }
                        }
                    }
                }

                // The checks run in order: nothing selected, then an unsellable item, then the
                // launch. So the launch always has at least one commodity.
                if (CollectionUtil.isEmpty(commodityList)) {
                    showToast("请选择要购买的商品");
                } else if (commodityInvalid) {
                    showToast("您所选的部分商品不可购买");
                } else {
                    Log.e(TAG, "specialCommodityNum" + specialCommodityNum + "commodityNum" + commodityNum);
                    Intent intent = new Intent(ShoppingCartActivity.this, ConfirmOrderActivity.class);
                    // True only when every selected entry has id 1209, e.g. 2 of 2 gives true and
                    // 1 of 3 gives false; zero of zero cannot occur here because the empty case
                    // stops earlier.
                    intent.putExtra("specialCommodity", specialCommodityNum == commodityNum);
                    intent.putExtra("commodityList", (Serializable) commodityList);
                    intent.putExtra("fromType", 2);
                    // Started for a result so that onActivityResult can close this screen after
                    // the order goes through.
                    startActivityForResult(intent, requestCode);
                }
            }
        });
        showLoading("");
        // The adapter starts with an empty list; initShoppingCart fills it once the presenter
        // returns data.
        initAdapter();
    }

    private void initAdapter() {
        checkBox_choose = (CheckBox) findViewById(R.id.checkBox_choose);
        checkBox_choose.setText(getString(R.string.mall_all));
        swipeListView = (SwipeListView) findViewById(R.id.swipelistview);
        swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollSate) {
                // Image loading in both Fresco and Glide is paused during a fling and resumed in
                // every other scroll state, so decoding doesn't slow fast scrolling.
                if (scrollSate == SCROLL_STATE_FLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(ShoppingCartActivity.this).pauseRequests();
                } else {
                    Fresco.getImagePipeline().resume();
                    Glide.with(ShoppingCartActivity.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        checkBox_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the first load has set shoppingCart.
                if (shoppingCart == null) {
                    return;
                }
                boolean isCheck = ((CheckBox) view).isChecked();
                // Only the rows now attached to the list are visited. setChecked does not fire
                // their click listeners, so the selection map is updated separately below.
                for (int i = 0; i < swipeListView.getChildCount(); i++) {
                    FrameLayout itemLayout = (FrameLayout) swipeListView.getChildAt(i);
                    CheckBox ck_child = (CheckBox) itemLayout.findViewById(R.id.checkBox_choose);
                    if (ck_child.isChecked() != isCheck) {
                        ck_child.setChecked(isCheck);
                    }
                }
                if (isCheck) {
                    Map<String, ShoppingCart.Commodities> commodityMap = chooseCommodityMap.get("" + shoppingCart.getFlagshipId());
                    for (ShoppingCart.Commodities commodity : shoppingCart.getCommodities()) {
                        // Only ONSALE items enter the selection, so off-shelf or expired items
                        // never reach the total or checkout through select-all.
                        if (commodity.getCommodityStatus().equals("ONSALE")) {
                            commodityMap.put("" + commodity.getCartId(), commodity);
                        }
                    }
                } else {
                    Map<String, ShoppingCart.Commodities> commodityMap = chooseCommodityMap.get("" + shoppingCart.getFlagshipId());
                    // Unchecking select-all drops every selected item of this flagship.
                    commodityMap.clear();
                }
                calcCommodityPrice();
            }
        });
        shoppingCartAdatper = new CommonAdapter<ShoppingCart.Commodities>(this, new ArrayList<ShoppingCart.Commodities>(), R.layout.lv_commodity_item) {
            @Override
            public void convert(ViewHolder holder, final ShoppingCart.Commodities commodities) {
                ImageCacheView ivHead = (ImageCacheView) holder.getView(R.id.commodity_pic);
                String url = "";
                String attrStr = "";

                if (commodities.getIsSpecial() == 1) {
                    if (!CollectionUtil.isEmpty(commodities.getAttrList())) {

                        ShoppingCart.Commodities.AttrList attr = commodities.getAttrList().get(0);
                        String[] colors = attr.getAttrValue().split(";");
                        attrStr = attr.getAttrKey() + " : " + colors[0];
                        if (colors.length > 1) {
                            url = colors[1] + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100";
                        } else {
                            url = commodities.getCommodityIcon() + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100";
                        }

                    }
                } else {
                    // Regular items list every attribute with the part before the first ";", e.g.
                    // Size "M;x" and Color "Red" give "Size：M  Color：Red  ".
                    for (int i = 0; i < commodities.getAttrList().size(); i++) {
                        attrStr += commodities.getAttrList().get(i).getAttrKey() + "：" + commodities.getAttrList().get(i).getAttrValue().split(";")[0] + "  ";
                    }
                    // The query string asks the image server for a copy that fits in 300x300 at
                    // full quality.
                    url = commodities.getCommodityIcon() + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100";
                }

                // Decoding is further capped at 80dp square, the size of the thumbnail.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setResizeOptions(new ResizeOptions(DisplayUtil.dip2px(ShoppingCartActivity.this, 80), DisplayUtil.dip2px(ShoppingCartActivity.this, 80)))
                        .build();

                // Passing the old controller lets Fresco reuse it when the recycled row is bound
                // again.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(ivHead.getController())
                        .setControllerListener(new BaseControllerListener<Object>())
                        .build();


                ivHead.setController(controller);

                holder.setText(R.id.style, attrStr);
                holder.setText(R.id.commodity_name, commodities.getCommodityName());
                // Price is in cents, e.g. 1999 gives "¥ 19.99".
                holder.setText(R.id.price, "¥ " + numFormat.format(commodities.getCommodityPrice() / 100.0f));
                holder.setText(R.id.tv_count, "" + commodities.getAmounts());

                TextView tvReduce = (TextView) holder.getView(R.id.reducedPrice);
                int reducedPrice = commodities.getReducedPrice();
                // The price-drop label shows only for positive amounts and is hidden otherwise,
                // since rows are recycled.
                if (reducedPrice > 0) {
                    tvReduce.setVisibility(View.VISIBLE);
                    tvReduce.setText("已降价：¥" + numFormat.format(reducedPrice / 100.0f));
                } else {
                    tvReduce.setVisibility(View.GONE);
                }

                final CheckBox checkBox = (CheckBox) holder.getView(R.id.checkBox_choose);
                LinearLayout llCount = (LinearLayout) holder.getView(R.id.llCommodityCount);
                final TextView tvCommodityTips = (TextView) holder.getView(R.id.tvCommodityTips);

                checkBox.setVisibility(View.VISIBLE);
                // Rows are recycled, so the box is set from the selection map on every bind,
                // looked up by cart id.
                checkBox.setChecked(chooseCommodityMap.get("" + shoppingCart.getFlagshipId()).get("" + commodities.getCartId()) != null);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores taps made before data has loaded.
                        if (shoppingCart == null) return;
                        boolean isCheck = ((CheckBox) view).isChecked();
                        if (isCheck) {
                            Map<String, ShoppingCart.Commodities> commodityMap = chooseCommodityMap.get("" + shoppingCart.getFlagshipId());
                            // After adding, the loop counts how many of the flagship's items are
                            // selected. When every one is, the select-all box turns on as well.
                            commodityMap.put("" + commodities.getCartId(), commodities);
                            int count = 0;
                            for (ShoppingCart.Commodities item : shoppingCart.getCommodities()) {
                                if (commodityMap.containsKey("" + item.getCartId())) {
                                    count++;
                                }
                            }
                            // The select-all box is checked only when the selected entries
                            // equal the flagship's total commodity count.
                            if (count == shoppingCart.getCommodities().size()) {
                                checkBox_choose.setChecked(true);
                            }
                        } else {
                            // Unselecting any one item always clears the select-all box.
                            chooseCommodityMap.get("" + shoppingCart.getFlagshipId()).remove("" + commodities.getCartId());
                            checkBox_choose.setChecked(false);
                        }
                        calcCommodityPrice();
                    }
                });

                llCount.setVisibility(View.VISIBLE);

                final TextView tv_count = (TextView) holder.getView(R.id.tv_count);
                final ImageView reduce = (ImageView) holder.getView(R.id.reduce);
                // The text was just set from getAmounts, so this is the current quantity; the
                // minus icon is enabled only above 1.
                int tmpCount = Integer.parseInt(tv_count.getText().toString());
                if (tmpCount > 1) {
                    reduce.setImageResource(R.drawable.icon_reduce);
                } else {
                    reduce.setImageResource(R.drawable.icon_reduce_disable);
                }
                reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Off-shelf or expired items can't change quantity.
                        if ("SHELF".equals(commodities.getCommodityStatus()) || "OVERDUE".equals(commodities.getCommodityStatus())) {
                            return;
                        }
                        int tmpCount = Integer.parseInt(tv_count.getText().toString());
                        // A request is sent only above 1, so quantity never drops below 1 here.
                        // The shown count isn't changed yet; afterModifyCommodityCount applies -1
                        // to tv_count once the server agrees.
                        if (tmpCount > 1) {
                            tmpCount--;
                            showLoading("");
                            presenter.modifyShoppingCart(shoppingCart.getFlagshipId(), commodities, -1, tv_count);
                        }

                        // The icon follows the expected new count before the server answers, e.g.
                        // 2 becomes 1 and the minus icon is disabled right away.
                        if (tmpCount <= 1) {
                            reduce.setImageResource(R.drawable.icon_reduce_disable);
                        }
                    }
                });

                ImageView increase = (ImageView) holder.getView(R.id.increase);
                increase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("SHELF".equals(commodities.getCommodityStatus()) || "OVERDUE".equals(commodities.getCommodityStatus())) {
                            return;
                        }
                        // No upper limit is checked here; the +1 reaches the text and amounts only
                        // through afterModifyCommodityCount.
                        int tmpCount = Integer.parseInt(tv_count.getText().toString());
                        tmpCount++;
                        showLoading("");
                        presenter.modifyShoppingCart(shoppingCart.getFlagshipId(), commodities, 1, tv_count);

                        // After any increase the count is at least 2, so the minus icon is enabled
                        // again.
                        if (tmpCount > 1) {
                            reduce.setImageResource(R.drawable.icon_reduce);
                        }
                    }
                });

                // The SHELF case falls through into OVERDUE, which sets the same view again; the
                // ternary picks the text from the actual status. Other statuses leave the tips
                // view as the recycled row had it.
                switch (commodities.getCommodityStatus()) {
                    case "SHELF":
                        //商品已下架
                        tvCommodityTips.setVisibility(View.VISIBLE);
                        tvCommodityTips.setText(commodities.getCommodityStatus().equals("SHELF") ? "商品已下架" : "促销已结束");
                    case "OVERDUE":
                        tvCommodityTips.setVisibility(View.VISIBLE);
                        tvCommodityTips.setText(commodities.getCommodityStatus().equals("SHELF") ? "商品已下架" : "促销已结束");
                        break;
                    case "ONSALE":
                        tvCommodityTips.setVisibility(View.GONE);
                        break;
                }

                // The swipe-revealed delete button removes this one item; afterRemoveCommodity
                // handles the result.
                Button bt = (Button) holder.getView(R.id.id_remove);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading("");
                        presenter.removeShoppingCart(LoginHelper.getInstance().getLoginUserId(),
                                shoppingCart.getFlagshipId(), shoppingCart.getCommodities(), commodities, swipeListView);
                    }
                });

                // Tapping the row opens the item's detail page with the commodity id passed as a
                // string.
                holder.getView(R.id.rlItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "onClick" + commodities.getCommodityId());
                        Intent intent = new Intent(ShoppingCartActivity.this, CommodityDetailActivity.class);
                        intent.putExtra("commodityId", "" + commodities.getCommodityId());
                        startActivity(intent);
                    }
                });
            }
        };
        swipeListView.setAdapter(shoppingCartAdatper);
    }

    /**
     * The "删除" (delete) action stays hidden until initShoppingCart has non-empty data; its clicks
     * go to onClick below.
     */
    private void initTitleBar() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("购物车");
        showOperatorText(true);
        tvRightText = (TextView) findViewById(R.id.tvOperator);
        tvRightText.setText("删除");
        tvRightText.setTextSize(16);
        tvRightText.setTextColor(getResources().getColor(R.color.orange));
        tvRightText.setOnClickListener(this);
        tvRightText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Batch delete. Collects the cart ids and the total quantity of all selected items, then
        // asks for confirmation before calling the presenter.
        if (view.getId() == R.id.tvOperator) {
            // Reset before summing so that each delete attempt counts only its own selection.
            removeNum = 0;
            final StringBuilder cartIds = new StringBuilder();
            List<ShoppingCart> commodityList = new ArrayList<>();
            for (String flagshipId : chooseCommodityMap.keySet()) {
                for (ShoppingCart flagship : shoppingCartList) {
                    if (flagshipId.equals("" + flagship.getFlagshipId())) {
                        Map<String, ShoppingCart.Commodities> commodityMap = chooseCommodityMap.get(flagshipId);
                        if (CollectionUtil.isEmpty(commodityMap)) {
                            break;
                        } else {
                            ShoppingCart shoppingCart = new ShoppingCart();
                            shoppingCart.setFlagshipId(flagship.getFlagshipId());
                            shoppingCart.setFlagshipName(flagship.getFlagshipName());
                            List<ShoppingCart.Commodities> shoppingCommodityList = new ArrayList<>();
                            for (String commodityId : commodityMap.keySet()) {
                                shoppingCommodityList.add(commodityMap.get(commodityId));
                                // Ids are joined with a trailing ";" each, e.g. cart ids 12 and 34
                                // give "12;34;".
                                cartIds.append(commodityMap.get(commodityId).getCartId());
                                cartIds.append(";");

                                // Sums quantities, not entries, e.g. quantities 2 and 3 give 5, so
                                // the global item count drops by the number of pieces.
                                removeNum += commodityMap.get(commodityId).getAmounts();
                            }

                            shoppingCart.setCommodities(shoppingCommodityList);
                            commodityList.add(shoppingCart);
                            break;
                        }
                    }
                }
            }

            final String cartIdstemp = cartIds.toString();
            // An empty id string means nothing was selected, so no dialog is shown.
            if (StringUtil.isEmpty(cartIdstemp)) {
                showToast("请选择要删除的商品");
            } else {
                showMsgDialog("温馨提示", "确定要删除这些商品吗?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoading("");
                                // Drops the last ";", e.g. "12;34;" becomes "12;34". The string is
                                // non-empty here, so the substring has a valid end.
                                presenter.batchRemoveShoppingCart(cartIdstemp.substring(0, cartIdstemp.length() - 1));
                            }
                        }, null);
            }
        }
    }

    @Override
    public void initShoppingCart(ArrayList<ShoppingCart> list) {
        // Hides the loading indicator, then shows either the empty placeholder or the list, the
        // select-all box, the bottom bar and the delete action.
        hideLoading();
        if (CollectionUtil.isEmpty(list)) {
            llNoData.setVisibility(View.VISIBLE);
            llBtn.setVisibility(View.GONE);
            checkBox_choose.setVisibility(View.GONE);
            swipeListView.setVisibility(View.GONE);
            tvRightText.setVisibility(View.GONE);
        } else {
            checkBox_choose.setVisibility(View.VISIBLE);
            llBtn.setVisibility(View.VISIBLE);

            llNoData.setVisibility(View.GONE);
            swipeListView.setVisibility(View.VISIBLE);
            tvRightText.setVisibility(View.VISIBLE);
            shoppingCartList = list;
            for (ShoppingCart shoppingCart : list) {
                // Each load puts a fresh empty map for every returned flagship, which is why a
                // reload clears the selection.
                chooseCommodityMap.put("" + shoppingCart.getFlagshipId(), new HashMap<String, ShoppingCart.Commodities>());
            }
            // Only the first flagship is shown; the select-all box and every row action work on
            // it.
            shoppingCart = list.get(0);

            if (shoppingCart == null) {
                return;
            }

            //根据店铺主键获取该店铺中选择的商品
            Map<String, ShoppingCart.Commodities> commodityMap = chooseCommodityMap.get("" + shoppingCart.getFlagshipId());
            //如果选择的商品数量跟购物车商品总数一一对应，则全选置为true
            checkBox_choose.setChecked(commodityMap.size() == shoppingCart.getCommodities().size());
            // After the empty maps are put in, the select-all box is on only when this flagship
            // has no commodities.
            shoppingCartAdatper.setData(shoppingCart.getCommodities());
            shoppingCartAdatper.notifyDataSetChanged();
        }
    }

    /**
     * Multiplies price by quantity for every selected item in all flagships and shows the total in
     * yuan, e.g. 1999×2 + 500×1 = 4498 gives "¥ 44.98". An empty outer map shows "¥ 0.00".
     */
    private void calcCommodityPrice() {
        if (!CollectionUtil.isEmpty(chooseCommodityMap)) {
            int priceSum = 0;
            for (String flagshipId : chooseCommodityMap.keySet()) {
                Map<String, ShoppingCart.Commodities> commodityMap = chooseCommodityMap.get(flagshipId);
                for (String commodityId : commodityMap.keySet()) {
                    ShoppingCart.Commodities commodities = commodityMap.get(commodityId);
                    priceSum += commodities.getCommodityPrice() * commodities.getAmounts();
                }
            }

            totalPrice.setText("¥ " + numFormat.format(priceSum / 100.0f));
        } else {
            totalPrice.setText("¥ 0.00");
        }
    }

    @Override
    public void afterRemoveCommodity(boolean success, int flagshipId, List<ShoppingCart.Commodities> commodityList,
                                     ShoppingCart.Commodities commodities, SwipeListView swipeListView) {
        // On success, removes the item from the stored list, rebinds the rows, shows the empty
        // state if no flagship is left, deselects the item and lowers the global count by its
        // quantity.
        hideLoading();
        if (success) {
            String cartId = "" + commodities.getCartId();
            ShoppingCart flagshipObj = null;
            for (ShoppingCart flagship : shoppingCartList) {
                // Flagship ids are compared as ints here, while the selection map uses their
                // string form.
                if (flagship.getFlagshipId() == flagshipId) {
                    ShoppingCart.Commodities commodityObj = null;
                    for (ShoppingCart.Commodities tmpCommodity : flagship.getCommodities()) {
                        if (cartId.equals("" + tmpCommodity.getCartId())) {
                            commodityObj = tmpCommodity;
                            break;
                        }
                    }
                    if (commodityObj != null) {
                        flagship.getCommodities().remove(commodityObj);
                        flagshipObj = flagship;
                        break;
                    } else {
                        // The flagship is recorded even when the item isn't found, so an
                        // already-empty flagship is still dropped below.
                        flagshipObj = flagship;
                    }
                }
            }
            if (flagshipObj != null && flagshipObj.getCommodities().size() == 0) {
                shoppingCartList.remove(flagshipObj);
            }

            // Rows are rebound to the shown flagship's list, which the lines above may have just
            // shortened.
            shoppingCartAdatper.setData(shoppingCart.getCommodities());
            shoppingCartAdatper.notifyDataSetChanged();

            if (CollectionUtil.isEmpty(shoppingCartList)) {
                llNoData.setVisibility(View.VISIBLE);
                llBtn.setVisibility(View.GONE);
                checkBox_choose.setVisibility(View.GONE);
                swipeListView.setVisibility(View.GONE);
                tvRightText.setVisibility(View.GONE);
            }

            // Also removes the item from the list that was handed to the presenter when delete was
            // tapped, then refreshes the list's own adapter and closes any row left swiped open.
            commodityList.remove(commodities);
            ((CommonAdapter) swipeListView.getAdapter()).notifyDataSetChanged();
            swipeListView.closeOpenedItems();

            // The total is recomputed only if the deleted item was selected.
            if (chooseCommodityMap.get("" + flagshipId).containsKey(cartId)) {
                chooseCommodityMap.get("" + flagshipId).remove(cartId);
                calcCommodityPrice();
            }

            // The global item count drops by the deleted item's full quantity, not by one.
            LoginHelper.getInstance().removeCommodityNum(commodities.getAmounts());
        } else {
            showToast("删除商品失败, 请稍后重试");
        }
    }

    @Override
    public void afterModifyCommodityCount(boolean success, int flagshipId, ShoppingCart.Commodities commodities,
                                          int type, View view) {
        // type is +1 or -1, as sent by the plus and minus handlers; view is the count text of that
        // row.
        hideLoading();
        if (success) {
            TextView tvCount = (TextView) view;
            // Adds type to the shown number, e.g. "2" with -1 gives "1".
            tvCount.setText("" + (Integer.parseInt(tvCount.getText().toString()) + type));

            // The model quantity is kept in step so that later binds and totals use the new
            // amount.
            commodities.setAmounts(commodities.getAmounts() + type);
            // The total changes only when the item is selected; the same object is put back under
            // its cart id before recomputing.
            if (chooseCommodityMap.get("" + flagshipId).get("" + commodities.getCartId()) != null) {
                chooseCommodityMap.get("" + flagshipId).put("" + commodities.getCartId(), commodities);
                calcCommodityPrice();
            }
            // Each change is a single piece, so the global item count moves by exactly 1.
            if (type > 0) {
                LoginHelper.getInstance().addCommodityNum(1);
            } else {
                LoginHelper.getInstance().removeCommodityNum(1);
            }
        } else {
            showToast("修改商品数量失败, 请稍后重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the cart only when the order screen started by checkout reports success.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void afterClearShopCart(boolean isSuccess, String message) {
        if (isSuccess) {
            hideLoading();
            LoginHelper.getInstance().setCommodityNum(0);
            // Reuses initShoppingCart with an empty list to show the empty-cart state.
            initShoppingCart(new ArrayList<ShoppingCart>());
            showToast("购物车清空成功");
        } else {
            hideLoading();
            showToast("购物车清空失败" + message);
        }
    }

    @Override
    public void afterBatchRemoveCommodity(boolean isSuccess, String message) {
        hideLoading();
        if (isSuccess) {
            showToast("删除商品成功");
            // Subtracts the quantity summed in onClick, then reloads the cart, which also clears
            // the selection.
            LoginHelper.getInstance().removeCommodityNum(removeNum);
            presenter.getShoppingCartData(LoginHelper.getInstance().getLoginUserId());
        } else {
            showToast("删除商品失败," + message);
        }
    }

}
