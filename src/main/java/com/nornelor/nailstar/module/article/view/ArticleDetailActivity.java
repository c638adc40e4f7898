/*
 * Shows one article with like, collect, share and comment actions, and lets the user reply to and
 * delete comments. The article body is drawn in a WebView inside a header view of the comment
 * list. ArticleDetailPresenter does the loading, liking, collecting, commenting and deleting, and
 * reports back through loadArticleDetail, loadComment, afterCommitComment and afterDeleteComment.
 * A reply goes through a bottom input dialog: addCommentReply prepares a CommentRequest as the
 * edit text's tag and fills the shared replys object, and afterCommitComment turns that state into
 * a new Reply on the comment at replyPosition. Like, collect and comment counts change on screen
 * at once, without waiting for the server.
 */
package com.nornelor.nailstar.module.article.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.RoundingParams;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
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
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.FullGridView;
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
import com.nornelor.nailstar.module.article.model.entity.ArticleDetail;
import com.nornelor.nailstar.module.article.model.entity.Comment;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.article.model.entity.Reply;
import com.nornelor.nailstar.module.article.presenter.ArticleDetailPresenter;
import com.nornelor.nailstar.module.article.view.inter.IArticleDetailView;
import com.nornelor.nailstar.util.LikeUtil;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SocialShareUtil;
import com.nornelor.nailstar.util.UmengStatisticsUtil;
import com.nornelor.nailstar.widget.ShowImageWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Serves as the presenter's view and as the comment list's load-more listener. One onClick handles
 * the header buttons, the share and delete dialog buttons and every row's delete text, told apart
 * by view id.
 */
public class ArticleDetailActivity extends BaseActivity<ArticleDetailPresenter> implements IArticleDetailView, OnLoadMoreListener {

    /**
     * Header row of rvComment; every view field from llNoComment to llTime is looked up inside it
     * rather than in the activity layout.
     */
    private View headerView;

    private IRecyclerView rvComment;
    private LoadMoreFooterView loadMoreFooterView;
    private LinearLayout llNoComment;

    private CircleImageView ivUser;
    private TextView tvCollectAmounts;
    private TextView tvLikeAmounts;
    private ImageView ivLike;
    private ImageView ivCollect;
    private TextView tvCommentNum;

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvReadTimes;
    /**
     * Set by loadArticleDetail and null until the first successful load; share returns early while
     * it is null.
     */
    private ArticleDetail articleDetail;

    /**
     * Width of one comment photo cell: three cells share the screen width minus 85dp. For example,
     * a 1080px screen at density 3 gives (1080 - 255) / 3 = 275px.
     */
    private int pictureWidth;
    private LinearLayout llTime;

    private ShowImageWebView webView;

    private RecyclerViewCommonAdapter<Comment> adapterComment;
    private List<Comment> commentList;

    /**
     * Bottom input dialog reused by every reply flow; its submit handlers read the CommentRequest
     * that addCommentReply stored as etDialogContent's tag.
     */
    private Dialog commentDialog;
    private EditText etDialogContent;
    //分享弹窗
    private Dialog shareDialog;
    //删除弹窗
    private Dialog deleteCommentDialog;

    /**
     * Delete target: a non-null curDeleteReply means that reply is removed from curDeleteComment,
     * otherwise curDeleteComment itself is deleted.
     */
    private Comment curDeleteComment;
    private Reply curDeleteReply;

    /**
     * Request code for PublishCommentActivity, matched again in onActivityResult.
     */
    private final int PUBLISH_COMMENT = 100;

    /**
     * Scratch reply reused for each reply: addCommentReply fills author and target, the submit
     * handlers add the text, and afterCommitComment copies it into a fresh Reply, so it only
     * describes the latest pending reply.
     */
    private Reply replys;
    /**
     * Set to 2 for a reply to a comment or 3 for a reply to a reply by addCommentReply;
     * afterCommitComment reads it to choose how to update the list.
     */
    private int commentType;
    private int articleId;
    /**
     * Page last requested; page 1 arrives with the article detail and onLoadMore asks for the
     * following pages.
     */
    private int pageNo = 1;

    /**
     * Whole days since the last rewarded share, recomputed in each showKaCoins call.
     */
    private int days;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Adapter position of the comment being replied to; afterCommitComment subtracts 2 from it to
     * index the data list.
     */
    private int replyPosition;
    /**
     * Becomes true only when a logged-out user taps the comment box, so that call() can open the
     * publish screen after reloading; every onClick resets it first.
     */
    private boolean isAddComment = false;


