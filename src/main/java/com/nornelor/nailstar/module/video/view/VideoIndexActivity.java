/*
 * Shows a tutorial video home screen: a RecyclerView whose header holds a recommendation banner, a
 * category menu grid, a theme grid and a featured video, followed by a two-column video list
 * loaded page by page. initViews builds the header views and the three adapters, then initData
 * asks VideoIndexPresenter for the index data. The presenter answers through
 * afterLoadVideoIndexData, afterLoadMoreVideo and afterCollectTheme, which fill the adapters and
 * header views. Pull-to-refresh and call() reset pageNo to 1 and reload the whole index, while
 * load-more increments pageNo and appends to videoList. collectPos and videoThemes are shared
 * between a theme's star tap and afterCollectTheme.
 */
package com.nornelor.nailstar.module.video.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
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
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.index.view.IndexSearchItemActivity;
import com.nornelor.nailstar.module.video.adapter.VideoBannerCreator;
import com.nornelor.nailstar.module.video.adapter.VideoMultiItemAdapter;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.model.entity.VideoBanner;
import com.nornelor.nailstar.module.video.model.entity.VideoCategory;
import com.nornelor.nailstar.module.video.model.entity.VideoModel;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;
import com.nornelor.nailstar.module.video.presenter.VideoIndexPresenter;
import com.nornelor.nailstar.module.video.view.inter.IVideoIndexView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SettingUtil;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IVideoIndexView to receive presenter results and the SmartRefreshLayout listeners for
 * pull-to-refresh and load-more; the activity itself is also passed as click listener for the
 * search icons, the featured image and the more-themes link, all routed through onClick.
 */
