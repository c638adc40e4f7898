/*
 * Shows one mall commodity. onCreate takes the commodity id from a deep-link URI or an intent
 * extra and asks the presenter to load it. The presenter answers through the IMallCommodityView
 * callbacks, mainly initCommodityDetail, which fills the header pager (an optional video page
 * played by a MediaPlayer, plus a picture banner), prices, the latest comment, related items and
 * the HTML description. In the bottom buy dialog the user picks one value per attribute level, in
 * order; shared selection maps drive restyling and SKU lookup before confirm opens order
 * confirmation or adds to the cart. Customer-service chat logs in first when needed: getHxId,
 * afterQueryHxId, loginHx, startChat.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.kefu.KefuChatActivity;
import com.nornelor.nailstar.module.kefu.util.MessageHelper;
import com.nornelor.nailstar.module.mall.adapter.CommodityAdapter;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;
import com.nornelor.nailstar.module.mall.model.entity.DiscountInfo;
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

/**
 * 商城商品详情
 */
public class CommodityDetailActivity extends BaseActivity<MallICommodityPresenter> implements
        IMallCommodityView, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Log tag for every Log.e call in this activity.
     */
    private static final String TAG = "CommodityDetailActivity";

    private RelativeLayout lyBanner;

    private TextView tvCommodityName;

    private TextView tvCommodityPrice;

    private TextView tvCommodityCount;

    private TextView tvSaleCount;

    private TextView tvBrandName;

    private TextView tvStockCount;
    private TextView tvBuyCount;
    private ImageView ivAdd;
    private ImageView ivMinus;

    private TextView tvCouponStatus;
    private TextView tvDeliverStatus;

    private TextView tvDiscount;

    private TextView tvFav;

    private TextView tvBuy;
    private TextView tvBuyCommodityPrice;

    private View tvNoComment;

    private RelativeLayout titleBar;

    private ImageView ivShare;

    /**
     * Intent extra key for the commodity id; onCreate also reads it as the query parameter name of
     * an incoming URI.
     */
    public static final String COMMODITY_ID="commodityId";
    public static final String COMMODITY_NAME="commodityName";
    /**
     * Boolean intent extra key; onCreate stores its value in isTimeLimitedCommodity, defaulting to
     * false.
     */
    public static final String IS_TIMELIMITED_COMMODITY = "isTimeLimitedCommodityId";
    /**
     * Result of splitting the commodity icon string on ';' in initCommodityDetail. It feeds the
     * banner pages and the "current/total" pager label, and its first entry is the fallback video
     * thumbnail.
     */
    private String[] commodityPic;    // 商品图片

    /**
     * Set only by a successful initCommodityDetail. Until then it is null, so the favourite, share
     * and chat handlers return early.
     */
    private CommodityDetail commodityDetail;

    /**
     * Registered by initBroadcastReceiver from initView and unregistered in onDestroy; it stays
     * null when onCreate stops before initView.
     */
    private BroadcastReceiver mNetworkConnectChangedReceiver;
    /**
     * Network type read from the application once in onCreate and copied into a local inside the
     * receiver.
     */
    private int mNetworkType;
    /**
     * Built by initShareDialog; its two buttons route to the ivCircle and ivWeixin cases of
     * onClick, and onActivityResult dismisses it.
     */
    private Dialog shareDialog;

    private View tvShop;

    private ParallaxScrollView scrollView;

    private LinearLayout llComment;

    private ShowImageWebView wvCommodity;

    private TextView tvPager;

    /**
     * Bottom sheet built in onCreate. initBuyDialog later fills its lyChoose container with one
     * row per attribute key, and every choice method looks those rows up through this dialog.
     */
    private Dialog buyDialog;

    private Map<String, TextView> chooseItemMap = new HashMap<>();

    private Map<String, String> chooseItemValue = new HashMap<>();

    /**
     * Prices arrive as integers in hundredths and are divided by 100 before formatting, so 1990
     * becomes "19.90" and 5 becomes "0.05".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    /**
     * Set to true by the network receiver when the Wi-Fi network state changes to connected or
     * disconnected.
     */
    private boolean networkChgFlag = false;  // 网络变化标记位（true表示网络有变化）

    /**
     * Decides what the confirm button does: 1 builds an order and opens ConfirmOrderActivity; any
     * other value, including the initial 0, adds the SKU to the cart through the presenter.
     */
    private int buyType = 0;  // 添加到购物车

    /**
     * Built fresh on each cart confirm and passed with its amount to presenter.AddtoShoppingCart.
     */
    private ShoppingCartCommodity shoppingCartCommodity;

    /**
     * Stays true only when initBuyDialog finds exactly one value for every attribute key. In that
     * case all chips start selected and the first SKU is chosen in advance, so the dialog is not
     * reset on dismiss.
     */
    private boolean isSingleCommodity = true;

    private boolean isTimeLimitedCommodity = false;

    /**
     * Header pager: page 0 is videoView and page 1 is photoView when a video URL exists; otherwise
     * photoView is its only page.
     */
    private ScrollViewPager viewPager;
    private View videoView;
    private View photoView;
    private ImageView ivPlayIcon;
    private ImageCacheView ivPreImage;
    private TextView tvVideo;
    private TextView tvPhoto;
    private ImageCacheView ivCommodityIcon;

    /**
     * Mirrors the commodity's collect status from initCommodityDetail; the favourite button flips
     * it before the presenter call returns.
     */
    private boolean isFav = false;

    private Banner commodityBanner;

    private boolean isChangeNetwork = false;

    /**
     * Maps each attribute key to its level index, taken from the order of the first SKU's value
     * list. Row i of lyChoose and key i of chooseAttrMap both refer to the key at index i here.
     */
    private Map<String, Integer> attrSeqMap = new LinkedHashMap<>();

    /**
     * 已选择的商品属性, key表示序号, value表示属性值
     */
    private Map<Integer, String> chooseAttrMap = new HashMap<>();

    /**
     * 所有的属性值
     * key为属性类型(如颜色), value为属性值
     */
    private Map<String, List<String>> allAttrMap = new LinkedHashMap<>();

    /**
     * 所有的商品属性
     * key为商品属性值组合, value为对应的属性
     */
    private Map<String, CommodityDetail.CommodityAttr> allCommodityAttrMap = new LinkedHashMap<>();

    /**
     * 根据选择的属性值过滤后的属性值
     */
    private Map<String, List<String>> filterAttrMap = new LinkedHashMap<>();

    /**
     * Stays null until every level is chosen and refreshCommodity finds a SKU whose values all
     * match. The one exception is isSingleCommodity, where initBuyDialog sets it to the first SKU
     * at once.
     */
    private CommodityDetail.CommodityAttr chooseCommodityAttr;  // 选中的商品型号

    /**
     * SKU list of the loaded commodity. initBuyDialog replaces a null or empty list with an empty
     * list, so refreshAttrMap and refreshCommodity can loop over it safely.
     */
    private List<CommodityDetail.CommodityAttr> commodityAttrList;

    /**
     * Loading overlay shown by playVideo while the player prepares; onPrepared, onError and
     * onPause dismiss it.
     */
    private LoadingDialog progressDialog;

    /**
     * Set by initVideo only when the commodity has a video URL; playVideo parses it.
     */
    private String videoUrl;

    /**
     * A new player is created for every play through initVideoPlayer. It is released in
     * surfaceDestroyed, onCompletion and onDestroy.
     */
    private MediaPlayer mediaPlayer;

    private SurfaceHolder surfaceHolder;

    private SurfaceView surfaceView;

    /**
     * True when playback was paused by switching to the photo page or by onPause. Selecting the
     * video page calls start() again only while it is true; playVideo, onCompletion, onError and
     * onResume reset it.
     */
    private boolean isPause;

    private boolean isPlay;

    private OrientationUtils orientationUtils;

    private ArrayList<Video> videos;

    /**
     * When true, leaving through the back arrow or the back key first starts MainActivity with a
     * zoom transition.
     */
    private boolean isFromSplash;

    /**
     * The presenter is built with this activity as its view, so results such as the commodity
     * detail, cart adds and the chat id come back through the interface callbacks below.
     */
    @Override
    protected MallICommodityPresenter createPresenter() {
        return new MallICommodityPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isFromSplash=getIntent().getBooleanExtra("isFromSplash",false);
    }

    /**
     * Builds the loading overlay and the header pager parts; onCreate then wires everything that
     * depends on the loaded commodity.
     */
    @Override
    protected void initViews() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setContent("加载中");
        // Pins the overlay near the middle of the header, which is 1.333 times the screen width
        // tall. Example: a 1080 px wide screen at 3x density gives (int)(1080*1.333/2) = 719,
        // minus 40dp = 120 px, so y = 599.
        WindowManager.LayoutParams wl = progressDialog.getWindow().getAttributes();
        progressDialog.getWindow().setGravity(Gravity.TOP);
        wl.y = (int) (NailStarApplication.getApplication().getScreenWidth() * 1.333 / 2) - DisplayUtil.dip2px(CommodityDetailActivity.this, 40);
        progressDialog.getWindow().setAttributes(wl);

        tvDeliverStatus = (TextView) findViewById(R.id.tvDeliverStatus);
        tvCouponStatus = (TextView) findViewById(R.id.tvCouponStatus);

        /* 显示购物车商品数量 */
        tvCommodityCount = (TextView) findViewById(R.id.tvCommodityCount);
        tvFav = (TextView) findViewById(R.id.tvFav);

        viewPager = (ScrollViewPager) findViewById(R.id.viewPager);

        // Inflated on its own and added to the pager only when initVideo receives a video URL.
        videoView = View.inflate(this, R.layout.layout_commodity_detail_video, null);
        ivPlayIcon = (ImageView) videoView.findViewById(R.id.ivPlayIcon);
        ivPlayIcon.setOnClickListener(this);

        ivPreImage = (ImageCacheView) videoView.findViewById(R.id.ivImage);
        GenericDraweeHierarchy hierarchy = ivPreImage.getHierarchy();
        // The placeholder shows until a thumbnail is assigned in initVideo.
        hierarchy.setPlaceholderImage(R.drawable.teach_video_bg01);

        photoView = View.inflate(this, R.layout.layout_commodity_detail_photo, null);
        commodityBanner = (Banner) photoView.findViewById(R.id.commodityBanner);
        // Keeps the "current/total" label in step with the banner. Example: position 2 with five
        // pictures shows "3/5". The null check covers page events before any pictures are loaded.
        commodityBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (commodityPic != null) {
                    tvPager.setText((position + 1) + "/" + commodityPic.length);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        commodityBanner.setLoop(false);

        tvVideo = (TextView) findViewById(R.id.tvVideo);
        tvPhoto = (TextView) findViewById(R.id.tvPhoto);
        tvVideo.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        tvPager = (TextView) findViewById(R.id.tvPager);

        // Page 0 is the video and page 1 the pictures. Swiping does the same as tapping the
        // tvVideo or tvPhoto tab in onClick, so both paths pause or resume the player the same
        // way.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    //视频
                    if (isPause && mediaPlayer != null) {
                        mediaPlayer.start();
                    }

                    updateSelectItem(tvVideo, tvPhoto);
                    tvPager.setVisibility(View.GONE);
                } else if (position == 1) {
                    // isPlaying and pause throw IllegalStateException when the player is in an
                    // invalid state; the empty catch lets the page switch go on regardless.
                    try {
                        //图片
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
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Wires the cart and favourite buttons; both send a logged-out user to the login page first.
     */
    @Override
    protected void initEvents() {

        /* 购物车 */
        findViewById(R.id.tvShopCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.getInstance().isLogin()) {
                    Intent it = new Intent(CommodityDetailActivity.this, ShoppingCartActivity.class);
                    startActivity(it);
                } else {
                    LoginHelper.getInstance().gotoLoginPage(CommodityDetailActivity.this);
                }

            }
        });


        /* 收藏/取消商品 */
        tvFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login check comes before the detail check, so a logged-out user goes to
                // login even while the detail is still loading.
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(CommodityDetailActivity.this);
                    return;
                }

                if (commodityDetail == null) {
                    return;
                }

                // The flag, icon and toast change at once. The third presenter argument is 1 to
                // collect and 0 to remove, and afterCollectCommodity does not act on the server's
                // answer.
                if (isFav) {
                    isFav = false;
                    presenter.favCommodity(LoginHelper.getInstance().getLoginUserId(), commodityDetail.getCommodityId() + "", 0);
                    // setCompoundDrawables draws using the drawable's bounds, so the bounds must
                    // be set to its intrinsic size first or the icon does not appear.
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_shoucang_store);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFav.setCompoundDrawables(null, drawable, null, null);
                    showToast("取消收藏成功");
                } else {
                    isFav = true;
                    presenter.favCommodity(LoginHelper.getInstance().getLoginUserId(), commodityDetail.getCommodityId() + "", 1);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_shoucang_select_store);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFav.setCompoundDrawables(null, drawable, null, null);
                    showToast("收藏成功");
                }

            }
        });

    }

    /**
     * Builds the page, reads the commodity id and starts the detail load. The status bar tint is
     * applied before super.onCreate, only on API 23+ or when the helper reports one of the two
     * named system versions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the performance trace. Every exit path from onCreate must call
        // AppInstrumentation.onActivityCreateEnd, so the early return below calls it too.
        TraceManager.startActivityTrace(getClass().getName());

        setChangeStatusBar(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || SystemBarHelper.isFlyme4Later() || SystemBarHelper.isMIUI6Later()) {
            SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.orange));
            SystemBarHelper.setStatusBarLightMode(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_commodity_detail);

        mNetworkType = NailStarApplication.getApplication().getNetworkType();

        String commodityId=null;

        // A VIEW intent takes the id only from the URI query parameter. Any other intent tries the
        // string extra first, then the URI. Example: data "...?commodityId=123" with no extra
        // yields "123".
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                commodityId = uri.getQueryParameter(COMMODITY_ID);
            }
        } else {
            commodityId = getIntent().getStringExtra(COMMODITY_ID);
            if(StringUtil.isEmpty(commodityId)){
                if(getIntent().getData()!=null){
                    commodityId=getIntent().getData().getQueryParameter(COMMODITY_ID);
                }
            }
        }

        isTimeLimitedCommodity = getIntent().getBooleanExtra(IS_TIMELIMITED_COMMODITY, false);

        // Without an id the activity shows a toast and stays open without content. initView is
        // skipped too, which is why onDestroy null-checks the receiver and the WebView.
        if (StringUtil.isEmpty(commodityId)) {
            showToast("获取商品详情失败");
            AppInstrumentation.onActivityCreateEnd();
            return;
        }

        // initView must run before the load so the banner, text views and WebView exist when
        // initCommodityDetail fills them.
        initView();

        // Hidden again at the top of initCommodityDetail, whether or not the load succeeded.
        showLoading("");

        // 加载商品详情
        presenter.loadCommodityDetail(LoginHelper.getInstance().getLoginUserId(), commodityId);

        lyBanner = (RelativeLayout) findViewById(R.id.lyBanner);

        buyDialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_mall_buy_commodity, null);
        buyDialog.setContentView(view);
        buyDialog.findViewById(R.id.ivClose).setOnClickListener(this);

        tvBuyCount = (TextView) buyDialog.findViewById(R.id.tvBuyCount);
        tvStockCount = (TextView) buyDialog.findViewById(R.id.tvStockCount);
        ivAdd = (ImageView) buyDialog.findViewById(R.id.ivAdd);
        ivMinus = (ImageView) buyDialog.findViewById(R.id.ivMinus);
        ivAdd.setOnClickListener(this);
        ivMinus.setOnClickListener(this);

        // A multi-attribute dialog loses its selection, count and SKU price when dismissed. A
        // single-attribute dialog keeps them. Both restore the default dialog icon.
        buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSingleCommodity) {
                    resetDialog();
                }

                initDialogCommodityIcon(commodityDetail);
            }
        });

        ((TextView) buyDialog.findViewById(R.id.tvConfirm)).setOnClickListener(this);

        // The sheet spans the full screen width, sits at the bottom and slides in with its own
        // animation.
        Window window = buyDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = NailStarApplication.getApplication().getScreenWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.buyCommodityAnim);

        /* 按钮事件 */
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        // The buy dialog opens even before the detail loads. Until then it has no attribute rows,
        // and confirm reports the missing commodity data.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (LoginHelper.getInstance().isLogin()) {
                    /** 显示购买界面 */
                    buyDialog.show();
                } else {
                    LoginHelper.getInstance().gotoLoginPage(CommodityDetailActivity.this);
                }

            }
        });

        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * 初始化广播接收器
     */
    private void initBroadcastReceiver() {
        // Listens for Wi-Fi state, Wi-Fi network and connectivity broadcasts, but the handler only
        // acts on the Wi-Fi network state action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkConnectChangedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    // The network info extra carries the new state; both connect and disconnect
                    // set the change flag.
                    NetworkInfo info = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
                        networkChgFlag = true;
                        int curNetworkType = mNetworkType;
                    } else if (NetworkInfo.State.CONNECTED.equals(info
                            .getState())) {
                        networkChgFlag = true;
                    }
                }
            }
        };

        // Registered against this activity, so onDestroy must unregister it to avoid leaking the
        // receiver.
        registerReceiver(mNetworkConnectChangedReceiver, filter);
    }

    /**
     * Sets up the title bar, share and chat buttons, the scroll parallax and the description
     * WebView, then registers the network receiver.
     */
    private void initView() {
        // 初始化分享界面
        initShareDialog();

        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        ImageView ivBack = (ImageView) titleBar.findViewById(R.id.ivBack);
        ivShare = (ImageView) titleBar.findViewById(R.id.ivShare);

        // 返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is always RESULT_OK with an empty intent, whatever happened on the
                // page.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);

                if (isFromSplash) {
                    Intent it = new Intent(CommodityDetailActivity.this, MainActivity.class);
                    startActivity(it);
                    overridePendingTransition(R.anim.screen_zoom_in,R.anim.screen_zoom_out);
                }

                finish();
            }
        });


        // Asks the presenter for the share URL when none is stored. share() itself checks the
        // stored value and shares nothing while it is still empty.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commodityDetail == null) {
                    return;
                }

                String shareUrl = PreferenceManager.getInstance().getString("commodityShareUrl", "");
                if (StringUtil.isEmpty(shareUrl)) {
                    presenter.getCommodityShare();
                }

                share(SocialShareUtil.WEIXIN);
            }
        });

        // 咨询客服
        findViewById(R.id.tvKefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(CommodityDetailActivity.this);
                    return;
                }

                if (commodityDetail == null || commodityDetail.getFlagship() == null) {
                    showToast("商品信息错误, 请刷新后重试");
                    return;
                }

                String kefuSkillName=commodityDetail.getFlagship().getHxQueueName();
                String kefuIm=commodityDetail.getFlagship().getHxQueueIm();
                if (StringUtil.isEmpty(kefuSkillName)||StringUtil.isEmpty(kefuIm)) {
                    showToast("客服信息缺失, 请刷新后重试");
                    return;
                }

                // 判断是否登陆环信
                if (!ChatClient.getInstance().isLoggedInBefore()) {
                    Log.e(TAG, "Hx has not login. login now...");
                    // 获取环信Id
                    String hxId = LoginHelper.getInstance().getHxId();
                    // 已经获得环信Id, 直接登陆
                    if (!StringUtil.isEmpty(hxId)) {
                        loginHx(hxId, kefuIm, kefuSkillName);
                    } else {
                        Log.e(TAG, "Hx id is null, get hxId...");
                        // 还没有获取环信Id, 先获取再登陆
                        showLoading("");
                        presenter.getHxId(LoginHelper.getInstance().getLoginUserId());
                    }
                } else {
                    // 已经登陆过环信, 直接启动客服会话界面
                    startChat(kefuIm, kefuSkillName);
                }
            }
        });

        // Starts transparent; onTranslate fades in the orange background as the page scrolls.
        titleBar.setBackgroundResource(android.R.color.transparent);

        tvShop = findViewById(R.id.tvShop);

        scrollView = (ParallaxScrollView) findViewById(R.id.scrollView);

        tvCommodityName = (TextView) findViewById(R.id.tvCommodityName);
        tvBrandName = (TextView) findViewById(R.id.tvBrandName);
        tvCommodityPrice = (TextView) findViewById(R.id.tvCommodityPrice);
        tvSaleCount = (TextView) findViewById(R.id.tvSaleCount);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvNoComment = findViewById(R.id.tvNoComment);

        // Created in code with the application context and added to llPicDetail; onDestroy removes
        // it from that parent and destroys it.
        wvCommodity = new ShowImageWebView(getApplicationContext());
        LinearLayout llPicDetail = (LinearLayout) findViewById(R.id.llPicDetail);
        llPicDetail.addView(wvCommodity);

        llComment = (LinearLayout) findViewById(R.id.lyComment);

        // JavaScript is enabled for the description HTML loaded in initCommodityDetail.
        wvCommodity.getSettings().setJavaScriptEnabled(true);
        wvCommodity.setWebChromeClient(new WebChromeClient()); // 与webpage的交互

        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollView.setParallaxView(commodityBanner);
        // A failure here is reported to the crash service instead of stopping the page setup.
        try {
            scrollView.requestChildFocus(null, null);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("scrollView requestChildFocus NullPointerException., errorMessage:" + e));
        }

        // Clamps the scroll percent to 0..100, swaps to white icons at 100 and dark ones at 0, and
        // sets the title bar alpha to percent/100*255. Example: 40 gives alpha 102; values in
        // between keep the icons set last.
        scrollView.setOnTranslateListener(new ParallaxScrollView.OnTranslateListener() {
            @Override
            public void onTranslate(int percent) {
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 100) {
                    percent = 100;
                }

                if (percent == 100) {
                    ((ImageView) titleBar.findViewById(R.id.ivBack)).setImageResource(R.drawable.icon_back_write_store);
                    ivShare.setImageResource(R.drawable.icon_share_write_goods);
                }

                if (percent == 0) {
                    ((ImageView) titleBar.findViewById(R.id.ivBack)).setImageResource(R.drawable.icon_back_grey);
                    ivShare.setImageResource(R.drawable.icon_share_black_goods);
                }

                float alpha = percent / 100f;
                ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.orange));
                background.setAlpha((int) (alpha * 255));
                titleBar.setBackgroundDrawable(null);
                titleBar.setBackgroundDrawable(background);
            }
        });

        scrollView.setOnSwipeListener(new ParallaxScrollView.OnSwipeListener() {
            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwiping(float delatY) {

            }
        });

        // 注册网络监听事件
        initBroadcastReceiver();
    }

    /**
     * Called by initVideo only when a video URL exists, so playVideo always has a holder to draw
     * on.
     */
    private void initSurfaceView() {
        surfaceView = (SurfaceView) videoView.findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceCallback());// 为surfaceHolder添加回调
    }

    /**
     * Only destruction matters here: the player is released with the surface it draws to, and the
     * field is cleared so later null checks skip it.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Releases any earlier player, then builds a new one with this activity as its completion,
     * prepared, error and buffering listener.
     */
    private void initVideoPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    /**
     * Plays the video after the play icon is tapped. It hides the thumbnail and icon and prepares
     * asynchronously; onPrepared sizes the surface and starts playback. Without a network it does
     * nothing and the thumbnail stays.
     */
    public void playVideo() {
        if (!NetUtil.isNetworkAvailable()) {
            return;
        }

        lyBanner.setBackgroundColor(getResources().getColor(R.color.black));
        Uri uri = Uri.parse(videoUrl);
        ivPlayIcon.setVisibility(View.GONE);
        ivPreImage.setVisibility(View.GONE);

        initVideoPlayer();

        // Errors while setting the source are only printed; the prepared and error callbacks
        // handle the asynchronous part.
        try {
            progressDialog.show();
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            surfaceHolder.setKeepScreenOn(true);
            mediaPlayer.prepareAsync();
            isPause=false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Releases the finished player and shows the thumbnail and play icon again; the next tap
     * builds a new player in initVideoPlayer.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        ivPreImage.setVisibility(View.VISIBLE);
        ivPlayIcon.setVisibility(View.VISIBLE);
        isPause=false;
    }


    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion,
     * which releases the player and restores the thumbnail.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        progressDialog.dismiss();
        isPause=false;
        return false;
    }

    /**
     * Fits the video inside a screen width by 1.333 times width area and centres it vertically.
     * Example: 1920x1080 on a 1080 px screen (area height 1439): max = 1920/1080 = 1.778, size
     * 1080x608, padding (1439-608)/2 = 415.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        int screenWidth = NailStarApplication.getApplication().getScreenWidth();
        int screenHeight = (int) (NailStarApplication.getApplication().getScreenWidth() * 1.333);

        // 按比例缩放视频以适应显示区域
        float max;
        // Landscape swaps the two area sides in the ratios; the larger ratio keeps both scaled
        // sides inside the area.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            max = Math.max((float) videoWidth / (float) screenWidth,
                    (float) videoHeight / (float) screenHeight);
        } else {
            max = Math.max(((float) videoWidth / (float) screenHeight),
                    (float) videoHeight / (float) screenWidth);
        }

        videoWidth = (int) Math.ceil((float) videoWidth / max);
        videoHeight = (int) Math.ceil((float) videoHeight / max);

        int padding = (screenHeight - videoHeight) / 2;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                videoWidth, videoHeight);
        params.setMargins(0, padding, 0, padding);
        surfaceView.setLayoutParams(params);

        // Starts only if the thumbnail is still hidden. If onPause restored it while preparing,
        // the prepared video waits for a new tap.
        if (ivPreImage.getVisibility() == View.GONE) {
            progressDialog.dismiss();
            mp.start();
        }
    }


    /**
     * The share dialog is centred, closes on outside touch or back, and routes both buttons to
     * onClick.
     */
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
     * Presenter callback with the loaded detail. On failure it shows a toast and closes the page;
     * on success it fills every section, with initBuyDialog last so the dialog sees the stored
     * detail and its SKUs.
     */
    @Override
    public void initCommodityDetail(boolean successFlag, final CommodityDetail detail) {
        hideLoading();
        if (successFlag && detail != null) {
            commodityDetail = detail;
            sendUmengEvent(commodityDetail.getCommodityName());
            // A sale status of 0 turns the buy button grey, relabels it and disables it.
            if (commodityDetail.getSaleStatus() == 0) {
                tvBuy.setText("商品已下架");
                tvBuy.setBackgroundColor(getResources().getColor(R.color.grey));
                tvBuy.setEnabled(false);
            }

            tvDeliverStatus.setText(commodityDetail.getDeliveryStatus() == 1 ? "包邮" : "满98元包邮（偏远地区满119包邮）");
            tvCouponStatus.setVisibility(commodityDetail.getCouponStatus() == 1 ? View.GONE : View.VISIBLE);

            Log.e(TAG, "commodity detail result:" + JsonUtil.obj2json(detail));

            // Example: "a.jpg;b.jpg" gives two banner pages and the label "1/2".
            commodityPic = detail.getCommodityIcon().split(";");

            /** 初始化视频*/
            initVideo(commodityDetail.getVideoUrl(), commodityDetail.getVideoThumb(), commodityPic);


            if (commodityPic != null) {
                CommodityDetailPicCreator commodityDetailPicCreator = new CommodityDetailPicCreator(this, Arrays.asList(commodityPic));
                commodityBanner.setViewCreator(commodityDetailPicCreator);
                commodityBanner.setLoop(false);
                commodityBanner.refreshView();
                tvPager.setText("1/" + commodityPic.length);
            }

            tvCommodityName.setText(detail.getCommodityName());
            tvBrandName.setText("品牌： " + detail.getBrandName());

            // Equal bounds show one price; otherwise a range. Example: 1990 and 2990 give
            // "¥19.90~¥29.90". The discount line below follows the same rule.
            if (detail.getMaxPrice() == detail.getMinPrice()) {
                tvCommodityPrice.setText("¥" + numFormat.format(((float) detail.getMinPrice() / 100)));
            } else {
                tvCommodityPrice.setText("¥" + numFormat.format(((float) detail.getMinPrice() / 100)) + "~¥" + numFormat.format(((float) detail.getMaxPrice() / 100)));
            }

            if (detail.getMaxDiscount() == detail.getMinDiscount()) {
                tvDiscount.setText("¥" + numFormat.format(((float) detail.getMinDiscount() / 100)));
            } else {
                tvDiscount.setText("¥" + numFormat.format(((float) detail.getMinDiscount() / 100)) + "~¥" + numFormat.format(((float) detail.getMaxDiscount() / 100)));
            }

            // The struck-through original price is hidden when both original bounds equal the
            // discount bounds, meaning there is no markdown to show.
            if (detail.getMaxPrice() == detail.getMaxDiscount() && detail.getMinPrice() == detail.getMinDiscount()) {
                tvCommodityPrice.setVisibility(View.GONE);
            }

            // ORs in the strike-through flag so the paint keeps its other flags.
            tvCommodityPrice.getPaint().setFlags(tvCommodityPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            tvSaleCount.setText(detail.getSaleCount() + "件");

            isFav = detail.getCollectStatus() == 1;
            Log.e(TAG, "isFav:" + detail.getCollectStatus());
            Drawable drawable = getResources().getDrawable(isFav ? R.drawable.icon_shoucang_select_store : R.drawable.icon_shoucang_store);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFav.setCompoundDrawables(null, drawable, null, null);

            // A missing last comment or one with id 0 counts as no comment and shows the
            // placeholder.
            if (commodityDetail.getLastComment() == null || commodityDetail.getLastComment().getCommentId() == 0) {
                tvNoComment.setVisibility(View.VISIBLE);
                llComment.setVisibility(View.GONE);
            } else {
                initAssess(commodityDetail.getCommodityId() + "", commodityDetail.getCommentNum(), commodityDetail.getLastComment());
            }

            if (!CollectionUtil.isEmpty(commodityDetail.getRelatedList())) {
                initProduct(commodityDetail.getRelatedList());
            }

            // The style rule caps every image at the WebView width. It is prepended to the
            // description HTML, which loads with no base URL.
            String html = "<style type=\"text/css\">img {max-width: 100%;}</style>";
            Log.e(TAG, "detail.getDescPictures()" + detail.getDescPictures());
            Log.e(TAG, "htmlPrefix + detail.getDescPictures()" + html + detail.getDescPictures());
            wvCommodity.loadDataWithBaseURL(null, html + detail.getDescPictures(),
                    "text/html", "UTF-8", null);

            initBuyDialog(detail);
        } else {
            showToast("商品信息不存在");
            finish();
        }
    }

    /**
     * Fills the comment block with the latest comment and wires the all-comments link to
     * CommodityCommentActivity for this commodity id.
     */
    private void initAssess(final String commodityId, int commentNum, CommodityDetail.Comment comment) {
        Log.e(TAG, "commodity comment:" + JsonUtil.obj2json(comment));
        llComment.setVisibility(View.VISIBLE);

        CircleImageView civPhoto = (CircleImageView) llComment.findViewById(R.id.ivAvatar);
        if (!StringUtil.isEmpty(comment.getAvatar())) {
            Glide.with(this).load(comment.getAvatar()).into(civPhoto);
        } else {
            civPhoto.setImageResource(R.mipmap.ic_default_photo);
        }

        TextView tvNickname = (TextView) llComment.findViewById(R.id.tvNickname);
        tvNickname.setText(comment.getNickname());

        TextView tvCommentContent = (TextView) llComment.findViewById(R.id.tvCommentContent);
        // Carriage returns become line breaks so text entered with "\r" still wraps in the
        // TextView.
        tvCommentContent.setText(comment.getContent().replace("\r", "\n"));

        TextView tvCommentNum = (TextView) llComment.findViewById(R.id.tvCommentNum);
        tvCommentNum.setText(String.format("评论(%s)", commentNum));

        ImageView ivAssess = (ImageView) llComment.findViewById(R.id.ivAssess);
        TextView tvAssess = (TextView) llComment.findViewById(R.id.tvAssess);

        String evaluateResult = comment.getScore();
        // "NOTBAD" and "BAD" get their own label and icon; any other score falls through to the
        // default positive label.
        switch (evaluateResult) {
            case "NOTBAD":
                tvAssess.setText("中评");
                ivAssess.setImageResource(R.drawable.icon_good);
                break;
            case "BAD":
                tvAssess.setText("差评");
                ivAssess.setImageResource(R.drawable.icon_bad);
                break;
            default:
                tvAssess.setText("好评");
                ivAssess.setImageResource(R.drawable.icon_great);
        }

        TextView tvReply = (TextView) llComment.findViewById(R.id.tvReply);

        // The reply line shows only when the comment has a non-empty reply.
        if (StringUtil.isEmpty(comment.getReply())) {
            tvReply.setVisibility(View.GONE);
        } else {
            tvReply.setVisibility(View.VISIBLE);
            tvReply.setText("客服回复：" + comment.getReply());
        }

        findViewById(R.id.tvAllComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(CommodityDetailActivity.this, CommodityCommentActivity.class);
                it.putExtra("commodityId", commodityId);
                startActivity(it);
            }
        });
    }

    /**
     * Builds the header pager. Without a video it is one square page of pictures with the tabs
     * hidden and the counter shown. With a video the header is 1.333 times width tall, holds video
     * then pictures, and stores the URL and surface for playVideo.
     */
    private void initVideo(String url, final String videoThumb, String[] commodityPic) {

        if (StringUtil.isEmpty(url)) {
            lyBanner.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth();
            viewPager.setOffscreenPageLimit(1);
            List<View> viewList = new ArrayList<>(1);
            viewList.add(0, photoView);
            CommodityAdapter adapter = new CommodityAdapter(viewList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);

            tvVideo.setVisibility(View.GONE);
            tvPhoto.setVisibility(View.GONE);
            tvPager.setVisibility(View.VISIBLE);
        } else {
            lyBanner.getLayoutParams().height = (int) (NailStarApplication.getApplication().getScreenWidth() * 1.333);
            viewPager.setOffscreenPageLimit(2);
            List<View> viewList = new ArrayList<>(2);
            viewList.add(0, videoView);
            viewList.add(1, photoView);
            CommodityAdapter adapter = new CommodityAdapter(viewList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);

            tvVideo.setVisibility(View.VISIBLE);
            tvPhoto.setVisibility(View.VISIBLE);

            // The video thumbnail falls back to the first commodity picture when none is given.
            if (!StringUtil.isEmpty(videoThumb)) {
                ivPreImage.setImageSrc(videoThumb);
            } else if (commodityPic != null) {
                ivPreImage.setImageSrc(commodityPic[0]);
            }
            tvPager.setVisibility(View.GONE);

            videoUrl = url;
            initSurfaceView();
        }
    }

    /**
     * Shows related items in one horizontal row: the column count equals the item count. Tapping
     * an item opens the group-buy detail when its group status is 1, otherwise a new instance of
     * this page.
     */
    private void initProduct(List<CommodityDetail.RelatedCommodity> commodityList) {
        final List<CommodityDetail.RelatedCommodity> list = commodityList;

        View view = findViewById(R.id.llCommodity);
        FullGridView gvCommodity = (FullGridView) view.findViewById(R.id.gvCommodity);

        CommonAdapter<CommodityDetail.RelatedCommodity> adapter = new CommonAdapter<CommodityDetail.RelatedCommodity>(this, list, R.layout.gv_related_commodity_item) {

            @Override
            public void convert(ViewHolder holder, final CommodityDetail.RelatedCommodity relatedCommodity) {

                // The icon is set only when the item has one.
                if(!StringUtil.isEmpty(relatedCommodity.getCommodityIcon())){
                    ImageCacheView ivCommodityIcon = (ImageCacheView) holder.getView(R.id.ivCommodityIcon);
                    ivCommodityIcon.setImageSrc(relatedCommodity.getCommodityIcon());
                }

                holder.setText(R.id.tvCommodityName, relatedCommodity.getCommodityName());

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = null;
                        if (relatedCommodity.getGroupStatus() == 1) {
                            it = new Intent(CommodityDetailActivity.this, GBCommodityDetailActivity.class);
                        } else {
                            it = new Intent(CommodityDetailActivity.this, CommodityDetailActivity.class);
                        }

                        it.putExtra(CommodityDetailActivity.COMMODITY_ID, relatedCommodity.getCommodityId() + "");
                        startActivity(it);
                    }
                });


                // Uses the same single-price-or-range format as the main price, from the item's
                // discount bounds.
                if (relatedCommodity.getMaxDiscount() == relatedCommodity.getMinDiscount()) {
                    holder.setText(R.id.tvCommodityPrice, "¥" + numFormat.format(((float) relatedCommodity.getMinDiscount() / 100)));
                } else {
                    holder.setText(R.id.tvCommodityPrice, "¥" + numFormat.format(((float) relatedCommodity.getMinDiscount() / 100)) + "~¥" + numFormat.format(((float) relatedCommodity.getMaxDiscount() / 100)));
                }

            }
        };

        int size = list.size();
        gvCommodity.setNumColumns(size);

        int dip92 = DisplayUtil.dip2px(this, 92);
        int dip10 = DisplayUtil.dip2px(this, 10);

        // Width counts one 92dp column plus 10dp spacing per item. Example: three items at 2x
        // density give 3*(184+20) = 612 px.
        int width = dip92 * size +  dip10 * size;
        LinearLayout.LayoutParams pararms = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        gvCommodity.setStretchMode(GridView.NO_STRETCH);
        gvCommodity.setLayoutParams(pararms);
        gvCommodity.setHorizontalSpacing(dip10);
        gvCommodity.setColumnWidth(dip92);
        gvCommodity.setAdapter(adapter);

        view.setVisibility(View.VISIBLE);
        findViewById(R.id.vCommoditySplit).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the attribute chooser. Each SKU value string is split on ';': the first part is the
     * shown value, and a second part, when present, is an image URL. An empty SKU list stores an
     * empty list and returns, leaving the dialog without rows.
     */
    private void initBuyDialog(CommodityDetail commodityDetail) {
        commodityAttrList = commodityDetail.getCommodityAttr();
        Log.e(TAG, "commodityAttrList" + JsonUtil.obj2json(commodityAttrList));

        if (CollectionUtil.isEmpty(commodityAttrList)) {
            commodityAttrList = Collections.emptyList();
            return;
        }

        // Level order comes from the first SKU. Matching later compares values by position, so
        // each SKU's values are expected in this same key order.
        List<CommodityDetail.CommodityAttr.CommodityAttrValue> list = commodityAttrList.get(0).getAttrValueList();
        for (int i = 0; i < list.size(); i++) {
            CommodityDetail.CommodityAttr.CommodityAttrValue attrValue = list.get(i);
            attrSeqMap.put(attrValue.getAttrKey(), i);
            allAttrMap.put(attrValue.getAttrKey(), new LinkedList<String>());
            filterAttrMap.put(attrValue.getAttrKey(), new LinkedList<String>());
        }
        Log.e(TAG, "attr seq:" + JsonUtil.obj2json(attrSeqMap));

        ivCommodityIcon = (ImageCacheView) buyDialog.findViewById(R.id.ivCommodityIcon);
        // Opens a picture preview of the distinct value images of all SKUs, with one "/"-joined
        // label per SKU, e.g. values "Red;r.jpg" and "S" give label "Red/S" and image r.jpg. The
        // start index is the icon's current tag, or -1 when absent.
        ivCommodityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> unRepeatImageList = new ArrayList<>();
                List<String> attrList = new ArrayList<String>();
                for (CommodityDetail.CommodityAttr commodityAttr : commodityAttrList) {
                    List<CommodityDetail.CommodityAttr.CommodityAttrValue> values = commodityAttr.getAttrValueList();
                    StringBuilder attrValue = new StringBuilder();
                    for (int i = 0 ;i < values.size(); i++) {
                        String[] strings = values.get(i).getAttrValue().split(";");
                        if (strings!=null&&strings.length>1&&!unRepeatImageList.contains(strings[1])) {
                            unRepeatImageList.add(strings[1]);
                        }
                        if(strings != null) {
                            attrValue.append(strings[0]);
                        }
                        if (i != values.size()-1) {
                            attrValue.append("/");
                        } else {
                            attrList.add(attrValue.toString());
                        }
                    }
                }
                if (!CollectionUtil.isEmpty(unRepeatImageList)&&unRepeatImageList.size()>0) {
                    String currentImage=(String)ivCommodityIcon.getTag();
                    Intent intent = new Intent(CommodityDetailActivity.this,PreviewPictureActivity.class);
                    intent.putExtra("curPos",unRepeatImageList.indexOf(currentImage));
                    intent.putExtra("imagePathList", (Serializable) unRepeatImageList);
                    intent.putExtra("attributeList",(Serializable)attrList);
                    intent.putExtra("isShowAttribute",true);
                    startActivity(intent);
                }
            }
        });
        initDialogCommodityIcon(commodityDetail);

        TextView tvCommodityName = (TextView) buyDialog.findViewById(R.id.tvCommodityName);
        tvCommodityName.setText(commodityDetail.getCommodityName());

        tvBuyCommodityPrice = (TextView) buyDialog.findViewById(R.id.tvCommodityPrice);

        if (commodityDetail.getMaxDiscount() == commodityDetail.getMinDiscount()) {
            tvBuyCommodityPrice.setText("¥" + numFormat.format(((float) commodityDetail.getMinDiscount() / 100)));
        } else {
            tvBuyCommodityPrice.setText("¥" + numFormat.format(((float) commodityDetail.getMinDiscount() / 100)) + "~¥" + numFormat.format(((float) commodityDetail.getMaxDiscount() / 100)));
        }

        CommodityDetail.FlagShip flagShip = commodityDetail.getFlagship();
        if (flagShip != null) {
            TextView tvStoreName = (TextView) buyDialog.findViewById(R.id.tvStoreName);
            tvStoreName.setText(flagShip.getFlagshipName());

            TextView tvStoreAddr = (TextView) buyDialog.findViewById(R.id.tvStoreAddr);
            tvStoreAddr.setText(flagShip.getProvince() + flagShip.getCity() + flagShip.getDetailAddress());
        }

        // Collects the distinct shown values per key in first-seen order; keys missing from the
        // first SKU have no list and are skipped.
        for (CommodityDetail.CommodityAttr commodityAttr : commodityAttrList) {
            for (CommodityDetail.CommodityAttr.CommodityAttrValue attrValue : commodityAttr.getAttrValueList()) {
                List<String> list1 = allAttrMap.get(attrValue.getAttrKey());
                if (list1 != null) {
                    if (!list1.contains(attrValue.getAttrValue().split(";")[0])) {
                        list1.add(attrValue.getAttrValue().split(";")[0]);
                    }
                }
            }
        }

        Log.e(TAG, "all attr map:" + JsonUtil.obj2json(allAttrMap));
        LinearLayout lyChoose = (LinearLayout) buyDialog.findViewById(R.id.lyChoose);

        int dip20 = DisplayUtil.dip2px(this, 20);
        int dip10 = DisplayUtil.dip2px(this, 10);

        // A single value under every key makes the commodity single; one key with two values, e.g.
        // Size {S, M}, makes it multi.
        for (String key : allAttrMap.keySet()) {
            Log.e(TAG, "key" + key);
            Log.e(TAG, "key" + key);
            if (allAttrMap.get(key).size() != 1) {
                isSingleCommodity = false;
                break;
            }
        }
        if (isSingleCommodity) {
            chooseCommodityAttr = commodityAttrList.get(0);
        }

        // Adds one row per key in the same order as attrSeqMap, so the row index equals the level
        // index used in chooseAttrMap and refreshCurChooseItem.
        for (String key : allAttrMap.keySet()) {
            LinearLayout childLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_mall_buy_commodity_choose_item, null);
            LinearLayout lyChooseItem = (LinearLayout) childLayout.findViewById(R.id.lyChooseItem);
            TextView tvType = (TextView) childLayout.findViewById(R.id.tvType);
            lyChoose.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            lyChoose.addView(childLayout);

            Log.e(TAG, "MeasuredWidth:" + lyChooseItem.getMeasuredWidth() + ", width:" + lyChooseItem.getWidth());

            tvType.setText(key);
            lyChooseItem.setTag(key);

            // Chips wrap within the screen width less 96dp. Each chip is its text width plus 20dp;
            // a chip joins the current line if the line plus 10dp plus the chip fits. Example:
            // limit 600 px, widths 200, 250, 180, gap 20: 470 fits, 670 does not, so 180 starts a
            // line.
            int addChildLimit = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 96);
            Log.e(TAG, "freeWidth:" + addChildLimit);

            List<List<TextView>> viewList = new ArrayList<>();
            List<TextView> curViews = null;
            int totalWidth = 0;

            for (String value : allAttrMap.get(key)) {
                Log.e(TAG, "value:" + value);

                String[] valueStrs = value.split(";");
                if (valueStrs != null) {
                    value = valueStrs[0];
                }

                final TextView tvChooseItem = new TextView(this);

                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvChooseItem.setLayoutParams(childParams);

                // Multi-attribute chips start unselected. Single-attribute chips start disabled
                // when the first SKU's stock is 0 or below. Otherwise they start selected and
                // their value is stored at the next level index, filling levels 0..n-1 in key
                // order.
                if (!isSingleCommodity) {
                    tvChooseItem.setBackgroundResource(R.drawable.bg_commodity_choose_item_unselected);
                    tvChooseItem.setTextColor(getResources().getColor(R.color.color_text_z13));
                } else {
                    if (!CollectionUtil.isEmpty(commodityAttrList) && commodityAttrList.get(0) != null &&  commodityAttrList.get(0).getStock() <= 0) {
                        tvChooseItem.setBackgroundResource(R.drawable.bg_commodity_choose_item_disable);
                        tvChooseItem.setTextColor(Color.parseColor("#d3d6d7"));
                        tvChooseItem.setEnabled(false);
                    } else {
                        tvChooseItem.setBackgroundResource(R.drawable.bg_commodity_choose_item_selected);
                        tvChooseItem.setTextColor(getResources().getColor(R.color.white));
                        chooseAttrMap.put(chooseAttrMap.size(), value);
                    }
                }

                tvChooseItem.setTextSize(14);
                tvChooseItem.setEllipsize(TextUtils.TruncateAt.END);
                tvChooseItem.setMaxLines(1);

                tvChooseItem.setText(value);
                TextPaint paint = tvChooseItem.getPaint();


                // All chips share one id so onClick can dispatch them. The chip's tag is its
                // value, and its grandparent (the row's lyChooseItem) carries the key, so this
                // nesting must be kept.
                tvChooseItem.setId(R.id.tvCommodityAttr);
                tvChooseItem.setOnClickListener(this);
                tvChooseItem.setTag(value);

                int width = (int) paint.measureText(value) + dip20;

                if (totalWidth == 0) {
                    curViews = new ArrayList<>();
                    viewList.add(curViews);
                    totalWidth += width;
                } else if ((totalWidth + width + dip10) > addChildLimit) {
                    curViews = new ArrayList<>();
                    viewList.add(curViews);
                    totalWidth = width;
                } else {
                    totalWidth = totalWidth + width + dip10;
                    childParams.setMargins(dip10, 0, 0, 0);
                }

                curViews.add(tvChooseItem);
            }

            int listSize = viewList.size();
            for (int i = 0; i < listSize; i++) {
                LinearLayout lyChooseChild = new LinearLayout(this);
                lyChooseChild.setId(R.id.lyChooseChildItem);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lyChooseChild.setLayoutParams(layoutParams);

                // Lines after the first get a 10dp top margin.
                if (i > 0) {
                    layoutParams.setMargins(0, dip10, 0, 0);
                }

                for (TextView textView : viewList.get(i)) {
                    lyChooseChild.addView(textView);
                }

                lyChooseItem.addView(lyChooseChild);
            }

            ScrollView scrollView = (ScrollView) buyDialog.findViewById(R.id.scrollView);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
        // Computes the initial allowed values from the current choices without changing the dialog
        // icon.
        refreshAttrMap(false);
    }

    /**
     * Sets the dialog icon and its tag (read by the preview). With one SKU it uses that SKU's
     * first value image, else the first commodity picture. With several SKUs it shows the first
     * commodity picture and tags the first SKU's first value image.
     */
    private void initDialogCommodityIcon(CommodityDetail commodityDetail) {
        if (commodityAttrList != null && commodityAttrList.size() == 1) {
            List<CommodityDetail.CommodityAttr.CommodityAttrValue> list = commodityAttrList.get(0).getAttrValueList();
            if (!CollectionUtil.isEmpty(list)) {
                CommodityDetail.CommodityAttr.CommodityAttrValue value = list.get(0);
                String[] strs = value.getAttrValue().split(";");
                if (strs != null && strs.length > 1) {
                    ivCommodityIcon.setImageSrc(strs[1]);
                    ivCommodityIcon.setTag(strs[1]);
                } else {
                    if (commodityDetail != null) {
                        if (!StringUtil.isEmpty(commodityDetail.getCommodityIcon())) {
                            String[] pictures = commodityDetail.getCommodityIcon().split(";");

                            if (pictures != null && pictures.length > 0) {
                                ivCommodityIcon.setImageSrc(pictures[0]);
                                ivCommodityIcon.setTag(pictures[0]);
                            }
                        }
                    }
                }
            }
        } else {
            if (commodityDetail != null) {
                if (!StringUtil.isEmpty(commodityDetail.getCommodityIcon())) {
                    String[] pictures = commodityDetail.getCommodityIcon().split(";");

                    // The null check matters when the dialog is dismissed after initBuyDialog
                    // returned early and never looked up the icon view.
                    if (ivCommodityIcon != null && pictures != null && pictures.length > 0) {
                        ivCommodityIcon.setImageSrc(pictures[0]);
                    }
                }
            }

            if (commodityAttrList != null && commodityAttrList.size() > 0) {
                List<CommodityDetail.CommodityAttr.CommodityAttrValue> attrValueList = commodityAttrList.get(0).getAttrValueList();
                if (attrValueList != null && attrValueList.size() > 0) {
                    CommodityDetail.CommodityAttr.CommodityAttrValue commodityAttrValue = attrValueList.get(0);
                    String[] strs = commodityAttrValue.getAttrValue().split(";");
                    if (strs != null && strs.length > 1) {
                        ivCommodityIcon.setTag(strs[1]);
                    }
                }
            }
        }
    }

    /**
     * Finds the SKUs whose leading values equal the choices made so far, then lists per key the
     * values of those SKUs with stock above 0. Example: choice Red; SKUs Red/S (3), Red/M (0),
     * Blue/S: only S stays available.
     */
    private void refreshAttrMap(boolean changeIcon) {
        List<CommodityDetail.CommodityAttr> matchCommodityAttr = new ArrayList<>();

        // 根据选择的属性匹配对应的商品型号
        Log.e(TAG, "choose attr map:" + JsonUtil.obj2json(chooseAttrMap));
        // Choices always fill levels 0..size-1 without gaps, because onClick refuses a level whose
        // previous level is empty. With no choice every SKU matches.
        int size = chooseAttrMap.size();
        for (CommodityDetail.CommodityAttr attr : commodityAttrList) {
            List<CommodityDetail.CommodityAttr.CommodityAttrValue> valueList = attr.getAttrValueList();
            int match = 0;
            for (int i = 0; i < size; i++) {
                CommodityDetail.CommodityAttr.CommodityAttrValue value = valueList.get(i);
                if (value.getAttrValue().split(";")[0].equals(chooseAttrMap.get(i))) {
                    match++;
                }
            }

            if (match == size) {
                matchCommodityAttr.add(attr);
            }
        }

        Log.e(TAG, "match commodity result:" + JsonUtil.obj2json(matchCommodityAttr));

        // 根据匹配到的商品型号和选择的属性, 过滤可以选择的属性
        filterAttrMap.clear();
        for (CommodityDetail.CommodityAttr commodityAttr : matchCommodityAttr) {
            if (commodityAttr.getStock() > 0) {
                for (CommodityDetail.CommodityAttr.CommodityAttrValue attrValue : commodityAttr.getAttrValueList()) {
                    List<String> list = filterAttrMap.get(attrValue.getAttrKey());
                    if (list == null) {
                        list = new LinkedList<>();
                        list.add(attrValue.getAttrValue().split(";")[0]);
                        filterAttrMap.put(attrValue.getAttrKey(), list);

                        // With changeIcon set, each newly added value that has an image replaces
                        // the dialog icon, so the last such value processed is the one shown.
                        if (changeIcon) {
                            if (attrValue.getAttrValue().split(";").length > 1) {
                                ivCommodityIcon.setImageSrc(attrValue.getAttrValue().split(";")[1]);
                                ivCommodityIcon.setTag(attrValue.getAttrValue().split(";")[1]);
                            }
                        }
                    } else {
                        if (!list.contains(attrValue.getAttrValue().split(";")[0])) {
                            list.add(attrValue.getAttrValue().split(";")[0]);

                            if (changeIcon) {
                                if (attrValue.getAttrValue().split(";").length > 1) {
                                    ivCommodityIcon.setImageSrc(attrValue.getAttrValue().split(";")[1]);
                                    ivCommodityIcon.setTag(attrValue.getAttrValue().split(";")[1]);
                                }
                            }
                        }
                    }
                }
            }
        }

        Log.e(TAG, "filterMap result:" + JsonUtil.obj2json(filterAttrMap));

        // 更新已选择和可选的属性
        refreshChooseItem(false);
    }

    /**
     * 刷新可选择的属性值
     */
    private void refreshChooseItem(boolean unselectAll) {
        // Restyles only the rows from index chooseAttrMap.size() onward; the rows of chosen levels
        // keep the styling refreshCurChooseItem gave them. Example: three rows with one level
        // chosen restyles rows 1 and 2.
        LinearLayout lyChoose = (LinearLayout) buyDialog.findViewById(R.id.lyChoose);
        for (int i = chooseAttrMap.size(); i < lyChoose.getChildCount(); i++) {
            View childItem = lyChoose.getChildAt(i);
            LinearLayout lyChooseItem = (LinearLayout) childItem.findViewById(R.id.lyChooseItem);
            String key = (String) lyChooseItem.getTag();
            List<String> filterList = filterAttrMap.get(key);
            String selectValue = chooseAttrMap.get(attrSeqMap.get(key));
            if (!StringUtil.isEmpty(selectValue)) {
                String[] strs = selectValue.split(";");
                if (strs != null) {
                    selectValue = strs[0];
                }
            }
            // A row beyond the chosen levels normally has no choice, so its chips are marked
            // available or disabled from the filtered list.
            boolean selectFlag = !StringUtil.isEmpty(selectValue);

            for (int k = 0; k < lyChooseItem.getChildCount(); k++) {
                LinearLayout chooseChildItem = (LinearLayout) lyChooseItem.getChildAt(k);
                for (int j = 0; j < chooseChildItem.getChildCount(); j++) {
                    TextView textView = (TextView) chooseChildItem.getChildAt(j);
                    if (unselectAll) {
                        unselectTextView(textView);
                    } else {
                        String text = textView.getText().toString();
                        // Single-attribute rows reach here only when the choice map is short of
                        // the row count, and their chips follow the first SKU's stock alone.
                        if (isSingleCommodity) {
                            if (!CollectionUtil.isEmpty(commodityAttrList) && commodityAttrList.get(0) != null && commodityAttrList.get(0).getStock() <= 0) {
                                disableTextView(textView);
                            } else {
                                selectTextView(textView);
                            }
                        } else {
                            if (selectFlag && selectValue.equals(text)) {
                                selectTextView(textView);
                            } else if (!CollectionUtil.isEmpty(filterList) && filterList.contains(text)) {
                                unselectTextView(textView);
                            } else {
                                disableTextView(textView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the first SKU whose values all equal the choices at the same index, then shows that
     * SKU's discount price, e.g. 1590 as "¥15.90". When none matches, the SKU stays null and
     * confirm refuses.
     */
    private void refreshCommodity() {
        for (CommodityDetail.CommodityAttr attr : commodityAttrList) {
            List<CommodityDetail.CommodityAttr.CommodityAttrValue> valueList = attr.getAttrValueList();
            int match = 0;
            for (int i = 0; i < valueList.size(); i++) {
                CommodityDetail.CommodityAttr.CommodityAttrValue value = valueList.get(i);
                if (value.getAttrValue().split(";")[0].equals(chooseAttrMap.get(i))) {
                    match++;
                }
            }

            if (match == attrSeqMap.size()) {
                chooseCommodityAttr = attr;
                break;
            }
        }

        if (chooseCommodityAttr != null) {
            tvBuyCommodityPrice.setText("¥" + numFormat.format(((float) chooseCommodityAttr.getDiscount() / 100)));
        }
    }

    /**
     * One click handler serves the video play icon, attribute chips, count buttons, confirm, the
     * share buttons, the dialog close button and the two header tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlayIcon:
                playVideo();
                break;

            case R.id.tvCommodityAttr:
                LinearLayout lyChooseChild = (LinearLayout) v.getParent();
                String key = (String) ((LinearLayout) lyChooseChild.getParent()).getTag();
                String value = (String) v.getTag();

                // A level can only be set once the level before it is chosen, and tapping the
                // current value does nothing. A disabled chip never reaches here because disabled
                // views skip their click listener.
                int seq = attrSeqMap.get(key);
                String oldValue = chooseAttrMap.get(seq);
                if (StringUtil.isEmpty(oldValue) || !oldValue.equals(value)) {
                    if (seq == 0) {
                        chooseAttrMap.put(seq, value);
                    } else {
                        if (StringUtil.isEmpty(chooseAttrMap.get(seq - 1))) {
                            return;
                        }
                        chooseAttrMap.put(seq, value);
                    }

                    // 改变当前选择商品属性的样式
                    refreshCurChooseItem(seq, value);

                    // The held SKU is cleared once the new choice is applied. It is only set
                    // again once the selection is complete.
                    chooseCommodityAttr = null;

                    // Drops every choice after the changed level. Example: {0:Red, 1:S, 2:Cotton}
                    // and tapping Blue at level 0 leaves {0:Blue}; refreshAttrMap then restyles
                    // rows 1 and 2.
                    int mapSize = chooseAttrMap.size();
                    for (int i = seq + 1; i < mapSize; i++) {
                        chooseAttrMap.remove(i);
                    }

                    refreshAttrMap(true);

                    // Only a complete selection can resolve a SKU; a partial one restores the
                    // commodity-wide price or range.
                    if (chooseAttrMap.size() == attrSeqMap.size()) {
                        refreshCommodity();
                    } else {
                        // 恢复商品价格
                        if (commodityDetail.getMaxDiscount() == commodityDetail.getMinDiscount()) {
                            tvBuyCommodityPrice.setText("¥" + numFormat.format(((float) commodityDetail.getMinDiscount() / 100)));
                        } else {
                            tvBuyCommodityPrice.setText("¥" + numFormat.format(((float) commodityDetail.getMinDiscount() / 100)) + "~¥" + numFormat.format(((float) commodityDetail.getMaxDiscount() / 100)));
                        }

                        chooseCommodityAttr = null;
                    }
                }


                break;
            case R.id.ivAdd:
                // Increments the count shown in the dialog without an upper limit here and enables
                // the minus button.
                int count = Integer.parseInt(tvBuyCount.getText().toString());
                tvBuyCount.setText((count + 1) + "");
                setEnableMinus(true);
                break;
            case R.id.ivMinus:
                int minusCount = Integer.parseInt(tvBuyCount.getText().toString());
                // The count never goes below 1. Example: 2 becomes 1 and disables minus; 5 becomes
                // 4.
                if (minusCount <= 2) {
                    tvBuyCount.setText("1");
                    setEnableMinus(false);
                } else {
                    tvBuyCount.setText((minusCount - 1) + "");
                }
                break;
            // Confirm needs a logged-in user, a non-empty SKU list, a complete selection and a
            // resolved SKU. A logged-out multi-attribute dialog is also reset.
            case R.id.tvConfirm:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(CommodityDetailActivity.this);
                    if (!isSingleCommodity) {
                        resetDialog();
                    }
                    return;
                }

                if (CollectionUtil.isEmpty(commodityAttrList)) {
                    showToast("商品信息异常, 无法加入购物车, 请刷新后重试~");
                    return;
                }

                int mapSize = chooseAttrMap.size();
                if (chooseCommodityAttr == null || mapSize != attrSeqMap.size()) {
                    showToast("请选择商品属性");
                    return;
                }

                // Builds one flagship entry holding this commodity, with the chosen values (before
                // ';'), the SKU discount price and priceId, and opens order confirmation with
                // fromType 1.
                if (buyType == 1) {
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    List<ShoppingCart> commodityList = new ArrayList<ShoppingCart>();
                    ShoppingCart flagship = new ShoppingCart();

                    flagship.setFlagshipId(commodityDetail.getFlagship().getFlagshipId());
                    flagship.setFlagshipName(commodityDetail.getFlagship().getFlagshipName());
                    List<ShoppingCart.Commodities> commodities = new ArrayList<ShoppingCart.Commodities>();
                    ShoppingCart.Commodities commodity = new ShoppingCart.Commodities();

                    commodity.setCommodityId(commodityDetail.getCommodityId());
                    Log.e("commodityid", commodityDetail.getCommodityId() + "");
                    commodity.setAmounts(Integer.valueOf(tvBuyCount.getText().toString()));
                    commodity.setCommodityIcon(commodityDetail.getCommodityIcon());
                    commodity.setCommodityName(commodityDetail.getCommodityName());

                    List<ShoppingCart.Commodities.AttrList> attrLists = new ArrayList<ShoppingCart.Commodities.AttrList>();
                    for (int i = 0; i < chooseCommodityAttr.getAttrValueList().size(); i++) {
                        CommodityDetail.CommodityAttr.CommodityAttrValue attr = chooseCommodityAttr.getAttrValueList().get(i);
                        ShoppingCart.Commodities.AttrList attrList = new ShoppingCart.Commodities.AttrList();
                        attrList.setAttrKey(attr.getAttrKey());
                        attrList.setAttrValue(attr.getAttrValue().split(";")[0]);

                        attrLists.add(attrList);
                    }

                    commodity.setAttrList(attrLists);
                    commodity.setCommodityPrice(chooseCommodityAttr.getDiscount());
                    commodity.setPriceId(chooseCommodityAttr.getPriceId());
                    commodities.add(commodity);
                    flagship.setCommodities(commodities);
                    commodityList.add(flagship);


                    intent.putExtra("commodityList", (Serializable) commodityList);
                    intent.putExtra("fromType", 1);
                    startActivity(intent);
                    buyDialog.dismiss();
                } else {
                    // The amount is sent again so afterAddtoShoppingCart can add it to the local
                    // cart count.
                    shoppingCartCommodity = new ShoppingCartCommodity();
                    shoppingCartCommodity.setAmounts(Integer.parseInt(tvBuyCount.getText().toString()));
                    shoppingCartCommodity.setCommodityId(commodityDetail.getCommodityId() + "");
                    shoppingCartCommodity.setUid(LoginHelper.getInstance().getLoginUserId());
                    shoppingCartCommodity.setPriceId(chooseCommodityAttr.getPriceId() + "");
                    /* 添加到购物车 */
                    presenter.AddtoShoppingCart(shoppingCartCommodity, shoppingCartCommodity.getAmounts());
                    buyDialog.dismiss();
                }
                break;
            case R.id.ivCircle:
                /* 朋友圈分享 */
                share(SocialShareUtil.CIRCLE);
                break;
            case R.id.ivWeixin:
                share(SocialShareUtil.WEIXIN);
                break;

            case R.id.ivClose:
                buyDialog.dismiss();
                break;
            // Same effect as swiping to page 0: a paused player resumes and the video tab is
            // highlighted.
            case R.id.tvVideo:
                if (isPause && mediaPlayer != null) {
                    mediaPlayer.start();
                }

                updateSelectItem(tvVideo, tvPhoto);
                viewPager.setCurrentItem(0);
                break;

            // Same effect as swiping to page 1; the catch swallows player state errors exactly as
            // in the page listener.
            case R.id.tvPhoto:
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        isPause = true;
                    }
                } catch (Exception e) {

                }

                updateSelectItem(tvPhoto, tvVideo);
                viewPager.setCurrentItem(1);

                break;

        }
    }

    private void updateSelectItem(TextView tvSelect, TextView tvUnSelect) {
        tvSelect.setTextColor(getResources().getColor(R.color.white));
        tvUnSelect.setTextColor(getResources().getColor(R.color.color_text_z19));
        tvSelect.setBackgroundResource(R.drawable.bg_border_orange_12);
        tvUnSelect.setBackgroundResource(R.drawable.bg_border_photo_12);
    }

    /**
     * Shares only when the detail is loaded and a share URL is stored. The link is that URL with
     * the commodity id appended, and the image is the first commodity picture compressed to
     * 300x300. Other share types fall back to a bundled image when there is no icon.
     */
    private void share(String shareType) {
        String shareUrl = PreferenceManager.getInstance().getString("commodityShareUrl", "");
        Log.e(TAG, "commodityShareUrl" + shareUrl);

        if (commodityDetail != null && !StringUtil.isEmpty(shareUrl)) {
            UmengStatisticsUtil.sendUmengEvent(CommodityDetailActivity.this, "forward_commodity");

            String sharePreImage = commodityDetail.getCommodityIcon();
            if (SocialShareUtil.WEIXIN.equals(shareType)) {
                // The WEIXIN path passes a UMImage and a listener that toasts on success or
                // failure.
                SocialShareUtil.getInstance().share(CommodityDetailActivity.this, commodityDetail.getCommodityName(), "我在美甲大咖发现了一个不错的商品，赶快来看看吧。", shareUrl + commodityDetail.getCommodityId(), new UMImage(CommodityDetailActivity.this, (StringUtil.compressPic(sharePreImage.split(";")[0], 300, 300))), new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToast("分享失败");
                        Log.e(TAG, "Share photo detail failed. exception:" + throwable.getMessage(), throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }, shareType);
            } else {
                if (StringUtil.isEmpty(sharePreImage)) {
                    SocialShareUtil.getInstance().share(CommodityDetailActivity.this, commodityDetail.getCommodityName(), "我在美甲大咖发现了一个不错的商品，赶快来看看吧。", shareUrl + commodityDetail.getCommodityId(), R.mipmap.ic_daka_share_image, shareType);
                } else {
                    SocialShareUtil.getInstance().share(CommodityDetailActivity.this, commodityDetail.getCommodityName(), "我在美甲大咖发现了一个不错的商品，赶快来看看吧。", shareUrl + commodityDetail.getCommodityId(), StringUtil.compressPic(sharePreImage.split(";")[0], 300, 300), shareType);
                }
            }
        }
    }

    /**
     * 选中该属性
     *
     * @param textView
     */
    private void selectTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_commodity_choose_item_selected);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setEnabled(true);
    }

    /**
     * 取消选择
     *
     * @param textView
     */
    private void unselectTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_commodity_choose_item_unselected);
        textView.setTextColor(getResources().getColor(R.color.color_text_z13));
        textView.setEnabled(true);
    }

    /**
     * 设置属性不可点击
     *
     * @param textView
     */
    private void disableTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_commodity_choose_item_disable);
        textView.setTextColor(Color.parseColor("#d3d6d7"));
        // Disabling stops the chip's click listener, so a value without stock cannot be chosen.
        textView.setEnabled(false);
    }

    /**
     * 减号设置是否可点击
     *
     * @param flag
     */
    private void setEnableMinus(boolean flag) {
        // The count buttons call this; resetDialog sets the same disabled look directly.
        if (flag) {
            ivMinus.setEnabled(true);
            ivMinus.setImageResource(R.drawable.icon_reduce);
        } else {
            ivMinus.setEnabled(false);
            ivMinus.setImageResource(R.drawable.icon_reduce_disable);
        }
    }

    /**
     * Clears the styling of every chip, including disabled ones, which become enabled again.
     * resetDialog's refreshAttrMap then disables values that are out of reach.
     */
    private void resetBuyDialog() {
        LinearLayout lyChoose = (LinearLayout) buyDialog.findViewById(R.id.lyChoose);
        for (int i = 0; i < lyChoose.getChildCount(); i++) {
            View childItem = lyChoose.getChildAt(i);
            LinearLayout lyChooseItem = (LinearLayout) childItem.findViewById(R.id.lyChooseItem);

            for (int k = 0; k < lyChooseItem.getChildCount(); k++) {
                LinearLayout chooseChildItem = (LinearLayout) lyChooseItem.getChildAt(k);
                for (int j = 0; j < chooseChildItem.getChildCount(); j++) {
                    TextView textView = (TextView) chooseChildItem.getChildAt(j);
                    unselectTextView(textView);
                }
            }
        }
    }

    /**
     * Returns the dialog to its opening state: no choices, count 1 with minus disabled, stock
     * label hidden, commodity-wide price. The choice map is cleared before refreshAttrMap so every
     * row is restyled from all in-stock SKUs.
     */
    private void resetDialog() {
        resetBuyDialog();
        chooseItemValue.clear();
        chooseAttrMap.clear();
        chooseItemMap.clear();

        tvStockCount.setVisibility(View.INVISIBLE);

        tvBuyCount.setText("1");
        ivMinus.setEnabled(false);
        ivMinus.setImageResource(R.drawable.icon_reduce_disable);
        chooseCommodityAttr = null;

        if (commodityDetail != null) {
            if (commodityDetail.getMaxDiscount() == commodityDetail.getMinDiscount()) {
                tvBuyCommodityPrice.setText("¥" + numFormat.format(((float) commodityDetail.getMinDiscount() / 100)));
            } else {
                tvBuyCommodityPrice.setText("¥" + numFormat.format(((float) commodityDetail.getMinDiscount() / 100)) + "~¥" + numFormat.format(((float) commodityDetail.getMaxDiscount() / 100)));
            }
        }

        refreshAttrMap(false);
    }

    /**
     * The view interface callbacks that this page does not act on are left empty.
     */
    @Override
    public void loadDiscountInfo(DiscountInfo discountInfo) {
    }

    @Override
    public void afterCollectCommodity(boolean successFlag, String errorMsg) {
    }

    /**
     * Hides the loading overlay and ignores the order result.
     */
    @Override
    public void afterCreateOrder(boolean successFlag, String errorMsg, int ordersNum) {
        hideLoading();
    }

    @Override
    public void afterQueryExpressPrice(float expressPrice) {
    }

    @Override
    public void afterCommitOrder(boolean successFlag, String errorMsg) {
    }

    /**
     * On success the local cart count grows by the amount added and the badge is redrawn; the
     * server message is shown either way.
     */
    @Override
    public void afterAddtoShoppingCart(boolean successFlag, int amount, String message) {
        if (successFlag) {
            LoginHelper.getInstance().addCommodityNum(amount);
            refreshShopCarCount();
        }
        showToast(message);
    }

    /**
     * Stops visible playback when the page leaves the foreground. isPause is set even when nothing
     * played, but onResume resets it, so playback later restarts through the play icon and a new
     * player.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                ivPlayIcon.setVisibility(View.VISIBLE);
                ivPreImage.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
                isPause = true;
            }
            isPause = true;
        } catch (Exception e) {

        }
        MobclickAgent.onPageEnd("商品详情");
    }

    /**
     * Each release is null-guarded, since onCreate can return before initView and leave the
     * receiver and WebView unset.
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

        // The WebView is detached from its parent before destroy; removing it first keeps a
        // destroyed view out of the layout.
        if (wvCommodity != null) {
            ((LinearLayout) wvCommodity.getParent()).removeView(wvCommodity);
            // 重置webview（重要）
            wvCommodity.removeAllViews();
            // 销毁内部JS线程和WebView（重要）
            wvCommodity.destroy();
            wvCommodity = null;

        }
        if (videos != null) {
            videos.clear();
            videos = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 刷新当前的选择
     *
     * @param seq
     * @param value
     */
    private void refreshCurChooseItem(int seq, String value) {
        // Highlights the tapped value in its row and unselects the other enabled chips, leaving
        // disabled ones disabled. Row index seq matches the level because rows were added in
        // attrSeqMap order.
        LinearLayout lyChoose = (LinearLayout) buyDialog.findViewById(R.id.lyChoose);
        View childItem = lyChoose.getChildAt(seq);
        LinearLayout lyChooseItem = (LinearLayout) childItem.findViewById(R.id.lyChooseItem);

        for (int k = 0; k < lyChooseItem.getChildCount(); k++) {
            LinearLayout chooseChildItem = (LinearLayout) lyChooseItem.getChildAt(k);
            for (int j = 0; j < chooseChildItem.getChildCount(); j++) {
                TextView textView = (TextView) chooseChildItem.getChildAt(j);
                if (textView.getText().toString().equals(value)) {
                    selectTextView(textView);
                } else if (textView.isEnabled()) {
                    unselectTextView(textView);
                }
            }
        }
    }


    /**
     * 启动客服会话界面
     *
     * @param skillImNumber
     */
    private void startChat(String skillImNumber,String skillName) {

        // Opens the chat screen with the skill-group IM number, queue and visitor info, the user's
        // profile and the flagship icon. Callers have already checked that the commodity and its
        // flagship are present.
        Intent intent = new Intent(CommodityDetailActivity.this, KefuChatActivity.class);
        intent.putExtra("extra_service_im_number", skillImNumber);// 技能组IM号
        intent.putExtra("commodityDetail", commodityDetail);
        intent.putExtra("senderAvatar", LoginHelper.getInstance().getLoginUserPhotourl());  // 用户头像
        intent.putExtra("senderNickname", LoginHelper.getInstance().getLoginUserNickname()); // 用户名
        intent.putExtra("senderPhone", LoginHelper.getInstance().getLoginPhoneNumber()); // 电话
        intent.putExtra("title", "商城客服");// 客服会话界面title
        intent.putExtra("extra_queue_info", MessageHelper.createQueueIdentity(skillName));
        intent.putExtra("extra_visitor_info", MessageHelper.createVisitorInfo(LoginHelper.getInstance().getLoginUserNickname(), LoginHelper.getInstance().getLoginPhoneNumber()));


        intent.putExtra("kefuAvatar",commodityDetail.getFlagship().getFlagshipIcon());
        intent.putExtra("kefuNickname","大咖客服");// 客服头像url、昵称

        startActivity(intent);

    }


    /**
     * 登陆环信
     *
     * @param hxId
     */
    private void loginHx(String hxId, final String skillImNumber,final String skillName) {
        // Logs in to the chat client with the given chat id, showing the loading overlay until a
        // callback arrives. Success opens the chat; failure shows a retry toast.
        Log.e(TAG, "Login hx...");
        showLoading("");
        ChatClient.getInstance().login(hxId, "HX_PASSWORD_PLACEHOLDER", new Callback() {
            @Override
            public void onSuccess() {
                hideLoading();
                startChat(skillImNumber, skillName);
                Log.e(TAG, "Login hx success.");
            }

            @Override
            public void onError(int i, String s) {
                hideLoading();
                Log.e(TAG, "Login Hx failed. errorCode:" + i + ", errorMessage:" + s);
                showToast("连接客服失败, 请稍后重试");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    public void afterQueryHxId(String hxId) {
        // Presenter callback from getHxId. An empty id or a logged-out user ends the attempt with
        // a toast. Otherwise the id is cached for later taps, and if the page is still open the
        // queue checks run again before loginHx.
        Log.e(TAG, "after get hxId: " + hxId);
        // 获取环信Id失败，提示界面
        if (StringUtil.isEmpty(hxId) || !LoginHelper.getInstance().isLogin()) {
            hideLoading();
            showToast("连接客服失败, 请稍后重试");
            return;
        }

        // 保存环信Id
        LoginHelper.getInstance().setHxId(hxId);

        // 如果此界面已关闭， 则忽略登陆
        if (this.isFinishing()) {
            return;
        }

        if (commodityDetail == null || commodityDetail.getFlagship() == null) {
            showToast("商品信息错误, 请刷新后重试");
            return;
        }

        String kefuSkillName=commodityDetail.getFlagship().getHxQueueName();
        String kefuIm=commodityDetail.getFlagship().getHxQueueIm();
        if (StringUtil.isEmpty(kefuSkillName)||StringUtil.isEmpty(kefuIm)) {
            showToast("客服信息缺失, 请刷新后重试");
            return;
        }
        loginHx(hxId, kefuIm,kefuSkillName);
    }

    @Override
    protected void onResume() {
        // The instrumentation begin and end calls bracket super.onResume, as in onStart and
        // onRestart.
        AppInstrumentation.onActivityResumeBegin(getClass().getName());

        super.onResume();

        // Clears the pause flag set by onPause, so returning to the video page does not resume the
        // old player.
        isPause = false;

        // Redrawn on every resume so the badge reflects cart changes made on other screens.
        refreshShopCarCount();

        MobclickAgent.onPageStart("商品详情");

        AppInstrumentation.onActivityResumeEnd();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A full-screen video player takes the back press first; otherwise a page opened from the
     * splash screen opens MainActivity before closing.
     */
    @Override
    public void onBackPressed() {

        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        if(isFromSplash){
            Intent intent = new Intent(CommodityDetailActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.screen_zoom_in,R.anim.screen_zoom_out);
        }
        super.onBackPressed();
    }

    /**
     * 埋点 - 进入商品详情
     */
    private void sendUmengEvent(String commodityName) {
        // Sends one analytics event with the commodity name after each successful detail load.
        Map<String, String> param = new HashMap<>();
        param.put("commodityName", commodityName);
        MobclickAgent.onEvent(this, "commodity_view", param);
    }

    /**
     * 刷新购物车商品数量
     */
    private void refreshShopCarCount() {
        // Hidden when logged out or below 1. Counts 1..99 show as numbers at size 8, larger counts
        // as "99+" at size 6, e.g. 120 shows "99+".
        if (!LoginHelper.getInstance().isLogin()) {
            tvCommodityCount.setVisibility(View.GONE);
            return;
        }

        int commodityNum = LoginHelper.getInstance().getCommodityNum();

        if (commodityNum < 1) {
            tvCommodityCount.setVisibility(View.GONE);
        } else {
            if (commodityNum <= 99) {
                tvCommodityCount.setVisibility(View.VISIBLE);
                tvCommodityCount.setTextSize(8);
                tvCommodityCount.setText(commodityNum + "");
            } else {
                tvCommodityCount.setVisibility(View.VISIBLE);
                tvCommodityCount.setTextSize(6);
                tvCommodityCount.setText("99+");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded so the share library can finish the pending share and call its
        // UMShareListener; the share dialog is then closed.
        UMShareAPI.get(CommodityDetailActivity.this).onActivityResult(requestCode, resultCode, data);
        shareDialog.dismiss();
    }

    @Override
    protected void onRestart() {
        // Wraps super.onRestart in the performance trace's begin and end calls.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        // Wraps super.onStart in the performance trace's begin and end calls.
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
