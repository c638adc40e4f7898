/*
 * Runs the viewer side of a live room. It reads a LiveInfo from the launching intent, builds a
 * two-page ViewPager overlay (a controls page and an empty page) over the video layer, and asks
 * LiveHelper and EnterLiveHelper to enter the room. Callbacks from those helpers, the
 * EnterQuiteRoomView and LiveView methods, feed chat lines, member joins and quits, likes and
 * follow results back into the views. Incoming chat is buffered and flushed to the list at most
 * once per 500 ms through a Timer and the main-thread mHandler, and remote likes are queued and
 * drawn as one floating heart per 300 ms. Leaving goes through a confirm dialog, the helpers' quit
 * calls and an 8-second fallback finish; if the room closes without the viewer asking to leave, an
 * end-of-live dialog with viewer and like figures and the room's commodities is shown instead.
 */
package com.nornelor.nailstar.module.live.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.FullListView;
import com.veldavio.common.widget.ImageCacheView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.live.adapters.ChatMsgListAdapter;
import com.nornelor.nailstar.module.live.adapters.LivePagerAdapter;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.live.customviews.HeartLayout;
import com.nornelor.nailstar.module.live.customviews.InputTextMsgDialog;
import com.nornelor.nailstar.module.live.model.entity.ChatEntity;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.model.entity.LiveRoomInfo;
import com.nornelor.nailstar.module.live.model.entity.LiveRoomMember;
import com.nornelor.nailstar.module.live.presenter.EnterLiveHelper;
import com.nornelor.nailstar.module.live.presenter.LiveHelper;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.live.view.inter.EnterQuiteRoomView;
import com.nornelor.nailstar.module.live.view.inter.LiveView;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCartCommodity;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SocialShareUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements both helper callback interfaces and is also the single click listener for the
 * overlay, the share dialog icons and the end dialog's back button, which onClick tells apart by
 * view id.
 */
public class ViewerLiveActivity extends BaseActivity implements EnterQuiteRoomView, LiveView, View.OnClickListener {

    private static final String TAG = "ViewerLiveActivity";

    /**
     * Intent extra key under which the launching screen puts the serialized LiveInfo; onCreate
     * finishes at once if it is absent.
     */
    private static final String LIVE_INFO = "liveInfo";
    /**
     * Prefix of the per-user, per-room preference key that records a like. With user id 42 and
     * room id 7 the key is praiseLive_42_7; initView reads it and onClick writes it.
     */
    private static final String PRAISE_LIVE = "praiseLive_";

    //是否需要刷新 ListView
    private boolean mBoolNeedRefresh = false;
    //刷新 ListView 锁
    private boolean mBoolRefreshLock = false;
    //刷新 ListView 消息
    private static final int REFRESH_LISTVIEW = 3;
    //刷新间隔 (ms)
    private static final int MINFRESHINTERVAL = 500;
    //退出房间超时消息
    private static final int EXIT_ROOM_TIMEOUT = 1;

    /**
     * Built only when the room has commodities, so it stays null for a room without any.
     */
    private CommonAdapter<LiveInfo.Commodity> endLiveCommodityAdapter;
    // 加载成功
    public static final int LOADING_SUCCESS = 2;
    /**
     * 直播间信息
     */
    private LiveInfo liveInfo;
    /**
     * 聊天列表适配器
     */
    private ChatMsgListAdapter mChatMsgListAdapter;
    /**
     * Backing list of mChatMsgListAdapter; it only grows, by whole batches copied from
     * mTmpChatList in doRefreshListView.
     */
    private ArrayList<ChatEntity> mArrayListChatEntity = new ArrayList<ChatEntity>();
    /**
     * Messages that arrived while the refresh lock was held; they wait here until the next timer
     * tick moves them into mArrayListChatEntity.
     */
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<ChatEntity>(); //缓存，用于保存消息，等待更新
    /**
     * The pending half-second tick; cancelled and replaced each time a batch is flushed so at most
     * one tick is waiting.
     */
    private TimerTask mTimerTask = null;
    /**
     * One Timer, so a single background thread runs every tick; its tasks only post
     * REFRESH_LISTVIEW to mHandler so the list is changed on the main thread.
     */
    private final Timer mTimer = new Timer();
    /**
     * 聊天listView控件
     */
    private ListView mListViewMsgItems;
    /**
     * 助手类
     */
    private EnterLiveHelper mEnterRoomHelper;
    private LiveHelper mLiveHelper;
    /**
     * 金额格式化
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    /**
     * 关注状态
     */
    private TextView tvFocus;
    /**
     * 商品列表对话框
     */
    private Dialog buyDialog;
    /**
     * 分享对话框
     */
    private Dialog shareDialog;
    /**
     * 消息文本对话框
     */
    private InputTextMsgDialog inputMsgDialog;
    /**
     * 是否已点赞
     */
    private boolean hasLike = false;
    private View vComment;

    private TextView tvViewerCount;

    /**
     * 直播结束时的商品列表
     */
    private FullListView lvCommodity;
    /**
     * 喜欢的数量
     */
    private TextView tvLikeCount;
    /**
     * 观看人数
     */
    private TextView tvWatchCount;

    /**
     * 评论区域
     */
    private FrameLayout flCommentView;

    private int width_20_dp = 0;
    private int width_5_dp = 0;

    /**
     * 是否已加关注
     */
    private boolean hasFocus = false;
    /**
     * 是否显示评论列表
     */
    private boolean isDisplayComment = false;
    /**
     * 结束直播的对话框
     */
    private Dialog endLiveDialog;
    private ViewPager vpLive;
    /**
     * 商品
     */
    private ImageView ivGoods;
    /**
     * 喜欢
     */
    private ImageView ivLike;
    /**
     * 观众列表
     */
    private GridView gvMember;
    /**
     * 视频容器
     */
    private View avView;
    /**
     * 关闭
     */
    private ImageView ivClose;
    /**
     * 分享
     */
    private ImageView ivShare;
    /**
     * 飘心控件
     */
    private HeartLayout heart_layout;
    private RelativeLayout rlHeart;
    /**
     * 自己是否关闭
     */
    private boolean isCloseBySelf = false;
    /**
     * 已进入房间
     */
    private boolean hasEnterRoom = false;

