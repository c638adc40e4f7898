/*
 * Shows one tutorial video's detail screen: inline and full-screen playback, like and favourite
 * toggles, tags, a step-by-step article preview, linked commodities, a teacher card, a paged
 * comment list with replies, homework submission, sharing and offline download. initData reads the
 * topic id and asks VideoDetailPresenter for the detail and the first comment page; the presenter
 * answers through the IVideoDetailView callbacks, which fill the header view and the comment
 * adapter. Drafting a comment or reply shares state across addCommentReply, the input dialog and
 * afterCommitComment through commentType, replys, replyPosition and the CommentReply kept as the
 * EditText's tag. Download progress arrives as broadcasts from SingleDownloadService and is merged
 * with the stored download record in refreshDownloadInfo. Registration and release are paired
 * across the lifecycle: the broadcast receiver in onCreate/onDestroy and the keyboard layout
 * listener in onStart/onStop.
 */
package com.nornelor.nailstar.module.video.view;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.OnLoadMoreListener;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;
import com.veldavio.common.previewpicture.util.LookBigPicUtil;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.FullListView;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.RefreshItemDecoration;
import com.veldavio.common.widget.TopPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.index.model.entity.Commodity;
import com.nornelor.nailstar.module.index.model.entity.DownloadVideo;
import com.nornelor.nailstar.module.index.model.entity.Teacher;
import com.nornelor.nailstar.module.index.view.DakaHomePageActivity;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.mall.view.ShoppingCartActivity;
import com.nornelor.nailstar.module.video.model.entity.CommentReply;
import com.nornelor.nailstar.module.video.model.entity.StepContent;
import com.nornelor.nailstar.module.video.model.entity.VideoComment;
import com.nornelor.nailstar.module.video.model.entity.VideoDetailModel;
import com.nornelor.nailstar.module.video.model.entity.VideoTag;
import com.nornelor.nailstar.module.video.presenter.VideoDetailPresenter;
import com.nornelor.nailstar.module.video.view.inter.IVideoDetailView;
import com.nornelor.nailstar.service.SingleDownloadService;
import com.nornelor.nailstar.util.GlideEngine;
import com.nornelor.nailstar.util.LikeUtil;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;
import com.nornelor.nailstar.util.SocialShareUtil;
import com.nornelor.nailstar.util.UmengStatisticsUtil;
import com.nornelor.nailstar.util.VideoDownloadHelper;
import com.nornelor.nailstar.widget.ColorfulRingProgressView;
import com.nornelor.nailstar.widget.LandLayoutVideo;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Implements OnLoadMoreListener so that both the list's load-more footer and the outer
 * NestedScrollView reaching its bottom request the next comment page through onLoadMore.
 */
public class VideoDetailActivity extends BaseActivity<VideoDetailPresenter> implements IVideoDetailView, OnLoadMoreListener {
    private static final String TAG = VideoDetailActivity.class.getSimpleName();
    private IRecyclerView rvComment;
    private View headerView;
    private CollapsingToolbarLayout collapseToolbar;
    private ImageCacheView ivPreImage; //视频预览图
    /**
     * Inline player; it is made visible by startPlayVideo and hidden again whenever a full-window
     * player is closed, and it is released and set to null in onDestroy.
     */
    private LandLayoutVideo jcVideoPlayer;
    private FrameLayout flVideoPlayer;
    private ImageView ivBack, ivPlayIcon;
    private ImmersionBar mImmersionBar;

    private RelativeLayout rlCart;
    private TextView tvCartNum;
    private TextView tvTitle, tvCollect;
    private TextView tvVideoName, tvLike, tvLikeAmounts, tvCollectAmounts;
    private ImageView ivLike, ivCollect;
    private TextView tvLabel;
    private View rlPhotoArticleCourse;
    private ImageCacheView ivCourse;
    private TextView tvStep;
    private ImageView ivRankOne, ivRankTwo, ivRankThree, ivRankFour, ivRankFive;
    private FullListView lvCommodity;
    private TextView tvBuy;
    private TextView tvShare;
    //老师信息
    private CircleImageView ivAvatar;
    private TextView tvAuthorName;
    private TextView tvCourseAmounts;
    private ImageCacheView ivCourseOne, ivCourseTwo, ivCourseThree;
    private CircleImageView ivUser;
    private LinearLayout llTeacher;
    private TextView tvNum;
    private TextView tvCommitHomework;
    private LoadMoreFooterView loadMoreFooterView;
    private View emptyCommentView;
    private AppBarLayout appBar;
    private TextView tvPhotoArticleCourse;
    private ImageView ivLineCourse;
    private List<Commodity> commodities;//商品
    private LinearLayoutManager layoutManager;
    private TextView tvCommodity;
    private ImageView lineCommodity;
    /**
     * Share text and image are copied from the detail's title and cover in loadVideoDetail, so
     * they stay null if sharing happens before the detail has loaded.
     */
    private String shareContent;
    private String sharePhotoUrl;
    private String localVideoPath; //本地视频路径
    private Dialog shareDialog;
    private Dialog commentDialog;
    /**
     * Input field of the comment dialog; for replies (types 2 and 3) its tag holds the
     * CommentReply built by addCommentReply, which the send handlers read back.
     */
    private EditText etDialogContent;
    private Dialog deleteCommentDialog;
    private TextView tvDownload;
    private LinearLayout llDownload;
    private ImageView ivDownload;
    private ColorfulRingProgressView crpDownload;

    private LinearLayout llTitle;
    private CommonAdapter<Commodity> adapterCommodity;
    private RecyclerViewCommonAdapter<VideoComment> adapterComment;
    private String topicId;
    private VideoDetailModel videoDetailModel; //视频详情
    /**
     * Pending delete target: when curDeleteReply is non-null a reply inside curDeleteComment is
     * removed, when it is null the whole curDeleteComment is removed; tvDeleteComment clears
     * curDeleteReply.
     */
    private VideoComment curDeleteComment;
    private VideoComment.Replys curDeleteReply;
    /**
     * Kind of text being written: 1 is a new top-level comment, 2 a reply to a comment, 3 a reply
     * to a reply. It is read both when sending and in afterCommitComment to decide how to show the
     * result.
     */
    private int commentType;
    /**
     * Reply draft created in initViews and reused for every send: addCommentReply fills author and
     * At target, the send handlers fill content, and afterCommitComment copies its fields into a
     * new Replys item.
     */
    private VideoComment.Replys replys;
    /**
     * Next comment page to request: 0 at start, pre-incremented to 1 by initData, increased by one
     * after each non-empty loadComment, and reset to 1 by call() after login.
     */
    private int pageNo;
    /**
     * Request code for CommitWorkActivity; onActivityResult matches it to insert the submitted
     * homework as a local comment.
     */
    private int COMMIT_WORK = 100;
    private List<StepContent> stepContentList;
    /**
     * When true, leaving this screen through the back icon or back key first opens MainActivity.
     */
    private boolean isFromSplash;
    /**
     * Preferences file is named per logged-in user id, so coin counters and last share time are
     * kept separately for each account.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private int days; //距上次分享的天数
    private OrientationUtils orientationUtils;
    /**
     * Adapter position of the comment being replied to; afterCommitComment addresses the data list
     * at replyPosition minus 2.
     */
    private int replyPosition;
    /**
     * Formats prices with two decimals, e.g. a discount of 1999 divided by 100 becomes "19.99".
     */
    private DecimalFormat numFormat=new DecimalFormat("0.00");
    /**
     * Last collapse state passed to setTitleBarCollapsed, so the title bar is only updated when
     * the AppBar crosses between states.
     */
    private boolean isTitleCollapsed=false;
    private boolean isShowNetworkTips=false;
    private boolean isNotWFPlay=false;
    /**
     * Checked in onPlayError; while true the playback-failure toast is not shown.
     */
    private boolean isChangeNetwork=false;
    /**
     * Download state string for this video; "" until a stored record or a broadcast sets it.
     * updateDownloadLayout renders DOWNLOADING, PAUSE/FAILED and DOWNLOADED, and any other value
     * as not downloaded.
     */
    private String downloadState="";
    /**
     * Set to true only when a logged-out user taps the homework button; call() then reopens the
     * photo picker after login. Every onClick resets it to false first.
     */
    private boolean isCommitHomework=false;

