/*
 * Runs the photo home screen: a header holding a recommendation banner, a style menu grid and a
 * sub title bar sits above a two-column feed of pictures, themes and articles, and a drop-down
 * panel lists all styles. initData and pull-to-refresh ask PhotoPresenter for page 1 of the feed.
 * initData also asks for the full style list. Load-more asks for pageNo + 1. The presenter answers
 * through the after... callbacks, which fill the adapters. objectList is the shared backing list
 * of the feed, changed by addData, by the collect callbacks and by a broadcast receiver that syncs
 * collect state from other screens. The scroll listener keeps paddingTop, the panel's top margin,
 * in step with which title bar is showing, and the filter click reads it.
 */
package com.nornelor.nailstar.module.photo.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.SubTitleBar;
import com.veldavio.common.widget.banner.Banner;
import com.veldavio.common.widget.banner.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.index.view.IndexSearchItemActivity;
import com.nornelor.nailstar.module.photo.adapter.PhotoBannerCreator;
import com.nornelor.nailstar.module.photo.adapter.PhotoMultiItemAdapter;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.model.entity.PhotoMixedData;
import com.nornelor.nailstar.module.photo.model.entity.PhotoModel;
import com.nornelor.nailstar.module.photo.model.entity.PhotoStyle;
import com.nornelor.nailstar.module.photo.model.entity.PhotoTheme;
import com.nornelor.nailstar.module.photo.presenter.PhotoPresenter;
import com.nornelor.nailstar.module.photo.view.inter.IPhotoView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.widget.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the load-more and refresh listener of the SmartRefreshLayout, and as the
 * IPhotoView that PhotoPresenter reports results to.
 */
public class PhotoIndexActivity extends BaseActivity<PhotoPresenter> implements IPhotoView, OnLoadMoreListener, OnRefreshListener {

    private static final String TAG = "PhotoIndexActivity";

    private Banner bannerRecommend;
    private CommonAdapter<PhotoStyle> adapterStyle;
    private FullGridView gvMenu;
    /**
     * Width in px used both as the horizontal spacing of the menu grid and, times 1.1, as the
     * width of each menu label.
     */
    private int menuWidth;
    /**
     * Fixed height of the all-styles panel, and the distance its slide animations travel.
     */
    private int styleHeight;
    private LinearLayout llAllStyle;
    private View vMask;
    /**
     * Last feed page that has been received; 1 after any full reload, and raised only when a
     * load-more page arrives.
     */
    private int pageNo;
    /**
     * Adapter of the feed; it is handed objectList each time the list changes.
     */
    private PhotoMultiItemAdapter photoMultiItemAdapter;

    /**
     * 图文对象集合
     */
    private List<Object> objectList = new ArrayList<>();

    /**
     * 所有风格数据集合
     */
    private List<PhotoStyle> allStyleList;

    /**
     * 所有风格列表
     */
    private GridView gvStyle;

    /**
     * 所有风格适配器
     */
    private CommonAdapter<PhotoStyle> adapterAllStyle;

    /**
     * Owns pull-to-refresh and load-more. The IRecyclerView's own header and footer are collapsed
     * in initViews.
     */
    private SmartRefreshLayout refreshLayout;
    private IRecyclerView rvVideo;
    private View headerView;


    /**
     * 图片总集合
     */
    public static List<Photo> photoList;

    private ObjectAnimator showFolderAnim;
    private ObjectAnimator hideFolderAnim;
    private ObjectAnimator showMaskAnim;
    private ObjectAnimator hideMaskAnim;
    /**
     * Top margin, in px, given to the all-styles panel when it opens: 106dp while the sub title
     * bar is on screen and 44dp once the top title bar shows.
     */
    private int paddingTop;
    private TextView tvRecommend;
    private CirclePageIndicator indicator;
    /**
     * Turns touches on the header into double-tap detection; see the touch listener set in
     * initViews.
     */
    private GestureDetector mGestureDetector;