    /**
     * Shown viewer count. It is replaced in initView with the room's starting viewer number, then
     * moved up by memberJoin and down by memberQuit; nothing stops it going below zero.
     */
    private AtomicInteger memeberCount = new AtomicInteger(0);
    private CommonAdapter<LiveRoomMember> memberAdapter;
    /**
     * Avatars shown in the member strip, capped at the 30 most recent. Once the cap is reached the
     * field is replaced by a new ArrayList, so code must not keep an old reference to it.
     */
    private List<LiveRoomMember> liveRoomMemberList = new LinkedList<>();

    private FrameLayout flMemberTips;

    /**
     * True only while the controls page (page 0) is selected and the activity is resumed; gates
     * every floating heart.
     */
    private boolean isDisplayPraise = true;
    private PopupWindow popupCommodity;
    /**
     * One token per like received from others; favorHandler drains it one item per 300 ms so a
     * burst of likes is spread out instead of drawn at once.
     */
    private Queue<String> praiseQueue = new LinkedList<>();
    /**
     * Time of the last like message sent to the host; onClick sends at most one per second. It
     * starts at construction time, so a tap within the first second is not sent.
     */
    private long lastPraiseTime = System.currentTimeMillis();

    /**
     * 状态栏高度
     */
    private int statusBarHeight = 0;

    /**
     * decorView
     */
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace calls wrap the body; the early-return branch must still call
        // onActivityCreateEnd so the trace is closed.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_live);
        decorView = getWindow().getDecorView();

        Intent intent = getIntent();
        // 获取直播信息
        liveInfo = (LiveInfo) intent.getSerializableExtra(LIVE_INFO);
        Log.e(TAG, "liveInfo" + liveInfo);
        // Without room data nothing below can be built; helpers stay null here, which onDestroy
        // checks before calling them.
        if (liveInfo == null) {
            showToast("直播信息错误, 请刷新页面后重试");
            finish();
            AppInstrumentation.onActivityCreateEnd();
            return;
        }
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both helpers are created before initView because initMsgDialog hands mLiveHelper to the
        // input dialog.
        mEnterRoomHelper = new EnterLiveHelper(this, 0, liveInfo.getRoomId());
        // liveHanlder is given to the helper, so it may post messages such as EXIT_ROOM_TIMEOUT to
        // this activity.
        mLiveHelper = new LiveHelper(this, liveInfo.getRoomId(), liveInfo.getAccountId(), liveHanlder);
        initView();
        registerReceiver();

        // 执行进房的拉流操作
        LiveLog.i(TAG, "Start to enter room...");
        // The login user id and the room id (as a string) are passed for the chat side, then the
        // audio-video room entry is started; the outcome arrives later in enterRoomComplete.
        mLiveHelper.enterLiveRoom(LoginHelper.getInstance().getLoginUserId(), "" + liveInfo.getRoomId());
        mEnterRoomHelper.startEnterRoom();

        mLiveHelper.setCameraPreviewChangeCallback();
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * Wires the overlay page, the chat list, the member strip and the host header, restores follow
     * and like state from LiveInfo and preferences, then builds the four dialogs.
     */
    private void initView() {
        //设置状态栏颜色
        setStatusBarColor(R.color.black);
        //获取状态栏高度
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);

        // The controls page is inflated on its own, so its views must be looked up through item1
        // rather than the activity, which only holds vpLive and the video layer.
        View item1 = LayoutInflater.from(this).inflate(R.layout.vp_viewer_live, null);
        item1.findViewById(R.id.ivMessage).setOnClickListener(this);
        vpLive = (ViewPager) findViewById(R.id.vpLive);
        // A limit of 2 keeps both pages alive, so the controls page and its chat list are not
        // rebuilt when the viewer swipes away and back.
        vpLive.setOffscreenPageLimit(2);

