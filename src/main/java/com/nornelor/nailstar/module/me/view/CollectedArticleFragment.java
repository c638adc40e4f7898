/*
 * Shows the logged-in user's collected articles in a two-column grid, loaded page by page through
 * the presenter, with pull-to-refresh and automatic load-more. pageNo is shared state: fetchData
 * and onRefresh reset it to 1, onLoadMore increments it, and loadCollectedArticleList reads it to
 * decide whether the incoming page replaces the list or is appended. An empty first page swaps the
 * grid for an empty-state panel. While the grid is flinging, image loading in Fresco and Glide is
 * paused, then resumed when scrolling settles.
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
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.module.me.presenter.CollectedArticlePresenter;
import com.nornelor.nailstar.module.me.view.inter.ICollectedArticleView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectedArticleFragment extends BaseFragment<CollectedArticlePresenter> implements ICollectedArticleView, OnLoadMoreListener, OnRefreshListener {
    private RecyclerView rvItem;
    private LinearLayout llNoData;
    private TextView tvNoData, tvNoDataDes;
    private SmartRefreshLayout refreshLayout;
    private ImageView ivNoData;

    private RecyclerViewCommonAdapter<Article> adapterArticle;

    private List<Article> articleList;

    /**
     * Page of the last request; loadCollectedArticleList uses it to choose between replacing and
     * appending, so it must be set before each presenter call.
     */
    private int pageNo = 1;
    /**
     * Cover width in pixels, computed in fetchData; it stays 0 until then, and any cell bound
     * earlier gets a zero-size cover.
     */
    private int articleWidth = 0;

    @Override
    protected CollectedArticlePresenter createPresenter() {
        return new CollectedArticlePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_collect, container, false);
        // Lazy loading means fetchData is left to the base fragment to call later, not done here
        // at view creation.
        setLazyLoad(true);
        return view;
    }

    @Override
    public void fetchData() {
        // Splits the screen width less 41dp of margins and gaps between two columns: on a 1080px
        // screen where 41dp comes to 123px, (1080 - 123) / 2 = 478 by integer division.
        articleWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 41f))/2;
        pageNo = 1;
        hideLoading();
        presenter.loadCollectedArticleList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    protected void initViews(View v) {

        refreshLayout = v.findViewById(R.id.refreshLayout);
        // Casting the header assumes the layout gives the refresh view a ClassicsHeader; another
        // header type would throw ClassCastException here.
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);


        rvItem = v.findViewById(R.id.rvCommon);
        rvItem.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ((SimpleItemAnimator) rvItem.getItemAnimator()).setSupportsChangeAnimations(false);
        rvItem.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {//惯性滑动
                    Fresco.getImagePipeline().pause();
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    // Glide.with needs a live activity, so requests are resumed only while the
                    // host activity is attached and neither finishing nor destroyed.
                    if (getActivity()!=null &&(!getActivity().isFinishing() && !getActivity().isDestroyed())) {
                        Fresco.getImagePipeline().resume();
                        Glide.with(getActivity()).resumeRequests();
                    }
                }
            }

        });

        llNoData = v.findViewById(R.id.llNoData);
        tvNoData = v.findViewById(R.id.tvNoData);
        tvNoDataDes = v.findViewById(R.id.tvNoDataDes);
        ivNoData = v.findViewById(R.id.ivNoData);
        tvNoData.setText("还没收藏技巧");
        tvNoDataDes.setText("赶紧去首页收藏吧");
        ivNoData.setImageResource(R.drawable.blank_img);
        initAdapter();
    }

    private void initAdapter(){
        adapterArticle = new RecyclerViewCommonAdapter<Article>(getActivity(), R.layout.rv_item_article_index, new ArrayList<Article>()) {

            @Override
            protected void convert(final RecycleViewHolder holder, final Article article, int position) {
                //封面图
                ImageView ivCover = (ImageView) holder.getView(R.id.ivCoverPicture);
                // Cover height is 1.335 times the width: a width of 478 gives (int) 638.13 =
                // 638px.
                ivCover.getLayoutParams().width = articleWidth;
                ivCover.getLayoutParams().height = (int) (articleWidth*1.335);
                RequestOptions myOptions = new RequestOptions().transform(new GlideRoundTransform(12)).placeholder(com.nornelor.nailstar.R.drawable.loading_everyday).error(com.nornelor.nailstar.R.drawable.loading_everyday);
                // Appends image-processing query parameters to the cover URL to ask for a resized
                // image; the placeholder is also used if loading fails.
                Glide.with(getActivity()).load(article.getCoverPicture()+"?x-oss-process=image/resize,m_mfit,h_550,w_410,q_100").apply(myOptions).into(ivCover);

                //标题
                holder.setText(R.id.tvTitle, article.getArticleName());
                //阅读量
                holder.setText(R.id.tvReadTimes, article.getReadTimes()+"");

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                        intent.putExtra("ARTICLEID", article.getArticleId());
                        startActivity(intent);
                        // The read count is raised and redrawn locally after the detail screen is
                        // started, so the grid shows the visit without reloading from the server.
                        article.setReadTimes(article.getReadTimes() + 1);
                        holder.setText(R.id.tvReadTimes, article.getReadTimes() + "");
                    }
                });
            }
        };
        rvItem.setAdapter(adapterArticle);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void loadCollectedArticleList(List<Article> article) {
        hideLoading();

        refreshLayout.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);

        // pageNo is the page that was requested, so this branch tells a refresh or first load from
        // a load-more reply.
        if(pageNo==1){
            refreshLayout.finishRefresh();
            if(CollectionUtil.isEmpty(article)){
                refreshLayout.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        }else{
            refreshLayout.finishLoadMore(true);
            // An empty later page means no more items; load-more is marked finished only when the
            // grid already has items, and nothing is appended.
            if(CollectionUtil.isEmpty(article)){
                if(!CollectionUtil.isEmpty(adapterArticle.getData())){
                    refreshLayout.setLoadmoreFinished(true);
                }
                return;
            }
        }
        // The backing list is created on the first non-empty page and reused afterwards.
        if(articleList ==null){
            articleList = new ArrayList<>();
        }
        // Page 1 replaces all items so a refresh drops stale entries; later pages append, e.g. 10
        // items on page 1 then 10 on page 2 gives 20.
        if(pageNo==1){
            articleList.clear();
            articleList.addAll(article);
        }else{
            articleList.addAll(article);
        }

        adapterArticle.setData(articleList);
        adapterArticle.notifyDataSetChanged();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageNo is raised before the request so the reply is handled as an appended page.
        pageNo = pageNo + 1;
        presenter.loadCollectedArticleList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNo = 1;
        presenter.loadCollectedArticleList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        // Ends any load-more still running and clears the no-more-data flag so paging can start
        // again after the refresh.
        refreshlayout.finishLoadMore();
        refreshlayout.setNoMoreData(false);
    }

}
