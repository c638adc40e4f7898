/*
 * Shows a paged two-column grid of video themes below a header bar, with pull-to-refresh,
 * load-more and a per-theme favourite toggle. initData, onRefresh and call request page 1 and
 * onLoadMore requests the next page through the presenter, which answers in afterLoadVideoTheme.
 * That callback replaces videoThemeList on page 1, appends to it on later pages and closes the
 * refresh layout's spinners. A star tap stores the row in collectPos and asks the presenter to
 * toggle the favourite; afterCollectTheme then flips that item's state and count locally instead
 * of reloading. pageNo and collectPos are the state shared between the user-event handlers and
 * these callbacks.
 */
package com.nornelor.nailstar.module.video.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.veldavio.common.widget.SubTitleBar;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;
import com.nornelor.nailstar.module.video.presenter.VideoThemePresenter;
import com.nornelor.nailstar.module.video.view.inter.IVideoThemeView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SettingUtil;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 大咖主题
 */
public class VideoThemeActivity extends BaseActivity<VideoThemePresenter> implements IVideoThemeView, OnLoadMoreListener, OnRefreshListener {

    private DecimalFormat numFormat = new DecimalFormat("0.0");
    private SmartRefreshLayout refreshLayout;
    private IRecyclerView rvVideo;
    private GestureDetector mGestureDetector;
    private View headerView;
    /**
     * Page last requested: 1 means the next response replaces the list, and any higher value means
     * it is appended.
     */
    private int pageNo;
    /**
     * Backing list handed to the adapter. It stays null until the first non-empty page 1 arrives,
     * and after that it is cleared and refilled in place.
     */
    private List<VideoTheme> videoThemeList;
    private RecyclerViewCommonAdapter<VideoTheme> adapterTheme;
    /**
     * Pixel width of one grid cell, computed once in initViews and applied to every cover image.
     */
    private int videoThemeWidth;
    /**
     * Index into videoThemeList of the theme whose star was last tapped, read back in
     * afterCollectTheme.
     */
    private int collectPos;

    @Override
    protected VideoThemePresenter createPresenter() {
        return new VideoThemePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends after setContentView, so base-class
        // setup and layout inflation fall inside the measured span.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_index);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starting at page 1 makes afterLoadVideoTheme treat the first answer as a fresh list; the
        // loading indicator shown here is hidden in that callback.
        pageNo = 1;
        showLoading("");
        presenter.loadMoreVideoTheme(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showHeadTitle(true);
        setHeadTitle("大咖主题");

        // Half of the screen width left after 19dp of spacing. For example, a 1080px screen at
        // density 3 gives (1080 - 57) / 2 = 511px per column.
        videoThemeWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 19)) / 2;

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        rvVideo = (IRecyclerView) findViewById(R.id.rvVideo);
        // The list's own load-more footer and refresh header are shrunk to 1px, because paging is
        // driven by refreshLayout's listeners instead.
        rvVideo.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvVideo.getRefreshHeaderView().getLayoutParams().height = 1;

