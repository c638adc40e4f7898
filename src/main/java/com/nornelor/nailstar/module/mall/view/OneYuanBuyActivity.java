/*
 * Shows a limited-quantity flash-sale list: a header with a cover image and a day label, one row
 * per commodity that changes with its rush status, and a footer with a description. Each onResume
 * shows a loading state and asks the presenter for data, and pull-to-refresh asks again. Results
 * come back through loadGrabCommodity(GrabCommodityInfo), which fills the header and footer and
 * hands the commodity list to the adapter. Tapping the grab button on a row that is on sale builds
 * a one-item cart and opens ConfirmOrderActivity.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.iwgang.countdownview.CountdownView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RvRefreshCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.OnRefreshListener;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.GrabCommodityInfo;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.presenter.OneYuanBuyPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IOneYuanBuyView;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 一元抢购
 */
public class OneYuanBuyActivity extends BaseActivity<OneYuanBuyPresenter> implements IOneYuanBuyView, OnRefreshListener {

    private static final String TAG = "OneYuanBuyActivity";

    private IRecyclerView mRecyclerView;

    /**
     * Header parts inflated in initViews; tvGrabDesc is built in code there and added as the list
     * footer, so each of these is null until initViews has run.
     */
    private View headerView;
    private ImageCacheView ivCover;
    private TextView tvLimitAmounts, tvGrabDesc;

