/*
 * Builds the home screen as one scrolling list: a fixed header of menu icons, a daily card, a
 * rotating banner, horizontal strips of teachers and theme videos, a skill article and a fashion
 * show, followed by paged rows of mixed photos, topics and articles. fetchData first renders any
 * JSON cached under INDEX_CACHE and then asks IndexPresenter for fresh data. Both results land in
 * afterLoadIndexData, which fills the header and resets objectList; onLoadMore pages arrive
 * through afterLoadMoreIndexData, and addData appends their rows for IndexMultiItemAdapter.
 * Tapping a live daily card runs a room check and IM and AV setup before enterRoom opens a host or
 * viewer screen. Publishing a photo goes through login, a one-time tips dialog, runtime
 * permissions and the picker, then hands the cropped file to ChooseStyleActivity; broadcasts
 * report upload results and sync collect counts, and onResume grants a once-a-day coin popup.
 */
package com.nornelor.nailstar.module.index.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.PreferenceManager;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.GlideRoundTransform;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.SubTitleBar;
import com.veldavio.common.widget.TopPopupWindow;
import com.veldavio.common.widget.banner.Banner;
import com.veldavio.common.widget.banner.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.article.view.ArticleIndexActivity;
import com.nornelor.nailstar.module.article.view.FashionShowActivity;
import com.nornelor.nailstar.module.article.view.FashionShowDetailActivity;
import com.nornelor.nailstar.module.index.adapter.IndexBannerCreator;
import com.nornelor.nailstar.module.index.adapter.IndexMultiItemAdapter;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.module.index.model.entity.DakaDaily;
import com.nornelor.nailstar.module.index.model.entity.FashionShow;
import com.nornelor.nailstar.module.index.model.entity.IndexModel;
import com.nornelor.nailstar.module.index.model.entity.Menu;
import com.nornelor.nailstar.module.index.model.entity.MixedData;
import com.nornelor.nailstar.module.index.model.entity.Teacher;
import com.nornelor.nailstar.module.index.presenter.IndexPresenter;
import com.nornelor.nailstar.module.index.view.inter.IIndexView;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.live.view.HostLiveActivity;
import com.nornelor.nailstar.module.live.view.LiveListActivity;
import com.nornelor.nailstar.module.live.view.ViewerLiveActivity;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.model.entity.PhotoTheme;
import com.nornelor.nailstar.module.photo.view.ChooseStyleActivity;
import com.nornelor.nailstar.module.photo.view.PhotoIndexActivity;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.module.video.view.VideoIndexActivity;
import com.nornelor.nailstar.util.GlideEngine;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;
import com.nornelor.nailstar.util.SettingUtil;
import com.nornelor.nailstar.util.UmengStatisticsUtil;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页Fragment
 */
