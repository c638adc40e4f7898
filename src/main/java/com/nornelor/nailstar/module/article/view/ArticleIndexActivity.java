/*
 * Shows an article home screen: a header with a banner carousel, a grid of category covers and a
 * featured newest article, above a paged two-column article list. Data flows through
 * ArticleIndexPresenter: initData and onRefresh call loadArticleIndexData, whose result comes back
 * in afterLoadArticleIndexData; onLoadMore calls loadMoreArticleData, whose result comes back in
 * afterLoadMoreArticle. The views inflated in initViews are kept in fields and filled by those
 * callbacks. pageNo and articleList are the shared paging state. It is reset by refresh and
 * advanced only when a non-empty page is appended.
 */
package com.nornelor.nailstar.module.article.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.GlideRoundTransform;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.SubTitleBar;
import com.veldavio.common.widget.banner.Banner;
import com.veldavio.common.widget.banner.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.article.adapter.ArticleBannerCreator;
import com.nornelor.nailstar.module.article.adapter.ArticleMultiItemAdapter;
import com.nornelor.nailstar.module.article.model.entity.ArticleBanner;
import com.nornelor.nailstar.module.article.model.entity.ArticleCategory;
import com.nornelor.nailstar.module.article.model.entity.ArticleIndexModel;
import com.nornelor.nailstar.module.article.presenter.ArticleIndexPresenter;
import com.nornelor.nailstar.module.article.view.inter.IArticleIndexView;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.module.index.view.IndexSearchItemActivity;
import com.nornelor.nailstar.util.SettingUtil;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the refresh and load-more listener of SmartRefreshLayout and as the click
 * listener for the search buttons and the newest-article cover.
 */
