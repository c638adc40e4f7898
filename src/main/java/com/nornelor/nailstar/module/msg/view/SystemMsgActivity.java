/*
 * Shows the signed-in user's system notifications in a paged list and opens the detail screen that
 * each notification points to. initData requests page 1 through the presenter, afterLoadSystemMsg
 * fills or extends the adapter, and onLoadMore asks for the next page. A LIVE notification takes a
 * longer route: afterLoadLiveDetail, then startLive, then host or viewer checks. IM login and the
 * AV context are redone only when they are not ready, and enterRoom is reached through
 * afterCheckRoomIfFull, startHostLive or avHandler. chooseLiveInfo carries the chosen live across
 * these asynchronous callbacks.
 */
package com.nornelor.nailstar.module.msg.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.OnLoadMoreListener;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.ImageCacheView;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.article.view.FashionShowDetailActivity;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.live.view.HostLiveActivity;
import com.nornelor.nailstar.module.live.view.LiveDetailActivity;
import com.nornelor.nailstar.module.live.view.ViewerLiveActivity;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.msg.model.entity.SystemMsg;
import com.nornelor.nailstar.module.msg.presenter.SystemMsgPresenter;
import com.nornelor.nailstar.module.msg.view.inter.ISystemMsgView;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SystemMsgActivity extends BaseActivity<SystemMsgPresenter> implements ISystemMsgView, OnLoadMoreListener {

    private static final String TAG = SystemMsgActivity.class.getSimpleName();

    // 腾讯直播 SDK 配置
    private static final int SDK_APP_ID = 0;
    /**
     * SDK_APP_ID and ACCOUNT_TYPE are passed, with the user id and live signature, to
     * QavsdkControl.setAvConfig in onLoginIMSuccess.
     */
    private static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";

    private IRecyclerView rvMsg;

    private LinearLayout llNoData;
    private TextView tvNoData;
    private ImageView ivNoData;
    private LoadMoreFooterView loadMoreFooterView;

    /**
     * Created with an empty list; afterLoadSystemMsg later hands it systemMsgList as its data.
     */
    private RecyclerViewCommonAdapter<SystemMsg> adapter;



    /**
     * Created on the first non-empty result and reused afterwards. It holds every page loaded so
     * far and is the same list instance given to the adapter.
     */
    private List<SystemMsg> systemMsgList;
    /**
     * Parses liveBeginTime in startLive; a value in any other shape makes DateTime.parse throw
     * IllegalArgumentException.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * One-based page index. initData resets it to 1, onLoadMore increments it before each request,
     * and afterLoadSystemMsg reads it to decide between replacing and appending.
     */
    private int pageNo = 1;

    /**
     * Set by startLive before any dialog or network round trip. afterCheckRoomIfFull and avHandler
     * read it, because their callbacks carry no live info.
     */
    private LiveInfo chooseLiveInfo;

    @Override
    protected SystemMsgPresenter createPresenter() {
        return new SystemMsgPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("通知");
        showBottomLine(true);
        rvMsg = (IRecyclerView) findViewById(R.id.rvMsg);
        //滚动惯性滑动时暂停图片加载
        rvMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
                // A newState of 2 is RecyclerView.SCROLL_STATE_SETTLING, a fling. The Fresco
                // pipeline pauses then and resumes on idle or dragging.
                if (newState == 2) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }

            }
        });
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        loadMoreFooterView = (LoadMoreFooterView) rvMsg.getLoadMoreFooterView();
        // The footer view is kept so onLoadMore and afterLoadSystemMsg can read and set its
        // status.
        rvMsg.setOnLoadMoreListener(this);

        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        tvNoData.setText("还没有通知");
        ivNoData.setImageResource(R.drawable.blank_mes);

        // Must run after rvMsg is found, because initAdapter attaches the adapter to it.
        initAdapter();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        MobclickAgent.onPageStart("通知消息");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通知消息");
    }

    @Override
    protected void initData(Bundle bundle) {
        // A signed-out user gets a toast and is sent to MainActivity; this activity is not
        // finished here.
        if (LoginHelper.getInstance().isLogin()) {
            pageNo = 1;
            showLoading("");
            // The result comes back in afterLoadSystemMsg.
            presenter.loadSystemMsgList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        } else {
            showToast("请先登录");
            this.startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void initAdapter() {
        adapter = new RecyclerViewCommonAdapter<SystemMsg>(this, R.layout.rv_item_system_msg, new ArrayList<SystemMsg>()) {

            @Override
            protected void convert(RecycleViewHolder holder, final SystemMsg systemMsg, int position) {

                CircleImageView avatar = (CircleImageView)holder.getView(R.id.cvAvatar);
                // An empty avatar URL falls back to the default drawable, so a recycled row never
                // keeps another user's image.
                if (!StringUtil.isEmpty(systemMsg.getAvatar())) {
                    Glide.with(SystemMsgActivity.this).load(systemMsg.getAvatar()).into(avatar);
                } else {
                    avatar.setImageResource(R.drawable.home_icon_teacher);
                }
                holder.setText(R.id.tvNickname, systemMsg.getNickname());
                // createTime is parsed with the same pattern as dateTimeFormatter and shown
                // relative to the current time.
                holder.setText(R.id.tvTime, DateTimeUtils.getInstance().getUpdateDateString(DateTimeUtils.getInstance().StringToDate(systemMsg.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), new Date()));
                holder.setText(R.id.tvTitle, systemMsg.getTitle());
                TextView tvDes = (TextView)holder.getView(R.id.tvDes);
                ImageCacheView ivPhoto = (ImageCacheView)holder.getView(R.id.ivPhoto);
                // Corner radius of 12dp, converted to pixels for the current screen density.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(SystemMsgActivity.this, 12.0F));
                ivPhoto.getHierarchy().setRoundingParams(roundingParams);

                // Only the three collect or like types show a picture, matched case-sensitively.
                // Every other type sets ivPhoto to GONE, which clears a picture left by an earlier
                // binding of the same row.
                if ("topicCollect".equals(systemMsg.getDetailType())
                        || "topicLike".equals(systemMsg.getDetailType())
                        || "pictureCollect".equals(systemMsg.getDetailType())) {
                    tvDes.setVisibility(View.VISIBLE);
                    tvDes.setText(systemMsg.getContent());
                    ivPhoto.setVisibility(View.VISIBLE);
                    ivPhoto.setImageSrc(systemMsg.getPicture());
                } else {
                    tvDes.setVisibility(View.VISIBLE);
                    ivPhoto.setVisibility(View.GONE);
                    tvDes.setText(systemMsg.getContent());
                }

                // Routes by detailType. topicCollect, topicLike and pictureCollect are matched
                // exactly; TOPIC, ARTICLE, COMMODITY, LIVE and fashion_show ignore case. Any other
                // type does nothing on click.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String detailType = systemMsg.getDetailType();
                        if ("topicCollect".equals(detailType) || "topicLike".equals(detailType) || "TOPIC".equalsIgnoreCase(detailType)) {
                            Intent intent = new Intent(SystemMsgActivity.this, VideoDetailActivity.class);
                            // The topic and commodity ids are passed as strings. The picture,
                            // article, live and show ids go through Integer.parseInt, so those
                            // notifications need a decimal integer detailId.
                            intent.putExtra("TOPICID", systemMsg.getDetailId());
                            startActivity(intent);
                        } else if ("pictureCollect".equals(detailType)) {
                            Intent intent = new Intent(SystemMsgActivity.this, PhotoDetailActivity.class);
                            intent.putExtra("type", "SYSTEM_MSG_PHOTO");
                            intent.putExtra("pictureId", Integer.parseInt(systemMsg.getDetailId()));
                            startActivity(intent);
                        } else if ("ARTICLE".equalsIgnoreCase(detailType)) {
                            Intent intent = new Intent(SystemMsgActivity.this, ArticleDetailActivity.class);
                            intent.putExtra("ARTICLEID", Integer.parseInt(systemMsg.getDetailId()));
                            startActivity(intent);
                        } else if ("COMMODITY".equalsIgnoreCase(detailType)) {
                            Intent intent = new Intent(SystemMsgActivity.this, CommodityDetailActivity.class);
                            intent.putExtra("commodityId", systemMsg.getDetailId());
                            startActivity(intent);
                        } else if ("LIVE".equalsIgnoreCase(detailType)) {
                            // A LIVE notification with no id is ignored. Otherwise a loading
                            // indicator stays up until afterLoadLiveDetail or a later step hides
                            // it.
                            if (StringUtil.isEmpty(systemMsg.getDetailId())) return;
                            showLoading("");
                            presenter.loadLiveDetailData(Integer.parseInt(systemMsg.getDetailId()), LoginHelper.getInstance().getLoginUserId());
                        } else if ("fashion_show".equalsIgnoreCase(detailType)) {
                            // 跳转到T台秀详情
                            Intent intent = new Intent(SystemMsgActivity.this, FashionShowDetailActivity.class);
                            intent.putExtra("SHOWID", Integer.parseInt(systemMsg.getDetailId()));
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        rvMsg.setIAdapter(adapter);

    }

    // ************** 绑定数据 ***************//
    @Override
    public void afterLoadSystemMsg(List<SystemMsg> list) {

        // Resets to the list-visible state first, so a previous empty panel does not linger once
        // data arrives.
        hideLoading();
        rvMsg.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        // On page 1 the pull-refresh indicator stops. An empty first page shows the no-data panel
        // and leaves the adapter's previous rows untouched.
        if (pageNo == 1) {
            rvMsg.setRefreshing(false);
            if (CollectionUtil.isEmpty(list)) {
                rvMsg.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            // On later pages the footer is hidden first. An empty page marks THE_END only when
            // rows already exist, and pageNo stays at the value that returned nothing.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            if (CollectionUtil.isEmpty(list)) {
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
                return;
            }
        }
        if (systemMsgList == null) {
            systemMsgList = new ArrayList<SystemMsg>();
        }
        // Page 1 replaces the list and later pages append. For example, 20 rows on page 1 and 20
        // on page 2 leave 40 rows; a fresh page 1 goes back to its own 20.
        if (pageNo == 1) {
            systemMsgList.clear();
            systemMsgList.addAll(list);
        } else {
            systemMsgList.addAll(list);
        }
        adapter.setData(systemMsgList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterCheckRoomIfFull(boolean isFull) {
        // A full room ends the flow here with a toast; chooseLiveInfo stays set.
        if (isFull) {
            hideLoading();
            showToast("房间人数已满, 请稍后再试");
            return;
        }

        //进入房间
        String imLoginUser = TIMManager.getInstance().getLoginUser();
        // The existing session is reused only if four things hold: the live SDK is marked
        // initialised, an IM user is logged in, that user equals the app user, and an AV context
        // exists. Otherwise the code logs out and logs in again; the outcome arrives in
        // onLoginIMSuccess or onLoginIMFailed.
        if (NailStarApplication.getApplication().isTxLiveInited() && !StringUtil.isEmpty(imLoginUser)
                && imLoginUser.equals(LoginHelper.getInstance().getLoginUserId())
                && QavsdkControl.getInstance().hasAVContext()) {
            enterRoom(chooseLiveInfo);
        } else {
            LiveLog.i(TAG, "Restart sdk context in afterCheckRoomIfFull.");
            TIMManager.getInstance().logout();
            presenter.imLogin(LoginHelper.getInstance().getLoginUserId(), LoginHelper.getInstance().getTxLiveSig());
        }
    }

    @Override
    public void onLoginIMSuccess() {
        //设置头像
        TIMFriendshipManager.getInstance().setFaceUrl(LoginHelper.getInstance().getLoginUserPhotourl(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                TIMFriendshipManager.getInstance().setFaceUrl(LoginHelper.getInstance().getLoginUserPhotourl(), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        TIMFriendshipManager.getInstance().setFaceUrl(LoginHelper.getInstance().getLoginUserPhotourl(), new TIMCallBack() {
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
        // startContext reports back through avHandler, which enters the room once the context is
        // ready.
        QavsdkControl.getInstance().setAvConfig(SDK_APP_ID, ACCOUNT_TYPE, LoginHelper.getInstance().getLoginUserId(), LoginHelper.getInstance().getTxLiveSig());
        QavsdkControl.getInstance().startContext(avHandler);
    }

    @Override
    public void onLoginIMFailed(String message) {
        hideLoading();
        showToast("进入直播失败, 请稍后重试");
    }

    @Override
    public void afterLoadLiveDetail(LiveInfo info) {
        // A null result means the live was not found. LIVEEND and EXPIRED count as ended. Any
        // status other than ended or PRELIVE goes straight to startLive.
        if (info != null) {

            if ("LIVEEND".equalsIgnoreCase(info.getLiveStatus()) || "EXPIRED".equalsIgnoreCase(info.getLiveStatus())) { // 结束
                hideLoading();
                showToast("直播已结束");
            } else if ("PRELIVE".equalsIgnoreCase(info.getLiveStatus())) { //预告
                // For a preview that someone else hosts, the preview detail screen opens instead
                // of the live room, flagged as opened from a system message.
                if (!LoginHelper.getInstance().getLoginUserId().equals(info.getAccountId())) {
                    //直播预告详情
                    hideLoading();
                    Intent intent = new Intent(this, LiveDetailActivity.class);
                    intent.putExtra("liveInfo", info);
                    intent.putExtra("isFromSystemMsg", true);
                    startActivity(intent);
                } else {
                    hideLoading();
                    // The loading indicator is hidden before startLive, which repeats its own
                    // network check and may show further dialogs.
                    if (!NetUtil.isNetworkAvailable()) {
                        showToast("网络异常，请稍后重试");
                        return;
                    }
                    startLive(info);
                }
            } else {
                hideLoading();
                if (!NetUtil.isNetworkAvailable()) {
                    showToast("网络异常，请稍后重试");
                    return;
                }
                startLive(info);
            }
        } else {
            hideLoading();
            showToast("直播信息不存在");
        }
    }

    @Override
    public void onLoadMore() {
        // Skips when the footer refuses loading, for example while a request is already LOADING,
        // or when the list is empty.
        if (!loadMoreFooterView.canLoadMore() || adapter.getItemCount() <= 0) {
            return;
        }

        // Loads only after scrolling past the first three positions. With the first fully visible
        // position at 1, for example, the footer is hidden and pageNo is unchanged.
        if (((LinearLayoutManager) rvMsg.getLayoutManager()).findFirstCompletelyVisibleItemPosition() > 2) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            pageNo++;
            presenter.loadSystemMsgList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        } else {
            loadMoreFooterView.setVisibility(View.GONE);
        }
    }
    // ************** 绑定数据 ***************//




    // ************** 直播 ********************//
    private void startLive(LiveInfo liveInfo) {
        // Needs a network connection, a signed-in user and a non-empty live signature; each failed
        // check returns without changing chooseLiveInfo.
        if (!NetUtil.isNetworkAvailable()) {
            showToast("当前网络不可用,请稍后再试");
            return;
        }
        LoginHelper loginHelper = LoginHelper.getInstance();
        if (!loginHelper.isLogin()) {
            return;
        }
        if (StringUtil.isEmpty(loginHelper.getTxLiveSig())) {
            showToast("直播信息错误, 请刷新页面后重试");
            return;
        }
        // Stored before the dialogs open, because later callbacks read it.
        chooseLiveInfo = liveInfo;
        // 判断该直播是不是当前用户的
        boolean isHost = loginHelper.getLoginUserId().equals(liveInfo.getAccountId());
        //判断是否到达开播时间
        DateTime liveBeginTime = DateTime.parse(liveInfo.getLiveBeginTime(), dateTimeFormatter);
        boolean isOnTime = DateTime.now().isAfter(liveBeginTime);

        if (isHost) {
            // When the connection is not Wi-Fi, a confirm dialog comes first; its negative action
            // is null, so declining stops the flow.
            if (NailStarApplication.getApplication().getNetworkType() != ConnectivityManager.TYPE_WIFI) {
                showMsgDialog("提示", "您未连接至Wi-Fi网络下，是否还要进入直播间？", null, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startHostLive(liveInfo, isOnTime);
                    }
                }, null);
            } else {
                startHostLive(liveInfo, isOnTime);
            }
        } else {
            // The IM user is read before the dialog and passed along to startViewerLive.
            final String imLoginUser = TIMManager.getInstance().getLoginUser();
            if (NailStarApplication.getApplication().getNetworkType() != ConnectivityManager.TYPE_WIFI) {
                showMsgDialog("提示", "您未连接至Wi-Fi网络下，是否还要进入直播间？", null, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startViewerLive(imLoginUser, liveInfo);
                    }
                }, null);
            } else {
                startViewerLive(imLoginUser, liveInfo);
            }
        }
    }

    private void startViewerLive(String imLoginUser, LiveInfo liveInfo) {
        //查询房间是否已满
        presenter.checkLiveRoomIfFull(liveInfo.getRoomId() + "");
    }

    private void enterRoom(LiveInfo liveInfo) {
        //进入房间
        hideLoading();
        setIMNickname(LoginHelper.getInstance().getLoginUserNickname());
        // The account owner opens HostLiveActivity and anyone else opens ViewerLiveActivity, both
        // given the same liveInfo extra.
        Class liveActivity = LoginHelper.getInstance().getLoginUserId().equals(liveInfo.getAccountId()) ? HostLiveActivity.class : ViewerLiveActivity.class;
        Intent intent = new Intent(this, liveActivity);
        intent.putExtra("liveInfo", liveInfo);
        startActivity(intent);
    }


    private void startHostLive(LiveInfo liveInfo, boolean isOnTime) {
        // The confirm text depends on isOnTime. Only the positive button continues, using the same
        // readiness check as afterCheckRoomIfFull.
        showMsgDialog("提示", isOnTime ?  "是否现在开启直播？" : "直播时间未到，是否要提前开启直播？", null, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String imLoginUser = TIMManager.getInstance().getLoginUser();

                Log.e(TAG, "[IM] Current im user:" + imLoginUser);
                if (NailStarApplication.getApplication().isTxLiveInited() && !StringUtil.isEmpty(imLoginUser)
                        && imLoginUser.equals(LoginHelper.getInstance().getLoginUserId())
                        && QavsdkControl.getInstance().hasAVContext()) {
                    enterRoom(liveInfo);
                } else {
                    LiveLog.i(TAG, "Restart context");
                    TIMManager.getInstance().logout();
                    // The loading indicator shown here is hidden by onLoginIMFailed, by avHandler,
                    // or by enterRoom.
                    showLoading("正在进入直播");
                    Log.e(TAG, "IM login user:" +  LoginHelper.getInstance().getLoginUserId());
                    presenter.imLogin(LoginHelper.getInstance().getLoginUserId(), LoginHelper.getInstance().getTxLiveSig());
                }
            }
        }, null);
    }

    private void setIMNickname(final String nickname) {
        //设置昵称
        TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LiveLog.e(TAG, "Set IM nickname failed 1. result code:" + i + ", result msg:" + s);
                TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LiveLog.e(TAG, "Set IM nickname failed 2. result code:" + i + ", result msg:" + s);
                        TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                LiveLog.e(TAG, "Set IM nickname failed 3. result code:" + i + ", result msg:" + s);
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


    /**
     * Receives the AV context start result from QavsdkControl.startContext. A what of 0 is
     * reported as failure; a what of 1 marks the SDK initialised and enters the stored live room.
     * Any other code only hides the loading indicator.
     */
    private Handler avHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            switch (msg.what) {
                case 0:
                    showToast("进入直播失败");
                    break;
                case 1:
                    LiveLog.i(TAG, "Init AVContext success.");
                    // Setting this flag lets later readiness checks in afterCheckRoomIfFull and
                    // startHostLive skip the re-login.
                    NailStarApplication.getApplication().setTxLiveInited(true);
                    if (chooseLiveInfo != null) {
                        enterRoom(chooseLiveInfo);
                    } else {
                        showToast("缺少直播信息");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (avHandler != null) {
            // Dropping queued messages keeps avHandler from calling enterRoom or showing toasts
            // after this activity is destroyed.
            avHandler.removeCallbacksAndMessages(null);
        }
    }

    // ************** 直播 ********************//



    @Override
    protected void initEvents() {

    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