        List<View> viewList = new ArrayList<>(2);
        // The second page is an empty full-size frame; swiping to it leaves only the video
        // visible.
        FrameLayout item2 = new FrameLayout(this);
        item2.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        viewList.add(0, item1);
        viewList.add(1, item2);
        LivePagerAdapter animatorPagerAdapter = new LivePagerAdapter(viewList);
        vpLive.setAdapter(animatorPagerAdapter);
        vpLive.setCurrentItem(0);
        vpLive.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Hearts are only drawn while the controls page is showing, since heart_layout
                // lives on that page.
                isDisplayPraise = position == 0 ? true : false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });
        ivGoods = (ImageView) item1.findViewById(R.id.ivGoods);
        ivLike = (ImageView) item1.findViewById(R.id.ivLike);
        // The video layer lives in the activity layout, not in the pager, so it stays in place
        // while pages are swiped.
        avView = findViewById(R.id.av_video_layer_ui);
        ivClose = (ImageView) item1.findViewById(R.id.ivClose);
        ivShare = (ImageView) item1.findViewById(R.id.ivShare);

        gvMember = (GridView) item1.findViewById(R.id.gvMember);
        flMemberTips = (FrameLayout) item1.findViewById(R.id.flMemberTips);

        rlHeart = (RelativeLayout) item1.findViewById(R.id.rlHeart);
        heart_layout = (HeartLayout) rlHeart.findViewById(R.id.heart_layout);

        flCommentView = (FrameLayout) item1.findViewById(R.id.controll_ui);
        tvViewerCount = (TextView) item1.findViewById(R.id.tvViewerCount);
        vComment = item1.findViewById(R.id.lyComment);

        ivShare.setOnClickListener(this);
        ivGoods.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        vComment.setOnClickListener(this);

        //初始化聊天内容列表
        mListViewMsgItems = (ListView) item1.findViewById(R.id.im_msg_listview);
        mChatMsgListAdapter = new ChatMsgListAdapter(this, mListViewMsgItems, mArrayListChatEntity);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);

        ((TextView) item1.findViewById(R.id.tvName)).setText(liveInfo.getNickname());

        tvFocus = (TextView) item1.findViewById(R.id.tvFocus);
        tvFocus.setOnClickListener(this);
        // A follow status of 1 means the viewer already follows the host; any other value is
        // treated as not following.
        hasFocus = liveInfo.getTeacherFocusStatus() == 1 ? true : false;
        tvFocus.setText(hasFocus ? "已关注" : "关注");
        tvFocus.setBackgroundResource(hasFocus ? R.drawable.border_white : R.drawable.border_orange);

        CircleImageView ivAvatar = (CircleImageView) item1.findViewById(R.id.ivAvatar);
        if (!StringUtil.isEmpty(liveInfo.getAvatar()))
            Glide.with(this).load(liveInfo.getAvatar()).into(ivAvatar);
        else
            ivAvatar.setImageResource(R.mipmap.ic_default_photo);

        // A stored value means this user liked this room before; only its presence matters, so the
        // like button starts in the liked state and a later tap will not send praiseLive again.
        String praiseId = LoginHelper.getInstance().getString(PRAISE_LIVE
                + LoginHelper.getInstance().getLoginUserId() + "_" + liveInfo.getRoomId());
        hasLike = praiseId != null;
        if (hasLike) {
            ivLike.setImageResource(R.drawable.icon_like);
        }

        // Starts with an empty list; afterEnterRoom and memberJoin fill it through setData.
        memberAdapter = new CommonAdapter<LiveRoomMember>(this,
                new ArrayList<LiveRoomMember>(), R.layout.gv_item_live_room_member) {
            @Override
            public void convert(ViewHolder viewHolder, LiveRoomMember liveRoomMember) {
                CircleImageView image = viewHolder.getView(R.id.ivMemberAvatar);
                if (!StringUtil.isEmpty(liveRoomMember.getAvatar()))
                    Glide.with(ViewerLiveActivity.this).load(liveRoomMember.getAvatar()).into(image);
                else
                    image.setImageResource(R.mipmap.ic_default_photo);
            }
        };
        gvMember.setAdapter(memberAdapter);
        Log.e(TAG, "liveInfo.getViewerNum()" + liveInfo.getViewerNum());
        // Replaces the field's initial counter with one seeded from the room's current viewer
        // number.
        memeberCount = new AtomicInteger(liveInfo.getViewerNum());
        tvViewerCount.setText(memeberCount.get() + "" + "人");

        // initEndLiveDialog must run here so tvWatchCount and tvLikeCount exist before
        // quiteRoomComplete can write them.
        initEndLiveDialog();
        initMsgDialog();
        initCommodityDialog();
        initShareDialog();
    }

    /**
     * Bottom sheet listing the room's commodities with name, price, attributes and an add-to-cart
     * button per row.
     */
    private void initCommodityDialog() {
        buyDialog = new Dialog(this, R.style.customDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_live_buy_commodity, null);
        buyDialog.setContentView(dialogView);

        ListView lvCommodity = (ListView) buyDialog.findViewById(R.id.lvCommodity);
        List<LiveInfo.Commodity> commodityList = liveInfo.getCommodities();
        // A null or empty list becomes an empty immutable list so the adapter always gets a list;
        // onClick does not open this dialog when there are no commodities.
        if (CollectionUtil.isEmpty(commodityList))
            commodityList = Collections.emptyList();

        CommonAdapter commodityAdapter = new CommonAdapter<LiveInfo.Commodity>(this, commodityList, R.layout.lv_item_live_buy_commodity) {
            @Override
            public void convert(ViewHolder viewHolder, final LiveInfo.Commodity commodity) {
                viewHolder.setText(R.id.tvCommodityName, commodity.getCommodityName());
                viewHolder.setText(R.id.tvCommodityPrice, "¥ " + numFormat.format(commodity.getDiscount() / 100f));

                List<LiveInfo.CommodityAttrValue> commodityAttrs = commodity.getAttrDesc();
                if (!CollectionUtil.isEmpty(commodityAttrs)) {
                    StringBuilder attrString = new StringBuilder();
                    // Joins attributes as key:value pairs with commas, e.g. colour red and size M
                    // give colour:red,size:M,; the trailing comma is then removed.
                    for (LiveInfo.CommodityAttrValue attr : commodityAttrs) {
                        attrString.append(attr.getAttrKey()).append(":").append(attr.getAttrValue()).append(",");
                    }
                    if (attrString.length() > 0) {
                        attrString.deleteCharAt(attrString.length() - 1);
                    }
                    viewHolder.setText(R.id.tvCommodityType, attrString.toString());

                } else {
                    viewHolder.setText(R.id.tvCommodityType, "");
                }
                ImageCacheView ivCommodityIcon = viewHolder.getView(R.id.ivCommodityIcon);
                if (!StringUtil.isEmpty(commodity.getCommodityIcon())) {
                    // The icon field can hold several images separated by semicolons; only the
                    // first is shown.
                    String[] imags = commodity.getCommodityIcon().split(";");
                    if (imags != null && imags.length > 0)
                        ivCommodityIcon.setImageSrc(imags[0]);
                } else {
                    ivCommodityIcon.setImageResource(R.drawable.ic_image_loading);
                }
                ImageView ivShopCart = viewHolder.getView(R.id.ivShopCart);
                // Adds exactly one unit of this commodity and price to the login user's cart; the
                // loading indicator is cleared in afterAdd2ShopCart.
                ivShopCart.setTag(commodity);
                ivShopCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("");
                        ShoppingCartCommodity sc = new ShoppingCartCommodity();
                        sc.setCommodityId("" + commodity.getCommodityId());
                        sc.setPriceId("" + commodity.getPriceId());
                        sc.setAmounts(1);
                        sc.setUid(LoginHelper.getInstance().getLoginUserId());
                        mLiveHelper.addToShoppingCart(sc);
                    }
                });
            }
        };
        lvCommodity.setAdapter(commodityAdapter);

        TextView tvHidden = (TextView) buyDialog.findViewById(R.id.tvHidden);
        tvHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyDialog.dismiss();
            }
        });
        // The sheet is screen-wide, 380 dp tall, anchored to the bottom and uses its own slide
        // animation.
        Window dialogWindow = buyDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = NailStarApplication.getApplication().getScreenWidth();
        lp.height = DisplayUtil.dip2px(this, 380f);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.buyCommodityAnim);
    }

    /**
     * Small centered dialog with three share targets; each icon carries its SHARE_MEDIA in its
     * tag, which onClick reads back to pick the platform.
     */
    private void initShareDialog() {
        shareDialog = new Dialog(this, R.style.customDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_live_share, null);
        shareDialog.setContentView(dialogView);
        ImageView ivQQ = (ImageView) shareDialog.findViewById(R.id.ivQQ);
        ImageView ivCircle = (ImageView) shareDialog.findViewById(R.id.ivCircle);
        ImageView ivWeixin = (ImageView) shareDialog.findViewById(R.id.ivWeixin);

        ivQQ.setTag(SHARE_MEDIA.QQ);
        ivCircle.setTag(SHARE_MEDIA.WEIXIN_CIRCLE);
        ivWeixin.setTag(SHARE_MEDIA.WEIXIN);

        ivQQ.setOnClickListener(this);
        ivCircle.setOnClickListener(this);
        ivWeixin.setOnClickListener(this);

        Window dialogWindow = shareDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtil.dip2px(this, 250f);
        lp.height = DisplayUtil.dip2px(this, 187f);
    }


    /**
     * Full-screen dialog shown when the live ends. It cannot be cancelled by touch or by the
     * dialog's own back handling, so keyListener is the path that lets back finish the activity.
     */
    private void initEndLiveDialog() {
        endLiveDialog = new Dialog(this, R.style.liveCommodityDialog);
        endLiveDialog.setContentView(R.layout.dialog_live_end);
        endLiveDialog.setCanceledOnTouchOutside(false);
        endLiveDialog.setCancelable(false);
        endLiveDialog.setOnKeyListener(keyListener);

        tvWatchCount = (TextView) endLiveDialog.findViewById(R.id.tvWatchCount);
        tvLikeCount = (TextView) endLiveDialog.findViewById(R.id.tvLikeCount);
        lvCommodity = (FullListView) endLiveDialog.findViewById(R.id.lvCommodity);

        TextView tvBack = (TextView) endLiveDialog.findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);

        // A copy of the room's commodities; hasCommodity records whether there was anything to
        // show.
        List<LiveInfo.Commodity> commodityList = new ArrayList<>();
        boolean hasCommodity = false;
        if (liveInfo != null && !CollectionUtil.isEmpty(liveInfo.getCommodities())) {
            commodityList.addAll(liveInfo.getCommodities());
            hasCommodity = true;
        }

        Window dialogWindow = endLiveDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sized to the full display so the dialog covers the whole screen.
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        lp.width = d.widthPixels;
        lp.height = d.heightPixels;
        dialogWindow.setGravity(Gravity.NO_GRAVITY);
        // Without commodities the commodity section is hidden and no adapter is created.
        if (!hasCommodity) {
            //如果没有商品,就隐藏商品控件
            endLiveDialog.findViewById(R.id.lyCommodity).setVisibility(View.GONE);
        } else {
            //如果有商品,就显示商品控件和控件内的商品列表
            endLiveCommodityAdapter = new CommonAdapter<LiveInfo.Commodity>(this, commodityList, R.layout.lv_live_end_commodity) {
                @Override
                public void convert(ViewHolder viewHolder, final LiveInfo.Commodity commodity) {
                    ImageCacheView ivCommodityIcon = viewHolder.getView(R.id.ivImage);
                    if (!StringUtil.isEmpty(commodity.getCommodityIcon())) {
                        String[] imags = commodity.getCommodityIcon().split(";");
                        if (imags != null && imags.length > 0)
                            ivCommodityIcon.setImageSrc(imags[0]);
                    } else {
                        ivCommodityIcon.setImageResource(R.drawable.ic_image_loading);
                    }
                    viewHolder.setText(R.id.tvCommodityName, commodity.getCommodityName());
                    // Tapping a row opens the commodity detail screen, passing the commodity id as
                    // a string.
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ViewerLiveActivity.this, CommodityDetailActivity.class);
                            intent.putExtra("commodityId", "" + commodity.getCommodityId());
                            startActivity(intent);
                        }
                    });
                }
            };
            lvCommodity.setAdapter(endLiveCommodityAdapter);
            endLiveCommodityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化聊天框
     */
    private void initMsgDialog() {
        // Built once and reused by every message tap; it gets mLiveHelper so typed text is sent
        // through the helper, and is dismissed by the keyboard listener when the keyboard closes.
        inputMsgDialog = new InputTextMsgDialog(this, R.style.inputdialog, mLiveHelper, this);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Window dialogWindow = inputMsgDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = defaultDisplay.getWidth();
        lp.height = DisplayUtil.dip2px(this, 50f);

        dialogWindow.setAttributes(lp);
        inputMsgDialog.setCancelable(true);
        inputMsgDialog.setCanceledOnTouchOutside(true);
        inputMsgDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Registered with the activity context in onCreate and removed in onDestroy; only the
     * host-leave and exit actions change state here.
     */
    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.nornelor.nail.ACTION_SURFACE_CREATED");
        mIntentFilter.addAction("com.nornelor.nail.ACTION_HOST_ENTER");
        mIntentFilter.addAction("com.nornelor.nail.ACTION_CAMERA_OPEN_IN_LIVE");
        mIntentFilter.addAction("com.nornelor.nail.ACTION_SWITCH_VIDEO");
        mIntentFilter.addAction("com.nornelor.nail.ACTION_HOST_LEAVE");
        mIntentFilter.addAction("bd_sxb_exit");

        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // In debug builds every received action is shown as a toast.
            String action = intent.getAction();
            if (NailStarApplication.getApplication().isDebug())
                showToast("接收到广播:" + action);

            if (action.equals("com.nornelor.nail.ACTION_CAMERA_OPEN_IN_LIVE")) {
                intent.getStringArrayListExtra("ids");
            }

            // The host leaving starts a passive quit, which does not set isCloseBySelf, so
            // quiteRoomComplete shows the end dialog.
            if (action.equals("com.nornelor.nail.ACTION_HOST_LEAVE")) {
                quiteLivePassively();
            }
            // After this action a later manual exit takes the short path that finishes at once.
            if (action.equals("bd_sxb_exit")) {
                hasEnterRoom = false;
            }
        }

    };

    /**
     * Only shows the result to the viewer; start and cancel are ignored.
     */
    private UMShareListener snsPostListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };


    /**
     * Runs after the room entry attempt. The favor loop and the video layer are started in both
     * outcomes; only on success are the nickname check, the chat listener, the join message of
     * type 1 and the one-second heart loop started.
     */
    @Override
    public void enterRoomComplete(int id_status, boolean succ) {
        favorHandler.sendEmptyMessage(1);
        //初始画面大小
        mEnterRoomHelper.initAvUILayer(avView);
        mLiveHelper.setCameraPreviewChangeCallback();
        if (succ) {
            hasEnterRoom = true;
            // If the IM profile has no nickname, the app's login nickname is written so other
            // viewers see a name in chat.
            TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onError(int code, java.lang.String desc) {
                    if (NailStarApplication.getApplication().isDebug())
                        showToast("获取昵称失败!" + "错误信息:" + desc + ", 错误码:" + code);
                }

                @Override
                public void onSuccess(TIMUserProfile result) {
                    boolean isNickNameAvailable = result != null && !StringUtil.isEmpty(result.getNickName());
                    if (!isNickNameAvailable) {
                        TIMFriendshipManager.getInstance().setNickName(LoginHelper.getInstance().getLoginUserNickname(), new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                if (NailStarApplication.getApplication().isDebug())
                                    showToast("重新设置昵称失败!" + "错误信息:" + desc + ", 错误码:" + code);
                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }
                }
            });
            mLiveHelper.initTIMListener("" + liveInfo.getRoomId());
            mLiveHelper.sendGroupMessage(1, "");
            praiseHandler.sendEmptyMessage(0);
            return;
        }
        // A failed entry leaves hasEnterRoom false, so the exit paths finish directly instead of
        // waiting for a quit callback.
        hasEnterRoom = false;
    }

    /**
     * Called when leaving the room has finished. A viewer-initiated exit just finishes; otherwise
     * the end dialog is filled and shown.
     */
    @Override
    public void quiteRoomComplete(int id_status, boolean succ) {
        if (!isCloseBySelf) {
            if (liveInfo != null) {
                int num = 0;
                Random random = new Random();
                // Watch count is the viewer number plus a random 1000 to 4999; likes are 40
                // percent of that plus 1 to 100. With 200 viewers and a draw of 2500, watched is
                // 2700 and likes are 1080 plus, say, 50, which is 1130.
                num = random.nextInt(4000) + 1000;
                num += liveInfo.getViewerNum();
                tvWatchCount.setText(num + "人看过");
                num = (int) (((double) num) * 0.4D);
                num += (random.nextInt(100) + 1);
                tvLikeCount.setText("收获赞" + num + "个");
            }
            // Showing a dialog on a finishing or destroyed activity would throw, so it is skipped
            // then.
            if (!isFinishing() && !this.isDestroyed())
                endLiveDialog.show();

            // Stops the 300 ms favor loop; the field is nulled so onDestroy skips it.
            if (this.favorHandler != null) {
                this.favorHandler.removeCallbacksAndMessages(null);
                this.favorHandler = null;
            }


        } else {
            finish();
        }
    }


    @Override
    public void memberJoinLive(String[] memberList) {

    }

    @Override
    public void memberQuiteLive(String[] memberList) {

    }

    /**
     * Marks video present for each listed member: the login user as local video, everyone else as
     * remote video under the host account.
     */
    @Override
    public void alreadyInLive(String[] memberList) {
        for (String member : memberList) {
            if (member.equals(LoginHelper.getInstance().getLoginUserId())) {
                QavsdkControl.getInstance().setSelfId(LoginHelper.getInstance().getLoginUserId());
                QavsdkControl.getInstance().setLocalHasVideo(liveInfo.getAccountId(), true, LoginHelper.getInstance().getLoginUserId());
            } else {
                QavsdkControl.getInstance().setRemoteHasVideo(liveInfo.getAccountId(), true, member, 1);
            }
        }
    }

    @Override
    public void showInviteDialog() {

    }

    @Override
    public boolean showInviteView(String identifier) {
        return false;
    }

    @Override
    public void showVideoView(boolean isHost, String id) {
        LiveLog.i(TAG, "showVideoView " + id);
        Log.e(TAG, "IN ROOM :\u3000ACTION_CAMERA_OPEN_IN_LIVE, showView");
        // Marks the given id as having remote video under the host account so the video layer
        // shows it.
        QavsdkControl.getInstance().setRemoteHasVideo(liveInfo.getAccountId(), true, id, 1);
    }

    @Override
    public void refreshText(String text, String name) {
        // Chat text is added as type 0; a null text is dropped.
        if (text != null)
            refreshTextListView(name, text, 0);
    }

    @Override
    public void refreshThumbUp() {
        if (heart_layout != null && isDisplayPraise) {
            // Only queues when hearts can be shown; likes received on the empty page or while
            // paused are discarded, not saved for later.
            praiseQueue.offer("a");
        }
    }

    /**
     * Adds a join line of type 1, appends the avatar, trims to the 30 newest and resizes the strip
     * to 38 dp per avatar, so 5 members make it 190 dp wide; the count goes up by one.
     */
    @Override
    public void memberJoin(String uid, String name, String avatar) {
        Log.e(TAG, "memberJoin------------88888");
        synchronized (liveRoomMemberList) {
            Log.e(TAG, "memberJoin----------");
            refreshTextListView(name, "进入房间", 1);
            LiveRoomMember liveRoomMember = new LiveRoomMember();
            liveRoomMember.setUid(uid);
            liveRoomMember.setAvatar(avatar);
            try {
                liveRoomMemberList.add(liveRoomMember);
                if (liveRoomMemberList.size() >= 30) {
                    // With 31 entries this keeps indices 1 to 30, dropping the oldest.
                    List<LiveRoomMember> members = liveRoomMemberList.subList(liveRoomMemberList.size() - 30, liveRoomMemberList.size());
                    liveRoomMemberList = new ArrayList<LiveRoomMember>(members);
                }
                memberAdapter.setData(liveRoomMemberList);
                memberAdapter.notifyDataSetChanged();
                int size = liveRoomMemberList.size();
                gvMember.setNumColumns(size);
                gvMember.getLayoutParams().width = DisplayUtil.dip2px(this, 38) * size;
                tvViewerCount.setText(memeberCount.incrementAndGet() + "" + "人");
            } catch (Exception e) {
                Log.e(TAG, "Process member join failed. exception:" + e.getMessage(), e);
            }
        }
    }

    /**
     * The count is decremented before the lookup, so it drops even if the uid is not in the shown
     * strip.
     */
    @Override
    public void memberQuit(String uid, String name, String avatar) {
        tvViewerCount.setText(memeberCount.decrementAndGet() + "" + "人");
        synchronized (liveRoomMemberList) {
            try {
                //刷新界面
                for (LiveRoomMember liveMember : this.liveRoomMemberList) {
                    if (liveMember.getUid().equals(uid)) {
                        // Breaking right after the remove keeps the for-each loop from touching
                        // the changed list again; only the first matching entry goes.
                        liveRoomMemberList.remove(liveMember);
                        break;
                    }
                }
                memberAdapter.setData(liveRoomMemberList);
                memberAdapter.notifyDataSetChanged();
                int size = liveRoomMemberList.size();
                gvMember.setNumColumns(size);
                gvMember.getLayoutParams().width = DisplayUtil.dip2px(this, 38) * size;
            } catch (Exception e) {
                Log.e(TAG, "Process member quit failed. exception:" + e.getMessage(), e);
            }
        }
    }

    @Override
    public void stopStreamSucc() {

    }

    @Override
    public void stopRecordCallback(boolean isSucc, List<String> files) {

    }

    @Override
    public void startRecordCallback(boolean isSucc) {

    }

    @Override
    public void pushStreamSucc(TIMAvManager.StreamRes streamRes) {

    }

    @Override
    public void pushStreamFailed(int code, String desc) {

    }

    @Override
    public void refreshUI(String id) {

    }

    @Override
    public void cancelInviteView(String identifier) {

    }

    @Override
    public void readyToQuit() {
        // The chat side is ready, so the audio-video room is left next.
        mEnterRoomHelper.quiteLive();
    }

    @Override
    public void cancelMemberView(String identifier) {

    }

    @Override
    public void hideInviteDialog() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close asks for confirmation before leaving.
            case R.id.ivClose:
                //关闭
                quiteLiveByPurpose();
                break;
            case R.id.ivMessage:
            case R.id.lyComment:
                //消息
                inputMsgDialog.show();
                break;
            case R.id.ivGoods:
                //购物车
                if (CollectionUtil.isEmpty(liveInfo.getCommodities())) {
                    showToast("没有相关商品");
                    return;
                }
                buyDialog.show();
                break;
            case R.id.ivLike:
                //点赞
                if (isDisplayPraise) {
                    heart_layout.addFavor();
                }
                if (!hasLike) {
                    hasLike = true;
                    ivLike.setImageResource(R.drawable.icon_like);
                    mLiveHelper.praiseLive("" + liveInfo.getRoomId());
                    LoginHelper.getInstance().putString(PRAISE_LIVE
                            + LoginHelper.getInstance().getLoginUserId() + "_" + liveInfo.getRoomId(), liveInfo.getRoomId() + "");
                }
                // Throttles like messages: with lastPraiseTime 10000, a tap at 10400 is not sent,
                // a tap at 11100 is sent and becomes the new lastPraiseTime.
                long duration = System.currentTimeMillis() - lastPraiseTime;
                if (duration >= 1000) {
                    mLiveHelper.sendC2CMessage(3, "", "" + liveInfo.getRoomId());
                    lastPraiseTime = System.currentTimeMillis();
                }
                break;
            case R.id.ivShare:
                //分享
                shareDialog.show();
                break;
            case R.id.ivQQ:
            case R.id.ivCircle:
            case R.id.ivWeixin:
                // Title is nickname : channel title and the link carries the room id as a query
                // value.
                String title = String.format("%s : %s", liveInfo.getNickname(), liveInfo.getChannelTitle());
                String targetUrl = String.format("http://share.example/daka/live/share/live/liveplay.html?roomId=%s"
                        , liveInfo.getRoomId());
                SHARE_MEDIA snsPlateform = (SHARE_MEDIA) v.getTag();
                // Preview image is the channel picture, else the host avatar, else a bundled
                // drawable.
                String preImage = !StringUtil.isEmpty(liveInfo.getChannelPicture()) ? liveInfo.getChannelPicture() : liveInfo.getAvatar();
                Log.e(TAG, "preImage--------" + preImage);
                shareDialog.dismiss();
                if (!StringUtil.isEmpty(preImage))
                    SocialShareUtil.getInstance().postShare(this, snsPlateform, "第一直播平台，当红美甲师与你互动"
                            , title, targetUrl, preImage, snsPostListener);
                else {
                    SocialShareUtil.getInstance().postShare(this, snsPlateform, "第一直播平台，当红美甲师与你互动"
                            , title, targetUrl, R.mipmap.ic_daka_share_image, snsPostListener);
                }
                break;
            case R.id.tvBack:
                // Back button on the end dialog.
                finish();
                break;
            case R.id.tvFocus:
                // Both states call focusUser; afterFocus decides from hasFocus whether the result
                // is reported as a follow or an unfollow.
                if (!hasFocus) {
                    mLiveHelper.focusUser(LoginHelper.getInstance().getLoginUserId(), liveInfo.getAccountId());
                    return;
                }
                mLiveHelper.focusUser(LoginHelper.getInstance().getLoginUserId(), liveInfo.getAccountId());
                return;
        }
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // Hearts resume when the activity returns; onPause stops them, and the audio-video control
        // is resumed and paused alongside.
        isDisplayPraise = true;
        QavsdkControl.getInstance().onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isDisplayPraise = false;
        QavsdkControl.getInstance().onPause();
    }

    /**
     * 接受handler消息
     */
    private Handler liveHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EXIT_ROOM_TIMEOUT) {
                try {
                    if (!ViewerLiveActivity.this.isFinishing()) {
                        finish();
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Keep-screen-on is cleared before teardown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

        // Removing all pending messages stops the exit timeout and delayed runnables from touching
        // views after destruction.
        if (this.liveHanlder != null) {
            this.liveHanlder.removeCallbacksAndMessages(null);
            this.liveHanlder = null;
        }

        // Clearing the heart loops' messages ends them, since each one only continues by posting
        // to itself.
        this.praiseHandler.removeCallbacksAndMessages(null);
        this.praiseHandler = null;

        if (this.favorHandler != null) {
            this.favorHandler.removeCallbacksAndMessages(null);
            this.favorHandler = null;
        }
        if (this.praiseQueue != null) {
            this.praiseQueue.clear();
        }
        this.praiseQueue.clear();
        this.praiseQueue = null;

        // Unregistering a receiver that was never registered throws; this happens when onCreate
        // returned early.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {

        }

        // 直播信息缺失时 onCreate 提前结束,助手类未创建
        if (mLiveHelper != null) {
            mLiveHelper.onDestory();
        }
        if (mEnterRoomHelper != null) {
            mEnterRoomHelper.onDestory();
        }

        // The video control is cleared last; an IllegalArgumentException here is ignored.
        try {
            QavsdkControl.getInstance().clearVideoMembers();
            QavsdkControl.getInstance().onDestroy();
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Once the end dialog is up, back just closes; otherwise it goes through the confirm-exit
     * flow.
     */
    @Override
    public void onBackPressed() {
        if (endLiveDialog.isShowing()) {
            finish();
        } else {
            quiteLiveByPurpose();
        }
    }

    /**
     * Self-rescheduling 300 ms loop started by enterRoomComplete. Each tick takes at most one
     * queued like, so five likes arriving together show over about 1.5 s; empty ticks keep the
     * loop alive.
     */
    private Handler favorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String item = praiseQueue.poll();
            if (!StringUtil.isEmpty(item) && heart_layout != null) {
                heart_layout.addFavor();
            }
            favorHandler.sendEmptyMessageDelayed(1, 300);
        }
    };

    /**
     * Self-rescheduling one-second loop that adds a heart while the controls page is visible; it
     * stops when heart_layout is null or when its message is removed on exit.
     */
    private Handler praiseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (heart_layout != null) {
                if (isDisplayPraise)
                    heart_layout.addFavor();
                praiseHandler.sendEmptyMessageDelayed(0, 1 * 1000);
            }

        }
    };

    /**
     * Confirm dialog for a viewer-initiated exit; cancel does nothing.
     */
    private void quiteLiveByPurpose() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle("提示");
        alert.setMessage("确定退出直播？");
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set first so quiteRoomComplete finishes instead of showing the end dialog.
                isCloseBySelf = true;
                // Not in the room yet, so there is no quit callback to wait for: leave and finish
                // at once.
                if (!hasEnterRoom) {
                    mEnterRoomHelper.quiteLive();
                    finish();
                    return;
                }
                if (mLiveHelper != null) {
                    // Leaves the chat group, asks the helper to quit the room, arms the 8-second
                    // fallback finish and stops the heart loop.
                    mLiveHelper.quitLiveRoom("" + liveInfo.getRoomId());//退出群聊
                    mLiveHelper.perpareQuitRoom(true);
                    liveHanlder.sendEmptyMessageDelayed(EXIT_ROOM_TIMEOUT, 8 * 1000);
                    praiseHandler.removeMessages(0);
                }
            }
        });

        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    /**
     * Builds and shows a fresh input dialog 40 dp tall, separate from the inputMsgDialog field
     * built in initMsgDialog.
     */
    private void inputMsgDialog() {
        InputTextMsgDialog inputMsgDialog = new InputTextMsgDialog(this, R.style.inputdialog, mLiveHelper, this);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Window dialogWindow = inputMsgDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = defaultDisplay.getWidth();
        lp.height = DisplayUtil.dip2px(this, 40f);

        dialogWindow.setAttributes(lp);
        inputMsgDialog.setCancelable(true);
        inputMsgDialog.setCanceledOnTouchOutside(true);
        inputMsgDialog.getWindow().setGravity(Gravity.BOTTOM);

        inputMsgDialog.show();
    }

    /**
     * Back on the end dialog finishes the activity; returning false lets the dialog still see the
     * key.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
            }
            return false;
        }
    };

    /**
     * Wraps a line as a ChatEntity (type 0 chat, type 1 join) and hands it to the throttled
     * refresh, then jumps to position 0 once the list holds more than one item.
     */
    public void refreshTextListView(String name, String text, int type) {
        ChatEntity entity = new ChatEntity();
        entity.setSenderName(name);
        entity.setContext(text);
        entity.setType(type);
        notifyRefreshListView(entity);
        LiveLog.d(TAG, "refreshTextListView height " + mListViewMsgItems.getHeight());
        if (mListViewMsgItems.getCount() > 1)
            mListViewMsgItems.setSelection(0);
    }


    /**
     * 缓存数据
     *
     * @param entity
     */
    private void notifyRefreshListView(ChatEntity entity) {
        mBoolNeedRefresh = true;
        mTmpChatList.add(entity);// 保存消息
        // 如果锁空闲，则立即更新
        if (mBoolRefreshLock) {
            return;
        }
        doRefreshListView();
    }

    /**
     * 刷新数据
     */
    private void doRefreshListView() {
        // 如果需要刷新
        if (mBoolNeedRefresh) {
            // 关闭刷新锁
            mBoolRefreshLock = true;
            // 关闭刷新
            mBoolNeedRefresh = false;
            // 刷新UI
            mArrayListChatEntity.addAll(mTmpChatList);
            mTmpChatList.clear();
            mChatMsgListAdapter.notifyDataSetChanged();
            // 若有定时器，取消定时器
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            /*
             * 定时器:每半秒判断是否刷新
			 *
			 * [若需要] 从空闲到繁忙 或 从繁忙到空闲:直接刷新UI,不设置定时器 [若需要]
			 * 从繁忙到繁忙:先取消定时器,设置定时器，半秒后刷新
			 *
			 * [不需要] 从空闲到空闲:为了防止出现需要时出现延迟现象,需要开启定时器, [不需要]
			 * 从繁忙到空闲:不能开启定时器
			 */
            // 建立定时器任务
            mTimerTask = new TimerTask() {
                // Runs on the Timer thread, which must not touch views, so it only posts to the
                // main-thread handler.
                public void run() {
                    LiveLog.v(TAG, "doRefreshListView->task enter with need:" + mBoolNeedRefresh);
                    mHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                }
            };
            // 启动定时器半秒后执行
            mTimer.schedule(mTimerTask, MINFRESHINTERVAL);
        } else {
            // 打开刷新锁
            mBoolRefreshLock = false;
        }
    }

    /**
     * Main-thread handler that turns timer ticks into doRefreshListView calls.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LISTVIEW:
                    doRefreshListView();
                    break;
            }
            return false;
        }
    });

    /**
     * 房主异常退出时操作
     */
    private void quiteLivePassively() {
        Toast.makeText(this, "Host leave Live ", Toast.LENGTH_SHORT).show();
        // false marks a quit the viewer did not ask for.
        mLiveHelper.perpareQuitRoom(false);
    }

    @Override
    public void afterFocus(boolean success, String message) {
        hideLoading();
        if (success) {
            if (hasFocus) {
                showToast("取消关注成功");
                hasFocus = false;
                liveInfo.setTeacherFocusStatus(0);
                liveInfo.setTeacherFansAmount(liveInfo.getTeacherFansAmount() - 1);

                tvFocus.setText("关注");
                tvFocus.setBackgroundResource(R.drawable.border_orange);
            } else {
                showToast("关注成功");
                hasFocus = true;
                liveInfo.setTeacherFocusStatus(1);
                liveInfo.setTeacherFansAmount(liveInfo.getTeacherFansAmount() + 1);

                tvFocus.setText("已关注");
                tvFocus.setBackgroundResource(R.drawable.border_white);
            }
            Intent intent = new Intent();
            intent.setAction("REFRESH_LIVING_STATUS");
            intent.putExtra("tempLiveInfo", liveInfo);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            showToast(message);
        }
    }

    @Override
    public void afterCancelFocus(boolean succ) {
        // Sets the unfollowed state and button without touching liveInfo or sending the broadcast.
        hasFocus = false;
        tvFocus.setText("关注");
        tvFocus.setBackgroundResource(R.drawable.border_orange);
        showToast("取消关注成功");
    }

    @Override
    public void afterQueryFocus(boolean hasFocus) {
        // Overwrites local state with the server answer and redraws the button.
        this.hasFocus = hasFocus;
        tvFocus.setText(hasFocus ? "已关注" : "关注");
        tvFocus.setBackgroundResource(this.hasFocus ? R.drawable.border_white : R.drawable.border_orange);
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        // The keyboard listener lives from onStart to onStop so it only runs while visible.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }

    /**
     * Detects the soft keyboard from the visible frame and resizes the chat panel and heart area
     * to the space above it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts at -1 so the first layout pass always applies a size.
        int previousKeyboardHeight = -1;

        @Override
        public void onGlobalLayout() {
            //比较Activity根布局与当前布局的大小
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);

            int displayHeight;
            // A top of 0 means the frame includes the status bar area, so its height is
            // subtracted; otherwise the frame height is used directly.
            if (r.top == 0) {
                //全屏模式下
                displayHeight = r.bottom - statusBarHeight;
            } else {
                //非全屏下
                displayHeight = r.bottom - r.top;
            }

            int availableHeight = decorView.getHeight();
            // Example: decor 1920, status bar 60, keyboard of 800 gives r.bottom 1120,
            // displayHeight 1060, ratio 0.55, so shown; panels become 1060 tall. With no keyboard
            // r.bottom is 1920, ratio 0.97, so hidden.
            int keyboardHeight = availableHeight - r.bottom;
            FrameLayout.LayoutParams mLivePanelLp = (FrameLayout.LayoutParams) flCommentView.getLayoutParams();
            FrameLayout.LayoutParams mHeartLp = (FrameLayout.LayoutParams) rlHeart.getLayoutParams();
            // Work is done only when the keyboard height changes, not on every layout pass.
            if (previousKeyboardHeight != keyboardHeight) {
                // More than 80 percent of the decor visible counts as keyboard hidden.
                boolean hidden = (double) displayHeight / availableHeight > 0.8;
                if (hidden) {
                    //直播面版和聊天窗口为高度为全屏
                    inputMsgDialog.dismiss();
                    // When comments are to be shown, the list is made visible again 100 ms later.
                    if (isDisplayComment) {
                        // 延迟显示出来,然后listView又刷新自己来回跳动了....
                        liveHanlder.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListViewMsgItems.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }
                    mLivePanelLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    flCommentView.setLayoutParams(mLivePanelLp);

                    mHeartLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    rlHeart.setLayoutParams(mHeartLp);

                } else {
                    // The list is hidden during the resize and shown 100 ms later to avoid visible
                    // jumping while it relays out.
                    mListViewMsgItems.setVisibility(View.GONE);
                    liveHanlder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListViewMsgItems.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    //恢复直播面版和聊天窗口原来的高度
                    mLivePanelLp.height = displayHeight;
                    flCommentView.setLayoutParams(mLivePanelLp);

                    mHeartLp.height = displayHeight;
                    rlHeart.setLayoutParams(mHeartLp);
                }
            }
            previousKeyboardHeight = keyboardHeight;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration config) {//不重启加载重写
        // Only the default handling runs here.
        super.onConfigurationChanged(config);
    }

    @Override
    public void afterPushStreamUrl(boolean rst) {

    }

    @Override
    public void afterEnterRoom(LiveRoomInfo info) {
        // Fills the member strip with the avatars already in the room when entry completes; a null
        // or empty answer only toasts in debug builds.
        if (info == null || CollectionUtil.isEmpty(info.getAvatars())) {
            if (NailStarApplication.getApplication().isDebug())
                showToast("查询成员列表为空");
            return;
        }
        synchronized (liveRoomMemberList) {
            try {
                Log.e(TAG, "afterEnterRoom---------" + info.getAvatars().size());
                // Same trim to 30 and 38 dp sizing as memberJoin, but the viewer count is left
                // unchanged since it was seeded from LiveInfo.
                liveRoomMemberList.addAll(info.getAvatars());
                if (liveRoomMemberList.size() >= 30) {
                    List<LiveRoomMember> members = liveRoomMemberList.subList(liveRoomMemberList.size() - 30, liveRoomMemberList.size());
                    liveRoomMemberList = new ArrayList<LiveRoomMember>(members);
                }
                memberAdapter.setData(liveRoomMemberList);
                memberAdapter.notifyDataSetChanged();
                int size = liveRoomMemberList.size();
                gvMember.setNumColumns(size);
                gvMember.getLayoutParams().width = DisplayUtil.dip2px(this, 38) * size;
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void afterAdd2ShopCart(boolean success) {
        // Clears the loading indicator shown by the cart button.
        hideLoading();
        showToast(success ? "加入购物车成功" : "加入购物车失败");
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the activity talks to its helpers directly.
        return null;
    }

    @Override
    protected void onTxLiveLoginSuccess() {
        super.onTxLiveLoginSuccess();
        // Runs the same leave sequence as the confirm button: finish at once if not in the room,
        // otherwise quit the group and room with the 8-second fallback.
        isCloseBySelf = true;
        if (!hasEnterRoom) {
            mEnterRoomHelper.quiteLive();
            finish();
            return;
        }
        if (mLiveHelper != null) {
            mLiveHelper.quitLiveRoom("" + liveInfo.getRoomId());//退出群聊
            mLiveHelper.perpareQuitRoom(true);
            liveHanlder.sendEmptyMessageDelayed(EXIT_ROOM_TIMEOUT, 8 * 1000);
            praiseHandler.removeMessages(0);
        }
    }

    @Override
    protected void onTxLiveLoginFailed(int errorCode, String errorDesc, boolean baned) {
        super.onTxLiveLoginFailed(errorCode, errorDesc, baned);
        // Same leave sequence as onTxLiveLoginSuccess.
        isCloseBySelf = true;
        if (!hasEnterRoom) {
            mEnterRoomHelper.quiteLive();
            finish();
            return;
        }
        if (mLiveHelper != null) {
            mLiveHelper.quitLiveRoom("" + liveInfo.getRoomId());//退出群聊
            mLiveHelper.perpareQuitRoom(true);
            liveHanlder.sendEmptyMessageDelayed(EXIT_ROOM_TIMEOUT, 8 * 1000);
            praiseHandler.removeMessages(0);
        }
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so its share callbacks reach snsPostListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