    @Override
    protected PhotoPresenter createPresenter() {
        // The base activity stores this as presenter, which every load and collect request in this
        // class goes through.
        return new PhotoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The instrumentation calls bracket onCreate so its duration can be measured. The same
        // pattern recurs in onResume, onRestart and onStart.
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_index);
        // Registered here and unregistered in onDestroy, so the receiver is live for the whole
        // life of the activity.
        registerReceiver();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Paging restarts at 1. The loading spinner started here is hidden in afterLoadPhotoData,
        // which is the callback of the first request.
        pageNo = 1;
        showLoading("");
        presenter.loadPhotoDataList(LoginHelper.getInstance().getLoginUserId());
        // Requested together with the feed. Its result only fills allStyleList, which the filter
        // button needs before the panel can open.
        presenter.loadPhotoStyleList();
        // Starts at the 106dp value the scroll listener uses while the sub title bar is visible.
        paddingTop = DisplayUtil.dip2px(this, 106);
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        // Starts page tracking for analytics. It is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("美图首页");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("美图首页");
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        setHeadTitle("美图");
        setOperatorOneImage(R.drawable.home_nav_search);
        setOperatorTwoImage(R.drawable.pic_nav_all);
        setOperatorOneImageOnClickListener(this);
        setOperatorTwoImageOnClickListener(this);

