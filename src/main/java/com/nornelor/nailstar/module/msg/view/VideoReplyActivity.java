/*
 * Shows a paged list of replies addressed to the logged-in user and lets them answer one from a
 * bottom input dialog. The presenter loads page `pageNo` and calls `afterLoadVideoReply`, which
 * either replaces or extends `videoReplyList` and pushes it to the adapter; `onLoadMore` advances
 * `pageNo` for the next request. Tapping a row's reply button builds a `CommentReply`, parks it as
 * the `EditText` tag and opens the dialog. Sending reads that tag back, fills in the text and
 * hands it to the presenter, whose answer reaches `afterCommitComment`. A global layout listener,
 * attached in `onStart` and detached in `onStop`, closes the dialog once the keyboard disappears.
 */
package com.nornelor.nailstar.module.msg.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.OnLoadMoreListener;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;
import com.veldavio.common.previewpicture.util.LookBigPicUtil;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.TopPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.msg.model.entity.VideoReply;
import com.nornelor.nailstar.module.msg.presenter.VideoReplyPresenter;
import com.nornelor.nailstar.module.msg.view.inter.IVideoReplyView;
import com.nornelor.nailstar.module.video.model.entity.CommentReply;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the view for `VideoReplyPresenter` and as the load-more callback of the `IRecyclerView`,
 * so paging requests and their results both flow through this activity.
 */
public class VideoReplyActivity extends BaseActivity<VideoReplyPresenter> implements IVideoReplyView, OnLoadMoreListener {

    private IRecyclerView rvMsg;
    private LoadMoreFooterView loadMoreFooterView;

    private RecyclerViewCommonAdapter<VideoReply> adapter;

    /**
     * The page most recently requested: 1 means a fresh load. `onLoadMore` pre-increments it
     * before asking the presenter, and `afterLoadVideoReply` reads it to choose between replacing
     * and appending.
     */
    private int pageNo = 1;
    private LinearLayout llNoData;
    private TextView tvNoData;
    /**
     * Accumulated rows across all loaded pages, created lazily on the first non-empty result and
     * handed to the adapter as its data.
     */
    private List<VideoReply> videoReplyList;
    private Dialog commentDialog;
    /**
     * Besides the typed text, this field carries the pending `CommentReply` in its tag, set by a
     * row's reply button and read back when the user sends.
     */
    private EditText etDialogContent;
    private ImageView ivNoData;

    @Override
    protected VideoReplyPresenter createPresenter() {
        return new VideoReplyPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before `super.onCreate`, so the base activity's own setup falls inside
        // the measured window.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        MobclickAgent.onPageStart("教程消息");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("教程消息");
    }

