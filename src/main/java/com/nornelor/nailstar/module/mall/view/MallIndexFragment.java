/*
 * Builds and runs the mall home screen. The screen is a pull-to-refresh, two-column grid of
 * hot-selling commodities, and one header view above the grid holds the ad banner, category grid,
 * coupon strip, flash-sale card, timed promotion, suit bundles, quality picks, recommended topics
 * and group-buy card. fetchData first shows a copy cached in preferences, then asks
 * MallIndexPresenter for fresh data. loadData, the MallIndexView callback that also receives the
 * cached copy, stores the result in mallIndexDetail and passes each part to a section method that
 * shows, hides and fills that section. initView must run before any of these callbacks, because
 * every section method writes into view fields that initView sets. Load-more pages arrive through
 * loadHotCommodity and are appended by page number, while coupon claiming and the customer-service
 * chat login come back here as presenter or SDK callbacks.
 */
package com.nornelor.nailstar.module.mall.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.helpdesk.callback.Callback;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RefreshGridItemDecoration;
import com.veldavio.common.adapter.RvRefreshCommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.PreferenceManager;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.banner.Banner;
import com.veldavio.common.widget.banner.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.index.view.IndexSearchItemActivity;
import com.nornelor.nailstar.module.kefu.KefuChatActivity;
import com.nornelor.nailstar.module.kefu.util.MessageHelper;
import com.nornelor.nailstar.module.mall.model.entity.CommodityCategory;
import com.nornelor.nailstar.module.mall.model.entity.Coupon;
import com.nornelor.nailstar.module.mall.model.entity.GroupBooking;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.presenter.MallIndexPresenter;
import com.nornelor.nailstar.module.mall.view.inter.MallIndexView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Acts as the presenter's view, the refresh and load-more listener, and the click listener for its
 * own widgets. The single onClick switches on view id, so views that share an id or a case (both
 * cart buttons, both chat buttons, every part of the group-buy card) all take the same path.
 */
