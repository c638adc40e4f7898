/*
 * Shows a group-buying product detail screen and lets the user open a new group, join an existing
 * one, or buy alone. On every resume the dialog state is cleared and the product is requested
 * again; initCommodityDetail then fills the banner (a video page and a picture page), prices,
 * latest comment, related products, the HTML description, the buy dialog and the group section, in
 * that order. The buy dialog keeps its selection in shared maps: attrSeqMap fixes the order of
 * attribute keys, allAttrMap holds every value, filterAttrMap holds the values still reachable,
 * and chooseAttrMap holds the values picked so far, always a leading run of keys. The buttons set
 * isGroup, isOpenGroup and groupId before showing the dialog, and confirming reads those flags
 * into the order screen. A "finish.gb.commodity.detail.action" broadcast closes the page.
 */
package com.nornelor.nailstar.module.mall.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.previewpicture.PreviewPictureActivity;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.PreferenceManager;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.utils.SystemBarHelper;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.LoadingDialog;
import com.veldavio.common.widget.ParallaxScrollView;
import com.veldavio.common.widget.ScrollViewPager;
import com.veldavio.common.widget.banner.Banner;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.kefu.KefuChatActivity;
import com.nornelor.nailstar.module.kefu.util.MessageHelper;
import com.nornelor.nailstar.module.mall.adapter.CommodityAdapter;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;
import com.nornelor.nailstar.module.mall.model.entity.DiscountInfo;
import com.nornelor.nailstar.module.mall.model.entity.GroupBookingMember;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCartCommodity;
import com.nornelor.nailstar.module.mall.presenter.MallICommodityPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallCommodityView;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;
import com.nornelor.nailstar.util.SocialShareUtil;
import com.nornelor.nailstar.util.UmengStatisticsUtil;
import com.nornelor.nailstar.widget.ShowImageWebView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Serves as the presenter's view and as the MediaPlayer's completion, prepare, error and buffering
 * listener. Most clickable views register the activity itself, so one onClick switch on view ids
 * handles tabs, playback, sharing, buying, attribute chips, quantity and group slots.
 */