    private int statusBarHeight = 0;
    /**
     * Closes the comment dialog when the soft keyboard goes away. If the visible share of the
     * window rises above 80%, the keyboard is taken as hidden. For example, with a 2000px window,
     * a frame from 60 to 1900 gives 1840 / 2000 = 0.92 and dismisses the dialog, while a frame
     * ending at 1100 gives 0.52 and keeps it open.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Starts at -1 so the first layout pass always counts as a change.
        private int previousKeyboardHeight = -1;

        @Override
        public void onGlobalLayout() {
            //当前视窗的可视区域
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int visibleHeight = 0;
            // A frame starting at 0 still covers the status bar, so the bar's height is removed to
            // measure only the usable area.
            if (rect.top == 0) {
                visibleHeight = rect.bottom - statusBarHeight;
            }else{
                visibleHeight = rect.bottom - rect.top;
            }
            int totalHeight = decorView.getHeight();
            int keyboardHeight = totalHeight - rect.bottom;
            // Acts only when the keyboard height differs from the last pass, so repeated layouts
            // at the same height do not dismiss the dialog again.
            if (previousKeyboardHeight != keyboardHeight) {
                boolean hide = (double) visibleHeight / totalHeight > 0.8;
                if (hide) {
                    commentDialog.dismiss();
                }

            }
            previousKeyboardHeight = keyboardHeight;
        }
    };
    private ViewGroup decorView;


    @Override
    protected ArticleDetailPresenter createPresenter() {
        return new ArticleDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Precomputed once because every comment row's photo grid uses it.
        pictureWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 85)) / 3;
        replys = new Reply();
        // The id comes from the ARTICLEID extra. If that extra is missing or not positive, the id
        // is taken from the articleId query parameter of the intent's data URI. A parse failure is
        // swallowed and leaves the id unchanged.
        articleId = getIntent().getIntExtra("ARTICLEID", 0);
        if (articleId <= 0) {
            if (getIntent().getData() != null) {
                try {
                    articleId = Integer.parseInt(getIntent().getData().getQueryParameter("articleId"));
                } catch (Exception e) {
                }
            }
        }
        pageNo = 1;
        showLoading("");
        // The detail response also carries the first page of comments, which is why pageNo is
        // reset to 1 just before.
        presenter.loadArticleDetailData(articleId, LoginHelper.getInstance().getLoginUserId());
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        MobclickAgent.onPageStart("文章详情");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("文章详情");
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);

        // The content view is measured by globalLayoutListener to detect the keyboard.
        decorView = (ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // Cached for the keyboard check, where it corrects frames that start at the top of the
        // screen.
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);

        rvComment = findViewById(R.id.rvComments);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        loadMoreFooterView = (LoadMoreFooterView) rvComment.getLoadMoreFooterView();
        rvComment.setOnLoadMoreListener(this);

        headerView = View.inflate(this, R.layout.header_article_detail, null);
        rvComment.addHeaderView(headerView);

        RefreshItemDecoration refreshItemDecoration = new RefreshItemDecoration(this, LinearLayoutManager.VERTICAL);
        refreshItemDecoration.setDividerColor(R.color.color_line);
        rvComment.addItemDecoration(refreshItemDecoration);

        llNoComment = headerView.findViewById(R.id.llNoComment);

        ivUser = headerView.findViewById(R.id.ivUser);
        tvCollectAmounts = headerView.findViewById(R.id.tvCollectAmounts);
        tvLikeAmounts = headerView.findViewById(R.id.tvLikeAmounts);

        ivLike = headerView.findViewById(R.id.ivLike);
        ivCollect = headerView.findViewById(R.id.ivCollect);

        tvCommentNum = headerView.findViewById(R.id.tvCommentNum);

        tvTitle = headerView.findViewById(R.id.tvTitle);
        tvTime = headerView.findViewById(R.id.tvTime);
        tvReadTimes = headerView.findViewById(R.id.tvReadTimes);
        llTime = headerView.findViewById(R.id.llTime);

        // Created in code and added to the header container; onDestroy later removes it from that
        // container before destroying it.
        webView = new ShowImageWebView(this);
        LinearLayout llContent = headerView.findViewById(R.id.llViewContent);

        llContent.addView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Keeps the loading indicator up while the WebView loads the page, including the URL or
        // HTML set in loadArticleDetail.
        webView.setOnProgressListener(new ShowImageWebView.OnProgressListener() {
            @Override
            public void onPageStarted() {
                showLoading("");
            }

            @Override
            public void onPageFinished() {
                hideLoading();
            }
        });

        // Each dialog and the adapter is built once here; later code only shows, dismisses or
        // refills them.
        initCommentDialog();
        initShareDialog();
        initDeleteCommentDialog();
        initAdapter();
    }

    private void initCommentDialog() {
        commentDialog = new Dialog(this, R.style.inputdialog);
        commentDialog.setContentView(R.layout.layout_live_comment);
        final TextView tvSubmit = commentDialog.findViewById(R.id.confrim_btn);
        etDialogContent = commentDialog.findViewById(R.id.input_message);

        // Sends the reply from the keyboard's action key, with the same steps as the submit
        // button.
        etDialogContent.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                /*隐藏软键盘*/
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Input that is only whitespace is cleared and rejected with a toast;
                    // returning false leaves the action to the default handling.
                    if (StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                        etDialogContent.setText("");
                        showToast("请输入内容");
                        return false;
                    } else {
                        // The tag is the request built by addCommentReply. The untrimmed text is
                        // written to both the request and replys, so the locally shown reply
                        // matches what was sent. The input is cleared only after a successful
                        // commit.
                        CommentRequest dataPost = (CommentRequest) etDialogContent.getTag();
                        dataPost.setContent(etDialogContent.getText().toString());
                        replys.setContent(etDialogContent.getText().toString());
                        presenter.commitComment(dataPost);
                        commentDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        commentDialog.findViewById(R.id.dividerLine).setVisibility(View.VISIBLE);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                    etDialogContent.setText("");
                    showToast("请输入内容");
                    return;
                } else {
                    CommentRequest dataPost = (CommentRequest) etDialogContent.getTag();
                    dataPost.setContent(etDialogContent.getText().toString());
                    replys.setContent(etDialogContent.getText().toString());
                    presenter.commitComment(dataPost);
                    commentDialog.dismiss();
                }
            }
        });
        // Sizes the dialog as a 50dp strip across the full screen width, docked at the bottom.
        WindowManager.LayoutParams lp = commentDialog.getWindow().getAttributes();
        /*dialog布局*/
        lp.width = (int) NailStarApplication.getApplication().getScreenWidth(); //设置宽度
        lp.height = DisplayUtil.dip2px(this,50);
        commentDialog.getWindow().setAttributes(lp);
        commentDialog.setCancelable(true);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);

    }

    private void initShareDialog() {
        shareDialog = new Dialog(this, R.style.customDialog);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // 设置动画
        dialogWindow.setWindowAnimations(R.style.dialog_scale);

        // The three share icons are routed to onClick, which maps each one to a SocialShareUtil
        // key.
        shareDialog.findViewById(R.id.ivQQ).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivCircle).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivWeixin).setOnClickListener(this);
    }

    private void initDeleteCommentDialog() {
        deleteCommentDialog = new Dialog(this, R.style.customDialog);
        deleteCommentDialog.setContentView(R.layout.dialog_comment_delete);
        deleteCommentDialog.setCanceledOnTouchOutside(true);
        deleteCommentDialog.setCancelable(true);
        Window dialogWindow = deleteCommentDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 设置动画
        dialogWindow.setWindowAnimations(R.style.slide_botton_in_bottom_out);

        // Delete and cancel are handled in onClick; the target was stored in curDeleteComment and
        // curDeleteReply before the dialog opened.
        deleteCommentDialog.findViewById(R.id.tvDelete).setOnClickListener(this);
        deleteCommentDialog.findViewById(R.id.tvCancel).setOnClickListener(this);


        WindowManager.LayoutParams params = deleteCommentDialog.getWindow().getAttributes();
        // Stretches the bottom sheet to the full screen width.
        params.width = NailStarApplication.getApplication().getScreenWidth();
        deleteCommentDialog.getWindow().setAttributes(params);
    }

    private void initAdapter() {

        // Binds one comment row: author, text, relative time, like state, photo grid, reply lines
        // and delete link. Rows are recycled, so every branch sets both states of visibility and
        // icons.
        adapterComment = new RecyclerViewCommonAdapter<Comment>(this, R.layout.rv_item_comment, new ArrayList<Comment>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final Comment comment, final int position) {
                holder.setText(R.id.tvUserName, comment.getAccountName());
                holder.setText(R.id.tvComment, comment.getContent());

                // Formats the comment's creation time relative to the current time.
                String curComTime = DateTimeUtils.getInstance().getUpdateDateString(DateTimeUtils.getInstance().toDate(comment.getCreateTime()), new Date());
                holder.setText(R.id.tvLikeAmounts, comment.getLikeNum() + "");

                final ImageView ivLikeComment = holder.getView(R.id.ivLikeComment);
                if (comment.getLikeStatus() == 1) {
                    ivLikeComment.setImageResource(R.drawable.teacher_like_pre);
                } else {
                    ivLikeComment.setImageResource(R.drawable.teacher_like);
                }
                // Toggles the like on screen at once. The same presenter call is made whether
                // liking or unliking, and the Comment object is changed in place so a later rebind
                // shows the new count and icon.
                ivLikeComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginHelper.getInstance().isLogin()) {
                            isAddComment = false;
                            LoginHelper.getInstance().gotoLoginPage(ArticleDetailActivity.this);
                            return;
                        }
                        if (comment.getLikeStatus() == 1) {//点过赞，再次点赞即为取消点赞
                            presenter.likeComment(comment.getCommentId(), LoginHelper.getInstance().getLoginUserId());
                            ivLikeComment.setImageResource(R.drawable.teacher_like);
                            comment.setLikeNum(comment.getLikeNum() - 1);
                            comment.setLikeStatus(0);
                        } else {
                            presenter.likeComment(comment.getCommentId(), LoginHelper.getInstance().getLoginUserId());
                            LikeUtil.likeScaleView(ivLikeComment);
                            ivLikeComment.setImageResource(R.drawable.teacher_like_pre);

                            comment.setLikeNum(comment.getLikeNum() + 1);
                            comment.setLikeStatus(1);
                        }

                        holder.setText(R.id.tvLikeAmounts, comment.getLikeNum() + "");


                    }
                });

                // The comment is stored as the icon's tag, and the click reads it back from there.
                ImageView ivCommentIcon = holder.getView(R.id.ivCommentIcon);
                ivCommentIcon.setTag(comment);
                ivCommentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginHelper.getInstance().isLogin()) {
                            isAddComment = false;
                            LoginHelper.getInstance().gotoLoginPage(ArticleDetailActivity.this);
                            return;
                        }
                        Comment comment = (Comment) v.getTag();
                        showSoftInputManager();
                        // Type 2 with an empty Reply means a reply to the comment itself, so the
                        // reply target falls back to the comment's author in addCommentReply.
                        addCommentReply(comment, new Reply(), 2, position);
                    }
                });

                CircleImageView ivCommentUser = holder.getView(R.id.ivUser);
                if (!StringUtil.isEmpty(comment.getAvatar())) {
                    Glide.with(ArticleDetailActivity.this).load(comment.getAvatar()).into(ivCommentUser);
                } else {
                    ivCommentUser.setImageResource(R.mipmap.ic_default_photo);
                }
                ivCommentUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // A new grid adapter is made on each bind and filled only when the comment has
                // pictures.
                final FullGridView gvCommentPhoto = holder.getView(R.id.gvCommentPhoto);
                final CommonAdapter adapter = new CommonAdapter<String>(
                        ArticleDetailActivity.this, new ArrayList<String>(), R.layout.gv_item_photo_detail) {
                    @Override
                    public void convert(final ViewHolder holder, final String url) {
                        final ImageCacheView ivPhoto = holder.getView(R.id.ivPhotoTheme);
                        ivPhoto.getLayoutParams().width = pictureWidth;
                        // Cells keep a fixed aspect ratio; a 275px width gives (int)(275 * 1.226)
                        // = 337px height.
                        ivPhoto.getLayoutParams().height = (int) (pictureWidth * 1.226);

                        ivPhoto.setImageSrc(url);

                        RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(ArticleDetailActivity.this, 12));
                        ivPhoto.getHierarchy().setRoundingParams(roundingParams);

                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the full-size viewer over this grid's URL list, starting
                                // at the tapped cell.
                                LookBigPicUtil.lookBigPic(ArticleDetailActivity.this, ivPhoto, getData(), holder.getPosition(), DisplayUtil.dip2px(ArticleDetailActivity.this, 10), DisplayUtil.dip2px(ArticleDetailActivity.this, 10), 3, false, false);
                            }
                        });
                    }
                };

                gvCommentPhoto.setAdapter(adapter);

                if (StringUtil.isEmpty(comment.getPicture())) {
                    gvCommentPhoto.setVisibility(View.GONE);
                } else {
                    gvCommentPhoto.setVisibility(View.VISIBLE);
                    // The picture field holds URLs separated by ';', for example "a.jpg;b.jpg"
                    // gives two cells.
                    adapter.setData(Arrays.asList(comment.getPicture().split(";")));
                    adapter.notifyDataSetChanged();
                }
                holder.setText(R.id.tvDate, curComTime);
                final LinearLayout replayLayout = (LinearLayout) holder.getView(R.id.comment_replay_layout);
                // Old reply lines are cleared first because recycled rows would otherwise keep the
                // previous comment's replies.
                replayLayout.removeAllViews();

                if (!CollectionUtil.isEmpty(comment.getReplies())) {
                    for (Reply reply : comment.getReplies()) {
                        replayLayout.addView(buildCommentReplyTextView(comment, reply, position));
                        replayLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    replayLayout.setVisibility(View.GONE);
                }
                TextView tvDeleteComment = holder.getView(R.id.tvDeleteComment);

                tvDeleteComment.setTag(comment);
                tvDeleteComment.setOnClickListener(ArticleDetailActivity.this);
                // Only the signed-in user's own comments show the delete link; the comment is
                // stored as its tag for onClick.
                if (comment.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())) {
                    tvDeleteComment.setVisibility(View.VISIBLE);
                } else {
                    tvDeleteComment.setVisibility(View.GONE);
                }

            }
        };
        rvComment.setIAdapter(adapterComment);
    }

    /**
     * Builds one reply line as HTML: the author in orange, then "reply" plus the target name when
     * it differs from the author, then the content. Tapping the line deletes the user's own reply
     * or starts a reply to someone else's.
     */
    private TextView buildCommentReplyTextView(Comment comment, Reply reply, final int position) {
        TextView replayLayout = (TextView) View.inflate(this, R.layout.layout_video_comment, null);

        StringBuilder text = new StringBuilder();
        // Names and content are HTML-encoded so their text cannot add markup to the line passed to
        // Html.fromHtml.
        text.append(buildTextFont(R.color.orange, TextUtils.htmlEncode(reply.getAccountName() + " ")));
        if (comment != null && reply != null) {
            // The target name is shown only when both names exist and differ.
            if (!StringUtil.isEmpty(reply.getAtAccountName()) && !StringUtil.isEmpty(reply.getAccountName()) && !reply.getAccountName().equals(reply.getAtAccountName())) {
                text.append(buildTextFont(R.color.commentColor, getString(R.string.reply) + TextUtils.htmlEncode(reply.getAtAccountName())));
            }
        }
        text.append(": ").append(buildTextFont(R.color.color_text_z13,
                StringUtil.buildTelNumberHtmlText(reply.getContent() == null ? null : TextUtils.htmlEncode(reply.getContent()))));
        replayLayout.setText(Html.fromHtml(text.toString()));

        replayLayout.setMovementMethod(LinkMovementMethod.getInstance());
        replayLayout.setTag(R.id.video_comment_info, comment);
        replayLayout.setTag(R.id.video_comment_replys, reply);
        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(ArticleDetailActivity.this);
                    return;
                }
                Comment curComment = (Comment) v.getTag(R.id.video_comment_info);
                Reply curReplys = (Reply) v.getTag(R.id.video_comment_replys);
                // A tap on the user's own reply opens the delete dialog with both targets set; any
                // other reply starts a type 3 reply to that reply.
                if (!StringUtil.isEmpty(curReplys.getAccountId()) && curReplys.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())) {
                    curDeleteComment = curComment;
                    curDeleteReply = curReplys;
                    deleteCommentDialog.show();
                } else {
                    addCommentReply(curComment, curReplys, 3, position);
                    showSoftInputManager();
                }

            }
        });
        return replayLayout;
    }

    /**
     * Turns a color resource into an HTML font tag. %X prints the ARGB int as hex and substring(2)
     * drops the alpha pair, so 0xFFFF8800 gives "FFFF8800" and then color "#FF8800".
     */
    public String buildTextFont(int colorId, String body) {
        Resources res = this.getResources();
        int textColor = res.getColor(colorId);
        String multiTextColor = String.format("%X", textColor);
        String font = String.format("<font color=\"#%s\">",
                multiTextColor.substring(2));
        font = font + body + "</font>";
        return font;
    }

    /**
     * Shows the input dialog, then asks for the keyboard after 500 ms, once the dialog window can
     * hold focus; the timer cancels itself after this one run.
     */
    private void showSoftInputManager() {
        commentDialog.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etDialogContent.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etDialogContent, 0);
                timer.cancel();
            }
        }, 500);
    }

    /**
     * Prepares a reply without sending it. It records the row position and builds the
     * CommentRequest kept as the edit text's tag. It also fills replys with the current user as
     * author and, as the target, the reply's author when the reply has an account id, otherwise
     * the comment's author.
     */
    private void addCommentReply(Comment comment, Reply reply, int type, int position) {
        replyPosition = position;
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.setArticleId(articleId);
        commentRequest.setAccountId(LoginHelper.getInstance().getLoginUserId());
        commentRequest.setReplyTo(comment.getCommentId());
        // Type 2 addresses the comment's author, and type 3 addresses the tapped reply's author;
        // the hint shows who is being answered.
        if (2 == type && comment != null) {
            etDialogContent.setHint(getResources().getString(R.string.reply) + comment.getAccountName());
            commentRequest.setType(2);
            commentType = 2;
            commentRequest.setAtAccountId(comment.getAccountId());
            commentRequest.setLastReplyTo(reply.getCommentId());
        } else if (3 == type && reply != null) {
            etDialogContent.setHint(getResources().getString(R.string.reply) + reply.getAccountName());
            commentRequest.setLastReplyTo(reply.getCommentId());
            commentRequest.setType(3);
            commentRequest.setAtAccountId(reply.getAccountId());
            commentType = 3;
        }

        replys.setAccountId(LoginHelper.getInstance().getLoginUserId());
        replys.setAccountName(LoginHelper.getInstance().getLoginUserNickname());

        // An empty Reply from the comment icon has no account id, which sends the target to the
        // comment branch.
        if (!StringUtil.isEmpty(reply.getAccountId())) {
            replys.setAtAccountId(reply.getAccountId());
            replys.setAtAccountName(reply.getAccountName());
        } else {
            replys.setAtAccountId(comment.getAccountId());
            replys.setAtAccountName(comment.getAccountName());
        }

        etDialogContent.setTag(commentRequest);
    }

    @Override
    protected void initEvents() {
        headerView.findViewById(R.id.llLike).setOnClickListener(this);
        headerView.findViewById(R.id.llCollect).setOnClickListener(this);
        headerView.findViewById(R.id.llShare).setOnClickListener(this);
        headerView.findViewById(R.id.etContent).setOnClickListener(this);
    }

    /**
     * Handles every view registered with this listener. The like and collect branches update the
     * count and icon at once and flip the status kept in the text view's tag.
     */
    @Override
    public void onClick(View v) {
        isAddComment = false;
        switch (v.getId()) {
            case R.id.llLike:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(ArticleDetailActivity.this);
                    return;
                }
                // The tag is set only by loadArticleDetail, so taps before the detail arrives are
                // ignored.
                if (tvLikeAmounts.getTag() == null) {
                    return;
                }
                // Tag 1 means already liked, so this branch unlikes; both branches call the same
                // presenter method.
                if ((Integer) tvLikeAmounts.getTag() == 1) {
                    presenter.likeArticle(articleId, LoginHelper.getInstance().getLoginUserId());
                    articleDetail.setLikeAmount(articleDetail.getLikeAmount() - 1);
                    ivLike.setImageResource(R.drawable.teach_video_like);
                    showToast("取消点赞");
                    tvLikeAmounts.setTag(0);
                } else {
                    presenter.likeArticle(articleId, LoginHelper.getInstance().getLoginUserId());

                    articleDetail.setLikeAmount(articleDetail.getLikeAmount() + 1);
                    LikeUtil.likeForImageView(this, ivLike, R.drawable.teach_video_like_pre, "", 40);
                    showToast("点赞成功");
                    tvLikeAmounts.setTag(1);
                }
                tvLikeAmounts.setText("喜欢 " + articleDetail.getLikeAmount());
                break;
            case R.id.llCollect:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(ArticleDetailActivity.this);
                    return;
                }
                // As with likes, a null tag means the detail has not loaded yet.
                if (tvCollectAmounts == null || tvCollectAmounts.getTag() == null) {
                    return;
                }
                if ((Integer) tvCollectAmounts.getTag() == 1) {
                    presenter.collectArticle(articleId, LoginHelper.getInstance().getLoginUserId());
                    ivCollect.setImageResource(R.drawable.teach_video_star);
                    showToast("取消收藏");
                    tvCollectAmounts.setTag(0);
                    articleDetail.setCollectAmount(articleDetail.getCollectAmount() - 1);

                } else {
                    presenter.collectArticle(articleId, LoginHelper.getInstance().getLoginUserId());
                    LikeUtil.likeForImageView(this, ivCollect, R.drawable.teach_video_star_pre, "", 40);
                    showToast("收藏成功");
                    tvCollectAmounts.setTag(1);
                    articleDetail.setCollectAmount(articleDetail.getCollectAmount() + 1);
                }
                tvCollectAmounts.setText("收藏 " + articleDetail.getCollectAmount());
                break;
            case R.id.llShare:
                shareDialog.show();
                break;
            case R.id.etContent:
                // For a logged-out user the flag is kept so that call() can open the publish
                // screen once it runs.
                if (!LoginHelper.getInstance().isLogin()) {
                    isAddComment = true;
                    LoginHelper.getInstance().gotoLoginPage(ArticleDetailActivity.this);
                    return;
                }
                Intent intent = new Intent(this, PublishCommentActivity.class);
                intent.putExtra(PublishCommentActivity.ISFASHIONSHOW, false);
                intent.putExtra(PublishCommentActivity.DETAILID, articleId);
                startActivityForResult(intent, PUBLISH_COMMENT);
                break;

            case R.id.ivQQ:
                share(SocialShareUtil.QQ);
                break;
            case R.id.ivCircle:
                share(SocialShareUtil.CIRCLE);
                break;
            case R.id.ivWeixin:
                share(SocialShareUtil.WEIXIN);
                break;

            case R.id.tvDeleteComment:
                // A top-level delete: the reply target is cleared so that the Delete button
                // removes the whole comment.
                curDeleteComment = (Comment) v.getTag();
                curDeleteReply = null;
                deleteCommentDialog.show();
                break;
            case R.id.tvDelete:
                deleteCommentDialog.dismiss();
                // Deletes the reply when one is set, otherwise the comment.
                if (curDeleteReply != null) {
                    presenter.deleteComment(curDeleteReply.getCommentId(), LoginHelper.getInstance().getLoginUserId());
                } else {
                    presenter.deleteComment(curDeleteComment.getCommentId(), LoginHelper.getInstance().getLoginUserId());
                }
                break;
            case R.id.tvCancel:
                deleteCommentDialog.dismiss();
                break;
        }
    }

    /**
     * Shares the article's web page with its cover picture. For the CIRCLE target the article name
     * is the title; the other targets use a fixed string resource.
     */
    private void share(String shareKey) {
        if (articleDetail == null) {
            return;
        }

        String shareTitle = shareKey.equals(SocialShareUtil.CIRCLE) ? articleDetail.getArticleName() : getString(R.string.home_share_titile);

        UmengStatisticsUtil.sendUmengEvent(ArticleDetailActivity.this, "forward_article");
        shareDialog.dismiss();
        SocialShareUtil.getInstance().share(this, shareTitle, articleDetail.getArticleName(),
                String.format("https://video.app.example/h5/#/article?articleId=%s&accountId=%s", articleId, LoginHelper.getInstance().getLoginUserId()),
                articleDetail.getCoverPicture(), new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    // Logged-in users get the coin popup check and a SHARE coin report; others
                    // only see a toast.
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (LoginHelper.getInstance().isLogin()) {
                            showKaCoins(10);
                            //每日第一次分享加10咖币
                            presenter.commitKaCoins(LoginHelper.getInstance().getLoginUserId(), "SHARE");
                        } else {
                            showToast("分享成功");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showToast("取消分享");
                    }
                }, shareKey);
    }

    /**
     * Shows a coin popup and records the coin total in per-user SharedPreferences. A share (10)
     * counts only when at least a day has passed since the last rewarded share; a comment (1)
     * counts each time. Both need a recorded total under 50.
     */
    private void showKaCoins(int giveKaBeans) {
        sharedPreferences = getSharedPreferences("userTodayInfo" + LoginHelper.getInstance().getLoginUserId(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        long shareTime = sharedPreferences.getLong("share", 0);
        // With no stored share time the default 0 is the epoch, so the first share always gives a
        // large day count.
        days = Days.daysBetween(new DateTime(shareTime), new DateTime(System.currentTimeMillis())).getDays();
        int gainKaCoins = sharedPreferences.getInt("gainKaCoins", 0);
        TopPopupWindow topPopupWindow = new TopPopupWindow(this);
        // For example, last share yesterday (days = 1) and 40 gained: 50 is stored and the popup
        // shows 10; a second share the same day gives days = 0 and shows nothing.
        if (giveKaBeans == 10 && days >= 1 && gainKaCoins < 50) {
            editor.putLong("share", System.currentTimeMillis());
            editor.putInt("gainKaCoins", gainKaCoins + 10);
            editor.apply();
            topPopupWindow.setTvTips("分享技巧  咖币");
            topPopupWindow.setTvCoin(10);
            topPopupWindow.showAtParentCenter();
        } else if (giveKaBeans == 1 && gainKaCoins < 50) {
            editor.putInt("gainKaCoins", gainKaCoins + 1);
            editor.apply();
            topPopupWindow.setTvTips("评论成功  咖币");
            topPopupWindow.setTvCoin(1);
            topPopupWindow.showAtParentCenter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this result forwarded to finish its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == PUBLISH_COMMENT && resultCode == RESULT_OK) {
            // PublishCommentActivity returns the new Comment, which is put at the top of the list
            // with the comment count raised by one.
            Comment comment = (Comment) data.getSerializableExtra("Comment");
            adapterComment.getData().add(0, comment);
            adapterComment.notifyItemInserted(0);
            articleDetail.setCommentAmount(articleDetail.getCommentAmount() + 1);
            tvCommentNum.setText("评论(" + articleDetail.getCommentAmount() + ")");
            llNoComment.setVisibility(View.GONE);
            showKaCoins(1);
        }
    }

    @Override
    public void call() {
        pageNo = 1;
        presenter.loadArticleDetailData(articleId, LoginHelper.getInstance().getLoginUserId());
        if (isAddComment) {
            Intent intent = new Intent(this, PublishCommentActivity.class);
            intent.putExtra(PublishCommentActivity.ISFASHIONSHOW, false);
            intent.putExtra(PublishCommentActivity.DETAILID, articleId);
            startActivityForResult(intent, PUBLISH_COMMENT);
        }
    }

    @Override
    public void onLoadMore() {
        // Loads more only when the footer allows it and the adapter has items.
        if (loadMoreFooterView.canLoadMore() && adapterComment.getItemCount() > 0) {

            // Requests a page only when the list has scrolled past its first item; otherwise the
            // footer is hidden.
            if (((LinearLayoutManager) rvComment.getLayoutManager()).findFirstCompletelyVisibleItemPosition() > 0) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                // pageNo advances before the request and is rolled back when loadComment reports a
                // failed page.
                pageNo++;
                presenter.loadComment(articleId, LoginHelper.getInstance().getLoginUserId(), pageNo);
            } else {
                loadMoreFooterView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void loadArticleDetail(ArticleDetail articleDetail) {
        if (articleDetail == null) {
            showToast("网络请求异常，请稍后重试");
            return;
        }
        this.articleDetail = articleDetail;
        if (!StringUtil.isEmpty(articleDetail.getH5Url())) {
            webView.loadUrl(articleDetail.getH5Url());
            llTime.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            llTime.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(articleDetail.getArticleName());
            tvTime.setText(DateTimeUtils.stringDateToStringData("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", articleDetail.getCreateTime()));
            tvReadTimes.setText("浏览：" + articleDetail.getReadTimes());
            // The inline style caps images at the WebView width so wide pictures do not scroll
            // sideways.
            webView.loadDataWithBaseURL(null, "<style type=\"text/css\">img {max-width: 100%;}</style>"
                    + articleDetail.getRichContent(), "text/html", "UTF-8", null);
        }
        tvLikeAmounts.setText("喜欢 " + articleDetail.getLikeAmount());
        // The like and collect status are kept as tags for onClick to toggle.
        tvLikeAmounts.setTag(articleDetail.getLikeStatus());

        tvCollectAmounts.setText("收藏 " + articleDetail.getCollectAmount());
        tvCollectAmounts.setTag(articleDetail.getCollectStatus());

        if (articleDetail.getLikeStatus() == 0) {
            ivLike.setImageResource(R.drawable.teach_video_like);
        } else {
            ivLike.setImageResource(R.drawable.teach_video_like_pre);
        }

        if (articleDetail.getCollectStatus() == 0) {
            ivCollect.setImageResource(R.drawable.teach_video_star);
        } else {
            ivCollect.setImageResource(R.drawable.teach_video_star_pre);
        }

        tvCommentNum.setText(articleDetail.getCommentAmount() + "评论");
        if (!StringUtil.isEmpty(LoginHelper.getInstance().getLoginUserPhotourl())) {
            Glide.with(ArticleDetailActivity.this).load(LoginHelper.getInstance().getLoginUserPhotourl()).into(ivUser);
        } else {
            ivUser.setImageResource(R.mipmap.ic_default_photo);
        }

        // The detail's comments replace the adapter data, and the placeholder and footer switch
        // with whether any comments exist.
        this.commentList = articleDetail.getComments();
        if (!CollectionUtil.isEmpty(commentList)) {
            llNoComment.setVisibility(View.GONE);
            loadMoreFooterView.setVisibility(View.VISIBLE);
            adapterComment.setData(commentList);
            adapterComment.notifyDataSetChanged();
        } else {
            llNoComment.setVisibility(View.VISIBLE);
            loadMoreFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadComment(List<Comment> data, boolean hasMoreData) {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (CollectionUtil.isEmpty(data) && !hasMoreData) {
            pageNo--;
            showToast("加载失败，请稍后重试");
            return;
        } else if (CollectionUtil.isEmpty(data) && hasMoreData) {
            if (!CollectionUtil.isEmpty(adapterComment.getData())) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            }
            return;
        }
        adapterComment.getData().addAll(data);
        adapterComment.notifyDataSetChanged();

    }


    @Override
    public void afterCommitComment(boolean success, String msg) {
        if (!success) {
            showSnackbar(rvComment, msg);
            return;
        }
        showKaCoins(1);
        if (commentType == 1) {//直接评论
            Comment comment = new Comment();
            comment.setCommentId(Integer.parseInt(msg));
            comment.setContent(etDialogContent.getText().toString());
            comment.setAccountName(LoginHelper.getInstance().getLoginUserNickname());
            comment.setAvatar(LoginHelper.getInstance().getLoginUserPhotourl());
            comment.setAccountId(LoginHelper.getInstance().getLoginUserId());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(new Date());
            comment.setCreateTime(time);
            adapterComment.insertItemAtPosition(0, comment);
            adapterComment.notifyDataSetChanged();
            if (articleDetail != null) {
                articleDetail.setCommentAmount(articleDetail.getCommentAmount() + 1);
                tvCommentNum.setText(articleDetail.getCommentAmount() + "评论");
            }
        } else if (commentType == 2 || commentType == 3) {
            Reply reply = new Reply();
            reply.setAccountName(replys.getAccountName());
            reply.setCommentId(Integer.parseInt(msg));
            reply.setAtAccountName(replys.getAtAccountName());
            reply.setAtAccountId(replys.getAtAccountId());
            reply.setContent(replys.getContent());
            reply.setAccountId(replys.getAccountId());
            if (adapterComment.getData().get(replyPosition - 2).getReplies() == null) {
                List<Reply> replies = new ArrayList<>();
                adapterComment.getData().get(replyPosition - 2).setReplies(replies);
            }
            adapterComment.getData().get(replyPosition - 2).getReplies().add(reply);
            adapterComment.notifyItemChanged(replyPosition - 2);

        }
        // Clears the input and hides the keyboard only after a successful commit, so failed text
        // stays for another try.
        etDialogContent.setText("");
        llNoComment.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) etDialogContent.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(etDialogContent.getApplicationWindowToken(), 0);
        }

    }

    @Override
    public void afterDeleteComment(boolean isSuccess, String msg) {

        if (isSuccess) {
            int index = 0;
            // A reply is removed from its parent comment, found by indexOf, and only that row is
            // refreshed.
            if (curDeleteReply != null) {
                index = adapterComment.getData().indexOf(curDeleteComment);
                adapterComment.getData().get(index).getReplies().remove(curDeleteReply);
                adapterComment.notifyItemChanged(index);
            } else {
                if (!CollectionUtil.isEmpty(adapterComment.getData())) {
                    index = adapterComment.getData().indexOf(curDeleteComment);

                    adapterComment.getData().remove(index);

                    // Removing index 0 refreshes everything; other indexes use a removal
                    // animation.
                    if (index == 0) {
                        adapterComment.notifyDataSetChanged();
                    } else {
                        adapterComment.notifyItemRemoved(index);
                    }

                    //如果删除的不是最后一条数据，则刷新后边的数据，否则不做处理
                    if (index != adapterComment.getData().size()) {
                        // Rebinds the rows after the removed one. For example, deleting index 2 of
                        // 5 leaves 4 items and refreshes the range from 2 for 2 items.
                        adapterComment.notifyItemRangeChanged(index, adapterComment.getData().size() - index);
                    }
                    // Shows the placeholder and hides the footer once the last comment is gone,
                    // then lowers the header count.
                    if (CollectionUtil.isEmpty(adapterComment.getData()) || adapterComment.getData().size() == 0) {
                        llNoComment.setVisibility(View.VISIBLE);
                        loadMoreFooterView.setVisibility(View.GONE);
                    } else {
                        llNoComment.setVisibility(View.GONE);
                        loadMoreFooterView.setVisibility(View.VISIBLE);
                    }
                    articleDetail.setCommentAmount(articleDetail.getCommentAmount() - 1);
                    tvCommentNum.setText(articleDetail.getCommentAmount()+"评论");
                }

            }

        } else {
            showToast(msg);
        }

    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        // Registered here and removed in onStop, so keyboard detection runs only while the
        // activity is visible.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                globalLayoutListener);
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(
                globalLayoutListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        // The WebView is detached from its parent, stopped and destroyed, then the field is nulled
        // so this block runs once.
        if (webView != null) {
            LinearLayout parent = (LinearLayout) webView.getParent();
            parent.removeView(webView);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }
}
