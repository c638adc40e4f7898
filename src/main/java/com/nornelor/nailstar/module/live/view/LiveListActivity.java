/*
 * Shows the live-streaming home page: a header with one featured live, a horizontal grid of
 * upcoming lives, and like, follow and share controls. LivePresenter loads the data, and the
 * after... callbacks fill the widgets and update the shared fields liveInfo (header) and
 * liveInfoList (grid). Tapping a live goes through startLive. That path either opens
 * LiveDetailActivity or, for a live that is on air or hosted by the user, logs in to IM and starts
 * the audio/video context. The room is then entered from avHandler or afterCheckRoomIfFull. A
 * local broadcast receiver patches the header or a grid item when another screen reports a changed
 * live.
 */
package com.nornelor.nailstar.module.live.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.SubTitleBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.model.entity.LiveModel;
import com.nornelor.nailstar.module.live.presenter.LivePresenter;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.live.view.inter.ILiveListView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;
import com.nornelor.nailstar.util.SocialShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LiveListActivity extends BaseActivity<LivePresenter> implements
        ILiveListView, OnRefreshListener{
    private final static String TAG = "LiveListActivity";

    // 腾讯音视频 SDK 的应用 ID 与账号类型
    private static final int TX_SDK_APP_ID = 0;
    /**
     * Passed together with TX_SDK_APP_ID to QavsdkControl.setAvConfig in onLoginIMSuccess, before
     * the audio/video context is started.
     */
    private static final String TX_ACCOUNT_TYPE = "YOUR_ACCOUNT_TYPE";

    public static final String LOGIN_USER_ID = "loginUserId";
    public static final String LOGIN_USER_NICKNAME = "loginUserNickname";
    public static final String LOGIN_USER_PHOTOURL = "loginUserPhotoUrl";
    public static final String LOGIN_USER_SIG = "loginUserSig";
    public static final String LOGIN_STATUS = "loginStatus";

    private View headerView;
    private RelativeLayout rlLive;
    private IRecyclerView rvLive;
    private ImageCacheView ivLive;
    private ImageView ivLiving;
    private TextView tvLive;
    private TextView tvTime;
    private TextView tvPreLive;
    private TextView tvLikeAmounts;
    private TextView tvFoucs;
    private ImageView ivLike;
    private ImageView ivFoucs;
    private SmartRefreshLayout refreshLayout;
    private FullGridView gvLive;
    private LinearLayout llNoData;
    private LinearLayout llOperator;
    private CommonAdapter<LiveInfo> adapter;
    private RecyclerViewCommonAdapter<String> adapterResult;
    /**
     * Upcoming lives shown in gvLive; replaced on each list load and patched by index from
     * refreshReceiver.
     */
    private List<LiveInfo> liveInfoList;
    private GridLayoutManager layoutManager;
    /**
     * The featured live in the header; null when the last load had none. The like, follow, share
     * and header-click handlers all act on this object.
     */
    private LiveInfo liveInfo;
    /**
     * Pixel width of one upcoming-live card, computed once in initViews and reused for cover size
     * and grid width.
     */
    private int commonWidth;
    private int playbackWidth;
    /**
     * Screen metrics filled in initViews; afterLoadLiveListData reads widthPixels again to size
     * the header image.
     */
    private DisplayMetrics metric;
    /**
     * The live picked in startLive, kept so the asynchronous IM login and context start can enter
     * the right room later from avHandler or afterCheckRoomIfFull.
     */
    private LiveInfo chooseLiveInfo;
    private int pageNo;
    private int roomId;
    /**
     * Must match the begin-time strings from the server, because startLive parses liveBeginTime
     * with it to decide whether the host is on time.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * 接收刷新直播状态的广播
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A position of -1 means the change concerns the header live, which is the value
            // startLive passes for header taps; any other value is an index into liveInfoList.
            int position = intent.getIntExtra("position", -1);
            LiveInfo tempLiveInfo = (LiveInfo) intent.getSerializableExtra("tempLiveInfo");

            if (position != -1) {
                // Removing and re-inserting at the same index replaces the card in place, so the
                // grid keeps its order.
                liveInfoList.remove(position);
                liveInfoList.add(position, tempLiveInfo);
                adapter.setData(liveInfoList);
                adapter.notifyDataSetChanged();
            } else {

                // Header path: redraws the like and follow icons and counts from the received
                // copy, then makes it the new header live so later clicks use the fresh state.
                if ( tempLiveInfo.getLikeStatus() == 0 ){
                    ivLike.setImageResource(R.drawable.live_like);
                } else {
                    ivLike.setImageResource(R.drawable.live_like_pre);
                }
                tvLikeAmounts.setText("想看" + tempLiveInfo.getLikeNum());
                if ( tempLiveInfo.getTeacherFocusStatus() == 0 ){
                    ivFoucs.setImageResource(R.drawable.live_add);
                } else {
                    ivFoucs.setImageResource(R.drawable.live_add_pre);
                }
                tvFoucs.setText("关注" + tempLiveInfo.getTeacherFansAmount());
                liveInfo = tempLiveInfo;
            }

        }
    };

    /**
     * Receives the result of QavsdkControl.startContext, started in onLoginIMSuccess: what 1 is
     * success and what 0 is failure. The loading indicator is hidden first in both cases.
     */
    private Handler avHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            switch (msg.what) {
                case 1: {
                    LiveLog.i(TAG,"Init AVContext success.");
                    // Marks the SDK as ready, so the readiness checks in startHostLive and
                    // afterCheckRoomIfFull enter the room directly next time instead of logging in
                    // again.
                    NailStarApplication.getApplication().setTxLiveInited(true);
                    if ( chooseLiveInfo != null ){
                        enterRoom(chooseLiveInfo);
                    } else {
                        showToast("缺少直播信息");
                    }
                    break;
                }
                case 0: {
                    LiveLog.i(TAG,"Init AVContext failed.");
                    showToast("进入直播失败");
                    break;
                }
            }
        }
    };

    @Override
    public void call() {
        pageNo = 1;
        presenter.loadLiveListData(LoginHelper.getInstance().getLoginUserId());
        refreshLayout.setNoMoreData(false);
    }

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the activity.
        registerReceiver();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading("");
        presenter.loadLiveListData(LoginHelper.getInstance().getLoginUserId());

        // The room id can come from an intent extra or, when that is missing or not positive, from
        // the "roomId" query parameter of the launch URI. A missing or non-numeric parameter makes
        // parseInt throw, which is caught and treated as 0.
        int roomId = getIntent().getIntExtra("roomId", 0);
        if ( roomId <= 0 && getIntent().getData() != null ){
            try{
                roomId = Integer.parseInt(getIntent().getData().getQueryParameter("roomId"));
            }catch(Exception e){
                roomId = 0;
            }
        }

        // Only a positive id, with network and a logged-in user, triggers the detail request; the
        // answer arrives in afterLoadLiveDetail.
        if ( roomId > 0 ){
            if ( !NetUtil.isNetworkAvailable() ){
                return;
            }

            LoginHelper loginHelper = LoginHelper.getInstance();
            if ( !loginHelper.isLogin() ){
                return;
            }
            presenter.loadLiveDetailData(roomId,loginHelper.getLoginUserId());
        }

    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        MobclickAgent.onPageStart("直播首页");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("直播首页");
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Card width is the screen width minus a 25 dp margin, divided by 1.5. For example, a
        // 1080-pixel screen where the margin converts to 75 pixels gives (1080 - 75) / 1.5 = 670
        // pixels.
        commonWidth = (int) ((metric.widthPixels - DisplayUtil.dip2px(this,25)) / 1.5);
        playbackWidth = (metric.widthPixels - DisplayUtil.dip2px(this,41)) / 2;
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        setHeadTitle("直播");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        headerView = View.inflate(this,R.layout.header_live_list,null);
        SubTitleBar subTitleBar = (SubTitleBar) headerView.findViewById(R.id.subTitleBar);
        subTitleBar.setSubHeadTitle("直播");
        subTitleBar.setSubHeadTitlePaddingLeft(5);
        rvLive = (IRecyclerView) findViewById(R.id.rvLive);
        // The load-more footer and refresh header are shrunk to one pixel, so they take no visible
        // space; pull-to-refresh is handled by refreshLayout instead.
        rvLive.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvLive.getRefreshHeaderView().getLayoutParams().height = 1;
        // Declared final because the scroll listener below reads it to find the first visible
        // position.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rvLive.setOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 当滚动状态改变的时候，会回调此方法，传进来一个 newState 状态改变之后的状态
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * 状态有以下3中：
                 * SCROLL_STATE_IDLE:静止，没有滚动
                 * SCROLL_STATE_DRAGGING:拖拽
                 * SCROLL_STATE_SETTLING:fling动作
                 */
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //fling的时候停止加载
                    Fresco.getImagePipeline().pause();
                } else {
                    //开始加载
                    Fresco.getImagePipeline().resume();
                }

            }
        });
        rvLive.setLayoutManager(layoutManager);
        rvLive.addHeaderView(headerView);
        rvLive.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // Near the top, meaning one of the first two positions is visible and the header's
                // subtitle bar is not reported as covered, the page's own title, images and bottom
                // line are hidden so the subtitle bar acts as the title. In every other case the
                // branch falls through and they are shown.
                if( firstVisiblePosition < 2){
                    if ( !subTitleBar.isCover(subTitleBar) ){
                        showHeadTitle(false);
                        showOperatorTwoImage(false);
                        showBottomLine(false);
                        return;
                    }
                }
                showHeadTitle(true);
                showOperatorTwoImage(true);
                showBottomLine(true);
            }
        });
        rlLive = (RelativeLayout) headerView.findViewById(R.id.rlLive);
        ivLive = (ImageCacheView) headerView.findViewById(R.id.ivLive);
        ivLiving = (ImageView) headerView.findViewById(R.id.ivLiving);
        // Rounds the featured cover's corners with a 12 dp radius, the same radius used on the
        // grid cards.
        RoundingParams roundingParams = RoundingParams
                .fromCornersRadius(DisplayUtil.dip2px(this, 12));
        ivLive.getHierarchy().setRoundingParams(roundingParams);
        tvLive = (TextView) headerView.findViewById(R.id.tvLive);
        tvTime = (TextView) headerView.findViewById(R.id.tvTime);
        tvLikeAmounts = (TextView) headerView.findViewById(R.id.tvLikeAmounts);
        ivLike = (ImageView) headerView.findViewById(R.id.ivLike);
        tvFoucs = (TextView) headerView.findViewById(R.id.tvFocus);
        ivFoucs = (ImageView) headerView.findViewById(R.id.ivFocus);
        gvLive = (FullGridView) headerView.findViewById(R.id.gvLive);
        llNoData = (LinearLayout) headerView.findViewById(R.id.llNoData);
        llOperator = (LinearLayout) headerView.findViewById(R.id.llOperator);
        tvPreLive = (TextView) headerView.findViewById(R.id.tvPreLive);
        initAdapter();
        initShareDialog();
    }

    private void initShareDialog() {
        // The dialog offers three share targets; shown from the tvShare click and dismissed before
        // a share is posted.
        shareDialog = new Dialog(this, R.style.customDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_live_share, null);
        shareDialog.setContentView(dialogView);

        ImageView ivQQ = (ImageView) shareDialog.findViewById(R.id.ivQQ);
        ImageView ivCircle = (ImageView) shareDialog.findViewById(R.id.ivCircle);
        ImageView ivWeixin = (ImageView) shareDialog.findViewById(R.id.ivWeixin);

        // Each icon carries its SHARE_MEDIA as a tag, so a single onClick branch serves all three
        // and reads the target from the tag.
        ivQQ.setTag(SHARE_MEDIA.QQ);
        ivCircle.setTag(SHARE_MEDIA.WEIXIN_CIRCLE);
        ivWeixin.setTag(SHARE_MEDIA.WEIXIN);

        ivQQ.setOnClickListener(this);
        ivCircle.setOnClickListener(this);
        ivWeixin.setOnClickListener(this);

        Window dialogWindow = shareDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtil.dip2px(this, 250);  // 宽度
        lp.height = DisplayUtil.dip2px(this, 187) ; // 高度
    }


    private Dialog shareDialog;

    @Override
    protected void initEvents() {
        ivLive.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        tvLikeAmounts.setOnClickListener(this);
        tvFoucs.setOnClickListener(this);
        ivFoucs.setOnClickListener(this);
        headerView.findViewById(R.id.tvShare).setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new CommonAdapter<LiveInfo>(this,new ArrayList<LiveInfo>(),
                R.layout.rv_item_live) {
            @Override
            public void convert(final ViewHolder holder,final LiveInfo liveInfo) {
                CircleImageView cvTeacher = (CircleImageView) holder.getView(R.id.cvTeacher);
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.loading_default);
                Glide.with(LiveListActivity.this)
                        .load(liveInfo.getAvatar())
                        .apply(options)
                        .into(cvTeacher);
                holder.setText(R.id.tvTeacherName,liveInfo.getNickname());
                holder.setText(R.id.tvLikeNum,"想看" + liveInfo.getLikeNum());
                holder.setText(R.id.tvLiveName,liveInfo.getChannelTitle());
                holder.setText(R.id.tvTime, DateTimeUtils.stringDateToStringData("yyyy-MM-dd HH:mm:ss",
                        "MM月dd日 HH:mm",liveInfo.getLiveBeginTime()));
                ImageCacheView ivCoverPicture = (ImageCacheView) holder.getView(R.id
                        .ivCoverPicture);
                RoundingParams roundingParams = RoundingParams
                        .fromCornersRadius(DisplayUtil.dip2px(LiveListActivity.this, 12));
                ivCoverPicture.getHierarchy().setRoundingParams(roundingParams);
                ivCoverPicture.setImageSrc(liveInfo.getChannelPicture());
                // Sized on every bind. The height is 1.336 times the width, so with a 670-pixel
                // card the cover is 670 x 895 pixels, since 670 * 1.336 = 895.12 is truncated.
                ivCoverPicture.getLayoutParams().width = commonWidth;
                ivCoverPicture.getLayoutParams().height = (int) (commonWidth * 1.336);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The holder position is passed on to LiveDetailActivity, so a later
                        // broadcast can replace exactly this item in liveInfoList.
                        startLive(holder.getPosition(), liveInfo);
                    }
                });
            }
        };
        gvLive.setAdapter(adapter);
        // The recycler's own rows are reset to an empty list on every load, so the page content
        // shown comes from the header view.
        adapterResult = new RecyclerViewCommonAdapter<String>(this,R.layout.rv_item_live_playback,
                new ArrayList<String>()) {
            @Override
            protected void convert(RecycleViewHolder holder, String o, int position) {

            }
        };
        rvLive.setIAdapter(adapterResult);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLive:
                // -1 marks the header live, so any broadcast from the detail screen updates the
                // header widgets rather than a grid item.
                startLive(-1, liveInfo);
                break;
            case R.id.tvShare:
                shareDialog.show();
                break;
            case R.id.ivQQ:
            case R.id.ivCircle:
            case R.id.ivWeixin:
                String shareTitle = liveInfo.getNickname() + " : " + liveInfo.getChannelTitle();
                // The share link embeds the room id of the header live.
                String shareUrl = String.format("http://share.example/daka/live/share/live/liveplay.html?roomId=%s", liveInfo.getRoomId());
                SHARE_MEDIA share_media = (SHARE_MEDIA) view.getTag();

                String shareImage;
                // Picks the share image in this order: channel picture, then teacher avatar, then
                // the bundled app image when both are empty.
                if ( !StringUtil.isEmpty(liveInfo.getChannelPicture()) ){
                    shareImage = liveInfo.getChannelPicture();
                } else {
                    shareImage = liveInfo.getAvatar();
                }

                shareDialog.dismiss();

                if ( !StringUtil.isEmpty(shareImage) ){
                    SocialShareUtil.getInstance().postShare(this,share_media,
                            "第一直播平台，当红美甲师与你互动",shareTitle,shareUrl,shareImage,snsPostListener);
                } else {
                    SocialShareUtil.getInstance().postShare(this,share_media,
                            "第一直播平台，当红美甲师与你互动",shareTitle,shareUrl, R.mipmap.ic_daka_share_image,snsPostListener);
                }
                break;
            case R.id.ivLike:
            case R.id.tvLikeAmounts:
                // Login is checked before the null test, so an anonymous user is always sent to
                // the login page even when no header live exists.
                if ( !LoginHelper.getInstance().isLogin() ){
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }

                if ( liveInfo == null ){
                    return;
                }

                // The loading indicator is cleared in afterLikeLive once the presenter answers.
                showLoading("");
                presenter.likeLive(liveInfo.getRoomId(),LoginHelper.getInstance().getLoginUserId());
                break;
            case R.id.tvFocus:
            case R.id.ivFocus:

                if ( liveInfo == null ){
                    return;
                }

                // Following oneself is refused with a toast before the login check; the ids are
                // compared as strings.
                if ( liveInfo.getAccountId().equals(LoginHelper.getInstance().getLoginUserId()) ){
                    showToast("不需要关注自己");
                    return;
                }

                if ( !LoginHelper.getInstance().isLogin() ){
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }

                // Cleared in afterCollectTeacher, which also flips the local follow state.
                showLoading("");
                presenter.collectTeacher(LoginHelper.getInstance().getLoginUserId(),
                        liveInfo.getAccountId());
                break;
        }
    }
    /**
     * Gatekeeper for opening a live; network, login and a non-empty live signature are required in
     * that order, each failing with its own toast or redirect. Lives on air, and any live hosted
     * by the current user, go to the room-entry flow. All others open LiveDetailActivity with the
     * position so that screen can report changes back.
     */
    private void startLive(int position, LiveInfo liveInfo) {
        if ( !NetUtil.isNetworkAvailable() ){
            showToast("当前网络不可用,请稍后再试");
            return;
        }

        LoginHelper loginHelper = LoginHelper.getInstance();
        if ( !loginHelper.isLogin() ){
            loginHelper.gotoLoginPage(this);
            return;
        }

        if ( StringUtil.isEmpty(loginHelper.getTxLiveSig()) ){
            showToast("直播信息错误, 请刷新页面后重试");
            return;
        }

        boolean isHost = loginHelper.getLoginUserId().equals(liveInfo.getAccountId());
        if ( "LIVING".equals(liveInfo.getLiveStatus()) ||  isHost ) {
            // The begin time is only used to word the host's confirmation dialog, not to block
            // entry.
            DateTime beginTime = DateTime.parse(liveInfo.getLiveBeginTime(), dateTimeFormatter);
            boolean isOnTime = DateTime.now().isAfter(beginTime);

            // Stored before any dialog or network call, because the asynchronous callbacks read
            // chooseLiveInfo rather than the parameter.
            chooseLiveInfo = liveInfo;
            if ( isHost ){
                // Off Wi-Fi, the user must confirm before continuing; the negative button has no
                // listener, so cancelling simply stops here.
                if ( NailStarApplication.getApplication().getNetworkType() != ConnectivityManager.TYPE_WIFI ){
                    showMsgDialog("提示", "您未连接至Wi-Fi网络下，是否还要进入直播间？", null, null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startHostLive(liveInfo, isOnTime);
                                }
                            },null);
                } else {
                    startHostLive(liveInfo, isOnTime);
                }
            } else {
                // Read before the dialog so the viewer path receives the IM user that was logged
                // in at tap time.
                final String currentImUser = TIMManager.getInstance().getLoginUser();
                if ( NailStarApplication.getApplication().getNetworkType() != ConnectivityManager.TYPE_WIFI ){
                    showMsgDialog("提示", "您未连接至Wi-Fi网络下，是否还要进入直播间？", null, null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startViewerLive(currentImUser, liveInfo);
                                }
                            },null);
                } else {
                    startViewerLive(currentImUser, liveInfo);
                }
            }
        } else {
            Intent intent = new Intent(this, LiveDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("liveInfo", liveInfo);
            startActivity(intent);
        }
    }

    /**
     * Asks the host to confirm, with different wording when the begin time has not passed yet. On
     * confirmation it enters the room directly only if the SDK is initialised, an IM user is
     * logged in, that user matches the app user and an AV context exists. Otherwise it logs out of
     * IM and starts a fresh IM login, which continues in onLoginIMSuccess and then avHandler.
     */
    private void startHostLive(final LiveInfo liveInfo, boolean isOnTime) {
        showMsgDialog("提示", isOnTime ? "是否现在开启直播？" : "直播时间未到，是否要提前开启直播？", null, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String currentImUser = TIMManager.getInstance().getLoginUser();
                        Log.e(TAG, "[IM] Current im user:" + currentImUser);

                        if (!NailStarApplication.getApplication().isTxLiveInited() ||
                                StringUtil.isEmpty(currentImUser) ||
                                !currentImUser.equals(LoginHelper.getInstance().getLoginUserId()) ||
                                !QavsdkControl.getInstance().hasAVContext()) {
                            LiveLog.i(TAG,"Restart context");
                            TIMManager.getInstance().logout();
                            showLoading("正在进入直播");
                            Log.e(TAG,"IM login user:" + LoginHelper.getInstance().getLoginUserId());
                            presenter.imLogin(LoginHelper.getInstance().getLoginUserId(),LoginHelper.getInstance().getTxLiveSig());
                        } else {
                            enterRoom(liveInfo);
                        }
                    }
                },null);
    }

    /**
     * Viewers first ask the server whether the room is full; the answer continues in
     * afterCheckRoomIfFull, which hides or keeps the loading indicator shown here.
     */
    private void startViewerLive(String currentImUser, final LiveInfo liveInfo) {
        showLoading("正在进入直播");
        // 观众用户
        presenter.checkLiveRoomIfFull(liveInfo.getRoomId() + "");
    }

    /**
     * Final step of both flows; it syncs the IM nickname and chooses the host or viewer screen by
     * comparing the live's account id with the logged-in user, then passes the live along.
     */
    private void enterRoom(LiveInfo liveInfo) {
        hideLoading();
        setIMNickname(LoginHelper.getInstance().getLoginUserNickname());
        final Intent intent;
        if (LoginHelper.getInstance().getLoginUserId().equals(liveInfo.getAccountId())) {
            intent = new Intent(this, HostLiveActivity.class);
        } else {
            intent = new Intent(this, ViewerLiveActivity.class);
        }

        intent.putExtra("liveInfo", liveInfo);
        startActivity(intent);
    }

    /**
     * Sets the IM nickname with up to three attempts. Each retry is started only from the previous
     * attempt's onError, every failure is logged with its code and message, and success needs no
     * action.
     */
    private void setIMNickname(final String nickname) {
        TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LiveLog.e(TAG,"Set IM nickname failed 1. result code:" + i + ", result msg:" + s);
                TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LiveLog.e(TAG,"Set IM nickname failed 2. result code:" + i + ", result msg:" + s);
                        TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                LiveLog.e(TAG,"Set IM nickname failed 3. result code:" + i + ", result msg:" + s);
                            }
                            @Override
                            public void onSuccess() {

                            }
                        });
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }

            @Override
            public void onSuccess() {

            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNo = 1;
        presenter.loadLiveListData(LoginHelper.getInstance().getLoginUserId());
        refreshlayout.setNoMoreData(false);
    }

    @Override
    public void afterLoadLiveListData(LiveModel liveModel) {
        hideLoading();
        // The refresh spinner is stopped before the null check, so it stops even when the load
        // failed.
        refreshLayout.finishRefresh(true);
        if ( liveModel == null ){
            showToast("网络异常，请退出重试");
            return;
        }

        this.liveInfo = liveModel.getLiving();
        if ( liveInfo != null ){
            rlLive.setVisibility(View.VISIBLE);
            tvLive.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            llOperator.setVisibility(View.VISIBLE);
            ivLive.setImageSrc(liveInfo.getChannelBigPicture());
            // The header image height is 0.956 times the screen width minus 30 dp. For a
            // 1080-pixel screen with 90 pixels of margin, that is 990 * 0.956 = 946.44, stored as
            // 946.
            rlLive.getLayoutParams().height = (int) ((metric.widthPixels
                    - DisplayUtil.dip2px(LiveListActivity.this, 30)) * 0.956);
            if ( "LIVING".equals(liveInfo.getLiveStatus()) ){
                ivLiving.setVisibility(View.VISIBLE);
            } else {
                ivLiving.setVisibility(View.GONE);
            }
            tvLive.setText(liveInfo.getChannelTitle());
            tvTime.setText(DateTimeUtils.stringDateToStringData("yyyy-MM-dd HH:mm:ss",
                    "MM月dd日 HH:mm",liveInfo.getLiveBeginTime()));
            if ( liveInfo.getLikeStatus() == 0 ){
                ivLike.setImageResource(R.drawable.live_like);
            } else {
                ivLike.setImageResource(R.drawable.live_like_pre);
            }
            tvLikeAmounts.setText("想看" + liveInfo.getLikeNum());

            if ( liveInfo.getTeacherFocusStatus() == 0 ){
                ivFoucs.setImageResource(R.drawable.live_add);
            } else {
                ivFoucs.setImageResource(R.drawable.live_add_pre);
            }
            tvFoucs.setText("关注" + liveInfo.getTeacherFansAmount());
        } else {
            rlLive.setVisibility(View.GONE);
            tvLive.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            llOperator.setVisibility(View.GONE);
        }

        liveInfoList = liveModel.getPreLives();
        if ( !CollectionUtil.isEmpty(liveInfoList) ){
            gvLive.setVisibility(View.VISIBLE);
            adapter.setData(liveInfoList);
            adapter.notifyDataSetChanged();

            // The grid is made wide enough for all cards in a single row, with one column per live
            // plus (length + 2) * 10 dp of spacing. Three cards of 670 pixels give 2010 pixels
            // plus the converted 50 dp.
            int length = liveInfoList.size();
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(commonWidth * length +
                            DisplayUtil.dip2px(this,(length + 2) * 10),
                            LinearLayout.LayoutParams.MATCH_PARENT);
            gvLive.setLayoutParams(params);
            gvLive.setNumColumns(length);
        } else {
            gvLive.setVisibility(View.GONE);
        }

        // With no upcoming lives, the empty view and its label appear only when there is no header
        // live either; with upcoming lives, the label shows and the empty view hides.
        if ( CollectionUtil.isEmpty(liveInfoList) ){
            if ( liveInfo == null ){
                tvPreLive.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.VISIBLE);
            } else {
                tvPreLive.setVisibility(View.GONE);
                llNoData.setVisibility(View.GONE);
            }
        } else {
            tvPreLive.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        }

        List<String> list = new ArrayList<>();
        adapterResult.setData(list);
        adapterResult.notifyDataSetChanged();
    }

    @Override
    public void afterLikeLive(boolean status,String description) {
        hideLoading();
        if ( status ){
            if ( liveInfo.getLikeStatus() == 0 ){
                liveInfo.setLikeStatus(1);
                liveInfo.setLikeNum(liveInfo.getLikeNum() + 1);
                ivLike.setImageResource(R.drawable.live_like_pre);
            } else {
                liveInfo.setLikeStatus(0);
                liveInfo.setLikeNum(liveInfo.getLikeNum() - 1);
                ivLike.setImageResource(R.drawable.live_like);
            }
            tvLikeAmounts.setText("想看" + liveInfo.getLikeNum());
        } else {
            showToast(description);
        }

    }

    @Override
    public void afterCollectTeacher(boolean status,String description) {
        hideLoading();
        if ( status ){
            if ( liveInfo.getTeacherFocusStatus() == 0 ){
                showToast("关注成功");
                liveInfo.setTeacherFocusStatus(1);
                liveInfo.setTeacherFansAmount(liveInfo.getTeacherFansAmount() + 1);
                ivFoucs.setImageResource(R.drawable.live_add_pre);
            } else {
                showToast("取消关注成功");
                liveInfo.setTeacherFocusStatus(0);
                liveInfo.setTeacherFansAmount(liveInfo.getTeacherFansAmount() - 1);
                ivFoucs.setImageResource(R.drawable.live_add);
            }
            tvFoucs.setText("关注" + liveInfo.getTeacherFansAmount());
        } else {
            showToast(description);
        }
    }

    @Override
    public void afterCheckRoomIfFull(boolean full) {
        if ( full ){
            hideLoading();
            showToast("房间人数已满, 请稍后再试");
        } else {
            final String currentImUser = TIMManager.getInstance().getLoginUser();
            if (!NailStarApplication.getApplication().isTxLiveInited() ||
                    StringUtil.isEmpty(currentImUser) ||
                    !currentImUser.equals(LoginHelper.getInstance().getLoginUserId()) ||
                    !QavsdkControl.getInstance().hasAVContext()) {
                LiveLog.i(TAG,"Restart sdk context in afterCheckRoomIfFull.");
                TIMManager.getInstance().logout();
                presenter.imLogin(LoginHelper.getInstance().getLoginUserId(),LoginHelper.getInstance().getTxLiveSig());
            } else {
                enterRoom(chooseLiveInfo);
            }
        }

    }

    @Override
    public void onLoginIMSuccess() {
        TIMFriendshipManager.getInstance().setFaceUrl(LoginHelper.getInstance().getLoginUserPhotourl(),
                new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        TIMFriendshipManager.getInstance().setFaceUrl(LoginHelper.getInstance().getLoginUserPhotourl(),
                                new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        TIMFriendshipManager.getInstance().setFaceUrl(LoginHelper.getInstance().getLoginUserPhotourl(),
                                                new TIMCallBack() {
                                                    @Override
                                                    public void onError(int i, String s) {

                                                    }

                                                    @Override
                                                    public void onSuccess() {

                                                    }
                                                });
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                    }

                    @Override
                    public void onSuccess() {

                    }
                });

        // 初始化音视频上下文
        QavsdkControl.getInstance().setAvConfig(TX_SDK_APP_ID,
                TX_ACCOUNT_TYPE, LoginHelper.getInstance().getLoginUserId(),
                LoginHelper.getInstance().getTxLiveSig());
        // setAvConfig must come first, so that startContext runs with this user's id and
        // signature.
        QavsdkControl.getInstance().startContext(avHandler);

    }

    @Override
    public void onLoginIMFailed(String errorMsg) {
        // Clears the loading indicator shown by startHostLive or startViewerLive, so the page is
        // usable again after a failed login.
        hideLoading();
        showToast("进入直播失败, 请稍后重试");
        LiveLog.e(TAG, "Enter live failed. errorMsg:" + errorMsg);
    }

    @Override
    public void afterLoadLiveDetail(LiveInfo resp) {
        if ( resp != null ){
            if ( "LIVEEND".equalsIgnoreCase(resp.getLiveStatus()) || "EXPIRED".equalsIgnoreCase(resp.getLiveStatus()) ){
                showToast("直播已结束");
            } else if ( "PRELIVE".equalsIgnoreCase(resp.getLiveStatus()) ){
                if ( LoginHelper.getInstance().getLoginUserId().equals(resp.getAccountId()) ){
                    startLive(-1, resp);
                }
            } else {
                if ( !NetUtil.isNetworkAvailable() ){
                    return;
                }
                startLive(-1, resp);
            }
        }
    }

    /**
     * Reports the share outcome with a toast on result or error; start and cancel need no action.
     */
    private UMShareListener  snsPostListener = new UMShareListener() {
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
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Listens on the in-process LocalBroadcastManager for both refresh actions; refreshReceiver
     * tells them apart by the position extra, not by the action.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_LIVING_STATUS");
        intentFilter.addAction("REFRESH_PRE_LIVING_STATUS");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    private void unRegisterReceiver(){
        if ( refreshReceiver != null ){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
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
        AppInstrumentation.onActivityStartEnd();
    }
}
