/*
 * Shows the logged-in user's own photos in a two-column grid with pull-to-refresh and automatic
 * load-more paging. initData works out the tile width and asks the presenter for page 1. The
 * presenter answers through loadMyPhotoList, which uses the shared pageNo to decide whether to
 * show the empty panel, replace the list or append to it. onRefresh resets pageNo to 1 and
 * onLoadMore raises it before each request. Tapping a tile opens PhotoDetailActivity for that
 * picture, and the lifecycle methods report trace and page-view events.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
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
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.me.presenter.MyPhotoPresenter;
import com.nornelor.nailstar.module.me.view.inter.IMyPhotoView;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoActivity extends BaseActivity<MyPhotoPresenter> implements IMyPhotoView, OnLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvMsg;
    private RecyclerViewCommonAdapter<Photo> adapter;
    /**
     * Created on the first non-empty response and handed to the adapter, which then shows this
     * same list on each later page.
     */
    private List<Photo> photoList;
    private LinearLayout llNoData;
    private TextView tvNoData, tvNoDataDes;
    private ImageView ivNoData;
    /**
     * Read by loadMyPhotoList to tell a first page from a later one, so it must be set before
     * every presenter request; 1 means the first page.
     */
    private int pageNo = 1;
    /**
     * Tile width in pixels, set in initData and read by convert when each row is bound. It is half
     * the screen width after 19dp of gutter: if the screen is 1080px and 19dp comes to 57px, the
     * width is (1080 - 57) / 2 = 511.
     */
    private int commonWidth;

    @Override
    protected MyPhotoPresenter createPresenter() {
        return new MyPhotoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无埋点相关
        TraceManager.startActivityTrace(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);

        // 无埋点相关
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        // 无埋点相关
        AppInstrumentation.onActivityResumeBegin(getClass().getName());

        super.onResume();
        // This page name is the same as the one passed to onPageEnd in onPause, so the analytics
        // start and end events pair up.
        MobclickAgent.onPageStart("我的美图");

        // 无埋点相关
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的美图");
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("我的美图");
        showBottomLine(true);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setSpinnerStyle(SpinnerStyle.Translate);
        // Load-more fires when the list reaches its end, without a pull-up gesture, and calls
        // onLoadMore.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        rvMsg = (RecyclerView) findViewById(R.id.rvCommon);
        ((SimpleItemAnimator) rvMsg.getItemAnimator()).setSupportsChangeAnimations(false);
        rvMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Fresco stops fetching images while a fling settles and starts again once the
                // list is idle or being dragged, so fast scrolls do not queue loads for tiles that
                // scroll past.
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING)
                    Fresco.getImagePipeline().pause();
                else
                    Fresco.getImagePipeline().resume();
            }
        });
        // The two columns match commonWidth, which is half the usable width.
        rvMsg.setLayoutManager(new GridLayoutManager(MyPhotoActivity.this, 2));

        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        tvNoDataDes = (TextView) findViewById(R.id.tvNoDataDes);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        tvNoData.setText("还没发布美图");
        tvNoDataDes.setText("快到首页发布吧");
        ivNoData.setImageResource(R.drawable.blank_img);


        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        commonWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 19)) / 2;
        pageNo = 1;
        // The loading indicator stays up until the first response reaches loadMyPhotoList, which
        // hides it.
        showLoading("");
        presenter.loadMyPhotoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }


    private void initAdapter() {
        adapter = new RecyclerViewCommonAdapter<Photo>(this, R.layout.gv_item_search_photo, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final Photo photo, int position) {
                ImageCacheView ivCover = holder.getView(R.id.ivCoverPicture);
                ivCover.getLayoutParams().width = commonWidth;
                // Height is width × 1.215, truncated to an int: 511 gives 620.865, stored as 620.
                ivCover.getLayoutParams().height = (int) (commonWidth * 1.215);
                ivCover.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), DisplayUtil.dip2px(getApplicationContext(), 20), DisplayUtil.dip2px(getApplicationContext(), 6), 0);
                RoundedImageView ivMask = holder.getView(R.id.ivMask);
                // The mask gets the same padding as the cover so the two stay lined up.
                ivMask.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), DisplayUtil.dip2px(getApplicationContext(), 20), DisplayUtil.dip2px(getApplicationContext(), 6), 0);
                // The 12dp corner radius is applied through the Fresco hierarchy rather than the
                // view, so the loaded bitmap itself is rounded.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getApplicationContext(), 12));
                ivCover.getHierarchy().setRoundingParams(roundingParams);
                ivCover.setImageSrc(photo.getPictureUrl());
                TextView tvTitle = holder.getView(R.id.tvTitle);
                tvTitle.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), 0, 0, 0);
                tvTitle.setText(photo.getDescription());
                // The listener is set again on each bind so that a recycled view opens the photo
                // it now shows, not the one it showed before.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyPhotoActivity.this, PhotoDetailActivity.class);
                        intent.putExtra("type", "SEARCHPHOTO");
                        intent.putExtra("pictureId", photo.getPictureId());
                        startActivity(intent);
                    }
                });
            }
        };

        rvMsg.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Presenter callback for one page of photos. The list is made visible first, so a page that
     * has items also clears an earlier empty state.
     */
    @Override
    public void loadMyPhotoList(List<Photo> photos) {
        hideLoading();
        rvMsg.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        if (pageNo == 1) {
            refreshLayout.finishRefresh(true);
            // An empty first page shows the "no photos" panel and returns before photoList or the
            // adapter is touched.
            if (CollectionUtil.isEmpty(photos)) {
                rvMsg.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            refreshLayout.finishLoadMore(true);
            if (CollectionUtil.isEmpty(photos)) {
                // An empty later page marks the end of paging, but only when the grid already
                // holds items.
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    refreshLayout.setLoadmoreFinished(true);
                }
                return;
            }
        }
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        // A first page replaces the list and a later one appends to it: 20 items plus a page of 10
        // gives 30.
        if (pageNo == 1) {
            photoList.clear();
            photoList.addAll(photos);
        } else {
            photoList.addAll(photos);
        }

        adapter.setData(photoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is raised before the request because the response handler reads it to choose
        // append over replace.
        pageNo += 1;
        presenter.loadMyPhotoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // After a refresh, any pending load-more is closed and the no-more-data flag is cleared,
        // so paging can run again from page 2.
        pageNo = 1;
        presenter.loadMyPhotoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(false);
    }

    /**
     * Restart and start bracket the super call with begin and end trace hooks, in the same way as
     * onCreate and onResume.
     */
    @Override
    protected void onRestart() {
        // 无埋点相关
        AppInstrumentation.onActivityRestartBegin(getClass().getName());

        super.onRestart();

        // 无埋点相关
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        // 无埋点相关
        AppInstrumentation.onActivityStartBegin(getClass().getName());

        super.onStart();

        // 无埋点相关
        AppInstrumentation.onActivityStartEnd();
    }
}
