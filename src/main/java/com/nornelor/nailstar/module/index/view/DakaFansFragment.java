/*
 * Shows the comments left for one account as a paged list, where each row has the commenter, the
 * text, an optional rounded photo, a like toggle and a nested list of replies. Paging goes through
 * the presenter: fetchData loads page 1, onLoadMore asks for the next page, and loadComment either
 * replaces or extends the adapter's list. A reply or delete first stores its target in fields
 * (replys, replyPosition, commentType, curDeleteComment, curDeleteReply). The bottom dialogs then
 * act on those fields, and the presenter callbacks afterCommitComment and afterDeleteComment read
 * them to patch the list in place. A global layout listener, added in onStart and removed in
 * onStop, closes the input dialog once the soft keyboard is judged to be hidden.
 */
package com.nornelor.nailstar.module.index.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.previewpicture.util.LookBigPicUtil;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.DividerItemDecoration;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.article.model.entity.Reply;
import com.nornelor.nailstar.module.index.model.entity.PhotoComment;
import com.nornelor.nailstar.module.index.presenter.DakaFansPresenter;
import com.nornelor.nailstar.module.index.view.inter.IDakaFansView;
import com.nornelor.nailstar.util.LikeUtil;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own load-more listener and presenter view. The delete dialog's buttons are
 * also wired to this instance's onClick, so the type must accept View clicks through its base
 * class or interface.
 */
