/*
 * Shows one account's videos in a two-column grid, where each tile has a cover, title, play count
 * and duration, and loads them page by page through DakaVideoPresenter. fetchData and onRefresh
 * set pageNo to 1 and request that page, while onLoadMore increments pageNo and then requests it.
 * The presenter answers through afterLoadVideoList, which reads the shared pageNo to choose
 * between replacing and appending to videoList before passing it to the adapter. That callback
 * uses refreshLayout and adapterVideo, which initViews creates. Tapping a tile opens the video
 * detail screen for that video's topic.
 */
package com.nornelor.nailstar.module.index.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
import com.nornelor.nailstar.module.index.presenter.DakaVideoPresenter;
import com.nornelor.nailstar.module.index.view.inter.IDakaVideoView;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.SettingUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 达人视频分页类
 */
public class DakaVideoFragment extends BaseFragment<DakaVideoPresenter> implements OnLoadMoreListener,OnRefreshListener,IDakaVideoView {

    private RecyclerView rvVideo;
    private SmartRefreshLayout refreshLayout;
    private String accountId;
    /**
     * The page last requested. When it is 1, the next result replaces videoList rather than
     * extending it.
     */
    private int pageNo;
    /**
     * Tile width in pixels. For example, a 1080 px screen at density 3 gives (1080 - 57) / 2 = 511
     * after integer division.
     */
    private int videoWidth;
    /**
     * Null until the first non-empty page arrives, and cleared when page 1 is loaded again.
     */
    private List<Video> videoList;
    private RecyclerViewCommonAdapter<Video> adapterVideo;
    private DecimalFormat numFormat = new DecimalFormat("0.0");

    public DakaVideoFragment() {

    }

    /**
     * The no-argument constructor leaves accountId null, and the presenter receives that null on
     * every load.
     */
    public DakaVideoFragment(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected DakaVideoPresenter createPresenter() {
        return new DakaVideoPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_common, container,false);
        setLazyLoad(true);
        return view;
    }
    @Override
    public void fetchData() {
        // Restarts at page 1. afterLoadVideoList hides the loading indicator shown here.
        pageNo = 1;
        showLoading("");
        presenter.loadMoreVideoList(accountId,pageNo);
    }

    @Override
    protected void initViews(View view) {

        //测得视频宽度
        videoWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(),19)) / 2;

        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        //是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableAutoLoadMore(true);
        //是否启用下拉刷新
        refreshLayout.setEnableRefresh(false);
        // Pull-to-refresh is disabled above, so the pull gesture does not start onRefresh even
        // though it is registered as a listener.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        rvVideo = (RecyclerView)view.findViewById(R.id.rvDaka);
        rvVideo.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The Fresco pipeline is paused only during the settling phase of a fling, and
                // resumes on drag or idle.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING){
                    Fresco.getImagePipeline().pause();
                }else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        rvVideo.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        initAdapter();
    }

    @Override
    protected void initEvents() {

    }

    private void initAdapter(){

        // The adapter starts with an empty list. afterLoadVideoList later supplies videoList
        // through setData.
        adapterVideo = new RecyclerViewCommonAdapter<Video>(getActivity(), R.layout.rv_item_video_category, new ArrayList<Video>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final Video video, int position) {

                ImageView ivVideo = holder.getView(R.id.ivCoverPicture);
                //设置视频展示区域的大小
                RelativeLayout rlVideo = holder.getView(R.id.rlVideo);
                rlVideo.getLayoutParams().width = videoWidth;
                // Height is 1.335 times the width, truncated: 511 gives 682.185, which becomes
                // 682.
                rlVideo.getLayoutParams().height = (int) (videoWidth * 1.335);

                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);
                // The query appended to the cover URL asks the image host for a resized copy
                // instead of the original file.
                Glide.with(getActivity()).load(video.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_550,w_410,q_100").apply(options).into(ivVideo);

                //视频介绍
                holder.setText(R.id.tvVideoName,video.getTitle());
                //播放次数
                TextView tvPlayTimes = holder.getView(R.id.tvPlayTimes);

                // Only counts strictly above 1000 are shortened. 2500 becomes 2.5f, which is
                // formatted by SettingUtil.formatDecimal and followed by "k", while exactly 1000
                // is shown as "1000".
                if (video.getPlayTimes() > 1000) {
                    //如果播放量大于1000，那么使用k
                    tvPlayTimes.setText(SettingUtil.formatDecimal(video.getPlayTimes() / 1000f) + "k");
                } else {
                    tvPlayTimes.setText("" + video.getPlayTimes());
                }
                //时间
                holder.setText(R.id.tvVideoDuration,DateTimeUtils.second2TimeStr(video.getDuration()));

                // The listener is replaced on each bind, so a recycled view opens the video it is
                // currently showing.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        // The detail screen is given the topic id, not a video id.
                        intent.putExtra("TOPICID",video.getTopicId());
                        startActivity(intent);
                    }
                });
            }
        };

        rvVideo.setAdapter(adapterVideo);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        // The pre-increment asks for the page after the last one, so pageNo already equals the
        // requested page when afterLoadVideoList runs. After page 1, page 2 is requested and then
        // appended.
        presenter.loadMoreVideoList(accountId,++pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        pageNo = 1;
        presenter.loadMoreVideoList(accountId,pageNo);
        // Resets the end-of-data flag so that load more can run again once a previous empty page
        // has set it.
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void afterLoadVideoList(List<Video> videoList) {

        hideLoading();
        // A null or empty page goes to the else branch and leaves the shown list as it was.
        if(!CollectionUtil.isEmpty(videoList)){

            if(pageNo == 1){

                // A first page ends the refresh and wipes the earlier list so that the new results
                // replace it.
                refreshLayout.finishRefresh();
                if(this.videoList != null){
                    this.videoList.clear();
                }else{
                    this.videoList = new ArrayList<>();
                }
            }else {
                if(this.videoList == null){
                    this.videoList = new ArrayList<>();
                }
                refreshLayout.finishLoadMore();
            }

            this.videoList.addAll(videoList);

            // The same list instance is passed each time, so the adapter shows every page
            // accumulated so far.
            adapterVideo.setData(this.videoList);
            adapterVideo.notifyDataSetChanged();
        }else{

            // An empty page ends a pull to load more, whether or not earlier pages listed any.
            refreshLayout.finishLoadMore();
            // End of data is marked only when something is already listed, so an empty first page
            // keeps load more available.
            if(!CollectionUtil.isEmpty(this.videoList)){
                refreshLayout.setNoMoreData(true);
            }
        }
    }
}
