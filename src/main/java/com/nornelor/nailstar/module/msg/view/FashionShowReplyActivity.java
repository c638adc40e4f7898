/*
 * Shows a paged list of fashion-show replies for the logged-in user and lets the user answer one
 * from a bottom input dialog. initViews builds the list, the adapter and the dialog; initData asks
 * the presenter for page 1, onLoadMore asks for later pages, and the presenter's callbacks
 * afterLoadFashionShowReply and afterCommitComment feed the results back. The field pageNo is
 * shared by the request side and the result side, so a result is replaced or appended according to
 * the page last requested. A reply button stores a prepared CommentRequest as the input field's
 * tag, and both send paths read it back from there. A layout listener, registered only between
 * onStart and onStop, closes the dialog once the visible window area grows back to near full
 * height.
 */
package com.nornelor.nailstar.module.msg.view;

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

import androidx.annotation.NonNull;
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
import com.nornelor.nailstar.module.article.view.FashionShowDetailActivity;
import com.nornelor.nailstar.module.msg.model.entity.FashionShowReply;
import com.nornelor.nailstar.module.msg.presenter.FashionShowReplyPresenter;
import com.nornelor.nailstar.module.msg.view.inter.IFashionShowReplyView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FashionShowReplyActivity extends BaseActivity<FashionShowReplyPresenter> implements IFashionShowReplyView, OnLoadMoreListener {

    private IRecyclerView rvMsg;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private ImageView ivNoData;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * 1-based page of the most recent request. onLoadMore increments it before calling the
     * presenter, so when a result arrives it already names that result's page; initData resets it
     * to 1.
     */
    private int pageNo = 1;

    /**
     * Rows gathered across all pages. It is created on the first non-empty result and passed whole
     * to the adapter on every update.
     */
    private List<FashionShowReply> fashionShowReplyList;

    private RecyclerViewCommonAdapter<FashionShowReply> adapter;

    /**
     * One dialog serves every reply. The CommentRequest for the reply being written travels as the
     * tag of etDialogContent.
     */
    private Dialog commentDialog;
    private EditText etDialogContent;
    /**
     * The content frame is used to measure the visible window area. statusBarHeight is subtracted
     * from that area when the frame's top is 0.
     */
    private ViewGroup decorView;
    private int statusBarHeight = 0;


    @Override
    protected FashionShowReplyPresenter createPresenter() {
        return new FashionShowReplyPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace hooks bracket the super call so that they time the creation work.
        TraceManager.startActivityTrace(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());

        super.onResume();
        // Page timing is started here and ended in onPause under the same page name, so the two
        // strings must match.
        MobclickAgent.onPageStart("Fashion Show消息");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fashion Show消息");
    }


    @Override
    protected void initViews() {
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("Fashion Show");
        showBottomLine(true);
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which is the change that
        // globalLayoutListener measures.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .navigationBarColor(R.color.black)
                .init();
        // onStart and onStop reach this field, so it must be set before the first onStart.
        decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);
        rvMsg = findViewById(R.id.rvMsg);
        rvMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 2 is RecyclerView.SCROLL_STATE_SETTLING, a fling. Fresco loading pauses
                // while the list coasts and resumes on idle or drag.
                if (newState == 2) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        // Kept so that paging can check canLoadMore and show the LOADING, THE_END or GONE states.
        loadMoreFooterView = (LoadMoreFooterView) rvMsg.getLoadMoreFooterView();
        rvMsg.setOnLoadMoreListener(this);
        llNoData = findViewById(R.id.llNoData);
        tvNoData = findViewById(R.id.tvNoData);
        ivNoData = findViewById(R.id.ivNoData);
        tvNoData.setText("还没有相关回复");
        ivNoData.setImageResource(R.drawable.blank_mes);
        initAdapter();
        initCommentDialog();
    }


    /**
     * Builds the dialog once. The keyboard's send action and the send button apply the same rule:
     * if the trimmed text is empty, clear the field and show a toast; otherwise take the
     * CommentRequest from the tag, submit it and dismiss the dialog.
     */
    private void initCommentDialog() {
        commentDialog = new Dialog(this, R.style.inputdialog);
        commentDialog.setContentView(R.layout.layout_live_comment);
        TextView tvSend = commentDialog.findViewById(R.id.confrim_btn);
        etDialogContent = commentDialog.findViewById(R.id.input_message);
        etDialogContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden on every send action, before the text is checked.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String content = etDialogContent.getText().toString().trim();
                    if (StringUtil.isEmpty(content)) {
                        etDialogContent.setText("");
                        showToast("请输入内容");
                    } else {
                        CommentRequest commentRequest = (CommentRequest) etDialogContent.getTag();
                        // The trim is used only for the emptiness test. The text sent is
                        // untrimmed, so "  hi " is sent with its spaces.
                        commentRequest.setContent(etDialogContent.getText().toString());
                        presenter.commitComment(commentRequest);
                        commentDialog.dismiss();
                        // true is returned only when a comment is submitted; empty input falls
                        // through to false.
                        return true;
                    }
                }
                return false;
            }
        });
        commentDialog.findViewById(R.id.dividerLine).setVisibility(View.VISIBLE);
        // 发送
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etDialogContent.getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    etDialogContent.setText("");
                    showToast("请输入内容");
                } else {
                    CommentRequest commentRequest = (CommentRequest) etDialogContent.getTag();
                    commentRequest.setContent(etDialogContent.getText().toString());
                    presenter.commitComment(commentRequest);
                    commentDialog.dismiss();
                }
            }
        });

        // Full screen width and a fixed 50dp height, placed at the bottom by the gravity below, so
        // the dialog acts as an input bar.
        WindowManager.LayoutParams lp = commentDialog.getWindow().getAttributes();
        int width = NailStarApplication.getApplication().getScreenWidth();
        lp.width = width;// 设置宽度
        lp.height = DisplayUtil.dip2px(this, 50);// 设置高度
        commentDialog.getWindow().setAttributes(lp);

        // Back or an outside touch closes the dialog but keeps its tag and text; the next reply
        // tap replaces the tag.
        commentDialog.setCancelable(true);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);// 设置靠近底部
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading indicator shown here is hidden in afterLoadFashionShowReply.
        pageNo = 1;
        showLoading("");
        presenter.loadFashionShowList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    private void initAdapter() {
        // The adapter starts empty; afterLoadFashionShowReply later sets its data. convert binds
        // one row at a time.
        adapter = new RecyclerViewCommonAdapter<FashionShowReply>(this, R.layout.rv_item_my_comment, new ArrayList<FashionShowReply>()) {
            @Override
            protected void convert(RecycleViewHolder holder, FashionShowReply msg, int position) {
                CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.cvAvatar);
                if (!StringUtil.isEmpty(msg.getAvatar())) {
                    Glide.with(FashionShowReplyActivity.this).load(msg.getAvatar()).into(circleImageView);
                } else {
                    circleImageView.setImageResource(R.drawable.home_icon_teacher);
                }
                holder.setText(R.id.tvNickname, msg.getNickname());
                // createTime is parsed with this exact pattern and then formatted relative to the
                // current time.
                holder.setText(R.id.tvTime, DateTimeUtils.getInstance().getUpdateDateString(DateTimeUtils.getInstance().StringToDate(msg.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), new Date()));
                holder.setText(R.id.tvTitle, msg.getContent());
                ImageCacheView imageCacheView = (ImageCacheView) holder.getView(R.id.ivPhoto);
                // The 12dp radius is converted to pixels for the current screen on every bind.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(FashionShowReplyActivity.this, 12));
                imageCacheView.getHierarchy().setRoundingParams(roundingParams);
                imageCacheView.setImageSrc(msg.getPictureUrl());
                TextView tvMyComment = (TextView) holder.getView(R.id.tvMyComment);
                // The "my comment" line is set on both branches, so a recycled row never keeps
                // text from an earlier item.
                if (StringUtil.isEmpty(msg.getMyContent())) {
                    tvMyComment.setVisibility(View.GONE);
                } else {
                    tvMyComment.setVisibility(View.VISIBLE);
                    tvMyComment.setText("我的评论：" + msg.getMyContent());
                }
                // Listeners are set again on every bind so that each one captures the item now
                // bound to this row.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(FashionShowReplyActivity.this,FashionShowDetailActivity.class);
                        intent.putExtra("SHOWID",msg.getShowId());
                        startActivity(intent);
                    }
                });

                holder.getView(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a reply written by the logged-in user does nothing.
                        if (msg.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())) {
                            return;
                        }
                        // The request marks a fashion-show comment of type 2. It is addressed to
                        // the row's author, chained to the row's comment id through lastReplyTo,
                        // and copies the row's replyTo value.
                        CommentRequest commentRequest = new CommentRequest();
                        commentRequest.setFashionShow(true);
                        commentRequest.setShowId(msg.getShowId());
                        commentRequest.setAccountId(LoginHelper.getInstance().getLoginUserId());
                        commentRequest.setReplyTo(msg.getReplyTo());
                        etDialogContent.setHint(getResources().getString(R.string.reply) + msg.getNickname());
                        commentRequest.setType(2);
                        commentRequest.setAtAccountId(msg.getAccountId());
                        commentRequest.setLastReplyTo(msg.getCommentId());
                        // The tag must be set before the dialog opens, because both send paths
                        // cast it back to a CommentRequest.
                        etDialogContent.setTag(commentRequest);
                        showSoftInputManager();
                    }
                });
            }
        };
        rvMsg.setIAdapter(adapter);
    }

    /**
     * 显示虚拟键盘
     */
    private void showSoftInputManager() {
        // The dialog is shown first. After 500 ms, on the Timer's own thread, the keyboard is
        // requested for the field, which gives the dialog time to appear. The one-shot timer then
        // cancels itself.
        commentDialog.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) etDialogContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etDialogContent, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Pages are requested only while the footer allows it and at least one row exists.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvMsg.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // Paging requires the first fully visible position to be at least 3. For a short list
            // whose row 0 is still fully shown, the footer is hidden and pageNo stays the same. A
            // result of -1 (no fully visible row) also goes to that branch.
            if (firstVisiblePosition > 2) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                // The pre-increment raises pageNo before the request, for example from 1 to 2.
                presenter.loadFashionShowList(LoginHelper.getInstance().getLoginUserId(), ++pageNo);
            } else {
                loadMoreFooterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The list is shown before anything is checked. On page 1 the refresh indicator stops, and an
     * empty result switches to the no-data view. On later pages the footer is hidden, and an empty
     * result keeps the current rows. A non-empty page 1 replaces the rows; a later page is
     * appended.
     */
    @Override
    public void afterLoadFashionShowReply(List<FashionShowReply> replyList) {
        hideLoading();
        rvMsg.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        if (pageNo == 1) {
            rvMsg.setRefreshing(false);
            if (CollectionUtil.isEmpty(replyList)) {
                rvMsg.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            if (CollectionUtil.isEmpty(replyList)) {
                // THE_END is shown only when rows already exist; otherwise the footer stays
                // hidden.
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
                return;
            }
        }
        if (fashionShowReplyList == null) {
            fashionShowReplyList = new ArrayList<>();
        }
        if (pageNo == 1) {
            fashionShowReplyList.clear();
            fashionShowReplyList.addAll(replyList);
        } else {
            fashionShowReplyList.addAll(replyList);
        }
        // The same list instance is passed each time, followed by a full rebind of every row.
        adapter.setData(fashionShowReplyList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterCommitComment(boolean b, String s) {
        // The field is cleared only on success, so text from a failed reply stays in place for
        // another try.
        if (b) {
            showKaCoins();
            etDialogContent.setText("");
        } else {
            showToast("回复失败");
        }
    }

    /**
     * 记录今日获得的咖币并弹出提示
     */
    private void showKaCoins() {
        // Each user id has its own preferences file. Its gainKaCoins counter goes up by one per
        // successful reply, for example from 3 to 4, and apply() writes it asynchronously. The
        // popup always shows 1.
        SharedPreferences sp = getSharedPreferences("userTodayInfo" + LoginHelper.getInstance().getLoginUserId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int gainKaCoins = sp.getInt("gainKaCoins", 0);
        TopPopupWindow topPopupWindow = new TopPopupWindow(this);
        editor.putInt("gainKaCoins", gainKaCoins + 1);
        editor.apply();
        topPopupWindow.setTvTips("回复成功  咖币");
        topPopupWindow.setTvCoin(1);
        topPopupWindow.showAtParentCenter();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());

        super.onStart();
        // The listener is paired with the removal in onStop, so it runs only while the screen is
        // visible.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Starting at -1 makes the first layout pass always count as a change.
        int previousKeyboardHeight = -1;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int displayHeight = rect.bottom;
            // Example: the decor view is 2000px tall, the frame has top 0 and bottom 2000, and
            // statusBarHeight is 60. That gives 1940, a ratio of 0.97, so the dialog is dismissed.
            // With the keyboard open and bottom at 1200, the ratio is 1140/2000 = 0.57 and the
            // dialog stays.
            if (rect.top != 0) {
                displayHeight = rect.bottom - rect.top;
            } else {
                displayHeight = rect.bottom - statusBarHeight;
            }
            int height = decorView.getHeight();
            // This value only decides whether anything changed since the last pass; the dismiss
            // decision uses the ratio below.
            int keyboardHeight = height - rect.bottom;
            if (previousKeyboardHeight != keyboardHeight) {
                // A visible share above 80% of the frame is treated as the keyboard being closed.
                boolean hide = (double) displayHeight / height > 0.80;
                if (hide) {
                    commentDialog.dismiss();
                }
            }
            previousKeyboardHeight = keyboardHeight;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bar settings set up in initViews.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onRestart() {
        // The restart hooks bracket the super call, in the same way as the create, start and
        // resume hooks.
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());

        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }
}
