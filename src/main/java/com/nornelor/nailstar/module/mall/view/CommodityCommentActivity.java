/*
 * Shows a paged list of reviews for one commodity, whose id comes from the intent extras or,
 * failing that, from a "commodityId" query parameter on the intent data. Pages are requested
 * through the presenter with a 1-based page counter, and loadCommentList receives each page and
 * either replaces the adapter's rows (page 1) or appends to them. Pull-down refresh, every onStart
 * and a "commodityCommentAction" broadcast all restart at page 1. Pulling up at the footer
 * advances the page until an empty result marks the last page. The page and isLastPage fields are
 * shared by all of these paths.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.previewpicture.util.LookBigPicUtil;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.CommodityComment;
import com.nornelor.nailstar.module.mall.presenter.MallICommodityCommentPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallCommodityCommentView;
import com.nornelor.nailstar.widget.pullrefresh.PullToRefreshView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：商品评价
 */
public class CommodityCommentActivity extends BaseActivity<MallICommodityCommentPresenter> implements IMallCommodityCommentView {

    private static final String TAG = CommodityCommentActivity.class.getSimpleName();
    public static final String COMMODITY_ID = "commodityId";
    /**
     * Score values matched in the row switch; any score other than NOTBAD or BAD falls into the
     * positive-review branch.
     */
    public static final String GOOD = "GOOD";
    public static final String NOTBAD = "NOTBAD";
    public static final String BAD = "BAD";
    private String commodityId;
    private PtrClassicFrameLayout ptrTopRefresh;
    private PullToRefreshView ptrBottomRefresh;
    private ListView lvComment;
    /**
     * 1-based number of the most recently requested page; loadCommentList reads it to choose
     * between replacing and appending, so it must be set before each request is sent.
     */
    private int page;
    /**
     * Set once an empty page arrives; while true, footer pulls send no request until something
     * resets paging to page 1.
     */
    private boolean isLastPage = false;
    private CommonAdapter<CommodityComment> commentAdapter;
    private boolean isFromPush;
    /**
     * Side length in pixels of each review thumbnail, computed once in onCreate and applied to
     * every grid cell.
     */
    private int picWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_comment_list);
        // Registered before the id check, so even the early-finish path leaves a receiver for
        // onDestroy to unregister.
        registerReceiver();
        // Extras take precedence; the data URI is read only when no id came through the extras.
        if(getIntent().getExtras() != null){
            commodityId = getIntent().getExtras().getString(COMMODITY_ID, null);
        }
        if(StringUtil.isEmpty(commodityId)){
            if(getIntent().getData() != null){
                commodityId = getIntent().getData().getQueryParameter("commodityId");
            }
        }

        // Without an id no request can be built, so the activity closes before views and listeners
        // exist, still closing the create trace on this early return.
        if(StringUtil.isEmpty(commodityId)){
            showToast("缺少商品ID");
            finish();
            AppInstrumentation.onActivityCreateEnd();
            return;
        }
        // Example: a 1080 px wide screen at density 3 gives 95 dp = 285 px, so (1080 - 285) / 3 =
        // 265 px per thumbnail.
        picWidth = (NailStarApplication.getApplication().getScreenWidth() -
                DisplayUtil.dip2px(this, 95)) / 3;
        initView();
        initEvent();
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * Left empty; the real setup happens in initView and initEvent, which onCreate calls only
     * after the id check passes.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected MallICommodityCommentPresenter createPresenter() {
        return new MallICommodityCommentPresenter(this);
    }

    private void initView() {
        ptrTopRefresh = (PtrClassicFrameLayout) findViewById(R.id.ptrTopRefresh);
        ptrBottomRefresh = (PullToRefreshView) findViewById(R.id.ptrBottomRefresh);
        lvComment = (ListView) findViewById(R.id.lvComment);

        initTitleBar();
        // Starts with an empty list; loadCommentList later replaces or extends the adapter's data.
        commentAdapter = new CommonAdapter<CommodityComment>(
                CommodityCommentActivity.this,
                new ArrayList<CommodityComment>(),
                R.layout.lv_item_mall_comment
        ) {
            @Override
            public void convert(ViewHolder holder, CommodityComment item) {
                CircleImageView ivAvatar = (CircleImageView) holder
                        .getView(R.id.ivAvatar);
                // An empty avatar URL shows the default photo instead of loading through Glide.
                if (!StringUtil.isEmpty(item.getAvatar())) {
                    Glide.with(CommodityCommentActivity.this).load(item.getAvatar())
                            .into(ivAvatar);
                } else {
                    ivAvatar
                            .setImageResource(R.mipmap.ic_default_photo);
                }

                holder.setText(R.id.tvNickname, item.getNickname());
                // Carriage returns become line breaks, so "a\r\nb" renders as "a\n\nb", with two
                // breaks.
                holder.setText(R.id.tvCommentContent, item.getContent()
                        .replace("\r", "\n"));

                String score = item.getScore();
                TextView tvAssess = (TextView) holder.getView(R.id.tvAssess);
                ImageView ivAssess = (ImageView) holder.getView(R.id.ivAssess);
                TextView tvReply = (TextView) holder.getView(R.id.tvReply);
                // The customer-service reply row is hidden when there is no reply and shown with
                // its label prefix otherwise.
                if(StringUtil.isEmpty(item.getReply())){
                    tvReply.setVisibility(View.GONE);
                } else {
                    tvReply.setVisibility(View.VISIBLE);
                    tvReply.setText("客服回复：" + item.getReply());
                }

                // NOTBAD shows icon_good, BAD shows icon_bad, and GOOD shares the default branch
                // with every unmatched score.
                switch (score) {
                    //中评
                    case NOTBAD: {
                        tvAssess.setText("中评");
                        ivAssess.setImageResource(R.drawable.icon_good);
                        break;
                    }
                    //差评
                    case BAD: {
                        tvAssess.setText("差评");
                        ivAssess.setImageResource(R.drawable.icon_bad);
                        break;
                    }
                    //好评
                    case GOOD:
                    default: {
                        tvAssess.setText("好评");
                        ivAssess.setImageResource(R.drawable.icon_great);
                        break;
                    }
                }

                boolean hasPics = !StringUtil
                        .isEmpty(item.getDescPictures());
                GridView gvPics = (GridView) holder.getView(R.id.gvPics);
                if (hasPics) {
                    // The pictures field is a ";"-separated list of image sources; each entry
                    // becomes one grid cell.
                    final String[] picArray = item.getDescPictures().split(";");
                    gvPics.setAdapter(new CommonAdapter<String>(
                            CommodityCommentActivity.this,
                            Arrays.asList(picArray),
                            R.layout.gv_mall_comment_pic_item
                    ) {
                        @Override
                        public void convert(ViewHolder holder, String item) {
                            ImageCacheView ivPic = (ImageCacheView) holder.getView(R.id.ivCommentPic);
                            ivPic.getHierarchy().setPlaceholderImage(R.drawable.loading_default);
                            // Forces every cell to a picWidth-by-picWidth square regardless of the
                            // layout's own size.
                            ivPic.getLayoutParams().height = picWidth;
                            ivPic.getLayoutParams().width = picWidth;
                            ivPic.setImageSrc(item);
                            // The whole array is stored on each thumbnail, so the click listener
                            // can recover the full list from whichever cell was tapped.
                            ivPic.setTag(picArray);
                        }
                    });
                    gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // The clicked position selects which image the viewer opens first
                            // within the recovered list.
                            String[] picArray = (String[]) view.findViewById(R.id.ivCommentPic).getTag();
                            if(picArray != null) {
                                LookBigPicUtil.lookBigPic(CommodityCommentActivity.this,
                                        view, Arrays.asList(picArray), pos, 7, 7, 3, false, false);
                            }
                        }
                    });
                    gvPics.setVisibility(View.VISIBLE);
                } else {
                    gvPics.setVisibility(View.GONE);
                }

                String commentTime = item.getCommentTime();
                if(!StringUtil.isEmpty(commentTime)) {
                    // Only the first 10 characters are shown, so a 19-character timestamp is cut
                    // to 10; shorter values are shown as they are, and an empty value clears the
                    // field.
                    if(commentTime.length() >= 10) {
                        holder.setText(R.id.tvCommentTime, commentTime.substring(0, 10));
                    } else {
                        holder.setText(R.id.tvCommentTime, commentTime);
                    }
                } else {
                    holder.setText(R.id.tvCommentTime, "");
                }
            }
        };

        lvComment.setAdapter(commentAdapter);
    }

    private void initTitleBar() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("商品评价");
    }

    private void initEvent() {
        // 下拉刷新事件
        ptrTopRefresh.setLastUpdateTimeRelateObject(this);
        // Sets the duration, in milliseconds, of the header's closing animation after
        // refreshComplete is called.
        ptrTopRefresh.setDurationToCloseHeader(1000);
        ptrTopRefresh.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After a 50 ms delay, paging resets to page 1 and the list is cleared before the
                // request, so the response replaces the rows instead of appending.
                ptrTopRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        isLastPage = false;
                        commentAdapter.getData().clear();
                        commentAdapter.notifyDataSetChanged();
                        presenter.loadCommodityCommentList(commodityId, page);
                    }
                }, 50);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Refresh is allowed only when the list is empty, or when it is scrolled fully to
                // the top: the first visible position is 0 and the first child's top is not above
                // the top padding.
                return !(lvComment.getChildCount() > 0
                        && (lvComment.getFirstVisiblePosition() > 0 || lvComment
                        .getChildAt(0).getTop() < lvComment.getPaddingTop()));
            }
        });
        ptrBottomRefresh
                .setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(PullToRefreshView view) {
                        // After a 1000 ms delay, either the footer shows the loading-finished text
                        // or the page is incremented before the request, so loadCommentList sees
                        // the new number and appends.
                        ptrBottomRefresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isLastPage) {
                                    ptrBottomRefresh.setFooterLastUpdate(getString(R.string.loading_finish));
                                } else {
                                    presenter
                                            .loadCommodityCommentList(
                                                    commodityId,
                                                    ++page);
                                }
                            }
                        }, 1000);

                    }
                });
    }

    /**
     * Receives one page from the presenter; it hides the loading indicator and ends both refresh
     * indicators on the paths below.
     */
    @Override
    public void loadCommentList(List<CommodityComment> comments) {
        hideLoading();
        // An empty result marks the last page; on page 1 the adapter also takes the empty result
        // so stale rows disappear.
        if (CollectionUtil.isEmpty(comments)) {
            isLastPage = true;
            ptrBottomRefresh.setFooterLastUpdate(null);
            ptrTopRefresh.refreshComplete();
            if(page == 1){
                commentAdapter.setData(comments);
                commentAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Page 1 replaces the adapter's data and any later page is appended, which relies on page
        // having been set before the matching request.
        if (page == 1) {
            commentAdapter.setData(comments);
        } else {
            commentAdapter.getData().addAll(comments);
        }

        commentAdapter.notifyDataSetChanged();
        ptrBottomRefresh.onFooterRefreshComplete();
        ptrTopRefresh.refreshComplete();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        // Each time the activity becomes visible it reloads page 1 behind a loading indicator,
        // resetting the last-page flag.
        showLoading("");
        page = 1;
        isLastPage = false;
        presenter.loadCommodityCommentList(commodityId, page);
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matters because onCreate can finish before initView creates the adapter.
        if(commentAdapter != null) {
            commentAdapter.getData().clear();
            commentAdapter = null;
        }
        unRegistReceiver();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("commodityCommentAction");
        registerReceiver(refreshReceiver, filter);
    }

    private void unRegistReceiver(){
        // Clearing the field makes a repeated call skip unregisterReceiver.
        if(refreshReceiver != null){
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts paging at page 1 without clearing the list; the page-1 response then
            // replaces the rows in loadCommentList.
            if("commodityCommentAction".equals(intent.getAction())){
                if(StringUtil.isEmpty(commodityId)){
                    return;
                }
                page = 1;
                isLastPage = false;
                presenter.loadCommodityCommentList(commodityId, page);
            }
        }
    };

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
}