public class IndexFragment extends BaseFragment<IndexPresenter> implements IIndexView, OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "IndexFragment";
    /**
     * App id and account type passed to QavsdkControl.setAvConfig in onLoginIMSuccess, together
     * with the logged-in user id and live signature.
     */
    private static final int TX_SDK_APP_ID = 0;
    private static final String TX_ACCOUNT_TYPE = "YOUR_ACCOUNT_TYPE";
    private ImageCacheView ivEveryday;
    private ImageCacheView ivFashionShow;
    private ImageCacheView ivSkill;
    private DecimalFormat numFormat = new DecimalFormat("0.0");
    private SmartRefreshLayout refreshLayout;
    private ImageView ivLiving;
    private TextView tvLiveTitle;
    private CircleImageView cvAvatar;
    private TextView tvTeacher;
    private TextView tvWatchTimes;
    private ImageView ivFashionShowVideo;
    private TextView tvFashionShowNum;
    private TextView tvFashionShowTime;
    private TextView tvSkillReadTimes;
    private HorizontalScrollView hsvTeacher;
    private TextView tvTeacherTitle;
    private TextView tvEveryDay;
    private View headerView;
    private FullGridView gvTheme;
    private FullGridView gvMenu;
    private FullGridView gvDaKa;
    /**
     * Adapters for the three header grids. Each is created with an empty list in initViews and
     * only gets data in afterLoadIndexData, through setData followed by notifyDataSetChanged.
     */
    private CommonAdapter<Menu> adapterMenu;
    private CommonAdapter<Teacher> adapterDaka;
    private CommonAdapter<Video> adapterTheme;
    /**
     * Adapter for the paged part of the list below headerView. It is given objectList, so an index
     * into objectList is also an index into this adapter's data, which the collect callbacks rely
     * on.
     */
    private IndexMultiItemAdapter refreshMultiItemAdapter;
    /**
     * Rows of the paged feed, appended four at a time by addData: a List<Photo> at offsets 0 and 2
     * of every block of four, a topic at offset 1 and an article at offset 3. A full reload clears
     * it and load more appends, so after one reload and one load-more page it holds eight rows.
     */
    private List<Object> objectList = new ArrayList<>();
    private int menuWidth;
    /**
     * Width in pixels of one card in the teacher and theme strips; initViews computes it and the
     * adapters and afterLoadIndexData size cards and grids from it.
     */
    private int commonWidth;
    /**
     * Page of mixed data last requested. fetchData, call and onRefresh set it back to 1, and
     * onLoadMore pre-increments it, so the first load-more request asks for page 2, the next for
     * page 3.
     */
    private int pageNo;
    private RelativeLayout rlTheme;
    private TextView tvThemeTitle;
    private RelativeLayout rlEveryday;
    private RelativeLayout rlFashionShow;
    private RelativeLayout rlSkill;
    /**
     * Last loaded items behind the daily card, fashion show card and skill card. onClick does
     * nothing for a card while its item is null, and every afterLoadIndexData replaces all three,
     * including with null when the server omits a section.
     */
    private DakaDaily dakaDaily;
    private FashionShow fashionShow;
    private Article skillArticle;
    private Banner bannerDaily;
    private LinearLayout llNetworkTips;
    private IRecyclerView rvIndex;
    /**
     * Detects a double tap on the top bar (lyHeader) and scrolls the list back to position 0.
     */
    private GestureDetector mGestureDetector;
    private SubTitleBar subTitleBar;
    private RelativeLayout rlFashionShowTitle;
    private TextView tvSkill;
    private TextView tvDakaDaily;

    /**
     * Presenter bound to this fragment; its results come back through the IIndexView callbacks
     * below, such as afterLoadIndexData, afterCheckRoomIfFull and onLoginIMSuccess.
     */
    @Override
    protected IndexPresenter createPresenter() {
        return new IndexPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through BaseFragment with fragment_index. The two broadcast receivers are
        // registered here on the host activity and unregistered only in onDestroy, so they stay
        // active while the fragment is off screen as well.
        View rootView = super.onCreateView(inflater, R.layout.fragment_index, container, false);
        setLazyLoad(true);
        registerReceiver();
        return rootView;
    }

    @Override
    public void fetchData() {
        // Entry point for the first load: shows the loading view, restarts paging at page 1 and
        // starts the delayed cache-then-network load.
        showLoading("");
        pageNo = 1;
        loadIndexData();
    }

    private void loadIndexData() {
        // Runs 300 ms later on loadHandler. onDestroy removes pending callbacks from this handler,
        // so a load scheduled just before the fragment is destroyed never reaches the presenter.
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Renders the cached IndexModel first with isCache true, so the header shows last
                // known content before the request returns. An empty cache string skips this step,
                // and the loading view stays until the network result arrives.
                String jsonIndexData = PreferenceManager.getInstance().getString("INDEX_CACHE", "");
                if (!StringUtil.isEmpty(jsonIndexData)) {
                    IndexModel cacheIndexModel = JsonUtil.json2obj(jsonIndexData, IndexModel.class);
                    afterLoadIndexData(cacheIndexModel, true);
                }

                // Always requests fresh data after the cache step; the presenter answers through
                // afterLoadIndexData, which overwrites whatever the cache rendered.
                presenter.loadIndexDataList(LoginHelper.getInstance().getLoginUserId());
            }
        }, 300);
    }


    @Override
    protected void initViews(View contentView) {
        // Sets up the top bar with search and camera buttons that share onClick with the in-list
        // subTitleBar, then sizes the header sections from the screen width and wires every grid,
        // card and dialog.
        setHeadTitle("首页");
        setOperatorOneImage(R.drawable.home_nav_search);
        setOperatorTwoImage(R.drawable.home_nav_camera);
        setOperatorOneImageOnClickListener(this);
        setOperatorTwoImageOnClickListener(this);
        menuWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 200)) / 4;
        // Card width for the two horizontal strips, about two thirds of the usable width so part
        // of the next card stays visible. Example: a 1080 px screen at density 3 gives dip2px(25)
        // = 75, then (1080 - 75) / 1.5 = 670 px.
        commonWidth = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 25)) / 1.5);
        // SmartRefreshLayout drives both pull-to-refresh (onRefresh) and auto load more
        // (onLoadMore); this fragment is the listener for both.
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The cast assumes the layout declares a ClassicsHeader as the refresh header; any other
        // header type throws ClassCastException here.
        ClassicsHeader mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);

        rvIndex = (IRecyclerView) contentView.findViewById(R.id.rvCommon);
        // SmartRefreshLayout already draws the refresh and load-more indicators, so the list's own
        // refresh header and load-more footer are shrunk to 1 px. Turning off change animations
        // makes notifyItemChanged, used by the collect callbacks, redraw a row in place instead of
        // cross-fading it.
        rvIndex.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvIndex.getRefreshHeaderView().getLayoutParams().height = 1;
        ((SimpleItemAnimator) rvIndex.getItemAnimator()).setSupportsChangeAnimations(false);
        // Pauses Fresco and Glide loading while a fling is settling and resumes them in every
        // other state, so images are not decoded for rows that only pass through the screen.
        rvIndex.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(requireActivity()).pauseRequests();
                } else {
                    Fresco.getImagePipeline().resume();
                    Glide.with(requireActivity()).resumeRequests();
                }
            }
        });
        // Inflated without a parent, so the list supplies its layout params when addHeaderView
        // attaches it; every header widget below is looked up in this view, not in contentView.
        headerView = LayoutInflater.from(requireContext()).inflate(R.layout.header_index, null);
        // subTitleBar is a copy of the top bar that scrolls with the list; its buttons reuse this
        // fragment as listener, and onClick maps their ids to the same cases as the top bar's
        // buttons.
        subTitleBar = headerView.findViewById(R.id.subTitleBar);
        subTitleBar.setSubHeadTitle("首页");
        subTitleBar.showSubOperatorOneText(true);
        subTitleBar.setSubOperatorOneText("搜索");
        subTitleBar.showSubOperatorOneImage(true);
        subTitleBar.setSubOperatorOneImage(R.drawable.home_nav_search);
        subTitleBar.showSubOperatorTwoText(true);
        subTitleBar.setSubOperatorTwoText("发美图");
        subTitleBar.showSubOperatorTwoImage(true);
        subTitleBar.setSubOperatorTwoImage(R.drawable.home_nav_camera);
        subTitleBar.setSubOperatorOneOnClickListener(this);
        subTitleBar.setSubOperatorTwoOnClickListener(this);

        rvIndex.addHeaderView(headerView);

        // Kept final so the double-tap listener and the scroll listener below can both use the
        // same layout manager.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvIndex.setLayoutManager(layoutManager);

        mGestureDetector = new GestureDetector(activity, new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                layoutManager.smoothScrollToPosition(rvIndex, new RecyclerView.State(), 0);
            }
        });
        View lyHeader = contentView.findViewById(R.id.lyHeader);
        // Returning true consumes the touch down event, which is needed for the detector to
        // receive the rest of the gesture and see the second tap.
        lyHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Swaps between the two title bars. While the first visible position is below 2 and
        // subTitleBar reports it is not covered, the in-list bar is on screen, so the top bar's
        // title and buttons are hidden; otherwise they are shown. The show branch returns early
        // while the fragment is not visible to the user.
        rvIndex.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //悬浮窗和主视图重合  悬浮窗隐藏   否则显示悬浮窗
                if (layoutManager.findFirstVisibleItemPosition() < 2 && !subTitleBar.isCover(subTitleBar)) {
                    showHeadTitle(false);
                    showOperatorOneImage(false);
                    showOperatorTwoImage(false);
                    showBottomLine(false);
                } else {
                    if (!getUserVisibleHint()) {
                        return;
                    }
                    showHeadTitle(true);
                    showOperatorOneImage(true);
                    showOperatorTwoImage(true);
                    // The bottom line stays hidden in both branches; only the title and the two
                    // operator images change.
                    showBottomLine(false);
                }
            }

        });

        tvEveryDay = (TextView) headerView.findViewById(R.id.tvEveryday);
        tvDakaDaily = (TextView) headerView.findViewById(R.id.tvDakaDaily);
        rlFashionShowTitle = (RelativeLayout) headerView.findViewById(R.id.rlFashionShowTitle);
        rlTheme = (RelativeLayout) headerView.findViewById(R.id.rlTheme);
        tvSkill = (TextView) headerView.findViewById(R.id.tvSkill);
        ivEveryday = (ImageCacheView) headerView.findViewById(R.id.ivEveryday);
        ivEveryday.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivEveryday.setOnClickListener(this);
        ivLiving = (ImageView) headerView.findViewById(R.id.ivLiving);
        tvLiveTitle = (TextView) headerView.findViewById(R.id.tvEverydayTitle);
        cvAvatar = (CircleImageView) headerView.findViewById(R.id.ivAvatar);
        tvTeacher = (TextView) headerView.findViewById(R.id.tvTeacher);
        tvWatchTimes = (TextView) headerView.findViewById(R.id.tvWatchTimes);
        ivFashionShow = (ImageCacheView) headerView.findViewById(R.id.ivFashionShow);
        ivFashionShow.setOnClickListener(this);
        ivFashionShowVideo = (ImageView) headerView.findViewById(R.id.ivFashionShowVideo);
        tvFashionShowNum = (TextView) headerView.findViewById(R.id.tvFashionShowNum);
        tvFashionShowTime = (TextView) headerView.findViewById(R.id.tvFashionShowTime);
        ivSkill = (ImageCacheView) headerView.findViewById(R.id.ivSkill);
        tvSkillReadTimes = (TextView) headerView.findViewById(R.id.tvSkillNum);
        tvTeacherTitle = (TextView) headerView.findViewById(R.id.tvTeacherTitle);
        hsvTeacher = (HorizontalScrollView) headerView.findViewById(R.id.hsvTeacher);

        // Rounds the three large cards with a 12 dp corner radius, 36 px at density 3; the same
        // RoundingParams instance is applied to all three hierarchies.
        RoundingParams rp = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(), 12));
        ivEveryday.getHierarchy().setRoundingParams(rp);
        ivFashionShow.getHierarchy().setRoundingParams(rp);
        ivSkill.getHierarchy().setRoundingParams(rp);

        gvMenu = (FullGridView) headerView.findViewById(R.id.gvMenu);
        // Spreads the menu icons across the row: on a 1080 px screen at density 3, (1080 - 690) /
        // 4 = 97 px between columns.
        gvMenu.setHorizontalSpacing((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 230)) / 4);
        gvDaKa = (FullGridView) headerView.findViewById(R.id.gvTeacher);
        // Pauses Fresco and Glide only during a fling of the teacher strip and resumes them in
        // every other scroll state.
        gvDaKa.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    Fresco.getImagePipeline().resume();
                    Glide.with(getActivity()).resumeRequests();

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        gvTheme = (FullGridView) headerView.findViewById(R.id.gvTheme);
        gvTheme.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Fresco.getImagePipeline().pause();
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    // Glide.with throws for a destroyed activity, so resuming requests is skipped
                    // once the host is gone or detached.
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    Glide.with(getActivity()).resumeRequests();
                    Fresco.getImagePipeline().resume();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        tvThemeTitle = (TextView) headerView.findViewById(R.id.tvThemeTitle);
        rlEveryday = (RelativeLayout) headerView.findViewById(R.id.rlEveryday);
        rlFashionShow = (RelativeLayout) headerView.findViewById(R.id.rlFashionShow);
        rlSkill = (RelativeLayout) headerView.findViewById(R.id.rlSkill);
        rlSkill.setOnClickListener(this);

        // Makes the daily, fashion show and skill cards as tall as the screen width minus 30 dp,
        // for example 1080 - 90 = 990 px at density 3.
        rlEveryday.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 30);
        rlFashionShow.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 30);
        rlSkill.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 30);

        bannerDaily = (Banner) headerView.findViewById(R.id.posterBanner);
        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        // Banner height is 0.747 of the same width: (1080 - 90) * 0.747 = 739.53, truncated to 739
        // px.
        int height = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getActivity(), 30)) * 0.747);
        bannerDaily.getLayoutParams().height = height;

        initMenuAdapter();
        initDaKaAdapter();
        initThemeAdapter();
        initAdapter();
        initPhotoTipsDialog();
        initIndexTipsDialog();
        // The tips bar is shown at start when the application reports network type 0 and is kept
        // in sync by networkChanged later; tapping it opens system settings through onClick.
        llNetworkTips = (LinearLayout) this.contentView.findViewById(R.id.llNetworkTips);
        int networkType = NailStarApplication.getApplication().getNetworkType();
        if (networkType == 0) {
            llNetworkTips.setVisibility(View.VISIBLE);
        }
        llNetworkTips.setOnClickListener(this);
    }

    /**
     * 发布照片后弹窗
     *
     * @param isSuccess
     */
    private void showPopupWindow(boolean isSuccess) {
        // Shows a centered popup for the upload result, called only from uploadReceiver; both
        // branches hide the coin line because no coins are granted for uploads.
        TopPopupWindow popupWindow = new TopPopupWindow(getActivity());
        if (isSuccess) {
            popupWindow.setTvTips("上传成功,等待审核");
            popupWindow.setImageViewTips(R.drawable.tips_ok);
            popupWindow.setTvCoinVisiblity(View.GONE);
            popupWindow.showAtParentCenter();
        } else {
            popupWindow.setTvTips("上传失败，请稍后重试");
            popupWindow.setImageViewTips(R.drawable.tips_no);
            popupWindow.setTvCoinVisiblity(View.GONE);
            popupWindow.showAtParentCenter();
        }

    }

    /**
     * Dialogs built once in initViews and reused: photoTipsDialog before the first photo publish,
     * the other three as a first-visit walkthrough shown in sequence.
     */
    private Dialog photoTipsDialog;
    private Dialog firstTipsDialog;
    private Dialog secondTipsDialog;
    private Dialog threeTipsDialog;

    private void initPhotoTipsDialog() {
        // The dialog cannot be dismissed by back or by touching outside, so the tvKnow button is
        // the only way out, and that button also continues the publish flow.
        photoTipsDialog = new Dialog(getActivity(), R.style.customDialog);
        photoTipsDialog.setContentView(R.layout.dialog_index_photo_tips);
        photoTipsDialog.setCanceledOnTouchOutside(false);
        photoTipsDialog.setCancelable(false);
        photoTipsDialog.getWindow().setGravity(Gravity.CENTER);
        //设置文本颜色
        TextView tvDes = (TextView) photoTipsDialog.findViewById(R.id.tvDes);
        String tips = "上传图片清晰、款式精美的美甲图片，就有机会被推荐到首页让所有用户欣赏哟！\n还在等什么，快来试试吧！";
        if (!StringUtil.isEmpty(tips)) {
            // Splits the text after the first 16 characters and wraps that part in a red font tag,
            // so Html.fromHtml renders the opening phrase in #FF342F and the rest in the default
            // color.
            String firstContent = tips.substring(0, 16);
            String lastContent = tips.substring(16, tips.length());
            tips = "<font color=#FF342F>" + firstContent + "</font>" + lastContent;
            tvDes.setText(Html.fromHtml(tips));
        } else {
            tvDes.setText(tips);
        }

        WindowManager.LayoutParams dLp = photoTipsDialog.getWindow().getAttributes();
        // Dialog width is three quarters of the screen, for example 810 px on a 1080 px screen.
        dLp.width = NailStarApplication.getApplication().getScreenWidth() * 3 / 4;
        photoTipsDialog.getWindow().setAttributes(dLp);
        // Clears isFirstPublishPhoto so later publish taps skip this dialog, then goes straight on
        // to the permission request the tap was waiting for.
        photoTipsDialog.findViewById(R.id.tvKnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoTipsDialog.dismiss();
                PreferenceManager.getInstance().putBoolean("isFirstPublishPhoto", false);
                applyPermission();
            }
        });
    }


    private void initIndexTipsDialog() {
        //设置全屏
        firstTipsDialog = new Dialog(getActivity(), R.style.customDialog);
        // Three full-screen walkthrough dialogs linked in a chain; each next button shows the
        // following dialog before dismissing the current one, so there is no gap with nothing on
        // screen.
        firstTipsDialog.setContentView(R.layout.dialog_index_tips_first);
        firstTipsDialog.setCanceledOnTouchOutside(false);
        firstTipsDialog.setCancelable(false);
        WindowManager.LayoutParams dLp = firstTipsDialog.getWindow().getAttributes();
        dLp.width = NailStarApplication.getApplication().getScreenWidth();
        dLp.height = NailStarApplication.getApplication().getScreenHeight();
        firstTipsDialog.getWindow().setAttributes(dLp);
        firstTipsDialog.findViewById(R.id.ivFirstNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondTipsDialog.show();
                firstTipsDialog.dismiss();
            }
        });

        //设置全屏
        secondTipsDialog = new Dialog(getActivity(), R.style.customDialog);
        secondTipsDialog.setContentView(R.layout.dialog_index_tips_second);
        secondTipsDialog.setCanceledOnTouchOutside(false);
        secondTipsDialog.setCancelable(false);
        // Reuses the full-screen dLp from the first dialog, so all three walkthrough pages share
        // the same screen width and height.
        secondTipsDialog.getWindow().setAttributes(dLp);
        secondTipsDialog.findViewById(R.id.ivSecondNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeTipsDialog.show();
                secondTipsDialog.dismiss();
            }
        });

        //设置全屏
        threeTipsDialog = new Dialog(getActivity(), R.style.customDialog);
        threeTipsDialog.setContentView(R.layout.dialog_index_tips_three);
        threeTipsDialog.setCanceledOnTouchOutside(false);
        threeTipsDialog.setCancelable(false);
        threeTipsDialog.getWindow().setAttributes(dLp);
        // Only the last page clears isFirstIntoIndexFragment; leaving the app partway through
        // means afterLoadIndexData shows the walkthrough again from page one next time.
        threeTipsDialog.findViewById(R.id.ivKnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeTipsDialog.dismiss();
                PreferenceManager.getInstance().putBoolean("isFirstIntoIndexFragment", false);
            }
        });
    }

    /**
     * 一天只赠送咖币一次
     */
    private boolean isTodayFirstOpen() {
        // Returns false for a logged-out user or a detached fragment. Otherwise it compares the
        // stored date with today's yyyy-MM-dd string; when the stored value is empty or differs,
        // it stores today and returns true, so a user gets true once per calendar day and false on
        // every later call that day.
        if (activity == null || !LoginHelper.getInstance().isLogin()) {
            return false;
        }

        // One preferences file per user id, so switching accounts on the same device gives each
        // account its own daily grant.
        SharedPreferences myPreference = activity.getSharedPreferences("userTodayInfo" + LoginHelper.getInstance().getLoginUserId(), activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPreference.edit();
        final String open = myPreference.getString("firstOpenApp", "");
        String today = DateTimeUtils.getInstance().DateToString(new Date(), "yyyy-MM-dd");
        if (StringUtil.isEmpty(open) && LoginHelper.getInstance().isLogin()) {
            //今日第一次打开APP
            editor.putString("firstOpenApp", today);
            // The amount recorded here matches the 5 coins that popupHandler displays when
            // onResume sees a first open.
            editor.putInt("gainKaCoins", 5);
            editor.apply();
            return true;
        } else if (!today.equals(open) && LoginHelper.getInstance().isLogin()) {
            //今日第一次打开APP
            editor.putString("firstOpenApp", today);
            editor.putInt("gainKaCoins", 5);
            editor.apply();
            return true;
        }
        return false;
    }

    @Override
    protected void initEvents() {
        // The "more" link is on headerView, so it can only be wired after initViews has inflated
        // it.
        headerView.findViewById(R.id.tvMoreFashionShow).setOnClickListener(this);
    }

    private void initMenuAdapter() {
        // Menu grid items: each cell shows the icon through Fresco and the name, and a click is
        // routed by the Menu type string.
        adapterMenu = new CommonAdapter<Menu>(getActivity(), new ArrayList<>(), R.layout.gv_item_index_menu) {
            @Override
            public void convert(ViewHolder holder, Menu menu) {
                ImageCacheView iv = holder.getView(R.id.ivMenu);
                iv.getHierarchy().setPlaceholderImage(R.drawable.loading_everyday);
                iv.setImageSrc(menu.getPicture());
                holder.<TextView>getView(R.id.tvMenu).setText(menu.getName());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击菜单
                        isPublishPhoto = false;
                        // Known types are PICTURE, TOPIC, ARTICLE, LIVE and MALL; any other type
                        // string makes the click do nothing. isPublishPhoto is cleared first so a
                        // pending publish does not resume after a later login.
                        if ("PICTURE".equals(menu.getType())) {
                            Intent intent = new Intent(getActivity(), PhotoIndexActivity.class);
                            startActivity(intent);
                            UmengStatisticsUtil.sendUmengEvent(getActivity(), "nail_picture");

                        } else if ("TOPIC".equals(menu.getType())) {
                            Intent intent = new Intent(getActivity(), VideoIndexActivity.class);
                            startActivity(intent);
                            UmengStatisticsUtil.sendUmengEvent(getActivity(), "nail_lesson");

                        } else if ("ARTICLE".equals(menu.getType())) {
                            Intent intent = new Intent(getActivity(), ArticleIndexActivity.class);
                            startActivity(intent);
                            UmengStatisticsUtil.sendUmengEvent(getActivity(), "nail_skill");
                        } else if ("LIVE".equals(menu.getType())) {
                            Intent intent = new Intent(getActivity(), LiveListActivity.class);
                            intent.putExtra("accountId", LoginHelper.getInstance().getLoginUserId());
                            startActivity(intent);
                            UmengStatisticsUtil.sendUmengEvent(getActivity(), "nail_live");
                        } else if ("MALL".equals(menu.getType())) {
                            ((MainActivity) getActivity()).setTabSelection(1);
                            // MALL switches tab in the host instead of starting a screen, which
                            // needs the fragment to be hosted by MainActivity; tab 1 is the mall
                            // tab this code selects.
                            UmengStatisticsUtil.sendUmengEvent(getActivity(), "nail_mall");
                        }
                    }
                });
            }
        };
        gvMenu.setAdapter(adapterMenu);
    }

    private void initDaKaAdapter() {
        // Teacher strip cards, each sized commonWidth by commonWidth * 1.334 (670 by 893 px in the
        // earlier example), showing the teacher's featured video and avatar.
        adapterDaka = new CommonAdapter<Teacher>(getActivity(), new ArrayList<>(), R.layout.gv_item_index_teacher) {
            @Override
            public void convert(ViewHolder holder, Teacher teacher) {
                RelativeLayout rl = holder.getView(R.id.rlTeacher);
                rl.getLayoutParams().width = commonWidth;
                rl.getLayoutParams().height = (int) (commonWidth * 1.334);
                ImageCacheView ivCover = holder.getView(R.id.ivCoverPicture);
                ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The cover is only requested when the teacher has a topic with a non-empty cover
                // URL; a resize query is appended to the URL and Glide scales and rounds the
                // result to the card size.
                if (teacher.getTopic() != null && !StringUtil.isEmpty(teacher.getTopic().getCoverPicture())) {
                    RequestOptions options = new RequestOptions()
                            .override(commonWidth, (int) (commonWidth * 1.334))
                            .transform(new GlideRoundTransform(12))
                            .placeholder(R.drawable.loading_everyday)
                            .error(R.drawable.loading_everyday);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity())
                            .load(teacher.getTopic().getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_420,w_300,q_100");

                    requestBuilder.apply(options).into(ivCover);
                }
                if (teacher.getTopic() != null) {
                    holder.setText(R.id.tvVideoName, teacher.getTopic().getTitle() + "");
                    TextView tvPlayTimes = (TextView) holder.getView(R.id.tvPlayTimes);
                    // Counts above 1000 are shown in thousands with a k suffix, for example 2500
                    // becomes formatDecimal(2.5) + "k"; exactly 1000 or less is shown as the plain
                    // number.
                    if (teacher.getTopic().getPlayTimes() > 1000) {
                        tvPlayTimes.setText(SettingUtil.formatDecimal(teacher.getTopic().getPlayTimes() / 1000f) + "k");
                    } else {
                        tvPlayTimes.setText(teacher.getTopic().getPlayTimes() + "");
                    }
                    holder.setText(R.id.tvVideoDuration, DateTimeUtils.second2TimeStr(teacher.getTopic().getDuration()));
                    // 主播头像
                    CircleImageView cvTeacher = holder.getView(R.id.cvTeacher);
                    Glide.with(getActivity()).load(teacher.getAvatar()).into(cvTeacher);

                    holder.setText(R.id.tvTeacherName, teacher.getNickname());
                }
                // Rank badge is visible only for the teacher flagged by isFirstStatus.
                ImageView ivRank = holder.getView(R.id.ivRank);
                if (teacher.isFirstStatus()) {
                    ivRank.setVisibility(View.VISIBLE);
                } else {
                    ivRank.setVisibility(View.GONE);
                }
                // The cover opens the teacher's video and does nothing without a topic; the
                // llTeacher area opens the teacher's home page by account id.
                ivCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (teacher.getTopic() == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra("TOPICID", teacher.getTopic().getTopicId());
                        startActivity(intent);
                    }
                });

                holder.getView(R.id.llTeacher).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengStatisticsUtil.sendUmengEvent(getActivity(), "nail_daka_homepage");
                        Intent intent = new Intent(getActivity(), DakaHomePageActivity.class);
                        intent.putExtra("accountId", teacher.getAccountId());
                        startActivity(intent);
                    }
                });
            }
        };
        gvDaKa.setAdapter(adapterDaka);
        // NO_STRETCH with a fixed column width keeps every card at commonWidth; afterLoadIndexData
        // then sets one column per teacher so the grid forms a single row inside the horizontal
        // scroll view.
        gvDaKa.setStretchMode(GridView.NO_STRETCH);
        gvDaKa.setHorizontalSpacing(DisplayUtil.dip2px(getActivity(), 10));
        gvDaKa.setColumnWidth(commonWidth);

    }

    private void initThemeAdapter() {
        // Theme strip cards use the same size, resize query and count formatting as the teacher
        // cards, and a click anywhere on a card opens that video by topic id.
        adapterTheme = new CommonAdapter<Video>(getActivity(), new ArrayList<>(), R.layout.gv_item_index_theme) {
            @Override
            public void convert(ViewHolder holder, Video video) {
                RelativeLayout rl = holder.getView(R.id.rlTeacher);
                rl.getLayoutParams().width = commonWidth;
                rl.getLayoutParams().height = (int) (commonWidth * 1.334);

                ImageCacheView ivCover = holder.getView(R.id.ivCoverPicture);
                ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);

                RequestOptions options = new RequestOptions()
                        .override((int) (commonWidth), (int) (commonWidth * 1.334))
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);
                RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity())
                        .load(video.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_420,w_300,q_100");

                requestBuilder.apply(options).into(ivCover);
                holder.setText(R.id.tvVideoName, video.getTopicName());
                TextView tvPlayTimes = (TextView) holder.getView(R.id.tvPlayTimes);
                if (video.getPlayTimes() > 1000) {
                    tvPlayTimes.setText(SettingUtil.formatDecimal(video.getPlayTimes() / 1000f) + "k");
                } else {
                    tvPlayTimes.setText(video.getPlayTimes() + "");
                }
                holder.setText(R.id.tvVideoDuration, DateTimeUtils.second2TimeStr(video.getDuration()));
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra("TOPICID", video.getTopicId());
                        startActivity(intent);
                    }
                });
            }
        };
        gvTheme.setAdapter(adapterTheme);
        gvTheme.setStretchMode(GridView.NO_STRETCH);
        gvTheme.setHorizontalSpacing(DisplayUtil.dip2px(getActivity(), 10));
        gvTheme.setColumnWidth(commonWidth);
    }

    private void initAdapter() {
        // Creates the multi-type adapter for objectList rows with an empty list; it receives the
        // presenter so rows can start collect requests, whose results return through
        // afterCollectPhoto and afterCollectPhotoTheme.
        refreshMultiItemAdapter = new IndexMultiItemAdapter(this, new ArrayList(), presenter);
        rvIndex.setIAdapter(refreshMultiItemAdapter);
    }

    /**
     * Set only when the publish button is tapped while logged out; call checks it to continue
     * publishing after login. Every onClick and menu click clears it first, so any other tap
     * cancels the pending publish.
     */
    public boolean isPublishPhoto = false;

    /**
     * Shared handler for the top bar, subTitleBar, header cards, network tips bar and the more
     * fashion show link.
     */
    @Override
    public void onClick(View v) {
        isPublishPhoto = false;
        switch (v.getId()) {
            case R.id.ivEveryday:
                if (dakaDaily != null) {
                    UmengStatisticsUtil.sendUmengEvent(getActivity(), "daily_new");
                    // Routes the daily card by its type: TOPIC and ARTICLE open detail screens,
                    // LIVE needs login and then starts the live flow, COMMODITY opens a product
                    // and ACTIVITY opens a web page with its H5 URL. Other types do nothing.
                    if ("TOPIC".equals(dakaDaily.getType())) {
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra("TOPICID", dakaDaily.getDetailId());
                        startActivity(intent);
                    } else if ("ARTICLE".equals(dakaDaily.getType())) {
                        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                        // The detail id is a string; article and live routes parse it as an int,
                        // so a non-numeric id throws NumberFormatException here.
                        intent.putExtra("ARTICLEID", Integer.parseInt(dakaDaily.getDetailId()));
                        startActivity(intent);
                    } else if ("LIVE".equals(dakaDaily.getType())) {
                        LoginHelper helper = LoginHelper.getInstance();
                        if (!helper.isLogin()) {
                            helper.gotoLoginPage((MainActivity) getActivity());
                            return;
                        }
                        // This LiveInfo is only used by startLive to get the room id for the
                        // capacity check; enterRoom later builds its own copy from dakaDaily.
                        LiveInfo liveInfo = new LiveInfo();
                        liveInfo.setRoomId(Integer.parseInt(dakaDaily.getDetailId()));
                        liveInfo.setAccountId(dakaDaily.getTeacherAccountId());
                        liveInfo.setAvatar(dakaDaily.getTeacherAvatar());
                        liveInfo.setNickname(dakaDaily.getNickname());
                        liveInfo.setChannelPicture(dakaDaily.getPicture());
                        liveInfo.setChannelTitle(dakaDaily.getDescription());
                        liveInfo.setCommodities(dakaDaily.getCommodities());
                        startLive(liveInfo);
                    }else if("COMMODITY".equals(dakaDaily.getType())){
                        Intent intent = new Intent(activity, CommodityDetailActivity.class);
                        intent.putExtra("commodityId", dakaDaily.getDetailId() + "");
                        startActivity(intent);
                    }else if("ACTIVITY".equals(dakaDaily.getType())){
                        Intent intent = new Intent(activity, EventDetailActivity.class);
                        intent.putExtra("title", dakaDaily.getDetailName());
                        intent.putExtra("adH5", dakaDaily.getH5Url());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ivFashionShow:
                if (fashionShow == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), FashionShowDetailActivity.class);
                intent.putExtra("SHOWID", fashionShow.getShowId());
                startActivity(intent);
                break;

            // Search buttons from the top bar and from subTitleBar, image or text, all open the
            // same search screen.
            case R.id.ivOperatorOne:
            case R.id.ivSubOperatorOne:
            case R.id.tvSubOperatorOne:
                startActivity(new Intent(getActivity(), IndexSearchActivity.class));
                break;
            case R.id.ivOperatorTwo:
            case R.id.ivSubOperatorTwo:
            case R.id.tvSubOperatorTwo:
                // Publishing needs a logged-in user. The flag survives the login screen, so call
                // can pick the flow up afterwards.
                if (!LoginHelper.getInstance().isLogin()) {
                    isPublishPhoto = true;
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                    return;
                }
                // The tips dialog appears only on the first publish; its button clears the flag
                // and requests permissions, so both paths end in applyPermission.
                if (PreferenceManager.getInstance().getBoolean("isFirstPublishPhoto", true)) {
                    photoTipsDialog.show();
                } else {
                    applyPermission();
                }
                break;
            case R.id.llNetworkTips:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case R.id.rlSkill:
                if (skillArticle != null) {
                    UmengStatisticsUtil.sendUmengEvent(getActivity(), "nail_practical_skill");
                    // Reuses intent, declared in the ivFashionShow case, since all cases of the
                    // switch share one scope; this assignment initializes it on this path.
                    intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    intent.putExtra("ARTICLEID", skillArticle.getArticleId());
                    startActivity(intent);
                    // Bumps the displayed read count by one right away. skillArticle itself is not
                    // changed, so tapping again shows the same value until the next reload.
                    tvSkillReadTimes.setText((skillArticle.getReadTimes() + 1) + "");
                }
                break;
            case R.id.tvMoreFashionShow:
                startActivity(new Intent(getActivity(), FashionShowActivity.class));
                break;
            default:
                break;
        }
    }


    private void applyPermission() {
        // Requests camera and storage permissions through PermissionX; the picker opens only when
        // every permission is granted, and a partial or full denial does nothing.
        PermissionX.init(this)
                .permissions(permissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            tokePhoto();
                        }
                    }
                });
    }

    private void startLive(final LiveInfo liveInfo) {
        // Checks run in order and each failure stops the flow with a toast or the login page:
        // network available, logged in, non-empty live signature.
        if (!NetUtil.isNetworkAvailable()) {
            showToast("当前网络不可用,请稍后再试");
            return;
        }

        LoginHelper helper = LoginHelper.getInstance();

        if (!helper.isLogin()) {
            helper.gotoLoginPage((MainActivity) getActivity());
            return;
        }

        String sig = helper.getTxLiveSig();
        if (StringUtil.isEmpty(sig)) {
            showToast("直播信息错误, 请刷新页面后重试");
            return;
        }

        final String userId = TIMManager.getInstance().getLoginUser();

        // Off Wi-Fi the user must confirm first; only the positive button continues to
        // startViewerLive.
        if (NailStarApplication.getApplication().getNetworkType() != ConnectivityManager.TYPE_WIFI) {
            showMsgDialog("提示", "您未连接至Wi-Fi网络下，是否还要进入直播间？", null, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startViewerLive(userId, liveInfo);
                }
            }, null);
            return;
        }
        startViewerLive(userId, liveInfo);
    }


    private void startViewerLive(final String userId, LiveInfo liveInfo) {
        // Shows the loading view and asks the presenter whether the room is full; the answer
        // arrives in afterCheckRoomIfFull, which either enters the room or first restarts the IM
        // and AV setup.
        showLoading("正在进入直播");
        this.presenter.checkLiveRoomIfFull(liveInfo.getRoomId() + "");
    }


    /**
     * Photo list from the multi-item adapter, refreshed after each addData and each collect
     * broadcast. It is static, so it outlives this instance until onDestroy clears and nulls it.
     */
    public static List<Photo> photoList;
    private CirclePageIndicator indicator;

    private void enterRoom() {
        // Builds LiveInfo from the current dakaDaily, so the daily item must still be the live
        // item that was tapped. Entering is the last step of the chain, reached from
        // afterCheckRoomIfFull or from avHandler once the AV context has started.
        if (dakaDaily == null) {
            showToast("缺少直播信息");
            return;
        }
        try {
            LiveInfo liveInfo = new LiveInfo();
            liveInfo.setRoomId(Integer.parseInt(dakaDaily.getDetailId()));
            liveInfo.setAccountId(dakaDaily.getTeacherAccountId());
            liveInfo.setAvatar(dakaDaily.getTeacherAvatar());
            liveInfo.setNickname(dakaDaily.getNickname());
            liveInfo.setViewerNum(dakaDaily.getViewerNum());
            liveInfo.setCommodities(dakaDaily.getCommodities());
            liveInfo.setChannelPicture(dakaDaily.getPicture());
            liveInfo.setChannelTitle(dakaDaily.getDescription());
            hideLoading();

            // Sets the IM nickname without waiting for the result; the screen starts right away
            // whatever the outcome.
            setIMNickname(LoginHelper.getInstance().getLoginUserNickname());

            // The logged-in user opens the host screen when they own the room and the viewer
            // screen otherwise.
            boolean isHost = LoginHelper.getInstance().getLoginUserId().equals(liveInfo.getAccountId());

            Intent activityIntent = new Intent(getActivity(), isHost ? HostLiveActivity.class : ViewerLiveActivity.class);
            activityIntent.putExtra("liveInfo", liveInfo);
            startActivity(activityIntent);

        } catch (Exception e) {
            hideLoading();
            showToast("进入直播失败, 请稍后重试");
            LiveLog.e(TAG, "Enter room failed. errorMsg:" + e.getMessage());
        }

    }

    /**
     * 设置IM昵称
     *
     * @param nickname
     */
    private void setIMNickname(final String nickname) {
        // Tries to set the nickname up to three times, each retry started from the previous
        // attempt's onError; each failure is logged with its attempt number and success ends the
        // chain.
        TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LiveLog.e(TAG, "Set IM nickname failed 1. result code:" + code + ", result msg:" + desc);

                TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LiveLog.e(TAG, "Set IM nickname failed 2. result code:" + code + ", result msg:" + desc);

                        TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                LiveLog.e(TAG, "Set IM nickname failed 3. result code:" + code + ", result msg:" + desc);
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void networkChanged(int networkType) {
        // Guards against calls that arrive before initViews has found llNetworkTips; type 0 shows
        // the tips bar and any other type hides it.
        if (this.llNetworkTips == null) {
            return;
        }
        if (networkType == 0) {
            llNetworkTips.setVisibility(View.VISIBLE);

        } else {
            llNetworkTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void call() {
        // Reloads the home data from page 1 and re-enables load more. If isPublishPhoto is still
        // set from a publish tap made while logged out, it continues that flow with the tips
        // dialog on first use, otherwise straight to the permission request.
        Log.e(TAG, "call----------");
        pageNo = 1;
        refreshLayout.setNoMoreData(false);
        presenter.loadIndexDataList(LoginHelper.getInstance().getLoginUserId());
        if (isPublishPhoto) {
            if (PreferenceManager.getInstance().getBoolean("isFirstPublishPhoto", true)) {
                photoTipsDialog.show();
            } else {
                applyPermission();
            }
        }
    }

    public void tokePhoto() {
        // Opens the picker for one image, cropped to a 1:1 frame at 800 by 800 and compressed;
        // request code 188 is matched in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .cropWH(800, 800)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .compress(true)
                .maxSelectNum(1)
                .showCropGrid(false)
                .rotateEnabled(false)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for code 188 is handled. The first selected item's compressed
        // file path goes to ChooseStyleActivity; an empty selection does nothing.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                String compressPath = selectList.get(0).getCompressPath();
                Intent intent = new Intent(getActivity(), ChooseStyleActivity.class);
                intent.putExtra("photo", compressPath);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases everything tied to this instance: stops the banner, drops pending messages on
        // all three handlers so no delayed popup, AV result or data load runs afterwards,
        // unregisters the receivers and clears the static photo list.
        super.onDestroy();
        if (bannerDaily != null) {
            bannerDaily.stop();
            bannerDaily.removeAllViews();
            bannerDaily = null;
        }
        if (popupHandler != null) {
            popupHandler.removeCallbacksAndMessages(null);
            popupHandler = null;
        }
        unRegisterReceiver();
        if (photoList != null) {
            photoList.clear();
            photoList = null;
        }
        if (avHandler != null) {
            avHandler.removeCallbacksAndMessages(null);
            avHandler = null;
        }
        if (refreshLayout != null) {
            refreshLayout.removeAllViews();
            refreshLayout = null;
        }
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
            loadHandler = null;
        }
    }

    @Override
    public void afterLoadIndexData(IndexModel indexFetchResult, boolean isCache) {
        // Called twice per fetchData, first with cached data and then with the network result;
        // isCache is not used to tell them apart, so the network result simply overwrites the
        // cache. It always ends the refresh spinner and loading view first, even when the model is
        // null.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
        }
        hideLoading();
        if (indexFetchResult == null) {
            return;
        }

        // The menu is only replaced when icons are present; an empty list keeps the icons from the
        // previous load.
        if (!CollectionUtil.isEmpty(indexFetchResult.getIcons())) {
            adapterMenu.setData(indexFetchResult.getIcons());
            adapterMenu.notifyDataSetChanged();
        }

        // Each header section below follows the same rule: shown and filled when its data is
        // present, hidden when it is missing.
        dakaDaily = indexFetchResult.getNewDaily();
        if (dakaDaily != null) {
            tvEveryDay.setVisibility(View.VISIBLE);
            rlEveryday.setVisibility(View.VISIBLE);


            // The live overlay (badge, title, avatar, nickname, viewer count) is shown only for
            // LIVE items and hidden for every other type.
            if ("LIVE".equals(dakaDaily.getType())) {
                ivLiving.setVisibility(View.VISIBLE);
                tvLiveTitle.setVisibility(View.VISIBLE);
                cvAvatar.setVisibility(View.VISIBLE);
                tvTeacher.setVisibility(View.VISIBLE);
                tvWatchTimes.setVisibility(View.VISIBLE);
                tvLiveTitle.setText(dakaDaily.getDescription());
                Glide.with(getActivity()).load(dakaDaily.getTeacherAvatar()).into(cvAvatar);
                tvTeacher.setText(dakaDaily.getNickname());
                tvWatchTimes.setText(dakaDaily.getViewerNum() + "");
            } else {
                ivLiving.setVisibility(View.GONE);
                tvLiveTitle.setVisibility(View.GONE);
                cvAvatar.setVisibility(View.GONE);
                tvTeacher.setVisibility(View.GONE);
                tvWatchTimes.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(dakaDaily.getPicture())) {
                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);
                Glide.with(getActivity()).load(dakaDaily.getPicture() + "?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100").apply(options).into(ivEveryday);
            }
        } else {
            tvEveryDay.setVisibility(View.GONE);
            rlEveryday.setVisibility(View.GONE);
        }


        // The banner builds its pages through IndexBannerCreator, which requires the host to be a
        // BaseActivity. The indicator is rebound on each load, and auto-play starts only with more
        // than one item, so a single item stays still.
        List<DakaDaily> dakaDailyList = indexFetchResult.getDakaDaily();
        if (!CollectionUtil.isEmpty(dakaDailyList)) {
            if (tvDakaDaily != null) {
                tvDakaDaily.setVisibility(View.VISIBLE);
            }
            if (bannerDaily != null) {
                bannerDaily.setVisibility(View.VISIBLE);
                // 加载广告Banner
                bannerDaily.setViewCreator(new IndexBannerCreator((BaseActivity) (getActivity()), dakaDailyList));
                indicator.setViewPager(bannerDaily);
                bannerDaily.refreshView();
                if (dakaDailyList.size() > 1) {
                    bannerDaily.play();
                }
            }
        } else {
            tvDakaDaily.setVisibility(View.GONE);
            bannerDaily.setVisibility(View.GONE);
        }
        // 美甲大咖
        List<Teacher> teachers = indexFetchResult.getTeachers();
        // Sizes the strip to fit every teacher in one row: width is commonWidth * size plus 10 dp
        // for each of size + 2 gaps, and height is -1, MATCH_PARENT. Example: 3 teachers, 670 px
        // cards, density 3 gives 2010 + dip2px(50) = 2160 px.
        if (!CollectionUtil.isEmpty(teachers)) {
            hsvTeacher.setVisibility(View.VISIBLE);
            tvTeacherTitle.setVisibility(View.VISIBLE);
            adapterDaka.setData(teachers);
            adapterDaka.notifyDataSetChanged();
            int size = teachers.size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(commonWidth * size + DisplayUtil.dip2px(getActivity(), (size + 2) * 10), -1);
            gvDaKa.setLayoutParams(params);
            gvDaKa.setNumColumns(size);
        } else {
            hsvTeacher.setVisibility(View.GONE);
            tvTeacherTitle.setVisibility(View.GONE);
        }

        // 美甲主题
        VideoTheme topTheme = indexFetchResult.getTopTheme();
        // The theme strip needs both a theme and at least one topic; its grid width follows the
        // same formula as the teacher strip.
        if (topTheme != null && !CollectionUtil.isEmpty(topTheme.getTopics())) {
            rlTheme.setVisibility(View.VISIBLE);
            gvTheme.setVisibility(View.VISIBLE);
            tvThemeTitle.setText(topTheme.getThemeName());
            adapterTheme.setData(topTheme.getTopics());
            adapterTheme.notifyDataSetChanged();
            int size = topTheme.getTopics().size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(commonWidth * size + DisplayUtil.dip2px(getActivity(), (size + 2) * 10), -1);
            gvTheme.setLayoutParams(params);
            gvTheme.setNumColumns(size);
        } else {
            rlTheme.setVisibility(View.GONE);
            gvTheme.setVisibility(View.GONE);
        }


        // 美甲技巧
        skillArticle = indexFetchResult.getArticle();
        // The skill card uses the same 450 px resize query and the same k formatting as the other
        // counts, for example 1500 reads become formatDecimal(1.5) + "k".
        if (skillArticle != null) {
            tvSkill.setVisibility(View.VISIBLE);
            rlSkill.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(12))
                    .placeholder(R.drawable.loading_everyday)
                    .error(R.drawable.loading_everyday);
            Glide.with(getActivity()).load(skillArticle.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100")
                    .apply(options).into(ivSkill);
            if (skillArticle.getReadTimes() > 1000) {
                tvSkillReadTimes.setText(SettingUtil.formatDecimal(skillArticle.getReadTimes() / 1000f) + "k");
            } else {
                tvSkillReadTimes.setText(skillArticle.getReadTimes() + "");
            }
        } else {
            tvSkill.setVisibility(View.GONE);
            rlSkill.setVisibility(View.GONE);
        }

        // The fashion show card repeats the skill card's loading and formatting; its showId is
        // what onClick passes to the detail screen.
        fashionShow = indexFetchResult.getFashionShow();
        if (fashionShow != null) {
            rlFashionShowTitle.setVisibility(View.VISIBLE);
            rlFashionShow.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(12))
                    .placeholder(R.drawable.loading_everyday)
                    .error(R.drawable.loading_everyday);
            Glide.with(getActivity()).load(fashionShow.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100")
                    .apply(options).into(ivFashionShow);
            if (fashionShow.getReadTimes() > 1000) {
                tvFashionShowNum.setText(SettingUtil.formatDecimal(fashionShow.getReadTimes() / 1000f) + "k");
            } else {
                tvFashionShowNum.setText(fashionShow.getReadTimes() + "");
            }
        } else {
            rlFashionShowTitle.setVisibility(View.GONE);
            rlFashionShow.setVisibility(View.GONE);
        }
        MixedData mixedData = indexFetchResult.getMixedData();
        // A full load replaces the paged rows: objectList is emptied before addData appends the
        // first page, so rows from earlier pages do not survive a refresh.
        if (objectList != null) {
            objectList.clear();
        } else {
            objectList = new ArrayList<>();
        }
        addData(mixedData);
        // The walkthrough is shown after data loads until its last page clears the flag; because
        // this method runs for both cache and network results, show may be called on an already
        // showing dialog.
        if (PreferenceManager.getInstance().getBoolean("isFirstIntoIndexFragment", true)) {
            firstTipsDialog.show();
        }
    }

    @Override
    public void afterLoadMoreIndexData(MixedData indexFetchResult) {
        // Appends the next page's four rows. A null page finishes loading and marks load more as
        // finished; onRefresh and call turn it back on. A non-null page that addData rejects only
        // ends the spinner.
        addData(indexFetchResult);
        if (indexFetchResult == null) {
            refreshLayout.finishLoadMore(true);
            refreshLayout.setLoadmoreFinished(true);
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void afterCollectPhoto(boolean isSuccess, String message, int groupIndex, int childrenIndex) {
        // groupIndex must point at a photo row of objectList (offset 0 or 2 in each block of
        // four), otherwise the cast fails. The toggle uses the local state: status 0 with 7
        // collects becomes status 1 with 8, any other status becomes 0 with one fewer.
        if (isSuccess) {
            List<Photo> itemEntityList = (List<Photo>) objectList.get(groupIndex);
            if (itemEntityList.get(childrenIndex).getCollectStatus() == 0) {
                showToast("收藏美图成功");
                itemEntityList.get(childrenIndex).setCollectStatus(1);
                itemEntityList.get(childrenIndex).setCollectNum(itemEntityList.get(childrenIndex).getCollectNum() + 1);
            } else {
                showToast("取消收藏美图");
                itemEntityList.get(childrenIndex).setCollectStatus(0);
                itemEntityList.get(childrenIndex).setCollectNum(itemEntityList.get(childrenIndex).getCollectNum() - 1);
            }
            // Removing and re-inserting at the same index keeps the row's position; the adapter
            // then gets the list again and only that row is redrawn.
            objectList.remove(groupIndex);
            objectList.add(groupIndex, itemEntityList);
            refreshMultiItemAdapter.setData(objectList);
            refreshMultiItemAdapter.notifyItemChanged(groupIndex);
        } else {
            showToast(message);
        }
    }

    @Override
    public void afterCollectPhotoTheme(boolean isSuccess, String message, int groupIndex, int childrenIndex) {
        // Same toggle as afterCollectPhoto but for a photo theme; childrenIndex normally points at
        // index 3 of a photo row, where addData places the theme entry.
        if (isSuccess) {
            List<Photo> itemEntityList = (List<Photo>) objectList.get(groupIndex);
            if (itemEntityList.get(childrenIndex).getCollectStatus() == 0) {
                showToast("收藏主题成功");
                itemEntityList.get(childrenIndex).setCollectStatus(1);
                itemEntityList.get(childrenIndex).setCollectNum(itemEntityList.get(childrenIndex).getCollectNum() + 1);
            } else {
                showToast("取消收藏主题");
                itemEntityList.get(childrenIndex).setCollectStatus(0);
                itemEntityList.get(childrenIndex).setCollectNum(itemEntityList.get(childrenIndex).getCollectNum() - 1);
            }
            objectList.remove(groupIndex);
            objectList.add(groupIndex, itemEntityList);
            refreshMultiItemAdapter.setData(objectList);
            refreshMultiItemAdapter.notifyItemChanged(groupIndex);
        } else {
            showToast(message);
        }
    }

    @Override
    public void afterCheckRoomIfFull(boolean isFull) {
        // A full room ends the live flow here with a toast.
        if (isFull) {
            hideLoading();
            showToast("房间人数已满, 请稍后再试");
            return;
        }

        String imUser = TIMManager.getInstance().getLoginUser();
        // The IM and AV setup is restarted when the live SDK has not been initialized, no IM user
        // is logged in, the IM user differs from the app user, or no AV context exists. The flow
        // then continues in onLoginIMSuccess or onLoginIMFailed instead of entering the room now.
        if (!NailStarApplication.getApplication().isTxLiveInited() || StringUtil.isEmpty(imUser) || !imUser.equals(LoginHelper.getInstance().getLoginUserId()) || !QavsdkControl.getInstance().hasAVContext()) {
            LiveLog.i(TAG, "Restart sdk context in afterCheckRoomIfFull.");

            // Logs out of IM before logging in again, so the new login uses the current user id
            // and live signature.
            TIMManager.getInstance().logout();
            this.presenter.imLogin(LoginHelper.getInstance().getLoginUserId(), LoginHelper.getInstance().getTxLiveSig());
            return;
        }
        enterRoom();
    }

    @Override
    public void onLoginIMSuccess() {
        // Sets the IM avatar with up to three attempts, each retry started from the previous
        // onError; the AV setup below does not wait for it.
        TIMFriendshipManager.getInstance().setFaceUrl(LoginHelper.getInstance().getLoginUserPhotourl(), new TIMCallBack() {

            @Override
            public void onError(int i, String s) {
                TIMFriendshipManager.getInstance().setFaceUrl(LoginHelper.getInstance().getLoginUserPhotourl(), new TIMCallBack() {

                    @Override
                    public void onError(int i, String s) {
                        TIMFriendshipManager.getInstance().setFaceUrl(LoginHelper.getInstance().getLoginUserPhotourl(), new TIMCallBack() {

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }

            @Override
            public void onSuccess() {
            }
        });

        // Configures and starts the AV context. Its result comes back as a message on avHandler,
        // which enters the room on what 1 and shows a failure toast on what 0.
        QavsdkControl.getInstance().setAvConfig(
                TX_SDK_APP_ID,
                TX_ACCOUNT_TYPE,
                LoginHelper.getInstance().getLoginUserId(),
                LoginHelper.getInstance().getTxLiveSig()
        );
        QavsdkControl.getInstance().startContext(avHandler);
    }

    @Override
    public void onLoginIMFailed(String s) {
        // IM login failure ends the live flow: clears the loading view, shows a toast and logs the
        // reason.
        hideLoading();
        showToast("进入直播失败, 请稍后重试");
        LiveLog.e(TAG, "Enter live failed. errorMsg:" + s);
    }

    /**
     * Flattens one page of mixed data into four rows of objectList, always in this order: photo
     * group, topic, photo group, article. It needs at least ten entries in getPictures() and two
     * in getPictureCollections(). A null page or a shorter list adds nothing and leaves the
     * adapter untouched.
     */
    private void addData(MixedData indexFetchResult) {
        if (indexFetchResult == null) {
            return;
        }
        if (CollectionUtil.isEmpty(indexFetchResult.getPictures()) || CollectionUtil.isEmpty(indexFetchResult.getPictureCollections())
                || indexFetchResult.getPictures().size() < 10 || indexFetchResult.getPictureCollections().size() < 2) {
            return;
        }

        for (int i = 0; i < 4; i++) {
            if (i == 1) {
                // Offset 1 takes the page's topic and offset 3 its article. Offsets 0 and 2 each
                // build a six-item photo row: three pictures, then a theme entry made from a
                // picture collection, then two more pictures, so the theme always sits at index 3.
                objectList.add(indexFetchResult.getTopic());
            } else if (i == 3) {
                objectList.add(indexFetchResult.getArticle());
            } else if (i == 0) {
                // The first photo row uses pictures 0 to 4 and collection 0; the theme is copied
                // into a Photo flagged with setPhotoTheme(true) so the adapter can show it in the
                // same row as plain photos.
                List<Photo> photoList = new ArrayList<>();
                photoList.add(indexFetchResult.getPictures().get(0));
                photoList.add(indexFetchResult.getPictures().get(1));
                photoList.add(indexFetchResult.getPictures().get(2));
                //主题图片
                Photo photo = new Photo();
                PhotoTheme photoTheme = indexFetchResult.getPictureCollections().get(0);
                photo.setPictureId(photoTheme.getCollectionId());
                photo.setPictureUrl(photoTheme.getCoverPicture());
                photo.setCollectStatus(photoTheme.getCollectStatus());
                photo.setConnectPictures(photoTheme.getConnectPictures());
                photo.setContent(photoTheme.getContent());
                photo.setCollectNum(photoTheme.getCollectNum());
                photo.setIncludePictures(photoTheme.getIncludePictures());
                photo.setStyles(photoTheme.getStyles());
                photo.setCollectionName(photoTheme.getCollectionName());
                photo.setPhotoTheme(true);
                photoList.add(photo);
                photoList.add(indexFetchResult.getPictures().get(3));
                photoList.add(indexFetchResult.getPictures().get(4));
                objectList.add(photoList);
            } else {
                // The second photo row uses pictures 5 to 9 and collection 1, so a page with
                // exactly ten pictures and two collections uses every item.
                List<Photo> photoList = new ArrayList<>();
                photoList.add(indexFetchResult.getPictures().get(5));
                photoList.add(indexFetchResult.getPictures().get(6));
                photoList.add(indexFetchResult.getPictures().get(7));
                //主题图片
                Photo photo = new Photo();
                PhotoTheme photoTheme = indexFetchResult.getPictureCollections().get(1);
                photo.setPictureId(photoTheme.getCollectionId());
                photo.setPictureUrl(photoTheme.getCoverPicture());
                photo.setCollectStatus(photoTheme.getCollectStatus());
                photo.setConnectPictures(photoTheme.getConnectPictures());
                photo.setContent(photoTheme.getContent());
                photo.setCollectNum(photoTheme.getCollectNum());
                photo.setIncludePictures(photoTheme.getIncludePictures());
                photo.setStyles(photoTheme.getStyles());
                photo.setCollectionName(photoTheme.getCollectionName());
                photo.setPhotoTheme(true);
                photoList.add(photo);
                photoList.add(indexFetchResult.getPictures().get(8));
                photoList.add(indexFetchResult.getPictures().get(9));
                objectList.add(photoList);
            }
        }
        refreshMultiItemAdapter.setData(objectList);
        refreshMultiItemAdapter.notifyDataSetChanged();
        // Publishes the adapter's photo list to the static field after every successful append.
        photoList = refreshMultiItemAdapter.getPhotoList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume of the day for a logged-in user, shows the coin popup one second
        // later and reports the OPEN grant to the server; isTodayFirstOpen has already stored
        // today, so later resumes that day skip this.
        if (isTodayFirstOpen()) {
            popupHandler.sendEmptyMessageDelayed(0, 1000);
            presenter.commitKaCoins(LoginHelper.getInstance().getLoginUserId(), "OPEN");
        }
        MobclickAgent.onPageStart("首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pauses the banner while the fragment is hidden and resumes it when shown; the null
        // checks cover calls made before initViews or after onDestroy.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (bannerDaily != null) {
                bannerDaily.resume();
            }
        } else {
            if (bannerDaily != null) {
                bannerDaily.pause();
            }
        }
    }

    /**
     * Requests the next page for the logged-in user; the result arrives in afterLoadMoreIndexData.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //此处在现有基础上增加数据
        presenter.loadMoreIndexData(LoginHelper.getInstance().getLoginUserId(), ++pageNo);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        Log.e(TAG, "onRefresh------------");
        // Reloads from page 1, ends any load-more spinner still running and clears the
        // no-more-data state set by a null page, so paging works again after a refresh.
        pageNo = 1;
        presenter.loadIndexDataList(LoginHelper.getInstance().getLoginUserId());
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(false);
    }

    /**
     * Registered only for the uploadPhotoSuccess action, where it shows the success popup.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("uploadPhotoSuccess")) {
                showPopupWindow(true);
            } else {
                //当上传失败的时候进入此处
                showPopupWindow(false);
            }
        }
    };
    private BroadcastReceiver collectRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Syncs a collect change made on another screen. Missing extras default to id -1 and
            // zero count and state, so a broadcast without pictureId only matches a photo whose id
            // is -1.
            int pictureId = intent.getIntExtra("pictureId", -1);
            int collectNum = intent.getIntExtra("collectNum", 0);
            int collectState = intent.getIntExtra("collectState", 0);
            for (int i = 0; i < objectList.size(); i++) {
                // Only ArrayList rows, the photo rows from addData, are scanned. The break leaves
                // the inner loop after the first match in a row, but scanning continues in later
                // rows, so the same picture is updated in every row that holds it.
                if (objectList.get(i) instanceof ArrayList) {
                    List target = (List) objectList.get(i);
                    if (CollectionUtil.isEmpty(target)) {
                        continue;
                    }
                    for (int k = 0; k < target.size(); k++) {
                        if (pictureId == ((Photo) target.get(k)).getPictureId()) {
                            ((Photo) ((List) objectList.get(i)).get(k)).setCollectStatus(collectState);
                            ((Photo) ((List) objectList.get(i)).get(k)).setCollectNum(collectNum);
                            refreshMultiItemAdapter.setData(objectList);
                            refreshMultiItemAdapter.notifyItemChanged(i);
                            photoList = refreshMultiItemAdapter.getPhotoList();
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Both receivers are registered on the host activity in onCreateView and removed in
     * unRegisterReceiver from onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("uploadPhotoSuccess");
        getActivity().registerReceiver(uploadReceiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("REFRESH_INDEXFRAGMENT_COLLECT_STATE");
        getActivity().registerReceiver(collectRefreshReceiver, filter1);
    }

    private void unRegisterReceiver() {
        // The activity guard avoids a crash when the fragment is already detached; the receivers
        // then stay registered.
        if (uploadReceiver != null && activity != null) {
            activity.unregisterReceiver(uploadReceiver);
        }
        if (collectRefreshReceiver != null && activity != null) {
            activity.unregisterReceiver(collectRefreshReceiver);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Fresco's in-memory image caches when the system reports low memory; disk caches
        // are kept.
        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
    }

    /**
     * Receives the AV context start result from QavsdkControl.startContext. Every message clears
     * the loading view first; what 1 marks the live SDK as initialized and enters the room, what 0
     * shows a failure toast, and other values only clear the loading view.
     */
    private Handler avHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            switch (msg.what) {
                case 0:
                    LiveLog.i(TAG, "Init AVContext failed.");
                    showToast("进入直播失败");
                    break;

                case 1:
                    LiveLog.i(TAG, "Init AVContext success.");
                    NailStarApplication.getApplication().setTxLiveInited(true);
                    enterRoom();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows the daily 5-coin popup when the delayed message from onResume arrives; the message
     * contents are ignored, and nothing is shown once the fragment is detached.
     */
    private Handler popupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (activity != null) {
                TopPopupWindow topPopupWindow = new TopPopupWindow(activity);
                topPopupWindow.setTvTips("每日启动APP  咖币");
                topPopupWindow.setTvCoin(5);
                topPopupWindow.showAtParentCenter();
            }
        }
    };

    @Override
    public void onNoNetwork(String msg) {
        super.onNoNetwork(msg);
        // Ends both spinners when there is no network, so neither pull-to-refresh nor load more
        // stays stuck in its running state.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Delays the first data load in loadIndexData; it is bound to the looper of the thread that
     * creates the fragment.
     */
    private Handler loadHandler = new Handler();


    /**
     * 权限
     */
    private String[] permissions = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
}
