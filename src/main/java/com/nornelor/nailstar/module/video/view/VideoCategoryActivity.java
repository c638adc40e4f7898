/*
 * Shows a two-column grid of videos for one category, for all categories, or for one theme, chosen
 * by intent extras, and fetches them through VideoCategoryPresenter. initData reads the extras and
 * sends the first request; the presenter answers through afterLoadVideoList, which replaces the
 * list on page 1 and appends on later pages. Pull-to-refresh sets pageNo back to 1 and load-more
 * increments it, so pageNo is the shared state that tells each response whether to clear or
 * append. initData uses refreshLayout, which initViews assigns, so initViews has to run first.
 */
package com.nornelor.nailstar.module.video.view;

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
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.index.view.IndexSearchItemActivity;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.presenter.VideoCategoryPresenter;
import com.nornelor.nailstar.module.video.view.inter.IVideoCategoryView;
import com.nornelor.nailstar.util.SettingUtil;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoCategoryActivity extends BaseActivity<VideoCategoryPresenter> implements IVideoCategoryView,OnRefreshListener,
        OnLoadMoreListener {
    private String title;
    private DecimalFormat numFormat = new DecimalFormat("0.0");
    /**
     * Items currently shown. It stays null until a non-empty page arrives, then the same list is
     * reused and handed to the adapter on each update.
     */
    private List<Video> videoList;

    private IRecyclerView rvVideo;
    private RecyclerViewCommonAdapter<Video> adapterTheme;

    /**
     * Both ids are -1 when the extra is missing; a themeId other than -1 takes precedence over
     * categoryId and isAllVideoCategory.
     */
    private int categoryId;
    private int themeId;

    /**
     * 1-based number of the page last requested. It is changed before each request so that
     * afterLoadVideoList, reading it later, knows whether the response is a first page or a
     * further one.
     */
    private int pageNo = 1;

    private boolean isAllVideoCategory;
    /**
     * Pixel width of one grid cell, computed once in initViews and applied to every bound item.
     */
    private int videoThemeWidth;

    private SmartRefreshLayout refreshLayout;

    // 双击返回顶部
    private GestureDetector mGestureDetector;

    @Override
    protected VideoCategoryPresenter createPresenter() {
        return new VideoCategoryPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lifecycle methods wrap their super call in AppInstrumentation begin/end calls so each
        // step is timed.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_index);
        AppInstrumentation.onActivityCreateEnd();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        categoryId = getIntent().getIntExtra("categoryId", -1);
        themeId = getIntent().getIntExtra("themeId", -1);
        isAllVideoCategory = getIntent().getBooleanExtra("isAllVideoCategory", false);
        showHeadTitle(true);
        setHeadTitle(title);
        showLoading("");
        // Theme mode loads a single unpaged list with refresh and load-more turned off; pageNo
        // stays 1, so the response replaces the list.
        if (themeId != -1) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            presenter.loadMoreVideoList(themeId);
        } else {
            pageNo = 1;
            if (isAllVideoCategory) {
                presenter.loadAllVideoList(pageNo);
            } else {
                // Only single-category mode gets the search button, whose clicks land in onClick.
                showOperatorTwoImage(true);
                setOperatorTwoImage(R.drawable.home_nav_search);
                setOperatorTwoImageOnClickListener(this);
                presenter.loadMoreVideoList(categoryId, "", pageNo);
            }
        }
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        // Screen width minus a 19dp margin, split between two columns with integer division; e.g.
        // 1080px with 19dp = 57px gives (1080 - 57) / 2 = 511.
        videoThemeWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 19)) / 2;


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);



        rvVideo = (IRecyclerView) findViewById(R.id.rvVideo);
        // The list's own footer and header are shrunk to 1px, leaving refresh and load-more to the
        // SmartRefreshLayout.
        rvVideo.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvVideo.getRefreshHeaderView().getLayoutParams().height = 1;

        rvVideo.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses only while a fling settles and resumes on idle or drag; the
                // finishing/destroyed check matters because Glide.with rejects a destroyed
                // activity.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //滚动时允许暂停
                    Fresco.getImagePipeline().pause();
                    Glide.with(VideoCategoryActivity.this).pauseRequests();
                }else {
                    if (!VideoCategoryActivity.this.isFinishing() && !VideoCategoryActivity.this.isDestroyed()) {
                        //没有滚动时禁止暂停
                        Fresco.getImagePipeline().resume();
                        Glide.with(VideoCategoryActivity.this).resumeRequests();
                    }

                }
            }
        });

        // Declared final so the double-tap callback below can capture it.
        final GridLayoutManager layoutManager = new GridLayoutManager(VideoCategoryActivity.this, 2);
        rvVideo.setLayoutManager(layoutManager);

        mGestureDetector = new GestureDetector(this,new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                layoutManager.smoothScrollToPosition(rvVideo, new RecyclerView.State(), 0);

            }
        });
        // A double tap on the header scrolls to the top. Returning true consumes every header
        // touch, so the detector receives the whole down/up sequence it needs to recognise a
        // double tap.
        findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        initAdapter();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens search within the current category, tagging the caller so the search screen
            // knows where it came from.
            case R.id.ivOperatorTwo:
            /*搜索*/
                Intent intent = new Intent(VideoCategoryActivity.this, IndexSearchItemActivity.class);
                intent.putExtra("isFromWhichActivity", "VIDEOCATEGORYACTIVITY");
                intent.putExtra("type", "TOPIC");//搜索项标识
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
                break;
        }

    }
    private void initAdapter() {
        // The adapter starts empty; afterLoadVideoList supplies its data through setData.
        adapterTheme = new RecyclerViewCommonAdapter<Video>(VideoCategoryActivity.this, R.layout.rv_item_video_category, new ArrayList<Video>()) {

            @Override
            protected void convert(RecycleViewHolder holder, final Video video, int position) {
                ImageView ivCoverPicture = (ImageView) holder.getView(R.id.ivCoverPicture);
                RelativeLayout rlVideo = (RelativeLayout) holder.getView(R.id.rlVideo);
                ivCoverPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(12)).placeholder(R.drawable.loading_everyday).error(R.drawable.loading_everyday);
                // The query suffix asks the image host for a resized cover of at most 410x550 at
                // quality 100; the rounded transform and placeholder come from requestOptions.
                Glide.with(VideoCategoryActivity.this).load(video.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_550,w_410,q_100").apply(requestOptions).into(ivCoverPicture);
                rlVideo.getLayoutParams().width = videoThemeWidth;
                // Height is 1.335 times the width; with a 511px width, (int) (511 * 1.335) = (int)
                // 682.185 = 682.
                rlVideo.getLayoutParams().height = (int) (videoThemeWidth * 1.335);
                holder.setText(R.id.tvVideoName, video.getTitle());
                final TextView tvPlayTimes = (TextView) holder.getView(R.id.tvPlayTimes);
                // Counts above 1000 are shown in thousands: 2500 becomes 2500 / 1000f = 2.5,
                // formatted by SettingUtil.formatDecimal, plus "k". Exactly 1000 is shown as
                // "1000".
                if (video.getPlayTimes() > 1000) {
                    tvPlayTimes.setText(SettingUtil.formatDecimal(video.getPlayTimes() / 1000f) + "k");
                } else {
                    tvPlayTimes.setText(video.getPlayTimes() + "");
                }
                holder.setText(R.id.tvVideoDuration, DateTimeUtils.second2TimeStr(video.getDuration()));
                // The listener is set again on every bind, so a recycled view always opens the
                // video it currently shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoCategoryActivity.this, VideoDetailActivity.class);
                        intent.putExtra("TOPICID", video.getTopicId());
                        startActivity(intent);
                    }
                });
            }
        };
        rvVideo.setIAdapter(adapterTheme);
    }

    @Override
    public void afterLoadVideoList(List<Video> videoList) {
        hideLoading();
        // An empty later page with items already shown is taken as the end of paging. An empty
        // page 1 ends the refresh and clears any items shown. Any empty page ends a pull for more.
        if (CollectionUtil.isEmpty(videoList)) {
            refreshLayout.finishLoadMore();
            if (pageNo == 1) {
                refreshLayout.finishRefresh();
                // The list can still be null if no non-empty page has arrived yet, and then there
                // is nothing to clear.
                if (this.videoList != null) {
                    this.videoList.clear();
                    adapterTheme.setData(this.videoList);
                    adapterTheme.notifyDataSetChanged();
                }
            } else if (!CollectionUtil.isEmpty(this.videoList)) {
                //加载更多，无数据
                refreshLayout.setNoMoreData(true);

            }

            return;
        }
        // A non-empty first page replaces the old items. Clearing only here keeps the old items
        // visible while a refresh is still waiting.
        if (pageNo == 1) {
            //应在获取到数据后再清除，否则网络获取数据过慢，列表将变为空白
            refreshLayout.finishRefresh();
            if (this.videoList != null) {
                this.videoList.clear();
            } else {
                this.videoList = new ArrayList<>();
            }

        } else {
            // A later page can arrive before any list exists, for example after an empty first
            // page, so one is created here.
            if (this.videoList == null) {
                this.videoList = new ArrayList<>();
            }
            refreshLayout.finishLoadMore();

        }
        this.videoList.addAll(videoList);

        // setData gets the same list object each time and notifyDataSetChanged redraws every item.
        adapterTheme.setData(this.videoList);
        adapterTheme.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is raised before the request so the response is treated as an append. In theme
        // mode load-more is disabled, so this is not reached there.
        if (isAllVideoCategory) {
            pageNo++;
            presenter.loadAllVideoList(pageNo);
        } else {
            pageNo++;
            presenter.loadMoreVideoList(categoryId, "", pageNo);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes the response replace the list, and clearing the no-more-data flag
        // lets load-more work again after an earlier empty page ended paging.
        pageNo = 1;
        if (isAllVideoCategory) {
            presenter.loadAllVideoList(pageNo);
        } else {
            presenter.loadMoreVideoList(categoryId, "", pageNo);
        }
        refreshlayout.setNoMoreData(false);
    }
    @Override
    protected void onRestart() {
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
