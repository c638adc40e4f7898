/*
 * Shows one article category as a two-column grid that can be pulled to refresh and paged with
 * load-more. The category id and title come from the launching intent. initData requests page 1
 * through the presenter, and onRefresh and onLoadMore request pages again using the shared pageNo
 * counter. afterLoadArticleList receives each page. It replaces or extends categoryArticles
 * depending on whether pageNo is 1, then hands that list to the adapter and closes the refresh or
 * load-more spinner. Lifecycle overrides wrap each super call with performance-tracing begin and
 * end markers.
 */
package com.nornelor.nailstar.module.article.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.article.presenter.ArticleCategoryPresenter;
import com.nornelor.nailstar.module.article.view.inter.IArticleCategoryView;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.util.SettingUtil;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章分类列表
 */
public class ArticleCategoryActivity extends BaseActivity<ArticleCategoryPresenter> implements IArticleCategoryView, OnRefreshListener, OnLoadMoreListener {

    private String categoryName;
    /**
     * One-based page number of the most recent request. It is reset to 1 on refresh and
     * incremented before each load-more, and afterLoadArticleList reads it to decide between
     * replacing and appending.
     */
    private int pageNo;
    private SmartRefreshLayout refreshLayout;
    private IRecyclerView rvArticle;
    public static List<Article> articleList;
    private final List<Article> categoryArticles = new ArrayList<>();
    private RecyclerViewCommonAdapter<Article> adapterArticle;
    private int categoryId;
    /**
     * Intent extra keys that callers use to pass the category id and display title into this
     * screen.
     */
    public static String CATEGORYID = "CATEGORYID";
    public static String CATEGORYNAME = "CATEGORYNAME";

    private GestureDetector mGestureDetector;
    /**
     * Pixel width of one grid cell, computed once in initViews and reused for every cover image.
     */
    private int articleWidth;

    @Override
    protected ArticleCategoryPresenter createPresenter() {
        return new ArticleCategoryPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity trace starts before super.onCreate so that the base class setup is included
        // in the measured creation time.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_index);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to 0 when the launching intent carries no category id.
        categoryId = getIntent().getIntExtra(CATEGORYID, 0);
        showLoading("");
        pageNo = 1;
        presenter.loadCategoryArticleList(categoryId, pageNo);
    }