public class DakaFansFragment  extends BaseFragment<DakaFansPresenter> implements
        OnLoadMoreListener, IDakaFansView {

    private static final String TAG = "DakaFansFragment";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvComment;

    /**
     * The page currently requested. It is reset to 1 by fetchData and pre-incremented by
     * onLoadMore, so loadComment treats a response as a first page only while this equals 1.
     */
    private int pageNo = 1;

    /**
     * The account whose comments are listed. It is passed to every page load and used as the
     * default reply target when the replied-to Reply has no account id. It stays null when the
     * no-argument constructor is used.
     */
    private String accountId;
    /**
     * 评论数据适配器
     */
    private RecyclerViewCommonAdapter<PhotoComment> adapterComment;
    /**
     * Stays null until the first non-empty page arrives; loadComment then creates it and hands it
     * to the adapter, so later pages append to the same list instance.
     */
    private List<PhotoComment> photoCommentList;

    /**
     * Both dialogs are built once in initViews and then only shown and dismissed, so their views
     * and listeners are reused for every comment.
     */
    private Dialog commentDialog, deleteCommentDialog;

    private EditText etDialogContent;
    /**
     * Set together with curDeleteReply just before the delete dialog opens, and read by
     * afterDeleteComment to find the row to update.
     */
    private PhotoComment curDeleteComment;
    private Reply curDeleteReply;
    private ViewGroup decorView;
    /**
     * Set only by addCommentReply. afterCommitComment appends the new reply locally only when this
     * is 2 or 3, and it keeps its old value between submissions.
     */
    private int commentType;//评论的类型,2:对作者的评论,3:对某个的评论

    public DakaFansFragment() {
    }

    /**
     * Keeps the account id in a field rather than in fragment arguments. A fragment re-created
     * through the no-argument constructor therefore starts with accountId null.
     */
    @SuppressLint("ValidFragment")
    public DakaFansFragment(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected DakaFansPresenter createPresenter() {
        return new DakaFansPresenter(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_common, container, false);
        setLazyLoad(true);
        return view;
    }

    @Override
    public void fetchData() {
        // A full load always restarts from page 1, so loadComment will clear any list already
        // shown before adding the new data.
        pageNo = 1;
        showLoading("");
        presenter.loadComment(accountId, LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    protected void initViews(View view) {
        // Keyboard detection measures the activity's content view rather than this fragment's
        // view, because the soft keyboard resizes the whole window.
        decorView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        statusBarHeight = DisplayUtil.getStatusBarHeight(getActivity());
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and auto load-more is on, so scrolling to the end is the only way
        // onLoadMore runs.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);

        rvComment = (RecyclerView) view.findViewById(R.id.rvDaka);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity()
                , 1);
        divider.setDividerColor(R.color.color_line);
        divider.setDividerHeight(0.6f);
        rvComment.addItemDecoration(divider);
        rvComment.setPadding(0, 0, 0, 0);
        rvComment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused only while a fling is settling and resumed for both idle
                // and dragging, which keeps fast scrolls from starting downloads for rows that
                // pass by.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        rvComment.setLayoutManager(layoutManager1);
        initCommentDialog();
        initDeleteCommentDialog();
        initAdapter();
    }

    /**
     * Builds the full-width bottom input dialog shared by every reply. Its EditText carries the
     * pending CommentRequest as its tag, which addCommentReply sets before the dialog is shown.
     */
    private void initCommentDialog() {
        commentDialog = new Dialog(getActivity(), R.style.inputdialog);
        commentDialog.setContentView(R.layout.layout_live_comment);
        final TextView confrim_btn = (TextView) commentDialog.findViewById(R.id.confrim_btn);
        etDialogContent = (EditText) commentDialog.findViewById(R.id.input_message);
        etDialogContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For this editor action the keyboard is hidden first; true is returned only when
                // a comment is actually submitted, so blank input and other actions fall through
                // to the default handling.
                if (4 == actionId) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    // Whitespace-only input counts as empty and is cleared from the field. A
                    // non-blank text is submitted untrimmed.
                    if (StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                        etDialogContent.setText("");
                        showToast("请输入内容");
                    } else {
                        //获得评论的内容及数据
                        CommentRequest request = (CommentRequest) etDialogContent.getTag();
                        request.setContent(etDialogContent.getText().toString());
                        // The same text is copied into the pending Reply so that
                        // afterCommitComment can show the reply without reloading.
                        replys.setContent(etDialogContent.getText().toString());
                        //评论提交服务器
                        presenter.commitComment(request);
                        //关闭输入框
                        commentDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        //显示分割线
        View dividerLine = commentDialog.findViewById(R.id.dividerLine);
        dividerLine.setVisibility(View.VISIBLE);

        // Repeats the editor-action path for the send button, so both ways of submitting build the
        // request the same way.
        confrim_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                    etDialogContent.setText("");
                    showToast("请输入内容");
                } else {
                    //获得评论的内容及数据
                    CommentRequest request = (CommentRequest) etDialogContent.getTag();
                    request.setContent(etDialogContent.getText().toString());
                    replys.setContent(etDialogContent.getText().toString());
                    //评论提交服务器
                    presenter.commitComment(request);
                    //关闭输入框
                    commentDialog.dismiss();
                }
            }
        });

        WindowManager.LayoutParams lp = commentDialog.getWindow().getAttributes();
        //控制对话框的宽度
        lp.width = NailStarApplication.getApplication().getScreenWidth();
        // The dialog window is pinned to the screen width and a fixed 50 dp height, and it is
        // placed at the bottom below.
        lp.height = DisplayUtil.dip2px(getActivity(), 50);
        commentDialog.getWindow().setAttributes(lp);

        commentDialog.setCancelable(true);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * The delete dialog slides in from the bottom. Its two buttons route to onClick, which reads
     * curDeleteReply set by the reply click handler.
     */
    private void initDeleteCommentDialog() {
        deleteCommentDialog = new Dialog(getActivity(), R.style.customDialog);
        deleteCommentDialog.setContentView(R.layout.dialog_comment_delete);
        deleteCommentDialog.setCanceledOnTouchOutside(true);
        deleteCommentDialog.setCancelable(true);
        Window window = deleteCommentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.slide_botton_in_bottom_out);
        // Both buttons share this fragment as listener and are told apart by view id in onClick.
        deleteCommentDialog.findViewById(R.id.tvDelete).setOnClickListener(this);
        deleteCommentDialog.findViewById(R.id.tvCancel).setOnClickListener(this);
        WindowManager.LayoutParams lp = deleteCommentDialog.getWindow().getAttributes();
        //控制对话框的宽度
        lp.width = NailStarApplication.getApplication().getScreenWidth();
        deleteCommentDialog.getWindow().setAttributes(lp);
    }

    /**
     * Starts the adapter with an empty list; rows appear only after loadComment passes the loaded
     * list through setData.
     */
    private void initAdapter() {
        adapterComment = new RecyclerViewCommonAdapter<PhotoComment>(getActivity(), R.layout.rv_item_daka_fans, new ArrayList<PhotoComment>()) {
            @Override
            protected void convert(final RecycleViewHolder holder, final PhotoComment photoComment, final int position) {
                holder.setText(R.id.tvUserName, photoComment.getNickname());

                holder.setText(R.id.tvComment, photoComment.getDescription());

                // The relative date string is computed from the comment's creation time against
                // the current time at bind. It is applied to tvDate further down.
                String date = DateTimeUtils.getInstance().getUpdateDateString(DateTimeUtils.getInstance().toDate(photoComment.getCreateTime()), new Date());
                holder.setText(R.id.tvLikeAmounts, "" + photoComment.getLikeNum());

                final ImageView ivLikeComment = (ImageView) holder.getView(R.id.ivLikeComment);


                // A likeStatus of 0 shows the empty icon and any other value shows the filled one,
                // while the click handler treats only 1 as liked.
                if (photoComment.getLikeStatus() == 0) {
                    ivLikeComment.setImageResource(R.drawable.teacher_like);
                } else {
                    ivLikeComment.setImageResource(R.drawable.teacher_like_pre);
                }

                ivLikeComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Liking requires login. The cast assumes the host activity is
                        // DakaHomePageActivity, and the same cast appears in the other click
                        // handlers.
                        if (!LoginHelper.getInstance().isLogin()) {
                            LoginHelper.getInstance().gotoLoginPage((DakaHomePageActivity) getActivity());
                            return;
                        }

                        // The same presenter call is made in both branches, and the icon, count
                        // and status are flipped locally right away without waiting for a result.
                        // Example: liked with 5 likes becomes unliked with 4.
                        if (photoComment.getLikeStatus() == 1) {
                            presenter.likePhoto(photoComment.getPictureId(), LoginHelper.getInstance().getLoginUserId());
                            ivLikeComment.setImageResource(R.drawable.teacher_like);
                            photoComment.setLikeNum(photoComment.getLikeNum() - 1);
                            photoComment.setLikeStatus(0);
                        } else {
                            presenter.likePhoto(photoComment.getPictureId(), LoginHelper.getInstance().getLoginUserId());
                            LikeUtil.likeScaleTwoView(ivLikeComment);
                            ivLikeComment.setImageResource(R.drawable.teacher_like_pre);
                            photoComment.setLikeNum(photoComment.getLikeNum() + 1);
                            photoComment.setLikeStatus(1);
                        }
                        //刷新
                        holder.setText(R.id.tvLikeAmounts, "" + photoComment.getLikeNum());
                    }
                });

                final ImageView ivCommentIcon = (ImageView) holder.getView(R.id.ivCommentIcon);
                // The comment is stored on the view and read back in the click, so the handler
                // uses whatever comment the recycled view was last bound to.
                ivCommentIcon.setTag(photoComment);
                ivCommentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginHelper.getInstance().isLogin()) {
                            LoginHelper.getInstance().gotoLoginPage((DakaHomePageActivity) getActivity());
                            return;
                        }
                        // A fresh Reply is passed with depth 2. Its empty account id makes
                        // addCommentReply address the reply to the listed account and this
                        // comment's nickname.
                        PhotoComment photoComment = (PhotoComment) v.getTag();
                        showSoftInputManager();
                        addCommentReply(photoComment, new Reply(), 2, position);
                    }
                });


                final CircleImageView ivUser = (CircleImageView) holder.getView(R.id.ivUser);

                // An empty avatar URL falls back to the default photo, so a recycled row never
                // keeps another user's avatar.
                if (!StringUtil.isEmpty(photoComment.getAvatar())) {
                    Glide.with(getActivity()).load(photoComment.getAvatar()).into(ivUser);
                } else {
                    ivUser.setImageResource(R.mipmap.ic_default_photo);
                }

                ivUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


                final ImageCacheView ivCommentPhoto = (ImageCacheView) holder.getView(R.id.ivCommentPhoto);

                // The 12 dp corner radius is reapplied on every bind because the view may be
                // recycled from any row.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(), 12));
                ivCommentPhoto.getHierarchy().setRoundingParams(roundingParams);
                // The photo view is hidden when there is no URL. Tapping it opens a one-image
                // preview list starting at index 0.
                if (!StringUtil.isEmpty(photoComment.getPictureUrl())) {
                    ivCommentPhoto.setVisibility(View.VISIBLE);
                    ivCommentPhoto.setImageSrc(photoComment.getPictureUrl());

                    ivCommentPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> imgurls = new ArrayList<>();
                            imgurls.add(photoComment.getPictureUrl());
                            LookBigPicUtil.lookBigPic(getActivity(), ivCommentPhoto, imgurls, 0,
                                    10, 10, 1, true, false);
                        }
                    });
                } else {
                    ivCommentPhoto.setVisibility(View.GONE);
                }
                holder.setText(R.id.tvDate, date);

                LinearLayout commentReplayLayout = (LinearLayout) holder.getView(R.id.comment_replay_layout);

                // Old reply views are removed first because recycled rows still hold the replies
                // of the comment they showed before.
                commentReplayLayout.removeAllViews();
                if (!CollectionUtil.isEmpty(photoComment.getComments())) {
                    List<Reply> commentsReplyList = photoComment.getComments();
                    for (Reply reply : commentsReplyList) {
                        TextView textView = buildCommentReplyTextView(photoComment, reply, position);
                        commentReplayLayout.addView(textView);
                        // Visibility is set inside the loop, so it becomes visible only when at
                        // least one reply view was added.
                        commentReplayLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    commentReplayLayout.setVisibility(View.GONE);
                }

            }
        };
        rvComment.setAdapter(adapterComment);

    }

    /**
     * Builds one reply line as HTML: the commenter's name in orange, an optional reply-to part,
     * then a colon and the content. The view is tagged with its comment and reply so that the
     * click handler can choose between deleting and replying.
     */
    private TextView buildCommentReplyTextView(final PhotoComment photoComment, final Reply reply, final int position) {
        TextView commentReplyText = (TextView) View.inflate(getActivity(), R.layout.layout_video_comment, null);
        StringBuilder sb = new StringBuilder();
        // Names and content are HTML-escaped before being wrapped in font tags, so characters such
        // as < or & in user text show literally instead of changing the markup.
        sb.append(buildTextFont(R.color.orange, htmlText(reply.getAccountName()) + " "));
        // The reply-to part is added only when both names are present and different, and the
        // target is not the comment's own author. Example: B answering A under A's comment shows
        // just "B: …", while B answering C shows B, the reply string and C.
        if (photoComment != null && reply != null
                && !StringUtil.isEmpty(reply.getAtAccountName())
                && !StringUtil.isEmpty(reply.getAccountName())
                && !reply.getAccountName().equals(reply.getAtAccountName())) {//不是自己回复自己
            if (!reply.getAtAccountName().equals(photoComment.getNickname())) {
                sb.append(buildTextFont(R.color.commentColor, getString(R.string.reply) + htmlText(reply.getAtAccountName())));
            }
        }
        sb.append(": ");
        sb.append(buildTextFont(R.color.color_text_z13, StringUtil.buildTelNumberHtmlText(htmlText(reply.getContent()))));
        // LinkMovementMethod lets tappable spans in the built HTML respond to touches. The
        // TextView's own click listener handles taps elsewhere on the line.
        commentReplyText.setText(Html.fromHtml(sb.toString()));
        commentReplyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Two separate tag keys hold the comment and the reply, so both survive on the same view
        // without overwriting each other.
        commentReplyText.setTag(R.id.video_comment_info, photoComment);
        commentReplyText.setTag(R.id.video_comment_replys, reply);
        commentReplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((DakaHomePageActivity) getActivity());
                    return;
                }
                PhotoComment photoComment = (PhotoComment) v.getTag(R.id.video_comment_info);
                Reply reply = (Reply) v.getTag(R.id.video_comment_replys);

                // A reply by the logged-in user opens the delete dialog, while anyone else's reply
                // opens the input dialog with a reply at depth 3. The delete targets are stored
                // first so that onClick and afterDeleteComment can find them.
                if (!StringUtil.isEmpty(reply.getAccountId())
                        && reply.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())) {
                    curDeleteComment = photoComment;
                    curDeleteReply = reply;
                    deleteCommentDialog.show();
                } else {
                    addCommentReply(photoComment, reply, 3, position);
                    showSoftInputManager();
                }
            }
        });
        return commentReplyText;
    }

    /**
     * Null is passed through unchanged; any other text gets HTML entity escaping.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Turns a color resource into an HTML font tag. For an opaque color such as 0xFFFF8800, "%X"
     * gives "FFFF8800" and substring(2) drops the alpha byte, leaving "#FF8800".
     */
    public String buildTextFont(int resId, String text) {
        String commentColor = String.format("%X", getResources().getColor(resId)).substring(2);
        String front = "<font color=\"#" + commentColor + "\">";
        return front + text + "</font>";
    }

    /**
     * The dialog is shown at once, but the keyboard is requested 500 ms later so that the dialog's
     * EditText is on screen when the request arrives.
     */
    private void showSoftInputManager() {
        commentDialog.show();
        // A new Timer is made on each call. Its task runs once on the Timer's own thread and then
        // cancels the timer so that the thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etDialogContent.getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etDialogContent, 0);
                timer.cancel();
            }
        }, 500);
    }

    /**
     * The Reply being written. It is filled by addCommentReply, given its text at submit and
     * copied into the list by afterCommitComment.
     */
    private Reply replys;
    /**
     * Adapter position of the comment being answered. afterCommitComment adds the new reply to the
     * item at this index.
     */
    private int replyPosition;

    /**
     * Prepares the shared input dialog for one reply. It builds the CommentRequest and stores it
     * as the EditText's tag, sets the hint and commentType, and builds the local Reply that will
     * be shown after a successful submit.
     */
    private void addCommentReply(PhotoComment photoComment, Reply reply, int depth, int position) {//2回复楼主,3回复楼主的多个评论中其中一个
        replyPosition = position;
        CommentRequest request = new CommentRequest();
        request.setPictureId(photoComment.getPictureId());
        request.setAccountId(LoginHelper.getInstance().getLoginUserId());
        // Depth 2 addresses the listed account and threads after the reply's comment id, which for
        // the fresh Reply passed from the comment icon is whatever a new Reply holds.
        if (2 == depth && photoComment != null) {
            etDialogContent.setHint(getResources().getString(R.string.reply) + photoComment.getNickname());
            request.setType(2);
            commentType = 2;
            request.setAtAccountId(accountId);
            request.setLastReplyTo(reply.getCommentId());
        } else if (3 == depth && reply != null) {
            etDialogContent.setHint(getResources().getString(R.string.reply) + reply.getAccountName());
            request.setLastReplyTo(reply.getCommentId());
            request.setType(3);
            request.setAtAccountId(reply.getAccountId());
            commentType = 3;
        }
        replys = new Reply();
        replys.setAccountId(LoginHelper.getInstance().getLoginUserId());
        replys.setAccountName(LoginHelper.getInstance().getLoginUserNickname());
        // The reply-to target for local display comes from the tapped reply when it has an account
        // id; otherwise it comes from the listed account and the comment's nickname, as for a
        // depth-2 reply.
        if (!StringUtil.isEmpty(reply.getAccountId())) {
            replys.setAtAccountId(reply.getAccountId());
            replys.setAtAccountName(reply.getAccountName());
        } else {
            replys.setAtAccountId(accountId);
            replys.setAtAccountName(photoComment.getNickname());
        }

        // The request travels to the send handlers through this tag, so it must be set before the
        // dialog can submit.
        etDialogContent.setTag(request);
    }

    @Override
    protected void initEvents() {

    }


    /**
     * Handles the delete dialog's buttons. Either button closes the dialog, and only Delete calls
     * the presenter, using the reply stored when the dialog was opened.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDelete) {
            deleteCommentDialog.dismiss();
            if (curDeleteReply != null) {
                // 删除单一评论
                presenter.deleteComment(curDeleteReply.getCommentId(), LoginHelper.getInstance().getLoginUserId());
            }
        } else if (v.getId() == R.id.tvCancel) {
            deleteCommentDialog.dismiss();
        }
    }

    /*
     * 翻页加载下一页的评论数据
     * */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The page number is incremented before the call, so if pageNo is 1 the request asks for
        // page 2.
        presenter.loadComment(accountId, LoginHelper.getInstance().getLoginUserId(), ++pageNo);
    }

    @Override
    public void loadComment(List<PhotoComment> data) {
        hideLoading();
        // An empty page marks "no more data" only once something has been loaded. An empty first
        // page leaves the list untouched. Any empty page ends a pull for more.
        if (CollectionUtil.isEmpty(data)) {
            refreshLayout.finishLoadMore();
            if (!CollectionUtil.isEmpty(photoCommentList)) {
                refreshLayout.setNoMoreData(true);
            }
            return;
        } else {
            // On page 1 the existing list is cleared in place, or created if absent, so the
            // adapter keeps one list instance across reloads.
            if (pageNo == 1) {
                refreshLayout.finishRefresh();
                if (photoCommentList != null) {
                    photoCommentList.clear();
                } else {
                    photoCommentList = new ArrayList<>();
                }
            } else {
                refreshLayout.finishLoadMore();
            }
            // New rows are appended to the same list, then the whole adapter is rebound.
            photoCommentList.addAll(data);
            adapterComment.setData(photoCommentList);
            adapterComment.notifyDataSetChanged();
        }
    }

    @Override
    public void afterCommitComment(boolean success, String msg) {
        // On success, msg is parsed as the new reply's comment id. On failure, msg is shown as an
        // error in a snackbar.
        if (success) {
            // Only replies prepared through addCommentReply are added locally, copying the pending
            // Reply so that later edits to replys do not change the shown entry.
            if (commentType == 2 || commentType == 3) {
                Reply replyInfo = new Reply();
                replyInfo.setAccountName(replys.getAccountName());
                replyInfo.setCommentId(Integer.parseInt(msg));
                replyInfo.setAtAccountName(replys.getAtAccountName());
                replyInfo.setAtAccountId(replys.getAtAccountId());
                replyInfo.setContent(replys.getContent());
                replyInfo.setAccountId(replys.getAccountId());
                // A comment with no replies has a null list, so one is created before adding.
                if (adapterComment.getData().get(replyPosition).getComments() == null) {
                    List<Reply> relist = new ArrayList<Reply>();
                    adapterComment.getData().get(replyPosition).setComments(relist);
                }
                // The reply is appended at the end and only that row is rebound, which rebuilds
                // its reply views in convert.
                adapterComment.getData().get(replyPosition).getComments().add(replyInfo);
                adapterComment.notifyItemChanged(replyPosition);
            }
            // The input is cleared only after a successful submit, so a failed reply keeps its
            // text for another try.
            etDialogContent.setText("");
        } else {
            showSnackbar(rvComment, msg);
        }
    }

    /*
     * 执行删除后的操作
     * */
    @Override
    public void afterDeleteComment(boolean success, String msg) {
        // A set curDeleteReply removes one reply from its parent comment's list; otherwise the
        // whole comment stored in curDeleteComment is removed from the list.
        if (success) {
            if (curDeleteReply != null) {
                // The parent row is found by identity of the stored comment object in the
                // adapter's list.
                int commentIndex = adapterComment.getData().indexOf(curDeleteComment);

                adapterComment.getData().get(commentIndex).getComments().remove(curDeleteReply);
                //刷新某个子条目的改动
                adapterComment.notifyItemChanged(commentIndex);
            } else {
                // Comment removal is skipped when the list is empty or missing.
                if (!CollectionUtil.isEmpty(adapterComment.getData())) {
                    int commentIndex = adapterComment.getData().indexOf(curDeleteComment);
                    adapterComment.getData().remove(commentIndex);

                    // Removing the first row rebinds everything, while any other index gets a
                    // remove animation.
                    if (commentIndex == 0) {
                        adapterComment.notifyDataSetChanged();
                    } else {
                        adapterComment.notifyItemRemoved(commentIndex);
                    }

                    //刷新被删除条目之后的条目
                    if (commentIndex != adapterComment.getData().size()) {
                        // Rows after the removed one are rebound because their click handlers
                        // captured their old positions. Example: removing index 1 of 5 leaves 4
                        // rows and rebinds 3 rows starting at index 1.
                        adapterComment.notifyItemRangeChanged(commentIndex, adapterComment.getData().size() - commentIndex);
                    }
                }
            }
        } else {
            showToast(msg);
        }
    }


    /**
     * Runs on every layout pass of the content view and decides whether the soft keyboard has just
     * closed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts at -1 so that the first layout pass always counts as a change.
        int previousKeyboardHeight = -1;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int displayHeight = 0;
            // When the frame starts at the top, statusBarHeight is subtracted instead of r.top.
            if (r.top == 0) {
                displayHeight = r.bottom - statusBarHeight;
            } else {
                displayHeight = r.bottom - r.top;
            }
            int height = decorView.getHeight();
            // The height hidden below the visible frame, taken as the keyboard's height; a change
            // in it triggers the check below.
            int keyboardHeight = height - r.bottom;
            Log.e("onGlobalLayout", "displayHeight" + displayHeight + "------height" + height);
            if (previousKeyboardHeight != keyboardHeight) {
                // 键盘收起时关闭输入框
                boolean hide = (double) displayHeight / height > 0.8;
                // The keyboard counts as hidden when the visible area is over 80% of the view
                // height. Example: height 2000, r.top 60, r.bottom 1900 gives 1840/2000 = 0.92, so
                // the dialog closes; with r.bottom 1100 it gives 1040/2000 = 0.52, so it stays.
                if (hide) {
                    commentDialog.dismiss();
                }
            }
            previousKeyboardHeight = keyboardHeight;
        }
    };
    /**
     * Filled in initViews and used when the visible frame starts at the top edge.
     */
    private int statusBarHeight = 0; // 状态栏高度

    @Override
    public void onStart() {
        super.onStart();
        // Uses decorView set in initViews, so the views must be created before the fragment
        // starts.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the listener on stop pairs with adding it on start, so a stopped fragment never
        // closes the dialog.
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }
}
