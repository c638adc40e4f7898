/*
 * Shows the logged-in user's collected commodities in a two-column grid of square covers, loaded
 * page by page through the presenter, with pull-to-refresh and automatic load-more. fetchData and
 * onRefresh reset pageNo to 1, onLoadMore increments it, and loadCollectedCommodityList reads it
 * to either replace the list or append to it. Each cell shows the first cover image, a price in
 * yuan formatted from a value divided by 100, the sale count and the name, and a tap opens the
 * commodity detail screen. An empty first page shows the empty-state panel instead of the grid,
 * and Fresco loading is paused while the grid flings.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.roundedimageview.RoundedImageView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.me.presenter.CollectedCommodityPresenter;
import com.nornelor.nailstar.module.me.view.inter.ICollectedCommodityView;
import com.nornelor.nailstar.util.LoginHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectedCommodityFragment extends BaseFragment<CollectedCommodityPresenter> implements ICollectedCommodityView, OnLoadMoreListener, OnRefreshListener {
    private RecyclerView rvItem;
    private LinearLayout llNoData;
    private TextView tvNoData, tvNoDataDes;
    private SmartRefreshLayout refreshLayout;
    private ImageView ivNoData;
    /**
     * Two fixed decimals for prices, e.g. 1990 / 100 formats as "19.90".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    private RecyclerViewCommonAdapter<MallIndexDetail.Commodity> adapter;

    private List<MallIndexDetail.Commodity> commodityList;

    private int pageNo = 1;
    /**
     * Side length in pixels of each square cover and mask, computed in fetchData; it stays 0 until
     * then.
     */
    private int commonWidth = 0;

    @Override
    protected CollectedCommodityPresenter createPresenter() {
        return new CollectedCommodityPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_collect, container, false);
        setLazyLoad(true);
        return view;
    }

    @Override
    public void fetchData() {
        // Screen width less 19dp, split over two columns: on a 1080px screen where 19dp comes to
        // 57px, (1080 - 57) / 2 = 511 by integer division.
        commonWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 19f)) / 2;
        pageNo = 1;
        hideLoading();
        presenter.loadCollectedCommodityList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    protected void initViews(View v) {

        refreshLayout = v.findViewById(R.id.refreshLayout);
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);


        rvItem = v.findViewById(R.id.rvCommon);
        ((SimpleItemAnimator) rvItem.getItemAnimator()).setSupportsChangeAnimations(false);
        rvItem.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only Fresco is paused here, because the cells load covers through ImageCacheView
                // and not through Glide.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {//惯性滑动
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        rvItem.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        llNoData = v.findViewById(R.id.llNoData);
        tvNoData = v.findViewById(R.id.tvNoData);
        tvNoDataDes = v.findViewById(R.id.tvNoDataDes);
        ivNoData = v.findViewById(R.id.ivNoData);
        tvNoData.setText("还没收藏商品");
        tvNoDataDes.setText("赶紧去商城收藏吧");
        ivNoData.setImageResource(R.drawable.blank_img);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new RecyclerViewCommonAdapter<MallIndexDetail.Commodity>(getActivity(), R.layout.rv_item_commodity_column, new ArrayList<MallIndexDetail.Commodity>()) {

            @Override
            protected void convert(final RecycleViewHolder holder, final MallIndexDetail.Commodity commodity, int position) {
                //封面图
                ImageCacheView ivCoverPicture = (ImageCacheView) holder.getView(R.id.ivCoverPicture);
                ivCoverPicture.getLayoutParams().width = commonWidth;
                // Covers are square, so height is set to the same value as width.
                ivCoverPicture.getLayoutParams().height = commonWidth;
                RoundingParams myOptions = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(), 12f));
                ivCoverPicture.getHierarchy().setRoundingParams(myOptions);
                // The icon field may hold several URLs separated by ";", and only the first is
                // shown; a null icon would throw NullPointerException here.
                String[] imgs = commodity.getCommodityIcon().split(";");
                if (imgs != null) {
                    ivCoverPicture.setImageSrc(imgs[0]);
                }

                TextView tvDiscountPrice = (TextView) holder.getView(R.id.tvDiscountPrice);
                // When the lowest and highest discount prices match, one price is shown; otherwise
                // the lowest is shown followed by "起" (from), e.g. min 990 and max 1990 give
                // "¥9.90起".
                if (commodity.getMaxDiscount() == commodity.getMinDiscount()) {//相等时，不显示区间
                    tvDiscountPrice.setText("\u00A5" + numFormat.format(commodity.getMinDiscount() / 100f));
                } else {//显示区间
                    tvDiscountPrice.setText("\u00A5" + numFormat.format(commodity.getMinDiscount() / 100f) + "起");
                }

                holder.setText(R.id.tvBuyTimes, commodity.getSaleCount() + "人购买");
                RoundedImageView ivMask = (RoundedImageView) holder.getView(R.id.ivMask);
                ivMask.setImageResource(R.drawable.home_live_bg);
                ivMask.setScaleType(ImageView.ScaleType.FIT_XY);
                ivMask.getLayoutParams().width = commonWidth;
                ivMask.getLayoutParams().height = commonWidth;
                ivMask.setCornerRadius(DisplayUtil.dip2px(getActivity(), 12f));
                // The mask overlay uses the same square size and 12dp corners as the cover so it
                // lines up over it.
                ivMask.setPadding(DisplayUtil.dip2px(getActivity(), 5f), DisplayUtil.dip2px(getActivity(), 10f), DisplayUtil.dip2px(getActivity(), 6f), 0);

                TextView tvCommodity = (TextView) holder.getView(R.id.tvCommodity);
                tvCommodity.setText(commodity.getCommodityName());

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                        // The id is sent as a String, so the detail screen must read this extra as
                        // a String.
                        intent.putExtra("commodityId",commodity.getCommodityId()+"");
                        startActivity(intent);
                    }
                });
            }
        };
        rvItem.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void loadCollectedCommodityList(List<MallIndexDetail.Commodity> list) {
        hideLoading();

        refreshLayout.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);

        // pageNo tells whether this reply answers a refresh or first load (page 1) or a load-more.
        if (pageNo == 1) {
            refreshLayout.finishRefresh(true);
            if (CollectionUtil.isEmpty(list)) {
                refreshLayout.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            refreshLayout.finishLoadMore(true);
            if (CollectionUtil.isEmpty(list)) {
                // An empty later page stops further load-more, but only when the grid already has
                // items.
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    refreshLayout.setLoadmoreFinished(true);
                }
                return;
            }
        }
        if (commodityList == null) {
            commodityList = new ArrayList<>();
        }
        // Page 1 replaces the list so a refresh drops stale items; later pages append to it.
        if (pageNo == 1) {
            commodityList.clear();
            commodityList.addAll(list);
        } else {
            commodityList.addAll(list);
        }


        adapter.setData(commodityList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageNo is raised before the request so the reply is appended instead of replacing the
        // list.
        pageNo = pageNo + 1;
        presenter.loadCollectedCommodityList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNo = 1;
        presenter.loadCollectedCommodityList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        // Ends any load-more still running and clears the no-more-data flag, so paging can resume
        // after the list is reloaded from page 1.
        refreshlayout.finishLoadMore();
        refreshlayout.setNoMoreData(false);
    }

}
