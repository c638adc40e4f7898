/*
 * Shows a two-column, paged grid of commodities for one category and subcategory pair, and opens a
 * commodity's detail screen on tap. fetchData, onRefresh and onLoadMore each ask the presenter for
 * a page, and the presenter answers through loadCommodityList. That callback uses the shared
 * pageNo to decide whether to replace or append to commodityList, and when to show the no-data
 * placeholder or stop paging. onLoadMore raises pageNo before it sends the request, so
 * loadCommodityList reads the page number of the reply it is handling. A double tap on the host
 * activity's lyHeader view smooth-scrolls the grid back to the top.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.base.view.BaseFragment;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.roundedimageview.RoundedImageView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.presenter.MallCategoryPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallCategoryView;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MallCategoryFragment extends BaseFragment<MallCategoryPresenter> implements OnLoadMoreListener, OnRefreshListener , IMallCategoryView {
    private TextView tvNoData;
    private ImageView ivNoData;
    private LinearLayout llNoData;
    private TextView tvNoDataDes;
    private RecyclerViewCommonAdapter<MallIndexDetail.Commodity> adapterCommodity;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvCommodity;
    private GestureDetector mGestureDetector;
    /**
     * Side length in pixels of each square cover image, computed once in initViews and reused by
     * every bound cell.
     */
    private int commonWidth;
    /**
     * Backing list handed to the adapter; stays null until the first non-empty page arrives.
     */
    private List<MallIndexDetail.Commodity> commodityList;
    private DecimalFormat numFormat=new DecimalFormat("0.00");
    /**
     * One-based number of the page last requested; it is reset to 1 by fetchData and onRefresh and
     * incremented by onLoadMore.
     */
    private int pageNo = 1;
    private MallIndexDetail.Category category;
    private MallIndexDetail.Category subCagegory;

    /**
     * Android needs a public no-argument constructor to recreate a fragment; when built this way
     * both categories are null, so every load request is skipped.
     */
    public MallCategoryFragment() {}
    public MallCategoryFragment(MallIndexDetail.Category category, MallIndexDetail.Category subCagegory) {
        this.category = category;
        this.subCagegory = subCagegory;
    }

    @Override
    protected MallCategoryPresenter createPresenter() {
        return new MallCategoryPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= super.onCreateView(inflater,R.layout.fragment_commodity,container,false);
        setLazyLoad(true);
        return view;
    }

    @Override
    public void fetchData() {
        // Restarting at page 1 makes loadCommodityList clear any earlier items instead of
        // appending to them.
        pageNo=1;
        if (category != null && subCagegory != null) {
            // An empty subcategory id is sent as 0; for example, category id "12" with an empty
            // subcategory id requests loadCommodityData(12, 0, 1). A non-numeric category id makes
            // parseInt throw.
            presenter.loadCommodityData(Integer.parseInt(category.getCategoryId()),
                    StringUtil.isEmpty(subCagegory.getCategoryId()) ? 0: Integer.parseInt(subCagegory.getCategoryId()),pageNo);
        }
    }

    @Override
    protected void initViews(View view) {
        // Two columns share the screen width minus 19dp of spacing; for example, a 1080px screen
        // at density 3 gives (1080 - 57) / 2 = 511px, with integer division dropping the
        // remainder.
        commonWidth=(NailStarApplication.getApplication().getScreenWidth()- DisplayUtil.dip2px(getActivity(),19))/2;
        llNoData = view.findViewById(R.id.llNoData);
        tvNoData= view.findViewById(R.id.tvNoData);
        tvNoDataDes= view.findViewById(R.id.tvNoDataDes);
        ivNoData= view.findViewById(R.id.ivNoData);
        tvNoData.setText("找不到相关商品");
        tvNoDataDes.setText("换个类别看看");
        ivNoData.setImageResource(R.drawable.search_bg_none);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        rvCommodity= view.findViewById(R.id.rvDaka);
        rvCommodity.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fresco image loading is paused only while a fling is settling and resumes on
                // idle or drag, so fast scrolling does not start loads for cells that fly past.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        // Kept final so the double-click callback below can capture it.
        final GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        rvCommodity.setLayoutManager(layoutManager);
        mGestureDetector = new GestureDetector(activity, new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                layoutManager.smoothScrollToPosition(rvCommodity,new RecyclerView.State(),0);
            }
        });
        // The host activity must contain a view with id lyHeader. Returning true consumes every
        // touch on it, which passes the whole down/up sequence to the gesture detector.
        getActivity().findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        initAdapter();
    }

    @Override
    protected void initEvents() {}

    private void initAdapter() {
        // Starts with an empty list; loadCommodityList later swaps in commodityList through
        // setData.
        adapterCommodity=new RecyclerViewCommonAdapter<MallIndexDetail.Commodity>(getActivity(), R.layout.rv_item_commodity_column,new ArrayList<MallIndexDetail.Commodity>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final MallIndexDetail.Commodity commodity, int position) {
                ImageCacheView imageCacheView=holder.getView(R.id.ivCoverPicture);
                // Cover and mask are both forced to the commonWidth square so that the mask lines
                // up exactly over the image.
                imageCacheView.getLayoutParams().width=commonWidth;
                imageCacheView.getLayoutParams().height=commonWidth;
                RoundingParams params= RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(),12));
                imageCacheView.getHierarchy().setRoundingParams(params);
                if (!StringUtil.isEmpty(commodity.getCommodityIcon())) {
                    // The icon field holds several URLs separated by semicolons, and only the
                    // first becomes the cover; "a.jpg;b.jpg" shows a.jpg.
                    String[] iconArray = commodity.getCommodityIcon().split(";");
                    if (iconArray != null) {
                        imageCacheView.setImageSrc(iconArray[0]);
                    }
                }
                TextView tvDes=holder.getView(R.id.tvDiscountPrice);
                // Prices are divided by 100 and formatted with two decimals. When min and max are
                // equal one price is shown; otherwise the minimum gets the "起" suffix, so min 1990
                // and max 2990 show "¥19.90起".
                if (commodity.getMaxDiscount()==commodity.getMinDiscount()){
                    tvDes.setText("¥"+ numFormat.format(commodity.getMinDiscount() / 100f));
                } else {
                    tvDes.setText("¥"+ numFormat.format(commodity.getMinDiscount() / 100f)+"起");
                }

                holder.setText(R.id.tvBuyTimes,commodity.getSaleCount()+"人购买");
                RoundedImageView rivMask=holder.getView(R.id.ivMask);
                rivMask.setImageResource(R.drawable.home_live_bg);
                rivMask.setScaleType(ImageView.ScaleType.FIT_XY);
                rivMask.getLayoutParams().width=commonWidth;
                rivMask.getLayoutParams().height=commonWidth;
                rivMask.setCornerRadius(DisplayUtil.dip2px(getActivity(),12));
                rivMask.setPadding(DisplayUtil.dip2px(getActivity(),5), DisplayUtil.dip2px(getActivity(),10),DisplayUtil.dip2px(getActivity(),6),0);
                TextView tvTitle=holder.getView(R.id.tvCommodity);
                tvTitle.setText(commodity.getCommodityName());

                // A new listener is set on every bind, so a recycled cell always opens the
                // commodity it currently shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(getActivity(),CommodityDetailActivity.class);
                        // The id is sent as a String extra under "commodityId".
                        intent.putExtra("commodityId",""+commodity.getCommodityId());
                        startActivity(intent);
                    }
                });
            }
        };
        rvCommodity.setAdapter(adapterCommodity);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (category != null && subCagegory != null) {
            // The pre-increment means the request uses the new page number; after pages 1 and 2,
            // this asks for page 3.
            presenter.loadCommodityData(Integer.parseInt(category.getCategoryId()),
                    StringUtil.isEmpty(subCagegory.getCategoryId()) ? 0 : Integer.parseInt(subCagegory.getCategoryId()), ++pageNo);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        pageNo = 1;
        if (category != null && subCagegory != null) {
            presenter.loadCommodityData(Integer.parseInt(category.getCategoryId()),
                    StringUtil.isEmpty(subCagegory.getCategoryId()) ? 0 : Integer.parseInt(subCagegory.getCategoryId()), pageNo);
        }
        // Clears any earlier end-of-list state so that load-more works again after a refresh.
        layout.setNoMoreData(false);
    }

    @Override
    public void loadCommodityList(List<MallIndexDetail.Commodity> listCommodity) {
        hideLoading();
        // The same callback serves both refresh and load-more replies, so both indicators are
        // finished whichever one started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (!CollectionUtil.isEmpty(listCommodity)){
            // On page 1 the old items are dropped, so a refresh replaces the list and a later page
            // appends to it.
            if (pageNo == 1 && commodityList != null) {
                commodityList.clear();
            }
            if (commodityList == null) {
                commodityList=new ArrayList<>();
            }
            commodityList.addAll(listCommodity);
            // The adapter is given the same list instance, so later clear or addAll calls change
            // what it shows once notified.
            adapterCommodity.setData(commodityList);
            adapterCommodity.notifyDataSetChanged();
            llNoData.setVisibility(View.GONE);
        } else {
            // An empty later page after items already exist means paging has ended. An empty first
            // page clears the items and shows the no-data placeholder.
            if (pageNo > 1 && !CollectionUtil.isEmpty(commodityList)) {
                llNoData.setVisibility(View.GONE);
                refreshLayout.finishLoadMore();
                refreshLayout.setNoMoreData(true);
            } else {
                if (commodityList != null) {
                    commodityList.clear();
                    adapterCommodity.notifyDataSetChanged();
                }
                llNoData.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Category lists are not used by this fragment, so this callback does nothing.
     */
    @Override
    public void loadCategoryList(List<MallIndexDetail.Category> listCategory) {

    }
}
