/*
 * Shows the logged-in user's collected video themes as a two-column grid with pull-to-refresh and
 * paged loading. fetchData, onRefresh and onLoadMore each ask the presenter for one page, and the
 * presenter answers through loadCollectedVideoThemeList. That method either replaces or appends
 * items, depending on pageNo. pageNo is shared between requests and answers, so each answer is
 * read against the page most recently requested. Tapping a theme opens the category screen for it.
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
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.me.presenter.CollectedVideoThemePresenter;
import com.nornelor.nailstar.module.me.view.inter.ICollectedVideoThemeView;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;
import com.nornelor.nailstar.module.video.view.VideoCategoryActivity;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 收藏视频主题
 */

public class CollectedVideoThemeFragment extends BaseFragment<CollectedVideoThemePresenter> implements OnRefreshListener, OnLoadMoreListener, ICollectedVideoThemeView {

    private SmartRefreshLayout refreshLayout;//下拉刷新
    private RecyclerView rvItem;//主题列表
    private LinearLayout llNoData;//没数据提示布局
    /**
     * Created in initAdapter with an empty list; loadCollectedVideoThemeList hands it
     * videoThemeList after each non-empty page.
     */
    private RecyclerViewCommonAdapter<VideoTheme> adapter;
    private int videoThemeWidth;//主题宽度
    private TextView tvNoData;//没数据提示
    private TextView tvNoDataDes;//没数据描述
    private ImageView ivNoData;//没数据图标
    /**
     * Themes gathered across pages; created on the first non-empty answer and cleared only when
     * page 1 arrives again.
     */
    private List<VideoTheme> videoThemeList;
    /**
     * Page number of the latest request; onLoadMore raises it before asking, fetchData and
     * onRefresh put it back to 1.
     */
    private int pageNo = 1;//页数
    @Override
    protected CollectedVideoThemePresenter createPresenter() {
        return new CollectedVideoThemePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_collect, container,false);
        setLazyLoad(true);
        return view;
    }

    /**
     * Cell width is half the screen minus 19dp of gutters, in pixels, with integer division. For
     * example, 1080px at density 3 gives (1080 - 57) / 2 = 511. convert reads this value, so rows
     * bound earlier get width 0.
     */
    @Override
    public void fetchData() {
        //主题宽度计算
        videoThemeWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 19))/2;
        //初始化
        pageNo = 1;
        hideLoading();
        // Asks for the first page for the logged-in user id; the answer arrives in
        // loadCollectedVideoThemeList.
        presenter.loadCollectedVideoThemeList(LoginHelper.getInstance().getLoginUserId(), pageNo);// 加载数据
    }
    @Override
    protected void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The cast requires the layout's refresh header to be a ClassicsHeader; Translate makes it
        // move with the content.
        ClassicsHeader mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        rvItem = (RecyclerView) view.findViewById(R.id.rvCommon);
        // Two columns, matching the half-screen width each cell receives in convert.
        rvItem.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ((SimpleItemAnimator) rvItem.getItemAnimator()).setSupportsChangeAnimations(false);//防止闪动
        rvItem.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fresco and Glide requests pause only while a fling settles; any other scroll
                // state resumes them.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    // Skips resuming when the activity is gone or closing, since Glide.with
                    // rejects a destroyed activity.
                    if (getActivity() != null && !(getActivity().isFinishing() || getActivity().isDestroyed())) {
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
        // Empty-state texts are set once; loadCollectedVideoThemeList only switches this layout's
        // visibility.
        tvNoData.setText("还没收藏技巧");
        tvNoDataDes.setText("赶紧去首页收藏吧");
        ivNoData.setImageResource(R.drawable.blank_img);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new RecyclerViewCommonAdapter<VideoTheme>(getActivity(), R.layout.rv_item_collected_video_theme, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final VideoTheme videoTheme, int position) {
                ImageCacheView ivVideoTheme = (ImageCacheView) holder.getView(R.id.ivVideoTheme);
                // The corner radius is given in dp and converted to pixels for Fresco, so rounding
                // scales with screen density.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(), 12));
                ivVideoTheme.getHierarchy().setRoundingParams(roundingParams);
                // An image-processing query is appended to the cover URL before it is passed to
                // the Fresco-backed view.
                ivVideoTheme.setImageSrc(videoTheme.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_290,w_500,q_100");
                ivVideoTheme.getLayoutParams().width = videoThemeWidth;
                // Height is 0.586 times the width, truncated to int; a 511px width gives 299px.
                ivVideoTheme.getLayoutParams().height = (int)(videoThemeWidth * 0.586);
                holder.setText(R.id.tvTheme, videoTheme.getThemeName());//主题名称
                // The listener is set again on each bind so that a recycled row opens the theme it
                // now shows, passing its name as "title" and its id as "themeId".
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到分类详情页
                        Intent intent = new Intent(getActivity(), VideoCategoryActivity.class);
                        intent.putExtra("title",videoTheme.getThemeName());
                        intent.putExtra("themeId", videoTheme.getThemeId());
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
    public void loadCollectedVideoThemeList(List<VideoTheme> videoThemeList) {
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        if(pageNo == 1) {
            refreshLayout.finishRefresh(true);
            // An empty first page hides the list, shows the no-data layout and returns before the
            // adapter is touched.
            if (CollectionUtil.isEmpty(videoThemeList)) {
                refreshLayout.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        }else {
            refreshLayout.finishLoadMore(true);
            // An empty later page changes nothing in the list; if themes are already shown,
            // loading is marked finished so auto load-more stops.
            if (CollectionUtil.isEmpty(videoThemeList)) {
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    refreshLayout.setLoadmoreFinished(true);
                }
                return;
            }
        }
        if(this.videoThemeList == null){
            this.videoThemeList = new ArrayList<>();
        }
        // Page 1 replaces all items, while later pages append, so 20 shown themes plus a page of
        // 10 gives 30.
        if(pageNo == 1){
            this.videoThemeList.clear();
            this.videoThemeList.addAll(videoThemeList);
        }else {
            this.videoThemeList.addAll(videoThemeList);
        }

        adapter.setData(this.videoThemeList);
        // Rebinds all rows; change animations are off, so cells do not flash.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Raised before the request so the answer is handled as a later page and appended.
        pageNo++;
        presenter.loadCollectedVideoThemeList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNo = 1;
        presenter.loadCollectedVideoThemeList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        // Ends any pending load-more and clears the no-more-data flag, so paging can resume after
        // setLoadmoreFinished stopped it.
        refreshlayout.finishLoadMore();
        refreshlayout.setNoMoreData(false);
    }
}
