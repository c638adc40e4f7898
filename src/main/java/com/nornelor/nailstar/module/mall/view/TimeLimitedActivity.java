/*
 * Shows a time-limited promotion: a list of discounted commodities under a status banner that
 * shows when the sale starts, counts down to its end, or reports it ended. onCreate and
 * pull-to-refresh both ask the presenter to load, and loadCommodityList receives the result,
 * stores it in couponCommodities, refills the adapter and rebuilds the banner from its sale
 * status. Row binding reads that stored status, so Buy buttons appear only while it is "STARTED".
 * When the countdown ends, the callback rewrites the status to "ENDED" and rebinds the rows to
 * hide them. A custom layout manager plays an entry animation on layout passes, and the flags
 * isFirst, isStartAnimator, isScroll and isRefresh decide when it is suppressed.
 */
package com.nornelor.nailstar.module.mall.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RvRefreshCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.willowtreeapps.spruce.Spruce;
import com.willowtreeapps.spruce.animation.DefaultAnimations;
import com.willowtreeapps.spruce.sort.DefaultSort;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.presenter.TimeLimitedPresenter;
import com.nornelor.nailstar.module.mall.view.inter.ITimeLimitedView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeLimitedActivity extends BaseActivity<TimeLimitedPresenter> implements ITimeLimitedView {

    private static final String TAG = "TimeLimitedActivity";

    private IRecyclerView mRecyclerView;
    private PtrClassicFrameLayout ptrRefreshView;
    private RvRefreshCommonAdapter<MallIndexDetail.CouponCommodities.CouponCommodity> commodityAdapter;
    private LinearLayout llSaleStatus;
    private TextView tvSaleTime;
    private TextView tvSaleStatus;
    private CountdownView cvCount;
    private TextView tvSaleDesc;
    /**
     * The latest promotion response. It is null until the first successful load, and the row
     * binder, the delayed description update and the countdown callback all read it.
     */
    private MallIndexDetail.CouponCommodities couponCommodities;
    /**
     * Sale times arrive as "yyyy-MM-dd HH:mm:ss" text with no zone, so they are parsed as GMT+8 to
     * get the correct instant.
     */
    private DateTimeFormatter chinaDateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+8:00")));
    /**
     * Has no zone of its own and is applied to the device-local LocalDateTime in the WAITSTART
     * branch.
     */
    private DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("MM.dd HH:mm");
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    private Animator spruceAnimator;

    /**
     * isFirst is true until the first animated layout. isStartAnimator turns false for good once
     * any layout pass is skipped, so after that the animation never replays. isScroll tracks
     * whether the last scroll moved the content downward. isRefresh marks that a pull-to-refresh
     * has begun.
     */
    private boolean isFirst = true;
    private boolean isStartAnimator = true;
    private boolean isScroll = false;
    private boolean isRefresh = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_limited);
        // The load is requested right after setContentView. Its callback dereferences views
        // assigned in initViews, so those views must exist by the time the response arrives.
        showLoading("");
        presenter.loadCommodityList();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected TimeLimitedPresenter createPresenter() {
        return new TimeLimitedPresenter(this);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("限时促销");

        llSaleStatus = findViewById(R.id.llSaleStatus);
        tvSaleTime = llSaleStatus.findViewById(R.id.tvSaleTime);
        tvSaleStatus = llSaleStatus.findViewById(R.id.tvSaleStatus);
        cvCount = llSaleStatus.findViewById(R.id.cvCount);


        mRecyclerView = findViewById(R.id.mRecyclerView);
        ptrRefreshView = (PtrClassicFrameLayout) findViewById(R.id.community_pull_refresh_view);

        commodityAdapter = new RvRefreshCommonAdapter<MallIndexDetail.CouponCommodities.CouponCommodity>(this,
                R.layout.rv_time_limit_item, new ArrayList<MallIndexDetail.CouponCommodities.CouponCommodity>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final MallIndexDetail.CouponCommodities.CouponCommodity commodity, int position) {
                ImageCacheView ivCommodityIcon = holder.getView(R.id.ivCommodityIcon);
                ivCommodityIcon.getHierarchy().setPlaceholderImage(R.drawable.loading_default);
                ivCommodityIcon.setImageSrc(commodity.getCommodityIcon());
                TextView tvCommodityName = holder.getView(R.id.tvCommodityName);
                tvCommodityName.setText(commodity.getCommodityName());
                TextView tvDescription = holder.getView(R.id.tvDescription);
                tvDescription.setText(commodity.getCommodityDesc());
                TextView tvLimitPrice = holder.getView(R.id.tvLimitPrice);
                // Prices are divided by 100 and shown with two decimals, e.g. 5900 becomes "¥
                // 59.00".
                tvLimitPrice.setText("¥ " + numFormat.format(commodity.getSalePrice() / 100.0f));
                TextView tvOriginalPrice = holder.getView(R.id.tvOriginalPrice);
                tvOriginalPrice.setText("原价: ¥ " + numFormat.format(commodity.getOriginalPrice() / 100.0f));
                // setFlags replaces the paint flags outright, leaving only strike-through and
                // anti-aliasing.
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                final TextView tvBuy = holder.getView(R.id.tvBuy);
                // The null check covers binds that happen before the first response. Any status
                // other than "STARTED", including one rewritten to "ENDED" by the countdown, hides
                // the button.
                if (null != couponCommodities && "STARTED".equals(couponCommodities.getSaleStatus())) {
                    tvBuy.setVisibility(View.VISIBLE);
                    tvBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TimeLimitedActivity.this, CommodityDetailActivity.class);
                            intent.putExtra("commodityId", commodity.getCommodityId()+ "");
                            // The extra tells the detail screen that the commodity was opened from
                            // this time-limited list.
                            intent.putExtra("isTimeLimitedCommodityId", true);
                            startActivity(intent);
                        }
                    });
                } else {
                    tvBuy.setVisibility(View.GONE);
                }
            }
        };

        ptrRefreshView.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Setting this flag makes every later layout pass skip the entry animation, so
                // refreshed data appears without sliding in.
                isRefresh = true;
                presenter.loadCommodityList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                Log.e(TAG, "first visible item:" + layoutManager.findFirstVisibleItemPosition());
                Log.e(TAG, "recycleview child count:" + mRecyclerView.getChildCount());
                Log.e(TAG, "first child top:" + mRecyclerView.getChildAt(0).getTop());
                Log.e(TAG, "paddingTop:" + mRecyclerView.getPaddingTop());

                // The negated expression is true exactly when the list is not scrolled away from
                // the top.
                boolean isRead = !(mRecyclerView.getChildCount() > 0 && (layoutManager.findFirstVisibleItemPosition() > 2
                        || mRecyclerView.getChildAt(0).getTop() < mRecyclerView.getPaddingTop()));

                return isRead;
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                Log.e(TAG, "onLayoutChildren");
                int firstVisibleItemPosition = findFirstCompletelyVisibleItemPosition();
                Log.e(TAG, "mRecyclerView getScrollY"+mRecyclerView.getScrollY());
                if (firstVisibleItemPosition == 0 && !isFirst || isScroll || isRefresh) {
                    isStartAnimator = false;
                    Log.e(TAG, "firstVisibleItemPosition"+firstVisibleItemPosition + "isFirst:"+isFirst);
                    return;
                }
                if (isStartAnimator) {
                    // The list slides in from one width to the left over 500 ms, while Spruce
                    // plays a 500 ms shrink animation on the children, with 100 passed to
                    // DefaultSort as the delay between them.
                    Animator translator = ObjectAnimator.ofFloat(mRecyclerView, "translationX", -mRecyclerView.getWidth(), 0).setDuration(500);
                    spruceAnimator = new Spruce.SpruceBuilder(mRecyclerView)
                            .sortWith(new DefaultSort(100))
                            .animateWith(DefaultAnimations.shrinkAnimator(mRecyclerView, 500), translator)
                            .start();
                }
                isFirst = false;
            }
        };

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.e(TAG, "mRecyclerView dy"+dy);

                // Only downward content movement (dy > 0) counts as scrolling. Upward and zero
                // movement clear the flag, so a later layout pass can animate again while
                // isStartAnimator is still true.
                if (dy > 0) {
                    isScroll = true;
                } else {
                    isScroll = false;
                }
            }
        });

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setIAdapter(commodityAdapter);

        // The promotion description is shown in a footer added below the list rows. Its text is
        // filled in later by loadCommodityList.
        tvSaleDesc = new TextView(this);
        tvSaleDesc.setTextSize(12);
        tvSaleDesc.setTextColor(getResources().getColor(R.color.grey));
        tvSaleDesc.setPadding(DisplayUtil.dip2px(this, 17), DisplayUtil.dip2px(this, 13),
                DisplayUtil.dip2px(this, 17), DisplayUtil.dip2px(this, 13));


        LinearLayout llSaleDesc = new LinearLayout(this);
        llSaleDesc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View lineView = new View(this);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 1)));
        lineView.setBackgroundColor(getResources().getColor(R.color.color_line));



        llSaleDesc.setOrientation(LinearLayout.VERTICAL);
        llSaleDesc.addView(tvSaleDesc);
        mRecyclerView.addFooterView(llSaleDesc);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void loadCommodityList(MallIndexDetail.CouponCommodities couponCommodities) {
        hideLoading();
        ptrRefreshView.refreshComplete();
        // A null response or one with no commodities closes the screen with a toast. This also
        // applies to a refresh that comes back empty.
        if (null == couponCommodities || CollectionUtil.isEmpty(couponCommodities.getCommodities())) {
            showToast("暂时没有促销商品");
            finish();
            return;
        }
        this.couponCommodities = couponCommodities;
        commodityAdapter.setData(couponCommodities.getCommodities());
        commodityAdapter.notifyDataSetChanged();
        Log.e(TAG, "couponCommodities.getDescription()" + couponCommodities.getDescription());

        // The description is set after 1200 ms and read from the field at that moment, so a newer
        // response stored in the meantime supplies the text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvSaleDesc.setText(TimeLimitedActivity.this.couponCommodities.getDescription());
            }
        }, 1200);

        // All three banner parts are hidden first, and each branch shows only its own, so a
        // refresh never leaves parts from the previous status. An unknown status leaves all three
        // hidden.
        cvCount.setVisibility(View.GONE);
        tvSaleStatus.setVisibility(View.GONE);
        tvSaleTime.setVisibility(View.GONE);

        switch (couponCommodities.getSaleStatus()) {
            case "WAITSTART":
                llSaleStatus.setBackgroundColor(getResources().getColor(R.color.light_blue));

                // The start time is parsed as a GMT+8 instant and then converted to the device's
                // local date and time for display.
                DateTime dateTime = DateTime.parse(couponCommodities.getBeginTime(), chinaDateTimeFormatter);
                LocalDateTime localDateTime = new LocalDateTime(dateTime.getMillis());
                String dateDesc = DateTimeUtils.formatOffsetDays(localDateTime.toDateTime());
                // When DateTimeUtils returns no relative-day text, the banner falls back to
                // month.day hour:minute.
                if (StringUtil.isEmpty(dateDesc)) {
                    dateDesc = localDateTime.toString(timeFormatter);
                }
                tvSaleTime.setText(dateDesc + "开抢");
                tvSaleTime.setVisibility(View.VISIBLE);
                break;
            case "STARTED":
                llSaleStatus.setBackgroundColor(getResources().getColor(R.color.pinkColor));
                tvSaleStatus.setVisibility(View.VISIBLE);
                cvCount.setVisibility(View.VISIBLE);
                DateTime dateTime1 = DateTime.parse(couponCommodities.getEndTime(), chinaDateTimeFormatter);
                // Whole seconds from now until the end time in local terms. For example, an end 90
                // seconds away starts the countdown at 90000 ms. A time already past gives zero or
                // less, and no countdown is started.
                int seconds = Seconds.secondsBetween(new LocalDateTime(), new LocalDateTime(dateTime1.getMillis())).getSeconds();
                if (seconds > 0) { // 倒计时
                    cvCount.start(seconds * 1000L);
                    cvCount.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            cvCount.setVisibility(View.GONE);
                            tvSaleStatus.setVisibility(View.GONE);
                            tvSaleTime.setText("今日活动已结束");
                            tvSaleTime.setVisibility(View.VISIBLE);
                            // Rewriting the stored status and then notifying the adapter makes
                            // every row rebind and hide its Buy button.
                            TimeLimitedActivity.this.couponCommodities.setSaleStatus("ENDED");
                            llSaleStatus.setBackgroundColor(getResources().getColor(R.color.grey));
                            commodityAdapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            case "ENDED":
                llSaleStatus.setBackgroundColor(getResources().getColor(R.color.grey));
                tvSaleTime.setVisibility(View.VISIBLE);
                tvSaleTime.setText("今日活动已结束");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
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