        // Screen width minus 30dp, split into 7.4 parts. For example, on a 1080px screen where
        // 30dp is 90px: 990 / 7.4 = 133.78, truncated to 133px.
        menuWidth = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 30)) / 7.4);
        // 101dp times 3.8, truncated. For example, if 101dp is 303px, the panel height is 1151px.
        styleHeight = (int) (DisplayUtil.dip2px(this, 101) * 3.8);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more fires on its own when the list reaches the bottom, which calls onLoadMore
        // below.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);//监听加载到底
        refreshLayout.setOnRefreshListener(this);
        ((ClassicsHeader) refreshLayout.getRefreshHeader()).setSpinnerStyle(SpinnerStyle.Translate);

        rvVideo = (IRecyclerView) findViewById(R.id.rvVideo);
        // Shrinks IRecyclerView's built-in load-more footer and refresh header to 1px, because the
        // surrounding SmartRefreshLayout shows the refresh and load-more indicators.
        rvVideo.getLoadMoreFooterView().getLayoutParams().height = 1;
        rvVideo.getRefreshHeaderView().getLayoutParams().height = 1;

        //设置RecyclerView自动滚动时暂停加载图片，其余状态恢复加载
        rvVideo.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused only during fling settling and resumed on every other
                // state. Resume is skipped when the activity is finishing or destroyed.
                if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                    Fresco.getImagePipeline().pause();
                    Glide.with(PhotoIndexActivity.this).pauseRequests();
                } else if (!isFinishing() && !PhotoIndexActivity.this.isDestroyed()){
                    Fresco.getImagePipeline().resume();
                    Glide.with(PhotoIndexActivity.this).resumeRequests();
                }
            }
        });

        // The header is inflated without a parent and attached to the list as a header view
        // further down. Views inside it must be looked up through headerView, not through the
        // activity.
        headerView = View.inflate(this, R.layout.header_photo_index, null);
        gvStyle = (GridView) findViewById(R.id.gvStyle);
        tvRecommend = (TextView) headerView.findViewById(R.id.tvRecommend);
        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        llAllStyle = (LinearLayout) findViewById(R.id.llStyle);
        // The panel is sized before initAnimation runs, and both its slide animations move it by
        // the same styleHeight.
        llAllStyle.getLayoutParams().height = styleHeight;
        vMask = findViewById(R.id.vMask);
        initAnimation(llAllStyle, vMask);
        gvMenu = (FullGridView) headerView.findViewById(R.id.gvMenu);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        setBackListener(this);

        // This bar scrolls with the list and repeats the actions of the top title bar. Its click
        // targets share the cases in onClick with the top bar's buttons.
        final SubTitleBar subTitleBar = (SubTitleBar) headerView.findViewById(R.id.subTitleBar);
        subTitleBar.setSubHeadTitlePaddingLeft(5);
        subTitleBar.setSubHeadTitle("美图");
        subTitleBar.showSubOperatorOneText(true);
        subTitleBar.showSubOperatorOneImage(true);
        subTitleBar.setSubOperatorOneImage(R.drawable.home_nav_search);
        subTitleBar.setSubOperatorTwoImage(R.drawable.pic_nav_all);
        subTitleBar.setSubOperatorOneText("搜索");
        subTitleBar.setSubOperatorTwoText("全部分类");
        subTitleBar.setTvSubOperatorTwoPaddingRight(6);
        subTitleBar.showSubOperatorTwoText(true);
        subTitleBar.showSubOperatorTwoImage(true);
        subTitleBar.setSubOperatorOneOnClickListener(this);
        subTitleBar.setSubOperatorTwoOnClickListener(this);
        subTitleBar.setOnClickListener(this);

        // Added before the layout manager is set. The header then counts among the positions that
        // the span lookup below sees.
        rvVideo.addHeaderView(headerView);

        //RecyclerView 设置由线性布局变为规则网格布局  ，这里是每隔7条添加一个横跨两列的item
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //每第7个item占据整行
                return (position + 1) % 7 == 0 ? 2 : 1;
            }
        });
        rvVideo.setLayoutManager(layoutManager);

        //滚动时收起分类面板，并根据子标题栏位置切换标题栏显示
        rvVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll while the all-styles panel is open closes it and its mask. Title-bar
                // state is then left alone for that scroll event.
                if (llAllStyle.getVisibility() == View.VISIBLE) {
                    llAllStyle.setVisibility(View.GONE);
                    vMask.setVisibility(View.GONE);
                    return;
                }

                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // While one of the first two positions is visible and isCover reports false, the
                // sub title bar serves as the header, so the top bar's title, buttons and divider
                // are hidden.
                if (firstPosition < 2 && !subTitleBar.isCover(subTitleBar)) {
                    showHeadTitle(false);
                    showOperatorOneImage(false);
                    showOperatorTwoImage(false);
                    showBottomLine(false);
                    // Updated on every scroll event, so the panel opens just below whichever bar
                    // is showing when the filter is tapped.
                    paddingTop = DisplayUtil.dip2px(PhotoIndexActivity.this, 106);
                } else {
                    showHeadTitle(true);
                    showOperatorOneImage(true);
                    showOperatorTwoImage(true);
                    showBottomLine(true);
                    paddingTop = DisplayUtil.dip2px(PhotoIndexActivity.this, 44);
                }
            }
        });
        mGestureDetector = new GestureDetector(this, new DoubleClickListener() {
            @Override
            public void doubleClcik() {
                layoutManager.smoothScrollToPosition(rvVideo, new RecyclerView.State(), 0);
            }
        });
        findViewById(R.id.lyHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The header is clickable, so the whole down/up sequence still reaches the
                // detector, which needs it to recognise a double tap, while the click listener
                // also receives the tap. A double tap scrolls the list back to the first item.
                mGestureDetector.onTouchEvent(event); //让GestureDetector响应触碰事件
                return false;
            }
        });

        bannerRecommend = (Banner) headerView.findViewById(R.id.posterBanner);
        // The banner keeps a fixed aspect: the same 30dp-inset width times 0.747. For example,
        // 990px wide gives a 739px high banner.
        int bansnerHeight = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 30)) * 0.747);
        bannerRecommend.getLayoutParams().height = bansnerHeight;

        // Both adapters are created after every view they bind into has been found above.
        initMenuAdapter();
        initAdapter();
    }

    @Override
    protected void initEvents() {
        vMask.setOnClickListener(this);
        // The same header also has the touch listener from initViews, which returns false, so this
        // click listener still runs.
        findViewById(R.id.lyHeader).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       // Every branch first checks the all-styles panel. If it is open, the click only closes it
       // (without animation) and does nothing else.
       switch (view.getId()){
           //点击搜索按钮
           case R.id.ivOperatorOne:
           case R.id.ivSubOperatorOne:
           case R.id.tvSubOperatorOne:
               if (llAllStyle.getVisibility() == View.VISIBLE) {
                   llAllStyle.setVisibility(View.GONE);
                   vMask.setVisibility(View.GONE);
                   return;
               }
               Intent intent = new Intent(this, IndexSearchItemActivity.class);
               // These extras tell the search screen which screen opened it and which content type
               // to search.
               intent.putExtra("isFromWhichActivity","PHOTOINDEXACTIVITY");
               intent.putExtra("type", "PICTURE");
               startActivity(intent);
               break;

           //点击筛选按钮
           case R.id.ivOperatorTwo:
           case R.id.ivSubOperatorTwo:
           case R.id.tvSubOperatorTwo:
               if (llAllStyle.getVisibility() == View.VISIBLE) {
                   llAllStyle.setVisibility(View.GONE);
                   vMask.setVisibility(View.GONE);
                   return;
               }
               // The panel opens only once afterLoadALlStyleData has stored a non-empty style
               // list, so a tap before that does nothing.
               if (!CollectionUtil.isEmpty(allStyleList)) {
                   // New layout params are built on each open, so the top margin follows the
                   // current paddingTop, for example 44dp after the list has scrolled.
                   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                           ViewGroup.LayoutParams.MATCH_PARENT, styleHeight);
                   layoutParams.setMargins(0, paddingTop, 0, 0);
                   llAllStyle.setLayoutParams(layoutParams);
                   llAllStyle.setVisibility(View.VISIBLE);
                   vMask.setVisibility(View.VISIBLE);
                   // The adapter is given the style list at open time, not when the list arrives.
                   adapterAllStyle.setData(allStyleList);
                   adapterAllStyle.notifyDataSetChanged();
               }
               break;
            case R.id.vMask:
                if (llAllStyle.getVisibility() == View.VISIBLE) {
                    llAllStyle.setVisibility(View.GONE);
                    vMask.setVisibility(View.GONE);
                }
                break;
            case R.id.lyHeader:
            case R.id.subTitleBar:
                if (llAllStyle.getVisibility() == View.VISIBLE) {
                    llAllStyle.setVisibility(View.GONE);
                    vMask.setVisibility(View.GONE);
                    return;
                }
                break;
            // Back closes the open panel first. Only a second tap finishes the activity.
            case R.id.lyBack:
                if (llAllStyle.getVisibility() == View.VISIBLE) {
                    llAllStyle.setVisibility(View.GONE);
                    vMask.setVisibility(View.GONE);
                    return;
                }
                finish();
                break;
       }
    }

    /**
     * 初始化菜单适配器
     */
    private void initMenuAdapter() {
        // Menu grid of the header. It starts empty and is filled by afterLoadPhotoData from the
        // styles in the feed model.
        adapterStyle = new CommonAdapter<PhotoStyle>(this, new ArrayList<PhotoStyle>(), R.layout.gv_item_index_menu) {

            @Override
            public void convert(final ViewHolder holder, final PhotoStyle photoStyle) {
                //初始化的时候设置分类默认图片
                ImageCacheView ivMenu = (ImageCacheView) holder.getView(R.id.ivMenu);
                // A placeholder is set before the icon source, so the cell shows it until the icon
                // loads.
                ivMenu.getHierarchy().setPlaceholderImage( R.drawable.loading_everyday);
                ivMenu.setImageSrc(photoStyle.getIcon());
                TextView tvMenu = (TextView) holder.getView(R.id.tvMenu);
                tvMenu.setText(photoStyle.getStyleName());
                tvMenu.getLayoutParams().width = (int) (menuWidth * 1.1);

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转分类界面
                        Intent intent = null;
                        // The opened screen depends on grid position: position 1 opens the theme
                        // screen, and any other position opens the category screen for that style.
                        // Position 0 also sets the hottest flag.
                        if (holder.getPosition() == 1) {
                            intent = new Intent(PhotoIndexActivity.this, PhotoThemeActivity.class);
                        } else {
                            intent = new Intent(PhotoIndexActivity.this, PhotoCategoryActivity.class);
                            intent.putExtra(PhotoCategoryActivity.STYLEID, photoStyle.getStyleId());
                            intent.putExtra(PhotoCategoryActivity.STYLENAME, photoStyle.getStyleName());
                            if (holder.getPosition() == 0) {
                                intent.putExtra(PhotoCategoryActivity.ISHOTTEST, true);
                            }
                        }
                        startActivity(intent);
                    }
                });
            }
        };
        gvMenu.setAdapter(adapterStyle);
        // Column spacing equals menuWidth, the same unit the label widths are based on.
        gvMenu.setHorizontalSpacing(menuWidth);
        gvMenu.setVerticalSpacing(DisplayUtil.dip2px(this, 20));
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
       // The presenter is passed in so item views can start collect requests. Their results arrive
       // in afterCollectPhoto and afterCollectPhotoTheme with the tapped position.
       photoMultiItemAdapter = new PhotoMultiItemAdapter(this, new ArrayList<>(), presenter);
       rvVideo.setIAdapter(photoMultiItemAdapter);

        // 所有风格
        adapterAllStyle = new CommonAdapter<PhotoStyle>(this, new ArrayList<PhotoStyle>(), R.layout.rv_item_photo_style) {
            @Override
            public void convert(ViewHolder holder, final PhotoStyle photoStyle) {
                ImageCacheView ivStyle = (ImageCacheView) holder.getView(R.id.ivStyle);
                ivStyle.setPhotoBackground(PhotoIndexActivity.this, R.color.white);
               // Every style icon is forced to a 34dp by 69dp box, whatever the item layout
               // declares.
               ivStyle.getLayoutParams().width = DisplayUtil.dip2px(PhotoIndexActivity.this, 34);
               ivStyle.getLayoutParams().height = DisplayUtil.dip2px(PhotoIndexActivity.this, 69);
                ivStyle.setImageSrc(photoStyle.getStyleIcon());

                holder.setText(R.id.tvStyleName, photoStyle.getStyleName());

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a style closes the panel and its mask before opening the
                        // category screen. Unlike the menu grid, no hottest flag is ever set here.
                        vMask.setVisibility(View.GONE);
                        llAllStyle.setVisibility(View.GONE);
                        Intent intent = new Intent(PhotoIndexActivity.this, PhotoCategoryActivity.class);
                        intent.putExtra(PhotoCategoryActivity.STYLEID, photoStyle.getStyleId());
                        intent.putExtra(PhotoCategoryActivity.STYLENAME, photoStyle.getStyleName());
                        startActivity(intent);
                    }
                });
            }
        };
        gvStyle.setAdapter(adapterAllStyle);
    }

    /**
     * 初始化动画
     *
     * @param view
     * @param vMask
     */
    private void initAnimation(final View view, final View vMask) {
        // Slides the panel from styleHeight above its resting place down to 0. The view is made
        // visible when the animation starts, so it is never shown at its final spot before
        // sliding.
        PropertyValuesHolder pvh0 = PropertyValuesHolder.ofFloat("translationY"
                , -styleHeight, 0);
        showFolderAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvh0);
        showFolderAnim.setDuration(300);//往下显示，时间越短，速度越快
        showFolderAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Reverse slide, from 0 up to minus styleHeight. The view is set to GONE only when the
        // animation ends, so it stays visible while it moves.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationY"
                , 0, -styleHeight);
        hideFolderAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvh);
        hideFolderAnim.setDuration(300);//往上去，时间越短，速度越快
        hideFolderAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Fades the mask in to 60 percent opacity, over the same 300 ms as the panel slide, so
        // both move together.
        showMaskAnim = ObjectAnimator.ofFloat(vMask,
                "alpha", 0.0f, 0.6f);
        showMaskAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                vMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        showMaskAnim.setDuration(300);

        // Fades the mask from 60 percent to transparent, then sets it GONE at the end so it stops
        // catching taps.
        hideMaskAnim = ObjectAnimator.ofFloat(vMask,
                "alpha", 0.6f, 0.0f);
        hideMaskAnim.setDuration(300);
        hideMaskAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                vMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 显示筛选布局
     *
     * @param view
     */
    private void showSelectView(View view) {
        // Starts only if the panel is hidden and not already sliding in, so repeated calls cannot
        // restart the animation midway.
        if (view.getVisibility() != View.VISIBLE && !showFolderAnim.isRunning()) {
            showFolderAnim.start();
            showMaskAnim.start();
        }
    }

    /**
     * 隐藏筛选布局
     *
     * @param view
     */
    private void hideSelectView(View view) {
        // Starts only if the panel is showing and not already sliding out.
        if (view.getVisibility() != View.GONE && !hideFolderAnim.isRunning()) {
            hideFolderAnim.start();
            hideMaskAnim.start();
        }
    }

    @Override
    public void call() {
        // 重新加载美图数据
        pageNo = 1;
        presenter.loadPhotoDataList(LoginHelper.getInstance().getLoginUserId());
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void afterLoadPhotoData(PhotoModel photoModel, boolean isSuccess) {
        // The spinner and the refresh indicator are finished before the null check, so they stop
        // even when no model arrived.
        hideLoading();
        refreshLayout.finishRefresh(true);
        if (photoModel == null) {
            return;
        }

        List<Photo> bannerList = photoModel.getBanners();
        // With no banners, the banner, its title and its indicator are hidden together, so no
        // empty header area is left.
        if (!CollectionUtil.isEmpty(bannerList)) {
            tvRecommend.setVisibility(View.VISIBLE);
            bannerRecommend.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            bannerRecommend.setViewCreator(new PhotoBannerCreator(this, bannerList));
            CirclePageIndicator circlePageIndicator =
                    (CirclePageIndicator) headerView.findViewById(R.id.indicator);
            circlePageIndicator.setViewPager(bannerRecommend);
            bannerRecommend.refreshView();
            // Autoplay runs only with two or more banners. A single banner stays still.
            if (bannerList.size() > 1) {
               bannerRecommend.play();
            }
        } else {
            tvRecommend.setVisibility(View.GONE);
            bannerRecommend.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }

        List<PhotoStyle> styleList = photoModel.getStyles();
        // An empty style list leaves the menu showing its previous data, not blank.
        if (!CollectionUtil.isEmpty(styleList) ) {
            adapterStyle.setData(styleList);
            adapterStyle.notifyDataSetChanged();
        }

        // 每日美图
        PhotoMixedData daily = photoModel.getDaily();
        // The feed list is emptied before the daily data is added, so a refresh replaces the feed
        // instead of appending to it.
        if (objectList != null) {
            objectList.clear();
        } else {
            objectList = new ArrayList<>();
        }

        addData(daily);
    }

    @Override
    public void afterLoadMorePhotoData(PhotoMixedData photoMixedData) {
        // addData does nothing for null, so a null page adds no items.
        addData(photoMixedData);

        // A null page is taken as the end of the feed: load-more is finished and marked done.
        // Otherwise pageNo moves to the page just received. For example, pageNo 1, page 2 arrives,
        // and pageNo becomes 2, so the next request asks for 3.
        if (photoMixedData == null) {
            refreshLayout.finishLoadMore(true);
            refreshLayout.setLoadmoreFinished(true);
        } else {
            pageNo++;
            refreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void afterCollectPhoto(boolean isSuccess, String msg, int position) {
        if (isSuccess) {
            // position indexes objectList directly, and the item there must be a Photo for the
            // cast to hold.
            Photo photo = (Photo) objectList.get(position);
            // Status 0 means not collected. A success flips 0 to 1 and any other value back to 0,
            // with a matching toast.
            if (photo.getCollectStatus() == 0) {
                showToast("收藏美图成功");
                photo.setCollectStatus(1);
            } else {
                showToast("取消收藏美图");
                photo.setCollectStatus(0);
            }

            // Removing and re-adding at the same index keeps the list order. Only the changed row
            // is redrawn.
            objectList.remove(position);
            objectList.add(position, photo);
            photoMultiItemAdapter.setData(objectList);
            //局部刷新
            photoMultiItemAdapter.notifyItemChanged(position);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void afterCollectPhotoTheme(boolean isSuccess, String msg, int position) {
        if (isSuccess) {
            // Themes are stored in objectList as Photo objects (see addData), so a theme collect
            // result is handled the same way as a picture one.
            Photo photo = (Photo) objectList.get(position);
            if (photo.getCollectStatus() == 0) {
                showToast("收藏主题成功");
                photo.setCollectStatus(1);
            } else {
                showToast("取消收藏主题");
                photo.setCollectStatus(0);
            }

            objectList.remove(position);
            objectList.add(position, photo);
            photoMultiItemAdapter.setData(objectList);
            //局部刷新
            photoMultiItemAdapter.notifyItemChanged(position);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void afterLoadALlStyleData(List<PhotoStyle> allStyleList) {
        // A null or empty result keeps any list stored earlier, so the filter panel stays usable.
        if (!CollectionUtil.isEmpty(allStyleList)) {
            this.allStyleList = allStyleList;
        }
    }

    /**
     * Lays out one block of 14 feed items from the daily data. Slots 0 to 2 hold pictures 0 to 2,
     * slot 3 holds theme 0, slots 4 and 5 hold pictures 3 and 4, and slot 6 holds article 0. Slots
     * 7 to 9 hold pictures 5 to 7, slot 10 holds theme 1, slots 11 and 12 hold pictures 8 and 9,
     * and slot 13 holds article 1. The data must hold at least 10 pictures, 2 collections and 2
     * articles.
     */
    private void addData(PhotoMixedData daily) {
        if (daily != null) {
            for (int i = 0; i < 14; i++) {
                if (i == 6) { // 资讯
                    objectList.add(daily.getArticle().get(0));
                } else if (i == 13) { // 资讯
                    objectList.add(daily.getArticle().get(1));
                } else if (i < 6) { // 展示6张
                    if (i == 3) { // 主题
                        // Copies the theme's fields into a Photo flagged as a theme, so the list
                        // holds a single item type for collect handling and the broadcast
                        // receiver. The theme's collection id becomes its picture id.
                        Photo photo = new Photo();
                        PhotoTheme photoTheme = (PhotoTheme) daily.getPictureCollections().get(0);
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
                        objectList.add(photo);
                    } else if (i == 4 || i == 5) {
                        // Slot 3 is taken by a theme, so slots 4 and 5 read one index back. For
                        // example, slot 4 reads picture 3.
                        objectList.add(daily.getPictures().get(i - 1));
                    } else {
                        objectList.add(daily.getPictures().get(i));
                    }
                } else if (i == 10) { // 主题
                    Photo photo = new Photo();
                    PhotoTheme photoTheme = (PhotoTheme) daily.getPictureCollections().get(1);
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
                    objectList.add(photo);
                } else {
                    if (i == 11 || i == 12) {
                        // One theme and one article come before slots 11 and 12, so they read
                        // three back. Slots 7 to 9 read two back: slot 7 reads picture 5.
                        objectList.add(daily.getPictures().get(i - 3));
                    } else {
                        objectList.add(daily.getPictures().get(i - 2));
                    }
                }
            }
            // The whole list is handed over and redrawn, since a block adds 14 items at once.
            photoMultiItemAdapter.setData(objectList);
            photoMultiItemAdapter.notifyDataSetChanged();
            //当切换返回网络请求到的图片集合
            photoList = photoMultiItemAdapter.getPhotoList();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The next page is requested because page 1 comes from loadPhotoDataList, so the first
        // load-more asks for page 2. pageNo advances only once a page arrives.
        presenter.loadMorePhotoData(LoginHelper.getInstance().getLoginUserId(), pageNo + 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts paging at 1. The reply goes to afterLoadPhotoData, which clears
        // and rebuilds the feed.
        pageNo = 1;
        presenter.loadPhotoDataList(LoginHelper.getInstance().getLoginUserId());
        // Clears any end-of-feed state left by afterLoadMorePhotoData, so load-more works again
        // after a refresh.
        refreshlayout.setNoMoreData(false);
    }

    /**
     * Syncs collect state changed on other screens. The broadcast carries a picture id and the new
     * count and status. Only the first Photo with that id is updated and redrawn.
     */
    private BroadcastReceiver collectRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults of -1 for the id and 0 for count and state apply when the broadcast lacks
            // an extra.
            int pictureId = intent.getIntExtra("pictureId", -1);
            int collectNum = intent.getIntExtra("collectNum", 0);
            int collectState = intent.getIntExtra("collectState", 0);
            for (int i = 0; i < objectList.size(); i++) {
                // Article items are skipped. Themes are Photo objects too, so their collection ids
                // are matched here as well.
                if (objectList.get(i) instanceof Photo) {
                    // 同一个图片
                    if (pictureId == ((Photo) objectList.get(i)).getPictureId()) {
                        ((Photo) objectList.get(i)).setCollectStatus(collectState);
                        ((Photo) objectList.get(i)).setCollectNum(collectNum);
                        photoMultiItemAdapter.setData(objectList);
                        photoMultiItemAdapter.notifyItemChanged(i);

                        //当切换返回网络请求到的图片集合
                        photoList = photoMultiItemAdapter.getPhotoList();
                        break;
                    }
                }
            }
        }
    };

    /**
     * 注册收藏状态刷新广播
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_PHOTOINDEX_COLLECT_STATE");
        // Matches only this one action string, which senders must use for the feed to update.
        registerReceiver(collectRefreshReceiver, intentFilter);
    }

    /**
     * 注销收藏状态刷新广播
     */
    private void unRegisterReceiver() {
        // The receiver field is set when it is declared, so the check passes whenever this runs.
        if (collectRefreshReceiver != null) {
            this.unregisterReceiver(collectRefreshReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops banner autoplay and drops the reference when the screen is destroyed.
        if (bannerRecommend != null) {
            bannerRecommend.stop();
            bannerRecommend = null;
        }

        if (indicator != null) {
            indicator = null;
        }

        // The static list is emptied as well as nulled, so any other holder of the same list
        // object also sees it empty.
        if (photoList != null) {
            photoList.clear();
            photoList = null;
        }

        unRegisterReceiver();
    }

    @Override
    public void onNoNetwork(String errorMsg) {
        super.onNoNetwork(errorMsg);
        // Both indicators are finished, because a network failure can happen during either a
        // refresh or a load-more.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

}
