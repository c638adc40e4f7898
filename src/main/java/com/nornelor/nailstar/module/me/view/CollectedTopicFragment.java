/*
 * Shows the logged-in user's collected videos as a two-column grid with pull-to-refresh and paged
 * loading. fetchData, onRefresh and onLoadMore each ask the presenter for one page, and the
 * presenter answers through loadCollectedVideoList. That method either replaces or appends the
 * list, depending on pageNo. pageNo is the state shared between requests and answers, so each
 * answer is read against the page most recently requested. Cell size comes from videoThemeWidth,
 * computed in fetchData. Tapping a cell opens the video detail screen.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.me.presenter.CollectedVideoPresenter;
import com.nornelor.nailstar.module.me.view.inter.ICollectedTopicView;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SettingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 收藏视频
 */

public class CollectedTopicFragment extends BaseFragment<CollectedVideoPresenter> implements OnRefreshListener, OnLoadMoreListener, ICollectedTopicView {

    private SmartRefreshLayout refreshLayout;//下拉刷新
    private RecyclerView rvItem;//视频列表
    private LinearLayout llNoData;//没数据提示布局
    /**
     * Created in initAdapter with an empty list; loadCollectedVideoList hands it videoList after
     * each non-empty page.
     */
    private RecyclerViewCommonAdapter<Video> adapter;
    private int videoThemeWidth;//主题宽度
    private TextView tvNoData;//没数据提示
    private TextView tvNoDataDes;//没数据描述
    private ImageView ivNoData;//没数据图标
    /**
     * Items gathered across pages; created on the first non-empty answer and cleared only when
     * page 1 arrives again.
     */
    private List<Video> videoList;
    /**
     * Page number of the latest request; onLoadMore raises it before asking, fetchData and
     * onRefresh put it back to 1.
     */
    private int pageNo = 1;//页数
    @Override
    protected CollectedVideoPresenter createPresenter() {
        return new CollectedVideoPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_collect, container,false);
        setLazyLoad(true);
        return view;
    }

    /**
     * Cell width is half the screen minus 19dp of gutters, in pixels, with integer division. For
     * example, a 1080px screen at density 3 gives (1080 - 57) / 2 = 511. convert reads this value,
     * so any row bound before this method runs gets width 0.
     */
    @Override
    public void fetchData() {
        //主题宽度计算
        videoThemeWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 19))/2;
        //初始化
        pageNo = 1;
        hideLoading();
        // Asks for the first page for the logged-in user id; the answer comes back through
        // loadCollectedVideoList.
        presenter.loadCollectedVideoList(LoginHelper.getInstance().getLoginUserId(), pageNo);// 加载数据
    }
    @Override
    protected void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The cast requires the layout's refresh header to be a ClassicsHeader; Translate makes
        // the header move with the content while pulling.
        ClassicsHeader mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        // With auto load-more on, reaching the end of the list calls onLoadMore without a manual
        // pull.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        rvItem = (RecyclerView) view.findViewById(R.id.rvCommon);
        // Two columns, matching the half-screen width given to each cell in convert.
        rvItem.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ((SimpleItemAnimator) rvItem.getItemAnimator()).setSupportsChangeAnimations(false);//防止闪动
        rvItem.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading in both Fresco and Glide is paused only while a fling settles. Any
                // other state, dragging or idle, resumes it.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    // Glide.with rejects a destroyed activity and getActivity is null once
                    // detached, so resuming is skipped in those cases.
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        Fresco.getImagePipeline().resume();
                        Glide.with(getActivity()).resumeRequests();
                    }
                }
            }
        });

        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        tvNoDataDes = (TextView) view.findViewById(R.id.tvNoDataDes);
        ivNoData = (ImageView) view.findViewById(R.id.ivNoData);
        // The empty-state texts are set once here; loadCollectedVideoList only toggles whether
        // this layout is visible.
        tvNoData.setText("还没收藏技巧");
        tvNoDataDes.setText("赶紧去首页收藏吧");
        ivNoData.setImageResource(R.drawable.blank_img);
        initAdapter();
    }
    private void initAdapter() {
        // convert runs for every row the grid binds, including recycled ones, so each step sets
        // the view fully.
        adapter = new RecyclerViewCommonAdapter<Video>(getActivity(), R.layout.rv_item_video_category, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final Video video, int position) {
                ImageView ivCoverPicture = (ImageView) holder.getView(R.id.ivCoverPicture);
                RelativeLayout rlVideo = (RelativeLayout) holder.getView(R.id.rlVideo);
                // Height is 1.335 times the width, truncated to int; a 511px width gives 682px.
                rlVideo.getLayoutParams().width = videoThemeWidth;
                rlVideo.getLayoutParams().height = (int)(videoThemeWidth * 1.335);
                RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(12)).placeholder(R.drawable.loading_everyday).error(R.drawable.loading_everyday);
                // An image-processing query is appended to the cover URL. The image gets corner
                // rounding of 12, and the loading_everyday drawable shows both while loading and
                // on error.
                Glide.with(getActivity()).load(video.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_550,w_410,q_100").apply(options).into(ivCoverPicture);
                holder.setText(R.id.tvVideoName,video.getTitle());//名称
                //调整播放次数单位
                TextView tvPlayTimes = (TextView)holder.getView(R.id.tvPlayTimes);
                // Counts above 1000 are shown in thousands with a k suffix, so 2500 becomes
                // formatDecimal(2.5) + "k". Exactly 1000 is not above the limit and shows as
                // "1000".
                if(video.getPlayTimes() > 1000){
                    tvPlayTimes.setText(SettingUtil.formatDecimal(video.getPlayTimes()/1000f)+"k");
                }else{
                    tvPlayTimes.setText(video.getPlayTimes()+"");
                }
                //调整视频展示时长
                holder.setText(R.id.tvVideoDuration, DateTimeUtils.second2TimeStr(video.getDuration()));
                // The listener is set again on each bind so that a recycled row opens the video it
                // now shows; the topic id travels under the "TOPICID" key.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),VideoDetailActivity.class);
                        intent.putExtra("TOPICID",video.getTopicId());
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

    /**
     * Receives one page for whatever pageNo currently holds. It first resets the view to show the
     * list, then ends the matching refresh or load-more spinner, and only then merges items.
     */
    @Override
    public void loadCollectedVideoList(List<Video> videoList) {
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        if(pageNo == 1) {
            refreshLayout.finishRefresh(true);
            // An empty first page hides the list and shows the no-data layout, returning before
            // the adapter is touched.
            if (CollectionUtil.isEmpty(videoList)) {
                refreshLayout.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        }else {
            refreshLayout.finishLoadMore(true);
            // An empty later page leaves the list as it is. If items are already shown, loading is
            // marked finished so auto load-more stops firing.
            if (CollectionUtil.isEmpty(videoList)) {
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    refreshLayout.setLoadmoreFinished(true);
                }
                return;
            }
        }
        if(this.videoList == null){
            this.videoList = new ArrayList<>();
        }
        // Page 1 replaces everything, so a refresh drops earlier pages. Later pages append, so 20
        // shown items plus a page of 10 gives 30.
        if(pageNo == 1){
            this.videoList.clear();
            this.videoList.addAll(videoList);
        }else {
            this.videoList.addAll(videoList);
        }

        adapter.setData(this.videoList);
        // Rebinds all rows; change animations were turned off in initViews, so this does not flash
        // each cell.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Raised before the request so the answer is handled as a later page and appended.
        pageNo++;
        presenter.loadCollectedVideoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNo = 1;
        presenter.loadCollectedVideoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        // Ends any pending load-more and clears the no-more-data flag, so paging can resume after
        // setLoadmoreFinished stopped it.
        refreshlayout.finishLoadMore();
        refreshlayout.setNoMoreData(false);
    }
}