    @Override
    protected void initViews() {
        categoryName = getIntent().getStringExtra(CATEGORYNAME);
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle(categoryName);
        // Splits the screen width, minus 41dp of margins and gutter, between two columns using
        // integer division. For example, a 1080px screen at density 3 gives (1080 - 123) / 2 =
        // 478px.
        articleWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 41)) / 2;

        rvArticle = (IRecyclerView) findViewById(R.id.rvVideo);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        ClassicsHeader header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // Translate style moves the header together with the content instead of drawing it behind
        // the list.
        header.setSpinnerStyle(SpinnerStyle.Translate);
        rvArticle = (IRecyclerView) findViewById(R.id.rvVideo);
        // The list's own load-more footer and refresh header are shrunk to 1px, so the surrounding
        // refresh layout provides the only visible refresh and load-more indicators.
        rvArticle.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvArticle.getRefreshHeaderView().getLayoutParams().height = 1;
        rvArticle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading in both Glide and Fresco is paused only while a fling is settling,
                // and resumes on idle or drag.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(ArticleCategoryActivity.this).pauseRequests();
                } else {
                    // Resuming is skipped once the activity is finishing or destroyed, because
                    // Glide.with on a destroyed activity throws.
                    if (!ArticleCategoryActivity.this.isFinishing() && !ArticleCategoryActivity.this.isDestroyed()) {
                        Fresco.getImagePipeline().resume();
                        Glide.with(ArticleCategoryActivity.this).resumeRequests();
                    }
                }
            }
        });
        final GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        rvArticle.setLayoutManager(layoutManager);
        // A double tap on the header bar smoothly scrolls the grid back to the first item.
        mGestureDetector = new GestureDetector(this, new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                layoutManager.smoothScrollToPosition(rvArticle,new RecyclerView.State(), 0);
            }
        });
        findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the header, so the gesture detector
                // receives the complete down/up sequence it needs to recognise a double tap.
                return true;
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts with an empty list. afterLoadArticleList later swaps in
        // categoryArticles with setData.
        adapterArticle = new RecyclerViewCommonAdapter<Article>(this, R.layout.rv_item_article_index, new ArrayList<Article>()) {
            @Override
            protected void convert(final RecycleViewHolder holder, final Article article, int position) {
                ImageView imageView = holder.getView(R.id.ivCoverPicture);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions cropOptions = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);
                // The cover URL gets a query string of resize parameters, and the image is drawn
                // with 12-radius rounded corners. The same drawable is used as both placeholder
                // and error image.
                Glide.with(ArticleCategoryActivity.this).load(article.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_550,w_410,q_100").apply(cropOptions).into(imageView);
                imageView.getLayoutParams().width = articleWidth;
                // Height is derived from the cell width at a 1.335 ratio. With a width of 478,
                // that gives (int) 638.13 = 638px.
                imageView.getLayoutParams().height = (int) (articleWidth * 1.335);
                holder.setText(R.id.tvTitle, article.getArticleName());
                TextView textView = holder.getView(R.id.tvReadTimes);
                // Counts above 1000 are shown in thousands with a k suffix. For example, 1500
                // becomes 1.5f, which is formatted by formatDecimal and then followed by k.
                // Exactly 1000 still shows as 1000.
                if (article.getReadTimes() > 1000) {
                    textView.setText(SettingUtil.formatDecimal((float) (article.getReadTimes() / 1000.f)) + "k");
                } else {
                    textView.setText(article.getReadTimes() + "");
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ArticleCategoryActivity.this, ArticleDetailActivity.class);
                        intent.putExtra("ARTICLEID", article.getArticleId());
                        startActivity(intent);
                        // After launching the detail screen, the read count is raised by one
                        // locally and the label is rewritten with the same formatting, so the cell
                        // reflects the visit without reloading the page.
                        article.setReadTimes(article.getReadTimes() + 1);
                        holder.setText(R.id.tvReadTimes, article.getReadTimes() > 1000
                                ? SettingUtil.formatDecimal((float) (article.getReadTimes() / 1000.f)) + "k"
                                : article.getReadTimes() + "");
                    }
                });
            }
        };
        rvArticle.setIAdapter(adapterArticle);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        pageNo += 1;
        presenter.loadCategoryArticleList(categoryId, pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        presenter.loadCategoryArticleList(categoryId, pageNo);
        // Clears any earlier end-of-list flag so that load-more works again after the list is
        // refreshed.
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void afterLoadArticleList(List<Article> articles) {
        // The first-load spinner started in initData is hidden on every result, including empty
        // ones.
        hideLoading();
        if (!CollectionUtil.isEmpty(articles)) {
            // Page 1 ends the pull-to-refresh spinner and discards old rows. Any other page ends
            // the load-more spinner and keeps the existing rows.
            if (pageNo == 1) {
                refreshLayout.finishRefresh();
                categoryArticles.clear();
            } else {
                refreshLayout.finishLoadMore();
            }
            // Each instance of this screen keeps its own list; page 1 clears it before adding, and
            // later pages append to it. The static field points at the most recently loaded list.
            categoryArticles.addAll(articles);
            articleList = categoryArticles;
            adapterArticle.setData(categoryArticles);
            adapterArticle.notifyDataSetChanged();
        } else if (pageNo == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(true);
            categoryArticles.clear();
            adapterArticle.setData(categoryArticles);
            adapterArticle.notifyDataSetChanged();
        } else if (!CollectionUtil.isEmpty(categoryArticles)) {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its super call with begin and end instrumentation
        // markers, so that the tracing records how long that phase took.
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
