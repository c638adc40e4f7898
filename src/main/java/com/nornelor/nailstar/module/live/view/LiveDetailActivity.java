/*
 * Shows the details of one live session that arrives as a serialized LiveInfo in the launching
 * intent, and lets the user like it, follow its host and share it. Every clickable view, including
 * the icons inside the share dialog, reports to onClick, which branches on the view id. Like and
 * follow requests go through LivePresenter. Its callbacks afterLikeLive and afterCollectTeacher
 * flip the matching status and count in the shared liveInfo, redraw the views and may broadcast
 * the updated object locally. The intent extras position and isFromSystemMsg decide which
 * broadcast action is used, or whether any broadcast is sent.
 */
package com.nornelor.nailstar.module.live.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.ImageCacheView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.model.entity.LiveModel;
import com.nornelor.nailstar.module.live.presenter.LivePresenter;
import com.nornelor.nailstar.module.live.view.inter.ILiveListView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SocialShareUtil;

public class LiveDetailActivity extends BaseActivity<LivePresenter> implements ILiveListView {

    /**
     * The single mutable record behind this screen. Views are filled from it, the presenter
     * callbacks change its like and follow fields in place, and it is sent whole in the refresh
     * broadcasts.
     */
    private LiveInfo liveInfo;
    /**
     * Defaults to -1 when the intent has no position. Any other value makes the refresh broadcasts
     * use the pre-living action and carry this index.
     */
    private int position;
    /**
     * When true, successful like and follow results update only this screen and send no broadcast.
     */
    private boolean isFromSystemMsg;

    private CircleImageView cvTeacher;
    private TextView tvFocus, tvLive, tvTime, tvTeacher, tvIntro, tvLikeAmounts;
    private ImageCacheView ivLive;
    private ImageView ivLike;
    private Dialog shareDialog;

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace is started before super.onCreate and closed by onActivityCreateEnd after the
        // layout is set, so the measured create phase includes the base class setup and layout
        // inflation.
        TraceManager.startActivityTrace(getClass().getName());
        setChangeStatusBar(false);
        setStatusBarColor(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .navigationBarColor(R.color.black)
                .init();
        // There is no null check before liveInfo is used further down, so the launching intent
        // must supply this extra.
        liveInfo = (LiveInfo) getIntent().getSerializableExtra("liveInfo");
        position = getIntent().getIntExtra("position", -1);
        isFromSystemMsg = getIntent().getBooleanExtra("isFromSystemMsg", false);
        ivLive = findViewById(R.id.ivLive);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        // Sets the cover's layout height to the screen width in pixels before the first layout
        // pass, which keeps the cover square. For example, a display 1080 px wide gives a 1080 x
        // 1080 area.
        ivLive.getLayoutParams().height = metric.widthPixels;
        tvLikeAmounts = findViewById(R.id.tvLikeAmounts);
        ivLike = findViewById(R.id.ivLike);
        tvLive = findViewById(R.id.tvLive);
        tvTime = findViewById(R.id.tvTime);
        cvTeacher = findViewById(R.id.cvTeacher);
        tvTeacher = findViewById(R.id.tvTeacherName);
        tvIntro = findViewById(R.id.tvIntro);
        tvFocus = findViewById(R.id.tvFocus);

        ivLive.setImageSrc(liveInfo.getChannelBigPicture());
        tvLive.setText(liveInfo.getChannelTitle());
        // A like status of 0 shows the plain icon. Any other value shows the pressed icon,
        // matching the meaning used in afterLikeLive.
        if (liveInfo.getLikeStatus() == 0) {
            ivLike.setImageResource(R.drawable.live_like);
        } else {
            ivLike.setImageResource(R.drawable.live_like_pre);
        }
        // Prefixes the raw count, so a likeNum of 12 displays as 想看12. afterLikeLive rebuilds the
        // text the same way.
        tvLikeAmounts.setText("想看" + liveInfo.getLikeNum());
        // Parses the stored begin time using the full date-time pattern and reformats it to month,
        // day, hour and minute only.
        tvTime.setText(DateTimeUtils.stringDateToStringData("yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm", liveInfo.getLiveBeginTime()));
        tvTeacher.setText(liveInfo.getNickname());
        tvIntro.setText(liveInfo.getContent());
        Glide.with(this).load(liveInfo.getAvatar()).into(cvTeacher);
        // Not followed gives an orange border with red text. Followed gives a grey border with
        // grey text. afterCollectTeacher repeats these two styles when it toggles.
        if (liveInfo.getTeacherFocusStatus() == 0) {                 // 关注状态：0：关注 1：已关注
            tvFocus.setText("关注");
            tvFocus.setBackground(getResources().getDrawable(R.drawable.bg_border_orange));
            tvFocus.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvFocus.setText("已关注");
            tvFocus.setBackground(getResources().getDrawable(R.drawable.bg_border_grey));
            tvFocus.setTextColor(getResources().getColor(R.color.text_middle_grey));
        }
        initShareDialog();
    }