public class GBCommodityDetailActivity extends BaseActivity<MallICommodityPresenter> implements IMallCommodityView, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "CommodityDetailActivity";

    /**
     * Intent extra keys; COMMODITY_NAME and POSITION are read or written by this page and by the
     * screens it talks to.
     */
    public static final String COMMODITY_NAME = "commodityName";
    public static final String POSITION = "position";

    private RelativeLayout titleBar;//标题栏
    private ImageView ivShare;
    private RelativeLayout lyBanner;//整个视频界面
    private Banner<String> commodityBanner;//商品图片轮播banner
    private View videoView;//播放视频布局
    private View photoView;//展示图片布局
    private List<CommodityDetail.CommodityAttr> commodityAttrList;
    private ParallaxScrollView scrollView;//自定义scrollview实现滑动监听，标题栏颜色渐变
    private LinearLayout llComment;//商品评价
    private ShowImageWebView wvCommodity;//webView加载商品图片详情
    private Dialog shareDialog;
    private TextView tvPrice;
    private TextView tvOpenGroup;
    private TextView tvGroupBookingPrice;
    private String[] commodityPic;
    private Dialog buyDialog;
    private SurfaceHolder surfaceHolder;

    private LoadingDialog progressDialog;
    private ScrollViewPager viewPager;
    private TextView tvVideo;
    private TextView tvPhoto;
    private TextView tvPager;
    private CommodityDetail commodityDetail;
    private ShoppingCartCommodity shoppingCartCommodity;
    private View tvShop;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private ImageView ivPlayIcon;
    private LinearLayout llToGroupBooking;

    /**
     * COMMODITY_ID is read both in onCreate and in every onResume, so the same intent keeps
     * driving reloads; ISFROMGROUPBOOKING marks a launch from the group-booking list.
     */
    public static final String COMMODITY_ID = "commodityId";
    public static final String ISFROMGROUPBOOKING = "isFromGroupBooking";
    /**
     * True when playback was paused by leaving the video page or the activity, so that going back
     * to the video page can resume the same player; playVideo, onCompletion and onError clear it.
     */
    private boolean isPause;
    private boolean isPlay;
    private View tvNoComment;
    private String videoUrl;
    private LinearLayout llNum;
    private TextView tvCommodityCount;
    private TextView tvCommodityName;
    private TextView tvBrandName;
    private TextView tvCommodityPrice;
    private TextView tvBuyCommodityPrice;
    private TextView tvBuyCount;
    private TextView tvStockCount;
    private ImageView ivAdd;
    private ImageView ivMinus;
    private TextView tvSaleCount;
    private ImageCacheView ivPreImage;
    private TextView tvDiscount;
    private TextView tvGroupTime;
    private View viewGroupTime;
    private CircleImageView cvGroupOne;
    private CircleImageView cvGroupTwo;
    private TextView tvGroupOne;
    private TextView tvGroupTwo;
    private TextView tvResidueOne;
    private TextView tvResidueTwo;
    private CountdownView cvResidueTimeOne;
    private CountdownView cvResidueTimeTwo;
    private LinearLayout llOtherGroup;
    private LinearLayout llGroupBookingRule;
    private View viewGroupOne;
    private View viewGroupTwo;
    private TextView tvJoinGroupOne;
    private TextView tvJoinGroupTwo;
    private View groupView;
    private OrientationUtils orientationUtils;//设置横竖屏
    private ArrayList<Video> videos;
    private BroadcastReceiver mNetworkConnectChangedReceiver;
    private int mNetworkType;
    private Map<String, TextView> chooseItemMap = new HashMap<>();
    private Map<String, String> chooseItemValue = new HashMap<>();
    /**
     * Always two decimals; every price is an integer divided by 100 before formatting, so 1990
     * becomes "19.90".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    /**
     * Reads "yyyy-MM-dd HH:mm:ss" strings as UTC+8 wall-clock time; used for the end time of each
     * open group.
     */
    private DateTimeFormatter chinaDateTimeFormatter
            = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+8:00")));
    /**
     * Output patterns for the group period: day as "MM.dd", day with time in the Chinese month/day
     * form, and time alone.
     */
    private DateTimeFormatter dayFormatter = DateTimeFormat.forPattern("MM.dd");
    private DateTimeFormatter dayAndTimeFormatter = DateTimeFormat.forPattern("MM月dd日HH:mm");
    private DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");
    /**
     * Zone-less parse pattern; initGroupBooking attaches chinaTimeZone to it before parsing the
     * begin and end times.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    private DateTimeZone chinaTimeZone = DateTimeZone.forID("Asia/Shanghai");
    private boolean isChangeNetwork = false;
    private boolean networkChgFlag = false;
    private int buyType = 0;//购买方式 0 单独购买  1 立即购买
    private CommodityDetail.CommodityAttr chooseCommodityAttr;//选中的商品详情
    /**
     * Becomes false as soon as any attribute key has a number of distinct values other than one.
     * While true the only SKU is preselected and closing the dialog keeps the selection; while
     * false closing the dialog clears it.
     */
    private boolean isSingleCommodity = true;//是否只有一个商品
    private boolean isFav = false;
    /**
     * Set to false by the single-buy button and to true by the open-group and join-group actions;
     * decides which price the dialog shows and whether the quantity can change.
     */
    private boolean isGroup = true;//是否拼团购买
    /**
     * 0 when opening a new group, the chosen group's id when joining one, and -1 before either
     * button is used.
     */
    private int groupId = -1;//团的 id
    private boolean isOpenGroup;//是否开团
    /**
     * Both come from the launch intent and are only used when the finish broadcast arrives, to
     * tell the list which row to refresh.
     */
    private boolean isFromGroupBooking;
    private int position;//点击位置
    /**
     * Registered in onCreate and removed in onDestroy through unRegistReceiver, which skips it
     * once the field is null.
     */
    private BroadcastReceiver finishReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh broadcast is sent only when the page came from the group-booking list
            // and the user chose to open a new group, so the list at that position can update
            // before this page closes.
            if ("finish.gb.commodity.detail.action".equals(intent.getAction())) {
                //如果是开团，通知拼团列表刷新数据
                if(isFromGroupBooking && isOpenGroup){
                    Intent intent1 = new Intent();
                    intent1.setAction("refresh.group.booking.action");
                    intent1.putExtra("position", position);
                    sendBroadcast(intent1);
                }
                finish();
            }
        }
    };

    //收藏
    @Override
    public void afterCollectCommodity(boolean isSuccessful, String message) {
    }

    //查询运费
    @Override
    public void afterQueryExpressPrice(float expressPrice) {
    }

    /**
     * Key is the attribute position from attrSeqMap, value is the chosen display text. Only a
     * leading run is ever filled: a key can be picked only after the one before it, and picking
     * one drops every later pick, so size() equals the number of attributes chosen so far.
     */
    private Map<Integer, String> chooseAttrMap = new HashMap<>();//已选中的属性

    /**
     * Maps each attribute key to its position, taken from the first SKU's attribute order. It is a
     * LinkedHashMap, so the chip rows built from allAttrMap come out in the same order and row
     * index equals this position.
     */
    private Map<String, Integer> attrSeqMap = new LinkedHashMap<>();
    /**
     * Every distinct display text per key across all SKUs, in first-seen order; it drives how many
     * chips each row gets.
     */
    private Map<String, List<String>> allAttrMap = new LinkedHashMap<>();
    /**
     * Per key, the texts still offered by SKUs that match the current choices; refreshAttrMap
     * rebuilds it and refreshChooseItem uses it to enable or disable chips.
     */
    private Map<String, List<String>> filterAttrMap = new LinkedHashMap<>();
    /**
     * Its tag holds the URL of the picture now shown, so the full-screen preview can open at that
     * picture.
     */
    private ImageCacheView ivCommodityIcon;

    /**
     * Both "other group" slots include the same layout, so their child views are looked up inside
     * each slot rather than on the activity.
     */
    private void initGroupBookingView(){
        //拼团
        llOtherGroup = (LinearLayout) findViewById(R.id.llOtherGroup);
        groupView = findViewById(R.id.groupView);
        tvGroupBookingPrice = (TextView) findViewById(R.id.tvGroupBookingPrice);
        tvOpenGroup = (TextView) findViewById(R.id.tvOpenGroup);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        llGroupBookingRule = (LinearLayout) findViewById(R.id.llGroupBookingRule);
        llGroupBookingRule.setOnClickListener(this);
        //其他团(一)
        viewGroupOne = findViewById(R.id.viewGroupOne);
        // onClick reads these tags to choose between the first and the second entry of getGroups()
        // when the user joins a group.
        viewGroupOne.setTag("viewGroupOne");
        cvGroupOne = (CircleImageView) viewGroupOne.findViewById(R.id.ivAvatar);
        tvGroupOne = (TextView) viewGroupOne.findViewById(R.id.tvName);
        tvResidueOne = (TextView) viewGroupOne.findViewById(R.id.tvResidueNum);
        cvResidueTimeOne = (CountdownView) viewGroupOne.findViewById(R.id.cvResidueTime);
        tvJoinGroupOne = (TextView) viewGroupOne.findViewById(R.id.tvJoinGroup);
        //其他团(二)
        viewGroupTwo = findViewById(R.id.viewGroupTwo);
        viewGroupTwo.setTag("viewGroupTwo");
        cvGroupTwo = (CircleImageView) viewGroupTwo.findViewById(R.id.ivAvatar);
        tvGroupTwo = (TextView) viewGroupTwo.findViewById(R.id.tvName);
        tvResidueTwo = (TextView) viewGroupTwo.findViewById(R.id.tvResidueNum);
        cvResidueTimeTwo = (CountdownView) viewGroupTwo.findViewById(R.id.cvResidueTime);
        tvJoinGroupTwo = (TextView) viewGroupTwo.findViewById(R.id.tvJoinGroup);

        viewGroupOne.setOnClickListener(this);
        viewGroupTwo.setOnClickListener(this);
    }

    /**
     * Finds the quantity label and the group-section views; initGroupBooking later needs all of
     * these to be set.
     */
    @Override
    protected void initViews() {
        tvCommodityCount = (TextView) findViewById(R.id.tvCommodityCount);
        initGroupBookingView();
    }

    /**
     * llToGroupBooking is kept in a field because initGroupBooking enables, disables and recolours
     * it.
     */
    @Override
    protected void initEvents() {
        findViewById(R.id.llToBuy).setOnClickListener(this);
        llToGroupBooking = (LinearLayout) findViewById(R.id.llToGroupBooking);
        llToGroupBooking.setOnClickListener(this);
    }

    /**
     * Fills the group period, the open-group button and the group slots from the detail. The
     * button has three states: already joined, not yet started, or open.
     */
    private void initGroupBooking(CommodityDetail commodityDetail) {
        // The server times are read as Shanghai time and then turned into LocalDateTime in the
        // device zone, so the period shown and the start check both follow the device clock.
        DateTime startDateTime = DateTime.parse(commodityDetail.getGroupBeginTime(), dateTimeFormatter.withZone(chinaTimeZone));
        LocalDateTime startTime = new LocalDateTime(startDateTime.getMillis());
        DateTime endDateTime = DateTime.parse(commodityDetail.getGroupEndTime(), dateTimeFormatter.withZone(chinaTimeZone));
        LocalDateTime endTime = new LocalDateTime(endDateTime.getMillis());
        tvGroupTime.setText(startTime.toString(dayAndTimeFormatter) + "-" + endTime.toString(dayAndTimeFormatter));
        // A join status of 1 means the user is already in a group: every group action is disabled
        // and greyed, and the button shows the group price with the joined label.
        if(commodityDetail.getJoinStatus() == 1){
            llToGroupBooking.setEnabled(false);
            viewGroupOne.setEnabled(false);
            viewGroupTwo.setEnabled(false);
            tvJoinGroupOne.setBackgroundResource(R.drawable.bg_commodity_open_group_enable);
            tvJoinGroupTwo.setBackgroundResource(R.drawable.bg_commodity_open_group_enable);
            llToGroupBooking.setBackgroundColor(getResources().getColor(R.color.grey));
            tvGroupBookingPrice.setText("¥" + numFormat.format(commodityDetail.getGroupPrice()/(float)100));
            tvOpenGroup.setText("您已拼团");
        }else{
            // secondsBetween(start, now) is negative while the start lies ahead; for a start 3600
            // seconds away it gives -3600. Actions stay disabled, the label shows the start time
            // and the price slot shows the start day with a clock icon.
            if(Seconds.secondsBetween(new LocalDateTime(startDateTime.getMillis()), new LocalDateTime()).getSeconds() < 0){
                llToGroupBooking.setEnabled(false);
                viewGroupOne.setEnabled(false);
                viewGroupTwo.setEnabled(false);
                tvOpenGroup.setText(startTime.toString(timeFormatter) + " 开始");
                Drawable rightDrawable = getResources().getDrawable(R.drawable.mail_icon_time);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tvGroupBookingPrice.setCompoundDrawables(rightDrawable, null, null, null);
                tvGroupBookingPrice.setText(startTime.toString(dayFormatter));
            }else{
                llToGroupBooking.setEnabled(true);
                viewGroupOne.setEnabled(true);
                viewGroupTwo.setEnabled(true);
                tvOpenGroup.setText("我要开团");
                tvGroupBookingPrice.setText("¥" + numFormat.format(commodityDetail.getGroupPrice()/(float)100));
            }
        }

        // The group section's reference price shows one value when the lowest and highest discount
        // match, otherwise a "¥min~¥max" range.
        if(commodityDetail.getMaxDiscount() == commodityDetail.getMinDiscount()){
            tvPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100));
        }else{
            tvPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100) + "~¥" + numFormat.format(commodityDetail.getMaxDiscount()/(float)100));
        }

        // With no open groups the whole block is hidden. With one group only the first slot shows;
        // with two or more both slots and viewGroupTime show, and any groups past the second are
        // not displayed.
        List<GroupBookingMember> groups = commodityDetail.getGroups();
        if(CollectionUtil.isEmpty(groups)){
            viewGroupOne.setVisibility(View.GONE);
            viewGroupTwo.setVisibility(View.GONE);
            llOtherGroup.setVisibility(View.GONE);
            groupView.setVisibility(View.GONE);
            viewGroupTime.setVisibility(View.GONE);
        }else{
            groupView.setVisibility(View.VISIBLE);
            llOtherGroup.setVisibility(View.VISIBLE);
            if(groups.size() == 1){
                viewGroupTime.setVisibility(View.GONE);
                viewGroupOne.setVisibility(View.VISIBLE);
                viewGroupTwo.setVisibility(View.GONE);
                initGroupOne(groups.get(0));
            }else{
                viewGroupTime.setVisibility(View.VISIBLE);
                viewGroupOne.setVisibility(View.VISIBLE);
                viewGroupTwo.setVisibility(View.VISIBLE);
                initGroupOne(groups.get(0));
                initGroupTwo(groups.get(1));
            }
        }
    }

    /**
     * Fills the first slot with avatar, nickname and the number of members still missing. The
     * countdown runs only while the end lies ahead; an end 90 seconds away starts it at 90000 ms,
     * and a past end leaves it untouched.
     */
    private void initGroupOne(GroupBookingMember groups) {
        if(!StringUtil.isEmpty(groups.getAvatar())){
            Glide.with(this).load(groups.getAvatar()).into(cvGroupOne);
        }
        tvGroupOne.setText(groups.getNickname());
        tvResidueOne.setText("还差" + groups.getRemainNum() + "人成团");
        DateTime time = DateTime.parse(groups.getEndTime(), chinaDateTimeFormatter);
        int totalSeconds = Seconds.secondsBetween(new LocalDateTime(), new LocalDateTime(time.getMillis())).getSeconds();
        if(totalSeconds > 0) {
            cvResidueTimeOne.start(totalSeconds * 1000L);
        }
    }

    /**
     * Same as initGroupOne for the second slot, working on its own views and countdown.
     */
    private void initGroupTwo(GroupBookingMember groups) {
        if(!StringUtil.isEmpty(groups.getAvatar())){
            Glide.with(this).load(groups.getAvatar()).into(cvGroupTwo);
        }
        tvGroupTwo.setText(groups.getNickname());
        tvResidueTwo.setText("还差" + groups.getRemainNum() + "人成团");
        DateTime time = DateTime.parse(groups.getEndTime(), chinaDateTimeFormatter);
        int totalSeconds = Seconds.secondsBetween(new LocalDateTime(), new LocalDateTime(time.getMillis())).getSeconds();
        if(totalSeconds > 0) {
            cvResidueTimeTwo.start(totalSeconds * 1000L);
        }
    }

    @Override
    protected MallICommodityPresenter createPresenter() {
        return new MallICommodityPresenter(this);
    }

    /**
     * The status bar is tinted before super.onCreate. A missing commodity id ends the screen right
     * away; otherwise the views, share dialog, buy dialog and both receivers are built here, while
     * the data itself is loaded in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());

        setChangeStatusBar(false);
        //设置标题栏颜色
        if(Build.VERSION.SDK_INT >= 23 || SystemBarHelper.isFlyme4Later() || SystemBarHelper.isMIUI6Later()){
            SystemBarHelper.tintStatusBar(this,getResources().getColor(R.color.orange));
            SystemBarHelper.setStatusBarLightMode(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_group_booking_commodity_detail);
        mNetworkType = NailStarApplication.getApplication().getNetworkType();
        String commodityId = getIntent().getStringExtra(COMMODITY_ID);
        isFromGroupBooking = getIntent().getBooleanExtra(ISFROMGROUPBOOKING, false);
        position = getIntent().getIntExtra(POSITION, 0);
        // finish() inside onCreate goes straight to onDestroy, where each cleanup step is behind a
        // null check. finishReceiver is set to null because it has not been registered yet, so
        // unRegistReceiver does not try to unregister it.
        if (StringUtil.isEmpty(commodityId)) {
            showToast("获取商品详情失败");
            finishReceiver = null;
            finish();
            AppInstrumentation.onActivityCreateEnd();
            return;
        }
        initView();

        lyBanner = (RelativeLayout) findViewById(R.id.lyBanner);
        // The buy dialog is built once and reused. initBuyDialog fills its option rows after each
        // load, and the click handlers for close, plus, minus and confirm all route to onClick.
        buyDialog = new Dialog(this, R.style.customDialog);
        View buyView = LayoutInflater.from(this).inflate(R.layout.dialog_mall_buy_commodity,null);
        llNum = (LinearLayout) buyView.findViewById(R.id.llNum);
        buyDialog.setContentView(buyView);
        buyDialog.findViewById(R.id.ivClose).setOnClickListener(this);
        tvBuyCount = (TextView) buyDialog.findViewById(R.id.tvBuyCount);
        tvStockCount = (TextView) buyDialog.findViewById(R.id.tvStockCount);
        ivAdd = (ImageView) buyDialog.findViewById(R.id.ivAdd);
        ivMinus = (ImageView) buyDialog.findViewById(R.id.ivMinus);
        ivCommodityIcon = (ImageCacheView) buyDialog.findViewById(R.id.ivCommodityIcon);
        tvBuyCommodityPrice = (TextView) buyDialog.findViewById(R.id.tvCommodityPrice);
        ivAdd.setOnClickListener(this);
        ivMinus.setOnClickListener(this);
        // Closing the dialog drops a partial choice for products with several SKUs and restores
        // the default picture, so the next opening starts clean.
        buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //重置数据
                if(!isSingleCommodity){
                    resetDialog();
                }
                initDialogCommodityIcon(commodityDetail);
            }
        });

        ((TextView) buyDialog.findViewById(R.id.tvConfirm)).setOnClickListener(this);
        Window window = buyDialog.getWindow();
        //设置宽度为全屏
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the dialog as wide as the screen and anchors it to the bottom, using the slide
        // animation style.
        lp.width = NailStarApplication.getApplication().getScreenWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.buyCommodityAnim);

        // Only the finish action is registered here; the network receiver was already registered
        // inside initView.
        registerReceiver();//注册广播接收者
        AppInstrumentation.onActivityCreateEnd();

    }

    /**
     * 接收广播
     */
    private void registerReceiver(){
        // Listens only for the action that finishReceiver checks.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish.gb.commodity.detail.action");
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * Nulling the field after unregistering means a second call, or a call after the early exit in
     * onCreate, does nothing.
     */
    private void unRegistReceiver(){
        if (null != finishReceiver) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    private void startChooseActivity(int type) {
        if (commodityDetail == null || commodityDetail.getFlagship() == null
                || commodityDetail.getCommodityAttr() == null) {
            showToast("商品信息缺失, 请刷新后重试");
            return;
        }
        Intent intent = new Intent(this, ChooseColorActivity.class);
        intent.putExtra(COMMODITY_NAME, commodityDetail.getCommodityName());
        intent.putExtra(COMMODITY_ID, "" + commodityDetail.getCommodityId());
        intent.putExtra("priceId", commodityDetail.getCommodityId());
        intent.putExtra("groupPrice", commodityDetail.getGroupPrice());
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isOpenGroup", isOpenGroup);
        intent.putExtra("attrDetail", (Serializable) commodityDetail.getCommodityAttr());
        intent.putExtra("flagshipId", commodityDetail.getFlagship());
        intent.putExtra("buyType", type);
        startActivity(intent);
    }

    /**
     * 初始化广播接收者，监听网络状态变化
     */
    private void  initBroadcastReceiver(){
        // Listens for Wi-Fi network state, Wi-Fi on/off and connectivity changes; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 网络状态已经改变
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkConnectChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(
                        intent.getAction())) {
                    NetworkInfo mobNetInfo = intent.getParcelableExtra(
                            WifiManager.EXTRA_NETWORK_INFO);
                    if (NetworkInfo.State.DISCONNECTED.equals(mobNetInfo.getState())) {
                        networkChgFlag = true;
                    } else if (NetworkInfo.State.CONNECTED.equals(mobNetInfo.getState())) {
                        networkChgFlag = true;
                    }
                }
            }
        };
        registerReceiver(mNetworkConnectChangedReceiver, filter);
    }

    /**
     * Builds the loading dialog, share dialog, title bar actions, banner pages, tab switching, the
     * description WebView and the scroll-linked title colour. It must run before the first load,
     * since initCommodityDetail writes into all of these views.
     */
    private void initView() {
        //初始化播放视频窗体
        progressDialog = new LoadingDialog(this);
        progressDialog.setContent("加载中");
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        progressDialog.getWindow().setGravity(Gravity.TOP);
        // Puts the loading dialog near the middle of the video area, whose height is the screen
        // width times 1.333. For a 1080 px wide screen at density 3: (int)(1080 × 1.333 / 2) =
        // 719, minus 40 dp (120 px) gives y = 599.
        lp.y = (int) (NailStarApplication.getApplication().getScreenWidth()*1.333 / 2) - DisplayUtil.dip2px(this, 40F);
        progressDialog.getWindow().setAttributes(lp);
        initShareDialog();
        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        final ImageView ivBack = (ImageView) titleBar.findViewById(R.id.ivBack);
        ivShare = (ImageView) titleBar.findViewById(R.id.ivShare);
        // Share needs the detail to be loaded. When no share URL is cached yet, the presenter is
        // asked for one while the dialog is open; share() does nothing until a URL is stored.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commodityDetail == null)  return;
                shareDialog.show();
                String shareUrl = PreferenceManager.getInstance().getString("commodityShareUrl", "");
                if (StringUtil.isEmpty(shareUrl)) {
                    presenter.getCommodityShare();
                }
            }
        });

        // Customer-service chat needs a logged-in user, a loaded flagship, and both queue fields.
        // If the chat client has not logged in before, it logs in with the stored id, or first
        // fetches the id through the presenter, and afterQueryHxId continues from there.
        findViewById(R.id.tvKefu)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!LoginHelper.getInstance().isLogin()) {
                            LoginHelper.getInstance().gotoLoginPage(GBCommodityDetailActivity.this);
                            return;
                        }
                        if (commodityDetail == null || commodityDetail.getFlagship() == null) {
                            showToast("商品信息错误, 请刷新后重试");
                            return;
                        }
                        String hxQueueName = commodityDetail.getFlagship().getHxQueueName();
                        String hxQueueIm = commodityDetail.getFlagship().getHxQueueIm();
                        if (StringUtil.isEmpty(hxQueueName) || StringUtil.isEmpty(hxQueueIm)) {
                            showToast("客服信息缺失, 请刷新后重试");
                            return;
                        }

                        if (!ChatClient.getInstance().isLoggedInBefore()) {
                            Log.e(TAG, "Hx has not login. login now...");
                            String hxId = LoginHelper.getInstance().getHxId();
                            if (!StringUtil.isEmpty(hxId)) {
                                loginHx(hxId, hxQueueIm, hxQueueName);
                            } else {
                                Log.e(TAG, "Hx id is null, get hxId...");
                                showLoading("");
                                presenter.getHxId(LoginHelper.getInstance().getLoginUserId());
                            }
                        } else {
                            startChat(hxQueueIm, hxQueueName);
                        }
                    }
                });

        // The back arrow returns RESULT_OK with an empty intent before closing.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                GBCommodityDetailActivity.this.finish();
            }
        });
        titleBar.setBackgroundResource(android.R.color.transparent);
        commodityBanner = (Banner) findViewById(R.id.commodityBanner);
        viewPager = (ScrollViewPager) findViewById(R.id.viewPager);
        videoView = View.inflate(this, R.layout.layout_commodity_detail_video, null);
        ivPlayIcon = (ImageView) videoView.findViewById(R.id.ivPlayIcon);
        ivPlayIcon.setOnClickListener(this);
        ivPreImage = (ImageCacheView) videoView.findViewById(R.id.ivImage);
        GenericDraweeHierarchy hierarchy = ivPreImage.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.teach_video_bg01);

        photoView = View.inflate(this, R.layout.layout_commodity_detail_photo, null);
        // The field now points to the banner inside the picture page; that banner gets the page
        // counter, the parallax link and the pictures.
        commodityBanner = (Banner) photoView.findViewById(R.id.commodityBanner);
        commodityBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows a one-based counter, so position 2 of 5 pictures reads "3/5".
                if (commodityPic != null) {
                    tvPager.setText((position + 1) + "/" + commodityPic.length);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tvVideo = (TextView) findViewById(R.id.tvVideo);
        tvPhoto = (TextView) findViewById(R.id.tvPhoto);
        tvVideo.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        tvPager = (TextView) findViewById(R.id.tvPager);
        // With a video, page 0 is the video and page 1 the pictures. Leaving the video pauses
        // playback and sets isPause; coming back resumes it only if isPause is set. The tab
        // colours and the picture counter follow the page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if(isPause){
                        if(mediaPlayer != null){
                            mediaPlayer.start();
                        }
                    }
                    updateSelectItem(tvVideo, tvPhoto);
                    tvPager.setVisibility(View.GONE);
                } else if (position == 1) {
                    // Any exception from the player here is ignored, so a released or half-ready
                    // player cannot break page switching.
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            isPause = true;
                        }
                    } catch (Exception e) {

                    }
                    updateSelectItem(tvPhoto, tvVideo);
                    tvPager.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        scrollView = (ParallaxScrollView) findViewById(R.id.scrollView);
        tvCommodityName = (TextView) findViewById(R.id.tvCommodityName);
        tvBrandName = (TextView) findViewById(R.id.tvBrandName);
        tvCommodityPrice = (TextView) findViewById(R.id.tvCommodityPrice);
        tvSaleCount = (TextView) findViewById(R.id.tvSaleCount);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvNoComment = findViewById(R.id.tvNoComment);
        tvGroupTime = (TextView) findViewById(R.id.tvGroupTime);
        viewGroupTime = findViewById(R.id.viewGroupTime);

        // The WebView is built with the application context and added by code into llPicDetail;
        // onDestroy removes and destroys it.
        wvCommodity = new ShowImageWebView(getApplicationContext());
        //webView等宽，屏幕适应
        ((LinearLayout) findViewById(R.id.llPicDetail)).addView(wvCommodity);
        llComment = (LinearLayout) findViewById(R.id.lyComment);
        wvCommodity.getSettings().setJavaScriptEnabled(true);
        wvCommodity.setWebChromeClient(new WebChromeClient());
        // Links load inside the same view, and after each page ends ShowImageWebView parses the
        // HTML and attaches its image click handling.
        wvCommodity.setWebViewClient(new WebViewClient() {
            @Override
            // 当点击链接时,希望覆盖而不是打开新窗口
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); // 加载新的url
                return true; // 返回true,代表事件已处理,事件流到此终止
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wvCommodity.parseHTML(view);
                wvCommodity.setImageClickListner();
            }
        });
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setOverScrollMode(ParallaxScrollView.OVER_SCROLL_NEVER);
        scrollView.setParallaxView(commodityBanner);
        // A failure here is sent to the crash reporter as a caught exception instead of stopping
        // the screen.
        try {
            scrollView.requestChildFocus(null, null);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("scrollView requestChildFocus NullPointerException., errorMessage:" + e));
        }
        //设置标题颜色根据上下滑动
        scrollView.setOnTranslateListener(new ParallaxScrollView.OnTranslateListener() {
            @Override
            public void onTranslate(int alpha) {
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 100) {
                    alpha = 100;
                }
                if (alpha == 100) {
                    ivBack.setImageResource(R.drawable.icon_back_write_store);
                    ivShare.setImageResource(R.drawable.icon_share_write_goods);
                }
                if (alpha == 0) {
                    ivBack.setImageResource(R.drawable.icon_back_grey);
                    ivShare.setImageResource(R.drawable.icon_share_black_goods);
                }
                Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.orange));
                colorDrawable.setAlpha((int) ((alpha / (float) 100) * 255));
                titleBar.setBackgroundDrawable(null);
                titleBar.setBackgroundDrawable(colorDrawable);

            }
        });
        //拖动监听
        scrollView.setOnSwipeListener(new ParallaxScrollView.OnSwipeListener() {
            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwiping(float dy) {

            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        DisplayUtil.dip2px(this, 22f);
        initBroadcastReceiver();
    }

    private void initShareDialog() {
        shareDialog = new Dialog(this, R.style.customDialog);
        shareDialog.setContentView(R.layout.dialog_share_wx);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_scale);
        shareDialog.findViewById(R.id.ivCircle).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivWeixin).setOnClickListener(this);
    }

    /**
     * The first view gets the active white-on-orange look and the second the inactive look.
     */
    private void updateSelectItem(TextView itemOne, TextView itemTwo) {
        itemOne.setTextColor(getResources().getColor(R.color.white));
        itemTwo.setTextColor(getResources().getColor(R.color.color_text_z19));
        itemOne.setBackgroundResource(R.drawable.bg_border_orange_12);
        itemTwo.setBackgroundResource(R.drawable.bg_border_photo_12);
    }

    /**
     * Receives the loaded detail. A failed or empty result closes the screen; otherwise it fills
     * every section. initBuyDialog runs before initGroupBooking, and an empty attribute list
     * returns early from the first without stopping the second.
     */
    @Override
    public void initCommodityDetail(boolean isSuccessful, CommodityDetail commodityDetail) {
        hideLoading();
        // hideLoading matches the showLoading call that onResume makes before asking for the
        // detail.
        if (!isSuccessful || commodityDetail == null) {
            showToast("商品信息不存在");
            GBCommodityDetailActivity.this.finish();
            return;
        }
        this.commodityDetail = commodityDetail;
        sendUmengEvent(commodityDetail.getCommodityName());
        Log.e(TAG, "commodity detail result:" + JsonUtil.obj2json(commodityDetail));
        // getCommodityIcon holds several picture URLs separated by ';'; each part becomes a banner
        // page.
        String[] commodityIcons = commodityDetail.getCommodityIcon().split(";");
        commodityBanner.setViewCreator(new CommodityDetailPicCreator(this, Arrays.asList(commodityIcons)));
        commodityBanner.setLoop(false);
        commodityBanner.refreshView();
        tvCommodityName.setText(commodityDetail.getCommodityName() + "");
        tvBrandName.setText("品牌： " + commodityDetail.getBrandName());
        // The list price and the discount price each show one value or a "¥min~¥max" range,
        // depending on whether min and max match.
        if(commodityDetail.getMaxPrice() == commodityDetail.getMinPrice()){
            tvCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinPrice()/(float)100));
        }else{
            tvCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinPrice()/(float)100) + "~¥" + numFormat.format(commodityDetail.getMaxPrice()/(float)100));
        }
        if(commodityDetail.getMaxDiscount() == commodityDetail.getMinDiscount()){
            tvDiscount.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100));
        }else{
            tvDiscount.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100) + "~¥" + numFormat.format(commodityDetail.getMaxDiscount()/(float)100));
        }
        // The struck-through list price is hidden only when both ends of its range equal the
        // discount range.
        if(commodityDetail.getMaxPrice() == commodityDetail.getMaxDiscount() && commodityDetail.getMinPrice() == commodityDetail.getMinDiscount()){
            tvCommodityPrice.setVisibility(View.GONE);
        }
        tvCommodityPrice.getPaint().setFlags(tvCommodityPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//给TextView添加中划线:
        tvSaleCount.setText(commodityDetail.getSaleCount() + "件");
        isFav = commodityDetail.getCollectStatus() == 1;

        // A comment with id 0 counts as no comment, so the empty label shows instead of the
        // comment block.
        if(commodityDetail.getLastComment() != null && commodityDetail.getLastComment().getCommentId() != 0){
            initAssess("" + commodityDetail.getCommodityId(), commodityDetail.getCommentNum(), commodityDetail.getLastComment());
        }else{
            tvNoComment.setVisibility(View.VISIBLE);
            llComment.setVisibility(View.GONE);
        }
        // Split again for the video preview fallback and for the picture counter.
        commodityPic = commodityDetail.getCommodityIcon().split(";");
        initVideo(commodityDetail.getVideoUrl(), commodityDetail.getVideoThumb(), commodityPic);

        if (commodityPic != null) {
            commodityBanner.setViewCreator(new CommodityDetailPicCreator(this, Arrays.asList(commodityPic)));
            commodityBanner.setLoop(false);
            commodityBanner.refreshView();
            tvPager.setText("1" + "/" + commodityPic.length);
        }
        if (!CollectionUtil.isEmpty(commodityDetail.getRelatedList())) {
            initProduct(commodityDetail.getRelatedList());
        }

        // The injected style caps images at the view width so the description pictures fit the
        // screen.
        wvCommodity.loadDataWithBaseURL(null, "<style type=\"text/css\">img {max-width: 100%;}</style>" + commodityDetail.getDescPictures(), "text/html", "UTF-8", null);
        initBuyDialog(commodityDetail);
        initGroupBooking(commodityDetail);
    }

    //评论
    private void initAssess(final String commodityId, int commentCount, CommodityDetail.Comment comment){

        // Fills the latest-comment block. The score "BAD" maps to the bad rating and "NOTBAD" to
        // the middle one; any other value, including an unknown one, shows as good.
        Log.e(TAG, "commodity comment:" + JsonUtil.obj2json(comment));
        llComment.setVisibility(View.VISIBLE);
        CircleImageView cvImage = (CircleImageView) llComment.findViewById(R.id.ivAvatar);
        if(!StringUtil.isEmpty(comment.getAvatar())){
            Glide.with(this).load(comment.getAvatar()).into(cvImage);
        }else{
            cvImage.setImageResource(R.mipmap.ic_default_photo);
        }
        ((TextView) llComment.findViewById(R.id.tvNickname)).setText(comment.getNickname());
        ((TextView) llComment.findViewById(R.id.tvCommentContent)).setText(comment.getContent().replace("\r", "\n"));
        ((TextView) llComment.findViewById(R.id.tvCommentNum)).setText(String.format("评论(%s)", commentCount));

        ImageView ivAssess = (ImageView) llComment.findViewById(R.id.ivAssess);
        TextView tvAssess = (TextView) llComment.findViewById(R.id.tvAssess);
        // A switch on a String uses equals, so a null score would throw here rather than fall
        // through to default.
        switch (comment.getScore()){
            case "BAD":
                tvAssess.setText("差评");
                ivAssess.setImageResource(R.drawable.icon_bad);
                break;
            case "NOTBAD":
                tvAssess.setText("中评");
                ivAssess.setImageResource(R.drawable.icon_good);
                break;
            default:
                tvAssess.setText("好评");
                ivAssess.setImageResource(R.drawable.icon_great);
                break;
        }

        TextView tvReply = (TextView) llComment.findViewById(R.id.tvReply);
        // The seller reply row shows only when there is a reply.
        if(StringUtil.isEmpty(comment.getReply())){
            tvReply.setVisibility(View.GONE);
        }else{
            tvReply.setVisibility(View.VISIBLE);
            tvReply.setText("客服回复：" + comment.getReply());
        }

        // The comment id is captured by the listener, so each reload swaps in a new listener for
        // the current product.
        findViewById(R.id.tvAllComment)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GBCommodityDetailActivity.this, CommodityCommentActivity.class);
                        intent.putExtra("commodityId", commodityId);
                        startActivity(intent);
                    }
                });
    }

    //初始化surfaceView
    private void initSurfaceView() {
        // The surface callback only handles destruction, releasing the player when the surface
        // goes away.
        surfaceView = (SurfaceView) videoView.findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceCallback());
    }

    /**
     * Without a video URL the banner is square (height = width) and holds only the picture page,
     * with tabs hidden and the counter shown. With a video the banner is width × 1.333 tall, holds
     * both pages, and shows the video page first.
     */
    private void initVideo(String videoUrl, String videoThumb, String[] commodityPic) {
        if(StringUtil.isEmpty(videoUrl)){
            lyBanner.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth();
            viewPager.setOffscreenPageLimit(1);
            List<View> viewList = new ArrayList<>(1);
            viewList.add(0, photoView);
            CommodityAdapter commodityAdapter = new CommodityAdapter(viewList);
            viewPager.setAdapter(commodityAdapter);
            viewPager.setCurrentItem(0);
            tvVideo.setVisibility(View.GONE);
            tvPhoto.setVisibility(View.GONE);
            tvPager.setVisibility(View.VISIBLE);
        }else{
            // 1080 px wide gives (int)(1080 × 1.333) = 1439 px.
            lyBanner.getLayoutParams().height = (int)(NailStarApplication.getApplication().getScreenWidth() * 1.333);
            viewPager.setOffscreenPageLimit(2);
            List<View> viewList = new ArrayList<>(2);
            viewList.add(0, videoView);
            viewList.add(1, photoView);
            CommodityAdapter commodityAdapter = new CommodityAdapter(viewList);
            viewPager.setAdapter(commodityAdapter);
            viewPager.setCurrentItem(0);
            tvVideo.setVisibility(View.VISIBLE);
            tvPhoto.setVisibility(View.VISIBLE);
            // The preview image uses the video thumbnail if there is one, otherwise the first
            // product picture.
            if(!StringUtil.isEmpty(videoThumb)){
                ivPreImage.setImageSrc(videoThumb);
            }else{
                if(commodityPic != null){
                    ivPreImage.setImageSrc(commodityPic[0]);
                }
            }
            tvPager.setVisibility(View.GONE);
            this.videoUrl = videoUrl;
            initSurfaceView();
        }
    }

    //初始化播放器
    private void initVideoPlayer() {
        // Any earlier player is released before a new one is made, so only one player exists at a
        // time. All four player callbacks point back to this activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放的流的类型
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    //播放视频
    public void playVideo() {
        // Without a network nothing changes, so the play icon and preview stay visible. Otherwise
        // it hides them, builds a new player and prepares asynchronously; onPrepared sizes the
        // surface and starts playback.
        if(!NetUtil.isNetworkAvailable()){
            return;
        }
        lyBanner.setBackgroundColor(getResources().getColor(R.color.black));
        //隐藏播放按钮
        ivPlayIcon.setVisibility(View.GONE);
        //隐藏视频图片
        ivPreImage.setVisibility(View.GONE);
        // A fresh player on every play is why onCompletion and surfaceDestroyed can release the
        // old one freely.
        initVideoPlayer();

        Uri uri = Uri.parse(videoUrl);
        try {
            progressDialog.show();
            //设置要播放的视频
            mediaPlayer.setDataSource(this, uri);
            //将视频图像展示在SurfaceHolder上
            mediaPlayer.setDisplay(surfaceHolder);
            //播放时保持屏幕常亮
            mediaPlayer.setScreenOnWhilePlaying(true);
            //在播放的时候，保持屏幕点亮，不会因为超时而自动锁屏
            surfaceHolder.setKeepScreenOn(true);
            //异步准备视频
            mediaPlayer.prepareAsync();
            // Reached only if every setup call succeeded; an exception is printed and the loading
            // dialog is left for onPause or onError to close.
            isPause = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // mMediaPlayer回调接口

    //视频播放完毕的事件处理
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The finished player is released. The field is cleared only if it still refers to that
        // player, so a newer player is not lost. The preview and play icon return, ready for the
        // next playVideo.
        mp.release();
        if (mp == mediaPlayer) {
            mediaPlayer = null;
        }
        ivPreImage.setVisibility(View.VISIBLE);
        ivPlayIcon.setVisibility(View.VISIBLE);
        isPause = false;
    }

    //网络视频缓冲百分比
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    //捕获异常
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, which makes it call
        // onCompletion next; that releases the player and restores the preview.
        progressDialog.dismiss();
        isPause = false;
        return false;
    }

    //视频准备播放事件处理
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Scales the video to fit inside the screen-width × 1.333 box while keeping its aspect
        // ratio, then centres it vertically with equal top and bottom margins.
        int mVideoWidth = mp.getVideoWidth();
        int mVideoHeight = mp.getVideoHeight();
        int width = NailStarApplication.getApplication().getScreenWidth();
        int height = (int)(NailStarApplication.getApplication().getScreenWidth() * 1.333);
        // s1 is the larger of the two shrink ratios, so both sides fit. Portrait, 1080 × 1439 box,
        // 1920 × 1080 video: s1 = max(1.778, 0.751) = 1.778, giving 1080 × 608 and margins of
        // (1439 − 608) / 2 = 415. In landscape the box sides are swapped.
        float s1 = 1;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
            s1 = Math.max((float) mVideoWidth / width, (float) mVideoHeight / height);
        }else{//横屏
            s1 = Math.max((float) mVideoWidth / height, (float) mVideoHeight / width);
        }
        int v_width = (int) Math.ceil(mVideoWidth / s1);
        int v_height = (int) Math.ceil(mVideoHeight / s1);
        int padding = (height - v_height)/2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(v_width,v_height);
        params.setMargins(0,padding,0,padding);
        surfaceView.setLayoutParams(params);
        // Starts only while the preview is still hidden; if onPause or onCompletion showed it
        // again during preparation, the player stays prepared but idle.
        if (ivPreImage.getVisibility() == View.GONE) {
            progressDialog.dismiss();
            mp.start();
        }
    }

    // SurfaceHolder.Callback回调接口
    private class SurfaceCallback implements SurfaceHolder.Callback {
        //摧毁
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The surface is gone, so the player is released and dropped; playVideo builds a new
            // one next time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        //对用户视图进行更改
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        //创建
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }
    }

    //商品推荐
    private void initProduct(List<CommodityDetail.RelatedCommodity> relatedList) {
        // Lays related products out as one horizontal row: one column per item, each 92 dp wide
        // with 10 dp spacing. Four items at density 3 give 4 × 276 + 4 × 30 = 1224 px of grid
        // width.
        View commodityroductView = findViewById(R.id.llCommodity);
        FullGridView gvCommodity = (FullGridView) commodityroductView.findViewById(R.id.gvCommodity);
        CommonAdapter gvAdapter = new CommonAdapter<CommodityDetail.RelatedCommodity>(this, relatedList, R.layout.gv_related_commodity_item){
            @Override
            public void convert(ViewHolder holder, final CommodityDetail.RelatedCommodity relatedCommodity) {
               if(!StringUtil.isEmpty(relatedCommodity.getCommodityIcon())){
                   ((ImageCacheView)holder.getView(R.id.ivCommodityIcon)).setImageSrc(relatedCommodity.getCommodityIcon());
               }
                holder.setText(R.id.tvCommodityName, relatedCommodity.getCommodityName());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Products with group status 1 open another instance of this group page;
                        // all others open the regular detail page.
                        Intent intent;
                        //判断该商品是否拼团，
                        if(relatedCommodity.getGroupStatus() == 1){
                            intent = new Intent(GBCommodityDetailActivity.this, GBCommodityDetailActivity.class);
                        }else{
                            intent = new Intent(GBCommodityDetailActivity.this, CommodityDetailActivity.class);
                        }
                        intent.putExtra(COMMODITY_ID, relatedCommodity.getCommodityId() + "");
                        startActivity(intent);
                    }
                });
                if(relatedCommodity.getMaxDiscount() == relatedCommodity.getMinDiscount()){
                    holder.setText(R.id.tvCommodityPrice, "¥" + numFormat.format(relatedCommodity.getMinDiscount()/(float)100));
                }else{
                    holder.setText(R.id.tvCommodityPrice, "¥" + numFormat.format(relatedCommodity.getMinDiscount()/(float)100) + "~¥" + numFormat.format(relatedCommodity.getMaxDiscount()/(float)100));
                }

          }
        };
        // The grid's width is fixed by count, with no stretching, so it scrolls sideways instead
        // of wrapping.
        int count = relatedList.size();
        gvCommodity.setNumColumns(count);
        int commodityWidth = DisplayUtil.dip2px(this, 92)*count+ DisplayUtil.dip2px(this, 10)*count;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(commodityWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gvCommodity.setStretchMode(GridView.NO_STRETCH);
        gvCommodity.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gvCommodity.setHorizontalSpacing(DisplayUtil.dip2px(this, 10));
        gvCommodity.setColumnWidth(DisplayUtil.dip2px(this, 92)); // 设置列表项宽
        gvCommodity.setAdapter(gvAdapter); // 设置GirdView适配器
        commodityroductView.setVisibility(View.VISIBLE);
        findViewById(R.id.vCommoditySplit).setVisibility(View.VISIBLE);
    }

    //购买页面初始化
    private void initBuyDialog(CommodityDetail commodityDetail) {
        // Builds the option rows from the SKU list. With no SKUs it stores an empty list and
        // stops, so confirm later shows the error toast. Each attribute value has the form
        // "text;imageUrl": part 0 is the chip text and part 1, when present, is a picture.
        commodityAttrList = commodityDetail.getCommodityAttr();
        if (CollectionUtil.isEmpty(commodityAttrList)) {
            commodityAttrList = Collections.emptyList();
            return;
        }
        // Key order and the empty per-key lists come from the first SKU; keys that appear only in
        // later SKUs get no row.
        List<CommodityDetail.CommodityAttr.CommodityAttrValue> commodityAttrs = commodityAttrList.get(0).getAttrValueList();
        for (int i = 0; i < commodityAttrs.size(); i++) {
            CommodityDetail.CommodityAttr.CommodityAttrValue attr = commodityAttrs.get(i);
            attrSeqMap.put(attr.getAttrKey(), i);
            allAttrMap.put(attr.getAttrKey(), new LinkedList<String>());
            filterAttrMap.put(attr.getAttrKey(), new LinkedList<String>());
        }
        Log.e(TAG, "attr seq:" + JsonUtil.obj2json(attrSeqMap));
        // Tapping the small picture opens the full-screen preview. Image URLs from every SKU's
        // values are added once each in order, and for each image-bearing value the text of that
        // SKU's last attribute goes into the caption list.
        ivCommodityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> imagePathLists = new ArrayList<>();
                List<String> attributeList = new ArrayList<>();
                for(CommodityDetail.CommodityAttr commodityAttr : commodityAttrList){
                    List<CommodityDetail.CommodityAttr.CommodityAttrValue> attrList = commodityAttr.getAttrValueList();
                    for(CommodityDetail.CommodityAttr.CommodityAttrValue attr : attrList){
                        String[] value = attr.getAttrValue().split(";");
                        if(value != null && value.length > 1){
                            if(!imagePathLists.contains(value[1])){
                                imagePathLists.add(value[1]);
                            }
                            attributeList.add(attrList.get(attrList.size()-1).getAttrValue().split(";")[0]);
                        }
                    }
                }
                // curPos is the index of the picture now shown, read from the icon's tag.
                if(!CollectionUtil.isEmpty(imagePathLists) && imagePathLists.size() > 0){
                    String tag = (String) ivCommodityIcon.getTag();
                    Intent intent = new Intent(GBCommodityDetailActivity.this, PreviewPictureActivity.class);
                    intent.putExtra("curPos", imagePathLists.indexOf(tag));
                    intent.putExtra("imagePathList", (Serializable) imagePathLists);
                    intent.putExtra("attributeList", (Serializable) attributeList);
                    intent.putExtra("isShowAttribute", true);
                    startActivity(intent);
                }
            }
        });
        // Sets the default small picture before any option is chosen.
        initDialogCommodityIcon(commodityDetail);
        ((TextView) buyDialog.findViewById(R.id.tvCommodityName)).setText(commodityDetail.getCommodityName());
        if(commodityDetail.getMaxDiscount() == commodityDetail.getMinDiscount()){
            tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100));
        }else{
            tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100) + "~¥" + numFormat.format(commodityDetail.getMaxDiscount()/(float)100));
        }
        CommodityDetail.FlagShip flagShip = commodityDetail.getFlagship();
        if (flagShip != null) {
            ((TextView) buyDialog.findViewById(R.id.tvStoreName)).setText(flagShip.getFlagshipName());
            ((TextView) buyDialog.findViewById(R.id.tvStoreAddr)).setText(flagShip.getProvince() + flagShip.getCity() + flagShip.getDetailAddress());
        }
        // Gathers each key's distinct texts across all SKUs. Keys not in attrSeqMap give a null
        // list and are skipped.
        for (CommodityDetail.CommodityAttr commodityAttr : commodityAttrList) {
            List<CommodityDetail.CommodityAttr.CommodityAttrValue> attrList = commodityAttr.getAttrValueList();
            for (CommodityDetail.CommodityAttr.CommodityAttrValue attr : attrList) {
                List<String> attrValueList = allAttrMap.get(attr.getAttrKey());
                if (attrValueList != null
                        && !attrValueList.contains(attr.getAttrValue().split(";")[0])) {
                    attrValueList.add(attr.getAttrValue().split(";")[0]);
                }
            }
        }
        Log.e(TAG, "all attr map:" + JsonUtil.obj2json(allAttrMap));
        // Old rows are removed first, because this method runs again after every reload.
        final LinearLayout lyChoose = (LinearLayout) buyDialog.findViewById(R.id.lyChoose);
        lyChoose.removeAllViews();
        int chooseItemHPadding = DisplayUtil.dip2px(this, 20);
        int chooseItemMargin = DisplayUtil.dip2px(this, 10);
        // One key with two or more values marks the product as having several SKUs; the scan stops
        // there.
        for (String key : allAttrMap.keySet()) {
            if (allAttrMap.get(key).size() != 1) {
                isSingleCommodity = false;
                break;
            }
        }
        // With a single SKU, that SKU is the choice, and every chip below is drawn selected and
        // recorded in chooseAttrMap in key order.
        if(isSingleCommodity){
            chooseCommodityAttr = commodityAttrList.get(0);//如果只有一个商品详情, 默认选择
        }
        // Each key gets one inflated row. The row's lyChooseItem is tagged with the key, and
        // onClick reaches it from a chip through chip → line → row.
        for (String key : allAttrMap.keySet()) {
            LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_mall_buy_commodity_choose_item, null);
            final LinearLayout lyChooseItem = (LinearLayout) child.findViewById(R.id.lyChooseItem);
            final TextView tvType = (TextView) child.findViewById(R.id.tvType);
            lyChoose.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            lyChoose.addView(child);
            Log.e(TAG, "MeasuredWidth:" + lyChooseItem.getMeasuredWidth() + ", width:" + lyChooseItem.getWidth());
            tvType.setText(key);
            lyChooseItem.setTag(key);
            // Usable line width is the screen width minus 96 dp; at 1080 px and density 3 that is
            // 792 px.
            int allowWidth = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 96);
            Log.e(TAG, "freeWidth:" + allowWidth);
            int realWidth = 0;//每一行实际的宽
            List<List<TextView>> lineList = new ArrayList<>();
            List<TextView> childList = new ArrayList<>();
            for (String attr : allAttrMap.get(key)) {
                String[] temp = attr.split(";");
                if (temp != null) attr = temp[0];
                TextView tvValue = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                tvValue.setLayoutParams(layoutParams);
                tvValue.setTextSize(14f);
                tvValue.setEllipsize(TextUtils.TruncateAt.END);
                tvValue.setMaxLines(1);
                if (!isSingleCommodity) {
                    tvValue.setBackgroundResource(R.drawable.bg_commodity_choose_item_unselected);
                    tvValue.setTextColor(getResources().getColor(R.color.color_text_z13));
                } else {
                    tvValue.setBackgroundResource(R.drawable.bg_commodity_choose_item_selected);
                    tvValue.setTextColor(getResources().getColor(R.color.white));
                    // Rows are built in key order and a single-SKU key has one value, so size()
                    // used as the index gives each value its key's position.
                    chooseAttrMap.put(chooseAttrMap.size(), attr);
                }
                tvValue.setText(attr);
                TextPaint tp = tvValue.getPaint();

                // All chips share one id so the onClick switch can catch them, and the tag holds
                // the text that is compared with chooseAttrMap.
                tvValue.setId(R.id.tvCommodityAttr);
                tvValue.setOnClickListener(this);
                tvValue.setTag(attr);
                // Wraps chips greedily. A chip is its text width plus 20 dp. It joins the current
                // line if the width so far plus 10 dp margin plus its own width fits, otherwise it
                // starts a new line. With 792 px and three 300 px chips: 300, then 300 + 30 + 300
                // = 630, then 960 is too wide, so the third chip opens line two.
                int itemWidth = (int) tp.measureText(attr) + chooseItemHPadding;
                if (realWidth == 0) {
                    realWidth += itemWidth;
                    childList = new ArrayList<>();
                    lineList.add(childList);
                } else if (realWidth + itemWidth + chooseItemMargin <= allowWidth) {
                    realWidth += itemWidth + chooseItemMargin;
                    ((LinearLayout.LayoutParams) tvValue.getLayoutParams()).setMargins(chooseItemMargin, 0, 0, 0);
                } else {
                    realWidth = itemWidth;
                    childList = new ArrayList<>();
                    lineList.add(childList);
                }
                childList.add(tvValue);
            }
            // Each line becomes a horizontal layout under the row, and lines after the first get a
            // 10 dp top gap.
            int lineCount = lineList.size();
            for (int i = 0; i < lineCount; i++) {
                final LinearLayout lyChooseChildItem = new LinearLayout(this);
                lyChooseChildItem.setId(R.id.lyChooseChildItem);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lyChooseChildItem.setLayoutParams(lp);
                if (i > 0) {
                    lp.setMargins(0, chooseItemMargin, 0, 0);
                }
                List<TextView> items = lineList.get(i);
                for (TextView item : items) {
                    lyChooseChildItem.addView(item);

                }
                lyChooseItem.addView(lyChooseChildItem);
            }
            ((ScrollView) buyDialog.findViewById(R.id.scrollView)).fullScroll(ScrollView.FOCUS_UP);
        }

    }

    // 初始化选择小图片
    private void initDialogCommodityIcon(CommodityDetail commodityDetail) {

        // Special products take the picture of the first SKU whose first attribute value carries
        // one. Others use the first URL of the product's picture list. The tag is kept equal to
        // the picture shown.
        if (commodityDetail != null && commodityDetail.getIsSpecial() == 1) {
            for (CommodityDetail.CommodityAttr commodityAttr : commodityAttrList) {
                List<CommodityDetail.CommodityAttr.CommodityAttrValue> attrList = commodityAttr.getAttrValueList();
                if (!CollectionUtil.isEmpty(attrList)) {
                    String[] value = attrList.get(0).getAttrValue().split(";");
                    if (value != null && value.length > 1) {
                        ivCommodityIcon.setImageSrc(value[1]);
                        ivCommodityIcon.setTag(value[1]);
                        break;
                    }
                }
            }
        } else {
            if (!StringUtil.isEmpty(commodityDetail.getCommodityIcon())) {
                String[] value = commodityDetail.getCommodityIcon().split(";");
                if (value != null && value.length > 0) {
                    ivCommodityIcon.setImageSrc(value[0]);
                    ivCommodityIcon.setTag(value[0]);
                }
            }
        }
    }

    /**
     * Rebuilds filterAttrMap from the SKUs that match the current choices. A SKU matches when its
     * value text at each chosen position equals chooseAttrMap at that position. With SKUs (red,S),
     * (red,M), (blue,L) and red chosen, the first two match, so the size key keeps S and M.
     */
    private void refreshAttrMap(boolean isRefreshImage) {
        List<CommodityDetail.CommodityAttr> filterAttrList = new ArrayList<>();
        Log.e(TAG, "choose attr map:" + JsonUtil.obj2json(chooseAttrMap));
        int chooseAttrLen = chooseAttrMap.size();
        for (CommodityDetail.CommodityAttr commodityAttr : commodityAttrList) {
            List<CommodityDetail.CommodityAttr.CommodityAttrValue> attrList = commodityAttr.getAttrValueList();
            int likeCount = 0;
            for (int i = 0; i < chooseAttrLen; i++) {
                if (attrList.get(i).getAttrValue().split(";")[0].equals(chooseAttrMap.get(i))) {
                    likeCount++;
                }
            }
            if (likeCount == chooseAttrLen) {
                filterAttrList.add(commodityAttr);
            }
        }
        Log.e(TAG, "match commodity result:" + filterAttrList);
        // The old filter is cleared first, so values from SKUs that no longer match drop out.
        filterAttrMap.clear();
        for (CommodityDetail.CommodityAttr commodityAttr : filterAttrList) {
            List<CommodityDetail.CommodityAttr.CommodityAttrValue> attrList = commodityAttr.getAttrValueList();
            for (CommodityDetail.CommodityAttr.CommodityAttrValue attr : attrList) {
                List<String> attrValueList = filterAttrMap.get(attr.getAttrKey());
                if (attrValueList == null) {
                    attrValueList = new LinkedList<>();
                    attrValueList.add(attr.getAttrValue().split(";")[0]);
                    filterAttrMap.put(attr.getAttrKey(), attrValueList);
                    // When isRefreshImage is set, each newly listed value that carries a picture
                    // replaces the small image, so the last such value among the matching SKUs is
                    // what stays shown.
                    if (isRefreshImage && attr.getAttrValue().split(";").length > 1) {
                        ivCommodityIcon.setImageSrc(attr.getAttrValue().split(";")[1]);
                        ivCommodityIcon.setTag(attr.getAttrValue().split(";")[1]);
                    }
                } else {
                    if (!attrValueList.contains(attr.getAttrValue().split(";")[0])) {
                        attrValueList.add(attr.getAttrValue().split(";")[0]);
                        if (isRefreshImage && attr.getAttrValue().split(";").length > 1) {
                            ivCommodityIcon.setImageSrc(attr.getAttrValue().split(";")[1]);
                            ivCommodityIcon.setTag(attr.getAttrValue().split(";")[1]);
                        }
                    }
                }
            }
        }
        Log.e(TAG, "filterMap result:" + JsonUtil.obj2json(filterAttrMap));
        refreshChooseItem(false);
    }

    /**
     * Redraws only the rows after the chosen ones, since index begin equals the number of choices
     * and the clicked row has already been drawn by refreshCurChooseItem. Passing true would
     * unselect every chip in those rows.
     */
    private void refreshChooseItem(boolean isDisable) {
        LinearLayout lyChoose = (LinearLayout) buyDialog.findViewById(R.id.lyChoose);
        int begin = chooseAttrMap.size();
        for (int i = begin; i < lyChoose.getChildCount(); i++) {
            LinearLayout lyChooseItem = (LinearLayout) lyChoose.getChildAt(i)
                    .findViewById(R.id.lyChooseItem);
            String key = (String) lyChooseItem.getTag();
            List<String> values = filterAttrMap.get(key);
            // attrSeqMap gives the row's position, and the text before any ';' is taken for the
            // comparison.
            String attrValue = chooseAttrMap.get(attrSeqMap.get(key));
            if (!StringUtil.isEmpty(attrValue)) {
                String[] temp = attrValue.split(";");
                if (temp != null) attrValue = temp[0];
            }
            boolean isContain = !StringUtil.isEmpty(attrValue);
            for (int j = 0; j < lyChooseItem.getChildCount(); j++) {
                LinearLayout lyChild = (LinearLayout) lyChooseItem.getChildAt(j);
                for (int k = 0; k < lyChild.getChildCount(); k++) {
                    TextView tv = (TextView) lyChild.getChildAt(k);
                    if (isDisable) {
                        unselectTextView(tv);
                    } else {
                        String value = tv.getText().toString();
                        // Once something is chosen, chips still offered by filterAttrMap become
                        // plain and the others are disabled; continuing the example, L turns grey
                        // after picking red. With nothing chosen every chip is plain.
                        if (begin > 0) {
                            if (isContain && attrValue.equals(value)) {
                                selectTextView(tv);
                            } else {
                                if (values.contains(value)) {
                                    unselectTextView(tv);
                                } else {
                                    disableTextView(tv);
                                }
                            }
                        } else {
                            if (isContain && attrValue.equals(value)) {
                                selectTextView(tv);
                            } else {
                                unselectTextView(tv);
                            }
                        }
                    }
                }
            }
        }

    }

    //校正数据
    private void refreshCommodity(){
        // Picks the first SKU whose texts equal the choices position by position across all keys,
        // then updates the dialog price.
        for(CommodityDetail.CommodityAttr commodityAttr : commodityAttrList){
            List<CommodityDetail.CommodityAttr.CommodityAttrValue> attrList = commodityAttr.getAttrValueList();
            int likeCount = 0;
            for(int i = 0; i < attrList.size(); i++){
                if(attrList.get(i).getAttrValue().split(";")[0].equals(chooseAttrMap.get(i))){
                    likeCount++;
                }
            }
            // A match needs every key to agree, which is why this runs only after all keys are
            // chosen.
            if(likeCount == attrSeqMap.size()){
                chooseCommodityAttr = commodityAttr;
                break;
            }
        }

        // A single buy with a matched SKU shows that SKU's discount; group buying, and the case
        // where no SKU matched, show the group price.
        if(chooseCommodityAttr != null && isGroup == false){
            tvBuyCommodityPrice.setText("¥" + numFormat.format(chooseCommodityAttr.getDiscount()/(float)100));
        }else{
            tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getGroupPrice()/(float)100));
        }

    }

    /**
     * Central click handler for every view that registered the activity itself, keyed on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The video tab resumes a player paused by the photo tab or by onPause, then shows
            // page 0.
            case R.id.tvVideo:
                if(isPause){
                    if(mediaPlayer != null){
                        mediaPlayer.start();
                    }
                }
                updateSelectItem(tvVideo, tvPhoto);
                viewPager.setCurrentItem(0);
                break;
            // The photo tab pauses playback and sets isPause so the video tab can resume it.
            case R.id.tvPhoto:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    isPause = true;
                }
                updateSelectItem(tvPhoto, tvVideo);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ivPlayIcon://播放
                playVideo();
                break;
            case R.id.ivWeixin:
                share(SocialShareUtil.WEIXIN);
                break;
            case R.id.ivCircle:
                share(SocialShareUtil.CIRCLE);
                break;
            // Single buy: shows the quantity row, clears isGroup and shows the discount price or
            // range. isOpenGroup and groupId keep whatever earlier actions set.
            case R.id.llToBuy:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }
                if(commodityDetail == null)  return;
                //单独购买
                llNum.setVisibility(View.VISIBLE);
                isGroup = false;
                if(commodityDetail.getMaxDiscount() == commodityDetail.getMinDiscount()){
                    tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100));
                }else{
                    tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100) + "~¥" + numFormat.format(commodityDetail.getMaxDiscount()/(float)100));
                }
                buyDialog.show();
                break;
            // Open a new group: the quantity is locked at 1 and hidden, groupId 0 marks a new
            // group, and the group price is shown.
            case R.id.llToGroupBooking:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }
                if(commodityDetail == null)  return;
                //开团
                llNum.setVisibility(View.GONE);
                tvBuyCount.setText("1");
                isGroup = true;
                isOpenGroup = true;
                groupId = 0;
                tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getGroupPrice()/(float)100));
                buyDialog.show();
                break;
            // A logged-out user is sent to log in, and the partial choice is dropped for products
            // with several SKUs.
            case R.id.tvConfirm:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                    if (!isSingleCommodity) {
                        resetDialog();
                    }
                    return;
                }
                // Ordering needs a matched SKU and a choice for every key; otherwise only a toast
                // is shown.
                if (CollectionUtil.isEmpty(commodityAttrList)) {
                    showToast("商品信息异常, 请刷新后重试~");
                    return;
                }
                //判断是否有商品详情属性
                if (chooseCommodityAttr == null || chooseAttrMap.size() != attrSeqMap.size()) {
                    showToast("请选择商品属性");
                } else {
                    buyType = 1;
                    // Builds a one-shop, one-item cart for the order screen. Attribute values are
                    // sent as display text only, and price and priceId come from the chosen SKU.
                    Intent i = new Intent(this, ConfirmOrderActivity.class);
                    List<ShoppingCart> shoppingCarts = new ArrayList<>();
                    ShoppingCart shoppingCart = new ShoppingCart();
                    shoppingCart.setFlagshipId(commodityDetail.getFlagship().getFlagshipId());
                    shoppingCart.setFlagshipName(commodityDetail.getFlagship().getFlagshipName());
                    List<ShoppingCart.Commodities> commodities = new ArrayList<ShoppingCart.Commodities>();
                    ShoppingCart.Commodities commodity = new ShoppingCart.Commodities();
                    commodity.setCommodityId(commodityDetail.getCommodityId());
                    Log.e("commodityid", "" + commodityDetail.getCommodityId());
                    // The quantity is parsed from the label; the plus and minus handlers keep it a
                    // whole number of at least 1.
                    commodity.setAmounts(Integer.valueOf(tvBuyCount.getText().toString()));
                    commodity.setCommodityIcon(commodityDetail.getCommodityIcon());
                    commodity.setCommodityName(commodityDetail.getCommodityName());
                    List<ShoppingCart.Commodities.AttrList> attrs = new ArrayList<>();
                    for (int j = 0; j < chooseCommodityAttr.getAttrValueList().size(); j++) {
                        CommodityDetail.CommodityAttr.CommodityAttrValue attrValue = chooseCommodityAttr.getAttrValueList().get(j);
                        ShoppingCart.Commodities.AttrList attr = new ShoppingCart.Commodities.AttrList();
                        attr.setAttrKey(attrValue.getAttrKey());
                        attr.setAttrValue(attrValue.getAttrValue().split(";")[0]);
                        attrs.add(attr);
                    }
                    commodity.setAttrList(attrs);
                    commodity.setCommodityPrice(chooseCommodityAttr.getDiscount());
                    commodity.setPriceId(chooseCommodityAttr.getPriceId());
                    commodities.add(commodity);
                    shoppingCart.setCommodities(commodities);
                    shoppingCarts.add(shoppingCart);
                    // The group flags set by the button that opened the dialog travel with the
                    // cart, and fromType 1 marks the order as coming from this page.
                    i.putExtra("isGroup", isGroup);
                    i.putExtra("groupId", groupId);
                    i.putExtra("isOpenGroup", isOpenGroup);
                    i.putExtra("groupPrice", commodityDetail.getGroupPrice());
                    i.putExtra("commodityList", (Serializable) shoppingCarts);
                    i.putExtra("fromType", 1);
                    startActivity(i);
                    // Dismissing fires the dismiss listener, which resets the choice for products
                    // with several SKUs.
                    buyDialog.dismiss();
                }
                break;
            // Handles a tap on an option chip; disabled chips cannot be clicked, so only reachable
            // values get here.
            case R.id.tvCommodityAttr: {
                // A chip's parent is its line and the line's parent is the row tagged with the
                // attribute key.
                LinearLayout lv = (LinearLayout) v.getParent().getParent();
                String key = (String) lv.getTag();
                String value = (String) v.getTag();
                int keyPos = attrSeqMap.get(key);
                String CurrentValue = chooseAttrMap.get(keyPos);
                // Tapping the chip that is already chosen changes nothing; chips cannot be
                // unselected this way.
                if (StringUtil.isEmpty(CurrentValue) || !CurrentValue.equals(value)) {

                    // The first key can always be chosen; any later key is ignored until the key
                    // before it has a value, which keeps chooseAttrMap a leading run.
                    if (keyPos == 0) {
                        chooseAttrMap.put(keyPos, value);
                    } else {
                        if (StringUtil.isEmpty(chooseAttrMap.get(keyPos - 1))) return;
                        chooseAttrMap.put(keyPos, value);
                    }
                    // The clicked row is redrawn, then every later choice is removed. With three
                    // keys chosen and key 0 changed, len is 3 and keys 1 and 2 are dropped,
                    // leaving one choice. The filter and the later rows are then rebuilt.
                    refreshCurChooseItem(keyPos, value);
                    chooseCommodityAttr = null;
                    int len = chooseAttrMap.size();
                    for (int i = keyPos + 1; i < len; i++) {
                        chooseAttrMap.remove(i);
                    }
                    //刷新属性列表和图片
                    refreshAttrMap(true);
                    //如果属性未选全则恢复显示，否则显示筛选后的数据
                    if (chooseAttrMap.size() != attrSeqMap.size()) {
                        // While the choice is incomplete the price shows the group price when
                        // group buying, otherwise the discount value or range.
                        if(isGroup){
                            tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getGroupPrice()/(float)100));
                        }else{
                            if(commodityDetail.getMaxDiscount() == commodityDetail.getMinDiscount()){
                                tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100));
                            }else{
                                tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100) + "~¥" + numFormat.format(commodityDetail.getMaxDiscount()/(float)100));
                            }
                        }
                        chooseCommodityAttr = null;
                    } else {
                        // All keys are chosen, so the matching SKU and its price can be found.
                        refreshCommodity();
                    }
                }
            }
            break;
            case R.id.ivClose:
                buyDialog.dismiss();
                break;
            // Group orders keep the quantity at 1 with a toast; otherwise the count goes up by one
            // and minus becomes usable.
            case R.id.ivAdd:
                int currentCount = Integer.parseInt(tvBuyCount.getText().toString());
                if(isGroup){
                    showToast("拼团商品不能选择数量");
                    break;
                }
                tvBuyCount.setText((currentCount + 1) + "");
                setEnableMinus(true);
                break;
            case R.id.ivMinus:

                if(isGroup){
                    showToast("拼团商品不能选择数量");
                    break;
                }
                int currentC = Integer.parseInt(tvBuyCount.getText().toString());
                // Going down from 2 or less sets 1 and disables minus; 5 goes to 4 and minus stays
                // usable.
                if (currentC <= 2) {
                    tvBuyCount.setText("1");
                    setEnableMinus(false);
                } else {
                    tvBuyCount.setText((currentC - 1) + "");
                }
                break;
            case R.id.llGroupBookingRule:
                startActivity(new Intent(this, GroupBookingRuleActivity.class));

                break;
            // Join an existing group: quantity hidden, isOpenGroup false, and groupId taken from
            // the first or second group according to the slot's tag. With no groups, groupId keeps
            // its earlier value.
            case R.id.viewGroupOne:
            case R.id.viewGroupTwo:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }
                if(commodityDetail == null)  return;
                //参与拼团
                llNum.setVisibility(View.GONE);
                isGroup = true;
                isOpenGroup = false;
                List<GroupBookingMember> groups = commodityDetail.getGroups();
                if(!CollectionUtil.isEmpty(groups)){
                    if(v.getTag().equals("viewGroupOne")){
                        groupId = groups.get(0).getGroupId();
                    }else if(v.getTag().equals("viewGroupTwo")){
                        groupId = groups.get(1).getGroupId();
                    }
                }
                tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getGroupPrice()/(float)100));
                buyDialog.show();
                break;
        }
    }

    /**
     * Sharing waits until a share URL is cached. The link is that URL plus the product id plus a
     * fixed query suffix; the text quotes the group price, so 1990 reads "19.90".
     */
    private void share(String tag) {
        String shareUrl = PreferenceManager.getInstance().getString("commodityShareUrl", "");
        if (StringUtil.isEmpty(shareUrl)) return;
        UmengStatisticsUtil.sendUmengEvent(this, "forward_commodity");
        String imgUrl = commodityDetail.getCommodityIcon();

        String text = "我花了" + numFormat.format(commodityDetail.getGroupPrice()/(float)100) + "元拼了这个商品， 价格很实惠， 快来一起参与吧~";
        // Without product pictures a bundled image is shared; otherwise the first picture URL goes
        // through StringUtil.compressPic with 300 × 300.
        if (StringUtil.isEmpty(imgUrl)) {
            SocialShareUtil.getInstance().share(this, commodityDetail.getCommodityName(), text, shareUrl +
                    commodityDetail.getCommodityId() + "&response_type=" + "code" +
                    "&scope=snsapi_userinfo&state=2#wechat_redirect", R.mipmap.ic_daka_share_image, tag);
        } else {
            SocialShareUtil.getInstance().share(this, commodityDetail.getCommodityName(), text,
                    shareUrl + commodityDetail.getCommodityId() + "&response_type=" + "code" +
                            "&scope=snsapi_userinfo&state=2#wechat_redirect", StringUtil.compressPic(imgUrl.split(";")[0], 300, 300), tag);
        }
        shareDialog.dismiss();
    }

    /**
     * Selected chip: filled background, white text, clickable.
     */
    private void selectTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_commodity_choose_item_selected);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setEnabled(true);
    }

    /**
     * Plain chip: also re-enables a chip that was disabled.
     */
    private void unselectTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_commodity_choose_item_unselected);
        textView.setTextColor(getResources().getColor(R.color.color_text_z13));
        textView.setEnabled(true);
    }

    /**
     * A disabled chip ignores clicks, and refreshCurChooseItem leaves it untouched.
     */
    private void disableTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_commodity_choose_item_disable);
        textView.setTextColor(Color.parseColor("#d3d6d7"));
        textView.setEnabled(false);
    }

    /**
     * Switches the minus button between usable and greyed out.
     */
    private void setEnableMinus(boolean enable) {
        if (enable) {
            ivMinus.setEnabled(true);
            ivMinus.setImageResource(R.drawable.icon_reduce);
        } else {
            ivMinus.setEnabled(false);
            ivMinus.setImageResource(R.drawable.icon_reduce_disable);
        }
    }

    /**
     * Turns every chip in every row back to the plain, clickable state.
     */
    private void resetBuyDialog() {
        LinearLayout lyChoose = (LinearLayout) buyDialog.findViewById(R.id.lyChoose);
        for (int i = 0; i < lyChoose.getChildCount(); i++) {
            LinearLayout lyChooseItem = (LinearLayout) lyChoose.getChildAt(i)
                    .findViewById(R.id.lyChooseItem);
            for (int j = 0; j < lyChooseItem.getChildCount(); j++) {
                LinearLayout lyChild = (LinearLayout) lyChooseItem.getChildAt(j);
                for (int k = 0; k < lyChild.getChildCount(); k++) {
                    TextView tv = (TextView) lyChild.getChildAt(k);
                    unselectTextView(tv);
                }
            }
        }
    }

    /**
     * Clears all selection state, resets the quantity to 1 with minus disabled, restores the
     * discount price and closes the dialog. onResume also calls it; for single-SKU products the
     * preselection comes back when the reloaded detail reaches initBuyDialog.
     */
    private void resetDialog() {
        this.resetBuyDialog();
        chooseItemValue.clear();
        chooseAttrMap.clear();
        chooseItemMap.clear();
        tvStockCount.setVisibility(View.INVISIBLE);
        tvBuyCount.setText("1");
        ivMinus.setEnabled(false);
        ivMinus.setImageResource(R.drawable.icon_reduce_disable);

        chooseCommodityAttr = null;
        if(commodityDetail != null){
            if(commodityDetail.getMaxDiscount() == commodityDetail.getMinDiscount()){
                tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100));
            }else{
                tvBuyCommodityPrice.setText("¥" + numFormat.format(commodityDetail.getMinDiscount()/(float)100) + "~¥" + numFormat.format(commodityDetail.getMaxDiscount()/(float)100));
            }
        }

        buyDialog.dismiss();
    }

    @Override
    public void afterAddtoShoppingCart(boolean isSuccessful, int result, String message) {
        // Shows whatever message comes back, whether the call succeeded or not.
        showToast(message);
    }

    @Override
    public void afterCommitOrder(boolean isSuccessful, String message) {
    }

    @Override
    public void loadDiscountInfo(DiscountInfo discountInfo) {

    }

    @Override
    public void afterCreateOrder(boolean isSuccessful, String message, int orderId) {
        // Only clears the loading indicator.
        hideLoading();

    }

    /**
     * Closes the loading dialog. A playing video is paused with its preview and play icon shown
     * again, so onPrepared and the tabs know it is stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            //首先判断是否在播放
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                ivPlayIcon.setVisibility(View.VISIBLE);
                ivPreImage.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
                isPause = true;
            }

            // Set even when nothing was playing; onResume clears it again.
            isPause = true;
        } catch (Exception e) {
        }
        MobclickAgent.onPageEnd("商品详情");
    }

    /**
     * Releases listeners, both receivers, the WebView and the player. Each step is behind a null
     * check, so it also works after the early exit in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if (mNetworkConnectChangedReceiver != null) {
            unregisterReceiver(mNetworkConnectChangedReceiver);
            mNetworkConnectChangedReceiver = null;
        }
        // The WebView is taken out of its parent before destroy so the layout no longer holds it.
        if (wvCommodity != null) {
            ((LinearLayout) wvCommodity.getParent()).removeView(wvCommodity);
            wvCommodity.removeAllViews();
            wvCommodity.destroy();
            wvCommodity = null;
        }
        if (videos != null) {
            videos.clear();
            videos = null;
        }
        unRegistReceiver();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    //刷新当前商品详情
    private void refreshCurChooseItem(int keyPos, String selectValue) {
        // The row index equals keyPos because rows are built in attrSeqMap order. The tapped value
        // becomes selected; other chips become plain only if enabled, so disabled ones stay grey.
        LinearLayout lyChoose = (LinearLayout) buyDialog.findViewById(R.id.lyChoose);
        LinearLayout lyChooseItem = (LinearLayout) lyChoose.getChildAt(keyPos).findViewById(R.id.lyChooseItem);
        for (int j = 0; j < lyChooseItem.getChildCount(); j++) {
            LinearLayout lyChild = (LinearLayout) lyChooseItem.getChildAt(j);
            for (int k = 0; k < lyChild.getChildCount(); k++) {
                TextView tv = (TextView) lyChild.getChildAt(k);
                String value = tv.getText().toString();
                if (value.equals(selectValue)) {
                    selectTextView(tv);
                } else {
                    if (tv.isEnabled()) unselectTextView(tv);
                }
            }
        }
    }

    /**
     * 跳转聊天窗口
     */
    private void startChat(String kefuIm, String skillName) {
        // Opens the chat screen with the service IM number, the product, the sender's profile, the
        // queue identity and visitor info from MessageHelper, and the flagship icon as agent
        // avatar. Callers check commodityDetail and its flagship first.
        Intent intent = new Intent(this, KefuChatActivity.class);
        // 传入客服IM号
        intent.putExtra("extra_service_im_number", kefuIm);
        intent.putExtra("commodityDetail",commodityDetail);
        intent.putExtra("senderAvatar", LoginHelper.getInstance().getLoginUserPhotourl());
        intent.putExtra("senderNickname", LoginHelper.getInstance().getLoginUserNickname());
        intent.putExtra("senderPhone", LoginHelper.getInstance().getLoginPhoneNumber());
        intent.putExtra("title", "商城客服");
        // 传入技能组
        intent.putExtra("extra_queue_info", MessageHelper.createQueueIdentity(skillName));
        // 设置访客自定义信息
        intent.putExtra("extra_visitor_info", MessageHelper.createVisitorInfo(LoginHelper.getInstance().getLoginUserNickname(),
                LoginHelper.getInstance().getLoginPhoneNumber()));
        intent.putExtra("kefuAvatar", commodityDetail.getFlagship().getFlagshipIcon());
        intent.putExtra("kefuNickname", "大咖客服");
        startActivity(intent);
    }

    /**
     * 登录环信
     */
    private void loginHx(final String hxId,final String kefuIm, final String skillName) {
        // Shows loading while the chat client logs in with the user's id; success opens the chat
        // and failure shows a retry toast. Both paths hide the loading indicator.
        Log.e(TAG, "Login hx...");
        showLoading("");
        ChatClient.getInstance().login(hxId, "HX_PASSWORD_PLACEHOLDER", new Callback() {
            @Override
            public void onSuccess() {
                hideLoading();
                startChat(kefuIm, skillName);
                Log.e(TAG, "Login hx success.");
            }

            @Override
            public void onError(int code, String error) {
                hideLoading();
                Log.e(TAG, "Login Hx failed. errorCode:" + code+", errorMessage:"+error);
                showToast("连接客服失败, 请稍后重试");
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Continues the chat flow after the presenter returns an id. An empty id or a logged-out user
     * ends it with a toast.
     */
    @Override
    public void afterQueryHxId(String hxId) {
        Log.e(TAG, "after get hxId: " + hxId);
        if (StringUtil.isEmpty(hxId) || !LoginHelper.getInstance().isLogin()) {
            hideLoading();
            showToast("连接客服失败, 请稍后重试");
        } else {
            // The id is stored so later taps can log in directly without asking the presenter
            // again.
            LoginHelper.getInstance().setHxId(hxId);
            // Skips the login when the screen is already closing, and checks the flagship and
            // queue fields again because the detail may have changed meanwhile.
            if (!isFinishing()) {
                if (commodityDetail != null && commodityDetail.getFlagship() != null) {
                    String hxQueueName = commodityDetail.getFlagship().getHxQueueName();
                    String hxQueueIm = commodityDetail.getFlagship().getHxQueueIm();
                    if (StringUtil.isEmpty(hxQueueName) || StringUtil.isEmpty(hxQueueIm)) {
                        showToast("客服信息缺失, 请刷新后重试");
                        return;
                    }
                    // 登陆环信
                    loginHx(hxId, hxQueueIm, hxQueueName);
                } else {
                    showToast("商品信息错误, 请刷新后重试");
                }
            }
        }
    }

    /**
     * Reloads the product on every resume, so group and join status are fresh when coming back
     * from the order, chat or login screens.
     */
    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        isPause = false;
        // Called before the load so no stale choice or price stays in the dialog while the new
        // detail arrives.
        resetDialog();
        showLoading("");
        String commodityId = getIntent().getStringExtra(COMMODITY_ID);
        presenter.loadCommodityDetail(LoginHelper.getInstance().getLoginUserId(), commodityId);
        MobclickAgent.onPageStart("商品详情");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * If GSYVideoManager is showing a full-window video, backFromWindowFull closes it and the back
     * press ends there; otherwise the activity closes normally.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Records a view event carrying the product name.
     */
    private void sendUmengEvent(String commodityName) {
        Map<String, String> params = new HashMap<>();
        params.put("commodityName", commodityName);
        MobclickAgent.onEvent(this, "commodity_view", params);
    }

    /**
     * Forwards every result to the share API so the share callbacks are delivered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps the lifecycle call in start/end trace markers.
     */
    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    /**
     * Wraps the lifecycle call in restart trace markers.
     */
    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }
}
