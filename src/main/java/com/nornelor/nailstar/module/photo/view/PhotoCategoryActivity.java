/*
 * Shows a two-column, paged grid of photos, either the hottest list or one style's list depending
 * on the intent extras, with pull-to-refresh and load-more handled by SmartRefreshLayout. initData
 * requests page 1, onRefresh and call restart at page 1, and onLoadMore moves pageNo forward
 * before it asks for the next page. afterLoadPhotoList merges each result into the static
 * photoList, which backs the adapter. Collect taps go to the presenter, and afterCollectPhoto
 * flips the photo's status locally. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, updates a photo's collect state when another screen sends the matching action.
 */
package com.nornelor.nailstar.module.photo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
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
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.presenter.PhotoCategoryPresenter;
import com.nornelor.nailstar.module.photo.view.inter.IPhotoCategoryView;
import com.nornelor.nailstar.util.LikeUtil;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  美图分类列表
 */

public class PhotoCategoryActivity extends BaseActivity<PhotoCategoryPresenter> implements IPhotoCategoryView, OnRefreshListener, OnLoadMoreListener {

    /**
     * Intent extra keys: ISHOTTEST picks the hottest list over a style's list, STYLEID gives the
     * style to load (default 0), and STYLENAME gives the header title.
     */
    public static String ISHOTTEST = "isHottest";
    public static String STYLEID = "styleId";
    public static String STYLENAME = "styleName";
    private boolean isHottest;
    private int styleId;
    private String styleName;
    private RecyclerViewCommonAdapter<Photo> adapterPhoto;
    /**
     * Page number, starting at 1, of the most recent request; afterLoadPhotoList compares it with
     * 1 to decide between replacing the list and appending to it.
     */
    private int pageNo;
    private IRecyclerView rvPhoto;
    private int videoThemeWidth;
    /** 分页和下拉 */
    private SmartRefreshLayout refreshLayout;
    /**
     * Width of one grid column in pixels, set in initViews and used by convert to size each photo.
     */
    private int width;
    /** 美图list */
    public static List<Photo> photoList;
    private View headerView;
    /**
     * Detects a double tap on the header and scrolls the grid back to the top.
     */
    private GestureDetector mGestureDetector;
    @Override
    protected PhotoCategoryPresenter createPresenter() {
        return new PhotoCategoryPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_index);
        registerReceiver();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading indicator is shown before the first request; afterLoadPhotoList hides it
        // whatever the result.
        isHottest = getIntent().getBooleanExtra(ISHOTTEST, false);
        styleId = getIntent().getIntExtra(STYLEID, 0);
        showLoading("");
        pageNo = 1;
        if (isHottest) {
            presenter.loadHottestPhotoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        } else {
            presenter.loadMorePhotoList(styleId, LoginHelper.getInstance().getLoginUserId(), pageNo);
        }
    }

    @Override
    protected void initViews() {
        // Screen width minus 41 dp of margins, split between two columns. Example: on a 1080 px
        // screen where 41 dp is 123 px, (1080 - 123) / 2 = 478 px, because integer division drops
        // the half.
        width = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 41)) / 2;
        styleName = getIntent().getStringExtra(STYLENAME);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle(styleName);

        videoThemeWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 41)) / 2;
        rvPhoto = findViewById(R.id.rvVideo);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        ((ClassicsHeader) refreshLayout.getRefreshHeader()).setSpinnerStyle(SpinnerStyle.Translate);//设置刷新动画
        rvPhoto = findViewById(R.id.rvVideo);
        // The list's own load-more footer and refresh header are squashed to 1 px; refreshing and
        // paging go through the SmartRefreshLayout listeners set above.
        rvPhoto.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvPhoto.getRefreshHeaderView().getLayoutParams().height = 1;
        rvPhoto.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Image loading is paused only while a fling settles and resumed in every other
                // scroll state. The finishing and destroyed check comes first because Glide
                // rejects a request tied to a destroyed activity.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(PhotoCategoryActivity.this).pauseRequests();
                } else {
                    //非惯性滑动状态时恢复加载
                    if (!PhotoCategoryActivity.this.isFinishing() && !PhotoCategoryActivity.this.isDestroyed()) {
                        Fresco.getImagePipeline().resume();
                        Glide.with(PhotoCategoryActivity.this).resumeRequests();
                    }
                }
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvPhoto.setLayoutManager(layoutManager);
        mGestureDetector = new GestureDetector(this, new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                // Scrolls to the first item, the top of the grid.
                layoutManager.smoothScrollToPosition(rvPhoto, new RecyclerView.State(), 0);
            }
        });
        findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the header, so the gesture detector gets
                // the whole event sequence and can spot a double tap.
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        initAdapter();
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // The adapter starts empty; afterLoadPhotoList and the receiver later hand it photoList.
        adapterPhoto = new RecyclerViewCommonAdapter<Photo>
                (this, R.layout.gv_item_index_photo, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, Photo photo, int position) {
                ImageView ivPhoto = holder.getView(R.id.ivPhoto);
                //设置美图view的宽度和高度
                ivPhoto.getLayoutParams().width = width;
                // Example: a 478 px column gives 478 * 1.215 = 580.77, cast to 580 px, so each
                // photo is slightly taller than wide.
                ivPhoto.getLayoutParams().height = (int) (width * 1.215);
                //加载美图
                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_default)
                        .error(R.drawable.loading_default);
                // The query string asks the image host for a resized copy of about 500 by 610
                // instead of the full image.
                Glide.with(PhotoCategoryActivity.this)
                        .load(photo.getPictureUrl() + "?x-oss-process=image/resize,m_mfit,h_610,w_500,q_100")
                        .apply(options)
                        .into(ivPhoto);
                holder.setText(R.id.tvNickname, photo.getNickname());
                CircleImageView ivAvatar = holder.getView(R.id.ivAvatar);
                // A photo without an avatar URL shows the app logo.
                if (StringUtil.isEmpty(photo.getAvatar())) {
                    ivAvatar.setImageResource(R.mipmap.logo);
                }
                else {
                    Glide.with(PhotoCategoryActivity.this).load(photo.getAvatar()).into(ivAvatar);
                }
                ImageView ivCollect = holder.getView(R.id.ivCollect);
                // Status 0 means not collected; any other value is drawn as collected.
                if (photo.getCollectStatus() == 0) {
                    ivCollect.setImageResource(R.drawable.home_btn_star);
                }
                else {
                    ivCollect.setImageResource(R.drawable.home_btn_star_pre);
                }
                ivCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collecting needs a logged-in user; otherwise the login page opens and no
                        // request is sent.
                        if (!LoginHelper.getInstance().isLogin()) {
                            LoginHelper.getInstance().gotoLoginPage(PhotoCategoryActivity.this);
                            return;
                        }
                        // The request goes out first, but the status is flipped only in
                        // afterCollectPhoto. The like animation plays right away, and only when
                        // the photo is not yet collected.
                        presenter.collectPhoto(photo.getPictureId(), LoginHelper.getInstance().getLoginUserId(), photo);
                        if (photo.getCollectStatus() == 0) {
                            //点赞动画
                            LikeUtil.likeForImageView(PhotoCategoryActivity.this, ivCollect, R.drawable.teach_video_star_pre, "", 40);
                        }
                    }
                });
                //跳转详情页面
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PhotoCategoryActivity.this, PhotoDetailActivity.class);
                        intent.putExtra("type", "PHOTOCATEGORYACTIVITY");
                        // The adapter position is shifted down by 2 before it is passed on.
                        // Example: a row at adapter position 2 is sent as 0.
                        intent.putExtra("selectPosition", holder.getAdapterPosition() - 2);
                        intent.putExtra("pictureId", photo.getPictureId());
                        startActivity(intent);
                    }
                });

            }
        };
        rvPhoto.setIAdapter(adapterPhoto);
    }

    @Override
    protected void initEvents() {

    }

    /**
     * PhotoCategoryPresenter回调
     */
    @Override
    public void call() {
        pageNo = 1;
        if (isHottest) {
            presenter.loadHottestPhotoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        } else {
            presenter.loadMorePhotoList(styleId, LoginHelper.getInstance().getLoginUserId(), pageNo);
        }
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void afterLoadPhotoList(List<Photo> list) {
        hideLoading();
        if (!CollectionUtil.isEmpty(list)) {
            if (pageNo == 1) {
                refreshLayout.finishRefresh();
                if (photoList != null) {
                    photoList.clear();
                } else {
                    photoList = new ArrayList<>();
                }
            } else {
                if (photoList == null) {
                    photoList = new ArrayList<>();
                }
                refreshLayout.finishLoadMore();
            }
            photoList.addAll(list);
            adapterPhoto.setData(photoList);
            adapterPhoto.notifyDataSetChanged();
        } else {
            // An empty page after earlier data means the end of the list, so load-more is switched
            // off until the next refresh. Any empty page ends a pull for more.
            refreshLayout.finishLoadMore();
            if (pageNo == 1) {
                refreshLayout.finishRefresh();
                // An empty first page empties the grid; the list is then empty, so the no-more
                // flag below stays off.
                if (photoList != null) {
                    photoList.clear();
                    adapterPhoto.setData(photoList);
                    adapterPhoto.notifyDataSetChanged();
                }
            }
            if (!CollectionUtil.isEmpty(photoList)) {
                //显示没有更多数据
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void afterCollectPhoto(boolean isSuc, String msg, Photo photo) {
        if (isSuc) {
            // The status is flipped locally after a successful server call instead of reloading
            // the page. The tapped photo's row is looked up now: a refresh since the tap has put
            // rows holding the server's state in its place.
            int collectPos = photoList.indexOf(photo);
            if (photo.getCollectStatus() == 0) {
                showToast("收藏美图成功");
                photo.setCollectStatus(1);
            } else {
                showToast("取消收藏美图");
                photo.setCollectStatus(0);
            }
            // The photo's status is flipped even when its row is no longer in the list; only the
            // row update is skipped.
            if (collectPos < 0) {
                return;
            }
            // Putting the same object back at the same index keeps the order, and
            // notifyItemChanged rebinds only that row.
            photoList.remove(collectPos);
            photoList.add(collectPos, photo);
            adapterPhoto.setData(photoList);
            adapterPhoto.notifyItemChanged(collectPos);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isHottest) {
            presenter.loadHottestPhotoList(LoginHelper.getInstance().getLoginUserId(), ++pageNo);
        } else {
            presenter.loadMorePhotoList(styleId, LoginHelper.getInstance().getLoginUserId(), ++pageNo);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        if (isHottest) {
            presenter.loadHottestPhotoList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        } else {
            presenter.loadMorePhotoList(styleId, LoginHelper.getInstance().getLoginUserId(), pageNo);
        }
        refreshLayout.setNoMoreData(false);
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    /**
     * Updates the collect state and count of the matching photo. The default id of -1 and a null
     * list both leave the grid untouched, and the loop stops at the first match.
     */
    private BroadcastReceiver collectRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int pictureId = intent.getIntExtra("pictureId", -1);
            int collectNum = intent.getIntExtra("collectNum", 0);
            int collectState = intent.getIntExtra("collectState", 0);
            if (photoList == null) {
                return;
            }
            for (int i = 0; i < photoList.size(); i++) {
                if (pictureId == photoList.get(i).getPictureId()) {
                    photoList.get(i).setCollectStatus(collectState);
                    photoList.get(i).setCollectNum(collectNum);
                    adapterPhoto.setData(photoList);
                    adapterPhoto.notifyItemChanged(i);
                    break;
                }
            }
        }
    };

    /**
     * Dynamic registration for the collect-state broadcast; called from onCreate and paired with
     * unRegisterReceiver in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_PHOTOCATEGORY_COLLECT_STATE");
        registerReceiver(collectRefreshReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (collectRefreshReceiver != null) {
            unregisterReceiver(collectRefreshReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears and drops the shared list so the next instance starts from a fresh list, then
        // unregisters the receiver that was registered in onCreate.
        super.onDestroy();
        if (photoList != null) {
            photoList.clear();
            photoList = null;
        }
        unRegisterReceiver();
    }
}
