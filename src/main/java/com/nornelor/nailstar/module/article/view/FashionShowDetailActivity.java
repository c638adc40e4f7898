/*
 * Shows a single fashion-show item: a header with a web view holding either a remote page or
 * inline HTML, like and collect toggles, a share dialog, and a paged list of comments with nested
 * replies below it. A presenter loads the detail first through loadFashionShowDetail, which fills
 * the header and the first comments; onLoadMore then asks for later pages, which arrive in
 * loadComment. Replying goes through addCommentReply, which stores a CommentRequest as the input
 * box's tag and fills the shared replys object; the send action commits that request, and
 * afterCommitComment adds the result to the list. Deletion records its target in
 * curDeleteComment/curDeleteReply, and afterDeleteComment removes that target locally once the
 * server call succeeds.
 */
package com.nornelor.nailstar.module.article.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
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
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.article.model.entity.Comment;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.article.model.entity.FashionShowDetail;
import com.nornelor.nailstar.module.article.model.entity.Reply;
import com.nornelor.nailstar.module.article.presenter.FashionShowDetailPresenter;
import com.nornelor.nailstar.module.article.view.inter.IFashionShowDetailView;
import com.nornelor.nailstar.util.LikeUtil;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SocialShareUtil;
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

public class FashionShowDetailActivity extends BaseActivity<FashionShowDetailPresenter>
        implements IFashionShowDetailView, OnLoadMoreListener {

    /**
     * Request code used to start the publish-comment screen; onActivityResult only handles a
     * result that carries this code.
     */
    private final int PUBLISH_COMMENT = 100;
    private IRecyclerView rvComment;
    private RecyclerViewCommonAdapter<Comment> adapterComment;
    private TextView tvLikeAmounts;
    private ImageView ivLike;
    private TextView tvCollectAmounts;
    private ImageView ivCollect;
    private View headerView;
    private ShowImageWebView webView;
    private TextView tvReadTimes;
    private TextView tvTime;
    private TextView tvCommentNum;
    private LinearLayout llTime;
    private TextView tvTitle;
    private CircleImageView ivUser;
    private int pictureWidth;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Last comment page requested. onLoadMore pre-increments it, and loadComment steps it back
     * when a page fails, so a retry asks for the same page again.
     */
    private int pageNo = 1;//评论页数
    private List<Comment> commentList;

    private Dialog commentDialog;
    private Dialog shareDialog;
    private Dialog deleteCommentDialog;
    private FashionShowDetail fashionShowDetail;
    /**
     * Adapter position of the comment being replied to, saved by addCommentReply.
     * afterCommitComment later turns it into a data index by subtracting 2.
     */
    private int replyPosition;//发布回复的评论的位置
    /**
     * One reusable holder for the pending reply's author, target and text. addCommentReply and the
     * send handlers fill it, and afterCommitComment copies it into a new Reply, so only one reply
     * can be pending at a time.
     */
    private Reply replys;
    private Comment curDeleteComment;//当前要删除的评论
    private Reply curDeleteReply;//当前要删除的回复评论

    private EditText etDialogContent;
    /**
     * Set only in addCommentReply to 2 or 3. afterCommitComment chooses between inserting a new
     * top-level comment (1) and appending a reply (2 or 3) based on it.
     */
    private int commentType;//评论类型 1:发布评论2:回复评论3:回复回复评论
    private int showId;
    private LinearLayout llNoComment;
    private int days;
    /**
     * True only when the comment box was tapped while logged out. call() then opens the publish
     * screen once the detail is reloaded.
     */
    private boolean isAddComment = false;

    @Override
    protected FashionShowDetailPresenter createPresenter() {
        return new FashionShowDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends after setContentView, so the measured
        // span covers base-class setup and layout inflation.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Width of one comment photo tile: the screen width minus 85dp, split three ways. For
        // example, a 1080px screen at density 3 gives (1080 - 255) / 3 = 275px.
        pictureWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 85)) / 3;
        replys = new Reply();

        // The id comes from the "SHOWID" extra first. If that is missing or not positive, the
        // "showId" query parameter of a launching URI is tried instead. A missing or non-numeric
        // parameter leaves showId unchanged, so the detail request may go out with 0.
        showId = getIntent().getIntExtra("SHOWID", 0);
        if (showId <= 0 && getIntent().getData() != null) {
            try {
                showId = Integer.parseInt(getIntent().getData().getQueryParameter("showId"));
            } catch (Exception e) {

            }
        }
        // Starts from the first comment page, because the detail response carries the first batch
        // of comments.
        pageNo = 1;
        showLoading("");
        presenter.loadArticleDetailData(showId, LoginHelper.getInstance().getLoginUserId());
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);

        // The content root and status-bar height are read here for globalLayoutListener. onStart
        // registers that listener on decorView, so this must have run before onStart.
        decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);

        rvComment = findViewById(R.id.rvComments);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        // The footer is kept so the load-more flow and the empty-state logic can switch its status
        // and visibility.
        loadMoreFooterView = (LoadMoreFooterView) rvComment.getLoadMoreFooterView();
        rvComment.setOnLoadMoreListener(this);

        //header
        headerView = View.inflate(this, R.layout.header_article_detail, null);
        // The whole article (web view, counters, buttons) is the list's header. Comment rows
        // therefore sit after it in adapter positions.
        rvComment.addHeaderView(headerView);
        RefreshItemDecoration itemDecoration = new RefreshItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColor(R.color.color_line);
        rvComment.addItemDecoration(itemDecoration);

        //初始化控件
        llNoComment = headerView.findViewById(R.id.llNoComment);
        ivUser = (CircleImageView) headerView.findViewById(R.id.ivUser);
        tvCollectAmounts = (TextView) headerView.findViewById(R.id.tvCollectAmounts);
        tvLikeAmounts = (TextView) headerView.findViewById(R.id.tvLikeAmounts);
        ivLike = (ImageView) headerView.findViewById(R.id.ivLike);
        ivCollect = (ImageView) headerView.findViewById(R.id.ivCollect);
        tvCommentNum = headerView.findViewById(R.id.tvCommentNum);
        tvTitle = headerView.findViewById(R.id.tvTitle);
        tvTime = headerView.findViewById(R.id.tvTime);
        tvReadTimes = headerView.findViewById(R.id.tvReadTimes);
        llTime = headerView.findViewById(R.id.llTime);
        // The web view is built in code and added to the header's container. onDestroy removes it
        // from that parent before destroying it.
        webView = new ShowImageWebView(this);
        LinearLayout llContent = headerView.findViewById(R.id.llViewContent);
        llContent.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        // The loading indicator follows the page: it is shown when a page starts and hidden when
        // it finishes.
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

        initCommentDialog();

        initShareDialog();

        initDeleteCommentDialog();
        initAdapter();
    }

    /**
     * Builds the bottom input dialog used for replies. Both the keyboard Send action and the
     * confirm button read the CommentRequest that addCommentReply stored as the EditText's tag, so
     * that method must run before the dialog is used.
     */
    private void initCommentDialog() {
        // 创建底部评论Dialog
        commentDialog = new Dialog(this, R.style.inputdialog);
        commentDialog.setContentView(R.layout.layout_live_comment);
        TextView confim_btn = (TextView) commentDialog.findViewById(R.id.confrim_btn);
        etDialogContent = (EditText) commentDialog.findViewById(R.id.input_message);
        etDialogContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                // Only the Send IME action is handled. Other actions return false so the default
                // handling still happens.
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Text that is blank after trimming is refused: the box is cleared and a toast
                    // shown. Otherwise the untrimmed text goes into both the request and replys,
                    // so afterCommitComment can show the same text.
                    if (!StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                        CommentRequest commentRequest = (CommentRequest) etDialogContent.getTag();
                        commentRequest.setContent(etDialogContent.getText().toString());
                        replys.setContent(etDialogContent.getText().toString());
                        presenter.commitComment(commentRequest);
                        commentDialog.dismiss();
                        return true;
                    } else {
                        etDialogContent.setText("");
                        showToast("请输入内容");
                        return false;
                    }
                }

                return false;
            }
        });
        commentDialog.findViewById(R.id.dividerLine).setVisibility(View.VISIBLE);
        confim_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same validation and commit path as the Send key, started by the on-screen
                // confirm button.
                if (StringUtil.isEmpty(etDialogContent.getText().toString().trim())) {
                    etDialogContent.setText("");
                    showToast("请输入内容");
                    return;
                }
                CommentRequest commentRequest = (CommentRequest) etDialogContent.getTag();
                commentRequest.setContent(etDialogContent.getText().toString());
                replys.setContent(etDialogContent.getText().toString());
                presenter.commitComment(commentRequest);
                commentDialog.dismiss();
            }
        });
        // The dialog is pinned to the bottom, spans the full screen width and is 50dp tall, so it
        // sits just above the soft keyboard.
        WindowManager.LayoutParams dialogParams = commentDialog.getWindow().getAttributes();
        dialogParams.width = NailStarApplication.getApplication().getScreenWidth();
        dialogParams.height = DisplayUtil.dip2px(this, 50);
        commentDialog.getWindow().setAttributes(dialogParams);
        commentDialog.setCancelable(true);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Centered share dialog. Its three target icons are routed to onClick, which maps each to a
     * SocialShareUtil channel.
     */
    private void initShareDialog() {
        shareDialog = new Dialog(this, R.style.customDialog);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window diaogWindow = shareDialog.getWindow();
        diaogWindow.setGravity(Gravity.CENTER);
        diaogWindow.setWindowAnimations(R.style.dialog_scale);
        shareDialog.findViewById(R.id.ivQQ).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivCircle).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivWeixin).setOnClickListener(this);
    }

    /**
     * Bottom sheet asking for delete confirmation. Its Delete and Cancel buttons are handled in
     * onClick, using whichever target was recorded before the sheet was shown.
     */
    private void initDeleteCommentDialog() {
        deleteCommentDialog = new Dialog(this, R.style.customDialog);
        deleteCommentDialog.setContentView(R.layout.dialog_comment_delete);
        deleteCommentDialog.setCanceledOnTouchOutside(true);
        deleteCommentDialog.setCancelable(true);
        Window diaogWindow = deleteCommentDialog.getWindow();
        diaogWindow.setGravity(Gravity.BOTTOM);
        diaogWindow.setWindowAnimations(R.style.slide_botton_in_bottom_out);
        deleteCommentDialog.findViewById(R.id.tvDelete).setOnClickListener(this);
        deleteCommentDialog.findViewById(R.id.tvCancel).setOnClickListener(this);
        WindowManager.LayoutParams layoutParams = deleteCommentDialog.getWindow().getAttributes();
        layoutParams.width = NailStarApplication.getApplication().getScreenWidth();
        deleteCommentDialog.getWindow().setAttributes(layoutParams);
    }

    private void initAdapter() {
        // Binds each Comment row. Views are recycled, so every branch below sets both the shown
        // and the hidden state; otherwise state left from an earlier row would leak into this one.
        adapterComment = new RecyclerViewCommonAdapter<Comment>(this, R.layout.rv_item_comment, new ArrayList()) {
            @Override
            protected void convert(RecycleViewHolder holder, final Comment item, final int position) {
                holder.setText(R.id.tvUserName, item.getAccountName());
                holder.setText(R.id.tvComment, item.getContent());
                // Turns the server timestamp into a display string relative to now, using
                // DateTimeUtils.
                String dateStr = DateTimeUtils.getInstance().getUpdateDateString(DateTimeUtils.getInstance().toDate(item.getCreateTime()), new Date());
                holder.setText(R.id.tvLikeAmounts, item.getLikeNum() + "");
                final ImageView ivLikeComment = (ImageView) holder.getView(R.id.ivLikeComment);
                //点赞
                if (item.getLikeStatus() == 1) {
                    ivLikeComment.setImageResource(R.drawable.teacher_like_pre);
                } else {
                    ivLikeComment.setImageResource(R.drawable.teacher_like);
                }
                ivLikeComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginHelper.getInstance().isLogin()) {
                            isAddComment = false;
                            LoginHelper.getInstance().gotoLoginPage(FashionShowDetailActivity.this);
                            return;
                        }
                        // The like is toggled on screen right away, without waiting for a server
                        // reply. The same presenter call is made in both directions, while the
                        // local count moves by -1 or +1 and the status flips between 0 and 1.
                        if (item.getLikeStatus() == 1) {
                            presenter.likeComment(item.getCommentId(), LoginHelper.getInstance().getLoginUserId());
                            ivLikeComment.setImageResource(R.drawable.teacher_like);
                            item.setLikeNum(item.getLikeNum() - 1);
                            item.setLikeStatus(0);
                        } else {
                            presenter.likeComment(item.getCommentId(), LoginHelper.getInstance().getLoginUserId());
                            LikeUtil.likeScaleView(ivLikeComment);
                            ivLikeComment.setImageResource(R.drawable.teacher_like_pre);
                            item.setLikeNum(item.getLikeNum() + 1);
                            item.setLikeStatus(1);
                        }
                        holder.setText(R.id.tvLikeAmounts, item.getLikeNum() + "");
                    }
                });

                //评论
                final ImageView ivCommentIcon = (ImageView) holder.getView(R.id.ivCommentIcon);
                // The row's Comment is stored on the icon and read back in the click handler.
                // addCommentReply then gets an empty Reply, so the reply target falls back to the
                // comment's author.
                ivCommentIcon.setTag(item);
                ivCommentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginHelper.getInstance().isLogin()) {
                            isAddComment = false;
                            LoginHelper.getInstance().gotoLoginPage(FashionShowDetailActivity.this);
                            return;
                        }
                        Comment comment = (Comment) v.getTag();
                        showSoftInputManager();
                        addCommentReply(comment, new Reply(), 2, position);
                    }
                });

                CircleImageView ivCommentUser = (CircleImageView) holder.getView(R.id.ivUser);
                if (!StringUtil.isEmpty(item.getAvatar())) {
                    Glide.with(FashionShowDetailActivity.this).load(item.getAvatar()).into(ivCommentUser);
                } else {
                    ivCommentUser.setImageResource(R.mipmap.ic_default_photo);
                }
                ivCommentUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                final FullGridView gvPhoto = (FullGridView) holder.getView(R.id.gvCommentPhoto);
                // A fresh photo adapter is made on each bind. The tile size comes from
                // pictureWidth with a 1.226 height ratio; for example, 275px wide gives (int)(275
                // * 1.226) = 337px tall.
                CommonAdapter readPhotoAdpter = new CommonAdapter<String>(FashionShowDetailActivity.this, new ArrayList<String>(), R.layout.gv_item_photo_detail) {
                    @Override
                    public void convert(ViewHolder holder, String photo) {
                        final ImageCacheView ivPhoto = (ImageCacheView) holder.getView(R.id.ivPhotoTheme);
                        ivPhoto.getLayoutParams().width = pictureWidth;
                        ivPhoto.getLayoutParams().height = (int) (pictureWidth * 1.226);
                        ivPhoto.setImageSrc(photo);
                        RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(FashionShowDetailActivity.this, 12));
                        ivPhoto.getHierarchy().setRoundingParams(roundingParams);
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the full-screen picture viewer over the whole photo list
                                // of this comment, starting at the tapped tile's position.
                                LookBigPicUtil.lookBigPic(FashionShowDetailActivity.this, ivPhoto, getData(), holder.getPosition(), DisplayUtil.dip2px(FashionShowDetailActivity.this, 10), DisplayUtil.dip2px(FashionShowDetailActivity.this, 10), 3, false, false);
                            }
                        });
                    }
                };


                gvPhoto.setAdapter(readPhotoAdpter);
                // The picture field is a semicolon-separated list. "a.jpg;b.jpg" gives two tiles,
                // and an empty value hides the grid.
                if (StringUtil.isEmpty(item.getPicture())) {
                    gvPhoto.setVisibility(View.GONE);
                } else {
                    gvPhoto.setVisibility(View.VISIBLE);
                    readPhotoAdpter.setData(Arrays.asList(item.getPicture().split(";")));
                    readPhotoAdpter.notifyDataSetChanged();
                }
                holder.setText(R.id.tvDate, dateStr);
                LinearLayout llCommentContent = (LinearLayout) holder.getView(R.id.comment_replay_layout);
                // Reply views are cleared first because a recycled row may still hold replies from
                // another comment.
                llCommentContent.removeAllViews();
                if (!CollectionUtil.isEmpty(item.getReplies())) {
                    for (Reply reply : item.getReplies()) {
                        TextView tvComment = buildCommentReplyTextView(item, reply, position);
                        llCommentContent.addView(tvComment);
                        llCommentContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    llCommentContent.setVisibility(View.GONE);
                }


                TextView tvDeleteComment = (TextView) holder.getView(R.id.tvDeleteComment);
                tvDeleteComment.setTag(item);
                tvDeleteComment.setOnClickListener(FashionShowDetailActivity.this);
                // The delete link appears only on the logged-in user's own comments. The Comment
                // is stored as its tag so onClick's tvDeleteComment case knows what to delete.
                if (item.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())) {
                    tvDeleteComment.setVisibility(View.VISIBLE);
                } else {
                    tvDeleteComment.setVisibility(View.GONE);
                }

            }
        };

        rvComment.setIAdapter(adapterComment);
    }

    /**
     * Builds one reply line as coloured HTML: the author, then "reply" plus the target name only
     * when both names are present and the author differs from both the target and the comment's
     * author, then ": " and the content. Tapping your own reply opens the delete sheet; tapping
     * anyone else's starts a type-3 reply to it.
     */
    private TextView buildCommentReplyTextView(final Comment comment, final Reply reply, final int position) {
        TextView textView = (TextView) View.inflate(this, R.layout.layout_video_comment, null);

        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(buildTextFont(R.color.orange, htmlText(reply.getAccountName()) + " "));
        if (comment != null && reply != null) {
            if (StringUtil.isEmpty(reply.getAtAccountName()) || StringUtil.isEmpty(reply.getAccountName()))
                ;
            else if (!reply.getAccountName().equals(reply.getAtAccountName()) && !reply.getAccountName().equals(comment.getAccountName())) {
                dataBuilder.append(buildTextFont(R.color.commentColor, getString(R.string.reply) + htmlText(reply.getAtAccountName())));
            }
        }
        // The content is HTML-escaped before it goes through StringUtil's markup step. With
        // LinkMovementMethod set below, any links in the result become tappable.
        dataBuilder.append(": ").append(buildTextFont(R.color.color_text_z13, StringUtil.buildTelNumberHtmlText(htmlText(reply.getContent()))));

        textView.setText(Html.fromHtml(dataBuilder.toString()));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The comment and reply are kept in keyed tags so the shared click handler reads the
        // values for this line, not whatever the closure variables last held.
        textView.setTag(R.id.video_comment_info, comment);
        textView.setTag(R.id.video_comment_replys, reply);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(FashionShowDetailActivity.this);
                    return;
                }
                Comment tempComment = (Comment) v.getTag(R.id.video_comment_info);
                Reply tempReply = (Reply) v.getTag(R.id.video_comment_replys);
                // A reply counts as the user's own only when it has a non-empty account id equal
                // to the logged-in id. In that case both delete targets are set, so tvDelete
                // removes the reply rather than its parent comment.
                if (!StringUtil.isEmpty(tempReply.getAccountId()) && tempReply.getAccountId().equals(LoginHelper.getInstance().getLoginUserId())) {
                    curDeleteComment = tempComment;
                    curDeleteReply = tempReply;
                    deleteCommentDialog.show();
                } else {
                    addCommentReply(tempComment, tempReply, 3, position);
                    showSoftInputManager();
                }
            }
        });
        return textView;
    }

    /**
     * Escapes user text so characters such as < and & show up literally once Html.fromHtml parses
     * the built string. Null stays null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public String buildTextFont(int colorId, String content) {
        int color = getResources().getColor(colorId);
        // %X prints the ARGB int as hex, and substring(2) drops the two alpha digits to leave an
        // RGB colour. For example, 0xFFFF8800 gives "FFFF8800", then "FF8800", then "#FF8800".
        String colorStr = String.format("#%s", String.format("%X", color).substring(2));
        return String.format("<font color=\"%s\">", colorStr) + content + "</font>";
    }

    /**
     * 显示评论输入框
     */
    private void showSoftInputManager() {
        // The dialog is shown first. The keyboard request then waits 500ms on a one-shot Timer
        // thread, presumably so the EditText is attached to the showing window by the time it asks
        // for focus. The timer cancels itself after running once.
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

    /**
     * @param comment 此条回复所对应的评论对象
     * @param reply   点击者的回复对象
     * @param type    1:发布评论2:回复评论3:回复回复评论
     */
    private void addCommentReply(Comment comment, Reply reply, int type, int pos) {
        // The request links to the fashion show and to the top-level comment through replyTo. Type
        // 2 addresses the comment's author, while type 3 addresses the tapped reply's author and
        // carries that reply's id as lastReplyTo.
        replyPosition = pos;
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.setFashionShow(true);
        commentRequest.setShowId(showId);
        commentRequest.setAccountId(LoginHelper.getInstance().getLoginUserId());
        commentRequest.setReplyTo(comment.getCommentId());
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
        // replys always records the current user as author. The target is the tapped reply's
        // author when that reply has an account id; otherwise it is the comment's author, which is
        // the case for type 2, since that path passes an empty Reply.
        replys.setAccountId(LoginHelper.getInstance().getLoginUserId());
        replys.setAccountName(LoginHelper.getInstance().getLoginUserNickname());
        if (!StringUtil.isEmpty(reply.getAccountId())) {
            replys.setAtAccountId(reply.getAccountId());
            replys.setAtAccountName(reply.getAccountName());
        } else {
            replys.setAtAccountId(comment.getAccountId());
            replys.setAtAccountName(comment.getAccountName());
        }
        // The finished request is parked on the EditText. Both send handlers in initCommentDialog
        // read it from there.
        etDialogContent.setTag(commentRequest);
    }

    @Override
    protected void initEvents() {
        headerView.findViewById(R.id.llLike).setOnClickListener(this);
        headerView.findViewById(R.id.llCollect).setOnClickListener(this);
        headerView.findViewById(R.id.llShare).setOnClickListener(this);
        headerView.findViewById(R.id.etContent).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Cleared on every click so that only the logged-out tap on the comment box below leaves
        // it true for call().
        isAddComment = false;
        switch (v.getId()) {
            case R.id.etContent:
                if (!LoginHelper.getInstance().isLogin()) {
                    isAddComment = true;
                    LoginHelper.getInstance().gotoLoginPage(FashionShowDetailActivity.this);
                    return;
                }
                // Writing a new top-level comment is done in a separate screen. Its result comes
                // back through onActivityResult with PUBLISH_COMMENT.
                Intent intent = new Intent(this, PublishCommentActivity.class);
                intent.putExtra(PublishCommentActivity.ISFASHIONSHOW, true);
                intent.putExtra(PublishCommentActivity.DETAILID, showId);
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
            case R.id.llLike:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }
                // The tag holds the like status set in loadFashionShowDetail. It is null until the
                // detail has loaded, so clicks made before that are ignored.
                if (tvLikeAmounts.getTag() == null) {
                    return;
                }
                // Optimistic toggle: the local count, icon, toast and tag are updated now, while
                // the presenter call is the same for like and unlike.
                if ((Integer) tvLikeAmounts.getTag() == 1) {
                    presenter.likeFashionShow(showId, LoginHelper.getInstance().getLoginUserId());
                    fashionShowDetail.setLikeNum(fashionShowDetail.getLikeNum() - 1);
                    ivLike.setImageResource(R.drawable.teach_video_like);
                    showToast("取消点赞");
                    tvLikeAmounts.setTag(0);
                } else {
                    presenter.likeFashionShow(showId, LoginHelper.getInstance().getLoginUserId());
                    fashionShowDetail.setLikeNum(fashionShowDetail.getLikeNum() + 1);
                    LikeUtil.likeForImageView(this, ivLike, R.drawable.teach_video_like_pre, "", 40);
                    showToast("点赞成功");
                    tvLikeAmounts.setTag(1);
                }
                tvLikeAmounts.setText("喜欢 " + fashionShowDetail.getLikeNum());
                break;
            case R.id.llCollect:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }
                if (tvCollectAmounts.getTag() == null) {
                    return;
                }
                // Collect works like like: the tag holds 1 or 0 and the count moves by one in the
                // matching direction.
                if ((Integer) tvCollectAmounts.getTag() == 1) {
                    presenter.collectFashionShow(showId, LoginHelper.getInstance().getLoginUserId());
                    ivCollect.setImageResource(R.drawable.teach_video_star);
                    showToast("取消收藏");
                    tvCollectAmounts.setTag(0);
                    fashionShowDetail.setCollectNum(fashionShowDetail.getCollectNum() - 1);
                } else {
                    presenter.collectFashionShow(showId, LoginHelper.getInstance().getLoginUserId());
                    LikeUtil.likeForImageView(this, ivCollect, R.drawable.teach_video_star_pre, "", 40);
                    showToast("收藏成功");
                    tvCollectAmounts.setTag(1);
                    fashionShowDetail.setCollectNum(fashionShowDetail.getCollectNum() + 1);
                }
                tvCollectAmounts.setText("收藏 " + fashionShowDetail.getCollectNum());

                break;
            case R.id.llShare:
                shareDialog.show();
                break;
            case R.id.tvDelete:
                deleteCommentDialog.dismiss();
                // A non-null curDeleteReply means a reply line was tapped, so the reply id is
                // deleted. Otherwise the whole comment recorded in curDeleteComment is deleted.
                if (curDeleteReply != null) {
                    presenter.deleteComment(curDeleteReply.getCommentId(), LoginHelper.getInstance().getLoginUserId());
                } else {
                    presenter.deleteComment(curDeleteComment.getCommentId(), LoginHelper.getInstance().getLoginUserId());
                }

                break;
            case R.id.tvCancel:
                deleteCommentDialog.dismiss();
                break;
            case R.id.tvDeleteComment:
                curDeleteComment = (Comment) v.getTag();
                // The reply target is cleared so that a reply chosen earlier is not deleted
                // instead of this comment.
                curDeleteReply = null;
                deleteCommentDialog.show();
                break;
        }
    }

    private void share(String model) {
        shareDialog.dismiss();
        String title;
        // Only the CIRCLE channel uses the show's name as the share title; the other channels use
        // a fixed string resource. The link is built from showId and the user's id.
        if (model.equals(SocialShareUtil.CIRCLE)) {
            title = fashionShowDetail.getShowName();
        } else {
            title = getString(R.string.home_share_titile);
        }
        SocialShareUtil.getInstance().share(this, title, fashionShowDetail.getShowName(), String.format("https://video.share.example/h5/#/fashion_show?showId=%s&accountId=%s", showId, LoginHelper.getInstance().getLoginUserId()), fashionShowDetail.getCoverPicture(), new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // A successful share awards coins only for a logged-in user, who is also reported
                // to the presenter with "SHARE". Guests only get a toast.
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
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                showToast("取消分享");
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        }, model);
    }

    private void showKaCoins(int kaCoins) {
        // Per-user preferences file that holds the last rewarded share time and the running coin
        // total.
        sharedPreferences = getSharedPreferences("userTodayInfo" + LoginHelper.getInstance().getLoginUserId(), MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // With no stored share time the default of 0 is the epoch, so the very first share gives a
        // large day count and passes the one-day check.
        DateTime startTime = new DateTime(sharedPreferences.getLong("share", 0));
        DateTime end = new DateTime(System.currentTimeMillis());

        // Whole days between the last rewarded share and now. A share that happened 23 hours ago
        // gives 0 and earns nothing.
        days = Days.daysBetween(startTime, end).getDays();

        int kaCoin = sharedPreferences.getInt("gainKaCoins", 0);

        final TopPopupWindow popupWindow = new TopPopupWindow(this);
        // 分享每天最多奖励一次，每日累计上限50
        if (kaCoins == 10 && days >= 1 && kaCoin < 50) {
            editor.putLong("share", System.currentTimeMillis());
            kaCoin += 10;
            editor.putInt("gainKaCoins", kaCoin);
            editor.apply();
            popupWindow.setTvTips("分享技巧  咖币");
            popupWindow.setTvCoin(10);
            popupWindow.showAtParentCenter();
        } else if (kaCoins == 1 && kaCoin < 50) {
            kaCoin += 1;
            editor.putInt("gainKaCoins", kaCoin);
            editor.apply();
            popupWindow.setTvTips("评论成功  咖币");
            popupWindow.setTvCoin(1);
            popupWindow.showAtParentCenter();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK is handed every activity result first, since share flows return through
        // here as well.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == PUBLISH_COMMENT && resultCode == RESULT_OK) {
            // The published Comment comes back in the "Comment" extra. It is placed at the top of
            // the list, the count goes up, the empty-state view is hidden and a comment reward is
            // tried.
            Comment comment = (Comment) data.getSerializableExtra("Comment");
            adapterComment.getData().add(0, comment);
            adapterComment.notifyItemInserted(0);

            //刷新评论
            fashionShowDetail.setCommentAmount(fashionShowDetail.getCommentAmount() + 1);
            tvCommentNum.setText("评论(" + fashionShowDetail.getCommentAmount() + ")");
            llNoComment.setVisibility(View.GONE);

            showKaCoins(1);
        }
    }

    @Override
    public void call() {
        // Reloads the detail from page 1. This also refreshes like and collect status for the user
        // now logged in. The publish screen opens only if the logged-out comment-box tap set
        // isAddComment.
        pageNo = 1;
        presenter.loadArticleDetailData(showId, LoginHelper.getInstance().getLoginUserId());
        if (isAddComment) {
            Intent intent = new Intent(this, PublishCommentActivity.class);
            intent.putExtra(PublishCommentActivity.ISFASHIONSHOW, true);
            intent.putExtra(PublishCommentActivity.DETAILID, showId);
            startActivityForResult(intent, PUBLISH_COMMENT);
        }
    }

    @Override
    public void onLoadMore() {
        // Paging only happens when the footer allows it and the list has rows. If the first
        // completely visible position is 0, the header is still fully on screen, so the footer is
        // hidden instead of loading.
        if (loadMoreFooterView.canLoadMore() && adapterComment.getItemCount() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvComment.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisibleItemPosition > 0) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                // pageNo is increased before the request. loadComment decrements it again if that
                // page comes back empty but not marked as the last page.
                presenter.loadComment(showId, LoginHelper.getInstance().getLoginUserId(), ++pageNo);
            } else {
                loadMoreFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadFashionShowDetail(FashionShowDetail result) {
        // A null detail is treated as a network failure: a toast is shown and the screen closes.
        if (result == null) {
            showToast("网络请求异常，请稍后重试");
            finish();
            return;
        }
        fashionShowDetail = result;
        // A detail with an H5 URL loads that page and hides the native title and time row.
        // Otherwise the title, time and read count are filled in, and the rich HTML is loaded with
        // a style that caps images at the view's width.
        if (!StringUtil.isEmpty(fashionShowDetail.getH5Url())) {
            webView.loadUrl(fashionShowDetail.getH5Url());
            llTime.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            llTime.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(fashionShowDetail.getShowName());
            // The server time is reformatted from seconds precision to minutes, for example
            // "2000-01-02 03:04:05" becomes "2000-01-02 03:04".
            tvTime.setText(DateTimeUtils.stringDateToStringData("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", fashionShowDetail.getCreateTime()));
            tvReadTimes.setText("浏览：" + fashionShowDetail.getReadTimes());
            //初始化Webview
            webView.loadDataWithBaseURL(null, "<style type=\"text/css\">img {max-width: 100%;}</style>" + fashionShowDetail.getRichContent(),
                    "text/html", "UTF-8", null);
        }
        tvLikeAmounts.setText("喜欢 " + fashionShowDetail.getLikeNum());
        // The statuses are stored as tags because onClick reads them to decide which way to
        // toggle, and to ignore clicks before the detail has loaded.
        tvLikeAmounts.setTag(fashionShowDetail.getLikeStatus());
        tvCollectAmounts.setText("收藏 " + fashionShowDetail.getCollectNum());
        tvCollectAmounts.setTag(fashionShowDetail.getCollectStatus());
        if (fashionShowDetail.getLikeStatus() == 0) {
            ivLike.setImageResource(R.drawable.teach_video_like);
        } else {
            ivLike.setImageResource(R.drawable.teach_video_like_pre);
        }
        if (fashionShowDetail.getCollectStatus() == 0) {
            ivCollect.setImageResource(R.drawable.teach_video_star);
        } else {
            ivCollect.setImageResource(R.drawable.teach_video_star_pre);
        }
        tvCommentNum.setText(fashionShowDetail.getCommentAmount() + "评论");
        if (!StringUtil.isEmpty(LoginHelper.getInstance().getLoginUserPhotourl())) {
            Glide.with(FashionShowDetailActivity.this).load(LoginHelper.getInstance().getLoginUserPhotourl()).into(ivUser);
        } else {
            ivUser.setImageResource(R.mipmap.ic_default_photo);
        }

        //刷新评论
        commentList = fashionShowDetail.getComments();
        if (CollectionUtil.isEmpty(commentList)) {
            llNoComment.setVisibility(View.VISIBLE);
            loadMoreFooterView.setVisibility(View.GONE);
        } else {
            llNoComment.setVisibility(View.GONE);
            loadMoreFooterView.setVisibility(View.VISIBLE);
            adapterComment.setData(commentList);
            adapterComment.notifyDataSetChanged();
        }
    }

    @Override
    public void loadComment(List<Comment> list, boolean isLastPage) {
        // Each outcome first resets the footer. An empty page not marked last is a failure and
        // rolls pageNo back. An empty last page shows the end marker only if some comments are
        // listed. Any other page is appended.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (CollectionUtil.isEmpty(list) && !isLastPage) {
            pageNo--;
            showToast("加载失败，请稍后重试");
        } else if (CollectionUtil.isEmpty(list) && isLastPage) {
            if (!CollectionUtil.isEmpty(adapterComment.getData())) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            }
        } else {
            adapterComment.getData().addAll(list);
            adapterComment.notifyDataSetChanged();
        }
    }

    @Override
    public void afterCommitComment(boolean isSuccess, String info) {
        // info carries the new comment id on success and the error text on failure. Success tries
        // the 1-coin reward before the list is updated.
        if (isSuccess) {
            showKaCoins(1);
            // Type 1 builds the Comment locally from the input text and the logged-in user's
            // profile, stamped with the current time, and puts it at the top, because no comment
            // data comes back from the server.
            if (commentType == 1) {
                Comment comment = new Comment();
                comment.setCommentId(Integer.parseInt(info));
                comment.setContent(etDialogContent.getText().toString());
                comment.setAccountName(LoginHelper.getInstance().getLoginUserNickname());
                comment.setAvatar(LoginHelper.getInstance().getLoginUserPhotourl());
                comment.setAccountId(LoginHelper.getInstance().getLoginUserId());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                comment.setCreateTime(sdf.format(new Date()));
                adapterComment.insertItemAtPosition(0, comment);

                adapterComment.notifyDataSetChanged();
                if (fashionShowDetail != null) {
                    fashionShowDetail.setCommentAmount(fashionShowDetail.getCommentAmount() + 1);
                    tvCommentNum.setText(fashionShowDetail.getCommentAmount() + "评论");
                }
            } else if (commentType == 2 || commentType == 3) {
                // Types 2 and 3 copy the pending replys into a new Reply with the server id. It is
                // appended to the comment at replyPosition - 2 of the data list; for example, a
                // saved position of 4 selects data element 2. A null reply list is created first.
                Reply tempReply = new Reply();
                tempReply.setAccountName(replys.getAccountName());
                tempReply.setCommentId(Integer.parseInt(info));
                tempReply.setAtAccountName(replys.getAtAccountName());
                tempReply.setAtAccountId(replys.getAtAccountId());
                tempReply.setContent(replys.getContent());
                tempReply.setAccountId(replys.getAccountId());
                if (adapterComment.getData().get(replyPosition - 2).getReplies() == null) {
                    List<Reply> replies = new ArrayList<>();
                    adapterComment.getData().get(replyPosition - 2).setReplies(replies);
                }
                adapterComment.getData().get(replyPosition - 2).getReplies().add(tempReply);
                adapterComment.notifyItemChanged(replyPosition - 2);
            }
            // The input is cleared only after success, so a failed send keeps the typed text in
            // place.
            etDialogContent.setText("");
            llNoComment.setVisibility(View.GONE);
        } else {
            showSnackbar(rvComment, info);
        }
    }

    @Override
    public void afterDeleteComment(boolean isSuccess, String info) {
        if (isSuccess) {
            if (curDeleteReply != null) {
                // Removing a reply finds its parent comment by list equality, removes the exact
                // Reply object from it and redraws only that row.
                int index = adapterComment.getData().indexOf(curDeleteComment);
                adapterComment.getData().get(index).getReplies().remove(curDeleteReply);
                adapterComment.notifyItemChanged(index);
            } else {
                if (!CollectionUtil.isEmpty(adapterComment.getData())) {
                    int index = adapterComment.getData().indexOf(curDeleteComment);
                    // Removing at index 0 triggers a full refresh; other indexes use an
                    // item-removed animation. The range change that follows rebinds the later rows
                    // so the positions captured in their click handlers move down by one. For
                    // example, removing index 2 of 5 rebinds indexes 2 and 3.
                    adapterComment.getData().remove(index);
                    if (index == 0) {
                        adapterComment.notifyDataSetChanged();
                    } else {
                        adapterComment.notifyItemRemoved(index);
                    }
                    if (index != adapterComment.getData().size()) {//如果移除的是最后一个，忽略
                        adapterComment.notifyItemRangeChanged(index, adapterComment.getData().size() - index);
                    }
                    if (CollectionUtil.isEmpty(adapterComment.getData()) || adapterComment.getData().size() == 0) {
                        llNoComment.setVisibility(View.VISIBLE);
                        loadMoreFooterView.setVisibility(View.GONE);
                    } else {
                        llNoComment.setVisibility(View.GONE);
                        loadMoreFooterView.setVisibility(View.VISIBLE);
                    }
                    // The count drops only when a top-level comment is deleted; removing a reply
                    // leaves it as it is.
                    fashionShowDetail.setCommentAmount(fashionShowDetail.getCommentAmount() - 1);
                    tvCommentNum.setText(fashionShowDetail.getCommentAmount() + "评论");
                }
            }
        } else {
            showToast(info);
        }
    }

    private ViewGroup decorView;
    private int statusBarHeight = 0;
    // 软键盘收起时关闭评论输入框
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        int previousKeyboardHeight = -1;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int displayHight = 0;
            // A frame whose top is 0 does not exclude the status bar, so its height is subtracted
            // by hand. Otherwise the visible height is bottom minus top.
            if (rect.top == 0) {
                displayHight = rect.bottom - statusBarHeight;
            } else {
                displayHight = rect.bottom - rect.top;
            }
            int height = decorView.getHeight();
            int keyBoardHeight = height - rect.bottom;

            if (previousKeyboardHeight != keyBoardHeight) {

                // For example, a content height of 2000 with 1700 visible gives 0.85 and dismisses
                // the dialog; with 1100 visible the ratio is 0.55 and the dialog stays open.
                boolean hide = (double) displayHight / height > 0.8;
                if (hide) {
                    commentDialog.dismiss();
                }
            }
            // Stored on every layout pass so the next pass only reacts to an actual change in
            // keyboard height.
            previousKeyboardHeight = keyBoardHeight;
        }
    };

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        // Added here and removed in onStop, so the listener is only active while the screen is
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
        // Share SDK resources held for this activity are released along with it.
        UMShareAPI.get(this).release();
        if (webView != null) {
            ((LinearLayout) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Opened per user in showKaCoins. The editor is replaced on every call, and each award is
     * written with apply().
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        // Performance trace hooks around the base class's resume, the same pattern used in onStart
        // and onRestart.
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }
}