    /**
     * Starts with an empty list and is refilled by setData in loadGrabCommodity; convert binds
     * each GradCommodity row.
     */
    private RvRefreshCommonAdapter<MallIndexDetail.GradCommodity> commodityAdapter;
    private DateTimeFormatter dayAndTimeFormatter = DateTimeFormat.forPattern("MM.dd HH:mm");
    private DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");
    /**
     * Server time strings are parsed with this pattern. Each parse call replaces its zone with
     * chinaTimeZone through withZone, so the GMT+8 set here is never the one used.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+8:00")));
    private DateTimeZone chinaTimeZone = DateTimeZone.forID("Asia/Shanghai");
    /**
     * Always two decimals, so a computed 19.9 prints as "19.90".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends after setContentView, so the measured
        // span covers base setup and layout inflation.
        TraceManager.startActivityTrace(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_yuan_buy);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected OneYuanBuyPresenter createPresenter() {
        return new OneYuanBuyPresenter(this);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);

        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);

        showHeadTitle(true);
        setHeadTitle("9.9元包邮");

        headerView = View.inflate(this, R.layout.layout_one_yuan_buy_header, null);
        ivCover = headerView.findViewById(R.id.ivCover);
        // Cover height comes from the screen width with factor 0.4 and is set before the header is
        // attached, so the first layout already uses it.
        ivCover.getLayoutParams().height = NailStarApplication.getApplication().getHeightByScreenWidth(0.4f);

        tvLimitAmounts = headerView.findViewById(R.id.tvLimitAmounts);

        mRecyclerView = (IRecyclerView) findViewById(R.id.mRecyclerView);
        // The header must be attached before setIAdapter below; the footer is added the same way.
        mRecyclerView.addHeaderView(headerView);

        tvGrabDesc = new TextView(this);
        tvGrabDesc.setTextSize(12);
        tvGrabDesc.setTextColor(getResources().getColor(R.color.grey));
        // Left, bottom and right padding are converted from dp to px (12, 13 and 17 dp); the top
        // padding is zero.
        tvGrabDesc.setPadding(DisplayUtil.dip2px(this, 12f), 0, DisplayUtil.dip2px(this, 17f), DisplayUtil.dip2px(this, 13f));
        mRecyclerView.addFooterView(tvGrabDesc);

        // Pull-to-refresh calls onRefresh, which reloads through the presenter; the spinner is
        // cleared in loadGrabCommodity.
        mRecyclerView.setOnRefreshListener(this);

        commodityAdapter = new RvRefreshCommonAdapter<MallIndexDetail.GradCommodity>(this, R.layout.rv_grab_buy_item, new ArrayList<MallIndexDetail.GradCommodity>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final MallIndexDetail.GradCommodity gradCommodity, int position) {
                TextView tvGrabStatus = holder.getView(R.id.tvGrabStatus);
                TextView tvGrabTimeTitle = holder.getView(R.id.tvGrabTimeTitle);
                // The begin time is read as Asia/Shanghai wall time and turned into the device's
                // local time via its millis. For example, "10:00:00" shows as 03:00 on a device
                // set to UTC, and as 10:00 on one set to China time.
                DateTime beginTimeDateTime = DateTime.parse(gradCommodity.getBeginTime(), dateTimeFormatter.withZone(chinaTimeZone));
                LocalDateTime beginTime = new LocalDateTime(beginTimeDateTime.getMillis());
                tvGrabTimeTitle.setText(beginTime.toString(timeFormatter));
                // The time title turns grey only for sold-out rows; every other status uses the
                // highlight color.
                tvGrabTimeTitle.setTextColor(getResources().getColor("RUSHOUT".equals(gradCommodity.getRushStatus()) ? R.color.grey : R.color.color_text_z14));

                ImageCacheView ivCommodityIcon = holder.getView(R.id.ivCommodityIcon);
                ivCommodityIcon.getHierarchy().setPlaceholderImage(R.drawable.loading_everyday);
                ivCommodityIcon.setImageSrc(gradCommodity.getCommodityIcon());

                TextView tvCommodityName = holder.getView(R.id.tvCommodityName);
                tvCommodityName.setText(gradCommodity.getCommodityName());

                TextView tvCommodityTips = holder.getView(R.id.tvCommodityTips);
                // Attributes are joined as "key:value " with a trailing space each; no attributes
                // gives an empty tip line.
                StringBuilder sb = new StringBuilder();
                if (!CollectionUtil.isEmpty(gradCommodity.getCommodityAttr())) {
                    for (MallIndexDetail.GradCommodity.CommodityAttr commodityAttr : gradCommodity.getCommodityAttr()) {
                        sb.append(commodityAttr.getAttrKey());
                        sb.append(":");
                        sb.append(commodityAttr.getAttrValue());
                        sb.append(" ");
                    }
                }
                tvCommodityTips.setText(sb.toString());

                TextView tvCommodityPrice = holder.getView(R.id.tvCommodityPrice);
                // The stored original price is divided by 100 before formatting, so 1990 displays
                // as "原价: ¥ 19.90".
                tvCommodityPrice.setText("原价: ¥ " + numFormat.format(gradCommodity.getOriginalPrice() / 100f));

                ProgressBar pbSale = holder.getView(R.id.pbSale);
                TextView tvSaled = holder.getView(R.id.tvSaled);
                LinearLayout llGrabBuyStatus = holder.getView(R.id.llGrabBuyStatus);
                ImageView ivGrabEnd = holder.getView(R.id.ivGrabEnd);
                TextView tvGrabTime = holder.getView(R.id.tvGrabTime);
                final ImageView ivGrab = holder.getView(R.id.ivGrab);
                final CountdownView cvLeftTime = holder.getView(R.id.cvLeftTime);

                // Rows are recycled, so every status-dependent view is reset first. Each case
                // below then only turns on what it needs.
                tvGrabStatus.setVisibility(View.GONE);
                pbSale.setVisibility(View.GONE);
                tvSaled.setVisibility(View.GONE);
                llGrabBuyStatus.setVisibility(View.GONE);
                ivGrabEnd.setVisibility(View.GONE);
                tvGrabTime.setVisibility(View.GONE);
                // Stops a countdown left running by the row's previous binding before the view is
                // shown again.
                cvLeftTime.stop();
                ivGrab.setVisibility(View.VISIBLE);
                cvLeftTime.setVisibility(View.VISIBLE);
                // Status values not listed fall to default and keep the reset state: grab icon and
                // countdown visible, everything else hidden.
                switch (gradCommodity.getRushStatus()) {
                    case "WAITRUSH":
                        tvGrabStatus.setVisibility(View.VISIBLE);
                        tvGrabTime.setVisibility(View.VISIBLE);
                        tvGrabStatus.setText("即将开抢");
                        // formatOffsetDays supplies a relative day word when it has one. When it
                        // returns empty, the fallback is "MM.dd HH:mm", followed by a line break
                        // and "开抢".
                        String PageIndexDate = DateTimeUtils.formatOffsetDays(beginTime.toDateTime());
                        tvGrabTime.setText((StringUtil.isEmpty(PageIndexDate) ?
                                beginTime.toString(dayAndTimeFormatter) : PageIndexDate) + "\n开抢");
                        break;
                    case "RUSHING":
                        tvGrabStatus.setVisibility(View.VISIBLE);
                        tvGrabStatus.setText("开抢中");

                        // The bar's maximum is the stock and its progress is the number sold. With
                        // stock 50 and 12 sold it is about a quarter full and reads "已售:12/50".
                        pbSale.setMax(gradCommodity.getStock());
                        pbSale.setProgress(gradCommodity.getRushedNum());
                        tvSaled.setText("已售:" + gradCommodity.getRushedNum() + "/" + gradCommodity.getStock());

                        pbSale.setVisibility(View.VISIBLE);
                        tvSaled.setVisibility(View.VISIBLE);
                        llGrabBuyStatus.setVisibility(View.VISIBLE);

                        DateTime endTimeDateTime = DateTime.parse(gradCommodity.getEndTime(), dateTimeFormatter.withZone(chinaTimeZone));
                        LocalDateTime endTime = new LocalDateTime(endTimeDateTime.getMillis());
                        // Seconds left are measured from the device's current local time to the
                        // converted end time. The value is computed once at bind time and not
                        // refreshed while the row stays bound.
                        int leftSeconds = Seconds.secondsBetween(new LocalDateTime(), endTime).getSeconds();

                        Log.e(TAG, "leftSeconds:" + leftSeconds);
                        Handler handler = new Handler();
                        // The countdown starts 200 ms after binding, so 200 ms is taken off the
                        // duration. With 90 seconds left it starts at 89,800 ms and ends at about
                        // the original end time.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cvLeftTime.start(leftSeconds * 1000L - 200L);
                                cvLeftTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        // When the countdown reaches zero, the row switches in
                                        // place to the sold-out look: grab icon, countdown,
                                        // status, bar and sold count are hidden, and the time text
                                        // shows "抢光了".
                                        ivGrab.setVisibility(View.GONE);
                                        cvLeftTime.setVisibility(View.GONE);
                                        tvGrabTime.setVisibility(View.VISIBLE);
                                        tvGrabTime.setText("抢光了");
                                        tvGrabStatus.setVisibility(View.GONE);
                                        pbSale.setVisibility(View.GONE);
                                        tvSaled.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }, 200);

                        ivGrab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Users who are not logged in are sent to the login page and no
                                // order is built; the click must be repeated after logging in.
                                if (!LoginHelper.getInstance().isLogin()) {
                                    LoginHelper.getInstance().gotoLoginPage(OneYuanBuyActivity.this);
                                    return;
                                }
                                ShoppingCart cart = new ShoppingCart();
                                List<ShoppingCart.Commodities> commodities = new ArrayList<>();

                                ShoppingCart.Commodities commodity = new ShoppingCart.Commodities();
                                commodity.setPriceId(gradCommodity.getPriceId());
                                commodity.setCommodityId(gradCommodity.getCommodityId());
                                // A grab purchase is always one unit at the rush price, not the
                                // original price.
                                commodity.setAmounts(1);
                                commodity.setCommodityIcon(gradCommodity.getCommodityIcon());
                                commodity.setCommodityName(gradCommodity.getCommodityName());
                                commodity.setCommodityPrice(gradCommodity.getRushPrice());

                                cart.setFlagshipName(gradCommodity.getFlagshipName());

                                // Attributes are copied into cart attributes in the same order as
                                // in the row tip; none gives an empty list, not null.
                                List<ShoppingCart.Commodities.AttrList> attrLists = new ArrayList<>();
                                if (!CollectionUtil.isEmpty(gradCommodity.getCommodityAttr())) {
                                    for (MallIndexDetail.GradCommodity.CommodityAttr commodityAttr : gradCommodity.getCommodityAttr()) {
                                        ShoppingCart.Commodities.AttrList attrList = new ShoppingCart.Commodities.AttrList();
                                        attrList.setAttrKey(commodityAttr.getAttrKey());
                                        attrList.setAttrValue(commodityAttr.getAttrValue());
                                        attrLists.add(attrList);
                                    }
                                }
                                commodity.setAttrList(attrLists);

                                commodities.add(commodity);
                                cart.setCommodities(commodities);

                                List<ShoppingCart> carts = new ArrayList<>();
                                carts.add(cart);

                                // ConfirmOrderActivity receives the one-cart list as Serializable
                                // under "commodityList", together with isGrabCommodity true and
                                // fromType 1.
                                Intent intent = new Intent(OneYuanBuyActivity.this, ConfirmOrderActivity.class);
                                intent.putExtra("isGrabCommodity", true);
                                intent.putExtra("commodityList", (Serializable) carts);
                                intent.putExtra("fromType", 1);
                                startActivity(intent);
                            }
                        });
                        break;
                    case "ENDED":
                        // Ended rows hide the grab area and show only the end image.
                        llGrabBuyStatus.setVisibility(View.GONE);
                        ivGrabEnd.setVisibility(View.VISIBLE);
                        break;
                    case "RUSHOUT":
                        // Sold-out rows hide the grab area and show "抢光了" in the time slot,
                        // matching the text set when a live countdown ends.
                        llGrabBuyStatus.setVisibility(View.GONE);
                        tvGrabTime.setVisibility(View.VISIBLE);
                        tvGrabTime.setText("抢光了");
                        break;
                    default:
                        break;
                }
            }
        };
        // A vertical, non-reversed layout; the adapter is attached after the header and footer
        // views are added.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setIAdapter(commodityAdapter);
        commodityAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onRefresh() {
        // Only reloads; loadGrabCommodity later stops the refresh spinner.
        presenter.loadGrabCommodity();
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
        // Data reloads on every resume, including the return from the order screen, so stock and
        // status are fresh each time the page shows.
        showLoading("");
        presenter.loadGrabCommodity();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());

        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    public void loadGrabCommodity(GrabCommodityInfo grabCommodityInfo) {
        // Both the loading dialog from onResume and the pull-to-refresh spinner are cleared before
        // any other check, so neither stays up when the activity finishes below.
        hideLoading();
        mRecyclerView.setRefreshing(false);
        // A null result or an empty commodity list closes the page after a toast, so the rest of
        // this method always has at least one commodity.
        if (null == grabCommodityInfo || CollectionUtil.isEmpty(grabCommodityInfo.getCommodities())) {
            showToast("暂无抢购商品");
            finish();
            return;
        }
        ivCover.setImageSrc(grabCommodityInfo.getAdPicture());

        // The header label uses only the first commodity's begin time; the list is assumed to
        // share one sale day.
        DateTime beginTimeDateTime = DateTime.parse(grabCommodityInfo.getCommodities().get(0).getBeginTime(), dateTimeFormatter.withZone(chinaTimeZone));
        LocalDateTime beginTime = new LocalDateTime(beginTimeDateTime.getMillis());
        // Whole calendar days from today to the begin date in device time. 0 gives "今日限量";
        // tomorrow gives 1 and the formatOffsetDays word, or "MM.dd" when it is empty; past dates
        // give a negative value and always "MM.dd限量".
        int diffDays = Days.daysBetween(new LocalDate(), beginTime.toLocalDate()).getDays();
        if (diffDays == 0) {
            tvLimitAmounts.setText("今日限量");
        } else if (diffDays > 0) {
            String offsetDays = DateTimeUtils.formatOffsetDays(beginTime.toDateTime());
            tvLimitAmounts.setText((StringUtil.isEmpty(offsetDays) ?
                    beginTime.toString(DateTimeFormat.forPattern("MM.dd")) : offsetDays) + "限量");
        } else {
            tvLimitAmounts.setText(beginTime.toString(DateTimeFormat.forPattern("MM.dd")) + "限量");
        }

        tvGrabDesc.setText(grabCommodityInfo.getDescription());

        // The commodity list is replaced, not appended, so a refresh never duplicates rows.
        commodityAdapter.setData(grabCommodityInfo.getCommodities());
        commodityAdapter.notifyDataSetChanged();
    }
}