        rvVideo.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while a fling settles and resumes on idle or drag, which
                // cuts decoding work during fast scrolls.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING){
                    Fresco.getImagePipeline().pause();
                    Glide.with(VideoThemeActivity.this).pauseRequests();
                } else {
                    if (!isFinishing() && !isDestroyed()) {//Activity关闭的时候，不要调用图片加载
                        Fresco.getImagePipeline().resume();
                        Glide.with(VideoThemeActivity.this).resumeRequests();
                    }
                }
            }
        });

        // Header row carrying an inline title bar; it scrolls with the grid so the activity title
        // can be hidden while it is on screen.
        headerView = View.inflate(this,R.layout.header_video_theme, null);

        showBack(true);
        setBackImageResouce(R.drawable.nav_back);

        final SubTitleBar subTitleBar = headerView.findViewById(R.id.subTitleBar);
        subTitleBar.setSubHeadTitlePaddingLeft(5);
        subTitleBar.setSubHeadTitle("大咖主题");
        subTitleBar.showSubOperatorOneText(false);
        subTitleBar.showSubOperatorOneImage(false);
        subTitleBar.showSubOperatorTwoText(false);
        subTitleBar.showSubOperatorTwoImage(false);

        rvVideo.addHeaderView(headerView);
        final GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        rvVideo.setLayoutManager(layoutManager);
        rvVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While one of the first two adapter positions is visible and the inline bar is
                // not covered, the activity title and its line are hidden so the title is not
                // shown twice; otherwise they come back.
                if(layoutManager.findFirstVisibleItemPosition() < 2
                        && !subTitleBar.isCover(subTitleBar)) {//隐藏
                    showHeadTitle(false);
                    showBottomLine(false);
                } else {//显示
                    showHeadTitle(true);
                    showBottomLine(true);
                }
            }
        });


        // A double tap on the top header smoothly scrolls the grid back to position 0.
        mGestureDetector = new GestureDetector(this, new DoubleClickListener(){

            @Override
            public void doubleClcik() {
                layoutManager.smoothScrollToPosition(rvVideo, new RecyclerView.State(), 0);
            }
        });

        findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the header, so the detector receives the
                // full down/up sequence it needs to recognise a double tap.
                return true;
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts empty; rows arrive only through the setData calls in the load and
        // collect callbacks.
        adapterTheme = new RecyclerViewCommonAdapter<VideoTheme>(
                this, R.layout.rv_item_video_theme, new ArrayList<VideoTheme>()) {
            @Override
            protected void convert(RecycleViewHolder holder, VideoTheme item, int position) {
                ImageView ivVideo = (ImageView) holder.getView(R.id.ivVideoTheme);
                ivVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);

                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);

                // A resize query is appended to the cover URL so the server returns a smaller
                // image. It is then drawn with 12-unit rounded corners, and one drawable serves as
                // both placeholder and error image.
                Glide.with(VideoThemeActivity.this)
                        .load(item.getCoverPicture() +"?x-oss-process=image/resize,m_mfit,h_290,w_500,q_100")
                        .apply(options)
                        .into(ivVideo);
                // Height keeps a 0.586 ratio to the cell width: a 511px cell gets (int)(511 *
                // 0.586) = 299px.
                ivVideo.getLayoutParams().width = videoThemeWidth;
                ivVideo.getLayoutParams().height = (int)(videoThemeWidth * 0.586);

                TextView tvPlayTimes = (TextView)holder.getView(R.id.tvPlayTimes);
                // Counts above 1000 are shown in thousands with a k suffix, so 2500 becomes
                // formatDecimal(2.5) followed by k; exactly 1000 stays as 1000.
                if(item.getPlayTimes() > 1000) {
                    tvPlayTimes.setText(SettingUtil.formatDecimal(item.getPlayTimes() / 1000.0f) + "k");
                } else {
                    tvPlayTimes.setText(item.getPlayTimes() + "");
                }

                TextView tvCollectTimes = (TextView)holder.getView(R.id.tvCollectTimes);
                tvCollectTimes.setText(item.getCollectNum() + "");

                // Collect status 0 shows the plain star, and any other value shows the selected
                // star.
                if(item.getCollectStatus() == 0) {
                    Drawable gray_drawable = getResources().getDrawable(R.drawable.teach_star);
                    // 这一步必须要做,否则不会显示.
                    gray_drawable.setBounds(0, 0, gray_drawable.getMinimumWidth(), gray_drawable.getMinimumHeight());
                    tvCollectTimes.setCompoundDrawables(gray_drawable, null, null, null);
                } else {
                    Drawable gray_drawable = getResources().getDrawable(R.drawable.teach_star_pre);
                    // 这一步必须要做,否则不会显示.
                    gray_drawable.setBounds(0, 0, gray_drawable.getMinimumWidth(), gray_drawable.getMinimumHeight());
                    tvCollectTimes.setCompoundDrawables(gray_drawable, null, null, null);
                }

                tvCollectTimes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests are sent to the login page, and no collect request is made.
                        if(!LoginHelper.getInstance().isLogin()) {
                            LoginHelper.getInstance().gotoLoginPage(VideoThemeActivity.this);
                            return;
                        }

                        // The position passed to convert is taken to run two ahead of the data
                        // index, so position 2 maps to videoThemeList entry 0.
                        collectPos = position -2;

                        showLoading("");
                        presenter.collectTheme(item.getThemeId(), LoginHelper.getInstance().getLoginUserId());
                    }
                });

                // Tapping anywhere else on the card opens the category screen for that theme,
                // passing its name and id as extras.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoThemeActivity.this, VideoCategoryActivity.class);
                        intent.putExtra("title", item.getThemeName());
                        intent.putExtra("themeId", item.getThemeId());
                        startActivity(intent);
                    }
                });

            }
        };

        rvVideo.setIAdapter(adapterTheme);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void afterLoadVideoTheme(List<VideoTheme> response) {
        // Closes the indicator shown by initData or a star tap; the refresh layout's spinners are
        // closed separately below.
        hideLoading();
        if(!CollectionUtil.isEmpty(response)) {
            // Page 1 replaces the list and later pages append to it. The same list object is
            // reused, so the adapter keeps holding one reference.
            if(pageNo == 1) {
                refreshLayout.finishRefresh();
                if(videoThemeList != null) {
                    videoThemeList.clear();
                } else {
                    videoThemeList = new ArrayList<VideoTheme>();
                }

            } else {
                refreshLayout.finishLoadMore();
            }
            videoThemeList.addAll(response);
            adapterTheme.setData(videoThemeList);
            adapterTheme.notifyDataSetChanged();
        } else {
            // An empty response ends paging only when items are already shown. After that,
            // load-more stays off until refresh or call() clears the no-more-data flag. Any empty
            // page ends a pull for more.
            refreshLayout.finishLoadMore();
            if(pageNo == 1) {
                refreshLayout.finishRefresh();
                if(videoThemeList != null) {
                    videoThemeList.clear();
                    adapterTheme.setData(videoThemeList);
                    adapterTheme.notifyDataSetChanged();
                }
            } else if(!CollectionUtil.isEmpty(videoThemeList)) {
                refreshLayout.setNoMoreData(true);//将不会再次触发加载更多事件
            }
        }
    }

    @Override
    public void afterCollectTheme(boolean success, String msg) {
        hideLoading();
        if(success) {
            // collectPos was set when the star was tapped. The item is updated in place instead of
            // reloading the page, so status 0 with count 7 becomes status 1 with count 8, and the
            // reverse for an un-collect.
            VideoTheme videoTheme = videoThemeList.get(collectPos);
            if(videoTheme.getCollectStatus() == 0) {
                showToast("收藏成功");
                videoThemeList.get(collectPos).setCollectStatus(1);
                videoThemeList.get(collectPos).setCollectNum(videoTheme.getCollectNum() + 1);
            } else {
                showToast("取消收藏成功");
                videoThemeList.get(collectPos).setCollectStatus(0);
                videoThemeList.get(collectPos).setCollectNum(videoTheme.getCollectNum() - 1);
            }
            adapterTheme.setData(videoThemeList);
            adapterTheme.notifyDataSetChanged();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void call() {
        // Clears the no-more-data flag first so load-more can fire again, then reloads page 1
        // without showing the loading indicator.
        refreshLayout.setNoMoreData(false);
        pageNo = 1;
        presenter.loadMoreVideoTheme(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is advanced before the request, so from page 1 this asks for page 2, and
        // afterLoadVideoTheme then appends the result.
        presenter.loadMoreVideoTheme(LoginHelper.getInstance().getLoginUserId(), ++pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to page 1 so the answer replaces the list, and re-enables load-more that an
        // earlier empty page may have switched off.
        pageNo = 1;
        presenter.loadMoreVideoTheme(LoginHelper.getInstance().getLoginUserId(), pageNo);
        refreshLayout.setNoMoreData(false);
    }

    /**
     * This override and the two below wrap their super call in begin and end markers, so the
     * performance instrumentation can time each lifecycle step.
     */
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
