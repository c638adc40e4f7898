/*
 * Shows the logged-in user's replies on articles as a paged list. From a row the user can open the
 * article, or answer the reply in a bottom input dialog, and a popup reports the outcome. The
 * presenter loads pages through loadArticleReplyList and calls back afterLoadArticleReply, where
 * pageNo decides whether the list is replaced or appended. A row's reply button builds a
 * CommentRequest, stores it as the EditText's tag and opens the dialog; sending reads that tag
 * back, hands it to presenter.commitComment, and the answer arrives in afterCommitComment. A
 * global layout listener, attached in onStart and removed in onStop, dismisses the dialog when the
 * soft keyboard goes away.
 */
package com.nornelor.nailstar.module.msg.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.msg.model.entity.ArticleReply;
import com.nornelor.nailstar.module.msg.presenter.ArticleReplyPresenter;
import com.nornelor.nailstar.module.msg.view.inter.IArticleReplyView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 技巧-回复
 */
public class ArticleReplyActivity extends BaseActivity<ArticleReplyPresenter> implements IArticleReplyView, OnLoadMoreListener {

    private IRecyclerView rvMsg;                                //消息列表
    private LoadMoreFooterView loadMoreFooterView;              //加载更多

    /**
     * Starts at 1. initData resets it to 1, onLoadMore increments it before each next-page
     * request, and afterLoadArticleReply compares it with 1 to choose between replacing and
     * appending.
     */
    private int pageNo = 1;                                     //当前页码
    private RecyclerViewCommonAdapter<ArticleReply> adapter;    //技巧-评论 适配器

    /**
     * Created on the first non-empty page and then reused as the adapter's data, so page 1 clears
     * it and later pages add to it.
     */
    private List<ArticleReply> articleReplyList;                //技巧-评论列表

    private LinearLayout llNoData;                              //无数据
    private TextView tvNoData;
    private ImageView ivNoData;

    /**
     * The window's content view, used both to measure the visible frame and to host the keyboard
     * layout listener; onStart registers on it, so it must be assigned before onStart runs.
     */
    private ViewGroup decorView;                                //注册软键盘
    private Dialog commentDialog;
    /**
     * Its tag carries the CommentRequest prepared by a row's reply button; both send paths cast
     * the tag back and fill in the typed text.
     */
    private EditText etDialogContent;

    /**
     * Filled in initViews; subtracted in the layout listener when the visible frame reports a top
     * of 0.
     */
    private int statusBarHeight = 0;