public class VideoIndexActivity extends BaseActivity<VideoIndexPresenter> implements IVideoIndexView, OnRefreshListener
        , OnLoadMoreListener {

    /**
     * Inflated once in initViews and added as the list header; every header child view is looked
     * up from it.
     */
    private View headerView;
    private IRecyclerView rvVideo;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the paged video list; it is given videoList after each full load or appended page.
     */
    private VideoMultiItemAdapter videoMultiItemAdapter;
    private CommonAdapter<VideoCategory> adapterCategory;
    private ImageCacheView ivTodayVideo;
    private FullGridView gvMenu;
    private TextView tvTodayVideoName;
    private TextView tvPlayTimes;
    private TextView tvDuration;
    private TextView tvRecommend;
    private RelativeLayout rlTheme;

    private Banner bannerRecommend;
    private CirclePageIndicator indicator;

    private Handler handler;

    /**
     * Width in pixels of each menu label, set in initViews and also used to derive the menu grid's
     * horizontal spacing.
     */
    private int menuWidth;
    /**
     * Width in pixels of each theme cover, two per row; cover height is derived from it in the
     * theme adapter.
     */
    private int videoThemeWidth;

    private FullGridView gvTheme;
    private CommonAdapter<VideoTheme> adapterTheme;
    /**
     * The same list object handed to adapterTheme, so afterCollectTheme can edit items in place
     * and index them by collectPos.
     */
    private List<VideoTheme> videoThemes;
    /**
     * Adapter position of the theme whose star was last tapped; afterCollectTheme reads it, so a
     * second tap before the first reply overwrites it.
     */
    private int collectPos;

    /**
     * Video items accumulated across pages: replaced by the first page on each full load and
     * extended by afterLoadMoreVideo.
     */
    private List<Video> videoList;
    /**
     * Null until an index load returns a featured topic, or when it returns none; onClick ignores
     * taps on the featured image while it is null.
     */
    private Video todayVideo;

    private DecimalFormat numFormat = new DecimalFormat("0.0");

    /**
     * Page index of the last requested list page; starts at 1, is reset to 1 on refresh and is
     * pre-incremented before each load-more request.
     */
    private int pageNo = 1;

    /**
     * Detects double taps on the top bar to scroll the list back to the top.
     */
    private GestureDetector mGestureDetector;

    @Override
    protected VideoIndexPresenter createPresenter() {
        return new VideoIndexPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end mark comes after setContentView,
        // so the measured span includes base class setup and layout inflation.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_index);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading indicator shown here is hidden in afterLoadVideoIndexData.
        showLoading("");
        // The logged-in user's id goes with the request; onRefresh and call issue the same
        // request.
        presenter.loadVideoIndexData(LoginHelper.getInstance().getLoginUserId());
    }

    @Override
    protected void onResume() {

        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // The page label passed to onPageStart is the same one passed to onPageEnd in onPause,
        // which lets MobclickAgent pair the two into one page visit.
        MobclickAgent.onPageStart("视频首页");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频首页");
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        // Example at 1080 px wide and density 3: 30 dp is 90 px, so (1080 - 90) / 4.8 = 206.25,
        // cast to 206 px per label.
        menuWidth = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil
                .dip2px(this, 30f)) / 4.8);
        // Example at 1080 px and density 3: 41 dp is 123 px, so (1080 - 123) / 2 = 478 px per
        // cover, using integer division.
        videoThemeWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil
                .dip2px(this, 41f)) / 2;

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // With auto load-more on, SmartRefreshLayout calls onLoadMore as the list nears its end
        // without the user pulling.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        rvVideo = (IRecyclerView) findViewById(R.id.rvVideo);
        // The IRecyclerView's own load-more footer and refresh header are shrunk to 1 px so they
        // take up almost no room.
        rvVideo.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvVideo.getRefreshHeaderView().getLayoutParams().height = 1;

        rvVideo.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading in both Fresco and Glide pauses while a fling settles and resumes
                // in any other state; the finishing/destroyed check matters because Glide.with on
                // a destroyed activity throws.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(VideoIndexActivity.this).pauseRequests();
                } else {
                    if (!VideoIndexActivity.this.isFinishing() && !VideoIndexActivity.this
                            .isDestroyed()) {
                        Fresco.getImagePipeline().resume();
                        Glide.with(VideoIndexActivity.this).resumeRequests();
                    }
                }
            }

        });

        headerView = View.inflate(this, R.layout.header_video_index, null);
        tvRecommend = (TextView) headerView.findViewById(R.id.tvRecommend);
        rlTheme = (RelativeLayout) headerView.findViewById(R.id.rlTheme);

        ivTodayVideo = (ImageCacheView) headerView.findViewById(R.id.ivTodayVideo);
        ivTodayVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Taps on the featured image reach onClick's ivTodayVideo case.
        ivTodayVideo.setOnClickListener(this);
        ViewGroup.LayoutParams ivLayoutParams = ivTodayVideo.getLayoutParams();
        // Makes the featured image square with the content width, e.g. 1080 - 90 = 990 px high at
        // density 3.
        ivLayoutParams.height = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil
                .dip2px(this, 30f);
        tvTodayVideoName = (TextView) headerView.findViewById(R.id.tvVideoName);
        tvPlayTimes = (TextView) headerView.findViewById(R.id.tvPlayTimes);
        tvDuration = (TextView) headerView.findViewById(R.id.tvVideoDuration);

        gvMenu = (FullGridView) headerView.findViewById(R.id.gvMenu);
        gvTheme = (FullGridView) headerView.findViewById(R.id.gvVideoTheme);


        // The top bar's title, search icon and bottom line are set up here, but the scroll
        // listener below decides whether they are visible.
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        setOperatorTwoImage(R.drawable.home_nav_search);
        setOperatorTwoImageOnClickListener(this);
        setHeadTitle("教程");


        // Header bar holding its own title and search action; its listener is this activity, whose
        // onClick treats ivSubOperatorTwo like the top bar's ivOperatorTwo.
        final SubTitleBar subTitleBar = (SubTitleBar) headerView.findViewById(R.id.subTitleBar);
        subTitleBar.setSubHeadTitlePaddingLeft(5);
        subTitleBar.setSubHeadTitle("教程");
        subTitleBar.showSubOperatorOneText(false);
        subTitleBar.showSubOperatorOneImage(false);
        subTitleBar.setSubOperatorTwoImage(R.drawable.home_nav_search);
        subTitleBar.setTvSubOperatorTwoPaddingRight(6);
        subTitleBar.setSubOperatorTwoText("搜索");
        subTitleBar.showSubOperatorTwoText(true);
        subTitleBar.showSubOperatorTwoImage(true);
        subTitleBar.setSubOperatorTwoOnClickListener(this);

        rvVideo.addHeaderView(headerView);

        // The index here is the layout position, which counts any rows the IRecyclerView places
        // before the videos; positions 6, 13 and 20 span both columns, and positions 0 to 5 take
        // one column each.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // every seventh item spans the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position + 1) % 7 == 0 ? 2 : 1;
            }
        });

        rvVideo.setLayoutManager(layoutManager);
        rvVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the first visible position reaches 2, or subTitleBar.isCover returns true,
                // the top bar shows its title, search icon and bottom line; otherwise all three
                // are hidden and only the header's own subtitle bar carries them.
                if (layoutManager.findFirstVisibleItemPosition() >= 2 || (subTitleBar
                        .isCover(subTitleBar))) {
                    showHeadTitle(true);
                    showOperatorTwoImage(true);
                    showBottomLine(true);
                } else {
                    showHeadTitle(false);
                    showOperatorTwoImage(false);
                    showBottomLine(false);
                }
            }
        });

        // A double tap on the top bar scrolls smoothly back to position 0, the top of the list.
        mGestureDetector = new GestureDetector(this, new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                // A fresh RecyclerView.State is passed only because smoothScrollToPosition takes
                // one as a parameter.
                layoutManager.smoothScrollToPosition(rvVideo, new RecyclerView.State(), 0);
            }
        });
        findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, including ACTION_DOWN, so the view keeps
                // receiving the later events of the gesture; the detector needs the whole down/up
                // sequence to recognise a double tap.
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        bannerRecommend = (Banner) headerView.findViewById(R.id.posterBanner);
        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        // Banner height is 0.747 of the content width, e.g. 990 * 0.747 = 739.5, cast to 739 px.
        final int bannerHeight = (int) ((NailStarApplication.getApplication().getScreenWidth()
                - DisplayUtil.dip2px(this, 30f)) * 0.747);
        ViewGroup.LayoutParams layoutParams = bannerRecommend.getLayoutParams();
        layoutParams.height = bannerHeight;

        // These run after gvMenu and gvTheme are looked up, which each adapter setup uses.
        initMenuAdapter();
        initVideoThemeAdapter();
        initAdapter();
    }

    @Override
    protected void initEvents() {
        headerView.findViewById(R.id.tvMoreVideoTheme).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both search icons open the search screen with extras naming this screen as the origin
        // and "TOPIC" as the search type.
        switch (v.getId()) {
            case R.id.ivOperatorTwo:
            case R.id.ivSubOperatorTwo:
                Intent intent = new Intent(VideoIndexActivity.this, IndexSearchItemActivity.class);
                intent.putExtra("isFromWhichActivity", "VIDEOINDEXACTIVITY");
                intent.putExtra("type", "TOPIC");
                startActivity(intent);
                break;
            case R.id.ivTodayVideo:
                // No featured video has been loaded, so the tap is ignored.
                if (todayVideo == null) {
                    return;
                }
                intent = new Intent(this, VideoDetailActivity.class);
                intent.putExtra("TOPICID", todayVideo.getTopicId());
                startActivity(intent);
                break;
            case R.id.tvMoreVideoTheme:
                intent = new Intent(this, VideoThemeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Each menu cell shows a category icon and name; a tap opens VideoCategoryActivity with the
     * category's name and id.
     */
    private void initMenuAdapter() {
        adapterCategory = new CommonAdapter<VideoCategory>(this, new ArrayList<VideoCategory>(),
                R.layout.gv_item_index_menu) {
            @Override
            public void convert(final ViewHolder holder, final VideoCategory videoCategory) {
                ImageCacheView ivMenu = holder.getView(R.id.ivMenu);
                ivMenu.getHierarchy().setPlaceholderImage(R.drawable.loading_everyday);
                ivMenu.setImageSrc(videoCategory.getCategoryIcon());

                TextView tvMenu = holder.getView(R.id.tvMenu);
                tvMenu.setText("" + videoCategory.getCategoryName());
                tvMenu.getLayoutParams().width = menuWidth;

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // True only for the last cell, e.g. position 7 when there are 8
                        // categories, and sent to VideoCategoryActivity as isAllVideoCategory.
                        boolean isAllVideoCategory = holder.getPosition() == adapterCategory
                                .getCount() - 1;
                        Intent intent = new Intent(VideoIndexActivity.this,
                                VideoCategoryActivity.class);
                        intent.putExtra("title", videoCategory.getCategoryName());
                        intent.putExtra("categoryId", videoCategory.getCategoryId());
                        intent.putExtra("isAllVideoCategory", isAllVideoCategory);
                        startActivity(intent);
                    }
                });
            }
        };
        gvMenu.setAdapter(adapterCategory);
        // Spreads four labels across the content width, e.g. (1080 - 90 - 206 * 4) / 3 = 55 px
        // between columns.
        gvMenu.setHorizontalSpacing((NailStarApplication.getApplication().getScreenWidth()
                - DisplayUtil.dip2px(this, 30f) - menuWidth * 4) / 3);
        gvMenu.setVerticalSpacing(DisplayUtil.dip2px(this, 20f));
    }

    /**
     * Each theme cell shows a cover, play count and collect count with a star; tapping the cell
     * opens VideoCategoryActivity with the theme name and id, and tapping the star toggles the
     * collection through the presenter.
     */
    private void initVideoThemeAdapter() {
        adapterTheme = new CommonAdapter<VideoTheme>(this, new ArrayList<VideoTheme>(), R.layout
                .gv_item_video_theme) {
            @Override
            public void convert(final ViewHolder holder, final VideoTheme videoTheme) {

                ImageCacheView ivVideoTheme = holder.getView(R.id.ivVideoTheme);
                ivVideoTheme.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions().transform(new
                        GlideRoundTransform(12)).placeholder(R.drawable.loading_everyday).error
                        (R.drawable.loading_everyday);
                // Appends an image-processing query asking for h_290 and w_500 to the cover URL;
                // the cell itself is then sized to videoThemeWidth wide and 0.586 of that high,
                // e.g. 478 by 280 px.
                String wholeUrl = videoTheme.getCoverPicture() +
                        "?x-oss-process=image/resize,m_mfit,h_290,w_500,q_100";
                Glide.with(VideoIndexActivity.this).load(wholeUrl).apply(options).into
                        (ivVideoTheme);

                ivVideoTheme.getLayoutParams().width = videoThemeWidth;
                ivVideoTheme.getLayoutParams().height = (int) (videoThemeWidth * 0.586);

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoIndexActivity.this,
                                VideoCategoryActivity.class);
                        intent.putExtra("title", videoTheme.getThemeName());
                        intent.putExtra("themeId", videoTheme.getThemeId());
                        startActivity(intent);
                    }
                });

                TextView tvPlayTimes = holder.getView(R.id.tvPlayTimes);
                // Counts above 1000 are divided by 1000 and followed by "k", e.g. 2500 becomes
                // SettingUtil.formatDecimal(2.5f) + "k"; exactly 1000 shows as "1000".
                if (videoTheme.getPlayTimes() > 1000) {
                    tvPlayTimes.setText(SettingUtil.formatDecimal(videoTheme.getPlayTimes() / 1000f) + "k");
                } else {
                    tvPlayTimes.setText("" + videoTheme.getPlayTimes());
                }

                TextView tvCollectNum = holder.getView(R.id.tvCollectTimes);
                tvCollectNum.setText("" + videoTheme.getCollectNum());
                // Collect status 0 shows teach_star and any other value shows teach_star_pre;
                // setBounds is required because setCompoundDrawables draws using the drawable's
                // existing bounds, unlike the WithIntrinsicBounds variant.
                if (videoTheme.getCollectStatus() == 0) {
                    Drawable drawable = VideoIndexActivity.this.getResources().getDrawable(R
                            .drawable.teach_star);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                            .getMinimumHeight());
                    tvCollectNum.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = VideoIndexActivity.this.getResources().getDrawable(R
                            .drawable.teach_star_pre);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                            .getMinimumHeight());
                    tvCollectNum.setCompoundDrawables(drawable, null, null, null);
                }
                tvCollectNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests are sent to the login page and no request is made.
                        if (!LoginHelper.getInstance().isLogin()) {
                            LoginHelper.getInstance().gotoLoginPage(VideoIndexActivity.this);
                            return;
                        }
                        // The position must be stored before the async request so
                        // afterCollectTheme knows which theme to toggle.
                        collectPos = holder.getPosition();
                        showLoading("");
                        presenter.collectTheme(videoTheme.getThemeId(), LoginHelper.getInstance()
                                .getLoginUserId());
                    }
                });

            }
        };
        gvTheme.setAdapter(adapterTheme);
        gvTheme.setHorizontalSpacing(DisplayUtil.dip2px(this, 11f));
        gvTheme.setVerticalSpacing(DisplayUtil.dip2px(this, 20f));
    }


    private void initAdapter() {
        // The presenter is passed in so the list adapter can also issue presenter calls.
        videoMultiItemAdapter = new VideoMultiItemAdapter(this, new ArrayList<Object>(), presenter);
        rvVideo.setIAdapter(videoMultiItemAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's playback and drops the banner and indicator references when the
        // activity is destroyed.
        if (bannerRecommend != null) {
            bannerRecommend.stop();
            bannerRecommend = null;
        }
        if (indicator != null) {
            indicator = null;
        }
    }

    @Override
    public void afterLoadVideoIndexData(VideoModel videoModel) {
        // Loading and refresh indicators end before the null check, so they stop even when no data
        // comes back.
        hideLoading();
        refreshLayout.finishRefresh();
        if (videoModel == null) {
            return;
        }

        List<VideoBanner> banners = videoModel.getBanners();
        // The recommendation title and banner show only when banners exist; playback starts only
        // with more than one banner, so a single banner stays still.
        if (!CollectionUtil.isEmpty(banners)) {
            tvRecommend.setVisibility(View.VISIBLE);
            bannerRecommend.setVisibility(View.VISIBLE);
            bannerRecommend.setViewCreator(new VideoBannerCreator(this, banners));
            indicator.setViewPager(bannerRecommend);
            bannerRecommend.refreshView();
            if (banners.size() > 1) {
                bannerRecommend.play();
            }
        } else {
            tvRecommend.setVisibility(View.GONE);
            bannerRecommend.setVisibility(View.GONE);
        }

        List<VideoCategory> categories = videoModel.getIcons();
        // With no categories, the menu keeps whatever it showed before instead of being hidden.
        if (!CollectionUtil.isEmpty(categories)) {
            adapterCategory.setData(categories);
            adapterCategory.notifyDataSetChanged();
        }

        // Replaces the shared theme list, so later collect toggles index into this new list
        // through collectPos.
        videoThemes = videoModel.getThemes();
        if (!CollectionUtil.isEmpty(videoThemes)) {
            rlTheme.setVisibility(View.VISIBLE);
            gvTheme.setVisibility(View.VISIBLE);
            adapterTheme.setData(videoThemes);
            adapterTheme.notifyDataSetChanged();
        } else {
            rlTheme.setVisibility(View.GONE);
            gvTheme.setVisibility(View.GONE);
        }

        todayVideo = videoModel.getTodayTopic();
        if (todayVideo != null) {
            ivTodayVideo.setVisibility(View.VISIBLE);
            tvTodayVideoName.setVisibility(View.VISIBLE);
            tvPlayTimes.setVisibility(View.VISIBLE);
            tvDuration.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions().transform(new
                    GlideRoundTransform(12)).placeholder(R.drawable.loading_everyday).error
                    (R.drawable.loading_everyday);
            // Requests a 450 by 450 version of the featured cover through the appended
            // image-processing query.
            String wholeUrl = todayVideo.getCoverPicture() + "?x-oss-process=image/resize," +
                    "m_mfit," + "h_450,w_450,q_100";
            Glide.with(VideoIndexActivity.this).load(wholeUrl).apply(options).into
                    (ivTodayVideo);
            tvTodayVideoName.setText(todayVideo.getTitle());
            if (todayVideo.getPlayTimes() > 1000) {
                tvPlayTimes.setText(SettingUtil.formatDecimal(todayVideo.getPlayTimes() / 1000f) + "k");
            } else {
                tvPlayTimes.setText("" + todayVideo.getPlayTimes());
            }
            tvDuration.setText(DateTimeUtils.second2TimeStr(todayVideo.getDuration()));
        } else {
            ivTodayVideo.setVisibility(View.GONE);
            tvTodayVideoName.setVisibility(View.GONE);
            tvPlayTimes.setVisibility(View.GONE);
            tvDuration.setVisibility(View.GONE);
        }

        // The first page replaces videoList; if it is empty, the adapter keeps showing its
        // previous items.
        videoList = videoModel.getTopicList();
        if (!CollectionUtil.isEmpty(videoList)) {
            videoMultiItemAdapter.setData(videoList);
            videoMultiItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterLoadMoreVideo(List<Video> videods) {
        // An empty page ends loading and sets no-more-data, which stops further auto load-more
        // until onRefresh or call clears the flag.
        if (CollectionUtil.isEmpty(videods)) {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(true);
            return;
        } else {
            // videoList can still be null if the index load returned no topic list, so a new list
            // is created before appending.
            if (videoList == null) {
                videoList = new ArrayList<>();
            }
            videoList.addAll(videods);
            videoMultiItemAdapter.setData(videoList);
            videoMultiItemAdapter.notifyDataSetChanged();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void afterCollectTheme(boolean result, String msg) {
        // On success, the theme at collectPos flips state based on its prior status, e.g. status 0
        // with 5 collects becomes status 1 with 6; any non-zero status becomes 0 with one fewer.
        // On failure, the presenter's message is shown.
        hideLoading();
        if (result) {
            VideoTheme selItem = videoThemes.get(collectPos);
            if (selItem.getCollectStatus() == 0) {
                showToast("收藏成功");
                videoThemes.get(collectPos).setCollectStatus(1);
                videoThemes.get(collectPos).setCollectNum(selItem.getCollectNum() + 1);
            } else {
                showToast("取消收藏成功");
                videoThemes.get(collectPos).setCollectStatus(0);
                videoThemes.get(collectPos).setCollectNum(selItem.getCollectNum() - 1);
            }
            adapterTheme.setData(videoThemes);
            adapterTheme.notifyDataSetChanged();
        } else {
            showToast(msg);
        }
    }

    /**
     * Reloads the index exactly as onRefresh does, clearing the no-more-data flag and restarting
     * from page 1.
     */
    @Override
    public void call() {
        refreshLayout.setNoMoreData(false);
        pageNo = 1;
        presenter.loadVideoIndexData(LoginHelper.getInstance().getLoginUserId());
    }

    @Override
    public void onLoadMore(final RefreshLayout refreshlayout) {
        // Pre-increment makes the first load-more request page 2, because page 1 arrives with the
        // index data.
        presenter.loadMoreVideoData(++pageNo);
        // Ends the load-more footer after 3000 ms even if no reply has arrived; the Handler is
        // created here on the main thread, so run executes on it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshlayout.finishLoadMore();
            }
        }, 3000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Restarts paging and clears the no-more-data flag so auto load-more works again after the
        // refresh.
        pageNo = 1;
        presenter.loadVideoIndexData(LoginHelper.getInstance().getLoginUserId());
        refreshlayout.setNoMoreData(false);
    }

    @Override
    public void onNoNetwork(String msg) {
        // Stops both the refresh and load-more indicators so neither keeps spinning without a
        // network.
        super.onNoNetwork(msg);
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onRestart() {

        // Instrumentation marks bracket super.onRestart so its duration is measured.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }


    @Override
    protected void onStart() {

        // Instrumentation marks bracket super.onStart so its duration is measured.
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
