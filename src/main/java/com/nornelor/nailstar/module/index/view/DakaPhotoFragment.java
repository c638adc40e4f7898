/*
 * Shows one account's photos in a two-column grid of rounded tiles and loads them page by page
 * through DakaPhotoPresenter. fetchData and onRefresh set pageNo to 1 and request that page, while
 * onLoadMore advances pageNo and then requests it. The presenter answers through
 * afterLoadPhotoList, which reads the shared pageNo to choose between replacing and appending to
 * photoList before handing the list to the adapter. That callback uses refreshLayout and
 * adapterPhoto, so it relies on initViews having created them. Tapping a tile opens the photo's
 * detail screen.
 */
package com.nornelor.nailstar.module.index.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.index.presenter.DakaPhotoPresenter;
import com.nornelor.nailstar.module.index.view.inter.IDakaPhotoView;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人图片分页类
 */
public class DakaPhotoFragment extends BaseFragment<DakaPhotoPresenter> implements OnLoadMoreListener,OnRefreshListener, IDakaPhotoView {

    private RecyclerView rvPhoto;
    private SmartRefreshLayout refreshLayout;
    private String accountId;
    /**
     * The page most recently requested; when it is 1, the next result replaces the list instead of
     * being appended to it.
     */
    private int pageNo;
    /**
     * Tile width in pixels, set in initViews. For example, a 1080 px screen at density 3 gives
     * (1080 - 123) / 2 = 478.
     */
    private int photoWidth;
    /**
     * Stays null until the first non-empty page arrives, and is cleared whenever page 1 is loaded
     * again.
     */
    private List<Photo> photoList;
    private RecyclerViewCommonAdapter<Photo> adapterPhoto;

    public DakaPhotoFragment() {
    }

    /**
     * The no-argument constructor leaves accountId null, and that null is passed to the presenter
     * on every load.
     */
    public DakaPhotoFragment(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected DakaPhotoPresenter createPresenter() {
        return new DakaPhotoPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View view = super.onCreateView(inflater,R.layout.fragment_common,container,false);
        setLazyLoad(true);
        return view;
    }
    @Override
    public void fetchData() {
        // Starts again from page 1. The loading indicator shown here is hidden in
        // afterLoadPhotoList.
        pageNo = 1;
        showLoading("");
        presenter.loadMorePhotoList(accountId,pageNo);
    }

    @Override
    protected void initViews(View view) {
        // Two columns share the screen width minus 41 dp of margins and gaps, and integer division
        // drops any odd pixel.
        photoWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(),41)) / 2;
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        // With refresh disabled, the pull gesture does not start onRefresh, although the listener
        // is still registered below.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        rvPhoto = (RecyclerView)view.findViewById(R.id.rvDaka);
        rvPhoto.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The Fresco pipeline is paused only while a fling is settling. Dragging or going
                // idle resumes it.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING){
                    Fresco.getImagePipeline().pause();
                }else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        rvPhoto.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        initAdapter();
    }

    @Override
    protected void initEvents() {

    }

    private void initAdapter(){

        // The adapter starts empty, and afterLoadPhotoList later gives it photoList through
        // setData.
        adapterPhoto = new RecyclerViewCommonAdapter<Photo>(getActivity(), R.layout.rv_item_photo_theme, new ArrayList<Photo>()) {


            @Override
            protected void convert(RecycleViewHolder holder, final Photo photo, int position) {

                ImageView ivPhoto = holder.getView(R.id.ivPhotoTheme);
                ivPhoto.getLayoutParams().width = photoWidth;
                // Height is 1.215 times the width, truncated: a width of 478 gives 580.77, which
                // becomes 580.
                ivPhoto.getLayoutParams().height = (int) (photoWidth * 1.215);

                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);
                // The query appended to the URL asks the image host for a resized copy rather than
                // the full original.
                Glide.with(getActivity()).load(photo.getPictureUrl() + "?x-oss-process=image/resize,m_mfit,h_610,w_500,q_100")
                        .apply(options)
                        .into(ivPhoto);

                // The listener is set again on every bind, so it always captures the photo
                // currently shown in this recycled view.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                        intent.putExtra("type","DAKATEACHERPHOTO");
                        intent.putExtra("pictureId",photo.getPictureId());
                        startActivity(intent);
                    }
                });
            }
        };

        rvPhoto.setAdapter(adapterPhoto);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        // The pre-increment means the page after the last one is requested, and pageNo already
        // holds that number when the result arrives. After page 1, for example, page 2 is
        // requested and then appended.
        presenter.loadMorePhotoList(accountId,++pageNo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        pageNo = 1;
        presenter.loadMorePhotoList(accountId,pageNo);
        // Clears the end-of-data flag so that load more works again after a previous empty page
        // set it.
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void afterLoadPhotoList(List<Photo> photoList) {

        hideLoading();
        // A null or empty page takes the else branch and leaves the shown list untouched.
        if(!CollectionUtil.isEmpty(photoList)){

            if(pageNo == 1){
                // A fresh first page ends any running refresh and replaces the earlier contents.
                refreshLayout.finishRefresh();
                if(this.photoList != null){
                    this.photoList.clear();
                }else{
                    this.photoList = new ArrayList<>();
                }
            }else{
                if(this.photoList == null){
                    this.photoList = new ArrayList<>();
                }
                refreshLayout.finishLoadMore();
            }

            this.photoList.addAll(photoList);

            // The same list object is passed on every call, so the adapter always shows the full
            // accumulated list.
            adapterPhoto.setData(this.photoList);
            adapterPhoto.notifyDataSetChanged();
        }else{
            // An empty page ends a pull to load more, whether or not earlier pages listed any.
            refreshLayout.finishLoadMore();
            // The end-of-data flag is set only when something is already listed, so an empty first
            // page leaves load more enabled.
            if(!CollectionUtil.isEmpty(this.photoList)){
                refreshLayout.setNoMoreData(true);
            }
        }
    }
}
