/*
 * Shows a paged list of replies that fans left on the logged-in user's pictures, and lets the user
 * answer one through a bottom input dialog. initData asks the presenter for page 1, and onLoadMore
 * asks for later pages; the presenter calls afterLoadFansReply, which uses pageNo to decide
 * whether to replace or extend fansReplyList. A row's reply click builds a CommentRequest, stores
 * it as the EditText's tag and opens the dialog, whose send paths submit that request; the
 * presenter then calls afterCommitComment. From onStart to onStop a global layout listener watches
 * the content view and dismisses the dialog once the keyboard is gone, so decorView and
 * commentDialog must already be set by initViews.
 */
package com.nornelor.nailstar.module.msg.view;

import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.msg.model.entity.FansReply;
import com.nornelor.nailstar.module.msg.presenter.FansReplyPresenter;
import com.nornelor.nailstar.module.msg.view.inter.IFansReplyView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FansReplyActivity extends BaseActivity<FansReplyPresenter> implements IFansReplyView, OnLoadMoreListener {

    /**
     * One-based page counter, reset by initData and raised by onLoadMore; afterLoadFansReply reads
     * it to choose replace or append, so it must still match the requested page when the response
     * arrives.
     */
    private int pageNo = 1;
    private IRecyclerView rvMsg;
    private RecyclerViewCommonAdapter<FansReply> adapter;
    /**
     * Created lazily on the first non-empty load and handed to the adapter; it accumulates every
     * page loaded since the last page-1 load.
     */
    private List<FansReply> fansReplyList;
    private LoadMoreFooterView loadMoreFooterView;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private ImageView ivNoData;
    private EditText etDialogContent;
    private Dialog commentDialog;
    private ViewGroup decorView;
    /**
     * Fallback top offset for the visible frame, filled in initViews and used only when the
     * reported frame top is 0.
     */
    private int statusBarHeight = 0;
    private     ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts at -1 so the first layout pass always counts as a height change and gets checked.
        int previousKeyboardHeight = -1;
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int displayHeight = 0;
            if (rect.top == 0) {// 有些机型 Rect.top 一直返回 0   需要自己获取 statusHeight
                displayHeight = rect.bottom - statusBarHeight;
            } else {
                displayHeight = rect.bottom - rect.top;
            }
            int screenHeight = decorView.getHeight();
            // Space hidden below the visible frame; e.g. a content height of 2000 with a frame
            // bottom of 1200 gives 800.
            int keyboardHeight = screenHeight - rect.bottom;

            // Only a change in that height is evaluated, so repeated layout passes with an
            // unchanged keyboard do nothing.
            if (previousKeyboardHeight != keyboardHeight) {
                // With a content height of 2000, a visible height of 1100 gives 0.55 and keeps the
                // dialog, while 1950 gives 0.975 and dismisses it.
                boolean hide = (double) displayHeight / screenHeight > 0.8;// 可见区域占比大于 0.8 时视为键盘已收起
                if (hide) {
                    commentDialog.dismiss();
                }
            }
            previousKeyboardHeight = keyboardHeight;

        }
    };

    @Override
    protected FansReplyPresenter createPresenter() {
        return new FansReplyPresenter(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        this.showBack(true);
        this.setBackImageResouce(R.drawable.nav_back);
        this.showHeadTitle(true);
        this.setHeadTitle("咖粉互动");
        this.showBottomLine(true);
        // The adjust-resize keyboard mode shrinks the window when the keyboard opens, which is the
        // change the global layout listener measures.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).navigationBarColor(R.color.black).init();
        // This is the content view rather than the whole decor, and its height serves as the
        // screen height in the keyboard check.
        decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);
        rvMsg = (IRecyclerView)findViewById(R.id.rvMsg);
        rvMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The Fresco image pipeline is paused only while a fling is settling and resumed
                // on idle or drag, so pictures are not fetched mid-fling.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                }else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        // The footer's status is driven by onLoadMore and afterLoadFansReply.
        loadMoreFooterView = (LoadMoreFooterView) rvMsg.getLoadMoreFooterView();
        rvMsg.setOnLoadMoreListener(this);

        llNoData = (LinearLayout)findViewById(R.id.llNoData);
        tvNoData = (TextView)findViewById(R.id.tvNoData);
        ivNoData = (ImageView)findViewById(R.id.ivNoData);
        tvNoData.setText("还没有相关回复");
        ivNoData.setImageResource(R.drawable.blank_mes);

        initAdapter();
        initCommentDialog();
    }

    private void initCommentDialog() {
        // Both submit paths below read the CommentRequest that a row's reply click stores as
        // etDialogContent's tag; the dialog is opened only by showSoftInputManager, which runs
        // after that tag is set.
        commentDialog = new Dialog(this, R.style.inputdialog);
        commentDialog.setContentView(R.layout.layout_live_comment);
        TextView confirmBtn = (TextView) commentDialog.findViewById(R.id.confrim_btn);
        etDialogContent = (EditText) commentDialog.findViewById(R.id.input_message);
        etDialogContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the send action is handled; it returns true once a comment is submitted,
                // and false for blank input or any other action.
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Whitespace-only input counts as empty; the field is cleared, a toast is
                    // shown and the dialog stays open.
                    if (StringUtil.isEmpty(etDialogContent.getText().toString().trim())){
                        etDialogContent.setText("");
                        showToast("请输入内容");
                    } else {
                        CommentRequest commentRequest = (CommentRequest)etDialogContent.getTag();
                        // The untrimmed text is sent, so leading and trailing spaces reach the
                        // request.
                        commentRequest.setContent(etDialogContent.getText().toString());
                        presenter.commitComment(commentRequest);
                        commentDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        commentDialog.findViewById(R.id.dividerLine).setVisibility(View.VISIBLE);
        // The confirm button runs the same blank check and submission as the send action, without
        // hiding the keyboard itself.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StringUtil.isEmpty(etDialogContent.getText().toString().trim())){
                    etDialogContent.setText("");
                    showToast("请输入内容");
                } else {
                    CommentRequest commentRequest = (CommentRequest)etDialogContent.getTag();
                    commentRequest.setContent(etDialogContent.getText().toString());
                    presenter.commitComment(commentRequest);
                    commentDialog.dismiss();
                }
            }
        });

        // The dialog window is sized to the full screen width and 50 dp high, pinned to the
        // bottom, and closes on back or outside touch.
        WindowManager.LayoutParams params2 = commentDialog.getWindow()
                .getAttributes();
        params2.width = NailStarApplication.getApplication().getScreenWidth();
        params2.height = DisplayUtil.dip2px(this, 50);
        commentDialog.getWindow().setAttributes(params2);
        commentDialog.setCancelable(true);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        // Registering here and removing in onStop keeps the keyboard check from running while the
        // screen is stopped.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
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
    protected void initData(Bundle savedInstanceState) {
        // Resetting to page 1 makes the callback replace any previous list rather than append to
        // it.
        pageNo = 1;
        showLoading("");
        presenter.loadFansReplyList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        AppInstrumentation.onActivityCreateEnd();
    }
    private void initAdapter(){
        // The adapter starts empty; rows arrive only through setData in afterLoadFansReply.
        adapter = new RecyclerViewCommonAdapter<FansReply>(this, R.layout.rv_item_my_comment, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final FansReply fansReply,int i) {
                CircleImageView cvAvatar = (CircleImageView)holder.getView(R.id.cvAvatar);
                // An empty avatar URL falls back to a bundled image, so a recycled row does not
                // keep the previous avatar.
                if (!StringUtil.isEmpty(fansReply.getAvatar())){
                    Glide.with(FansReplyActivity.this).load(fansReply.getAvatar()).into(cvAvatar);
                }else{
                    cvAvatar.setImageResource(R.drawable.home_icon_teacher);
                }

                holder.setText(R.id.tvNickname, fansReply.getNickname());
                // The creation time is parsed with the given pattern and shown relative to the
                // current moment.
                holder.setText(R.id.tvTime, DateTimeUtils.getInstance().getUpdateDateString(
                                DateTimeUtils.getInstance().StringToDate(fansReply.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), new Date()));
                holder.setText(R.id.tvTitle,  fansReply.getContent());

                final ImageCacheView ivPhoto = (ImageCacheView)holder.getView(R.id.ivPhoto);//评论图片
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(FansReplyActivity.this, 12));
                ivPhoto.getHierarchy().setRoundingParams(roundingParams);
                ivPhoto.setImageSrc(fansReply.getPictureUrl());

                TextView tvMyComment = (TextView)holder.getView(R.id.tvMyComment);//我的评论
                // The user's own comment line is hidden when empty and shown with a prefix
                // otherwise, reset on every bind because rows are recycled.
                if (StringUtil.isEmpty(fansReply.getMyContent())){
                    tvMyComment.setVisibility(View.GONE);
                } else{
                    tvMyComment.setVisibility(View.VISIBLE);
                    tvMyComment.setText("我的评论："+fansReply.getMyContent());
                }
                ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> urls = new ArrayList<>();
                        urls.add(fansReply.getPictureUrl());
                        // The preview gets a one-item list opened at index 0.
                        LookBigPicUtil.lookBigPic(FansReplyActivity.this,ivPhoto,urls,0,10,10,1,true,false);
                    }
                });


                // Replies are offered only for comments whose account differs from the logged-in
                // user; clicking one's own comment does nothing.
                holder.getView(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断是否是自己的评论
                        if (!fansReply.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())){
                            CommentRequest commentRequest = new CommentRequest();
                            commentRequest.setPictureId(fansReply.getPictureId());
                            commentRequest.setAccountId(LoginHelper.getInstance().getLoginUserId());
                            etDialogContent.setHint(getResources().getString(R.string.reply)+fansReply.getNickname());
                            // atAccountId holds the fan being answered and lastReplyTo holds the
                            // clicked comment.
                            commentRequest.setType(2);
                            commentRequest.setAtAccountId(fansReply.getAccountId());
                            commentRequest.setLastReplyTo(fansReply.getCommentId());
                            // replyTo always ends up nonzero: a comment whose replyTo is 0 passes
                            // its own id, others pass their existing replyTo; e.g. comment 90 with
                            // replyTo 57 gives replyTo 57 and lastReplyTo 90.
                            if (fansReply.getReplyTo() == 0){
                                commentRequest.setReplyTo(fansReply.getCommentId());
                            }else {
                                commentRequest.setReplyTo(fansReply.getReplyTo());
                            }
                            // The tag is the only handoff to the dialog's submit listeners and is
                            // replaced on every reply click.
                            etDialogContent.setTag(commentRequest);
                            showSoftInputManager();
                        }
                    }
                });
            }
        };
        rvMsg.setIAdapter(adapter);
    }

    /**
     * 打开软键盘
     */
    private void showSoftInputManager() {
        // The dialog is shown first; the keyboard is requested 500 ms later from the Timer's
        // thread, and the timer cancels itself after that single run.
        commentDialog.show();

        // 自动弹出键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etDialogContent
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etDialogContent, 0);
                timer.cancel();
            }
        }, 500);

    }

    @Override
    public void onLoadMore() {
        // Nothing happens while the footer refuses loading or the list is empty.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)rvMsg.getLayoutManager();
            // A request is made only when the first fully visible row is past position 2;
            // otherwise the footer is hidden and pageNo stays unchanged, e.g. a short list showing
            // row 0 fully never pages.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 2) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                // pageNo advances before the request so the callback sees the page it asked for.
                pageNo+=1;
                presenter.loadFansReplyList(LoginHelper.getInstance().getLoginUserId(), pageNo);
            }else{
                loadMoreFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterLoadFansReply(List<FansReply> FansReplies) {
        hideLoading();
        rvMsg.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        // An empty first page shows the no-data view and returns early, leaving fansReplyList and
        // the adapter untouched though hidden.
        if(pageNo == 1){
            rvMsg.setRefreshing(false);
            if(CollectionUtil.isEmpty(FansReplies)){
                rvMsg.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            // An empty later page marks the end only when the adapter already holds rows; pageNo
            // keeps its raised value either way.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            if(CollectionUtil.isEmpty(FansReplies)){
                if (!CollectionUtil.isEmpty(adapter.getData())) {

                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }

                return;
            }
        }

        // Reached only with a non-empty page, so the list is created on first real data.
        if (fansReplyList == null) {
            fansReplyList = new ArrayList<>();
        }

        // Page 1 replaces the accumulated rows, and any later page appends after them.
        if (pageNo==1) {
            fansReplyList.clear();
            fansReplyList.addAll(FansReplies);
        }else {
            fansReplyList.addAll(FansReplies);
        }
        adapter.setData(fansReplyList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterCommitComment(boolean isSuccess, String message) {
        // On failure the typed text is kept, so the user can reopen the dialog and resend it.
        if (!isSuccess){
            showToast("回复失败");
            return;
        }
        showKaCoins();
        etDialogContent.setText("");
    }
    /**
     * 记录获得的咖币并弹出提示
     */
    private void showKaCoins(){
        // The counter lives in a preferences file keyed by the logged-in user id, so each account
        // keeps its own tally.
        SharedPreferences sharedPreferences = getSharedPreferences("userTodayInfo" + LoginHelper.getInstance().getLoginUserId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int gainKaCoins = sharedPreferences.getInt("gainKaCoins", 0);

        TopPopupWindow popupWindow = new TopPopupWindow(this);
        // Each successful reply adds exactly 1 to the stored count, written asynchronously by
        // apply, and the popup likewise always shows 1.
        editor.putInt("gainKaCoins",  gainKaCoins + 1);
        editor.apply();
        popupWindow.setTvTips("回复成功  咖币");
        popupWindow.setTvCoin(1);
        popupWindow.showAtParentCenter();
    }
}