public class ArticleIndexActivity extends BaseActivity<ArticleIndexPresenter> implements IArticleIndexView, OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "ArticleIndexActivity";
    private SmartRefreshLayout refreshLayout;
    private IRecyclerView rvArticle;
    //顶部轮播图
    private Banner bannerRecommend;
    private View headerView;
    //轮播点
    private CirclePageIndicator indicator;
    //推荐文章
    private TextView tvRecommend, tvReadTimes;
    //最新内容
    private RelativeLayout rlNewestArticle;
    private ImageCacheView ivNewestArticle;
    //分类集合
    private FullGridView gvCategory;
    private CommonAdapter<ArticleCategory> adapterCategory;
    /**
     * Backs the main list; it is given articleList on every update, so list contents and adapter
     * data stay the same object.
     */
    private ArticleMultiItemAdapter articleMultiItemAdapter;

    private GestureDetector mGestureDetector;
    //文章集合
    private List<Article> articleList;
    //分类封面宽
    private int articleCategoryWidth;
    /**
     * Kept from the last index load so a tap on the cover knows which article to open; stays null
     * when the response had none.
     */
    private Article newestArticle;

    /**
     * Number of the last page already shown; 1 after a full refresh.
     */
    private int pageNo = 1;

    @Override
    protected ArticleIndexPresenter createPresenter() {
        return new ArticleIndexPresenter(this);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured; the layout is
        // set after super returns.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_index);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle instanceState) {
        // Two category covers share the screen width minus 41dp of margins and spacing. With a
        // 1080px screen and 41dp converting to 123px this is (1080 - 123) / 2 = 478 under integer
        // division.
        articleCategoryWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 41)) / 2;
        pageNo = 1;
        // The loading indicator shown here is hidden in afterLoadArticleIndexData.
        showLoading("");
        presenter.loadArticleIndexData();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // The analytics page timing started here is ended in onPause, so each visible period is
        // counted once.
        MobclickAgent.onPageStart("文章首页");
        AppInstrumentation.onActivityResumeEnd();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("文章首页");
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        rvArticle = (IRecyclerView) findViewById(R.id.rvVideo);
        // The list's built-in refresh header and load-more footer are shrunk to 1 pixel so they
        // take no visible space; pull-to-refresh and paging come from refreshLayout instead.
        rvArticle.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvArticle.getRefreshHeaderView().getLayoutParams().height = 1;

        /**
         * 列表滚动时停止图片加载
         */
        rvArticle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the SETTLING state (a fling) pauses Fresco and Glide; both idle and
                // dragging resume them.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(ArticleIndexActivity.this).pauseRequests();
                } else {
                    // Resuming is skipped once the activity is finishing or destroyed, because
                    // Glide.with refuses to work with a destroyed activity.
                    if (!ArticleIndexActivity.this.isFinishing() && !ArticleIndexActivity.this.isDestroyed()) {
                        Fresco.getImagePipeline().resume();
                        Glide.with(ArticleIndexActivity.this).resumeRequests();
                    }
                }
            }
        });

        headerView = View.inflate(this, R.layout.header_article_index, null);
        //推荐文章
        tvRecommend = headerView.findViewById(R.id.tvRecommend);
        //轮播点
        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        //最新文章
        rlNewestArticle = (RelativeLayout) headerView.findViewById(R.id.rlNewestArticle);
        ivNewestArticle = (ImageCacheView) headerView.findViewById(R.id.ivNewestArticle);
        // The rounding is set on the drawee hierarchy, so it also applies to images later set with
        // setImageSrc.
        RoundingParams rp = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(this, 12));
        ivNewestArticle.getHierarchy().setRoundingParams(rp);
        ivNewestArticle.setOnClickListener(this);
        // The featured cover is square-ish in height: screen width minus 30dp of side margins.
        ivNewestArticle.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 30);
        //阅读量
        tvReadTimes = headerView.findViewById(R.id.tvReadTimes);

        gvCategory = (FullGridView) headerView.findViewById(R.id.gvCategory);

        /**
         * 标题栏设置
         */
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        setOperatorTwoImage(R.drawable.home_nav_search);
        setOperatorTwoImageOnClickListener(this);
        setHeadTitle("技巧");

        // The in-list sub title bar copies the toolbar title and search action; the scroll
        // listener below decides which of the two is shown.
        final SubTitleBar subTitleBar = (SubTitleBar) headerView.findViewById(R.id.subTitleBar);
        subTitleBar.setSubHeadTitlePaddingLeft(5);
        subTitleBar.setSubHeadTitle("技巧");
        subTitleBar.showSubOperatorOneText(false);
        subTitleBar.showSubOperatorOneImage(false);
        subTitleBar.setSubOperatorTwoImage(R.drawable.home_nav_search);
        subTitleBar.setTvSubOperatorTwoPaddingRight(6);
        subTitleBar.setSubOperatorTwoText("搜索");
        subTitleBar.showSubOperatorTwoText(true);
        subTitleBar.showSubOperatorTwoImage(true);
        subTitleBar.setSubOperatorTwoOnClickListener(this);

        //添加头部View
        rvArticle.addHeaderView(headerView);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every seventh position spans both columns, all others take one. Positions 6, 13
                // and 20 fill a full row, while positions 0 to 5 pair up two per row.
                return (position + 1) % 7 == 0 ? 2 : 1;
            }
        });

        rvArticle.setLayoutManager(layoutManager);

        rvArticle.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The toolbar title, search icon and bottom line are hidden while one of the first
                // two positions is still at the top and subTitleBar.isCover returns false. In
                // every other case they are shown, so only one of the two search entries is
                // normally visible.
                if (layoutManager.findFirstVisibleItemPosition() < 2 && !subTitleBar.isCover(subTitleBar)) {
                    showHeadTitle(false);
                    showOperatorTwoImage(false);
                    showBottomLine(false);
                } else {
                    showHeadTitle(true);
                    showOperatorTwoImage(true);
                    showBottomLine(true);
                }

            }
        });

        mGestureDetector = new GestureDetector(this, new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                // A double tap on the toolbar scrolls the list back to position 0.
                layoutManager.smoothScrollToPosition(rvArticle, new RecyclerView.State(), 0);
            }
        });

        findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the header area, so the detector receives
                // the full gesture sequence it needs to recognise a double tap.
                return true;
            }
        });

        bannerRecommend = (Banner) headerView.findViewById(R.id.posterBanner);
        // The banner height is 0.747 of its width (screen minus 30dp). With 990px of width this
        // gives (int) 739.53 = 739.
        int h = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 30)) * 0.747);
        bannerRecommend.getLayoutParams().height = h;

        //初始化分类Adapter
        initCategoryAdapter();

        //初始化适配器
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNewestArticle:
                if (newestArticle != null) {
                    Intent intent = new Intent(ArticleIndexActivity.this, ArticleDetailActivity.class);
                    // The visible read count is bumped by one before the detail screen opens,
                    // shown as a plain number even if it was in "k" form.
                    tvReadTimes.setText((newestArticle.getReadTimes() + 1) + "");
                    intent.putExtra("ARTICLEID", newestArticle.getArticleId());
                    startActivity(intent);
                }
                break;
            // The toolbar search icon and the sub title bar search action share one case and open
            // the same search screen with the article type.
            case R.id.ivOperatorTwo:
            case R.id.ivSubOperatorTwo:
                Intent intent = new Intent(this, IndexSearchItemActivity.class);
                intent.putExtra("isFromWhichActivity", "ARTICLEINDEXACTIVITY");
                intent.putExtra("type", "ARTICLE");
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化分类Adapter
     */
    private void initCategoryAdapter() {
        // Starts with an empty list; afterLoadArticleIndexData fills it once categories arrive.
        adapterCategory = new CommonAdapter<ArticleCategory>(this, new ArrayList<ArticleCategory>(), R.layout.rv_item_photo_theme) {
            @Override
            public void convert(ViewHolder holder, final ArticleCategory articleCategory) {
                ImageView imageView = (ImageView) holder.getView(R.id.ivPhotoTheme);
                imageView.getLayoutParams().width = articleCategoryWidth;
                // The cover height keeps a 0.586 ratio to the shared width, e.g. 478 * 0.586 =
                // 280.1, truncated to 280.
                imageView.getLayoutParams().height = (int) (articleCategoryWidth * 0.586);

                // One drawable serves as both placeholder and error image, so a failed load looks
                // the same as one still in progress.
                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);

                Glide.with(ArticleIndexActivity.this)
                        .load(articleCategory.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_290,w_500,q_100")
                        .apply(options)
                        .into(imageView);
                // The listener is set again on each bind so a recycled cell always opens the
                // category it currently shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到分类详情页
                        Intent intent = new Intent(ArticleIndexActivity.this, ArticleCategoryActivity.class);
                        intent.putExtra(ArticleCategoryActivity.CATEGORYID, articleCategory.getCategoryId());
                        intent.putExtra(ArticleCategoryActivity.CATEGORYNAME, articleCategory.getCategoryName());
                        startActivity(intent);
                    }
                });
            }
        };
        gvCategory.setAdapter(adapterCategory);
        gvCategory.setHorizontalSpacing(DisplayUtil.dip2px(this, 11));
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        articleMultiItemAdapter = new ArticleMultiItemAdapter(this, new ArrayList<Object>());
        rvArticle.setIAdapter(articleMultiItemAdapter);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The next page is requested; the page number advances only once that page arrives.
        presenter.loadMoreArticleData(pageNo + 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Paging restarts from the first page; the next load-more will ask for page 2.
        pageNo = 1;
        //刷新数据
        presenter.loadArticleIndexData();
        // Clears the no-more-data flag that an earlier empty page may have set, so load-more works
        // again after a refresh.
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void afterLoadArticleIndexData(ArticleIndexModel articleIndexModel) {
        // The loading and refresh indicators are stopped before the null check, so a null result
        // still ends the spinner.
        hideLoading();
        refreshLayout.finishRefresh();
        if (articleIndexModel == null) return;
        //推荐文章
        List<ArticleBanner> bannerList = articleIndexModel.getBanners();
        if (!CollectionUtil.isEmpty(bannerList)) {
            tvRecommend.setVisibility(View.VISIBLE);
            bannerRecommend.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            bannerRecommend.setViewCreator(new ArticleBannerCreator(this, bannerList));
            ((CirclePageIndicator) headerView.findViewById(R.id.indicator)).setViewPager(bannerRecommend);
            bannerRecommend.refreshView();
            // Auto-play only starts with at least two banners; a single banner stays still.
            if (bannerList.size() > 1) {
                bannerRecommend.play();
            }
        } else {
            tvRecommend.setVisibility(View.GONE);
            bannerRecommend.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }
        //分类集合
        List<ArticleCategory> categoryList = articleIndexModel.getCategories();
        // An empty or missing category list leaves the previous categories in the grid.
        if (!CollectionUtil.isEmpty(categoryList)) {
            adapterCategory.setData(categoryList);
            adapterCategory.notifyDataSetChanged();
        }

        //最新文章
        newestArticle = articleIndexModel.getNewest();
        if (newestArticle != null) {
            rlNewestArticle.setVisibility(View.VISIBLE);
            //文章封面
            ivNewestArticle.setImageSrc(newestArticle.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100");
            // Counts above 1000 are shown in thousands: 2500 becomes formatDecimal(2.5) followed
            // by "k". Exactly 1000 is shown as "1000".
            if (newestArticle.getReadTimes() > 1000) {
                tvReadTimes.setText(SettingUtil.formatDecimal(newestArticle.getReadTimes() / 1000.0f) + "k");
            } else {
                tvReadTimes.setText(newestArticle.getReadTimes() + "");
            }
        } else {
            rlNewestArticle.setVisibility(View.GONE);
        }

        //列表
        articleList = articleIndexModel.getList();
        // As with categories, an empty list keeps the old list on screen while articleList already
        // points at the new empty or null value.
        if (!CollectionUtil.isEmpty(articleList)) {
            articleMultiItemAdapter.setData(articleList);
            articleMultiItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterLoadMoreArticle(List<Article> articles) {
        // An empty page ends paging: the footer stops and no further load-more is triggered until
        // a refresh clears the flag.
        if (CollectionUtil.isEmpty(articles)) {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(true);
        } else {
            // Guards against appending before any index list was stored, for example when the
            // first response had a null list.
            if (articleList == null) {
                articleList = new ArrayList<>();
            }

            // The page number advances only here, so a failed or empty request makes the next
            // load-more ask for the same page again.
            pageNo = pageNo + 1;
            articleList.addAll(articles);
            articleMultiItemAdapter.setData(articleList);
            articleMultiItemAdapter.notifyDataSetChanged();

            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onNoNetwork(String networkErrorView) {
        super.onNoNetwork(networkErrorView);
        // Both finish calls are made because either a refresh or a load-more may be the one in
        // progress when the network fails.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerRecommend != null) {
            // Stops banner auto-play so it no longer runs after the screen is gone, then drops the
            // reference.
            bannerRecommend.stop();
            bannerRecommend = null;
        }
        if (indicator != null) {
            indicator = null;
        }
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

}