    @Override
    protected void initViews() {
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("教程");
        showBottomLine(true);
        // Adjust-resize keyboard mode makes the window shrink when the keyboard opens, which is
        // what lets `globalLayoutListener` detect keyboard show and hide from the visible frame.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .navigationBarColor(R.color.black)
                .init();

        // Used later by `globalLayoutListener` and by `onStart`/`onStop`, so it must be assigned
        // before `onStart` runs.
        decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);
        rvMsg = (IRecyclerView) findViewById(R.id.rvMsg);
        rvMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fresco image loading is paused only while a fling is settling. Both the dragging
                // and idle states resume it, so images load as soon as the list stops coasting.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        loadMoreFooterView = (LoadMoreFooterView) rvMsg.getLoadMoreFooterView();
        rvMsg.setOnLoadMoreListener(this);

        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);

        tvNoData.setText("还没有相关回复");
        ivNoData.setImageResource(R.drawable.blank_mes);
        initAdapter();
        initCommentDialog();
    }



    /**
     * Builds the reply dialog once and reuses it for every reply. The target of each reply travels
     * in the `EditText` tag, not in the dialog itself.
     */
    private void initCommentDialog() {
        commentDialog = new Dialog(this, R.style.inputdialog);
        commentDialog.setContentView(R.layout.layout_live_comment);
        TextView confrimBtn = (TextView) commentDialog.findViewById(R.id.confrim_btn);
        etDialogContent = (EditText) commentDialog.findViewById(R.id.input_message);
        etDialogContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action mirrors the confirm button, hiding the keyboard
                // first. Returning true only after a successful submit lets the default editor
                // handling run in the empty-input case.
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    //点击键盘发送按钮，收起键盘并提交
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The emptiness check uses trimmed text, but the submitted content keeps the
                    // untrimmed string. Whitespace-only input is cleared and rejected with a
                    // toast.
                    if (!StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                        // The tag is placed by the reply button handler just before
                        // `showSoftInputManager` opens the dialog, so this cast expects a
                        // `CommentReply` to be present.
                        CommentReply comment = (CommentReply) etDialogContent.getTag();
                        comment.setContent(etDialogContent.getText().toString());
                        presenter.commitComment(comment);
                        commentDialog.dismiss();
                        return true;
                    } else {
                        etDialogContent.setText("");
                        showToast("请输入内容");
                    }
                }
                return false;
            }
        });
        commentDialog.findViewById(R.id.dividerLine).setVisibility(View.VISIBLE);
        confrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                    etDialogContent.setText("");
                    showToast("请输入内容");
                    return;
                }
                CommentReply comment = (CommentReply) etDialogContent.getTag();
                comment.setContent(etDialogContent.getText().toString());
                presenter.commitComment(comment);
                commentDialog.dismiss();
            }
        });
        // Stretches the dialog to the full screen width with a fixed 50dp height and pins it to
        // the bottom, so it sits just above the keyboard.
        WindowManager.LayoutParams lp = commentDialog.getWindow().getAttributes();
        lp.width = NailStarApplication.getApplication().getScreenWidth();
        lp.height = DisplayUtil.dip2px(VideoReplyActivity.this, 50);
        commentDialog.getWindow().setAttributes(lp);
        commentDialog.setCancelable(true);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Dismissal does nothing extra: the tag and the text remain until the next reply tap or a
        // successful commit.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Shows the dialog, then requests the keyboard 500 ms later from a `Timer` thread, giving the
     * dialog's window time to appear. The timer cancels itself after its single run.
     */
    private void showSoftInputManager() {
        commentDialog.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etDialogContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etDialogContent, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every initial load restarts paging at page 1, so `afterLoadVideoReply` replaces the list
        // rather than appending to it.
        pageNo = 1;
        showLoading("");
        presenter.loadVideoReplyList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    private void initAdapter() {
        // Starts with an empty list. `afterLoadVideoReply` later swaps in `videoReplyList` via
        // `setData`.
        adapter = new RecyclerViewCommonAdapter<VideoReply>(VideoReplyActivity.this, R.layout.rv_item_my_comment, new ArrayList<VideoReply>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final VideoReply videoReply, int position) {
                CircleImageView cv = (CircleImageView) holder.getView(R.id.cvAvatar);
                String userAvaset = videoReply.getAvatar();
                if (!StringUtil.isEmpty(userAvaset)) {
                    Glide.with(VideoReplyActivity.this).load(userAvaset).into(cv);
                } else {
                    cv.setImageResource(R.drawable.home_icon_teacher);
                }
                holder.setText(R.id.tvNickname, videoReply.getNickname());
                // `createTime` is parsed with the `yyyy-MM-dd HH:mm:ss` pattern and then formatted
                // relative to the current time.
                holder.setText(R.id.tvTime, DateTimeUtils.getInstance().getUpdateDateString(DateTimeUtils.getInstance().StringToDate(videoReply.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), new Date()));
                holder.setText(R.id.tvTitle, videoReply.getContent());
                final ImageCacheView ivPhoto = (ImageCacheView) holder.getView(R.id.ivPhoto);
                // Rounds the thumbnail corners by 12dp, converted to pixels for this screen.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(VideoReplyActivity.this, 12));
                ivPhoto.getHierarchy().setRoundingParams(roundingParams);
                ivPhoto.setImageSrc(videoReply.getPicture());
                TextView tvMyComment = (TextView) holder.getView(R.id.tvMyComment);
                if (StringUtil.isEmpty(videoReply.getMyContent())) {
                    tvMyComment.setVisibility(View.GONE);
                } else {
                    tvMyComment.setVisibility(View.VISIBLE);
                    tvMyComment.setText("我的评论：" + videoReply.getMyContent());
                }
                ImageView ivHomework = (ImageView) holder.getView(R.id.ivHomework);
                // Only 0 hides the homework badge; any other value shows it. The photo click
                // below, however, previews the picture only for exactly 1, so a value like 2 shows
                // the badge but still opens the detail screen.
                if (videoReply.getIsHomework() == 0) {
                    ivHomework.setVisibility(View.GONE);
                } else {
                    ivHomework.setVisibility(View.VISIBLE);
                }
                ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (videoReply.getIsHomework() == 1) {
                            List<String> list = new ArrayList<>();
                            list.add(videoReply.getPicture());
                            // Opens the single picture, starting at index 0, in the large-image
                            // previewer animated from `ivPhoto`.
                            LookBigPicUtil.lookBigPic(VideoReplyActivity.this, ivPhoto, list, 0, 10, 10, 1, true, false);
                        } else {
                            Intent intent = new Intent(VideoReplyActivity.this, VideoDetailActivity.class);
                            intent.putExtra("TOPICID", videoReply.getTopicId());
                            startActivity(intent);
                        }
                    }
                });
                // A tap anywhere else on the row opens the detail screen for the reply's topic,
                // the same as a non-homework photo tap.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VideoReplyActivity.this, VideoDetailActivity.class);
                        intent.putExtra("TOPICID", videoReply.getTopicId());
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Replying to one's own reply is silently ignored.
                        if (videoReply.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())) return;
                        final CommentReply comment = new CommentReply();
                        comment.setTopicId(videoReply.getTopicId());
                        comment.setAuthor(LoginHelper.getInstance().getLoginUserId());
                        comment.setReady(1);
                        //replyTo 为空时回复指向该评论本身，否则沿用其 replyTo
                        if (StringUtil.isEmpty(videoReply.getReplyTo())) {
                            comment.setVideoCommentReplyTo(videoReply.getCommentId());
                        } else {
                            comment.setVideoCommentReplyTo(videoReply.getReplyTo());
                        }
                        etDialogContent.setHint(getResources().getString(R.string.reply) + videoReply.getNickname());
                        comment.setType(2);
                        comment.setAtUser(videoReply.getAccountId());
                        // The "last reply to" always points at the tapped reply itself, even when
                        // `setVideoCommentReplyTo` inherited an earlier `replyTo`.
                        comment.setVideoCommentLastReplyTo(videoReply.getCommentId());
                        etDialogContent.setTag(comment);
                        // The hint and tag must be set before this call, because the dialog
                        // submits whatever tag is present when the user sends.
                        showSoftInputManager();
                    }
                });

            }
        };
        rvMsg.setIAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        // Load-more fires only when the footer allows it and at least one row exists. The existing
        // comment below explains the extra scroll-position gate.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            //首个完整可见项的位置大于2时才加载更多，否则隐藏底部加载视图
            LinearLayoutManager lm = (LinearLayoutManager) rvMsg.getLayoutManager();
            // For example, if the first fully visible item is position 0 because the list fits on
            // screen, the footer is hidden and no request is made.
            if (lm.findFirstCompletelyVisibleItemPosition() > 2) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                // `pageNo` is incremented before the call, so the response handler sees a value
                // above 1 and appends.
                presenter.loadVideoReplyList(LoginHelper.getInstance().getLoginUserId(), ++pageNo);
            } else {
                loadMoreFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterLoadVideoReply(List<VideoReply> videoReplies) {
        // Visibility is reset to "list shown" first. Only an empty first page switches back to the
        // no-data view below.
        hideLoading();
        rvMsg.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        if (pageNo == 1) {
            rvMsg.setRefreshing(false);
            if (CollectionUtil.isEmpty(videoReplies)) {
                rvMsg.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            // On later pages the loading footer is cleared. An empty result then marks the end of
            // the list, but only if rows are already shown.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            if (CollectionUtil.isEmpty(videoReplies)) {
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);

                }
                return;
            }
        }
        if (videoReplyList == null) {
            videoReplyList = new ArrayList<VideoReply>();
        }
        // Page 1 replaces all rows (a fresh load); later pages append to the rows already held.
        if (pageNo == 1) {
            videoReplyList.clear();
            videoReplyList.addAll(videoReplies);
        } else {
            videoReplyList.addAll(videoReplies);
        }
        adapter.setData(videoReplyList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterCommitComment(boolean flag,String msg) {
        // On failure only a toast appears. The dialog was already dismissed at send time and the
        // typed text is kept.
        if (!flag) {
            showToast("回复失败");
            return;
        }
        showKaCoins();
        etDialogContent.setText("");
    }


    /**
     * Keeps a per-user counter in a preferences file whose name includes the login user id. Each
     * successful reply adds exactly 1, for example a stored 3 becomes 4, and a popup shows the
     * single coin gained.
     */
    private void showKaCoins() {
        SharedPreferences todayInfo = getSharedPreferences("userTodayInfo" + LoginHelper.getInstance().getLoginUserId(), MODE_PRIVATE);
        SharedPreferences.Editor edit = todayInfo.edit();
        // A user with no stored value starts from 0.
        int gainCoins = todayInfo.getInt("gainKaCoins", 0);

        TopPopupWindow tpw = new TopPopupWindow(VideoReplyActivity.this);
        edit.putInt("gainKaCoins", gainCoins + 1);
        edit.apply();
        tpw.setTvTips("回复成功  咖币");
        tpw.setTvCoin( 1);
        tpw.showAtParentCenter();
    }

    private ViewGroup decorView;
    private int statusBarHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts at -1, a value no real measurement produces, so the first layout pass is always
        // evaluated.
        int previousKeyboardHeight = -1;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int displayHeight = 0;
            // With `rect.top` at 0 the frame extends under the status bar, so the bar's height is
            // subtracted to get the usable height.
            if (rect.top == 0) {
                //使用了沉浸式
                displayHeight = rect.bottom - statusBarHeight;
            } else {
                displayHeight = rect.bottom - rect.top;
            }
            int height = decorView.getHeight();
            // The gap between the decor view's height and the bottom of the visible frame is
            // treated as the keyboard height, and the check runs only when that gap changes.
            int keyboardHeight = height - rect.bottom;
            if (previousKeyboardHeight != keyboardHeight) {
                // Taking `height` 2000, a `statusBarHeight` of 60 and `rect.top` 0: with the
                // keyboard open, `rect.bottom` is 1200, giving 1140/2000 = 0.57, so the dialog
                // stays. After it closes, `rect.bottom` is 2000, giving 1940/2000 = 0.97 > 0.8, so
                // the dialog is dismissed.
                boolean hide = (double) displayHeight / height > 0.8;
                if (hide) {
                    //键盘消失了
                    commentDialog.dismiss();
                }
            }
            previousKeyboardHeight = keyboardHeight;
        }
    };

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();

        // Registered only while started, so layout changes are not observed while the activity is
        // stopped. It relies on `decorView` having been set in `initViews`.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the same listener instance added in `onStart`, keeping registrations balanced
        // across start/stop cycles.
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the `ImmersionBar` state bound to this activity in `initViews`.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }
}