public class MallIndexFragment extends BaseFragment<MallIndexPresenter> implements MallIndexView, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private static final String TAG = "MallIndexFragment";
    private Banner<MallIndexDetail.AD> adBanner;
    private CirclePageIndicator indicator;

    private SmartRefreshLayout refreshLayout;
    private IRecyclerView rcyCommodity;
    private View headerView;

    private FullGridView gvCategory;
    private CommonAdapter<MallIndexDetail.Category> categoryAdapter;
    /**
     * Pixel width of one coupon tile. initView derives it once from the screen width, and tiles
     * are drawn half as tall as they are wide.
     */
    private int topicWidth = 0;
    private LinearLayout flGrabBuy;
    private TextView tvShowAll;
    private ImageCacheView ivCommodityIcon;
    private TextView tvCommodityName;
    private TextView tvCommodityTips;
    private TextView tvCommodityPrice;
    private RoundCornerProgressBar rpbSale;
    private TextView tvSaled;
    private LinearLayout llGrabBuyStatus;
    private CountdownView cvLeftTime;
    private ImageView ivGrab;
    private ImageView ivGrabEnd;
    private TextView tvGrabTime;
    private RelativeLayout rlDiscountCommodity;
    private TextView tvSaleTime;
    private TextView tvSurplus;
    private CountdownView cvCount;
    private GridView gvPromotion;
    private CommonAdapter<MallIndexDetail.CouponCommodities.CouponCommodity> promotionAdapter;
    private RelativeLayout rlCheapSuit;
    private GridView gvCheapCommodity;
    private CommonAdapter<MallIndexDetail.SuitCommodity> cheepCommodityAdapter;
    private LinearLayout llGoodQuality;
    private View llCommodity1;
    private View llCommodity2;
    private View llCommodity3;
    private View llCommodity4;
    private View llCommodity5;
    private LinearLayout llCommodityTopic;
    private LinearLayout lyRecommendCommodity;
    private RvRefreshCommonAdapter<MallIndexDetail.Commodity> hotSaleCommodityAdapter;
    /**
     * Rebuilt by initCategory as id/name pairs that mirror the category grid, and cleared first so
     * a reload does not duplicate entries.
     */
    private List<CommodityCategory> categoryList = new ArrayList<>();
    private LinearLayout llAllCommodity;
    private LinearLayout llChat;
    private HorizontalScrollView hsvTopic;
    private FullGridView gvTopic;
    private CommonAdapter<Coupon> couponAdapter;
    /**
     * The list last shown by initCoupon. afterGetCoupon finds curCoupon in it and marks that entry
     * as received.
     */
    private List<Coupon> couponList;
    private Dialog dlCoupon;
    private TextView tvCouponMoney;
    /**
     * Set when a coupon tile is tapped, before the claim request goes out, so that afterGetCoupon
     * knows which tile to update and which amount to show.
     */
    private Coupon curCoupon;
    private LinearLayout llShopCart;
    private TextView tvCartNum;
    private LinearLayout llNetworkTips;
    private Dialog dlFirstCoupon;
    private TextView tvFirstCouponMoney;
    private RelativeLayout lySubHeader;
    private TextView tvTitle;
    private TextView tvUnreadTips;
    private TextView tvSubUnreadTips;
    private TextView tvSubCartNum;
    private TextView tvGroupBookingPrice;
    private ImageCacheView ivGroupBooking;
    private TextView tvGroupCommodity;
    private TextView tvPrimePrice;
    private TextView tvOpenGroup;
    private LinearLayout llGroupBooking;
    private CircleImageView ivMemberOne;
    private CircleImageView ivMemberTwo;

    /**
     * Four parallel tables of view ids for the seven commodity slots of one topic layout. Index j
     * in each table gives slot j's icon, name, description and container, so all four must keep
     * the same length and order. initCommodityTopicView never fills more than seven slots.
     */
    private int[] commodityItemIds1 = {R.id.ivCommodityIcon1, R.id.ivCommodityIcon2, R.id.ivCommodityIcon3,
            R.id.ivCommodityIcon4, R.id.ivCommodityIcon5, R.id.ivCommodityIcon6, R.id.ivCommodityIcon7};
    private int[] commodityItemIds2 = {R.id.tvCommodityName1, R.id.tvCommodityName2, R.id.tvCommodityName3,
            R.id.tvCommodityName4, R.id.tvCommodityName5, R.id.tvCommodityName6, R.id.tvCommodityName7};
    private int[] commodityItemIds3 = {R.id.tvCommodityDesc1, R.id.tvCommodityDesc2, R.id.tvCommodityDesc3,
            R.id.tvCommodityDesc4, R.id.tvCommodityDesc5, R.id.tvCommodityDesc6, R.id.tvCommodityDesc7};
    private int[] commodityItemIds4 = {R.id.llCommodityItem1, R.id.llCommodityItem2, R.id.llCommodityItem3,
            R.id.llCommodityItem4, R.id.llCommodityItem5, R.id.llCommodityItem6, R.id.llCommodityItem7};
    /**
     * The list that backs the hot-sale adapter. On page 1 it is replaced by the incoming list, and
     * later pages are appended to it.
     */
    private List<MallIndexDetail.Commodity> hotSaleCommodityList = new ArrayList<>();
    /**
     * Prices arrive as integer cents and are divided by 100 before formatting, so 1990 becomes
     * "19.90" and 5 becomes "0.05".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    private DateTimeFormatter dayAndTimeFormatter = DateTimeFormat.forPattern("MM.dd HH:mm");
    private DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");
    /**
     * Pattern for every server timestamp parsed on this screen: flash-sale end and begin,
     * promotion end and begin, and group-buy start.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Server times are parsed as Shanghai wall-clock time, then turned into LocalDateTime in the
     * device's default zone, so countdowns compare like with like.
     */
    private DateTimeZone chinaTimeZone = DateTimeZone.forID("Asia/Shanghai");
    private GridLayoutManager layoutManager;
    /**
     * The last hot-sale page received. Load-more asks for pageNo + 1, loadHotCommodity increments
     * it when that page arrives, and both refresh and a login change reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Becomes true once afterGetCouponFirst has answered. While it is false and a user is logged
     * in, becoming visible sends the first-coupon query. Logout sets it back to false.
     */
    private boolean isQueryCoupon = false;
    private GestureDetector mGestureDetector;
    /**
     * True while the top title bar is visible. It decides whether showMessageDot and
     * hideMessageDot act on the bar's unread dot or on the header's.
     */
    private boolean isShowTitle = false;
    /**
     * Remembers whether unread chat messages exist, so each scroll can re-apply the dot to
     * whichever bar is showing.
     */
    private boolean hasUnMessage = false;
    /**
     * The last result passed to loadData, either cached or fresh. Group-buy clicks, the chat flow
     * and initHotSale read it, and every one of them checks it for null first.
     */
    private MallIndexDetail mallIndexDetail;

    private String[] permissions = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The list used on Android 12 and later. It adds SCHEDULE_EXACT_ALARM to the three permissions
     * requested on older versions.
     */
    private String[] permissions12 = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SCHEDULE_EXACT_ALARM
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setLazyLoad(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLazyLoad(true);
        View view = inflater.inflate(R.layout.fragment_mall, null);
        // initView must come first, because initEvent looks up children of headerView,
        // rlDiscountCommodity and rlCheapSuit, which initView assigns.
        initView(view);
        initEvent();
        return view;
    }

    /**
     * Routes the header's search, cart, chat and all-mall buttons and the two section titles to
     * onClick. Some of these ids share cases there with the top bar's own buttons.
     */
    private void initEvent() {
        headerView.findViewById(R.id.llSearch).setOnClickListener(this);
        headerView.findViewById(R.id.llSubCart).setOnClickListener(this);
        headerView.findViewById(R.id.llSubChat).setOnClickListener(this);
        headerView.findViewById(R.id.llSubAllMall).setOnClickListener(this);
        // Replaces the anonymous listener that initCouponCommodityView set on this title. The
        // onClick case for this id opens the same TimeLimitedActivity.
        rlDiscountCommodity.findViewById(R.id.llDiscountCommodityTitle).setOnClickListener(this);
        rlCheapSuit.findViewById(R.id.llCheapSuitTitle).setOnClickListener(this);

    }

    /**
     * Finds the top-bar widgets, configures refresh and gesture handling, inflates headerView, and
     * then asks each section's init method to find and size its own views inside the header.
     */
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // With auto load-more on, reaching the bottom of the list calls onLoadMore without a pull.
        // Pull-down calls onRefresh.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The cast expects the refresh header declared in the layout to be a ClassicsHeader. The
        // Translate style makes the header move along with the content.
        ClassicsHeader classicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        classicsHeader.setSpinnerStyle(SpinnerStyle.Translate);

        // Example: on a 1080 px screen where dip2px(38) returns 114, the width is (1080 − 114) /
        // 2.6 = 371.5, truncated to 371, so roughly 2.6 tiles fit across.
        topicWidth = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 38)) / 2.6);

        rcyCommodity = view.findViewById(R.id.rcyCommodity);
        // Shrinks the list's built-in refresh header and load-more footer to 1 px, so pulling and
        // loading more are shown only by refreshLayout.
        rcyCommodity.getLoadMoreFooterView().getLayoutParams().height = 1;
        rcyCommodity.getRefreshHeaderView().getLayoutParams().height = 1;
        layoutManager = new GridLayoutManager(activity, 2);
        // A double tap smooth-scrolls the grid back to position 0, the header.
        mGestureDetector = new GestureDetector(activity, new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                layoutManager.smoothScrollToPosition(rcyCommodity, new RecyclerView.State(), 0);
            }
        });
        // Every touch on rlCommodity goes to the gesture detector. Returning true reports the
        // event as consumed, so that view gets no other touch handling.
        view.findViewById(R.id.rlCommodity).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Inflated with no parent. initHotCommodityView later adds it to rcyCommodity as the list
        // header, so the whole section stack scrolls with the grid.
        headerView = LayoutInflater.from(activity).inflate(R.layout.include_mall_index_header_new, null);

        llCommodityTopic = headerView.findViewById(R.id.llCommodityTopic);

        // The cart badge and the unread dot each exist twice, once in the fixed top bar (from
        // view) and once in the scrolling header (from headerView). onScrolled decides which pair
        // is visible.
        tvUnreadTips = view.findViewById(R.id.tvUnreadTips);
        tvSubUnreadTips = headerView.findViewById(R.id.tvSubUnreadTips);
        tvSubCartNum = headerView.findViewById(R.id.tvSubCartNum);

        tvCartNum = view.findViewById(R.id.tvCartNum);

        llChat = view.findViewById(R.id.llChat);
        llChat.setOnClickListener(this);

        llAllCommodity = view.findViewById(R.id.llAllMall);
        llAllCommodity.setOnClickListener(this);

        llShopCart = view.findViewById(R.id.llCart);
        llShopCart.setOnClickListener(this);

        lySubHeader = headerView.findViewById(R.id.lySubHeader);
        tvTitle = view.findViewById(R.id.tvTitle);

        llNetworkTips = view.findViewById(R.id.llNetworkTips);
        // Network type 0 shows the "no network" tip from the start. networkChanged later keeps the
        // tip in step, and tapping it opens system settings.
        if (NailStarApplication.getApplication().getNetworkType() == 0) {
            llNetworkTips.setVisibility(View.VISIBLE);
        }

        llNetworkTips.setOnClickListener(this);

        // The sections are only located, sized and given empty adapters here. Their data arrives
        // later through loadData.
        initBannerView();
        initCategoryView();
        initCouponView();
        initGrabBuyView();
        initCouponCommodityView();
        initCheepSuitView();
        initQualityCommodityView();
        initHotCommodityView();
        initCouponDialog();
        initCouponFirstDialog();
        initGroupBookingView();

    }

    /**
     * Treats a view as covered unless it is on screen with at least 20% of its measured width and
     * 20% of its measured height showing. Example: a 200 px tall view with only 30 px visible
     * fails, because 30 < 40.
     */
    public boolean isCover(View view) {
        Rect rect = new Rect();
        boolean isVisible = view.getGlobalVisibleRect(rect) && rect.width() >= view.getMeasuredWidth() * 0.2 && rect.height() >= view.getMeasuredHeight() * 0.2;
        return !isVisible;
    }

    private void initBannerView() {
        adBanner = headerView.findViewById(R.id.adBanner);
        indicator = headerView.findViewById(R.id.indicator);

        // The banner's height follows the screen width less the side gaps, times 0.747. Example:
        // 1080 px wide with dip2px(30) at 90 gives 990 × 0.747 = 739.5, so 739 px.
        int height = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 30)) * 0.747);
        ViewGroup.LayoutParams layoutParams = adBanner.getLayoutParams();
        Log.e(TAG, "height" + height);
        layoutParams.height = height;
    }

    private void initCategoryView() {
        gvCategory = headerView.findViewById(R.id.gvCategory);
        // Each cell shows the category's name and its icon with rounded corners, and a tap opens
        // MallCategoryActivity with the Category object as an extra.
        categoryAdapter = new CommonAdapter<MallIndexDetail.Category>(getActivity(), new ArrayList<>(), R.layout.gv_category_menu_item) {
            @Override
            public void convert(ViewHolder holder, final MallIndexDetail.Category category) {
                holder.setText(R.id.category_text_view, category.getCategoryName());
                ImageCacheView circleImageView = holder.getView(R.id.category_circle_image_view);
                RoundingParams params = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(), 15));
                circleImageView.getHierarchy().setRoundingParams(params);
                // An empty icon URL falls back to the bundled default photo, so the cell never
                // keeps an image from an earlier category.
                if (!StringUtil.isEmpty(category.getCategoryIcon())) {
                    circleImageView.setImageSrc(category.getCategoryIcon());
                } else {
                    circleImageView.setImageResource(R.mipmap.ic_default_photo);
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MallCategoryActivity.class);
                        intent.putExtra(MallCategoryActivity.COMMODITY_CATEGORY, category);
                        startActivity(intent);
                    }
                });
            }
        };
        gvCategory.setAdapter(categoryAdapter);
    }

    private void initCouponView() {
        hsvTopic = headerView.findViewById(R.id.hsvTopic);
        gvTopic = hsvTopic.findViewById(R.id.gvTopic);
        couponAdapter = new CommonAdapter<Coupon>(getActivity(), new ArrayList<>(), R.layout.gv_mall_topic_item_new) {
            @Override
            public void convert(ViewHolder holder, final Coupon data) {
                ImageCacheView imageCacheView = holder.getView(R.id.ivImage);
                // Tile size is topicWidth by topicWidth / 2. With topicWidth 371 a tile is 371 ×
                // 185.
                imageCacheView.getLayoutParams().height = topicWidth / 2;
                imageCacheView.getLayoutParams().width = topicWidth;
                holder.getConvertView().requestLayout();
                // A receive status of 0 shows the usable artwork. Any other value shows the
                // unusable artwork, which covers status 1, used after a claim.
                if (data.getReceiveStatus() == 0) {
                    imageCacheView.setImageSrc(data.getUsableIcon());
                } else {
                    imageCacheView.setImageSrc(data.getUnUsableIcon());
                }
                // The tag carries the Coupon to onClick, where the R.id.ivImage case reads it back
                // to claim the coupon.
                imageCacheView.setTag(data);
                imageCacheView.setOnClickListener(MallIndexFragment.this);
            }
        };
        // Stretch mode 0 is GridView.NO_STRETCH, so columns keep exactly topicWidth. initCoupon
        // later sets the grid's total width and column count, so that all tiles sit in one row
        // inside the horizontal scroll view.
        gvTopic.setStretchMode(0);
        gvTopic.setAdapter(couponAdapter);
        gvTopic.setHorizontalSpacing(DisplayUtil.dip2px(getActivity(), 12));
        gvTopic.setColumnWidth(topicWidth);
    }

    private void initGrabBuyView() {
        flGrabBuy = headerView.findViewById(R.id.flGrabBuy);
        int width = NailStarApplication.getApplication().getScreenWidth();
        // The card's height is a fixed share of the screen width. A 1080 px screen gives 1080 ×
        // 0.6127886 ≈ 661 px, and the content then starts 34% down the card (661 × 0.34 ≈ 224 px).
        int height = (int) (width * 0.6127886f);
        ViewGroup.LayoutParams params = flGrabBuy.getLayoutParams();
        params.height = height;

        LinearLayout llGrabBuyContent = flGrabBuy.findViewById(R.id.llGrabBuyContent);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) llGrabBuyContent.getLayoutParams();
        param.setMargins(DisplayUtil.dip2px(activity, 12), (int) (height * 0.34f), DisplayUtil.dip2px(activity, 12), 0);

        tvShowAll = flGrabBuy.findViewById(R.id.tvShowAll);
        tvShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OneYuanBuyActivity.class);
                startActivity(intent);
            }
        });

        ivCommodityIcon = flGrabBuy.findViewById(R.id.ivCommodityIcon);
        tvCommodityName = flGrabBuy.findViewById(R.id.tvCommodityName);
        tvCommodityTips = flGrabBuy.findViewById(R.id.tvCommodityTips);
        tvCommodityPrice = flGrabBuy.findViewById(R.id.tvCommodityPrice);
        rpbSale = flGrabBuy.findViewById(R.id.rpbSale);
        tvSaled = flGrabBuy.findViewById(R.id.tvSaled);

        llGrabBuyStatus = flGrabBuy.findViewById(R.id.llGrabBuyStatus);
        tvGrabTime = flGrabBuy.findViewById(R.id.tvGrabTime);
        ivGrab = llGrabBuyStatus.findViewById(R.id.ivGrab);
        ivGrabEnd = flGrabBuy.findViewById(R.id.ivGrabEnd);
        cvLeftTime = llGrabBuyStatus.findViewById(R.id.cvLeftTime);
    }

    private void initCouponCommodityView() {
        rlDiscountCommodity = headerView.findViewById(R.id.rlDiscountCommodity);
        tvSaleTime = rlDiscountCommodity.findViewById(R.id.tvSaleTime);
        tvSurplus = rlDiscountCommodity.findViewById(R.id.tvSurplus);
        cvCount = rlDiscountCommodity.findViewById(R.id.cvCount);

        // Opens the time-limited sale list. initEvent later replaces this listener with the
        // fragment's onClick, which does the same thing.
        rlDiscountCommodity.findViewById(R.id.llDiscountCommodityTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TimeLimitedActivity.class);
                startActivity(intent);
            }
        });
        gvPromotion = rlDiscountCommodity.findViewById(R.id.gvDiscountCommodity);
        promotionAdapter = new CommonAdapter<MallIndexDetail.CouponCommodities.CouponCommodity>(activity, new ArrayList<>(), R.layout.gv_coupon_commodity_item) {
            @Override
            public void convert(ViewHolder holder, final MallIndexDetail.CouponCommodities.CouponCommodity data) {
                TextView tvPrimePrice = holder.getView(R.id.tvPrimePrice);
                // The flags are set outright rather than combined with the old ones, leaving only
                // strike-through and anti-aliasing on the original price.
                tvPrimePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // Example: original price 12900 and sale price 9900 (cents) show as "¥ 129.00"
                // struck through and "¥ 99.00".
                tvPrimePrice.setText("¥ " + numFormat.format((float) data.getOriginalPrice() / 100));
                holder.<TextView>getView(R.id.tvCommodityPrice).setText("¥ " + numFormat.format((float) data.getSalePrice() / 100));
                holder.<ImageCacheView>getView(R.id.ivCommodityIcon).setImageSrc(data.getCommodityIcon());
            }
        };
        gvPromotion.setAdapter(promotionAdapter);
    }

    private void initCheepSuitView() {
        rlCheapSuit = headerView.findViewById(R.id.rlCheapSuit);
        gvCheapCommodity = headerView.findViewById(R.id.gvCheapCommodity);
        cheepCommodityAdapter = new CommonAdapter<MallIndexDetail.SuitCommodity>(activity, new ArrayList<>(), R.layout.gv_mall_cheep_commodity_item) {
            @Override
            public void convert(ViewHolder holder, final MallIndexDetail.SuitCommodity data) {
                ImageCacheView ivCommodityIcon = holder.<ImageCacheView>getView(R.id.ivCommodityIcon);
                // Shows the loading placeholder while the icon downloads.
                ivCommodityIcon.getHierarchy().setPlaceholderImage(R.drawable.loading_default);
                ivCommodityIcon.setImageSrc(data.getCommodityIcon());

                holder.setText(R.id.tvCommodityName, data.getSuitName());
                holder.setText(R.id.tvCommodityDesc, data.getDescription());

                TextView tvCommodityPrice = holder.<TextView>getView(R.id.tvCommodityPrice);
                TextView tvReduceMoney = holder.<TextView>getView(R.id.tvReduceMoney);

                // A saving is shown only when both the upper and lower prices differ from their
                // discounts, and it is taken as maxPrice − minDiscount. Example: maxPrice 5000 and
                // minDiscount 3980 give "省¥10.20". Otherwise the saving shows as 0.00.
                if (data.getMaxPrice() != data.getMaxDiscount() && data.getMinPrice() != data.getMinDiscount()) {
                    tvReduceMoney.setText("省¥" + numFormat.format((data.getMaxPrice() - data.getMinDiscount()) / 100f));
                } else {
                    tvReduceMoney.setText("省¥" + numFormat.format(0d));
                }

                // A single discount price is shown plainly. When minimum and maximum differ, the
                // minimum is shown with the "起" suffix, as a starting price.
                if (data.getMaxDiscount() == data.getMinDiscount()) {
                    tvCommodityPrice.setText("¥" + numFormat.format((float) data.getMinDiscount() / 100));
                } else {
                    tvCommodityPrice.setText("¥" + numFormat.format((float) data.getMinDiscount() / 100) + "起");
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, CommodityDetailActivity.class);
                        intent.putExtra("commodityId", data.getCommodityId() + "");
                        startActivity(intent);
                    }
                });

            }
        };
        gvCheapCommodity.setAdapter(cheepCommodityAdapter);
    }

    private void initQualityCommodityView() {
        llGoodQuality = headerView.findViewById(R.id.llGoodQuality);
        llCommodity1 = llGoodQuality.findViewById(R.id.llCommodity1);
        llCommodity2 = llGoodQuality.findViewById(R.id.llCommodity2);
        llCommodity3 = llGoodQuality.findViewById(R.id.llCommodity3);
        llCommodity4 = llGoodQuality.findViewById(R.id.llCommodity4);
        llCommodity5 = llGoodQuality.findViewById(R.id.llCommodity5);
    }

    /**
     * Fills one of the five quality-pick slots, makes it visible, and wires a tap to
     * QualityCommodityActivity with the collection's name and id. The icon URL gets an
     * image-processing query that asks for a 300 × 300 resized version.
     */
    private void refreshQualityCommodity(View view, final MallIndexDetail.QualityCommodity commodity) {
        view.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvCommodityName)).setText(commodity.getCollectionName());
        ((TextView) view.findViewById(R.id.tvCommodityPrice)).setText(commodity.getDescription());
        ((ImageCacheView) view.findViewById(R.id.ivCommodityIcon)).setImageSrc(commodity.getCollectionIcon() + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100");
        ((ImageCacheView) view.findViewById(R.id.ivCommodityIcon)).getHierarchy().setPlaceholderImage(R.drawable.loading_default);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QualityCommodityActivity.class);
                intent.putExtra("title", commodity.getCollectionName());
                intent.putExtra("collectionId", commodity.getCollectionId());
                startActivity(intent);
            }
        });
    }

    private void initHotCommodityView() {
        lyRecommendCommodity = headerView.findViewById(R.id.lyRecommendCommodity);
        // Square side for each grid image: half the screen width after the side gaps. For example,
        // (1080 − 90) / 2 = 495 px when dip2px(30) is 90.
        final int imageWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(activity, 30)) / 2;

        hotSaleCommodityAdapter = new RvRefreshCommonAdapter<MallIndexDetail.Commodity>(activity, R.layout.rv_favourite_commodity_item, new ArrayList<MallIndexDetail.Commodity>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final MallIndexDetail.Commodity commodity, int position) {
                ImageCacheView ivImage = holder.<ImageCacheView>getView(R.id.ivImage);
                // The image's layout params are replaced on every bind, which forces the square
                // size whatever the item layout declares.
                ivImage.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Glide decodes at most 300 × 300 and shows the loading drawable both while
                // loading and on failure.
                RequestOptions requestOption = new RequestOptions().override(300, 300)
                        .placeholder(R.drawable.loading_default).error(R.drawable.loading_default);
                Glide.with(getActivity()).load(commodity.getCommodityIcon()).apply(requestOption).into(ivImage);

                RelativeLayout rlRoot = holder.getView(R.id.rlRoot);
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) rlRoot.getLayoutParams();
                // Alternates the outer margin by position. An even position gets 10 dp on the left
                // and an odd one gets 10 dp on the right. Java's remainder keeps this true for 0
                // and 1 too: (0 − 2) % 2 is 0 and (1 − 2) % 2 is −1.
                if ((position - 2) % 2 == 0) {
                    param.setMargins(DisplayUtil.dip2px(activity, 10), 0, 0, 0);
                } else {
                    param.setMargins(0, 0, DisplayUtil.dip2px(activity, 10), 0);
                }

                TextView tvCommodityName = holder.<TextView>getView(R.id.tvCommodityName);
                tvCommodityName.setText(commodity.getCommodityName());
                holder.setText(R.id.tvSaleCount, "已售" + commodity.getSaleCount());

                TextView tvCommodityPrice = holder.<TextView>getView(R.id.tvCommodityPrice);
                TextView tvDiscount = holder.<TextView>getView(R.id.tvDiscount);
                // The regular price uses minPrice and the discount line uses minDiscount. Example:
                // minPrice 8800 and min/max discounts 5800/6800 show "¥88.00" and "¥58.00起".
                tvCommodityPrice.setText("¥" + numFormat.format((float) commodity.getMinPrice() / 100));
                if (commodity.getMaxDiscount() == commodity.getMinDiscount()) {
                    tvDiscount.setText("¥" + numFormat.format((float) commodity.getMinDiscount() / 100));
                } else {
                    tvDiscount.setText("¥" + numFormat.format((float) commodity.getMinDiscount() / 100) + "起");
                }

                // The struck-through regular price is hidden when neither end of the range is
                // discounted, so a full-price item shows only one price.
                if (commodity.getMaxPrice() == commodity.getMaxDiscount() && commodity.getMinPrice() == commodity.getMinDiscount()) {
                    tvCommodityPrice.setVisibility(View.GONE);
                } else {
                    tvCommodityPrice.setVisibility(View.VISIBLE);
                }

                // Strike-through is added to the existing paint flags.
                tvCommodityPrice.getPaint().setFlags(tvCommodityPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, CommodityDetailActivity.class);
                        intent.putExtra("commodityId", commodity.getCommodityId() + "");
                        startActivity(intent);
                    }
                });
            }
        };

        RefreshGridItemDecoration mDecoration = new RefreshGridItemDecoration(getActivity());
        // Adds 10-unit gaps between grid cells horizontally and vertically.
        mDecoration.setDividerHeight(10);
        mDecoration.setDividerWidth(10);
        mDecoration.setDividerColor(R.color.white);

        // The header is attached before the layout manager and adapter are set, so it sits at
        // position 0 above the first commodity.
        rcyCommodity.addHeaderView(headerView);
        rcyCommodity.setLayoutManager(layoutManager);
        rcyCommodity.setIAdapter(hotSaleCommodityAdapter);

        rcyCommodity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading in both Fresco and Glide pauses while a fling is settling and
                // resumes on any other state. The resume also checks that the activity still
                // exists.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    Fresco.getImagePipeline().resume();
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        Glide.with(getActivity()).resumeRequests();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The top bar stays hidden while the header's sub-header is within the first two
                // positions and still at least 20% visible. Scrolling past that point shows the
                // bar, but only while the fragment is the visible page. In both branches the
                // unread dot is re-applied to the bar that now counts.
                if (layoutManager.findFirstVisibleItemPosition() < 2 && !isCover(lySubHeader)) {
                    tvTitle.setVisibility(View.INVISIBLE);
                    llAllCommodity.setVisibility(View.INVISIBLE);
                    llChat.setVisibility(View.INVISIBLE);
                    llShopCart.setVisibility(View.INVISIBLE);
                    isShowTitle = false;
                    if (hasUnMessage) {
                        showMessageDot();
                    } else {
                        hideMessageDot();
                    }
                } else {
                    // When the fragment is not visible, the method returns before isShowTitle
                    // changes, so the dot routing keeps its previous state.
                    if (!getUserVisibleHint()) {
                        return;
                    }
                    isShowTitle = true;
                    tvTitle.setVisibility(View.VISIBLE);
                    llAllCommodity.setVisibility(View.VISIBLE);
                    llChat.setVisibility(View.VISIBLE);
                    llShopCart.setVisibility(View.VISIBLE);
                    if (hasUnMessage) {
                        showMessageDot();
                    } else {
                        hideMessageDot();
                    }
                }
            }
        });
        rcyCommodity.addItemDecoration(mDecoration);
    }

    private void initCouponDialog() {
        // One dialog is built here and reused for every successful claim. afterGetCoupon only sets
        // its text and shows it.
        dlCoupon = new Dialog(activity, R.style.customDialog);
        dlCoupon.setContentView(R.layout.dialog_coupon);
        dlCoupon.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlCoupon.dismiss();
            }
        });
        tvCouponMoney = dlCoupon.findViewById(R.id.tvCouponMoney);
        // Taps outside do not dismiss it, so the confirm button is the intended exit.
        dlCoupon.setCanceledOnTouchOutside(false);
        dlCoupon.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dlCoupon.getWindow().getAttributes();
        // Integer division happens first: 1080 / 3 × 2 = 720, but 1000 / 3 × 2 = 666 because 1000
        // / 3 truncates to 333.
        params.width = (int) (NailStarApplication.getApplication().getScreenWidth() / 3 * 2);
        dlCoupon.getWindow().setAttributes(params);
    }

    private void initCouponFirstDialog() {
        // The dialog shown by afterGetCouponFirst for the first-coupon amount. Like dlCoupon, it
        // is built once and reused.
        dlFirstCoupon = new Dialog(activity, R.style.customDialog);
        dlFirstCoupon.setContentView(R.layout.dialog_coupon_first);
        dlFirstCoupon.findViewById(R.id.tvFirstConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlFirstCoupon.dismiss();
            }
        });
        tvFirstCouponMoney = dlFirstCoupon.findViewById(R.id.tvFirstCouponMoney);
        dlFirstCoupon.setCanceledOnTouchOutside(false);
        dlFirstCoupon.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dlFirstCoupon.getWindow().getAttributes();
        params.width = (int) (NailStarApplication.getApplication().getScreenWidth() / 3 * 2);
        dlFirstCoupon.getWindow().setAttributes(params);
    }

    private void initGroupBookingView() {
        llGroupBooking = headerView.findViewById(R.id.llGroupBooking);
        ivGroupBooking = headerView.findViewById(R.id.ivGroupBooking);
        // The image spans the screen less 27 dp of margins and is 0.357 of the screen width tall,
        // for example 1080 × 0.357 ≈ 385 px.
        ivGroupBooking.getLayoutParams().width = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 27);
        ivGroupBooking.getLayoutParams().height = (int) (NailStarApplication.getApplication().getScreenWidth() * 0.357);
        tvGroupBookingPrice = headerView.findViewById(R.id.tvGroupBookingPrice);
        tvGroupCommodity = headerView.findViewById(R.id.tvGroupCommodity);
        tvPrimePrice = headerView.findViewById(R.id.tvPrimePrice);
        // Strike-through set once here on the original-price label, which initGroupBooking later
        // fills.
        tvPrimePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvOpenGroup = headerView.findViewById(R.id.tvOpenGroup);
        headerView.findViewById(R.id.tvMoreGroup).setOnClickListener(this);
        ivMemberOne = headerView.findViewById(R.id.cvGroupMemberOne);
        ivMemberTwo = headerView.findViewById(R.id.cvGroupMemberTwo);

        // Every part of the group-buy card goes to the same onClick case, which opens the detail
        // page for the current group commodity.
        tvOpenGroup.setOnClickListener(this);
        ivGroupBooking.setOnClickListener(this);
        tvPrimePrice.setOnClickListener(this);
        tvGroupCommodity.setOnClickListener(this);
        tvGroupBookingPrice.setOnClickListener(this);
        ivMemberOne.setOnClickListener(this);
        ivMemberTwo.setOnClickListener(this);
    }

    @Override
    protected MallIndexPresenter createPresenter() {
        return new MallIndexPresenter(this);
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void fetchData() {

        activity.showLoading("");

        loadMallIndexData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badges are refreshed only for a logged-in user, and a count of 0 hides them. After
        // logout the badges stay as onLoginStateChanged left them.
        if (LoginHelper.getInstance().isLogin()) {
            int commodityNum = LoginHelper.getInstance().getCommodityNum();
            if (commodityNum > 0) {
                // One-digit counts get 4 dp of side padding, and counts of 10 or more get 2 dp,
                // which gives the wider text more room in the badge.
                if (LoginHelper.getInstance().getCommodityNum() <= 9) {
                    tvCartNum.setPadding(DisplayUtil.dip2px(getActivity(), 4), DisplayUtil.dip2px(getActivity(), 1), DisplayUtil.dip2px(getActivity(), 4), DisplayUtil.dip2px(getActivity(), 1));
                    tvSubCartNum.setPadding(DisplayUtil.dip2px(getActivity(), 4), DisplayUtil.dip2px(getActivity(), 1), DisplayUtil.dip2px(getActivity(), 4), DisplayUtil.dip2px(getActivity(), 1));
                } else {
                    tvCartNum.setPadding(DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 1), DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 1));
                    tvSubCartNum.setPadding(DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 1), DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 1));
                }

                tvCartNum.setText(LoginHelper.getInstance().getCommodityNum() + "");
                tvCartNum.setVisibility(View.VISIBLE);

                tvSubCartNum.setText(LoginHelper.getInstance().getCommodityNum() + "");
                tvSubCartNum.setVisibility(View.VISIBLE);
            } else {
                tvCartNum.setVisibility(View.GONE);
                tvSubCartNum.setVisibility(View.GONE);
            }
        }
        // Starts the analytics page timer, paired with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("商城首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商城首页");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (LoginHelper.getInstance().isLogin() && !isQueryCoupon) {
                presenter.getCoupon(LoginHelper.getInstance().getLoginUserId());
            }
        }

    }

    /**
     * 初始化顶部轮播图片
     */
    public void initAds(List<MallIndexDetail.AD> ads) {
        // Hides the loading indicator started in fetchData, because this is the first section
        // filled for every result.
        activity.hideLoading();
        if (CollectionUtil.isEmpty(ads)) {
            adBanner.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            // adBanner becomes null after onDestroy, and this check keeps a late result from
            // touching it.
            if (null != adBanner && null != indicator) {
                adBanner.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
                // A new view creator is installed on each call, the indicator is bound to the
                // banner, and the pages are rebuilt from the new list.
                adBanner.setViewCreator(new AdViewCreator((BaseActivity) getActivity(), ads));
                indicator.setViewPager(adBanner);
                adBanner.refreshView();
                // Autoplay starts 3 s later. It re-checks adBanner because the fragment may be
                // destroyed in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adBanner != null) {
                            adBanner.play();
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * 初始化商品分类
     */
    public void initCategory(List<MallIndexDetail.Category> data) {
        categoryList.clear();

        // A null or empty list is replaced by an empty list, so the grid is cleared rather than
        // left showing old categories.
        if (CollectionUtil.isEmpty(data)) {
            data = Collections.emptyList();
        }

        // Column choice: exactly 5 or 10 categories use 5 columns, up to 6 (other than 5) use 3,
        // and 7–9 or 11 and more use 4. Example: 8 categories give two rows of 4, and 6 give two
        // rows of 3.
        int length = data.size();
        if (length == 5 || length == 10) {
            gvCategory.setNumColumns(5);
        } else {
            if (length <= 6) {
                gvCategory.setNumColumns(3);
            } else {
                gvCategory.setNumColumns(4);
            }
        }
        categoryAdapter.setData(data);
        categoryAdapter.notifyDataSetChanged();
        // Scrolling is turned off so the grid lays out all rows inside the scrolling header.
        gvCategory.setScrollEnable(false);

        for (MallIndexDetail.Category category : data) {
            CommodityCategory cate = new CommodityCategory();
            cate.setId(category.getCategoryId());
            cate.setName(category.getCategoryName());
            categoryList.add(cate);
        }
    }

    /**
     * 初始化优惠券
     */
    public void initCoupon(List<Coupon> data) {
        // An empty list hides the whole coupon strip and leaves couponList unchanged.
        if (CollectionUtil.isEmpty(data)) {
            hsvTopic.setVisibility(View.GONE);
        } else {
            hsvTopic.setVisibility(View.VISIBLE);
            int length = data.size();

            couponList = data;
            couponAdapter.setData(data);
            couponAdapter.notifyDataSetChanged();

            // The grid is made wide enough for one row: length tiles plus 12 dp before, between
            // and after them. Example: 3 coupons at 371 px with dip2px(48) at 144 give 3 × 371 +
            // 144 = 1257 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length * topicWidth + DisplayUtil.dip2px(getActivity(), (length + 1) * 12), ViewGroup.LayoutParams.MATCH_PARENT);
            gvTopic.setLayoutParams(params);
            gvTopic.setNumColumns(data.size());
        }
    }

    /**
     * 初始化抢购
     */
    private void initGrabBuy(final MallIndexDetail.GradCommodity gradCommodity) {
        // A missing entry, or a commodity id below 1, hides the flash-sale card.
        if (null == gradCommodity || gradCommodity.getCommodityId() < 1) {
            flGrabBuy.setVisibility(View.GONE);
        } else {
            flGrabBuy.setVisibility(View.VISIBLE);
            tvShowAll.setText(String.format("查看全部%s个商品", gradCommodity.getCommodityNum()));
            ivCommodityIcon.setImageSrc(gradCommodity.getCommodityIcon());
            tvCommodityName.setText(gradCommodity.getCommodityName());

            StringBuilder builder = new StringBuilder();
            // Attributes are joined as "key:value " pairs, for example "color:red size:M ". No
            // attributes leaves the tips line empty.
            if (!CollectionUtil.isEmpty(gradCommodity.getCommodityAttr())) {
                for (MallIndexDetail.GradCommodity.CommodityAttr attr : gradCommodity.getCommodityAttr()) {
                    builder.append(attr.getAttrKey()).append(":").append(attr.getAttrValue()).append(" ");
                }
            }
            tvCommodityTips.setText(builder.toString());
            tvCommodityPrice.setText("原价: ¥ " + numFormat.format((float) gradCommodity.getOriginalPrice() / 100));
            // Every status widget is reset to hidden, and the running countdown is stopped, so
            // each case below turns on only what it needs and repeated calls don't stack timers.
            rpbSale.setVisibility(View.GONE);
            tvSaled.setVisibility(View.GONE);

            llGrabBuyStatus.setVisibility(View.GONE);
            ivGrabEnd.setVisibility(View.GONE);
            tvGrabTime.setVisibility(View.GONE);

            cvLeftTime.stop();
            switch (gradCommodity.getRushStatus()) {
                case "RUSHING":
                    // The progress bar and the label both show rushed count against stock, for
                    // example 30 of 100 as "已售:30/100".
                    rpbSale.setMax(gradCommodity.getStock());
                    rpbSale.setProgress(gradCommodity.getRushedNum());
                    tvSaled.setText("已售:" + gradCommodity.getRushedNum() + "/" + gradCommodity.getStock());
                    rpbSale.setVisibility(View.VISIBLE);
                    tvSaled.setVisibility(View.VISIBLE);

                    llGrabBuyStatus.setVisibility(View.VISIBLE);
                    final DateTime endTime = DateTime.parse(gradCommodity.getEndTime(), dateTimeFormatter.withZone(chinaTimeZone));
                    // Seconds from now until the end time, both as device-local date-times. A past
                    // end time gives a negative value.
                    final int leftSeconds = Seconds.secondsBetween(new LocalDateTime(), new LocalDateTime(endTime.getMillis())).getSeconds();
                    Log.e(TAG, "leftSeconds:" + leftSeconds);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The start is delayed by 200 ms and the duration shortened by the
                            // same amount, so the countdown still reaches zero at the end time.
                            // Example: 90 s left starts 89 800 ms after a 200 ms wait. On reaching
                            // zero the card switches to the sold-out label.
                            cvLeftTime.start(leftSeconds * 1000L - 200L);
                            cvLeftTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView cv) {
                                    llGrabBuyStatus.setVisibility(View.GONE);
                                    rpbSale.setVisibility(View.GONE);
                                    tvSaled.setVisibility(View.GONE);

                                    tvGrabTime.setVisibility(View.VISIBLE);
                                    tvGrabTime.setText("抢光了");
                                }
                            });
                        }
                    }, 200);

                    // Tapping grab while logged out goes to the login page. A logged-in tap builds
                    // a one-item cart at the rush price with amount 1 and the shown attributes,
                    // then opens order confirmation flagged as a grab purchase with fromType 1.
                    ivGrab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!LoginHelper.getInstance().isLogin()) {
                                LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                            } else {
                                ShoppingCart cart = new ShoppingCart();
                                List<ShoppingCart.Commodities> commodities = new ArrayList<>();
                                ShoppingCart.Commodities temp = new ShoppingCart.Commodities();
                                temp.setPriceId(gradCommodity.getPriceId());
                                temp.setCommodityId(gradCommodity.getCommodityId());
                                temp.setAmounts(1);
                                temp.setCommodityIcon(gradCommodity.getCommodityIcon());
                                temp.setCommodityName(gradCommodity.getCommodityName());
                                temp.setCommodityPrice(gradCommodity.getRushPrice());

                                cart.setFlagshipName(gradCommodity.getFlagshipName());
                                List<ShoppingCart.Commodities.AttrList> attrList = new ArrayList<>();
                                if (gradCommodity.getCommodityAttr() != null) {
                                    for (MallIndexDetail.GradCommodity.CommodityAttr attr : gradCommodity.getCommodityAttr()) {
                                        ShoppingCart.Commodities.AttrList attrItem = new ShoppingCart.Commodities.AttrList();
                                        attrItem.setAttrKey(attr.getAttrKey());
                                        attrItem.setAttrValue(attr.getAttrValue());
                                        attrList.add(attrItem);
                                    }
                                }
                                temp.setAttrList(attrList);

                                commodities.add(temp);
                                cart.setCommodities(commodities);
                                List<ShoppingCart> cartList = new ArrayList<>();
                                cartList.add(cart);
                                Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                                intent.putExtra("isGrabCommodity", true);
                                intent.putExtra("commodityList", (Serializable) cartList);
                                intent.putExtra("fromType", 1);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case "WAITRUSH":
                    tvGrabTime.setVisibility(View.VISIBLE);
                    // The begin time is parsed like the end time. DateTimeUtils.formatOffsetDays
                    // gives the label, and when it returns an empty string the label falls back to
                    // "MM.dd HH:mm". "开抢" goes on a second line.
                    DateTime beginTime = DateTime.parse(gradCommodity.getBeginTime(), dateTimeFormatter.withZone(chinaTimeZone));
                    LocalDateTime localDateTime = new LocalDateTime(beginTime.getMillis());
                    String timeRanage = DateTimeUtils.formatOffsetDays(localDateTime.toDateTime());
                    timeRanage = StringUtil.isEmpty(timeRanage)
                            ? localDateTime.toString(dayAndTimeFormatter) : timeRanage;
                    tvGrabTime.setText(timeRanage + "\n" + "开抢");
                    break;
                case "ENDED":
                    llGrabBuyStatus.setVisibility(View.GONE);
                    ivGrabEnd.setVisibility(View.VISIBLE);
                    break;
                case "RUSHOUT":
                    llGrabBuyStatus.setVisibility(View.GONE);
                    tvGrabTime.setVisibility(View.VISIBLE);
                    tvGrabTime.setText("抢光了");
                    break;
                // An unrecognised status hides the whole card, even after it was filled above.
                default:
                    flGrabBuy.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 初始化促销商品
     */
    private void initCouponCommodity(MallIndexDetail.CouponCommodities coupons) {
        // The section is hidden when there is no promotion or it has no commodities.
        if (null == coupons || CollectionUtil.isEmpty(coupons.getCommodities())) {
            rlDiscountCommodity.setVisibility(View.GONE);
        } else {
            rlDiscountCommodity.setVisibility(View.VISIBLE);
            final List<MallIndexDetail.CouponCommodities.CouponCommodity> commodityList = coupons.getCommodities();

            int num = commodityList.size();

            promotionAdapter.setData(commodityList);
            // The width holds num cells of 100 dp, 12 dp between cells and 24 dp of edge padding.
            // Example: 4 items at 3 px per dp give 1200 + 108 + 72 = 1380 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(activity, 100) * num + DisplayUtil.dip2px(activity, (num - 1) * 12) + DisplayUtil.dip2px(activity, 24)
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            gvPromotion.setLayoutParams(params);
            gvPromotion.setNumColumns(num);
            promotionAdapter.notifyDataSetChanged();

            // Each reload starts with the time label, remaining-time label and countdown hidden,
            // and with item taps set to do nothing. Only the STARTED case makes items open their
            // detail page.
            cvCount = rlDiscountCommodity.findViewById(R.id.cvCount);
            tvSaleTime.setVisibility(View.GONE);
            tvSurplus.setVisibility(View.GONE);
            cvCount.setVisibility(View.GONE);
            gvPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            cvCount.stop();
            switch (coupons.getSaleStatus()) {
                case "STARTED":
                    tvSurplus.setVisibility(View.VISIBLE);
                    cvCount.setVisibility(View.VISIBLE);
                    gvPromotion.setEnabled(true);
                    gvPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(activity, CommodityDetailActivity.class);
                            intent.putExtra("isTimeLimitedCommodityId", true);
                            intent.putExtra("commodityId", commodityList.get(position).getCommodityId() + "");
                            startActivity(intent);
                        }
                    });

                    // Same countdown scheme as the flash sale: a 200 ms delay and a 200 ms shorter
                    // duration. On reaching zero the section shows the "活动已结束" text in grey and
                    // turns item taps back into no-ops.
                    final DateTime endTime = DateTime.parse(coupons.getEndTime(), dateTimeFormatter.withZone(chinaTimeZone));
                    final int leftSeconds = Seconds.secondsBetween(new LocalDateTime(), new LocalDateTime(endTime.getMillis())).getSeconds();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cvCount.start(leftSeconds * 1000L - 200L);
                            cvCount.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView cv) {
                                    tvSurplus.setVisibility(View.GONE);
                                    cvCount.setVisibility(View.GONE);

                                    tvSaleTime.setVisibility(View.VISIBLE);
                                    tvSaleTime.setText("今日活动已结束");
                                    tvSaleTime.setTextColor(getResources().getColor(R.color.grey));
                                    gvPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        }
                                    });

                                }
                            });
                        }
                    }, 200);
                    break;
                case "WAITSTART":
                    tvSaleTime.setVisibility(View.VISIBLE);
                    tvSaleTime.setTextColor(getResources().getColor(R.color.color_text_z14));

                    // Compares the begin date with today's date, in whole days.
                    DateTime beginTime = DateTime.parse(coupons.getBeginTime(), dateTimeFormatter.withZone(chinaTimeZone));
                    LocalDateTime localDateTime = new LocalDateTime(beginTime.getMillis());
                    int days = Days.daysBetween(new LocalDate(), localDateTime.toLocalDate()).getDays();
                    String timeRanage = "";
                    // Today shows just "HH:mm开抢". A later day uses formatOffsetDays plus the time,
                    // or "MM.dd HH:mm" when that label is empty. A begin date already past shows
                    // "MM.dd HH:mm开抢".
                    if (days == 0) {
                        timeRanage = localDateTime.toString(timeFormatter) + "开抢";
                    } else if (days > 0) {
                        timeRanage = DateTimeUtils.formatOffsetDays(localDateTime.toDateTime());
                        timeRanage = StringUtil.isEmpty(timeRanage)
                                ? localDateTime.toString(dayAndTimeFormatter)
                                : timeRanage + localDateTime.toString(timeFormatter);
                        timeRanage = timeRanage + "开抢";
                    } else {
                        timeRanage = localDateTime.toString(dayAndTimeFormatter) + "开抢";
                    }
                    tvSaleTime.setText(timeRanage);
                    break;
                case "ENDED":
                    tvSaleTime.setVisibility(View.VISIBLE);
                    tvSaleTime.setText("今日活动已结束");
                    tvSaleTime.setTextColor(getResources().getColor(R.color.grey));
                    break;
            }
        }
    }

    /**
     * 初始化套装商品
     */
    private void initCheepSuit(List<MallIndexDetail.SuitCommodity> data) {
        if (CollectionUtil.isEmpty(data)) {
            rlCheapSuit.setVisibility(View.GONE);
        } else {
            rlCheapSuit.setVisibility(View.VISIBLE);

            int num = data.size();
            // The width holds num cells of 124 dp plus 12 dp around and between them. Example: 3
            // suits at 3 px per dp give 1116 + 144 = 1260 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(activity, 124) * num + DisplayUtil.dip2px(getActivity(), (num + 1) * 12), ViewGroup.LayoutParams.MATCH_PARENT);
            cheepCommodityAdapter.setData(data);
            cheepCommodityAdapter.notifyDataSetChanged();
            gvCheapCommodity.setLayoutParams(params);
            gvCheapCommodity.setNumColumns(data.size());
        }
    }

    /**
     * 初始化品质优选商品
     */
    private void initGoodQuality(final List<MallIndexDetail.QualityCommodity> data) {
        if (CollectionUtil.isEmpty(data)) {
            llGoodQuality.setVisibility(View.GONE);
        } else {
            llGoodQuality.setVisibility(View.VISIBLE);
            // There are exactly five fixed slots. With fewer than five items, data.get throws, the
            // catch ends the fills early, and the later slots stay hidden.
            // Items after the fifth are never shown.
            llCommodity1.setVisibility(View.GONE);
            llCommodity2.setVisibility(View.GONE);
            llCommodity3.setVisibility(View.GONE);
            llCommodity4.setVisibility(View.GONE);
            llCommodity5.setVisibility(View.GONE);
            try {
                refreshQualityCommodity(llCommodity1, data.get(0));
                refreshQualityCommodity(llCommodity2, data.get(1));
                refreshQualityCommodity(llCommodity3, data.get(2));
                refreshQualityCommodity(llCommodity4, data.get(3));
                refreshQualityCommodity(llCommodity5, data.get(4));
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 初始化推荐话题
     */
    private void initCommodityTopic(List<MallIndexDetail.RecommendCommodity> data) {
        // Logs the raw topic list as JSON before rendering.
        Log.e(TAG, "commodity topic result:" + JsonUtil.obj2json(data));
        if (CollectionUtil.isEmpty(data)) {
            llCommodityTopic.setVisibility(View.GONE);
        } else {
            llCommodityTopic.setVisibility(View.VISIBLE);
            // Old topic blocks are removed first, so a refresh does not append duplicates.
            llCommodityTopic.removeAllViews();
            int height = (int) (NailStarApplication.getApplication().getScreenWidth() * 0.4f);

            // The first three slots in a topic share one row width and the remaining four share
            // another. Example: 1080 px with dip2px(82) at 246 and dip2px(86) at 258 gives (1080 −
            // 246) / 3 = 278 px and (1080 − 258) / 4 = 205 px.
            int width = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(activity,
                    82)) / 3;

            int width2 = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(activity,
                    86)) / 4;
            for (int i = 0; i < data.size(); i++) {
                // Each topic is built separately. A failure is logged and reported to crash
                // reporting, and the remaining topics are still added.
                try {
                    initCommodityTopicView(height, width, width2, data.get(i));
                } catch (Exception e) {
                    Log.e(TAG, "Init commodity topic failed. exception:" + e.getMessage(), e);
                    CrashReport.postCatchedException(new Exception("Init recommend topic failed, exception:" + e.getMessage()));
                }
            }
        }

    }

    /**
     * 初始化话题item
     */
    private void initCommodityTopicView(int height, int width, int width2, final MallIndexDetail.RecommendCommodity commodity) {
        // Inflates one topic block: a banner image 40% of the screen width tall, followed by up to
        // seven commodity slots. The finished block is appended to llCommodityTopic.
        LinearLayout llTopic = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.include_mall_commodity_topic, null);

        ImageCacheView ivImage = llTopic.findViewById(R.id.ivImage);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivImage.getHierarchy().setPlaceholderImage(R.drawable.loading_video2);
        ivImage.getLayoutParams().height = height;
        // A banner tap builds a Category from the topic's category id and name and opens
        // MallCategoryActivity, just as a category-grid cell does.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallIndexDetail.Category category = new MallIndexDetail.Category();
                category.setCategoryId(commodity.getCategoryId() + "");
                category.setCategoryName(commodity.getCategoryName());
                Intent intent = new Intent(getActivity(), MallCategoryActivity.class);
                intent.putExtra(MallCategoryActivity.COMMODITY_CATEGORY, category);
                startActivity(intent);
            }
        });


        RequestOptions requestOption = new RequestOptions().override(500, 200)
                .placeholder(R.drawable.loading_video2).error(R.drawable.loading_video2);
        // The banner URL gets a resize query for 500 × 200, and Glide is capped to the same size.
        Glide.with(getActivity()).load(commodity.getCategoryBanner() + "?x-oss-process=image/resize,m_mfit,h_200,w_500,q_100").apply(requestOption).into(ivImage);

        if (!CollectionUtil.isEmpty(commodity.getCommodities())) {
            int size = commodity.getCommodities().size();

            // At most seven commodities are shown, matching the seven slot ids. A topic with 3
            // fills slots 0–2 only.
            int total = 7;
            if (size < total) {
                total = commodity.getCommodities().size();
            }
            for (int j = 0; j < total; j++) {
                final MallIndexDetail.CommodityTopic commodityTopic = commodity.getCommodities().get(j);
                View item = llTopic.findViewById(commodityItemIds4[j]);

                ImageCacheView ivCommodityIcon = llTopic.findViewById(commodityItemIds1[j]);
                ivCommodityIcon.getHierarchy().setPlaceholderImage(R.drawable.loading_default);
                ivCommodityIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Slots 0–2 are squares of the first width and slots 3–6 squares of the second, as
                // computed in initCommodityTopic.
                ivCommodityIcon.getLayoutParams().width = j < 3 ? width : width2;
                ivCommodityIcon.getLayoutParams().height = j < 3 ? width : width2;

                RequestOptions requestOption2 = new RequestOptions().override(300, 300)
                        .placeholder(R.drawable.loading_default).error(R.drawable.loading_default);
                Glide.with(getActivity()).load(commodityTopic.getCommodityIcon() + "?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100").apply(requestOption2).into(ivCommodityIcon);

                ((TextView) llTopic.findViewById(commodityItemIds2[j])).setText(commodityTopic.getCommodityName());
                ((TextView) llTopic.findViewById(commodityItemIds3[j])).setText(commodityTopic.getDescription());
                item.setVisibility(View.VISIBLE);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, CommodityDetailActivity.class);
                        intent.putExtra("commodityId", commodityTopic.getCommodityId() + "");
                        startActivity(intent);
                    }
                });
            }
        }
        llCommodityTopic.addView(llTopic);
    }

    /**
     * 初始化热销商品
     */
    private void initHotSale(List<MallIndexDetail.Commodity> data) {
        // An empty page hides the hot-sale heading and marks load-more as finished, so the footer
        // stops asking for pages. onRefresh re-enables it.
        if (CollectionUtil.isEmpty(data)) {
            data = Collections.emptyList();
            lyRecommendCommodity.setVisibility(View.GONE);
            refreshLayout.finishLoadMore(true);
            refreshLayout.setLoadmoreFinished(true);
        } else {
            lyRecommendCommodity.setVisibility(View.VISIBLE);
            refreshLayout.finishLoadMore(true);
        }
        // Page 1 replaces the list. Later pages, counted by loadHotCommodity, append to it.
        // Example: a refresh after two load-mores resets pageNo to 1, so the next result replaces
        // all three pages.
        if (pageNo == 1) {
            hotSaleCommodityList = data;
            hotSaleCommodityAdapter.setData(hotSaleCommodityList);
        } else {
            hotSaleCommodityList.addAll(data);
            hotSaleCommodityAdapter.setData(hotSaleCommodityList);
        }
        hotSaleCommodityAdapter.notifyDataSetChanged();
        // The flash-sale card is redrawn from the stored result after every hot-sale update,
        // including load-more pages. initGrabBuy stops the old countdown before starting a new
        // one.
        if (null != mallIndexDetail) {
            initGrabBuy(mallIndexDetail.getNineNineCommodity());
        }
    }

    private void initGroupBooking(GroupBooking group) {
        // The card is hidden without a commodity id above 0 or without a group start time.
        if (null == group || group.getCommodityId() <= 0 || StringUtil.isEmpty(group.getGroupBeginTime())) {
            llGroupBooking.setVisibility(View.GONE);
        } else {
            Log.e(TAG, "groupBooking" + group.getCommodityId());
            llGroupBooking.setVisibility(View.VISIBLE);
            ivGroupBooking.setImageSrc(group.getCommodityIcon());
            tvGroupCommodity.setText(group.getCommodityName());
            tvGroupBookingPrice.setText("拼团价¥" + numFormat.format((float) group.getGroupPrice() / 100));
            // A single price shows as "原价¥X". A range shows as "原价¥min ~ ¥max", for example 3900
            // and 5900 as "原价¥39.00 ~ ¥59.00".
            if (group.getMaxPrice() == group.getMinPrice()) {
                tvPrimePrice.setText("原价¥" + numFormat.format((float) (group.getMinPrice()) / 100));
            } else {
                tvPrimePrice.setText("原价¥" + numFormat.format((float) group.getMinPrice() / 100) + " ~ ¥" + numFormat.format((float) group.getMaxPrice() / 100));
            }

            DateTime beginDateTime = DateTime.parse(group.getGroupBeginTime(), dateTimeFormatter.withZone(chinaTimeZone));
            // Seconds from the start time to now. A negative value means the group has not opened
            // yet, for example −3600 when it opens in an hour.
            int leftSeconds = Seconds.secondsBetween(new LocalDateTime(beginDateTime.getMillis()), new LocalDateTime()).getSeconds();

            LocalDateTime beginTime = new LocalDateTime(beginDateTime.getMillis());
            // Before the start, the button shows "MM.dd HH:mm开团" with a clock icon on the left.
            // Once started, it shows "去开团" with an arrow on the right. setCompoundDrawables uses
            // each drawable's current bounds, which is why setBounds is called first.
            if (leftSeconds < 0) {
                tvOpenGroup.setText(beginTime.toString(dayAndTimeFormatter) + "开团");
                Drawable time = getResources().getDrawable(R.drawable.mail_icon_time);
                time.setBounds(0, 0, time.getMinimumWidth(), time.getMinimumHeight());
                tvOpenGroup.setCompoundDrawables(time, null, null, null);
            } else {
                tvOpenGroup.setText("去开团");
                Drawable arrow = getResources().getDrawable(R.drawable.icon_detail_white);
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                tvOpenGroup.setCompoundDrawables(null, null, arrow, null);
            }

            // Member avatars come as a ';'-separated list of image URLs. A single URL goes into
            // the second avatar with the first hidden, two or more fill both slots in order, and
            // later ones are ignored.
            if (!StringUtil.isEmpty(group.getUsers())) {
                String[] users = group.getUsers().split(";");
                if (null != users && users.length > 0) {
                    if (users.length == 1) {
                        ivMemberOne.setVisibility(View.GONE);
                        ivMemberTwo.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(users[0]).into(ivMemberTwo);
                    } else {
                        ivMemberOne.setVisibility(View.VISIBLE);
                        ivMemberTwo.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(users[0]).into(ivMemberOne);
                        Glide.with(getActivity()).load(users[1]).into(ivMemberTwo);
                    }
                } else {
                    ivMemberOne.setVisibility(View.GONE);
                    ivMemberTwo.setVisibility(View.GONE);
                }
            } else {
                ivMemberOne.setVisibility(View.GONE);
                ivMemberTwo.setVisibility(View.GONE);
            }
        }
    }

    private void loadMallIndexData() {
        // After a 300 ms delay, any JSON cached under "mallCache" is shown at once through
        // loadData. The presenter is then asked for fresh data either way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MallIndexDetail result;
                String mallCache = PreferenceManager.getInstance().getString("mallCache", "");

                if (!StringUtil.isEmpty(mallCache)) {
                    result = JsonUtil.json2obj(mallCache, MallIndexDetail.class);
                    loadData(result);
                }
                presenter.loadMallIndexData();

            }
        }, 300);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Coupon tiles carry this id. A logged-out tap goes to login, an already-received
            // coupon (status 1) only shows a toast, and otherwise the claim is sent with loading
            // shown until afterGetCoupon answers.
            case R.id.ivImage:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                    return;
                }

                curCoupon = (Coupon) v.getTag();
                if (curCoupon.getReceiveStatus() == 1) {
                    showToast("您已领取过该优惠券");
                } else {
                    showLoading("");
                    presenter.getCoupon(LoginHelper.getInstance().getLoginUserId(), curCoupon.getCouponId());
                }
                break;
            case R.id.llSubAllMall:
            case R.id.llAllMall:
                startActivity(new Intent(activity, AllMallCommodityActivity.class));
                break;
            case R.id.llSubChat:
            case R.id.llChat:
                // The chat flow needs an app login first. If the chat SDK has no session, the SDK
                // login uses the cached hx id, or fetches one through afterQueryHxId. With a
                // session, the permission request runs only when the loaded data names a kefu.
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                    return;
                }
                if (!ChatClient.getInstance().isLoggedInBefore()) {
                    showLoading("");
                    String hxId = LoginHelper.getInstance().getHxId();
                    if (!StringUtil.isEmpty(hxId)) {
                        loginHx(hxId);
                    } else {
                        presenter.getHxId(LoginHelper.getInstance().getLoginUserId());
                    }
                } else {
                    if (null != mallIndexDetail && null != mallIndexDetail.getKefu()) {
                        applyPermission();
                    }

                }
                break;
            case R.id.llCheapSuitTitle:
                startActivity(new Intent(activity, SuitCommodityActivity.class));
                break;
            case R.id.llSubCart:
            case R.id.llCart:
                // The cart opens only for a logged-in user and receives that user's id.
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                    return;
                }
                Intent intent1 = new Intent(getActivity(), ShoppingCartActivity.class);
                intent1.putExtra("uid", LoginHelper.getInstance().getLoginUserId());

                startActivity(intent1);
                break;
            case R.id.llNetworkTips:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case R.id.llDiscountCommodityTitle:
                startActivity(new Intent(activity, TimeLimitedActivity.class));
                break;
            case R.id.llSearch:
                Intent intent2 = new Intent(activity, IndexSearchItemActivity.class);
                intent2.putExtra("isFromWhichActivity", "MALLINDEXFRAGMENT");
                intent2.putExtra("type", "COMMODITY");
                startActivity(intent2);
                break;
            case R.id.tvMoreGroup:
                startActivity(new Intent(activity, GroupBookingActivity.class));
                break;
            case R.id.cvGroupMemberOne:
            case R.id.cvGroupMemberTwo:
            case R.id.ivGroupBooking:
            case R.id.tvPrimePrice:
            case R.id.tvOpenGroup:
            case R.id.tvGroupCommodity:
            case R.id.tvGroupBookingPrice:
                // Every part of the group-buy card opens the group detail page for the current
                // result's commodity id. Nothing happens before any data has loaded.
                if (null != mallIndexDetail && null != mallIndexDetail.getGroup()) {
                    Intent detail = new Intent(activity, GBCommodityDetailActivity.class);
                    detail.putExtra("commodityId", mallIndexDetail.getGroup().getCommodityId() + "");
                    startActivity(detail);
                }
                break;
            default:
                break;
        }
    }

    private void applyPermission() {

        // Chooses the longer list on Android 12 (API 31) and later, then asks for all of them.
        // Chat starts only when every permission is granted, and a partial grant does nothing.
        String[] curPermissions = permissions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            curPermissions = permissions12;
        }

        PermissionX.init(this)
                .permissions(curPermissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            // Passes the kefu queue IM account and queue name from the loaded
                            // data. startChat returns early if either is empty.
                            startChat(mallIndexDetail.getKefu().getHxQueueIm(), mallIndexDetail.getKefu().getHxQueueName());
                        }

                    }
                });

    }

    /**
     * 登录环信聊天服务器
     */
    private void loginHx(String hxId) {

        // Logs in to the chat SDK with the given hx id. Success hides the loading indicator and
        // continues to the permission request when kefu data exists. Failure hides it and shows a
        // retry toast, so the user must tap chat again.
        ChatClient.getInstance().login(hxId, "HX_PASSWORD_PLACEHOLDER", new Callback() {
            @Override
            public void onSuccess() {
                hideLoading();
                Log.d(TAG, "Login hx success.");
                if (mallIndexDetail != null && mallIndexDetail.getKefu() != null) {
                    applyPermission();
                }
            }

            @Override
            public void onError(final int error, String errorMsg) {
                hideLoading();
                Log.e(TAG, "Login hx failed. errorCode:" + error + ", errorMessage:" + errorMsg);
                showToast("初始化消息列表失败, 请稍后重试");
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 开始环信聊天
     */
    private void startChat(String kefuIm, String skillName) {
        Log.e(TAG, "kefuIm" + kefuIm + "kefuSkillName:" + skillName);
        // Nothing happens unless both the IM account and the queue name are present.
        if (StringUtil.isEmpty(kefuIm) || StringUtil.isEmpty(skillName)) {
            return;
        }
        //清除未读消息数
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(kefuIm);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        hasUnMessage = false;
        tvUnreadTips.setVisibility(View.GONE);
        tvSubUnreadTips.setVisibility(View.GONE);

        Intent broadcast = new Intent();
        broadcast.setAction("hideMallDotAction");
        getActivity().sendBroadcast(broadcast);

        Intent intent = new Intent(getActivity(), KefuChatActivity.class);

        // 设置当前绑定的客服IM账号, 用于处理消息及发送消息的目标
        intent.putExtra("extra_service_im_number", kefuIm);

        intent.putExtra("senderAvatar", LoginHelper.getInstance().getLoginUserPhotourl());
        intent.putExtra("senderNickname", LoginHelper.getInstance().getLoginUserNickname());
        intent.putExtra("senderPhone", LoginHelper.getInstance().getLoginPhoneNumber());
        intent.putExtra("extra_queue_info", MessageHelper.createQueueIdentity(skillName));
        intent.putExtra("title", "商城客服");
        intent.putExtra("extra_visitor_info", MessageHelper.createVisitorInfo(LoginHelper.getInstance().getLoginUserNickname(), LoginHelper.getInstance().getLoginPhoneNumber()));
        intent.putExtra("kefuNickname", "大咖客服");

        startActivity(intent);
    }


    /**
     * 处理查询hxId回调
     */
    @Override
    public void afterQueryHxId(String hxId) {
        // An empty id only ends the loading started in onClick. A real id is stored in LoginHelper
        // for later taps, and then used to log in.
        if (StringUtil.isEmpty(hxId)) {
            hideLoading();
        } else {
            LoginHelper.getInstance().setHxId(hxId);
            loginHx(hxId);
        }
    }

    @Override
    public void loadData(MallIndexDetail result) {
        // The refresh spinner is finished even when the result is null. A null result shows a
        // toast and keeps the previous data on screen.
        refreshLayout.finishRefresh(true);
        if (null == result) {
            showToast("数据加载失败, 请稍后重试");
        } else {
            // The result is stored before any section is drawn, because initHotSale reads
            // mallIndexDetail to redraw the flash-sale card.
            mallIndexDetail = result;
            // 初始化banner广告
            initAds(result.getTopAds());

            // 初始化商品分类
            initCategory(result.getCategories());

            // 初始化优惠券
            initCoupon(result.getCoupons());

            // 初始化抢购
            initGrabBuy(result.getNineNineCommodity());

            // 初始化促销商品
            initCouponCommodity(result.getSaleCommodity());

            // 初始化超值套装
            initCheepSuit(result.getSuitCommodities());

            // 初始化品质优选商品
            initGoodQuality(result.getGoodQuality());

            // 初始化推荐话题
            initCommodityTopic(result.getRecommendArea());

            // 初始化热销商品
            initHotSale(result.getHotSale());

            // 初始化拼团
            initGroupBooking(result.getGroup());

        }
    }

    public void showMessageDot() {
        // Sets the unread flag and shows the dot on the top bar when it is visible, otherwise on
        // the header.
        Log.e(TAG, "showMessageDot------------");
        hasUnMessage = true;
        if (isShowTitle) {
            if (null != tvUnreadTips) {
                Log.e(TAG, "null != tvUnreadTips------------");
                tvUnreadTips.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != tvSubUnreadTips) {
                Log.e(TAG, "null != tvSubUnreadTips------------");
                tvSubUnreadTips.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideMessageDot() {
        // Clears the flag and hides the dot on whichever bar is currently shown. The other bar's
        // dot is left as it is.
        hasUnMessage = false;
        if (isShowTitle) {
            if (null != tvUnreadTips) {
                tvUnreadTips.setVisibility(View.GONE);
            }
        } else {
            if (null != tvSubUnreadTips) {
                tvSubUnreadTips.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 检测到网络变化时，更新网络提示
     */
    @Override
    public void networkChanged(int networkType) {
        // Does nothing before initView has run. Type 0 shows the tip and any other type hides it,
        // the same test initView uses.
        if (null == llNetworkTips) {
            return;
        }
        if (networkType == 0) {
            llNetworkTips.setVisibility(View.VISIBLE);
        } else {
            llNetworkTips.setVisibility(View.GONE);
        }
    }

    /**
     * 加载更多热销商品处理回调函数
     */
    @Override
    public void loadHotCommodity(List<MallIndexDetail.Commodity> result) {
        // The counter moves forward before rendering, so initHotSale sees a page above 1 and
        // appends instead of replacing.
        pageNo++;
        initHotSale(result);
    }

    /**
     * 处理登录登出事件，更新页面内容
     */
    public void onLoginStateChanged() {
        // After login, the first-coupon query repeats only if it had already run. Logout hides the
        // badges and clears isQueryCoupon so the next visible moment re-queries. Both paths reload
        // the page from page 1.
        if (LoginHelper.getInstance().isLogin()) {
            if (isQueryCoupon) {
                presenter.getCoupon(LoginHelper.getInstance().getLoginUserId());
            }
            // Uses the same badge padding rule as onResume: 4 dp for one digit, 2 dp for larger
            // counts.
            if (LoginHelper.getInstance().getCommodityNum() <= 9) {
                tvCartNum.setPadding(DisplayUtil.dip2px(getActivity(), 4), DisplayUtil.dip2px(getActivity(), 1), DisplayUtil.dip2px(getActivity(), 4), DisplayUtil.dip2px(getActivity(), 1));
                tvSubCartNum.setPadding(DisplayUtil.dip2px(getActivity(), 4), DisplayUtil.dip2px(getActivity(), 1), DisplayUtil.dip2px(getActivity(), 4), DisplayUtil.dip2px(getActivity(), 1));
            } else {
                tvCartNum.setPadding(DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 1), DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 1));
                tvSubCartNum.setPadding(DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 1), DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 1));
            }

            tvCartNum.setText(LoginHelper.getInstance().getCommodityNum() + "");
            tvCartNum.setVisibility(View.VISIBLE);

            tvSubCartNum.setText(LoginHelper.getInstance().getCommodityNum() + "");
            tvSubCartNum.setVisibility(View.VISIBLE);
        } else {
            tvCartNum.setVisibility(View.GONE);
            tvSubCartNum.setVisibility(View.GONE);
            isQueryCoupon = false;
        }
        pageNo = 1;
        presenter.loadMallIndexData();
    }

    @Override
    public void afterGetCoupon(boolean success, String message) {
        // Hides the loading shown by the coupon tap, whatever the result.
        hideLoading();

        if (success) {
            // The list update and the dialog run on the UI thread, so this callback works from any
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Marks the claimed coupon as received (status 1), so the rebind shows its
                    // unusable artwork and a second tap only shows the toast.
                    int position = couponList.indexOf(curCoupon);
                    couponList.get(position).setReceiveStatus(1);

                    couponAdapter.setData(couponList);
                    couponAdapter.notifyDataSetChanged();
                    // The amount uses integer division of cents, so 1000 shows as 10 and 1050 also
                    // shows as 10.
                    tvCouponMoney.setText(curCoupon.getMinusPrice() / 100 + "元优惠券已放入您的账号中");
                    dlCoupon.show();
                }
            });
        } else {
            showToast(message);
        }
    }

    @Override
    public void afterGetCouponFirst(int money) {
        // The query counts as done whatever the amount. The dialog appears only for a positive
        // amount, in whole yuan: 500 shows "¥5元".
        isQueryCoupon = true;
        if (money > 0) {
            tvFirstCouponMoney.setText("¥" + money / 100 + "元");
            dlFirstCoupon.show();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is advanced once the page arrives, so the first load-more asks for page 2.
        presenter.loadMoreCommodity(pageNo + 1);

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Resets to the first page and reloads the whole screen. Any pending load-more is ended,
        // and load-more is re-enabled after an earlier empty page stopped it.
        pageNo = 1;
        presenter.loadMallIndexData();
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the banner and drops the reference, so the delayed autoplay and later initAds
        // calls skip it.
        if (null != adBanner) {
            adBanner.removeAllViews();
            adBanner = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Fresco's in-memory image caches when the system is low on memory. Disk caches are
        // left alone.
        ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }

    @Override
    public void onNoNetwork(String message) {
        super.onNoNetwork(message);
        // Stops both spinners so a request that failed for lack of network does not leave the list
        // stuck loading.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

}
