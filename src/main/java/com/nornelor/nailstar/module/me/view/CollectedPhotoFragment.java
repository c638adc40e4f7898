/*
 * Shows the logged-in user's collected photos in a two-column, pull-to-refresh grid, paging
 * through results from CollectedPhotoPresenter. fetchData and onRefresh ask for page 1 and
 * onLoadMore asks for the next page. The presenter answers through loadCollectedPhotoList, which
 * reads the shared pageNo to decide whether to replace or append the accumulated photoList and
 * which spinner to close. initViews wires the refresh layout, grid and empty-state view, then
 * builds the adapter, whose binding uses the cell width computed in fetchData. Tapping a cell
 * opens PhotoDetailActivity for that photo.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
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
import com.nornelor.nailstar.module.me.model.entity.CollectedPhoto;
import com.nornelor.nailstar.module.me.presenter.CollectedPhotoPresenter;
import com.nornelor.nailstar.module.me.view.inter.ICollectedPhotoView;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectedPhotoFragment extends BaseFragment<CollectedPhotoPresenter> implements ICollectedPhotoView, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView rvItem;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private TextView tvNoDataDes;
    private ImageView ivNoData;
    private SmartRefreshLayout refreshLayout;

    /**
     * Page of the most recent request. A value of 1 marks a first load or refresh, and
     * loadCollectedPhotoList checks it to choose between replacing and appending.
     */
    private int pageNo = 1;
    /**
     * Items gathered across pages. It is created on the first non-empty result and handed to the
     * adapter after every non-empty response.
     */
    private List<CollectedPhoto> photoList;
    private RecyclerViewCommonAdapter<CollectedPhoto> adapter;
    /**
     * Pixel width of one grid cell. It is set in fetchData before the first request, so it is
     * ready by the time any item is bound.
     */
    private int commonWidth;





    @Override
    protected CollectedPhotoPresenter createPresenter() {
        return new CollectedPhotoPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_collect, container, false);
        setLazyLoad(true);
        return view;
    }

    @Override
    public void fetchData() {
        // Two columns share the screen width minus 19 dp of gutters. If 19 dp is 57 px on a 1080
        // px screen, the width is (1080 - 57) / 2 = 511 px, since integer division drops the half
        // pixel.
        commonWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 19)) / 2;
        pageNo = 1;
        hideLoading();
        presenter.loadCollectedPhotoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The cast assumes the refresh layout's header is a ClassicsHeader.
        ClassicsHeader classicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        classicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        // 开启自动加载下一页
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        rvItem = view.findViewById(R.id.rvCommon);
        rvItem.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ((SimpleItemAnimator) rvItem.getItemAnimator()).setSupportsChangeAnimations(false);
        rvItem.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a fling pauses image loading. Dragging or coming to rest resumes it, so
                // pictures load again as soon as the list slows or the user takes hold.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // 惯性滑动时暂停图片加载
                    Fresco.getImagePipeline().pause();
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    // Resuming is skipped when the host activity is gone or finishing, since
                    // Glide.with rejects a destroyed activity.
                    if (getActivity() != null && !(getActivity().isFinishing() || getActivity().isDestroyed())) {
                        Fresco.getImagePipeline().resume();
                        Glide.with(getActivity()).resumeRequests();
                    }
                }
            }
        });
        llNoData = view.findViewById(R.id.llNoData);
        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoDataDes = view.findViewById(R.id.tvNoDataDes);
        ivNoData = view.findViewById(R.id.ivNoData);
        tvNoData.setText("还没收藏美图");
        tvNoDataDes.setText("赶紧去首页收藏吧");
        ivNoData.setImageResource(R.drawable.blank_img);
        // The adapter starts empty; rows arrive later through loadCollectedPhotoList.
        initAdapter();

    }

    private void initAdapter() {

        adapter = new RecyclerViewCommonAdapter<CollectedPhoto>(getActivity(), R.layout.gv_item_search_photo, new ArrayList<>()) {

            @Override
            protected void convert(RecycleViewHolder holder, CollectedPhoto photo, int position) {

                ImageCacheView draweeView = holder.getView(R.id.ivCoverPicture);
                // Cells are sized from commonWidth with a 1.215 height ratio. For 511 px that
                // gives (int) 620.865 = 620 px tall.
                draweeView.getLayoutParams().width=commonWidth;
                draweeView.getLayoutParams().height=(int)(1.215*commonWidth);
                // The image and its mask get the same 5, 10 and 6 dp left, top and right padding,
                // so the mask stays aligned over the picture.
                draweeView.setPadding(DisplayUtil.dip2px(getActivity(),5),DisplayUtil.dip2px(getActivity(),10),DisplayUtil.dip2px(getActivity(),6),
                        0);
                RoundedImageView ivMask = holder.getView(R.id.ivMask);
                ivMask.setPadding(DisplayUtil.dip2px(getActivity(),5),DisplayUtil.dip2px(getActivity(),10),DisplayUtil.dip2px(getActivity(),6),0);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(), 12));
                draweeView.getHierarchy().setRoundingParams(roundingParams);
                // The query suffix asks the image server for a 500 by 610 fit at quality 100,
                // close to the cell's 1.215 ratio.
                draweeView.setImageSrc(photo.getPicture()+"?x-oss-process=image/resize,m_mfit,h_610,w_500,q_100");

                TextView textView = holder.getView(R.id.tvTitle);
                textView.setPadding(DisplayUtil.dip2px(getActivity(),5),0,0,DisplayUtil.dip2px(getActivity(),10));
                textView.setText(photo.getDescription());

                // The listener is replaced on every bind, so a recycled view always opens the
                // photo it currently shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                        // isPictureTheme is true only when getIsCollection() returns 1; any other
                        // value sends false.
                        intent.putExtra("isPictureTheme",photo.getIsCollection()==1);
                        intent.putExtra("type", "COLLECTED_PHOTO");
                        intent.putExtra("pictureId",photo.getId());
                        startActivity(intent);


                    }
                });
            }
        };
        rvItem.setAdapter(adapter);
    }

    @Override
    public void loadCollectedPhotoList(List<CollectedPhoto> photoList) {
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        // For page 1 the refresh spinner is closed. An empty result swaps the grid for the
        // empty-state view and returns before the old items are touched.
        if (pageNo == 1) {
            refreshLayout.finishRefresh(true);
            if (CollectionUtil.isEmpty(photoList)) {
                refreshLayout.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            refreshLayout.finishLoadMore(true);
            // An empty later page leaves the list unchanged. The footer is marked as having no
            // more data only when items are already on screen.
            if (CollectionUtil.isEmpty(photoList)) {
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    refreshLayout.setLoadmoreFinished(true);
                }
                return;
            }
        }
        if (this.photoList == null) {
            this.photoList = new ArrayList<>();
        }
        // Page 1 replaces the contents and later pages append. For example, 20 items followed by a
        // page of 8 gives 28.
        if (pageNo == 1) {
            this.photoList.clear();
            this.photoList.addAll(photoList);
        } else {
            this.photoList.addAll(photoList);
        }
        // The same list instance is set each time, and the whole grid is rebound.
        adapter.setData(this.photoList);
        adapter.notifyDataSetChanged();
    }




    @Override
    protected void initEvents() {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pre-increment, so after page 1 the request is for page 2, and pageNo already holds that
        // value when the response comes back.
        presenter.loadCollectedPhotoList(LoginHelper.getInstance().getLoginUserId(), ++pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        presenter.loadCollectedPhotoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        // Closes any load-more footer that was still running when the user pulled down.
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(false); //恢复没有更多数据的原始状态
    }




}