    /**
     * Content view found in initViews; onStart and onStop use it, so initViews must have run
     * before onStart.
     */
    private ViewGroup decorView;
    //当前状态栏高度
    private int statusBarHeight = 0;
    /**
     * Watches layout passes to detect the soft keyboard closing and dismisses the comment dialog
     * then, so hiding the keyboard also closes the input bar.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        //记录键盘之前的高度
        int previousKeyboardHeight = -1;

        @Override
        public void onGlobalLayout() {
            //可见区域与界面高度之比大于0.8时，认为键盘已收起
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            //r.top为0时改用状态栏高度
            int visibleHeight = r.top == 0 ? r.bottom - statusBarHeight : r.bottom - r.top;
            int height = decorView.getHeight();
            // Gap between the view's height and the visible bottom; with the keyboard closed and
            // r.bottom equal to height, diff is 0.
            int diff = height - r.bottom;
            // Acting only when diff changes keeps repeated layout passes during one keyboard
            // animation from dismissing more than once.
            if (previousKeyboardHeight != diff) {
                // Example: r.bottom 1940 with r.top 60 gives 1880/2000 = 0.94, above 0.8, so the
                // keyboard is treated as hidden.
                boolean hide = (double) visibleHeight / height > 0.8;
                //软键盘的打开或者收起会多次回调当前方法，所以给出当前方法的执行条件，防止重复操作
                if (hide) {
                    commentDialog.dismiss();
                }
            }
            //记录键盘高度
            previousKeyboardHeight = diff;
        }
    };
    /**
     * Builds the centered share dialog; its three channel icons route to onClick, which calls
     * share with the matching channel.
     */
    private void initShareDialog() {
        shareDialog = new Dialog(this, R.style.customDialog);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window window = shareDialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_scale);
        shareDialog.findViewById(R.id.ivQQ).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivCircle).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivWeixin).setOnClickListener(this);
    }

    /**
     * Builds the bottom-anchored confirm dialog for deleting a comment or reply; tvDelete and
     * tvCancel are handled in onClick.
     */
    private void initDeleteCommentDialog() {
        deleteCommentDialog = new Dialog(this, R.style.customDialog);
        deleteCommentDialog.setContentView(R.layout.dialog_comment_delete);
        deleteCommentDialog.setCanceledOnTouchOutside(true);
        deleteCommentDialog.setCancelable(true);
        Window window = deleteCommentDialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.slide_botton_in_bottom_out);
        deleteCommentDialog.findViewById(R.id.tvDelete).setOnClickListener(this);
        deleteCommentDialog.findViewById(R.id.tvCancel).setOnClickListener(this);
        WindowManager.LayoutParams wl = deleteCommentDialog.getWindow().getAttributes();
        // Dialog width is forced to the full screen width so the bottom sheet spans the screen.
        wl.width = NailStarApplication.getApplication().getScreenWidth();
        deleteCommentDialog.getWindow().setAttributes(wl);
    }

    /**
     * Builds the bottom input bar used for comments and replies; text can be sent either with the
     * keyboard's send action or with the confirm button, and both paths run the same checks.
     */
    private void initCommentDialog() {
        // 弹出输入法对话框
        commentDialog = new Dialog(this, R.style.inputdialog);
        commentDialog.setContentView(R.layout.layout_live_comment);
        TextView confrimBtn = (TextView) commentDialog.findViewById(R.id.confrim_btn);
        etDialogContent = (EditText) commentDialog.findViewById(R.id.input_message);
        //发送消息
        etDialogContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only IME_ACTION_SEND is handled; the keyboard is hidden before the input is checked.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Input made only of whitespace is rejected and the field is cleared, so no
                    // blank comment reaches the presenter.
                    if(StringUtil.isEmpty(etDialogContent.getText().toString().trim())){
                        etDialogContent.setText("");
                        showToast("请输入内容");
                    }else {
                        //添加评论和回复
                        CommentReply commentReply = (CommentReply) etDialogContent.getTag();
                        handled = true;
                        // A top-level comment is addressed to the teacher's account, so it needs
                        // the loaded detail; without it nothing is sent but the dialog still
                        // closes.
                        if(commentType==1){//添加评论
                            if (videoDetailModel != null) {
                                CommentReply comment = new CommentReply();
                                comment.setTopicId(topicId);
                                comment.setAuthor(LoginHelper.getInstance().getLoginUserId());
                                comment.setReady(1);
                                comment.setAtUser(videoDetailModel.getTeacherInfo().getAccountId());
                                comment.setContent(etDialogContent.getText().toString());
                                comment.setType(1);
                                presenter.commitComment(comment);
                            }
                        }else{
                            // Reply path: relies on addCommentReply having set the tag and the
                            // replys draft; the same text goes into both so the list entry can be
                            // built in afterCommitComment.
                            commentReply.setContent(etDialogContent.getText().toString());
                            replys.setContent(etDialogContent.getText().toString());
                            presenter.commitComment(commentReply);
                        }
                        // The field's text is not cleared here because afterCommitComment reads it
                        // for the new comment's content; it is cleared there after success.
                        commentDialog.dismiss();
                    }
                }
                // Returning false for other actions or blank input lets the editor apply its
                // default handling.
                return handled;
            }
        });
        commentDialog.findViewById(R.id.dividerLine).setVisibility(View.VISIBLE);
        // Same flow as the send action, except that with no detail loaded it returns before
        // dismissing the dialog.
        confrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtil.isEmpty(etDialogContent.getText().toString().trim())){
                    etDialogContent.setText("");
                    showToast("请输入内容");
                }else {
                    //添加评论和回复
                    CommentReply commentReply = (CommentReply) etDialogContent.getTag();
                    if(commentType==1){//添加评论
                        if (videoDetailModel == null) {
                            return;
                        }
                        CommentReply comment = new CommentReply();
                        comment.setTopicId(topicId);
                        comment.setAuthor(LoginHelper.getInstance().getLoginUserId());
                        comment.setReady(1);
                        comment.setAtUser(videoDetailModel.getTeacherInfo().getAccountId());
                        comment.setContent(etDialogContent.getText().toString());
                        comment.setType(1);
                        presenter.commitComment(comment);
                    }else{
                        commentReply.setContent(etDialogContent.getText().toString());
                        replys.setContent(etDialogContent.getText().toString());
                        presenter.commitComment(commentReply);
                    }
                    commentDialog.dismiss();
                }
            }
        });
        WindowManager.LayoutParams wl = commentDialog.getWindow().getAttributes();
        wl.width = NailStarApplication.getApplication().getScreenWidth();
        // The input bar is 50 dp high, full screen width, anchored to the bottom.
        wl.height = DisplayUtil.dip2px(this, 50.0f);
        commentDialog.getWindow().setAttributes(wl);
        commentDialog.setCancelable(true);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);

        // Dismiss listener does nothing; draft text and tag stay on the field between openings.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }
    /**
     * Configures the shared GSY player manager and the inline player once, before any setUp call
     * in loadVideoDetail or refreshDownloadInfo.
     */
    private void initVideoPlayer() {
        // Playback timeout of 20 * 1000 = 20000 ms.
        GSYVideoManager.instance().setTimeOut(20*1000, true);
        List<VideoOptionModel> list = new ArrayList<>();
        VideoOptionModel modelPrepare = new VideoOptionModel(4, "packet-buffering", 0);
        VideoOptionModel modelSkipFrame = new VideoOptionModel(4, "framedrop", 30);
        VideoOptionModel modelDnsCacheClear = new VideoOptionModel(1, "dns_cache_clear", 1);
        VideoOptionModel modelMediaCodecAll = new VideoOptionModel(4, "mediacodec-all-videos", 1);

        list.add(modelPrepare);
        list.add(modelSkipFrame);
        list.add(modelDnsCacheClear);
        list.add(modelMediaCodecAll);
        // These options apply through the GSYVideoManager singleton, not only to this player.
        GSYVideoManager.instance().setOptionModelList(list);
        orientationUtils = new OrientationUtils(this, jcVideoPlayer);
        // Sensor-driven rotation starts disabled; rotation happens only through resolveByClick,
        // and the lock listener below toggles sensing.
        orientationUtils.setEnable(false);
        //以下配置请在调用 `setUp` 方法前进行调用。
        jcVideoPlayer.setShowFullAnimation(false);

        //是否可以滑动调整
        jcVideoPlayer.setIsTouchWiget(true);
        //关闭自动旋转
        jcVideoPlayer.setRotateViewAuto(false);
        jcVideoPlayer.setNeedLockFull(true);
        jcVideoPlayer.setSeekRatio(1);
        // Full screen on the inline player's own button is hidden; full screen is entered from
        // startPlayVideo.
        jcVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        jcVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            // When a video ends, the screen returns to portrait and, if a full-window player was
            // closed, the inline player is hidden and paused so only the preview image shows.
            public void onAutoComplete(final String url, final Object... objects) {
                super.onAutoComplete(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
                if (GSYVideoManager.backFromWindowFull(VideoDetailActivity.this)) {
                    jcVideoPlayer.setVisibility(View.GONE);
                    jcVideoPlayer.onVideoPause();
                }

            }
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
                if (GSYVideoManager.backFromWindowFull(VideoDetailActivity.this)) {
                    jcVideoPlayer.setVisibility(View.GONE);
                    jcVideoPlayer.onVideoPause();
                }
            }
            // On error the player leaves full screen through this callback's own onQuitFullscreen,
            // then posts a toast on the UI thread.
            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                onQuitFullscreen(url,objects);
                if(!isChangeNetwork){
                    VideoDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoDetailActivity.this, "播放失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Locking the full-screen controls stops orientation changes; unlocking re-enables them.
        jcVideoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        jcVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                jcVideoPlayer.startWindowFullscreen(VideoDetailActivity.this, true, true);
            }
        });
        jcVideoPlayer.setShowFullAnimation(false);
        //是否可以滑动调整
        jcVideoPlayer.setIsTouchWiget(true);
        //关闭自动旋转
        jcVideoPlayer.setRotateViewAuto(false);
        // Landscape lock stays off, so leaving full screen is not forced into a fixed orientation.
        jcVideoPlayer.setLockLand(false);
        jcVideoPlayer.setNeedLockFull(true);
        //设置拖动快进比例
        jcVideoPlayer.setSeekRatio(1);
    }

    /**
     * Shows a top popup for a reward and updates local coin counters. Type 1 is a comment, 5
     * homework, 8 adding to cart, 10 sharing; types 1, 5 and 10 only award while the stored total
     * is below 50, and type 8 shows no coins.
     */
    private void showKaCoins(int type){
        sharedPreferences = getSharedPreferences("userTodayInfo"+LoginHelper.getInstance().getLoginUserId(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        long todayShareTimes=sharedPreferences.getLong("share",0);
        //计算当前日期和存储日期之间天数
        days = Days.daysBetween(new DateTime(todayShareTimes), new DateTime(System.currentTimeMillis())).getDays();
        int gainKaCoins=sharedPreferences.getInt("gainKaCoins",0);
        //添加土司弹窗逻辑
        TopPopupWindow topPopupWindow=new TopPopupWindow(this);
        //type:1:评论回复 5:提交作业 8:加入购物车 10:分享
        if(type==10&&(days>=1&&gainKaCoins<50)){
            // Only rewarded shares update the stored share time.
            editor.putLong("share",System.currentTimeMillis());
            editor.putInt("gainKaCoins",gainKaCoins+10);
            editor.apply();
            topPopupWindow.setTvTips("分享视频 "+" 咖币");
            topPopupWindow.setTvCoin(10);
            topPopupWindow.showAtParentCenter();
        }else if(type==1&&gainKaCoins<50){
            editor.putInt("gainKaCoins",gainKaCoins+1);
            editor.apply();
            topPopupWindow.setTvTips("评论成功 "+" 咖币");
            topPopupWindow.setTvCoin(1);
            topPopupWindow.showAtParentCenter();
        }else if(type==5&&gainKaCoins<50){
            editor.putInt("gainKaCoins",gainKaCoins+5);
            editor.apply();
            topPopupWindow.setTvTips("交作业 "+" 咖币");
            topPopupWindow.setTvCoin(5);
            topPopupWindow.showAtParentCenter();
        }else if(type==8){
            topPopupWindow.setTvTips("添加购物车成功");
            topPopupWindow.setTvCoinVisiblity(View.GONE);
            topPopupWindow.showAtParentCenter();
        }
    }
    /**
     * Returns the full-window player while one exists, otherwise the inline one, so onPause and
     * onDestroy act on whichever is on screen.
     */
    private GSYVideoPlayer getCurPlay() {
        if (jcVideoPlayer.getFullWindowPlayer() != null) {
            return jcVideoPlayer.getFullWindowPlayer();
        }
        return jcVideoPlayer;
    }

    @Override
    protected void initEvents() {
        headerView.findViewById(R.id.etContent).setOnClickListener(this);
        llTeacher.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivPlayIcon.setOnClickListener(this);
        // Tracks the AppBar offset to swap between the expanded look and the collapsed title bar.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int scrollRange = appBarLayout.getTotalScrollRange();
                // A range of 0 means nothing can collapse yet, so the offset carries no state.
                if (scrollRange == 0) {
                    return;
                }
                if (verticalOffset == 0) {
                    Log.e(TAG, "已经展开完毕");
                } else if (Math.abs(verticalOffset) >= scrollRange) {
                    if(!isTitleCollapsed){
                        isTitleCollapsed=true;
                        Log.e(TAG, "状态栏收缩");
                        setTitleBarCollapsed(isTitleCollapsed);
                    }
                } else {
                    if(isTitleCollapsed){
                        isTitleCollapsed=false;
                        Log.e(TAG, "折叠完毕");
                        setTitleBarCollapsed(isTitleCollapsed);
                    }
                }
            }
        });
    }

    /**
     * Collapsed shows llTitle and the nav_back icon; expanded hides llTitle but keeps its space
     * (INVISIBLE) and uses the teacher_nav_back icon.
     */
    private void setTitleBarCollapsed(boolean isCollapsed){
        if(isCollapsed){
            Log.e(TAG, "isCollapsed--收缩-"+isCollapsed );
            llTitle.setVisibility(View.VISIBLE);
            ivBack.setImageResource(R.drawable.nav_back);
        }else{
            Log.e(TAG, "isCollapsed--展开-"+isCollapsed );
            llTitle.setVisibility(View.INVISIBLE);
            ivBack.setImageResource(R.drawable.teacher_nav_back);
        }
    }

    /**
     * Creates the commodity list adapter and the comment adapter; both start empty and are filled
     * by loadVideoDetail and loadComment.
     */
    private void initAdapter() {
        adapterCommodity = new CommonAdapter<Commodity>(this, new ArrayList<Commodity>(), R.layout.rv_item_video_commodity) {

            @Override
            public void convert(ViewHolder holder, final Commodity commodity) {
                ImageCacheView ivCoverPicture=holder.getView(R.id.ivCoverPicture);
                RoundingParams roundingParams= RoundingParams.fromCornersRadius(DisplayUtil.dip2px(VideoDetailActivity.this,12));
                ivCoverPicture.getHierarchy().setRoundingParams(roundingParams);
                if(!StringUtil.isEmpty(commodity.getCommodityIcon())){
                    // The icon field can hold several ';'-separated URLs; only the first is shown.
                    String[] images=commodity.getCommodityIcon().split(";");
                    if(images!=null){
                        ivCoverPicture.setImageSrc(images[0]);
                    }
                }
                holder.setText(R.id.tvCommodity,commodity.getCommodityName());
                // Shows the first ';'-separated value of the first attribute entry.
                holder.setText(R.id.tvAttribute,commodity.getAttrDesc().get(0).getAttrValue().split(";")[0]);
                // Example: discount 1999 becomes "¥19.99".
                holder.setText(R.id.tvPrice, "¥" + numFormat.format(commodity.getDiscount() / 100.0F));
                holder.getView(R.id.rlCommodity).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoDetailActivity.this, CommodityDetailActivity.class);
                        intent.putExtra("commodityId", commodity.getCommodityId() + "");
                        startActivity(intent);
                    }
                });
            }
        };

        lvCommodity.setAdapter(adapterCommodity);

        adapterComment = new RecyclerViewCommonAdapter<VideoComment>(this, R.layout.rv_item_video_comment, new ArrayList<VideoComment>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final VideoComment videoComment, final int position) {
                holder.setText(R.id.tvUserName, videoComment.getAuthor());
                holder.setText(R.id.tvComment, videoComment.getContent());
                DateTimeUtils dateTimeUtils= DateTimeUtils.getInstance();
                // Relative time from the comment's creation date to now; " 交作业" is appended below
                // when the comment carries a homework photo.
                String update=dateTimeUtils.getUpdateDateString(DateTimeUtils.toDate(videoComment.getCreateDate()),new Date());
                holder.setText(R.id.tvLikeAmounts,videoComment.getLikeCount()+"");
                ImageView ivLikeComment=holder.getView(R.id.ivLikeComment);
                if(videoComment.getIs_liked()==1){
                    ivLikeComment.setImageResource(R.drawable.teacher_like_pre);
                }else{
                    ivLikeComment.setImageResource(R.drawable.teacher_like);
                }
                ivLikeComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The like is flipped on screen right away: the icon, count and is_liked
                        // field change together, and the presenter receives 1 to like or 0 to
                        // unlike.
                        if (LoginHelper.getInstance().isLogin()) {
                            if(videoComment.getIs_liked()==1){
                                presenter.likeComment(videoComment.getId(),LoginHelper.getInstance().getLoginUserId(),0);
                                ivLikeComment.setImageResource(R.drawable.teacher_like);
                                videoComment.setLikeCount(videoComment.getLikeCount()-1);
                                videoComment.setIs_liked(0);
                            }else{
                                presenter.likeComment(videoComment.getId(),LoginHelper.getInstance().getLoginUserId(),1);
                                LikeUtil.likeScaleView(ivLikeComment);
                                ivLikeComment.setImageResource(R.drawable.teacher_like_pre);
                                videoComment.setLikeCount(videoComment.getLikeCount()+1);
                                videoComment.setIs_liked(1);
                            }
                            holder.setText(R.id.tvLikeAmounts,videoComment.getLikeCount()+"");
                        } else {
                            // Reset so that call() after this login does not open the homework
                            // picker.
                            isCommitHomework=false;
                            LoginHelper.getInstance().gotoLoginPage(VideoDetailActivity.this);
                        }
                    }
                });
                ImageView ivCommentIcon = (ImageView) holder.getView(R.id.ivCommentIcon);
                        // The comment travels as the icon's tag and is read back in the click
                        // handler.
                        ivCommentIcon.setTag(videoComment);
                        ivCommentIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (LoginHelper.getInstance().isLogin()) {
                                    VideoComment videoComment1 = (VideoComment) view.getTag();
                                    showSoftInputManager();
                                    // A fresh Replys has no user id, so addCommentReply addresses
                                    // the reply's At to the comment's author.
                                    addCommentReply(videoComment1, new VideoComment.Replys(), 2,position);
                                } else {
                                    isCommitHomework=false;
                                    LoginHelper.getInstance().gotoLoginPage(VideoDetailActivity.this);
                                }
                            }
                        });
                CircleImageView ivUser=(CircleImageView) holder.getView(R.id.ivUser);
                if (!StringUtil.isEmpty(videoComment.getAuthorPhoto())) {
                    Glide.with(VideoDetailActivity.this).load(videoComment.getAuthorPhoto()).into(ivUser);
                } else {
                    ivUser.setImageResource(R.mipmap.ic_default_photo);
                }
                // Avatar clicks are consumed with no action.
                ivUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                ImageCacheView ivCommentPhoto=(ImageCacheView)holder.getView(R.id.ivCommentPhoto);
                // A content picture marks the comment as homework: the date gets a suffix and the
                // photo and grade area appear.
                if(!StringUtil.isEmpty(videoComment.getContentPic())){
                    update+=" 交作业";
                    ivCommentPhoto.setVisibility(View.VISIBLE);
                    ImageView ivGrade=(ImageView) holder.getView(R.id.ivGrade);
                    // Score 0 hides the grade row; other scores choose an icon in
                    // setHomeWorkGrade.
                    if(videoComment.getScore()==0){
                        holder.getView(R.id.llGrade).setVisibility(View.GONE);
                    }else{
                        holder.getView(R.id.llGrade).setVisibility(View.VISIBLE);
                        setHomeWorkGrade(ivGrade,videoComment.getScore());
                    }
                    ivCommentPhoto.setImageSrc(videoComment.getContentPic());
                    RoundingParams roundingParams=RoundingParams.fromCornersRadius(DisplayUtil.dip2px(VideoDetailActivity.this,12));
                    ivCommentPhoto.getHierarchy().setRoundingParams(roundingParams);
                    ivCommentPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> data=new ArrayList<>();
                            data.add(videoComment.getContentPic());
                            // Opens the single homework photo in the full-screen image viewer,
                            // starting at index 0.
                            LookBigPicUtil.lookBigPic(VideoDetailActivity.this, ivCommentPhoto,data,0,10,10, 1, true, false);
                        }
                    });
                }else{
                    ivCommentPhoto.setVisibility(View.GONE);
                    holder.getView(R.id.llGrade).setVisibility(View.GONE);
                }
                holder.setText(R.id.tvDate,update);

                LinearLayout llCommentReply = (LinearLayout) holder.getView(R.id.comment_replay_layout);
                // Rows are recycled, so reply views from the previous binding are removed before
                // the current replies are added.
                llCommentReply.removeAllViews();
                if (!CollectionUtil.isEmpty(videoComment.getReplys())) {
                    for (VideoComment.Replys repl : videoComment.getReplys()) {
                        llCommentReply.addView(buildCommentReplyTextView(videoComment,repl,position));
                        llCommentReply.setVisibility(View.VISIBLE);
                    }
                } else {
                    llCommentReply.setVisibility(View.GONE);
                }
                TextView tvDelete=(TextView)holder.getView(R.id.tvDeleteComment);
                // The comment rides on the delete button's tag; onClick reads it as
                // curDeleteComment.
                tvDelete.setTag(videoComment);
                tvDelete.setOnClickListener(VideoDetailActivity.this);
                // Delete is offered only when the comment's user id equals the logged-in user id.
                if(videoComment.getUserid().equals(LoginHelper.getInstance().getLoginUserId())){
                    tvDelete.setVisibility(View.VISIBLE);
                }else{
                    tvDelete.setVisibility(View.GONE);
                }
            }
        };
        rvComment.setIAdapter(adapterComment);
    }

    /**
     * Builds one reply line as HTML: orange author, optional "reply target" part, then the content
     * with phone numbers turned into links. Clicking it deletes the user's own reply or starts a
     * type-3 reply to someone else's.
     */
    private TextView buildCommentReplyTextView(VideoComment videoComment1, VideoComment.Replys replys,int position) {
        TextView txt = (TextView) View.inflate(this, R.layout.layout_video_comment, null);
        StringBuilder sb = new StringBuilder();
        sb.append(buildTextFont(R.color.orange, escapeHtml(replys.getAuthor() + " ")));
        // The target is shown only when it has a nickname that differs from the reply's author, so
        // a reply to oneself shows just "author: content".
        if (videoComment1 != null && replys!=null && replys.getAt() != null && !StringUtil.isEmpty(replys.getAt().getNickname()) && !StringUtil.isEmpty(replys.getAuthor())&&!replys.getAuthor().equals(replys.getAt().getNickname())) {
            sb.append(buildTextFont(R.color.commentColor,getString(R.string.reply)+escapeHtml(replys.getAt().getNickname())));
        }
        sb.append(": ");
        // Content is HTML-escaped before phone-number markup is added, so user text cannot inject
        // tags while the generated links still work.
        sb.append(buildTextFont(R.color.color_text_z13,StringUtil.buildTelNumberHtmlText(escapeHtml(replys.getContent()))));
        txt.setText(Html.fromHtml(sb.toString()));
        // LinkMovementMethod makes the generated links clickable inside the TextView.
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        // Comment and reply are stored under separate tag ids so the click handler can read both
        // back.
        txt.setTag(R.id.video_comment_info, videoComment1);
        txt.setTag(R.id.video_comment_replys, replys);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!LoginHelper.getInstance().isLogin()){
                    LoginHelper.getInstance().gotoLoginPage(VideoDetailActivity.this);
                }else {
                    VideoComment comment = (VideoComment) v.getTag(R.id.video_comment_info);
                    VideoComment.Replys replys = (VideoComment.Replys) v.getTag(R.id.video_comment_replys);
                    // Own reply opens the delete dialog with both targets set; afterDeleteComment
                    // then removes only that reply.
                    if(!StringUtil.isEmpty(replys.getUserid())&&replys.getUserid().equals(LoginHelper.getInstance().getLoginUserId())){
                        curDeleteComment=comment;
                        curDeleteReply=replys;
                        deleteCommentDialog.show();
                    }else {
                        addCommentReply(comment, replys, 3,position);
                        showSoftInputManager();
                    }

                }
            }
        });
        return txt;
    }
    /**
     * Escapes HTML special characters in user text; null stays null.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * 构建内容字体的样式。
     */
    public String buildTextFont(int colorResId, String content) {
        int color = getResources().getColor(colorResId);
        // Example: a color 0xFFFF8800 formats as "FFFF8800", and dropping the first two alpha
        // digits leaves "FF8800" for the font tag.
        String hexCode = String.format("%X", color);
        String colorValue = hexCode.substring(2);
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("<font color=\"#%s\">", colorValue));
        sb.append(content);
        sb.append("</font>");
        return sb.toString();
    }

    /**
     * Maps grades 1 to 5 to their icons; any other value leaves the image unchanged.
     */
    private void setHomeWorkGrade(ImageView ivShowGrade ,int resultId){
        if(resultId==1){
            ivShowGrade.setImageResource(R.drawable.icon_grade);
        }else if(resultId==2){
            ivShowGrade.setImageResource(R.drawable.icon_towgrade);
        }else if(resultId==3){
            ivShowGrade.setImageResource(R.drawable.icon_threegrade);
        }else if(resultId==4){
            ivShowGrade.setImageResource(R.drawable.icon_fourgrade);
        }else if(resultId==5){
            ivShowGrade.setImageResource(R.drawable.icon_fivegrade);
        }
    }

    /**
     * Opens the comment dialog, then asks for the soft keyboard 500 ms later, after show() has
     * run.
     */
    private void showSoftInputManager(){
        commentDialog.show();
        etDialogContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager systemService=(InputMethodManager) etDialogContent.getContext().getSystemService(INPUT_METHOD_SERVICE);
                systemService.showSoftInput(etDialogContent,0);
            }
        },500);
    }

    /**
     * Prepares a reply. It records the adapter position, builds the CommentReply sent later (type
     * 2 replies to the comment, type 3 to a given reply) and stores it as the field's tag, and
     * fills the shared replys draft with the current user and the At target.
     */
    private void addCommentReply(VideoComment videoComment1, VideoComment.Replys reply, int isReplyType,int position) {
        replyPosition=position;
        CommentReply commentReply = new CommentReply();
        commentReply.setTopicId(topicId);
        commentReply.setAuthor(LoginHelper.getInstance().getLoginUserId());
        commentReply.setReady(1);
        // Every reply points at the top-level comment, even when it answers another reply.
        commentReply.setVideoCommentReplyTo(videoComment1.getId());
        // For type 2 the comment's author is the addressee and the comment id is also the
        // last-replied-to id.
        if (2 == isReplyType && videoComment1 != null) {
            etDialogContent.setHint(getResources().getString(R.string.reply) + videoComment1.getAuthor());
            commentReply.setType(2); //设置类型
            commentType=2;
            commentReply.setAtUser(videoComment1.getUserid()); //被回复人
            commentReply.setVideoCommentLastReplyTo(videoComment1.getId());
        } else if(3 == isReplyType && reply != null) {
            etDialogContent.setHint(getResources().getString(R.string.reply) + reply.getAuthor());
            commentReply.setVideoCommentLastReplyTo(reply.getId());
            commentReply.setType(3);
            commentReply.setAtUser(reply.getUserid());  //被回复人
            commentType=3;
        }
        // The draft's author is the current user, as it is shown in the list once the server
        // accepts it.
        replys.setUserid(LoginHelper.getInstance().getLoginUserId());
        replys.setAuthor(LoginHelper.getInstance().getLoginUserNickname());
        //构建replys对象
        VideoComment.Replys.At replysAt = new VideoComment.Replys.At();
        // A reply with a user id (type 3) targets that reply's author; the empty Replys passed for
        // type 2 falls back to the comment's author.
        if(!StringUtil.isEmpty(reply.getUserid())){
            replysAt.setUserId(reply.getUserid());
            replysAt.setNickname(reply.getAuthor());
        }else{
            replysAt.setUserId(videoComment1.getUserid());
            replysAt.setNickname(videoComment1.getAuthor());
        }
        replys.setAt(replysAt);
        etDialogContent.setTag(commentReply);
    }

    /**
     * Homework needs the camera and storage permissions; downloads need only storage.
     */
    private String[] permissions={Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] permissions2={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Opens the photo picker only when every requested permission is granted; a partial grant does
     * nothing.
     */
    private void applyPermission() {
        PermissionX.init(this)
                .permissions(permissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            tokePhoto();
                        }
                    }
                });
    }

    /**
     * Download button handler after storage permission. Only one download runs at a time: a
     * different video in progress shows a notice, this video in progress gets paused, otherwise
     * the download starts, after confirmation on non-Wi-Fi networks.
     */
    private void applyPermission2(final String videoId) {
        PermissionX.init(this)
                .permissions(permissions2)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            // Another video is downloading in the single-download service, so this
                            // request is refused with that video's name.
                            if(SingleDownloadService.isDownloading()&&!videoId.equals(SingleDownloadService.getDownloadingVideoId())){
                                showMsgDialog("温馨提示", "您的视频 "+SingleDownloadService.getDownloadingVideoName()+" 还在下载中",
                                        "我知道了",null);
                                return;
                            }
                            //如果当前处于正在下载状态,则先暂停
                            if("DOWNLOADING".equals(downloadState)){
                                Intent intent=new Intent(VideoDetailActivity.this, SingleDownloadService.class);
                                stopService(intent);
                                downloadState="PAUSE";
                                updateDownloadLayout(downloadState);
                            }else{
                                // Any network type other than 1 asks for confirmation before
                                // starting; cancelling leaves the state unchanged.
                                if(NailStarApplication.getApplication().getNetworkType()!=1){
                                    showMsgDialog("温馨提示", "当前为非wifi网络，是否要继续下载视频?",
                                            "继续下载", "不下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    startDownload();
                                                }
                                            },null);
                                }else{
                                    startDownload();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        // Transparent status bar with resize keyboard mode, so the window resizes when the
        // keyboard opens, which the global layout listener measures.
        mImmersionBar=ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).navigationBarColor(R.color.black).init();
        replys=new VideoComment.Replys();
        int screenWidth = NailStarApplication.getApplication().getScreenWidth();
        // 16:9 player height, with integer division first: width 1080 gives 1080/16 = 67, times 9
        // = 603.
        int screenHeight = screenWidth / 16 * 9;

        // The content root is the view measured for keyboard detection.
        decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);
        //分享弹窗
        initShareDialog();
        //删除评论弹窗
        initDeleteCommentDialog();
        //评论弹窗
        initCommentDialog();
        //视频
        jcVideoPlayer = findViewById(R.id.videoPlayer);
        ivPreImage=findViewById(R.id.ivPreImage);
        //预览图占位图
        GenericDraweeHierarchy hierarchy=ivPreImage.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.teach_video_bg01);
        ivPlayIcon=findViewById(R.id.ivPlayIcon);
        ViewGroup.LayoutParams videoViewLp=jcVideoPlayer.getLayoutParams();
        videoViewLp.height=screenHeight;
        initVideoPlayer();

        rvComment = findViewById(R.id.rvComments);
        NestedScrollView mNestedScrollView=(NestedScrollView)findViewById(R.id.mNestedScrollView);
        // Reaching the exact bottom loads more comments, e.g. child height 3000 and viewport 1800
        // trigger at scrollY 1200.
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(scrollY==v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight()){
                    onLoadMore();
                }
            }
        });
        loadMoreFooterView= (LoadMoreFooterView)rvComment.getLoadMoreFooterView();
        layoutManager=new LinearLayoutManager(this);
        rvComment.setLayoutManager(layoutManager);
        rvComment.setFocusable(false);
        //开启平滑滚动
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        rvComment.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls along with the enclosing NestedScrollView.
        rvComment.setNestedScrollingEnabled(false);
        RefreshItemDecoration refreshItemDecoration=new RefreshItemDecoration(this, DividerItemDecoration.VERTICAL);
        refreshItemDecoration.setDividerColor(R.color.color_line);
        refreshItemDecoration.setDividerHeight(0.6f);
        rvComment.addItemDecoration(refreshItemDecoration);
        // Image loading is paused while a fling settles and resumed on idle or drag, but only
        // while the activity is still alive.
        rvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Fresco.getImagePipeline().pause();
                        Glide.with(VideoDetailActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!isFinishing()&&!isDestroyed()) {
                            Fresco.getImagePipeline().resume();
                            Glide.with(VideoDetailActivity.this).resumeRequests();
                        }
                        break;
                }
            }
        });
        // The header holding the video info, commodities, teacher card and comment entry is added
        // as the list's header view.
        headerView = View.inflate(this, R.layout.header_video_detail, null);
        rvComment.addHeaderView(headerView);
        emptyCommentView = headerView.findViewById(R.id.llNoComment);
        llTitle = findViewById(R.id.llTitle);
        llTitle.setOnClickListener(this);

        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        appBar = findViewById(R.id.appBar);
        rlCart = headerView.findViewById(R.id.rlCart);
        tvCartNum = headerView.findViewById(R.id.tvCartNum);
        rlCart.setOnClickListener(this);
        collapseToolbar = findViewById(R.id.collapseToolbar);
        ViewGroup.LayoutParams collpaseLp=collapseToolbar.getLayoutParams();
        // The collapsing area is 1.2 times the screen width, e.g. 1080 gives 1296.
        collpaseLp.height=(int)(NailStarApplication.getApplication().getScreenWidth()*1.2);
        tvVideoName = headerView.findViewById(R.id.tvVideoName);
        ivLike = headerView.findViewById(R.id.ivLike);
        tvLikeAmounts = headerView.findViewById(R.id.tvLikeAmounts);
        tvLike = headerView.findViewById(R.id.tvLike);
        ivCollect = headerView.findViewById(R.id.ivCollect);
        tvCollect = headerView.findViewById(R.id.tvCollect);
        tvCollectAmounts = headerView.findViewById(R.id.tvCollectAmounts);
        tvCollect = headerView.findViewById(R.id.tvCollect);
        tvDownload = headerView.findViewById(R.id.tvDownload);
        llDownload = headerView.findViewById(R.id.llDownload);
        ivDownload=(ImageView) headerView.findViewById(R.id.ivDownload);
        llDownload.setOnClickListener(this);
        crpDownload = (ColorfulRingProgressView) headerView.findViewById(R.id.crpDownload);
        tvShare = headerView.findViewById(R.id.tvShare);

        ivLike.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        tvLike.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        tvLabel = headerView.findViewById(R.id.tvLabel);
        rlPhotoArticleCourse=headerView.findViewById(R.id.rlPhotoArticleCourse);
        rlPhotoArticleCourse.setOnClickListener(this);
        tvPhotoArticleCourse=headerView.findViewById(R.id.tvPhotoArticleCourse);
        ivLineCourse=headerView.findViewById(R.id.ivLineCourse);
        ivCourse=headerView.findViewById(R.id.ivCourse);
        //设置圆角
        RoundingParams roundingParams= RoundingParams.fromCornersRadius(DisplayUtil.dip2px(this,12));
        ivCourse.getHierarchy().setRoundingParams(roundingParams);
        tvStep=headerView.findViewById(R.id.tvStep);
        ivRankOne = headerView.findViewById(R.id.ivRankOne);
        ivRankTwo = headerView.findViewById(R.id.ivRankTwo);
        ivRankThree = headerView.findViewById(R.id.ivRankThree);
        ivRankFour = headerView.findViewById(R.id.ivRankFour);
        ivRankFive = headerView.findViewById(R.id.ivRankFive);
        lvCommodity = headerView.findViewById(R.id.lvCommodity);
        tvBuy = headerView.findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(this);
        tvCommodity=headerView.findViewById(R.id.tvCommodity);
        lineCommodity=headerView.findViewById(R.id.lineCommodity);

        tvCommitHomework = headerView.findViewById(R.id.tvHomework);
        tvCommitHomework.setOnClickListener(this);

        ivAvatar = headerView.findViewById(R.id.ivAvatar);
        tvAuthorName = headerView.findViewById(R.id.tvUserName);
        tvCourseAmounts = headerView.findViewById(R.id.tvCourseAmounts);
        ivCourseOne = headerView.findViewById(R.id.ivCourseOne);
        ivCourseTwo = headerView.findViewById(R.id.ivCourseTwo);
        ivCourseThree = headerView.findViewById(R.id.ivCourseThree);

        ivCourseOne.setOnClickListener(this);
        ivCourseTwo.setOnClickListener(this);
        ivCourseThree.setOnClickListener(this);

        // 14 dp rounded corners shared by the three teacher-course thumbnails.
        RoundingParams roundingParams2= RoundingParams.fromCornersRadius(DisplayUtil.dip2px(this,14));
        ivCourseOne.getHierarchy().setRoundingParams(roundingParams2);
        ivCourseTwo.getHierarchy().setRoundingParams(roundingParams2);
        ivCourseThree.getHierarchy().setRoundingParams(roundingParams2);
        ivUser = headerView.findViewById(R.id.ivUser);
        llTeacher = headerView.findViewById(R.id.llTeacher);
        tvNum = headerView.findViewById(R.id.tvNum);
        tvCommitHomework = headerView.findViewById(R.id.tvHomework);
        // Runs last because the adapters bind to lvCommodity and rvComment found above.
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isFromSplash=getIntent().getBooleanExtra("isFromSplash",false);
        //获取分享的视频ID
        topicId = getIntent().getStringExtra("TOPICID");
        // With no TOPICID extra, the topic id comes from the launch URI's topicId query parameter.
        if(StringUtil.isEmpty(topicId)&&getIntent().getData()!=null){
            topicId=getIntent().getData().getQueryParameter("topicId");
        }
        showLoading("");
        presenter.loadVideoIndexData(topicId, LoginHelper.getInstance().getLoginUserId());
        // Pre-increment requests page 1; loadComment advances pageNo after a successful page.
        presenter.loadComment(topicId, LoginHelper.getInstance().getLoginUserId(), ++pageNo);
    }

    @Override
    public void onClick(View view) {
        // Only the logged-out homework branch sets this back to true.
        isCommitHomework=false;
        int viewId = view.getId();
        switch (viewId){
            case R.id.ivPlayIcon:
                checkAndPlayVideo();
                break;
            case R.id.llTitle:
                checkAndPlayVideo();
                break;
            case R.id.ivBack:
                if(isFromSplash){
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
                }
                finish();
                break;
            // The three thumbnails carry a teacher topic id as tag (set in loadVideoDetail) and
            // open another instance of this screen for it.
            case R.id.ivCourseOne:
                Intent intent1=new Intent(this, VideoDetailActivity.class);
                intent1.putExtra("TOPICID",(String) view.getTag());
                startActivity(intent1);
                break;
            case R.id.ivCourseTwo:
                Intent intent2=new Intent(this, VideoDetailActivity.class);
                intent2.putExtra("TOPICID",(String) view.getTag());
                startActivity(intent2);
                break;
            case R.id.ivCourseThree:
                Intent intent3=new Intent(this, VideoDetailActivity.class);
                intent3.putExtra("TOPICID",(String) view.getTag());
                startActivity(intent3);
                break;
            case R.id.ivLike:
            case R.id.tvLike:
                if(LoginHelper.getInstance().isLogin()){
                    // The tag holds the like status only after loadVideoDetail; before that the
                    // tap is ignored.
                    if(tvLikeAmounts.getTag()==null){
                        return;
                    }
                    // The same presenter call is made for like and unlike; the local count, icon
                    // and tag are flipped without waiting for a result.
                    if(((Integer)tvLikeAmounts.getTag())==1){
                        presenter.likeTopic(topicId,LoginHelper.getInstance().getLoginUserId());
                        videoDetailModel.setLikeNum(videoDetailModel.getLikeNum()-1);
                        ivLike.setImageResource(R.drawable.video_like);
                        showToast("取消点赞");
                        tvLikeAmounts.setTag(0);
                    }else{
                        presenter.likeTopic(topicId,LoginHelper.getInstance().getLoginUserId());
                        videoDetailModel.setLikeNum(videoDetailModel.getLikeNum()+1);
                        LikeUtil.likeForImageView(this, ivLike, R.drawable.video_like_pre, "", 40);
                        showToast("点赞成功");
                        tvLikeAmounts.setTag(1);
                    }
                    // A count of 0 hides the label but keeps its space; otherwise it shows as
                    // "+n".
                    if(videoDetailModel.getLikeNum()==0){
                        tvLikeAmounts.setVisibility(View.INVISIBLE);
                    }else{
                        tvLikeAmounts.setVisibility(View.VISIBLE);
                        tvLikeAmounts.setText("+"+videoDetailModel.getLikeNum());
                    }
                }else{
                    LoginHelper.getInstance().gotoLoginPage(this);
                }
                break;
            case R.id.ivCollect:
            case R.id.tvCollect:
                if(LoginHelper.getInstance().isLogin()) {
                    // Same flow as likes: the favourite status tag must be loaded, and the count
                    // and icon flip locally.
                    if(tvCollectAmounts.getTag()==null){
                        return;
                    }
                    if(((Integer)tvCollectAmounts.getTag())==1){
                        presenter.collectTopic(topicId,LoginHelper.getInstance().getLoginUserId());
                        ivCollect.setImageResource(R.drawable.teach_video_star);
                        showToast("取消收藏");
                        tvCollectAmounts.setTag(0);
                        videoDetailModel.setCollectNum(videoDetailModel.getCollectNum()-1);
                    }else{
                        presenter.collectTopic(topicId,LoginHelper.getInstance().getLoginUserId());
                        LikeUtil.likeForImageView(this, ivCollect, R.drawable.teach_video_star_pre, "", 40);
                        showToast("收藏成功");
                        tvCollectAmounts.setTag(1);
                        videoDetailModel.setCollectNum(videoDetailModel.getCollectNum()+1);
                    }
                    if(videoDetailModel.getCollectNum()==0){
                        tvCollectAmounts.setVisibility(View.INVISIBLE);
                    }else{
                        tvCollectAmounts.setVisibility(View.VISIBLE);
                        tvCollectAmounts.setText("+"+videoDetailModel.getCollectNum());
                    }
                } else {
                    LoginHelper.getInstance().gotoLoginPage(this);
                }
                break;
            case R.id.tvShare:
                shareDialog.show();
                break;
            // Each share icon in the share dialog maps to one share channel constant.
            case R.id.ivCircle:
                share(SocialShareUtil.CIRCLE);
                break;
            case R.id.ivWeixin:
                share(SocialShareUtil.WEIXIN);
                break;
            case R.id.ivQQ:
                share(SocialShareUtil.QQ);
                break;
            // Opens the input bar for a top-level comment (commentType 1) after the login check.
            case R.id.etContent:
                if(LoginHelper.getInstance().isLogin()){
                    etDialogContent.setHint("写评论");
                    commentType=1;
                    showSoftInputManager();
                }else{
                    LoginHelper.getInstance().gotoLoginPage(this);
                }
                break;
            // Logged-out users are sent to login with isCommitHomework set, so call() resumes the
            // homework flow.
            case R.id.tvHomework:
                //提交作业
                if(LoginHelper.getInstance().isLogin()){
                    applyPermission();
                }else{
                    isCommitHomework=true;
                    LoginHelper.getInstance().gotoLoginPage(this);
                }
                break;
            // Needs a loaded detail for the video id used to match the running download.
            case R.id.llDownload:
                if(LoginHelper.getInstance().isLogin()){
                    if(videoDetailModel==null){
                        return;
                    }
                    applyPermission2(videoDetailModel.getVideoId());
                }else{
                    LoginHelper.getInstance().gotoLoginPage(this);
                }
                break;
            case R.id.llTeacher:
                if(videoDetailModel==null||videoDetailModel.getTeacherInfo()==null){
                    return;
                }
                Intent intent = new Intent(this, DakaHomePageActivity.class);
                intent.putExtra("accountId", videoDetailModel.getTeacherInfo().getAccountId());
                intent.putExtra("isTeacher", videoDetailModel.getTeacherInfo().getIsTeacher());
                startActivity(intent);
                break;
            // Deleting a whole comment clears any earlier reply target.
            case R.id.tvDeleteComment:
                curDeleteComment=(VideoComment)view.getTag();
                curDeleteReply=null;
                deleteCommentDialog.show();
                break;
            // Deletes the reply if one is pending, otherwise the comment; the result arrives in
            // afterDeleteComment.
            case R.id.tvDelete:
                deleteCommentDialog.dismiss();
                if(curDeleteReply!=null){
                    presenter.deleteComment(curDeleteReply.getId(), LoginHelper.getInstance().getLoginUserId());
                }else{
                    presenter.deleteComment(curDeleteComment.getId(), LoginHelper.getInstance().getLoginUserId());
                }
                break;
            case R.id.tvCancel:
                deleteCommentDialog.dismiss();
                break;
            case R.id.rlCart:
                if(LoginHelper.getInstance().isLogin()){
                    startActivity(new Intent(this,ShoppingCartActivity.class));
                }else{
                    LoginHelper.getInstance().gotoLoginPage(this);
                }
                break;
            // The article screen receives the step list from the detail; with none the tap does
            // nothing.
            case R.id.rlPhotoArticleCourse:
                if(CollectionUtil.isEmpty(stepContentList)){
                    return;
                }
                Intent photoArticleintent = new Intent(this, PhotoArticleActivity.class);
                photoArticleintent.putExtra("stepContentList",(Serializable)stepContentList);
                startActivity(photoArticleintent);
                break;
            // Adds all linked commodities to the cart in one request; afterAddCommodity hides the
            // loading indicator.
            case R.id.tvBuy:
                if(LoginHelper.getInstance().isLogin()){
                    if(CollectionUtil.isEmpty(commodities)){
                        return;
                    }
                    showLoading("");
                    presenter.addCommodity(LoginHelper.getInstance().getLoginUserId(),commodities);
                }else{
                    LoginHelper.getInstance().gotoLoginPage(this);
                }
                break;
        }
    }

    /**
     * Opens the gallery for one image with a 1:1 crop at 800x800 and compression; the result comes
     * back in onActivityResult.
     */
    public void tokePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .cropWH(800,800)
                .withAspectRatio(1,1)
                .circleDimmedLayer(false) // 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .compress(true)//是否压缩
                .maxSelectNum(1)
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .rotateEnabled(false)
                .forResult(188);
    }

    /**
     * Shows the cart badge from LoginHelper's stored count, hidden when logged out or at 0.
     */
    private void updateCartNum(){
        if(tvCartNum==null){
            tvCartNum=findViewById(R.id.tvCartNum);
        }
        if(LoginHelper.getInstance().isLogin()){
            Log.e(TAG, "getCommodityNum" + LoginHelper.getInstance().getCommodityNum());
            // One-digit counts get 4 dp side padding and counts of 10 or more get 2 dp, so wider
            // numbers still fit the badge.
            if(LoginHelper.getInstance().getCommodityNum()>0){
                if(LoginHelper.getInstance().getCommodityNum()<=9){
                    tvCartNum.setPadding(DisplayUtil.dip2px(this,4), DisplayUtil.dip2px(this,1), DisplayUtil.dip2px(this,4), DisplayUtil.dip2px(this,1));
                }else{
                    tvCartNum.setPadding(DisplayUtil.dip2px(this,2), DisplayUtil.dip2px(this,1), DisplayUtil.dip2px(this,2), DisplayUtil.dip2px(this,1));
                }
                tvCartNum.setText(LoginHelper.getInstance().getCommodityNum()+"");
                tvCartNum.setVisibility(View.VISIBLE);
            }else{
                tvCartNum.setVisibility(View.GONE);
            }
        }else{
            tvCartNum.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the dialog, records a share analytics event and shares the title, cover and a link
     * built from topicId and the current user id to the chosen channel.
     */
    private void share(String channel) {
        shareDialog.dismiss();
        UmengStatisticsUtil.sendUmengEvent(this, "forward_video");
        SocialShareUtil.getInstance().share(this, getString(R.string.home_share_titile),
                shareContent,String.format("https://share.example/h5/#/course?topicId=%s&accountId=%s",topicId,LoginHelper.getInstance().getLoginUserId()), sharePhotoUrl, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (LoginHelper.getInstance().isLogin()) {
                            showKaCoins(10);
                            presenter.commitKaCoins(LoginHelper.getInstance().getLoginUserId(), "SHARE");
                        } else {
                            showToast("分享成功");
                        }
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToast("分享失败");
                        Log.e(TAG, "Share video detail failed.", throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showToast("取消分享");
                    }
                },channel);
    }

    /**
     * Guards playback: network type 0 means no connection, no detail means no URL, and any type
     * other than 1 asks for confirmation first.
     */
    private void checkAndPlayVideo() {
        if (NetUtil.getNetWorkType(this) == 0) {
            showToast("当前网络连接不可用, 请稍后再试");
            return;
        }
        if(videoDetailModel==null){
            return;
        }
        if(NailStarApplication.getApplication().getNetworkType()!=1){
            showMsgDialog("提示", "当前非WIFI网络, 继续播放可能产生流量费用,是否继续播放?", "继续播放", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startPlayVideo();
                }
            },null,null);
        } else {
            startPlayVideo();
        }
    }

    /**
     * Builds a DownloadVideo from the loaded detail and hands it to SingleDownloadService; the
     * layout switches to downloading before the service reports progress.
     */
    private void startDownload(){
        String videoId;
        String videoOssKey;
        try{
            videoId =videoDetailModel.getVideoUrl();
            // The storage key is the URL part after the last '/', e.g. ".../v/clip.mp4" gives
            // "clip.mp4".
            videoOssKey = videoId.substring(videoId.lastIndexOf("/") + 1);
            List<DownloadVideo> downloadVideos = VideoDownloadHelper.getInstance().loadDownloadVideos();
            Log.e(TAG, "Query db result:" + JsonUtil.obj2json(downloadVideos));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("视频数据异常, 请稍后重试");
            return ;
        }
        downloadState="DOWNLOADING";
        updateDownloadLayout(downloadState);
        //开始下载
        Intent intent = new Intent(this, SingleDownloadService.class);
        DownloadVideo downloadVideo = new DownloadVideo();
        downloadVideo.setTopicId(topicId);
        downloadVideo.setVideoUrl(videoId);
        downloadVideo.setVideoId(videoDetailModel.getVideoId());
        downloadVideo.setVideoName(videoDetailModel.getTitle());
        downloadVideo.setPreviewUrl(videoDetailModel.getCoverPicture());
        downloadVideo.setVideoOssKey(videoOssKey);
        intent.putExtra("downLoadVideo", downloadVideo);
        startService(intent);
    }

    /**
     * Renders the download button for a state string; DOWNLOADED is final and removes the click
     * listener, so the button no longer reacts.
     */
    private void updateDownloadLayout(String downStatus){
        switch (downStatus){
            case "DOWNLOADING":
                ivDownload.setVisibility(View.GONE);
                crpDownload.setVisibility(View.VISIBLE);
                tvDownload.setText("下载中");
                break;
            case "PAUSE":
            // Paused and failed look the same: the ring stays with its last percent and the label
            // reads paused.
            case "FAILED":
                ivDownload.setVisibility(View.GONE);
                ivDownload.setImageResource(R.drawable.teach_video_down);
                crpDownload.setVisibility(View.VISIBLE);
                tvDownload.setText("暂停");
                break;
            case "DOWNLOADED":
                crpDownload.setVisibility(View.GONE);
                ivDownload.setVisibility(View.VISIBLE);
                ivDownload.setImageResource(R.drawable.teach_video_downok);
                tvDownload.setTextColor(getResources().getColor(R.color.color_text_z4));
                tvDownload.setText("已下载");
                llDownload.setOnClickListener(null);
                break;
            default:
                ivDownload.setVisibility(View.VISIBLE);
                crpDownload.setVisibility(View.GONE);
                tvDownload.setTextColor(getResources().getColor(R.color.color_text_z5));
                tvDownload.setText("下载");
                break;
        }
    }

    /**
     * Shows the saved file's share of the expected size on the ring, rounded half-up to two
     * decimals. Example: 1234 of 4000 bytes is 0.3085, rounded to 0.31, giving 31 percent.
     */
    private void refreshDownloadProgress(DownloadVideo downloadVideo){
        String localFilePath=downloadVideo.getFilePath();
        File file = new File(localFilePath);
        if (file.exists()) {
            float result = file.length() / (float) downloadVideo.getFileSize();
            int intResult = (int) (new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * 100);
            crpDownload.setVisibility(View.VISIBLE);
            crpDownload.setPercent(intResult);
            crpDownload.refreshTheLayout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the share SDK can complete its callbacks for results it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(requestCode==PictureConfig.CHOOSE_REQUEST&&resultCode == RESULT_OK)
        {
            List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
            if(resultList.size()>0) {
                // The compressed copy of the first picked image is passed on to
                // CommitWorkActivity.
                String filePath=resultList.get(0).getCompressPath();
                if(videoDetailModel==null){
                    return;
                }
                Intent intent1 = new Intent(this, CommitWorkActivity.class);
                intent1.putExtra("photo", filePath);
                intent1.putExtra("TOPICID",topicId);
                intent1.putExtra("atUser",videoDetailModel.getTeacherInfo().getAccountId());
                // The waiting text embeds how many homework pictures the detail reports.
                intent1.putExtra("waittingComment","已有"+videoDetailModel.getCommentPictureAmount()+"名同学提交了作业等待大咖老师点评");
                startActivityForResult(intent1, COMMIT_WORK);
            }
        }
        // A submitted homework is inserted at the top locally, using the returned comment id, text
        // and photo URL and the current user's profile, instead of reloading the list.
        if(requestCode == COMMIT_WORK && resultCode == RESULT_OK){
            VideoComment comment=new VideoComment();
            comment.setId(data.getStringExtra("commentId"));
            comment.setContent(data.getStringExtra("content"));
            comment.setAuthor(LoginHelper.getInstance().getLoginUserNickname());
            comment.setAuthorPhoto(LoginHelper.getInstance().getLoginUserPhotourl());
            comment.setUserid(LoginHelper.getInstance().getLoginUserId());
            comment.setContentPic(data.getStringExtra("photo_url"));
            // Creation date uses the same "yyyy-MM-dd HH:mm:ss" format the comment row parses for
            // its relative time.
            comment.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            adapterComment.insertItemAtPosition(0,comment);
            emptyCommentView.setVisibility(View.GONE);
            showKaCoins(5);
        }
    }

    @Override
    public void loadVideoDetail(VideoDetailModel videoDetailModel) {
        hideLoading();
        if(videoDetailModel==null){
            return;
        }
        this.videoDetailModel=videoDetailModel;
        tvVideoName.setText(videoDetailModel.getTitle());
        tvTitle.setText(videoDetailModel.getTitle());
        if(videoDetailModel.getLikeNum()==0){
            tvLikeAmounts.setVisibility(View.INVISIBLE);
        }else{
            tvLikeAmounts.setVisibility(View.VISIBLE);
            tvLikeAmounts.setText("+"+videoDetailModel.getLikeNum());
        }
        // Like and favourite statuses (0 or 1) are stored as view tags, which onClick reads and
        // flips.
        tvLikeAmounts.setTag(videoDetailModel.getLikeStatus()); //点赞状态 0：未点赞 1：点赞状态
        if(videoDetailModel.getCollectNum()==0){
            tvCollectAmounts.setVisibility(View.INVISIBLE);
        }else{
            tvCollectAmounts.setVisibility(View.VISIBLE);
            tvCollectAmounts.setText("+"+videoDetailModel.getCollectNum());
        }
        tvCollectAmounts.setTag(videoDetailModel.getCollectStatus()); //收藏状态 0：未收藏 1：收藏状态
        if(videoDetailModel.getLikeStatus()==0){
            ivLike.setImageResource(R.drawable.video_like);
        }else{
            ivLike.setImageResource(R.drawable.video_like_pre);
        }
        if(videoDetailModel.getCollectStatus()==0){
            ivCollect.setImageResource(R.drawable.teach_video_star);
        }else{
            ivCollect.setImageResource(R.drawable.teach_video_star_pre);
        }

        // Tags are joined as "#name " pairs, e.g. names "gel" and "nude" give "#gel #nude ".
        List<VideoTag> tag=videoDetailModel.getTags();
        if(!CollectionUtil.isEmpty(tag)){
            StringBuilder builder=new StringBuilder();
            for(VideoTag tagItem:tag){
                builder.append("#"+tagItem.getName()+" ");
            }
            tvLabel.setText(builder.toString());
        }
        //更新图文课程
        stepContentList=videoDetailModel.getStepContent();
        if(!CollectionUtil.isEmpty(stepContentList)){
            rlPhotoArticleCourse.setVisibility(View.VISIBLE);
            tvPhotoArticleCourse.setVisibility(View.VISIBLE);
            ivLineCourse.setVisibility(View.VISIBLE);
            ivCourse.setImageSrc(stepContentList.get(0).getPicture());
            for(int i=0;i<stepContentList.size();i++){
                if(!StringUtil.isEmpty(stepContentList.get(i).getContent())){
                    String content=stepContentList.get(i).getContent().replace(" ", "");
                    String newContent=content.replace("\t","");
                    tvStep.setText(newContent);
                    break;
                }
            }
        }
        // Levels 1 to 4 show that many rank icons; any other value, including 0, shows all five.
        if (videoDetailModel.getLevel() == 1) {
            setVideoRank(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
        } else if (videoDetailModel.getLevel() == 2) {
            setVideoRank(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else if (videoDetailModel.getLevel() == 3) {
            setVideoRank(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        } else if (videoDetailModel.getLevel() == 4) {
            setVideoRank(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
        } else{
            setVideoRank(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        }
        // The commodity section and cart button appear only when the detail lists commodities.
        commodities = videoDetailModel.getCommodities();
        if (!CollectionUtil.isEmpty(commodities)) {
            rlCart.setVisibility(View.VISIBLE);
            lvCommodity.setVisibility(View.VISIBLE);
            tvCommodity.setVisibility(View.VISIBLE);
            lineCommodity.setVisibility(View.VISIBLE);
            tvBuy.setVisibility(View.VISIBLE);
            adapterCommodity.setData(commodities);
            adapterCommodity.notifyDataSetChanged();
        } else {
            rlCart.setVisibility(View.GONE);
        }

        //渲染老师信息
        Teacher teacherInfo = videoDetailModel.getTeacherInfo();
        if (!StringUtil.isEmpty(teacherInfo.getAvatar())) {
            Glide.with(this).load(teacherInfo.getAvatar()).into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.mipmap.logo);
        }
        if (!StringUtil.isEmpty(LoginHelper.getInstance().getLoginUserPhotourl())) {
            Glide.with(this).load(LoginHelper.getInstance().getLoginUserPhotourl()).into(ivUser);
        } else {
            ivUser.setImageResource(R.mipmap.ic_default_photo);
        }
        tvAuthorName.setText(teacherInfo.getNickname());
        tvCourseAmounts.setText("教程" + teacherInfo.getTopicAmount() + "个");
        // Up to three teacher topics fill the thumbnails; the loop stops after index 2, and topics
        // without a cover leave their thumbnail as it was. Example: five topics fill indexes 0, 1
        // and 2.
        List<ImageCacheView> ivList=new ArrayList<>();
        if(!CollectionUtil.isEmpty(videoDetailModel.getTeacherInfo().getTopics())){
            ivList.add(ivCourseOne);
            ivList.add(ivCourseTwo);
            ivList.add(ivCourseThree);
            for(int i=0;i<videoDetailModel.getTeacherInfo().getTopics().size();i++){
                if(!StringUtil.isEmpty(videoDetailModel.getTeacherInfo().getTopics().get(i).getCoverPicture())){
                    ivList.get(i).setVisibility(View.VISIBLE);
                    ivList.get(i).setImageSrc(videoDetailModel.getTeacherInfo().getTopics().get(i).getCoverPicture());
                    ivList.get(i).setTag(videoDetailModel.getTeacherInfo().getTopics().get(i).getTopicId());
                }
                if(i==2){
                    break;
                }
            }
        }

        // Header counts read "n图片 m评论"; with no comments the empty view replaces the load-more
        // footer.
        tvNum.setText(videoDetailModel.getCommentPictureAmount()+"图片 "+videoDetailModel.getCommentAmount()+"评论");
        if(videoDetailModel.getCommentAmount()==0){
            emptyCommentView.setVisibility(View.VISIBLE);
            loadMoreFooterView.setVisibility(View.GONE);
        }else{
            emptyCommentView.setVisibility(View.GONE);
            loadMoreFooterView.setVisibility(View.VISIBLE);
        }

        shareContent=videoDetailModel.getTitle();
        sharePhotoUrl=videoDetailModel.getCoverPicture();
        if(!StringUtil.isEmpty(this.videoDetailModel.getCoverPicture())){
            // A resize query string is appended to the cover URL for the preview image.
            ivPreImage.setImageSrc(this.videoDetailModel.getCoverPicture()+"?x-oss-process=image/resize,m_mfit,h_600,w_500,q_100");
        }
        if(!StringUtil.isEmpty(this.videoDetailModel.getVideoUrl())){
            // The remote URL is set up without caching; refreshDownloadInfo below may replace it
            // with the downloaded file.
            jcVideoPlayer.setUp(this.videoDetailModel.getVideoUrl(), false, "");
        }
        //刷新下载信息
        refreshDownloadInfo();
    }

    /**
     * Sets the visibility of the five rank icons in order.
     */
    private void setVideoRank(int stepOne, int stepTwo, int stepThree, int stepFour, int stepFive) {
        ivRankOne.setVisibility(stepOne);
        ivRankTwo.setVisibility(stepTwo);
        ivRankThree.setVisibility(stepThree);
        ivRankFour.setVisibility(stepFour);
        ivRankFive.setVisibility(stepFive);
    }

    /**
     * Shows the inline player, rotates the screen, starts or resumes playback, then switches to
     * the full-window player and wires its back button to return to portrait.
     */
    private void startPlayVideo(){
        try{
            if(!StringUtil.isEmpty(videoDetailModel.getVideoUrl())){
                jcVideoPlayer.setVisibility(View.VISIBLE);

                orientationUtils.resolveByClick();

                // A playing or paused player resumes from its position; any other state starts
                // playback from the set-up source.
                if (jcVideoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING||jcVideoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                    jcVideoPlayer.onVideoResume();
                } else {
                    jcVideoPlayer.startPlayLogic();
                }

                // Hides the action bar and status bar for the full-window player; later calls go
                // to getFullWindowPlayer.
                jcVideoPlayer.startWindowFullscreen(this, true, true);
                GSYVideoPlayer gsyBaseVideoPlayer = jcVideoPlayer.getFullWindowPlayer();
                gsyBaseVideoPlayer.getFullscreenButton().setVisibility(View.GONE);

                // Back in full screen restores portrait and, when a full-window player was closed,
                // hides and pauses the inline player.
                gsyBaseVideoPlayer.getBackButton()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (orientationUtils != null) {
                                    orientationUtils.backToProtVideo();
                                }
                                if (GSYVideoManager.backFromWindowFull(VideoDetailActivity.this)) {
                                    jcVideoPlayer.setVisibility(View.GONE);
                                    jcVideoPlayer.onVideoPause();
                                }
                            }
                        });
                // Reports the play to the server through the presenter.
                presenter.averagingPlayTimes(videoDetailModel.getVideoId());
            }
        }catch (NoSuchMethodError e){}
        //刷新下载信息
        refreshDownloadInfo();
    }

    //判断当前视频是否已经下载
    private void refreshDownloadInfo(){
        // Only logged-in users have download records consulted or the download button updated.
        if(LoginHelper.getInstance().isLogin()){
            if(videoDetailModel==null){
                return;
            }
            String videoId=videoDetailModel.getVideoId();
            DownloadVideo downloadVideo=VideoDownloadHelper.getInstance().loadDownloadVideo(videoId);
            if(downloadVideo!=null){
                downloadState=downloadVideo.getDownloadStatus();
                if("DOWNLOADING".equals(downloadState)){
                    //如果当前无视频下载，重置为暂停。或者当前传的视频Id,非当前下载的视频Id，则重置为暂停
                    if(!SingleDownloadService.isDownloading()||videoId.equals(SingleDownloadService.getDownloadingVideoId())==false){
                        //重置数据库下载中为暂停
                        downloadState="PAUSE";
                    }
                    // A DOWNLOADING record is reset to PAUSE when the service is idle or busy with
                    // another video, and the corrected state is written back to the stored record.
                    VideoDownloadHelper.getInstance().updateRecordStatus(videoId,downloadState);
                    refreshDownloadProgress(downloadVideo);
                } else if("DOWNLOADED".equals(downloadState)){
                    // A finished download plays from the local file path, unless playback is
                    // already running from the remote URL.
                    localVideoPath="file://"+downloadVideo.getFilePath();
                    //如果video未在播放时加载本地视频路径
                    if (jcVideoPlayer.getCurrentState()!=GSYVideoView.CURRENT_STATE_PLAYING){
                        jcVideoPlayer.setUp(localVideoPath, false, "");
                    }
                } else if("PAUSE".equals(downloadState)){
                    // A paused record shows progress only when a storage key can be derived;
                    // otherwise the method returns before the layout update below.
                    String videoOssKey = getVideoOssKey();
                    if(StringUtil.isEmpty(videoOssKey)){
                        return;
                    }
                    refreshDownloadProgress(downloadVideo);
                }
            }
            // Without a stored record the state keeps its previous value, "" by default, which
            // renders as not downloaded.
            updateDownloadLayout(downloadState);
        }
    }

    /**
     * Returns the URL part after the last '/', or null when no detail is loaded or the URL cannot
     * be read.
     */
    private String getVideoOssKey(){
        String videoId;
        String videoOssKey;
        try{
            if(videoDetailModel==null){
                return null;
            }
            videoId =videoDetailModel.getVideoUrl();
            videoOssKey = videoId.substring(videoId.lastIndexOf("/") + 1);
            List<DownloadVideo> downloadVideos = VideoDownloadHelper.getInstance().loadDownloadVideos();
            Log.e(TAG, "Query db result:" + JsonUtil.obj2json(downloadVideos));
            return videoOssKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Receives one comment page; the flag decides between an error toast and marking the list end
     * when the page is empty.
     */
    @Override
    public void loadComment(List<VideoComment> videoCommentList, boolean isLoadError) {
        hideLoading();
        // The footer is reset first so that every return path below leaves it in a settled state.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        // Empty with the flag false shows a failure toast and leaves pageNo unchanged, so the next
        // load retries the same page.
        if (CollectionUtil.isEmpty(videoCommentList) && !isLoadError) {
            showToast("加载失败，请稍后重试");
            return;
        }
        // Empty with the flag true means no more pages; the end marker only appears when earlier
        // pages exist.
        if(CollectionUtil.isEmpty(videoCommentList) && isLoadError){
            if (!CollectionUtil.isEmpty(adapterComment.getData())) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            }
            return;
        }
        // Page 1 replaces the list, which is how call() reloads after login.
        if(pageNo==1){
            adapterComment.getData().clear();
        }
        adapterComment.getData().addAll(videoCommentList);
        adapterComment.notifyDataSetChanged();
        // Only a non-empty page advances the page counter.
        ++pageNo;
    }

    /**
     * On success the message holds the new id; on failure it is shown as a toast and the draft
     * text stays in the field.
     */
    @Override
    public void afterCommitComment(boolean isSuccess, String message) {

        if (!isSuccess) {
            showToast(message);
            return;
        }
        showKaCoins(1);
        if(commentType==1){
            // A new top-level comment is built locally from the field's text and the user's
            // profile and inserted at the top, and the header count is increased by one.
            VideoComment comment=new VideoComment();
            comment.setId(message);
            comment.setContent(etDialogContent.getText().toString());
            comment.setAuthor(LoginHelper.getInstance().getLoginUserNickname());
            comment.setAuthorPhoto(LoginHelper.getInstance().getLoginUserPhotourl());
            comment.setUserid(LoginHelper.getInstance().getLoginUserId());
            comment.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            adapterComment.insertItemAtPosition(0,comment);
            adapterComment.notifyDataSetChanged();
            if(videoDetailModel!=null){
                videoDetailModel.setCommentAmount(videoDetailModel.getCommentAmount()+1);
                tvNum.setText(videoDetailModel.getCommentPictureAmount()+"图片 "+videoDetailModel.getCommentAmount()+"评论");
            }
        }else if(commentType==2||commentType==3){
            // The reply draft is copied into a new item with the returned id, so the draft can be
            // reused for the next reply.
            VideoComment.Replys itemReplys=new VideoComment.Replys();
            itemReplys.setAuthor(replys.getAuthor());
            itemReplys.setId(message);
            itemReplys.setAt(replys.getAt());
            itemReplys.setContent(replys.getContent());
            itemReplys.setUserid(replys.getUserid());
            // The row is addressed at replyPosition minus 2, e.g. adapter position 3 is data index
            // 1; a null reply list is created first.
            if(adapterComment.getData().get(replyPosition-2).getReplys()==null){
                List<VideoComment.Replys> item=new ArrayList<>();
                adapterComment.getData().get(replyPosition-2).setReplys(item);
            }
            adapterComment.getData().get(replyPosition-2).getReplys().add(itemReplys);

            adapterComment.notifyItemChanged(replyPosition-2);
        }
        // Cleared only after success, since the type-1 branch above reads the text.
        etDialogContent.setText("");
        emptyCommentView.setVisibility(View.GONE);
    }

    /**
     * No-op; this view shows nothing for this callback.
     */
    @Override
    public void setDownloadCommentImageStatus(boolean isSuccess, String errorMsg) {

    }

    /**
     * Removes the deleted reply or comment from the local list instead of reloading.
     */
    @Override
    public void afterDeleteComment(boolean isSuccess, String message) {
        if (isSuccess) {
            if(curDeleteReply!=null){
                // The reply is removed from the comment found with indexOf, and only that row is
                // redrawn.
                int selectPosition=adapterComment.getData().indexOf(curDeleteComment);
                adapterComment.getData().get(selectPosition).getReplys().remove(curDeleteReply);
                adapterComment.notifyItemChanged(selectPosition);
            }else{
                if (!CollectionUtil.isEmpty(adapterComment.getData())) {
                    int selectPosition=adapterComment.getData().indexOf(curDeleteComment);
                    adapterComment.getData().remove(selectPosition);
                    // Removing index 0 redraws everything; other positions animate the removal and
                    // then rebind the rows after it so they receive fresh positions.
                    if(selectPosition==0){
                        adapterComment.notifyDataSetChanged();
                    }else{
                        adapterComment.notifyItemRemoved(selectPosition);
                    }
                    if(selectPosition!=adapterComment.getData().size()){
                        adapterComment.notifyItemRangeChanged(selectPosition,adapterComment.getData().size()-selectPosition);
                    }
                    // Empty list shows the empty view and hides the load-more footer.
                    if(CollectionUtil.isEmpty(adapterComment.getData())||adapterComment.getData().size()==0){
                        emptyCommentView.setVisibility(View.VISIBLE);
                        loadMoreFooterView.setVisibility(View.GONE);
                    }else{
                        emptyCommentView.setVisibility(View.GONE);
                        loadMoreFooterView.setVisibility(View.VISIBLE);
                    }
                    // The header count is decreased only for top-level comments, not for replies.
                    videoDetailModel.setCommentAmount(videoDetailModel.getCommentAmount()-1);
                    tvNum.setText(videoDetailModel.getCommentPictureAmount()+"图片 "+videoDetailModel.getCommentAmount()+"评论");
                }
            }
        } else {
            showToast(message);
        }
    }

    /**
     * On success shows the cart popup and raises the stored cart count by the number of
     * commodities sent, e.g. 3 in cart plus 2 commodities gives 5.
     */
    @Override
    public void afterAddCommodity(boolean isSuccess, String message) {
        hideLoading();
        if(isSuccess){
            showKaCoins(8);
            LoginHelper.getInstance().setCommodityNum((LoginHelper.getInstance().getCommodityNum()+commodities.size()));
            updateCartNum();
        }else{
            showToast("加入购物车失败："+message);
        }
    }

    /**
     * Runs after a login: refreshes the cart badge, reloads the detail and page 1 of comments for
     * the new user, and resumes the homework flow if it started it.
     */
    @Override
    public void call() {
        Log.e(TAG, "登录成功-------------");
        updateCartNum();
        presenter.loadVideoIndexData(topicId, LoginHelper.getInstance().getLoginUserId());
        pageNo = 1;
        presenter.loadComment(topicId, LoginHelper.getInstance().getLoginUserId(), pageNo);
        if(isCommitHomework){
            applyPermission();
        }
    }


    /**
     * Shows the loading footer and requests the page in pageNo, which a successful loadComment has
     * already advanced.
     */
    @Override
    public void onLoadMore() {
        Log.e(TAG, "onLoadMore");
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
        presenter.loadComment(topicId, LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    /**
     * Listens for the two actions broadcast by the download service: state changes and progress.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("download.state.update.action");
        filter.addAction("download.progress.update.action");
        registerReceiver(videoReceiver, filter);
    }

    private void unRegisterReceiver() {
        unregisterReceiver(videoReceiver);
    }
    /**
     * Updates the download button from service broadcasts; nothing happens until the detail is
     * loaded.
     */
    private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (videoDetailModel == null) {
                return;
            }
            String videoId = intent.getStringExtra("videoId");
            if ("download.progress.update.action".equals(action)) {
                // Progress for another video is ignored, but when the detail has no video id,
                // progress is applied without filtering.
                if(!StringUtil.isEmpty(videoDetailModel.getVideoId())&&!videoDetailModel.getVideoId().equals(videoId)){
                    return ;
                }
                int progress = intent.getIntExtra("progress", 0);
                crpDownload.setVisibility(View.VISIBLE);
                crpDownload.setPercent(progress);
                crpDownload.refreshTheLayout();
                ivDownload.setVisibility(View.GONE);
                tvDownload.setText("下载中");
            } else if ("download.state.update.action".equals(action)) {
                // A DOWNLOADED state re-reads the stored record so the local file path is used;
                // other states only redraw the button.
                if(!videoDetailModel.getVideoId().equals(videoId)){
                    return ;
                }
                downloadState = intent.getStringExtra("downloadState");
                if("DOWNLOADED".equals(downloadState)){
                    refreshDownloadInfo();
                }else{
                    updateDownloadLayout(downloadState);
                }
            }
        }
    };

    /**
     * Configuration changes only go to the superclass; rotation is handled by the player.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected VideoDetailPresenter createPresenter() {
        return new VideoDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, which uses the base activity's status-bar setting.
        setChangeStatusBar(false);
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate and the receiver is registered here; onDestroy unregisters
        // it.
        setContentView(R.layout.activity_video_detail);
        //注册广播
        registerReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Added here and removed in onStop, so keyboard detection runs only while the screen is
        // visible.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }
    @Override
    protected void onStop() {
        super.onStop();
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }
    @Override
    protected void onPause() {
        // Pauses whichever player is on screen before the base class pauses.
        getCurPlay().onVideoPause();
        super.onPause();
        Log.e(TAG, "onPause------------");
        // Page end and page start analytics events bracket the time spent on this screen.
        MobclickAgent.onPageEnd("视频详情");
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("视频详情");
        // Refreshes the cart badge on every resume, e.g. after returning from the cart or a
        // commodity page.
        updateCartNum();
    }

    /**
     * Back first leaves full-window playback; only when no full-window player was closed does it
     * finish, opening MainActivity first if launched from the splash.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        if(isFromSplash){
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
        }
        super.onBackPressed();
    }


    /**
     * On back key down during full-window playback, the key is consumed after restoring portrait
     * and hiding and pausing the inline player.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //先返回正常状态
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo();
                    }
                    if (GSYVideoManager.backFromWindowFull(this)) {
                        jcVideoPlayer.setVisibility(View.GONE);
                        jcVideoPlayer.onVideoPause();
                        return true;
                    }
                }
                break;
        }
        // Other keys, and back when no full-window player was closed, go to the default handling,
        // which for back leads to onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the current player, the orientation listener, the download receiver and the
        // immersion bar, then the inline player.
        super.onDestroy();
        getCurPlay().release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
            orientationUtils=null;
        }
        unRegisterReceiver();
        if(mImmersionBar != null)
            mImmersionBar.destroy();
        if(jcVideoPlayer!=null){
            jcVideoPlayer.release();
            jcVideoPlayer=null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
