/*
 * Shows fashion shows as a paged, pull-to-refresh list of square cover cards, and opens a detail
 * screen when a card is tapped. Refresh and load-more set pageNo and ask the presenter for that
 * page. The presenter answers through afterLoadFashionShowList, which clears the shared static
 * list when pageNo is 1 and otherwise appends to it, then hands that list to the adapter. Scroll
 * listeners pause image loading during flings and switch the top title on or off, and a double tap
 * on the header scrolls back to the top.
 */
package com.nornelor.nailstar.module.article.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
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
import com.nornelor.nailstar.module.article.presenter.FashionShowPresenter;
import com.nornelor.nailstar.module.article.view.inter.IFashionShowView;
import com.nornelor.nailstar.module.index.model.entity.FashionShow;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class FashionShowActivity extends BaseActivity<FashionShowPresenter> implements IFashionShowView,
        OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private IRecyclerView rvFashion;
    /**
     * Page the next result belongs to; afterLoadFashionShowList reads it to choose between
     * clearing and appending.
     */
    private int pageNo;
    private View headerView;
    private GestureDetector mGestureDetector;
    private LinearLayoutManager layoutManager;
    /**
     * Static, so it outlives any single activity instance; it is created on the first non-empty
     * first page and reused, cleared, by later refreshes.
     */
    public static List<FashionShow> fashionShowList;
    private RecyclerViewCommonAdapter<FashionShow> adapterFashion;
    /**
     * Card side in pixels: screen width minus 30 dp, matching the 15 dp list padding on each side.
     * For example, on a 1080 px screen where 30 dp is 90 px, each cover is 990 px square.
     */
    private int width;

    @Override
    protected FashionShowPresenter createPresenter() {
        return new FashionShowPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids looked up in initViews, such as rvVideo and refreshLayout, come from this
        // layout.
        setContentView(R.layout.activity_video_index);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // hideLoading in afterLoadFashionShowList ends this indicator whether the page is empty or
        // not.
        showLoading("");
        pageNo = 1;
        presenter.loadFashionShowList(pageNo);
    }


    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("Fashion Show");

        width = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 30);

        rvFashion = findViewById(R.id.rvVideo);
        rvFashion.setPadding(DisplayUtil.dip2px(this, 15), 0, DisplayUtil.dip2px(this, 15), 0);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        ((ClassicsHeader) refreshLayout.getRefreshHeader()).setSpinnerStyle(SpinnerStyle.Translate);

        rvFashion = findViewById(R.id.rvVideo);
        headerView = View.inflate(this, R.layout.header_video_theme, null);
        final SubTitleBar subTitleBar = headerView.findViewById(R.id.subTitleBar);
        subTitleBar.setSubHeadTitlePaddingLeft(5);
        subTitleBar.setSubHeadTitle("Fashion Show");
        subTitleBar.showSubOperatorOneText(false);
        subTitleBar.showSubOperatorOneImage(false);
        subTitleBar.showSubOperatorTwoText(false);
        subTitleBar.showSubOperatorTwoImage(false);
        rvFashion.addHeaderView(headerView);
        // Shrinks the list's own load-more footer and refresh header to one pixel, so the
        // SmartRefreshLayout header and footer are the ones that show.
        rvFashion.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvFashion.getRefreshHeaderView().getLayoutParams().height = 1;

        rvFashion.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Settling means a fling is running, so image requests in both libraries are held
                // until scrolling settles or is dragged again.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {//pause
                    Fresco.getImagePipeline().pause();
                    // 暂停加载图片
                    Glide.with(FashionShowActivity.this).pauseRequests(); // 暂停加载图片
                } else if (!(isFinishing() || isDestroyed())) {  //resume

                    // The finishing or destroyed check comes first because Glide.with rejects an
                    // activity that is already destroyed.
                    Fresco.getImagePipeline().resume();
                    // 恢复加载图片
                    Glide.with(FashionShowActivity.this).resumeRequests(); // 恢复加载图片

                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        rvFashion.setLayoutManager(layoutManager);
        rvFashion.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // While position 0 or 1 is the first visible item and the in-list subtitle bar is
                // not covered, that bar already shows the title, so the toolbar title and its
                // bottom line are hidden.
                int i = layoutManager.findFirstVisibleItemPosition();
                if (i < 2 && !subTitleBar.isCover(subTitleBar)) {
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
                layoutManager.smoothScrollToPosition(rvFashion, new RecyclerView.State(), 0);
            }
        });
        // onTouch returns true, so the header consumes every touch and the gesture detector sees
        // the whole sequence it needs to spot a double tap.
        findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // Starts with an empty list; afterLoadFashionShowList later swaps in fashionShowList
        // through setData.
        adapterFashion = new RecyclerViewCommonAdapter<FashionShow>(
                this,
                R.layout.rv_item_fashion_show,
                new ArrayList<FashionShow>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final FashionShow fashionShow, int position) {
                ImageView pic = (ImageView) holder.getView(R.id.ivCoverPicture);
                pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);
                // The appended query asks the image server for a copy resized to fit 450 by 450 at
                // quality 100, which is then rounded and cropped to fill the square view.
                Glide.with(FashionShowActivity.this).load(fashionShow.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100")
                        .apply(options).into(pic);
                // Both sides use width, which keeps every cover square whatever the source image's
                // ratio.
                pic.getLayoutParams().width = width;
                pic.getLayoutParams().height = width;

                holder.setText(R.id.tvTitle, fashionShow.getShowName());
                holder.setText(R.id.tvSubTitle, fashionShow.getSubhead());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(FashionShowActivity.this, FashionShowDetailActivity.class);
                        // The detail screen must read the show id under this same "SHOWID" key.
                        intent.putExtra("SHOWID", fashionShow.getShowId());
                        startActivity(intent);
                    }
                });
            }
        };
        rvFashion.setIAdapter(adapterFashion);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is incremented before the request, so when the reply arrives it is no longer 1
        // and the items are appended.
        pageNo++;
        presenter.loadFashionShowList(pageNo);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        presenter.loadFashionShowList(pageNo);
        // Clears any earlier no-more-data state, so load-more works again after a refresh.
        refreshLayout.setNoMoreData(false);

    }

    @Override
    public void afterLoadFashionShowList(List<FashionShow> fashionShows) {
        hideLoading();
        // A non-empty page ends the matching spinner: the refresh spinner for page 1 and the
        // load-more spinner for later pages.
        if (!CollectionUtil.isEmpty(fashionShows)) {
            if (pageNo == 1) {
                refreshLayout.finishRefresh();
                if (fashionShowList != null) {
                    fashionShowList.clear();
                } else {
                    fashionShowList = new ArrayList<>();
                }
            } else {
                refreshLayout.finishLoadMore();
            }
            fashionShowList.addAll(fashionShows);
            // The adapter gets the same list object that accumulates pages, and a full notify
            // redraws every row.
            adapterFashion.setData(fashionShowList);
            adapterFashion.notifyDataSetChanged();
        } else {
            // An empty reply ends both spinners, because it can answer either a refresh or a
            // load-more.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Marks the end of data only when items are already shown, so an empty first page just
            // stops the refresh without locking load-more.
            if (!CollectionUtil.isEmpty(fashionShowList)) {
                refreshLayout.setNoMoreData(true);
            }

        }
    }
}