    /**
     * 初始化分享弹窗
     */
    private void initShareDialog() {
        // Built once here and only shown or dismissed later. The activity itself handles clicks on
        // the dialog's icons.
        shareDialog = new Dialog(this, R.style.customDialog);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_live_share, null);
        shareDialog.setContentView(root);
        ImageView ivQQ, ivCircle, ivWeixin;
        ivQQ = shareDialog.findViewById(R.id.ivQQ);
        ivCircle = shareDialog.findViewById(R.id.ivCircle);
        ivWeixin = shareDialog.findViewById(R.id.ivWeixin);
        // Each icon carries its share target as a tag. onClick reads the tag back, so all three
        // icons can share one case.
        ivQQ.setTag(SHARE_MEDIA.QQ);
        ivCircle.setTag(SHARE_MEDIA.WEIXIN_CIRCLE);
        ivWeixin.setTag(SHARE_MEDIA.WEIXIN);
        ivQQ.setOnClickListener(this);
        ivCircle.setOnClickListener(this);
        ivWeixin.setOnClickListener(this);
        // Dialog window size in dp, converted to pixels for the current screen density.
        WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
        params.width = DisplayUtil.dip2px(this, 250);
        params.height = DisplayUtil.dip2px(this, 187);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        // All of these, plus the share-dialog icons, are routed to onClick.
        tvFocus.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        tvLikeAmounts.setOnClickListener(this);
        findViewById(R.id.tvShare).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String shareTitle;
        String shareDesc;
        String share_url;
        String shareImageUrl;
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivQQ:
            case R.id.ivCircle:
            case R.id.ivWeixin:
                // The share title joins the host nickname and the channel title. The link puts
                // roomId into the %s slot.
                shareTitle = liveInfo.getNickname() + " : " + liveInfo.getChannelTitle();
                shareDesc = "第一直播平台，当红美甲师与你互动";
                share_url = String.format("http://share.example/daka/live/share/live/liveplay.html?roomId=%s", liveInfo.getRoomId());
                SHARE_MEDIA shdreMedia = (SHARE_MEDIA) v.getTag();
                // Picks the share image in order: the channel picture, then the host avatar, then
                // the bundled image used in the else branch below.
                if (!StringUtil.isEmpty(liveInfo.getChannelPicture())) {
                    shareImageUrl = liveInfo.getChannelPicture();
                } else {
                    shareImageUrl = liveInfo.getAvatar();
                }
                // The dialog is closed before the share call, whatever the outcome.
                shareDialog.dismiss();
                // 分享到第三方
                if (!StringUtil.isEmpty(shareImageUrl)) {
                    SocialShareUtil.getInstance().postShare(this, shdreMedia, shareDesc, shareTitle, share_url, shareImageUrl, snsPostListener);
                } else {
                    SocialShareUtil.getInstance().postShare(this, shdreMedia, shareDesc, shareTitle, share_url, R.mipmap.ic_daka_share_image, snsPostListener);
                }
                break;
            case R.id.tvShare:
                shareDialog.show();
                break;
            case R.id.ivLike:
            case R.id.tvLikeAmounts:
                // A logged-out user is sent to the login page and the method returns before any
                // loading indicator is shown.
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }
                showLoading("");
                // The loading shown just above is hidden in afterLikeLive, on both success and
                // failure.
                presenter.likeLive(liveInfo.getRoomId(), LoginHelper.getInstance().getLoginUserId());
                break;
            case R.id.tvFocus:
                // The self-follow check runs before the login check. It compares the host account
                // id with the current login user id and stops with a toast when they match.
                if (liveInfo.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())) {
                    showToast("不需要关注自己");
                    return;
                }
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }
                showLoading("");
                // The result comes back through afterCollectTeacher, which hides the loading
                // indicator.
                presenter.collectTeacher(LoginHelper.getInstance().getLoginUserId(), liveInfo.getAccountId());
                break;
        }
    }

    @Override
    public void afterLikeLive(boolean isSuccess, String result) {
        hideLoading();
        if (isSuccess) {
            // Toggles the local state instead of reading it back from the server. For example,
            // status 0 with likeNum 5 becomes 1 and 6, and the next success returns it to 0 and 5.
            if (liveInfo.getLikeStatus() == 0) {                 // 点赞状态：0：未点赞 1：已点赞
                liveInfo.setLikeStatus(1);
                liveInfo.setLikeNum(liveInfo.getLikeNum() + 1);
                ivLike.setImageResource(R.drawable.live_like_pre);
            } else {
                liveInfo.setLikeStatus(0);
                liveInfo.setLikeNum(liveInfo.getLikeNum() - 1);
                ivLike.setImageResource(R.drawable.live_like);
            }
            tvLikeAmounts.setText("想看" + liveInfo.getLikeNum());
            // With a known position the pre-living action carries that index, so a receiver can
            // find the item at that index. Otherwise the living action is sent without one. Both
            // carry the updated liveInfo as tempLiveInfo.
            if (!isFromSystemMsg) {
                Intent intent = new Intent();
                if (position != -1) {
                    intent.setAction("REFRESH_PRE_LIVING_STATUS");
                    intent.putExtra("position", position);
                } else {
                    intent.setAction("REFRESH_LIVING_STATUS");
                }
                intent.putExtra("tempLiveInfo", liveInfo);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else {
            showToast(result);
        }
    }

    @Override
    public void afterCollectTeacher(boolean isSuccess, String result) {
        hideLoading();
        if (isSuccess) {
            // The same toggle as the like flow, but applied to the follow status and the host's
            // fan count. For example, 0 with 40 fans becomes 1 with 41.
            if (liveInfo.getTeacherFocusStatus() == 0) {                 // 关注状态：0：关注 1：已关注
                liveInfo.setTeacherFocusStatus(1);
                liveInfo.setTeacherFansAmount(liveInfo.getTeacherFansAmount() + 1);
                tvFocus.setText("已关注");
                tvFocus.setBackground(getResources().getDrawable(R.drawable.bg_border_grey));
                tvFocus.setTextColor(getResources().getColor(R.color.text_middle_grey));
            } else {
                liveInfo.setTeacherFocusStatus(0);
                liveInfo.setTeacherFansAmount(liveInfo.getTeacherFansAmount() - 1);
                tvFocus.setText("关注");
                tvFocus.setBackground(getResources().getDrawable(R.drawable.bg_border_orange));
                tvFocus.setTextColor(getResources().getColor(R.color.red));
            }
            if (!isFromSystemMsg) {
                Intent intent = new Intent();
                if (position != -1) {
                    intent.setAction("REFRESH_PRE_LIVING_STATUS");
                    intent.putExtra("position", position);
                } else {
                    intent.setAction("REFRESH_LIVING_STATUS");
                }
                intent.putExtra("tempLiveInfo", liveInfo);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else {
            showToast(result);
        }
    }
    /**
     * Only a finished or failed share shows a toast. Start and cancel are ignored.
     */
    private UMShareListener snsPostListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
        }
    };

    /**
     * 销毁沉浸式
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The immersion bar configured in initViews is released after the base class has finished
        // its own teardown.
        ImmersionBar.with(this).destroy();
    }

    /**
     * These interface callbacks are left empty. This screen never asks the presenter for list
     * data, a room-capacity check, a detail reload or an IM login.
     */
    @Override
    public void afterLoadLiveListData(LiveModel liveModel) {
    }

    @Override
    public void afterCheckRoomIfFull(boolean isSuccess) {
    }

    @Override
    public void afterLoadLiveDetail(LiveInfo liveInfo) {
    }

    @Override
    public void onLoginIMSuccess() {
    }

    @Override
    public void onLoginIMFailed(String errMsg) {
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in begin and end instrumentation hooks
        // keyed by the class name, so the timing covers only the base class work.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