    /**
     * Detects the soft keyboard closing by comparing the visible window frame with the content
     * view's height, and dismisses the comment dialog when that happens.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts at -1, so the first layout pass always counts as a change.
        int previousKeyboardHeight = -1;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int displayHeight;
            // A frame top of 0 means the status bar is included in the frame, so its height is
            // taken off by hand.
            if (rect.top == 0) {
                displayHeight = rect.bottom - statusBarHeight;
            } else {
                displayHeight = rect.bottom - rect.top;
            }
            int layoutHeight = decorView.getHeight();
            // The part of the content view below the visible frame; it is only compared with the
            // previous pass to detect a change.
            int keyboardHeight = layoutHeight - rect.bottom;
            if (previousKeyboardHeight != keyboardHeight) {
                // More than 80% of the view visible counts as no keyboard. Example: layoutHeight
                // 2000 with frame top 60 and bottom 2000 gives 1940/2000 = 0.97, so the dialog is
                // dismissed; with bottom 1200 it gives 1140/2000 = 0.57 and the dialog stays.
                boolean hide = (double) displayHeight / layoutHeight > 0.8;
                if (hide) {
                    commentDialog.dismiss();
                }
            }
            previousKeyboardHeight = keyboardHeight;
        }
    };

    @Override
    protected ArticleReplyPresenter createPresenter() {
        return new ArticleReplyPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The AppInstrumentation and TraceManager calls mark the start and end of lifecycle
        // callbacks for performance tracing; the real work sits between them.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // Page statistics: onPageStart here pairs with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("技巧消息");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("技巧消息");
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("技巧");
        showBottomLine(true);

        // keyboardEnable with SOFT_INPUT_ADJUST_RESIZE makes the window resize when the keyboard
        // opens, which changes the visible frame that the layout listener measures.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .navigationBarColor(R.color.black)
                .init();

        decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);
        rvMsg = (IRecyclerView) findViewById(R.id.rvMsg);
        //滚动处理
        rvMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fresco loading pauses only while a fling is settling and resumes on every other
                // scroll state.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        // The footer's status drives paging: onLoadMore reads canLoadMore, and onLoadMore and
        // afterLoadArticleReply set LOADING, GONE or THE_END.
        loadMoreFooterView = (LoadMoreFooterView) rvMsg.getLoadMoreFooterView();
        rvMsg.setOnLoadMoreListener(this);

        llNoData = (LinearLayout) findViewById(R.id.llNoData); //无数据
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        tvNoData.setText("还没有相关回复");
        ivNoData.setImageResource(R.drawable.blank_mes);

        initAdapter();
        initCommentDialog();
    }

    /**
     * 初始化评论窗口
     */
    private void initCommentDialog() {
        // Built once and reused for every reply; only the EditText's hint and tag change between
        // uses.
        commentDialog = new Dialog(this, R.style.inputdialog);

        commentDialog.setContentView(R.layout.layout_live_comment);
        final TextView confirmBtn = (TextView) commentDialog.findViewById(R.id.confrim_btn);
        etDialogContent = (EditText) commentDialog.findViewById(R.id.input_message);
        etDialogContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //点击发送,隐藏键盘
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    boolean isOpen = inputMethodManager.isActive();
                    if (isOpen) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    if (!StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                        // The untrimmed text is sent; trimming is used only for the blank check.
                        CommentRequest request = (CommentRequest) etDialogContent.getTag();
                        request.setContent(etDialogContent.getText().toString());
                        presenter.commitComment(request);
                        commentDialog.dismiss();
                        return true;
                    } else {
                        // Whitespace-only input is cleared and the user is prompted, while the
                        // dialog stays open.
                        etDialogContent.setText("");
                        showToast("请输入内容");
                    }
                }
                return false;
            }
        });
        View dividerLine = commentDialog.findViewById(R.id.dividerLine);
        dividerLine.setVisibility(View.VISIBLE);
        // Same rule as the keyboard send action: blank input is cleared with a prompt, otherwise
        // the tagged request is filled, submitted and the dialog closed.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                    etDialogContent.setText("");
                    showToast("请输入内容");
                    return;
                } else {
                    CommentRequest request = (CommentRequest) etDialogContent.getTag();
                    request.setContent(etDialogContent.getText().toString());
                    presenter.commitComment(request);
                    commentDialog.dismiss();
                }
            }
        });

        final WindowManager.LayoutParams p = commentDialog.getWindow().getAttributes();
        // Full screen width, 50dp tall and pinned to the bottom edge; back or a touch outside
        // cancels it.
        p.width = NailStarApplication.getApplication().getScreenWidth();//宽度占满
        p.height = DisplayUtil.dip2px(this, 50);
        commentDialog.getWindow().setAttributes(p);
        commentDialog.setCancelable(true);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requests page 1 for the logged-in user behind a loading indicator; the result arrives in
        // afterLoadArticleReply.
        pageNo = 1;
        showLoading("");

        presenter.loadArticleReplyList(LoginHelper.getInstance().getLoginUserId(),pageNo);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Starts with an empty list; afterLoadArticleReply later passes in articleReplyList
        // through setData.
        adapter = new RecyclerViewCommonAdapter<ArticleReply>(ArticleReplyActivity.this, R.layout.rv_item_my_comment, new ArrayList<ArticleReply>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final ArticleReply articleReply, int position) {
                //头像
                CircleImageView cvAvatar = (CircleImageView)holder.getView(R.id.cvAvatar);
                // An empty avatar URL falls back to a local drawable.
                if (!StringUtil.isEmpty(articleReply.getAvatar())) {
                    Glide.with(ArticleReplyActivity.this).load(articleReply.getAvatar()).into(cvAvatar);
                } else {
                    cvAvatar.setImageResource(R.drawable.home_icon_teacher);
                }

                //昵称
                holder.setText(R.id.tvNickname, articleReply.getNickname());
                //评论时间
                Date date = DateTimeUtils.getInstance().StringToDate(articleReply.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                String time = DateTimeUtils.getInstance().getUpdateDateString(date, new Date());
                holder.setText(R.id.tvTime, time);
                //评论
                holder.setText(R.id.tvTitle, articleReply.getContent());

                //图片
                ImageCacheView ivPhoto = (ImageCacheView) holder.getView(R.id.ivPhoto);
                // Corners are rounded to 12dp on the Fresco hierarchy before the picture URL is
                // set.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(ArticleReplyActivity.this, 12));
                ivPhoto.getHierarchy().setRoundingParams(roundingParams);
                ivPhoto.setImageSrc(articleReply.getPictureUrl());

                //我的回复
                TextView tvMyComment = (TextView)holder.getView(R.id.tvMyComment);
                // The user's own comment is hidden when empty, otherwise shown after a fixed
                // label.
                if (StringUtil.isEmpty(articleReply.getMyContent())) {
                    tvMyComment.setVisibility(View.GONE);
                } else {
                    tvMyComment.setVisibility(View.VISIBLE);
                    tvMyComment.setText("我的评论："+articleReply.getMyContent());
                }

                //点击图片或标题到技巧详情
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ArticleReplyActivity.this, ArticleDetailActivity.class);
                        intent.putExtra("ARTICLEID", articleReply.getArticleId());
                        startActivity(intent);
                    }
                });
                //回复
                holder.getView(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replies written by the logged-in user open no dialog; equals is called
                        // on the reply's account id.
                        if (articleReply.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())) {
                            return ;
                        }

                        // Builds a type 2 request. replyTo is copied from the item, atAccountId is
                        // the reply's author and lastReplyTo is the reply's comment id, while the
                        // hint names that author.
                        CommentRequest request = new CommentRequest();
                        request.setArticleId(articleReply.getArticleId());
                        request.setAccountId(LoginHelper.getInstance().getLoginUserId());
                        request.setReplyTo(articleReply.getReplyTo());
                        etDialogContent.setHint(getResources().getString(R.string.reply)+articleReply.getNickname());
                        request.setType(2);
                        request.setAtAccountId(articleReply.getAccountId());
                        request.setLastReplyTo(articleReply.getCommentId());
                        // Each tap replaces the previous request, so the dialog always sends to
                        // the last tapped reply.
                        etDialogContent.setTag(request);
                        showSoftInputManager();
                    }
                });
            }
        };
        rvMsg.setIAdapter(adapter);
    }

    /**
     * 显示键盘
     */
    private void showSoftInputManager() {
        // The keyboard is requested 500 ms after the dialog is shown, on the Timer's thread, and
        // the one-shot Timer cancels itself after that run.
        commentDialog.show();
        final Timer timer=new Timer();

        timer.schedule(new TimerTask() {
            public void run()
            {
                InputMethodManager inputMethodManager=(InputMethodManager)etDialogContent.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(etDialogContent, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        //判断是否还有下一页
        if (!loadMoreFooterView.canLoadMore() || adapter.getItemCount() <= 0) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) rvMsg.getLayoutManager();

        //加载下一页
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position > 2) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            pageNo++;
            presenter.loadArticleReplyList(LoginHelper.getInstance().getLoginUserId(),pageNo);
        } else {
            loadMoreFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载技巧-评论完毕
     *
     * @param data
     */
    @Override
    public void afterLoadArticleReply(List<ArticleReply> data) {
        // Resets to the list view before the empty-state checks below.
        hideLoading();
        rvMsg.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);

        // Page 1 ends the refresh and, when empty, shows the no-data view and leaves the existing
        // list untouched.
        if (pageNo == 1) {
            rvMsg.setRefreshing(false);
            if (CollectionUtil.isEmpty(data)) {
                //显示没有数据页面
                rvMsg.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        } else { //加载更多
            // Later pages take the footer out of LOADING. An empty page marks THE_END when rows
            // are already shown, and leaves the list unchanged.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            if (CollectionUtil.isEmpty(data)) {
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
                return;
            }
        }

        if (articleReplyList == null) {
            articleReplyList = new ArrayList<>();
        }

        // Page 1 replaces the contents and later pages append. The same list object goes to the
        // adapter each time, followed by a full refresh.
        if (pageNo == 1) {
            articleReplyList.clear();
            articleReplyList.addAll(data);
        } else {
            articleReplyList.addAll(data);
        }

        adapter.setData(articleReplyList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 提交评论完毕
     */
    @Override
    public void afterCommitComment(boolean status, String msg) {
        // On failure only a toast is shown and the typed text stays in the field; on success the
        // popup is shown and the field cleared.
        if (!status) {
            showToast("回复失败");
            return;
        }

        //提示获得卡币信息
        showKaCoins();

        etDialogContent.setText("");
    }

    /**
     * 显示卡币
     */
    private void showKaCoins() {
        // The counter lives in a preferences file named per user id, and each successful reply
        // adds 1 under gainKaCoins, saved in the background by apply. Example: a stored 3 becomes
        // 4.
        SharedPreferences userTodayInfo = getSharedPreferences("userTodayInfo" + LoginHelper.getInstance().getLoginUserId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userTodayInfo.edit();
        int gainKaCoins = userTodayInfo.getInt("gainKaCoins",0);

        TopPopupWindow topPopupWindow = new TopPopupWindow(this);
        editor.putInt("gainKaCoins",gainKaCoins + 1);
        editor.apply();

        // The popup reports 1 coin, matching the increment above.
        topPopupWindow.setTvTips("回复成功"+"  "+"咖币");
        topPopupWindow.setTvCoin(1);
        topPopupWindow.showAtParentCenter();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        // Added here and removed in onStop, so keyboard detection runs only while the activity is
        // visible.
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
        //必须调用该方法，防止内存泄漏
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }
}
