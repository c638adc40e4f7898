/*
 * Shows a two-column, paginated grid of photo themes with pull-to-refresh and automatic load-more,
 * where each cell opens the detail screen for its theme. initData and onRefresh request page 1,
 * and onLoadMore requests the next page, through the presenter. The presenter answers in
 * afterLoadPhotoTheme, which either replaces or extends the static photoThemeList and pushes it to
 * the adapter. A broadcast receiver is registered in onCreate and unregistered in onDestroy, and
 * it updates the collect state of one entry in that same list. Scroll listeners pause image
 * loading during flings and swap the title bar for an in-list subtitle near the top.
 */
package com.nornelor.nailstar.module.photo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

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
import com.veldavio.common.widget.SubTitleBar;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.photo.model.entity.PhotoTheme;
import com.nornelor.nailstar.module.photo.presenter.PhotoThemePresenter;
import com.nornelor.nailstar.module.photo.view.inter.IPhotoThemeView;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class PhotoThemeActivity extends BaseActivity<PhotoThemePresenter> implements IPhotoThemeView, OnLoadMoreListener, OnRefreshListener {


    /**
     * Cell width in pixels shared by every grid image; it is set once in initViews and read by
     * each convert call.
     */
    private int videoThemeWidth;

    private IRecyclerView rvPhotoTheme;

    /**
     * Static, so it outlives this instance and other classes can reach it. It is created on the
     * first non-empty page 1, and onDestroy clears it and sets it to null.
     */
    public static List<PhotoTheme> photoThemeList;

    private RecyclerViewCommonAdapter<PhotoTheme> adapterTheme;

    private SmartRefreshLayout refreshLayout;

    /**
     * Page last requested. It is reset to 1 on first load and on refresh, and incremented before
     * each load-more request. afterLoadPhotoTheme reads it to decide between replacing and
     * appending.
     */
    private int pageNo;

    private View headerView;

    private GestureDetector mGestureDetector;

    @Override
    protected PhotoThemePresenter createPresenter() {
        return new PhotoThemePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The performance trace starts before super.onCreate so that setup time is included.
        // onActivityCreateEnd closes it once the layout is set.
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_index);
        // Registering here pairs with unRegisterReceiver in onDestroy, so collect updates arrive
        // for the whole life of the screen.
        registerReceiver();
        com.huawei.agconnect.apms.instrument.AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // afterLoadPhotoTheme hides the loading indicator whatever the page returns.
        showLoading("");
        pageNo = 1;
        presenter.loadMorePhotoTheme(pageNo);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        // 设置沉浸式
        setStatusBarColor(R.color.white);
        showHeadTitle(true);
        setHeadTitle("美图专题");
        // Two columns share the screen width minus 41dp of spacing. For example, a 1080px screen
        // at density 3 gives (1080 - 123) / 2 = 478px per cell, with integer division dropping the
        // half pixel.
        videoThemeWidth = (NailStarApplication.getApplication().getScreenWidth() - (DisplayUtil.dip2px(PhotoThemeActivity.this, 41))) / 2;
        rvPhotoTheme = (IRecyclerView) findViewById(R.id.rvVideo);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须） 到底部自动加载更多
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        ((ClassicsHeader) refreshLayout.getRefreshHeader()).setSpinnerStyle(SpinnerStyle.Translate);
        rvPhotoTheme = (IRecyclerView) findViewById(R.id.rvVideo);
        // Shrinking the list's own refresh header and load-more footer to 1px leaves refresh and
        // load-more to the SmartRefreshLayout around it.
        rvPhotoTheme.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvPhotoTheme.getRefreshHeaderView().getLayoutParams().height = 1;
        //列表添加滚动监听，快速滑动时暂停加载图片
        rvPhotoTheme.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While a fling settles, both Fresco and Glide stop fetching. Any other state
                // resumes them, but only while the activity is alive, since Glide.with refuses a
                // destroyed activity.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(PhotoThemeActivity.this).pauseRequests();
                } else if (!isFinishing() && !isDestroyed()) {
                    Fresco.getImagePipeline().resume();
                    Glide.with(PhotoThemeActivity.this).resumeRequests();
                }
            }
        });
        headerView = View.inflate(this, R.layout.header_video_theme, null);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        SubTitleBar subTitleBar = headerView.findViewById(R.id.subTitleBar);
        subTitleBar.setSubHeadTitlePaddingLeft(5);
        subTitleBar.setSubHeadTitle("美图专题");
        subTitleBar.showSubOperatorOneText(false);
        subTitleBar.showSubOperatorOneImage(false);
        subTitleBar.showSubOperatorTwoText(false);
        subTitleBar.showSubOperatorTwoImage(false);
        // The header holds the in-list subtitle bar, which stands in for the main title when the
        // list is near the top.
        rvPhotoTheme.addHeaderView(headerView);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvPhotoTheme.setLayoutManager(layoutManager);
        rvPhotoTheme.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While one of the first two positions is visible and the subtitle bar is not
                // covered, the main title and its bottom line are hidden; otherwise both are
                // shown.
                if (layoutManager.findFirstVisibleItemPosition() < 2 && !subTitleBar.isCover(subTitleBar)) {
                    showHeadTitle(false);
                    showBottomLine(false);
                } else {
                    showHeadTitle(true);
                    showBottomLine(true);
                }
            }
        });
        mGestureDetector = new GestureDetector(this, new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                // A double tap on the header area scrolls the list back to its first position.
                layoutManager.smoothScrollToPosition(rvPhotoTheme, new RecyclerView.State(), 0);
            }
        });
        findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the header, so the gesture detector
                // receives the full down-and-up sequence it needs to recognise taps.
                return true;
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts with an empty list; afterLoadPhotoTheme supplies the real data
        // through setData.
        adapterTheme = new RecyclerViewCommonAdapter<PhotoTheme>(PhotoThemeActivity.this, R.layout.rv_item_photo_theme, new ArrayList<PhotoTheme>()) {

            @Override
            protected void convert(final RecycleViewHolder holder, final PhotoTheme photoTheme, final int position) {
                ImageView ivPhotoTheme = (ImageView) holder.getView(R.id.ivPhotoTheme);
                ivPhotoTheme.getLayoutParams().width = videoThemeWidth;
                // Height keeps a fixed ratio of 1.215 to the width, so a 478px cell gets (int)
                // 580.77 = 580px.
                ivPhotoTheme.getLayoutParams().height = (int) (videoThemeWidth * 1.215);
                //圆角矩形
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_default).error(R.drawable.loading_default);
                // A fixed processing query is appended to the cover URL so the server returns a
                // resized image. Rounded corners and the placeholder come from requestOptions.
                Glide.with(PhotoThemeActivity.this).load(photoTheme.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_610,w_500,q_100").apply(requestOptions).into(ivPhotoTheme);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent = new Intent(PhotoThemeActivity.this, PhotoDetailActivity.class);
                        intent.putExtra("type", "PHOTOTHEMEACTIVITY");
                        // getAdapterPosition is read at click time rather than taken from the
                        // bound position, so it reflects the row's current place in the adapter.
                        intent.putExtra("selectPosition", holder.getAdapterPosition() - 2);
                        intent.putExtra("pictureId", photoTheme.getCollectionId());
                        startActivity(intent);
                    }
                });
            }
        };
        rvPhotoTheme.setIAdapter(adapterTheme);
    }

    @Override
    public void afterLoadPhotoTheme(List<PhotoTheme> photoThemes) {
        hideLoading();
        // A non-empty page 1 finishes the refresh and replaces the list, creating it on first use;
        // later pages finish load-more and append. For example, after pages 1 and 2 with 10 items
        // each, the list holds 20.
        if (!CollectionUtil.isEmpty(photoThemes)) {
            if (pageNo == 1) {
                refreshLayout.finishRefresh();
                if (photoThemeList != null) {
                    photoThemeList.clear();
                } else {
                    photoThemeList = new ArrayList<>();
                }
            } else {
                refreshLayout.finishLoadMore();
            }
            photoThemeList.addAll(photoThemes);
            adapterTheme.setData(photoThemeList);
            adapterTheme.notifyDataSetChanged();
        } else {
            // An empty page 1 ends the refresh and empties the list.
            if (pageNo == 1) {
                refreshLayout.finishRefresh();
                if (photoThemeList != null) {
                    photoThemeList.clear();
                    adapterTheme.setData(photoThemeList);
                    adapterTheme.notifyDataSetChanged();
                }
                return;
            }
            // An empty later page ends the pull for more; with nothing loaded it returns there.
            refreshLayout.finishLoadMore();
            if (CollectionUtil.isEmpty(photoThemeList)) {
                return;
            }
            // Once items exist, an empty page marks the end, so load-more stays off until
            // onRefresh clears the flag.
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is incremented before the request, so from page 1 this asks for page 2.
        presenter.loadMorePhotoTheme(++pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        presenter.loadMorePhotoTheme(pageNo);
        // Clearing the no-more-data flag re-enables load-more after an earlier empty page ended
        // it.
        refreshLayout.setNoMoreData(false);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        //美图收藏状态刷新广播
        filter.addAction("REFRESH_PHOTOTHEME_COLLECT_STATE");
        registerReceiver(collectRefreshReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (collectRefreshReceiver != null) {
            unregisterReceiver(collectRefreshReceiver);
        }
    }

    private BroadcastReceiver collectRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id defaults to -1 and missing counts default to 0. Nothing happens before
            // the list exists. Only the first entry with a matching collection id is updated, and
            // only its row is redrawn.
            int pictureId = intent.getIntExtra("pictureId", -1);
            int collectNum = intent.getIntExtra("collectNum", 0);
            int collectState = intent.getIntExtra("collectState", 0);
            if (photoThemeList == null) {
                return;
            }
            for (int i = 0; i < photoThemeList.size(); i++) {
                if (pictureId == photoThemeList.get(i).getCollectionId()) {
                    photoThemeList.get(i).setCollectStatus(collectState);
                    photoThemeList.get(i).setCollectNum(collectNum);
                    adapterTheme.setData(photoThemeList);
                    adapterTheme.notifyItemChanged(i);
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and nulling the static list stops it holding items after the screen closes. The
        // receiver is unregistered after super.onDestroy.
        if (photoThemeList != null) {
            photoThemeList.clear();
            photoThemeList = null;
        }
        unRegisterReceiver();
    }

    @Override
    protected void onRestart() {
        // This and the other lifecycle overrides only bracket the super call with performance
        // begin and end markers.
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
