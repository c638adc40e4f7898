/*
 * Lists the logged-in user's collected fashion shows as a two-column grid of square covers, with
 * pull-to-refresh and automatic paging through CollectedShowPresenter. fetchData and onRefresh
 * request page 1, while onLoadMore advances pageNo and requests the next page. The presenter
 * replies through loadCollectedShowList, which uses pageNo to close the matching spinner and to
 * either replace or extend fashionShowList before rebinding the adapter. Tapping a cover opens
 * FashionShowDetailActivity and bumps the read count shown on that cell.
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
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.article.view.FashionShowDetailActivity;
import com.nornelor.nailstar.module.index.model.entity.FashionShow;
import com.nornelor.nailstar.module.me.presenter.CollectedShowPresenter;
import com.nornelor.nailstar.module.me.view.inter.ICollectedShowView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectedShowFragment extends BaseFragment<CollectedShowPresenter> implements ICollectedShowView, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView rvItem;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private TextView tvNoDataDes;
    private ImageView ivNoData;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page of the last request. loadCollectedShowList reads it to tell a first page from a further
     * one.
     */
    private int pageNo = 1;
    /**
     * Items gathered across pages and given to the adapter after each non-empty response.
     */
    private List<FashionShow> fashionShowList;
    private RecyclerViewCommonAdapter<FashionShow> adapter;
    /**
     * Side length in pixels of each square cover. It is set in fetchData ahead of the first
     * request.
     */
    private int articleWidth;


    @Override
    protected CollectedShowPresenter createPresenter() {
        return new CollectedShowPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_collect, container, false);
        setLazyLoad(true);
        return view;
    }

    @Override
    public void fetchData() {
        // Two columns over the screen width minus 41 dp. If 41 dp is 123 px on a 1080 px screen,
        // (1080 - 123) / 2 = 478 px after integer division.
        articleWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 41)) / 2;
        pageNo = 1;
        hideLoading();
        presenter.loadCollectedShowList(LoginHelper.getInstance().getLoginUserId(), pageNo);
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
                // Image loading pauses during a fling and resumes when the list is dragged or
                // idle.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // 惯性滑动时暂停图片加载
                    Fresco.getImagePipeline().pause();
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    // Resuming happens only while the activity is alive, since Glide.with rejects
                    // a destroyed one.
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
        tvNoData.setText("还没收藏Fashion Show");
        tvNoDataDes.setText("赶紧去首页收藏吧");
        ivNoData.setImageResource(R.drawable.blank_img);

        initAdapter();
    }


    private void initAdapter() {
        adapter = new RecyclerViewCommonAdapter<FashionShow>(getActivity(), R.layout.rv_item_article_index, new ArrayList<>()) {

            @Override
            protected void convert(RecycleViewHolder holder, FashionShow fashionShow, int position) {
                ImageView ivCoverPicture = holder.getView(R.id.ivCoverPicture);
                ivCoverPicture.getLayoutParams().width=articleWidth;
                // Width and height are both articleWidth, so every cover is square.
                ivCoverPicture.getLayoutParams().height=articleWidth;

                // The same drawable serves as placeholder while loading and as the image shown if
                // the load fails.
                RequestOptions transform = new RequestOptions().transform(new GlideRoundTransform(12)).placeholder(R.drawable.loading_everyday).error(R.drawable.loading_everyday);
                // The query suffix asks for a 450 by 450 fit at quality 100, matching the square
                // cell.
                Glide.with(CollectedShowFragment.this.getActivity()).load(fashionShow.getCoverPicture()+"?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100").apply(transform).into(ivCoverPicture);
                holder.setText(R.id.tvTitle, fashionShow.getShowName());
                holder.setText(R.id.tvReadTimes, "" + fashionShow.getReadTimes());

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FashionShowDetailActivity.class);
                        intent.putExtra("SHOWID", fashionShow.getShowId());
                        startActivity(intent);
                        // Only the label is bumped, computed from the bound item's count. The
                        // FashionShow keeps its stored value, so a later rebind shows the original
                        // number again.
                        holder.setText(R.id.tvReadTimes,
                                "" + (fashionShow.getReadTimes() + 1));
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
    public void loadCollectedShowList(List<FashionShow> fashionShowList) {
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        // For page 1 the refresh spinner is closed. An empty result hides the grid behind the
        // empty-state view and returns without clearing old items.
        if (pageNo == 1) {
            refreshLayout.finishRefresh(true);
            if (CollectionUtil.isEmpty(fashionShowList)) {
                refreshLayout.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            refreshLayout.finishLoadMore(true);
            // An empty later page changes nothing. No-more-data is set only when the adapter
            // already holds items.
            if (CollectionUtil.isEmpty(fashionShowList)) {
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    refreshLayout.setLoadmoreFinished(true);
                }
                return;
            }
        }
        if (this.fashionShowList == null) {
            this.fashionShowList = new ArrayList<>();
        }
        // The first page clears and refills the list, and later pages add to its end.
        if (pageNo == 1) {
            this.fashionShowList.clear();
            this.fashionShowList.addAll(fashionShowList);
        } else {
            this.fashionShowList.addAll(fashionShowList);
        }
        // The same list object is passed each time, followed by a full rebind.
        adapter.setData(this.fashionShowList);
        adapter.notifyDataSetChanged();
    }





    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is raised before the call, so the next page is requested and the response is read
        // against that page number.
        presenter.loadCollectedShowList(LoginHelper.getInstance().getLoginUserId(), ++pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        presenter.loadCollectedShowList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        // Ends any load-more footer still open when the refresh starts.
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(false); //恢复没有更多数据的原始状态
    }








}
