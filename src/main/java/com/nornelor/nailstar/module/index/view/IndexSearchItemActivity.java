/*
 * Shows search results for one content type (commodities, articles, pictures or video topics) in
 * three modes: hot-keyword suggestions, instant suggestions fetched while the user types, and a
 * full paged result list. initData reads the type, keyword and any preloaded lists from the
 * launching intent and asks the presenter for hot keywords. Typing triggers the presenter's
 * instant search. The search key, a tapped keyword, a sort tab or load-more instead sends a
 * SearchRequest to the full search. The presenter answers through the IIndexSearchView callbacks,
 * which toggle the panels and fill one of several adapters sharing the single result RecyclerView.
 * The shared fields pageNo, keyword, searchRequest, type and isShowSingleRow tie paging, sorting
 * and the grid/list toggle together, and a local broadcast from the filter screen reruns the
 * search with a category and price bounds.
 */
package com.nornelor.nailstar.module.index.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.roundedimageview.RoundedImageView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.module.index.model.entity.Commodity;
import com.nornelor.nailstar.module.index.model.entity.SearchRequest;
import com.nornelor.nailstar.module.index.model.entity.SearchResult;
import com.nornelor.nailstar.module.index.model.entity.SearchResultModel;
import com.nornelor.nailstar.module.index.presenter.IndexSearchPresenter;
import com.nornelor.nailstar.module.index.view.inter.IIndexSearchView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.mall.view.ShoppingCartActivity;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.HistorySearchUtil;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SettingUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 首页搜索选择搜索条件后进入搜索结果页面：商品，技巧，教程，美图
 */

public class IndexSearchItemActivity  extends BaseActivity<IndexSearchPresenter> implements IIndexSearchView,
        OnLoadMoreListener {

    private static final String TAG = "IndexSearchItemActivity";

    private ImageView ivBack;
    private EditText etKeyword;
    /**
     * The one result list used by every mode. Instant suggestions, the photo grid, and the video,
     * article and commodity grids with their single-column forms are all shown by swapping its
     * adapter and layout manager. Code that fills an adapter must also make sure that adapter is
     * the one currently set here, or the new data stays invisible.
     */
    private IRecyclerView rvResult;
    /**
     * Collapsed to 1 px high in initViews; the visible load-more behaviour comes from
     * refreshLayout, whose listener is this activity.
     */
    private LoadMoreFooterView loadMoreFooterView;
    private RecyclerView rvAdviseSearch;
    /**
     * Filled from the same list as the hot keywords in afterLoadHotSearchData and reused as "try
     * these" suggestions when a search returns nothing. It stays null until the first non-empty
     * hot-keyword answer arrives.
     */
    private List<String> adviseSearchList;
    private RecyclerViewCommonAdapter<String> adapterAdviseSearch;

    private LinearLayout llNoData;
    private LinearLayout llAdviseSearch;

    /**
     * Shows the current content type's label. It is set once in initData and never changes
     * afterwards, because type is fixed for the activity's life.
     */
    private TextView tvSelectType;
    /**
     * The sort bar (overall, sales, price, filter). Only the commodity branch of initData and
     * afterLoadSearchResult make it visible; the other paths hide it or leave it hidden.
     */
    private LinearLayout llSelect;
    private TextView tvSelectTotal;
    private TextView tvSelectSale;
    private TextView tvSelectPrice;
    private TextView tvSelectFilter;
    private View lineSelectTotal;
    private View lineSelectSale;
    private View lineSelectPrice;
    /**
     * Cart count badge refreshed in onResume. It is looked up in initViews, and onResume looks it
     * up again only if it is still null.
     */
    private TextView tvCartNum;
    private ImageView ivChange;
    private View viewSelect;
    private LinearLayout llTitle;
    private View viewTitle;
    private TextView tvNoDataTips;
    /**
     * Two-column article grid. Each content type except pictures has a grid adapter and a
     * single-column adapter over the same list field, so the ivChange toggle can swap them without
     * reloading.
     */
    private RecyclerViewCommonAdapter<Article> adapterArticle;

    private RecyclerViewCommonAdapter<Article> adapterSingleArticle;
    private RecyclerViewCommonAdapter<Video> adapterVideo;
    private RecyclerViewCommonAdapter<Video> adapterSingleVideo;
    private RecyclerViewCommonAdapter<Photo> adapterPhoto;

    /**
     * Wraps rvResult and owns paging: its load-more callback is onLoadMore, and finishLoadMore and
     * setNoMoreData are called from the result callbacks to end each page request.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvHotSearch;
    private LinearLayout llHotSearch;
    private RecyclerViewCommonAdapter<String> adapterHotSearch;
    private RelativeLayout rlCart;
    private RecyclerViewCommonAdapter<Commodity> adapterCommodity;
    private RecyclerViewCommonAdapter<Commodity> adapterSingleCommodity;
    /**
     * Adapter for instant-search suggestions, one SearchResult per row. It is only set on rvResult
     * by the instant-search callback, with a one-column layout and load-more turned off.
     */
    private RecyclerViewCommonAdapter<SearchResult> adapterResult;

    @Override
    protected  IndexSearchPresenter createPresenter()
    {
        // The presenter keeps this activity as its view, so every load call below is answered
        // through one of the after... callbacks further down.
        return new IndexSearchPresenter(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity trace starts before super.onCreate and ends after setContentView and
        // receiver registration, so the measured span covers both.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_search_item);
        // Registered for the whole life of the activity and removed in onDestroy, so filter
        // broadcasts still arrive while the filter screen is in front.
        registerReceiver();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Dereferences views and adapters created in initViews (etKeyword, tvSelectType, rvResult,
        // the adapters), so BaseActivity must have run initViews before this.
        super.initData(savedInstanceState);
        // Half the screen width minus a 19 dp margin gives one grid column. If the screen is 1080
        // px and 19 dp converts to 57 px, then (1080 - 57) / 2 = 511 px by integer division.
        // articleWidth does the same with 41 dp: (1080 - 123) / 2 = 478 px if 41 dp gives 123 px.
        commonWidth = (NailStarApplication.getApplication().getScreenWidth() - (DisplayUtil.dip2px(this, 19))) / 2;
        articleWidth = (NailStarApplication.getApplication().getScreenWidth() - (DisplayUtil.dip2px(this, 41))) / 2;

        keyword = getIntent().getStringExtra("keyword");
        isFromMore = getIntent().getBooleanExtra("isFromMore", false);
        // -1 when the intent carries no category; it is only forwarded to loadInstantSearchResult
        // and loadVideoCategoryResult.
        categoryId = getIntent().getIntExtra("categoryId", -1);
        // setText here fires the TextWatcher, which copies the text into keyword. If isFromMore is
        // still false it also starts an instant search, since isInstanceSearch starts true. The
        // cursor is then moved to the end of the text. Forcing isFromMore to false afterwards lets
        // later typing run instant searches when a keyword came with the intent.
        if (!StringUtil.isEmpty(keyword)) {
            etKeyword.setText(keyword);
            Selection.setSelection(etKeyword.getText(), etKeyword.getText().length());
            isFromMore = false;
        }

        type = getIntent().getStringExtra("type");
        isFromWhichActivity = getIntent().getStringExtra("isFromWhichActivity");
        // The four lists come from unchecked casts of serializable extras and may each be null.
        // Every use below is guarded by CollectionUtil.isEmpty, and the full-search callback
        // creates a list when it finds null.
        photoList = (List<Photo>) getIntent().getSerializableExtra("photoList");
        videoList = (List<Video>) getIntent().getSerializableExtra("videoList");
        articleList = (List<Article>) getIntent().getSerializableExtra("articleList");
        commodityList = (List<Commodity>) getIntent().getSerializableExtra("commodityList");

        // Four branches keyed on type: COMMODITY, ARTICLE and PICTURE, plus a final else for
        // anything else, including a null type, which is treated as video topics. Each sets the
        // label, the hint when no keyword was passed, and the left search icon. If a preloaded
        // list exists, it also shows that list in the two-column grid.
        if ("COMMODITY".equals(type)) {
            tvSelectType.setText("商品");
            if (StringUtil.isEmpty(keyword)) {
                etKeyword.setHint("搜索商品");
            }
            // The hot-keyword panel is only opened here for the mall entry; otherwise it waits for
            // afterLoadHotSearchData, which shows it whenever keywords come back.
            if ("MALLINDEXFRAGMENT".equals(isFromWhichActivity)) {
                llHotSearch.setVisibility(View.VISIBLE);
            }

            // With preloaded commodities, the cart button, sort bar and title rows appear at once.
            // Without them all four stay hidden until a full commodity search succeeds.
            if (!(CollectionUtil.isEmpty(commodityList))) {
                rlCart.setVisibility(View.VISIBLE);
                rvResult.setLayoutManager(new GridLayoutManager(this, 2));
                rvResult.setIAdapter(adapterCommodity);
                adapterCommodity.setData(commodityList);
                adapterCommodity.notifyDataSetChanged();
                llSelect.setVisibility(View.VISIBLE);
                viewSelect.setVisibility(View.VISIBLE);
                llTitle.setVisibility(View.VISIBLE);
                viewTitle.setVisibility(View.VISIBLE);
            } else {
                llSelect.setVisibility(View.GONE);
                viewSelect.setVisibility(View.GONE);
                llTitle.setVisibility(View.GONE);
                viewTitle.setVisibility(View.GONE);
            }
            // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon is
            // sized to its minimum width and height first; every icon change in this class repeats
            // this pattern.
            Drawable drawable = getResources().getDrawable(R.drawable.search_mall2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            etKeyword.setCompoundDrawables(drawable, null, null, null);
        } else if ("ARTICLE".equals(type)) {//技巧
            tvSelectType.setText("技巧");

            if (StringUtil.isEmpty(keyword)) {
                etKeyword.setHint("搜索技巧");
            }
            // From the article index screen the back arrow is shrunk to 15 dp and replaced by a
            // white colour resource, and a longer hint is shown.
            if ("ARTICLEINDEXACTIVITY".equals(isFromWhichActivity)) {
                llHotSearch.setVisibility(View.VISIBLE);
                ivBack.getLayoutParams().width = DisplayUtil.dip2px(this, 15);
                ivBack.setImageResource(R.color.white);
                etKeyword.setHint("请输入技巧名称、内容、关键词");
                Drawable drawable = getResources().getDrawable(R.drawable.search_skill2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                etKeyword.setCompoundDrawables(drawable, null, null, null);
            }
            Drawable drawable = getResources().getDrawable(R.drawable.search_skill2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            etKeyword.setCompoundDrawables(drawable, null, null, null);

            if (!(CollectionUtil.isEmpty(articleList))) {
                rvResult.setLayoutManager(new GridLayoutManager(this, 2));
                rvResult.setIAdapter(adapterArticle);
                adapterArticle.setData(articleList);
                adapterArticle.notifyDataSetChanged();
                llTitle.setVisibility(View.VISIBLE);
            } else {
                llTitle.setVisibility(View.GONE);
                viewTitle.setVisibility(View.GONE);
            }


        } else if ("PICTURE".equals(type)) {//美图
            tvSelectType.setText("美图");

            if (StringUtil.isEmpty(keyword)) {
                etKeyword.setHint("搜索美图");
            }
            // Same treatment for the photo index entry: narrow white back icon and a longer hint.
            // The hot panel opens immediately.
            if ("PHOTOINDEXACTIVITY".equals(isFromWhichActivity)) {
                llHotSearch.setVisibility(View.VISIBLE);
                ivBack.getLayoutParams().width = DisplayUtil.dip2px(this, 15);
                ivBack.setImageResource(R.color.white);
                etKeyword.setHint("请输入美图描述、标签、关键词");
            }
            Drawable drawable = getResources().getDrawable(R.drawable.search_pic2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            etKeyword.setCompoundDrawables(drawable, null, null, null);

            // The grid/list toggle is hidden for pictures because only a two-column photo adapter
            // exists; the ivChange branch of onClick has no PICTURE case.
            ivChange.setVisibility(View.GONE);

            if (!(CollectionUtil.isEmpty(photoList))) {
                rvResult.setLayoutManager(new GridLayoutManager(this, 2));
                rvResult.setIAdapter(adapterPhoto);
                adapterPhoto.setData(photoList);
                adapterPhoto.notifyDataSetChanged();
                llTitle.setVisibility(View.VISIBLE);
            } else {
                llTitle.setVisibility(View.GONE);
                viewTitle.setVisibility(View.GONE);
            }


        } else {//教程
            // Reached for any type that is not COMMODITY, ARTICLE or PICTURE, including null.
            tvSelectType.setText("教程");
            if (StringUtil.isEmpty(keyword)) {
                etKeyword.setHint("搜索教程");
            }
            // Both video entries get the narrow white back icon and the long hint. Only the video
            // index shows hot keywords at once. From the category screen, the empty-result tip
            // changes instead, and elsewhere the suggestions panel stays hidden and searches go
            // through loadVideoCategoryResult.
            if ("VIDEOINDEXACTIVITY".equals(isFromWhichActivity)
                    || "VIDEOCATEGORYACTIVITY".equals(isFromWhichActivity)) {
                ivBack.getLayoutParams().width = DisplayUtil.dip2px(this, 15);
                ivBack.setImageResource(R.color.white);
                etKeyword.setHint("请输入教程名称、老师名称、标签、关键词");
                if ("VIDEOINDEXACTIVITY".equals(isFromWhichActivity)) {
                    llHotSearch.setVisibility(View.VISIBLE);
                } else {
                    tvNoDataTips.setText("您可以换个词试试哦");
                }

            }
            Drawable drawable = getResources().getDrawable(R.drawable.search_video2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            etKeyword.setCompoundDrawables(drawable, null, null, null);


            if (!(CollectionUtil.isEmpty(videoList))) {
                rvResult.setLayoutManager(new GridLayoutManager(this, 2));
                rvResult.setIAdapter(adapterVideo);
                adapterVideo.setData(videoList);
                adapterVideo.notifyDataSetChanged();
                llTitle.setVisibility(View.VISIBLE);
            } else {
                llTitle.setVisibility(View.GONE);
                viewTitle.setVisibility(View.GONE);
            }


        }
        // Runs for every type, so the suggestion list used on empty results is available even when
        // the hot panel itself is not shown yet; the answer arrives in afterLoadHotSearchData.
        presenter.loadHotSearchData(type);

    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // The badge is recomputed on every resume, so returning from the cart or a detail page
        // shows the current count. A logged-out user or a count of zero hides it.
        if (LoginHelper.getInstance().isLogin()) {
            if (tvCartNum == null) {
                tvCartNum = (TextView) this.findViewById(R.id.tvCartNum);
            }
            // Single digits get 4 dp side padding and two or more digits get 2 dp, so a count of 5
            // and a count of 12 both fit the badge shape. The count is read from LoginHelper three
            // times rather than stored.
            if (LoginHelper.getInstance().getCommodityNum() > 0) {
                //不超过9
                if (LoginHelper.getInstance().getCommodityNum() <= 9) {
                    tvCartNum.setPadding(DisplayUtil.dip2px(IndexSearchItemActivity.this, 4), DisplayUtil.dip2px(IndexSearchItemActivity.this, 1),
                            DisplayUtil.dip2px(IndexSearchItemActivity.this, 4), DisplayUtil.dip2px(IndexSearchItemActivity.this, 1));
                } else {
                    tvCartNum.setPadding(DisplayUtil.dip2px(IndexSearchItemActivity.this, 2), DisplayUtil.dip2px(IndexSearchItemActivity.this, 1),
                            DisplayUtil.dip2px(IndexSearchItemActivity.this, 2), DisplayUtil.dip2px(IndexSearchItemActivity.this, 1));
                }
                tvCartNum.setText(LoginHelper.getInstance().getCommodityNum() + "");
                tvCartNum.setVisibility(View.VISIBLE);
            } else {
                tvCartNum.setVisibility(View.GONE);
            }
        } else {
            // Relies on tvCartNum having been found in initViews; the null fallback above only
            // runs on the logged-in path.
            tvCartNum.setVisibility(View.GONE);
        }
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void initViews() {

        setStatusBarColor(R.color.white);
        ivBack = (ImageView) this.findViewById(R.id.ivBack);

        rvResult = (IRecyclerView) this.findViewById(R.id.rvResult);
        // Two columns is the default layout; the callbacks and the toggle replace the layout
        // manager whenever the adapter changes shape.
        rvResult.setLayoutManager(new GridLayoutManager(this, 2));
        loadMoreFooterView = (LoadMoreFooterView) rvResult.getLoadMoreFooterView();
        // The IRecyclerView footer is reduced to 1 px, so loading more is triggered by the
        // SmartRefreshLayout listener set just below rather than by this footer.
        loadMoreFooterView.getLayoutParams().height = 1;
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        // Auto load-more calls onLoadMore when the list is scrolled near its end. The
        // instant-search callback turns load-more off and search() turns it back on.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        // Fresco's image pipeline is shared app-wide. It is paused while a fling is settling so
        // images are not fetched mid-fling, and resumed on any other scroll state (idle or
        // dragging).
        rvResult.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                }else {
                    if (!IndexSearchItemActivity.this.isFinishing() || !IndexSearchItemActivity.this.isDestroyed()){
                        Fresco.getImagePipeline().resume();
                    }
                }
            }
        });

        llNoData = (LinearLayout) this.findViewById(R.id.llNoData);
        tvNoDataTips = (TextView) this.findViewById(R.id.tvNoDataTips);
        llAdviseSearch = (LinearLayout) this.findViewById(R.id.llAdviseSearch);
        rvAdviseSearch = (RecyclerView) this.findViewById(R.id.rvAdviseSearch);
        rvAdviseSearch.setLayoutManager(new GridLayoutManager(this, 1));
        rvHotSearch = (RecyclerView) this.findViewById(R.id.rvHotSearch);
        rvHotSearch.setLayoutManager(new GridLayoutManager(this, 1));
        llHotSearch = (LinearLayout) this.findViewById(R.id.llHotSearch);

        tvSelectType = (TextView) this.findViewById(R.id.tvSelectType);
        llSelect = (LinearLayout) this.findViewById(R.id.llSelect);
        tvSelectTotal = (TextView) this.findViewById(R.id.tvSelectTotal);
        tvSelectSale = (TextView) this.findViewById(R.id.tvSelectSale);
        tvSelectPrice = (TextView) this.findViewById(R.id.tvSelectPrice);
        tvSelectFilter = (TextView) this.findViewById(R.id.tvSelectFilter);
        // The sort tabs, filter, toggle and cart all report to this activity's onClick, which
        // tells them apart by view id.
        tvSelectTotal.setOnClickListener(this);
        tvSelectSale.setOnClickListener(this);
        tvSelectPrice.setOnClickListener(this);
        tvSelectFilter.setOnClickListener(this);
        lineSelectTotal = (View) this.findViewById(R.id.lineSelectTotal);
        lineSelectSale = (View) this.findViewById(R.id.lineSelectSale);
        lineSelectPrice = (View) this.findViewById(R.id.lineSelectPrice);

        ivChange = (ImageView) this.findViewById(R.id.ivChange);
        ivChange.setOnClickListener(this);
        viewSelect = (View) this.findViewById(R.id.viewSelect);

        llTitle = (LinearLayout) this.findViewById(R.id.llTitle);
        viewTitle = (View) this.findViewById(R.id.viewTitle);
        rlCart = (RelativeLayout) this.findViewById(R.id.rlCart);
        tvCartNum = (TextView) this.findViewById(R.id.tvCartNum);
        // The cart button is a fixed 42 dp square placed by left and top margins measured from the
        // screen size. On a 1080 x 1920 screen where 55 dp is 165 px and 160 dp is 480 px, it sits
        // at left 915, top 1440. FrameLayout params mean its parent must be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DisplayUtil.dip2px(this, 42),
                DisplayUtil.dip2px(this, 42));
        layoutParams.setMargins(NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 55),
                NailStarApplication.getApplication().getScreenHeight() - DisplayUtil.dip2px(this, 160), 0, 0);
        rlCart.setLayoutParams(layoutParams);
        rlCart.setOnClickListener(this);

        etKeyword = (EditText) this.findViewById(R.id.etKeyword);
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty edit copies the text into keyword. An emptied field only hides
                // the clear icon, so keyword keeps its last non-empty value and load-more and the
                // sort tabs still use it.
                if (!StringUtil.isEmpty(s.toString())) {
                    keyword = s.toString();
                    ivClear.setVisibility(View.VISIBLE);
                    //如果是更多过来的，则不执行实时搜索
                    if (!isFromMore && isInstanceSearch) {
                        // Instant suggestions are not paged, so load-more is turned off. Clearing
                        // fullSearchShown lets the coming instant answer be drawn, and typing the
                        // next character reopens suggestions over any full result.
                        refreshLayout.setEnableLoadMore(false);
                        fullSearchShown = false;
                        presenter.loadInstantSearchResult(s.toString(), type, categoryId);
                    }

                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled, and it is consumed by returning
                // true; any other action returns false so the default editor behaviour runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden before searching so the result list is not
                    // covered.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The field is reread here instead of trusting keyword, because keyword is not
                    // cleared when the field is emptied. An empty field shows a toast and sends no
                    // request.
                    keyword = etKeyword.getText().toString();
                    if (!StringUtil.isEmpty(keyword)) {
                        // Only keywords submitted through the keyboard are stored in history;
                        // tapped hot or suggested keywords call search() without adding history.
                        HistorySearchUtil.addHistorySearch(keyword);
                        search();
                    } else {
                        showToast("搜索条件不能为空");
                    }

                    return true;
                }
                return false;
            }
        });
        etKeyword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the field turns instant search back on after a tapped keyword turned it
                // off. Returning false lets the EditText still take focus and place the cursor.
                isInstanceSearch = true;
                return false;
            }

        });
        // ivClear is found after the TextWatcher is attached. The watcher only touches it on later
        // edits, which happen after initViews has finished.
        ivClear = (ImageView) this.findViewById(R.id.ivClear);
        ivClear.setOnClickListener(this);

        // Runs last because the adapters are attached to rvResult, rvAdviseSearch and rvHotSearch,
        // which must already be found.
        initAdapter();


    }

    /**
     * Starts a fresh full search at page 1. It builds a new SearchRequest, so a sort rule,
     * category or price bounds from an earlier request are not carried over. fullSearchShown is
     * set so any instant answer still in flight is dropped. The list is hidden until the answer
     * arrives, and the view resets to the grid with the price arrow in its neutral state.
     */
    private void search() {
        searchRequest = new SearchRequest();
        searchRequest.setAccountId("");
        searchRequest.setKeyword(keyword);
        pageNo = 1;
        searchRequest.setPageNo(1);
        searchRequest.setType(type);
        fullSearchShown = true;
        showLoading("");
        isShowSingleRow = false;
        refreshLayout.setNoMoreData(false);
        refreshLayout.setEnableLoadMore(true);
        rvResult.setLoadMoreEnabled(true);
        rvResult.setVisibility(View.GONE);
        ivChange.setImageResource(R.drawable.search_list1);
        Drawable drawable = getResources().getDrawable(R.drawable.search_price1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvSelectPrice.setCompoundDrawables(null, null, drawable, null);

        // isShowSingleRow was reset just above, so this picks the two-column grid; the callback
        // then attaches the matching two-column adapter because its own isShowSingleRow checks
        // also see false.
        if (isShowSingleRow) {
            rvResult.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            rvResult.setLayoutManager(new GridLayoutManager(this, 2));
        }
        // Searches opened from the video category screen go to a separate endpoint that answers
        // through afterSearchVideoCategoryResult; every other search answers through
        // afterLoadSearchResult(SearchResultModel).
        if ("VIDEOCATEGORYACTIVITY".equals(isFromWhichActivity)) {

            presenter.loadVideoCategoryResult(searchRequest, categoryId);
        } else {
            presenter.loadSearchResult(searchRequest);
        }

    }

    /**
     * Builds all the adapters and calls setIAdapter after each one. Each call replaces the
     * previous adapter, so when this returns rvResult holds adapterSingleCommodity. It keeps that
     * until initData or a callback sets the adapter that fits the current type.
     */
    private void initAdapter() {
        //推荐搜索
        adapterAdviseSearch = new RecyclerViewCommonAdapter<String>(this, R.layout.rv_item_hot_search, new ArrayList<>()) {
            // Binds one suggested keyword. Tapping it turns instant search off first, so setText
            // updates keyword through the TextWatcher without firing an instant request, then runs
            // a full search.
            @Override
            protected void convert(RecycleViewHolder holder, String hotKeyword, int position) {

                if (!StringUtil.isEmpty(hotKeyword)) {
                    holder.setText(R.id.tvKeyword, hotKeyword);
                }

                View viewBottomLine = holder.getView(R.id.viewBottomLine);
                // The divider under a row is hidden only for the last row, judged by the adapter's
                // item count at bind time, so a list of 3 shows dividers under rows 0 and 1.
                if (position == (adapterAdviseSearch.getItemCount() - 1)) {
                    viewBottomLine.setVisibility(View.GONE);
                } else {
                    viewBottomLine.setVisibility(View.VISIBLE);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isInstanceSearch = false;
                        IndexSearchItemActivity.this.keyword = hotKeyword;
                        etKeyword.setText(hotKeyword);
                        Selection.setSelection(etKeyword.getText(), etKeyword.getText().length());
                        search();
                    }
                });
            }
        };
        rvAdviseSearch.setAdapter(adapterAdviseSearch);

        // Same binding and tap behaviour as the suggestion adapter, for the hot-keyword panel
        // shown before any search.
        adapterHotSearch = new RecyclerViewCommonAdapter<String>(this, R.layout.rv_item_hot_search, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, String hotKeyword, int position) {
                if (!StringUtil.isEmpty(hotKeyword)) {
                    holder.setText(R.id.tvKeyword, hotKeyword);
                }

                View viewBottomLine = holder.getView(R.id.viewBottomLine);
                if (position == (adapterHotSearch.getItemCount() - 1)) {
                    viewBottomLine.setVisibility(View.GONE);
                } else {
                    viewBottomLine.setVisibility(View.VISIBLE);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isInstanceSearch = false;

                        IndexSearchItemActivity.this.keyword = hotKeyword;
                        etKeyword.setText(hotKeyword);
                        Selection.setSelection(etKeyword.getText(), etKeyword.getText().length());
                        search();

                    }
                });
            }
        };
        rvHotSearch.setAdapter(adapterHotSearch);

        adapterResult = new RecyclerViewCommonAdapter<SearchResult>(this, R.layout.rv_item_hot_search, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, SearchResult searchResult, int position) {
                TextView textView = holder.getView(R.id.tvKeyword);
                String text;
                // Results from the video category screen are labelled by title; all others by
                // name.
                if ("VIDEOCATEGORYACTIVITY".equals(isFromWhichActivity)) {
                    text = searchResult.getTitle();
                } else {
                    text = searchResult.getName();
                }

                // Highlights only the first, case-sensitive occurrence of keyword. For text "red
                // nail art" and keyword "nail", index is 4 and length 4, giving "red ", "nail" and
                // " art", and the middle part is wrapped in a font colour tag and parsed with
                // Html.fromHtml. Without a match the plain text is set.
                if (!StringUtil.isEmpty(keyword) && text.contains(keyword)) {
                    int index = text.indexOf(keyword);
                    int length = keyword.length();
                    String one = text.substring(0, index);
                    String two = text.substring(index, index + length);
                    String three = text.substring(index + length, text.length());

                    String htmlStr = one + "<font color=#FF342F>" + two + "</font>" + three;
                    Spanned sHtml = Html.fromHtml(htmlStr);
                    textView.setText(sHtml);
                } else {
                    textView.setText(text);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen for the result's type. TOPIC passes the id as a
                        // string, PICTURE and ARTICLE parse it to an int (a non-numeric id throws
                        // NumberFormatException), and any other type, null included, opens the
                        // commodity detail.
                        if ("TOPIC".equals(searchResult.getType())) {
                            Intent intent = new Intent(IndexSearchItemActivity.this, VideoDetailActivity.class);
                            intent.putExtra("TOPICID", searchResult.getDetailId());
                            startActivity(intent);
                        } else if ("PICTURE".equals(searchResult.getType())) {
                            Intent intent = new Intent(IndexSearchItemActivity.this, PhotoDetailActivity.class);
                            intent.putExtra("type", "SEARCHPHOTO");
                            intent.putExtra("pictureId", Integer.parseInt(searchResult.getDetailId()));
                            startActivity(intent);
                        } else if ("ARTICLE".equals(searchResult.getType())) {
                            Intent intent = new Intent(IndexSearchItemActivity.this, ArticleDetailActivity.class);
                            intent.putExtra("ARTICLEID", Integer.parseInt(searchResult.getDetailId()));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(IndexSearchItemActivity.this, CommodityDetailActivity.class);
                            intent.putExtra("commodityId", searchResult.getDetailId() + "");
                            startActivity(intent);
                        }

                    }
                });
            }
        };
        rvResult.setIAdapter(adapterResult);

        //美图
        adapterPhoto = new RecyclerViewCommonAdapter<Photo>(this, R.layout.gv_item_search_photo, new ArrayList<>()) {
            // Binds one photo tile. The cover is commonWidth wide and 1.215 times that high,
            // truncated: a 511 px column gives (int) 620.865 = 620 px. Padding of 5 and 6 dp on
            // cover and mask leaves a gap between the two columns.
            @Override
            protected void convert(RecycleViewHolder holder, Photo photo, int position) {
                ImageCacheView ivCoverPicture = holder.getView(R.id.ivCoverPicture);
                ivCoverPicture.getLayoutParams().width = commonWidth;
                ivCoverPicture.getLayoutParams().height = (int) (commonWidth * 1.215);
                ivCoverPicture.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), 0,
                        DisplayUtil.dip2px(getApplicationContext(), 6), 0);

                RoundedImageView ivMask = holder.getView(R.id.ivMask);
                ivMask.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), 0,
                        DisplayUtil.dip2px(getApplicationContext(), 6), 0);

                //实例化RoundingParams,并设置圆角半径
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getApplicationContext(), 12));
                //关键一步，直接调用getHierarchy()
                ivCoverPicture.getHierarchy().setRoundingParams(roundingParams);
                // The rounding params are set on the drawee hierarchy before the image source, so
                // the 12 dp corners apply to the loaded picture.
                ivCoverPicture.setImageSrc(photo.getPictureUrl());


                TextView tvTitle = holder.getView(R.id.tvTitle);
                tvTitle.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), 0,
                        0, DisplayUtil.dip2px(getApplicationContext(), 20));
                String text = photo.getDescription();
                // Unlike the other adapters, this one also checks the description for emptiness
                // before calling contains, so a photo without a description is shown with empty
                // text.
                if (!StringUtil.isEmpty(keyword) && !StringUtil.isEmpty(text) && text.contains(keyword)) {
                    int index = text.indexOf(keyword);
                    int length = keyword.length();
                    String one = text.substring(0, index);
                    String two = text.substring(index, index + length);
                    String three = text.substring(index + length, text.length());

                    String htmlStr = one + "<font color=#FF342F>" + two + "</font>" + three;
                    Spanned sHtml = Html.fromHtml(htmlStr);
                    tvTitle.setText(sHtml);
                } else {
                    tvTitle.setText(text);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IndexSearchItemActivity.this, PhotoDetailActivity.class);
                        intent.putExtra("type", "SEARCHPHOTO");
                        // Passes the int picture id with the SEARCHPHOTO type, the same extras the
                        // instant-search PICTURE branch sends after parsing its string id.
                        intent.putExtra("pictureId", photo.getPictureId());
                        startActivity(intent);
                    }
                });


            }
        };
        rvResult.setIAdapter(adapterPhoto);

        //教程
        adapterVideo = new RecyclerViewCommonAdapter<Video>(this, R.layout.rv_item_video_category, new ArrayList<>()) {
            // Binds one video tile in the grid. The container is commonWidth wide and 1.335 times
            // articleWidth high: with articleWidth 478 px that is (int) 638.13 = 638 px. The cover
            // is loaded by Glide with rounded corners and a placeholder for both loading and
            // error.
            @Override
            protected void convert(RecycleViewHolder holder, Video video, int position) {
                ImageView ivCoverPicture = holder.getView(R.id.ivCoverPicture);
                RelativeLayout rlVideo = holder.getView(R.id.rlVideo);
                rlVideo.getLayoutParams().width = commonWidth;
                rlVideo.getLayoutParams().height = (int) (articleWidth * 1.335);

                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12)) //指定图片圆角弧度
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);

                Glide.with(IndexSearchItemActivity.this)
                        .load(video.getCoverPicture())
                        .apply(options)
                        .into(ivCoverPicture);
                TextView tvPlayTimes = holder.getView(R.id.tvPlayTimes);
                // Play counts above 1000 are shown in thousands with a "k" suffix: 2500 becomes
                // 2.5f, passed to SettingUtil.formatDecimal, then "k" is appended. Exactly 1000 or
                // less is shown as the plain number.
                if (video.getPlayTimes() > 1000) {
                    tvPlayTimes.setText(SettingUtil.formatDecimal(video.getPlayTimes() / 1000.0f) + "k");
                } else {
                    tvPlayTimes.setText(video.getPlayTimes() + "");//播放量
                }

                holder.setText(R.id.tvVideoDuration, DateTimeUtils.second2TimeStr(video.getDuration()));//时长

                TextView tvVideoName = holder.getView(R.id.tvVideoName);
                tvVideoName.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), 0,
                        0, DisplayUtil.dip2px(getApplicationContext(), 20));
                String text = video.getTitle();
                // The title is tested with contains directly, so this check runs only when keyword
                // is non-empty. The split and highlight are the same as in the instant-search
                // adapter.
                if (StringUtil.isEmpty(keyword) || !text.contains(keyword)) {
                    tvVideoName.setText(text);
                } else {
                    int index = text.indexOf(keyword);
                    int length = keyword.length();
                    String one = text.substring(0, index);
                    String two = text.substring(index, index + length);
                    String three = text.substring(index + length, text.length());

                    String htmlStr = one + "<font color=#FF342F>" + two + "</font>" + three;
                    Spanned sHtml = Html.fromHtml(htmlStr);
                    tvVideoName.setText(sHtml);
                }


                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Detail is opened by topic id; the tile itself is not updated, unlike the
                        // article adapters.
                        Intent intent = new Intent(IndexSearchItemActivity.this, VideoDetailActivity.class);
                        intent.putExtra("TOPICID", video.getTopicId());
                        startActivity(intent);
                    }
                });
            }
        };
        rvResult.setIAdapter(adapterVideo);

        // Single-column video row. The size comes from its layout instead of commonWidth, and the
        // cover is a Fresco view with 12 dp corners instead of a Glide load.
        adapterSingleVideo = new RecyclerViewCommonAdapter<Video>(this, R.layout.rv_item_video_single_column, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, Video video, int position) {
                ImageCacheView ivCoverPicture = holder.getView(R.id.ivCoverPicture);
                //实例化RoundingParams,并设置圆角半径
                //关键一步，直接调用getHierarchy()
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getApplicationContext(), 12));
                ivCoverPicture.getHierarchy().setRoundingParams(roundingParams);
                ivCoverPicture.setImageSrc(video.getCoverPicture());


                TextView tvPlayTimes = holder.getView(R.id.tvPlayTimes);
                if (video.getPlayTimes() > 1000) {
                    tvPlayTimes.setText(SettingUtil.formatDecimal(video.getPlayTimes() / 1000.0f) + "k");
                } else {
                    tvPlayTimes.setText(video.getPlayTimes() + "");//播放量
                }

                holder.setText(R.id.tvVideoDuration, DateTimeUtils.second2TimeStr(video.getDuration()));//时长

                TextView tvVideo = holder.getView(R.id.tvVideo);

                String text = video.getTitle();
                if (StringUtil.isEmpty(keyword) || !text.contains(keyword)) {
                    tvVideo.setText(text);
                } else {
                    int index = text.indexOf(keyword);
                    int length = keyword.length();
                    String one = text.substring(0, index);
                    String two = text.substring(index, index + length);
                    String three = text.substring(index + length, text.length());

                    String htmlStr = one + "<font color=#FF342F>" + two + "</font>" + three;
                    Spanned sHtml = Html.fromHtml(htmlStr);
                    tvVideo.setText(sHtml);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IndexSearchItemActivity.this, VideoDetailActivity.class);
                        intent.putExtra("TOPICID", video.getTopicId());
                        startActivity(intent);
                    }
                });

            }
        };
        rvResult.setIAdapter(adapterSingleVideo);
        //技巧
        adapterArticle = new RecyclerViewCommonAdapter<Article>(this, R.layout.gv_item_search_article, new ArrayList<>()) {
            // Binds one article tile. The cover is commonWidth wide and articleWidth * 1.335 high,
            // truncated, matching the video tile height so both grids line up.
            @Override
            protected void convert(RecycleViewHolder holder, Article article, int position) {
                ImageCacheView ivCoverPicture = holder.getView(R.id.ivCoverPicture);
                ivCoverPicture.getLayoutParams().width = commonWidth;
                ivCoverPicture.getLayoutParams().height = (int) (articleWidth * 1.335);
                ivCoverPicture.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), 0,
                        DisplayUtil.dip2px(getApplicationContext(), 6), 0);

                RoundedImageView ivMask = holder.getView(R.id.ivMask);
                ivMask.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), 0,
                        DisplayUtil.dip2px(getApplicationContext(), 6), 0);


                //实例化RoundingParams,并设置圆角半径
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getApplicationContext(), 12));
                //关键一步，直接调用getHierarchy()
                ivCoverPicture.getHierarchy().setRoundingParams(roundingParams);
                ivCoverPicture.setImageSrc(article.getCoverPicture());


                TextView tvReadTimes = holder.getView(R.id.tvReadTimes);
                // Read counts follow the same rule as play counts: above 1000 becomes thousands
                // plus "k", otherwise the raw number.
                if (article.getReadTimes() > 1000) {
                    tvReadTimes.setText(SettingUtil.formatDecimal(article.getReadTimes() / 1000.0f) + "k");
                } else {
                    tvReadTimes.setText(article.getReadTimes() + "");//阅读量
                }

                TextView tvTitle = holder.getView(R.id.tvTitle);
                tvTitle.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5), 0,
                        0, DisplayUtil.dip2px(getApplicationContext(), 20));
                String text = article.getArticleName();
                if (StringUtil.isEmpty(keyword) || !text.contains(keyword)) {
                    tvTitle.setText(text);
                } else {
                    int index = text.indexOf(keyword);
                    int length = keyword.length();
                    String one = text.substring(0, index);
                    String two = text.substring(index, index + length);
                    String three = text.substring(index + length, text.length());

                    String htmlStr = one + "<font color=#FF342F>" + two + "</font>" + three;
                    Spanned sHtml = Html.fromHtml(htmlStr);
                    tvTitle.setText(sHtml);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IndexSearchItemActivity.this, ArticleDetailActivity.class);
                        intent.putExtra("ARTICLEID", article.getArticleId());
                        startActivity(intent);

                        // The read count is raised on the Article object in articleList and
                        // written straight into this row. The new count shows at once, and later
                        // rebinds or a switch to the single-column adapter also show it, since
                        // both read the same object.
                        article.setReadTimes(article.getReadTimes() + 1);
                        holder.setText(R.id.tvReadTimes, article.getReadTimes() > 1000
                                ? SettingUtil.formatDecimal(article.getReadTimes() / 1000.0f) + "k" : article.getReadTimes() + "");
                    }
                });
            }
        };
        rvResult.setIAdapter(adapterArticle);


        adapterSingleArticle = new RecyclerViewCommonAdapter<Article>(this, R.layout.rv_item_article_single_column, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, Article article, int position) {
                ImageCacheView ivCoverPicture = holder.getView(R.id.ivCoverPicture);
                //实例化RoundingParams,并设置圆角半径
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getApplicationContext(), 12));
                //关键一步，直接调用getHierarchy()
                ivCoverPicture.getHierarchy().setRoundingParams(roundingParams);
                ivCoverPicture.setImageSrc(article.getCoverPicture());


                TextView tvReadTimes = holder.getView(R.id.tvReadTimes);
                if (article.getReadTimes() > 1000) {
                    tvReadTimes.setText(SettingUtil.formatDecimal(article.getReadTimes() / 1000.0f) + "k");
                } else {
                    tvReadTimes.setText(article.getReadTimes() + "");//阅读量
                }
                // Adds the article content and its creation time, reformatted from a date-and-time
                // pattern to the date part only.
                holder.setText(R.id.tvDes, article.getContent());
                holder.setText(R.id.tvTime, DateTimeUtils.stringDateToStringData("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", article.getCreateTime()));

                TextView tvArticle = holder.getView(R.id.tvArticle);
                String text = article.getArticleName();
                if (StringUtil.isEmpty(keyword) || !text.contains(keyword)) {
                    tvArticle.setText(text);
                } else {
                    int index = text.indexOf(keyword);
                    int length = keyword.length();
                    String one = text.substring(0, index);
                    String two = text.substring(index, index + length);
                    String three = text.substring(index + length, text.length());

                    String htmlStr = one + "<font color=#FF342F>" + two + "</font>" + three;
                    Spanned sHtml = Html.fromHtml(htmlStr);
                    tvArticle.setText(sHtml);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IndexSearchItemActivity.this, ArticleDetailActivity.class);
                        intent.putExtra("ARTICLEID", article.getArticleId());
                        startActivity(intent);
                        // Same local read-count update as the grid adapter, so the two layouts
                        // stay consistent for the shared Article objects.
                        article.setReadTimes(article.getReadTimes() + 1);
                        holder.setText(R.id.tvReadTimes, article.getReadTimes() > 1000
                                ? SettingUtil.formatDecimal(article.getReadTimes() / 1000.0f) + "k" : article.getReadTimes() + "");
                    }
                });
            }
        };
        rvResult.setIAdapter(adapterSingleArticle);
        //商品
        adapterCommodity = new RecyclerViewCommonAdapter<Commodity>(this, R.layout.rv_item_commodity_column, new ArrayList<>()) {
            // Binds one commodity tile. Cover and mask are square at commonWidth. The icon field
            // may hold several URLs joined by ';', and only the first is shown, so "a.jpg;b.jpg"
            // loads "a.jpg".
            @Override
            protected void convert(RecycleViewHolder holder, Commodity commodity, int position) {
                ImageCacheView ivCoverPicture = holder.getView(R.id.ivCoverPicture);
                ivCoverPicture.getLayoutParams().width = commonWidth;
                ivCoverPicture.getLayoutParams().height = commonWidth;

                //实例化RoundingParams,并设置圆角半径
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getApplicationContext(), 12));
                //关键一步，直接调用getHierarchy()
                ivCoverPicture.getHierarchy().setRoundingParams(roundingParams);
                if (!StringUtil.isEmpty(commodity.getCommodityIcon())) {
                    String[] urlArr = commodity.getCommodityIcon().split(";");
                    if (urlArr != null) {
                        ivCoverPicture.setImageSrc(urlArr[0]);
                    }
                }

                TextView tvDiscountPrice = holder.getView(R.id.tvDiscountPrice);
                // Prices are in cents: a minimum of 1990 becomes 19.90 through numFormat, shown as
                // "¥19.90". When minimum and maximum differ, "起" is appended to mark a starting
                // price.
                if (commodity.getMinPrice() == commodity.getMaxPrice()) {
                    tvDiscountPrice.setText("¥" + numFormat.format(commodity.getMinPrice() / 100.0f));
                } else {
                    tvDiscountPrice.setText("¥" + numFormat.format(commodity.getMinPrice() / 100.0f) + "起");
                }
                holder.setText(R.id.tvBuyTimes, commodity.getSaleCount() + "人购买");//购买人数
                RoundedImageView ivMask = holder.getView(R.id.ivMask);
                // The mask is an overlay image stretched over the square cover with the same 12 dp
                // corners. Its top padding of 10 dp differs from the 0 used on the cover.
                ivMask.setImageResource(R.drawable.home_live_bg);
                ivMask.setScaleType(ImageView.ScaleType.FIT_XY);
                ivMask.getLayoutParams().width = commonWidth;
                ivMask.getLayoutParams().height = commonWidth;
                ivMask.setCornerRadius(DisplayUtil.dip2px(getApplicationContext(), 12));
                ivMask.setPadding(DisplayUtil.dip2px(getApplicationContext(), 5),
                        DisplayUtil.dip2px(getApplicationContext(), 10), DisplayUtil.dip2px(getApplicationContext(), 6),
                        0);

                TextView tvCommodity = holder.getView(R.id.tvCommodity);
                String text = commodity.getCommodityName();
                if (StringUtil.isEmpty(keyword) || !text.contains(keyword)) {
                    tvCommodity.setText(text);
                } else {
                    int index = text.indexOf(keyword);
                    int length = keyword.length();
                    String one = text.substring(0, index);
                    String two = text.substring(index, index + length);
                    String three = text.substring(index + length, text.length());

                    String htmlStr = one + "<font color=#FF342F>" + two + "</font>" + three;
                    Spanned sHtml = Html.fromHtml(htmlStr);
                    tvCommodity.setText(sHtml);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IndexSearchItemActivity.this, CommodityDetailActivity.class);
                        // The commodity id is passed as a string whatever its type, the same key
                        // the instant-search fallback uses.
                        intent.putExtra("commodityId", commodity.getCommodityId() + "");
                        startActivity(intent);
                    }
                });
            }
        };
        rvResult.setIAdapter(adapterCommodity);

        // Single-column commodity row with the same icon, price and highlight rules but no size
        // override or mask.
        adapterSingleCommodity = new RecyclerViewCommonAdapter<Commodity>(this, R.layout.rv_item_commodity_single_column, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, Commodity commodity, int position) {
                ImageCacheView ivCoverPicture = holder.getView(R.id.ivCoverPicture);
                //实例化RoundingParams,并设置圆角半径
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getApplicationContext(), 12));
                //关键一步，直接调用getHierarchy()
                ivCoverPicture.getHierarchy().setRoundingParams(roundingParams);
                if (!StringUtil.isEmpty(commodity.getCommodityIcon())) {
                    String[] urlArr = commodity.getCommodityIcon().split(";");
                    if (urlArr != null) {
                        ivCoverPicture.setImageSrc(urlArr[0]);
                    }
                }

                TextView tvDiscountPrice = holder.getView(R.id.tvDiscountPrice);
                if (commodity.getMinPrice() == commodity.getMaxPrice()) {
                    tvDiscountPrice.setText("¥" + numFormat.format(commodity.getMinPrice() / 100.0f));
                } else {
                    tvDiscountPrice.setText("¥" + numFormat.format(commodity.getMinPrice() / 100.0f) + "起");
                }
                holder.setText(R.id.tvBuyTimes, commodity.getSaleCount() + "人购买");//购买人数
                TextView tvCommodity = holder.getView(R.id.tvCommodity);

                String text = commodity.getCommodityName();
                if (StringUtil.isEmpty(keyword) || !text.contains(keyword)) {
                    tvCommodity.setText(text);
                } else {
                    int index = text.indexOf(keyword);
                    int length = keyword.length();
                    String one = text.substring(0, index);
                    String two = text.substring(index, index + length);
                    String three = text.substring(index + length, text.length());

                    String htmlStr = one + "<font color=#FF342F>" + two + "</font>" + three;
                    Spanned sHtml = Html.fromHtml(htmlStr);
                    tvCommodity.setText(sHtml);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IndexSearchItemActivity.this, CommodityDetailActivity.class);
                        intent.putExtra("commodityId", commodity.getCommodityId() + "");
                        startActivity(intent);
                    }
                });
            }
        };
        rvResult.setIAdapter(adapterSingleCommodity);

    }

    @Override
    protected void initEvents() {
        // Back and cancel both close the screen through onClick.
        ivBack.setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
            case R.id.tvCancel:
                finish();
                break;
            case R.id.ivClear: {
                // Instant search is turned back on before clearing. The emptied field only hides
                // ivClear in the TextWatcher, so keyword keeps its previous value.
                isInstanceSearch = true;
                etKeyword.setText("");
                ivClear.setVisibility(View.GONE);
            }
            break;
            // Swaps between the grid adapter and the single-column adapter of the current type,
            // reusing the same list, so no request is made. The flag flips even when no type
            // matches, which is harmless for pictures because ivChange is hidden for them.
            case R.id.ivChange: {
                if (isShowSingleRow) {
                    ivChange.setImageResource(R.drawable.search_list1);

                    if ("ARTICLE".equals(type)) {
                        rvResult.setLayoutManager(new GridLayoutManager(this, 2));
                        rvResult.setIAdapter(adapterArticle);
                        adapterArticle.setData(articleList);
                        adapterArticle.notifyDataSetChanged();
                    } else if ("TOPIC".equals(type)) {
                        rvResult.setLayoutManager(new GridLayoutManager(this, 2));
                        rvResult.setIAdapter(adapterVideo);
                        adapterVideo.setData(videoList);
                        adapterVideo.notifyDataSetChanged();
                    } else if ("COMMODITY".equals(type)) {
                        rvResult.setLayoutManager(new GridLayoutManager(this, 2));
                        rvResult.setIAdapter(adapterCommodity);
                        adapterCommodity.setData(commodityList);
                        adapterCommodity.notifyDataSetChanged();
                    }

                } else {
                    ivChange.setImageResource(R.drawable.search_list2);

                    if ("ARTICLE".equals(type)) {
                        rvResult.setLayoutManager(new GridLayoutManager(this, 1));
                        rvResult.setIAdapter(adapterSingleArticle);
                        adapterSingleArticle.setData(articleList);
                        adapterSingleArticle.notifyDataSetChanged();
                    } else if ("TOPIC".equals(type)) {
                        rvResult.setLayoutManager(new GridLayoutManager(this, 1));
                        rvResult.setIAdapter(adapterSingleVideo);
                        adapterSingleVideo.setData(videoList);
                        adapterSingleVideo.notifyDataSetChanged();
                    } else if ("COMMODITY".equals(type)) {
                        rvResult.setLayoutManager(new GridLayoutManager(this, 1));
                        rvResult.setIAdapter(adapterSingleCommodity);
                        adapterSingleCommodity.setData(commodityList);
                        adapterSingleCommodity.notifyDataSetChanged();
                    }

                }
                isShowSingleRow = !isShowSingleRow;
            }
            break;
            case R.id.rlCart: {//购物车
                // Opening the cart needs a login; otherwise the login page is opened and nothing
                // else happens.
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                    return;
                }
                Intent intent = new Intent(this, ShoppingCartActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tvSelectTotal: {//搜索综合
                // Every sort tab does nothing until there is a keyword.
                if (StringUtil.isEmpty(keyword)) {
                    return;
                }
                // Choosing overall resets the price arrow so the next price tap starts ascending.
                // The empty ordering rule requests the default order.
                isFromLowToHigh = true;
                Drawable drawable = getResources().getDrawable(R.drawable.search_price1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSelectPrice.setCompoundDrawables(null, null, drawable, null);
                changeSelectView(tvSelectTotal, lineSelectTotal, tvSelectPrice, lineSelectPrice, tvSelectSale, lineSelectSale, tvSelectFilter);
                refreshLayout.setNoMoreData(false);
                // The existing request is reused, so category and price bounds set by the filter
                // broadcast stay in force; only the page, keyword, type and ordering rule are
                // overwritten.
                if (searchRequest == null) {
                    searchRequest = new SearchRequest();
                }
                searchRequest.setAccountId("");
                searchRequest.setKeyword(keyword);
                pageNo = 1;
                searchRequest.setPageNo(1);
                searchRequest.setType(type);
                searchRequest.setCommodityOrderingRule("");
                showLoading("");
                presenter.loadSearchResult(searchRequest);
            }
            break;
            case R.id.tvSelectSale: {//销量
                if (StringUtil.isEmpty(keyword)) {
                    return;
                }
                // Same reset as the overall tab, but ordering by SALE_COUNT.
                isFromLowToHigh = true;
                Drawable drawable = getResources().getDrawable(R.drawable.search_price1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSelectPrice.setCompoundDrawables(null, null, drawable, null);
                changeSelectView(tvSelectSale, lineSelectSale, tvSelectPrice, lineSelectPrice, tvSelectTotal, lineSelectTotal, tvSelectFilter);

                refreshLayout.setNoMoreData(false);
                if (searchRequest == null) {
                    searchRequest = new SearchRequest();
                }
                searchRequest.setAccountId("");
                searchRequest.setKeyword(keyword);
                pageNo = 1;
                searchRequest.setPageNo(1);
                searchRequest.setType(type);
                searchRequest.setCommodityOrderingRule("SALE_COUNT");
                showLoading("");
                presenter.loadSearchResult(searchRequest);
            }
            break;
            case R.id.tvSelectPrice: {//价格
                if (StringUtil.isEmpty(keyword)) {
                    return;
                }
                // The price tab alternates direction on each tap. With isFromLowToHigh true it
                // asks PRICE_TO_HIGHER with the up arrow and flips the flag to false, and the next
                // tap asks PRICE_TO_LOWER and flips it back. Tapping overall, sales or filter
                // makes the next price tap ascending again.
                changeSelectView(tvSelectPrice, lineSelectPrice, tvSelectTotal, lineSelectTotal, tvSelectSale, lineSelectSale, tvSelectFilter);
                refreshLayout.setNoMoreData(false);
                if (searchRequest == null) {
                    searchRequest = new SearchRequest();
                }
                searchRequest.setAccountId("");
                searchRequest.setKeyword(keyword);
                pageNo = 1;
                searchRequest.setPageNo(1);
                searchRequest.setType(type);
                if (isFromLowToHigh) {
                    Drawable drawable = getResources().getDrawable(R.drawable.search_price2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvSelectPrice.setCompoundDrawables(null, null, drawable, null);
                    searchRequest.setCommodityOrderingRule("PRICE_TO_HIGHER");
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.search_price3);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvSelectPrice.setCompoundDrawables(null, null, drawable, null);
                    searchRequest.setCommodityOrderingRule("PRICE_TO_LOWER");
                }
                isFromLowToHigh = !isFromLowToHigh;

                showLoading("");
                presenter.loadSearchResult(searchRequest);
            }
            break;
            case R.id.tvSelectFilter: {//筛选
                if (StringUtil.isEmpty(keyword)) {
                    return;
                }
                // The filter screen gets the current category and price bounds, which are 0 until
                // a filter broadcast sets them. Its choice comes back as the local broadcast
                // handled by refreshFilter, not as an activity result.
                isFromLowToHigh = true;

                refreshLayout.setNoMoreData(false);
                Intent intent = new Intent(this, IndexSearchFilterActivity.class);
                if (selectCategory != null) {
                    intent.putExtra("selectCategory", selectCategory);
                }
                intent.putExtra("minPrice", minPrice);
                intent.putExtra("maxPrice", maxPrice);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Highlights select1 and its underline and greys select2, select3 and select5, hiding their
     * underlines. The final check runs after select5 may have been greyed, so an active category
     * keeps the filter tab orange.
     */
    private void changeSelectView(TextView select1, View line1, TextView select2, View line2, TextView select3,
                                  View line3, TextView select5) {
        select1.setTextColor(getResources().getColor(R.color.color_orange));
        line1.setVisibility(View.VISIBLE);
        select2.setTextColor(getResources().getColor(R.color.color_text_z10));
        line2.setVisibility(View.GONE);
        select3.setTextColor(getResources().getColor(R.color.color_text_z10));
        line3.setVisibility(View.GONE);
        select5.setTextColor(getResources().getColor(R.color.color_text_z10));
        if (selectCategory != null) {
            tvSelectFilter.setTextColor(getResources().getColor(R.color.color_orange));
        }
    }


    /**
     * The four result lists hold every page loaded so far. Page 1 clears them and later pages
     * append. Each list is shared by its grid and single-column adapters.
     */
    private List<Article> articleList;
    private List<Commodity> commodityList;
    /**
     * Starts as an empty list, while the other three start null and are created either from the
     * intent or by the first result page.
     */
    private List<Video> videoList = new ArrayList<>(); //教程
    private List<Photo> photoList;

    /**
     * Page of the last request. search(), the sort tabs and the filter broadcast reset it to 1 and
     * onLoadMore adds 1 before asking. The callbacks read 1 as "replace the list" and anything
     * higher as "append".
     */
    private int pageNo = 1;

    /**
     * Last non-empty text of the field. It is used for requests, the sort-tab and load-more guards
     * and the highlight in every adapter.
     */
    private String keyword;
    private ImageView ivClear;

    /**
     * Request reused by the sort tabs, the filter broadcast and load-more; search() replaces it
     * with a fresh one.
     */
    private SearchRequest searchRequest;
    private String type;
    /**
     * True while the single-column adapters are shown. search() resets it to false, and the toggle
     * and callbacks read it to choose adapters.
     */
    private boolean isShowSingleRow = false;
    /**
     * When true, typing does not trigger instant search. initData clears it when the intent
     * carries a keyword.
     */
    private boolean isFromMore;
    private int commonWidth;
    private int articleWidth;
    private String isFromWhichActivity;
    /**
     * Direction the next price-tab tap will request: true asks for ascending prices.
     */
    private boolean isFromLowToHigh = true;
    private int categoryId;
    private MallIndexDetail.Category selectCategory;
    /**
     * Bounds from the filter screen in yuan, 0 when unset. They are sent multiplied by 100.
     */
    private float minPrice, maxPrice;

    /**
     * Turned off when a hot or suggested keyword is tapped, so the programmatic setText does not
     * fire an instant search. Touching the field or the clear icon turns it on again.
     */
    private boolean isInstanceSearch = true;
    // Set by a full search, cleared by the next typed word: instant answers that come in between
    // are dropped.
    private boolean fullSearchShown;

    /**
     * The hot keywords are shown and also kept as adviseSearchList. An empty answer hides the
     * panel and leaves adviseSearchList at its previous value, which is null if none arrived
     * before.
     */
    @Override
    public void afterLoadHotSearchData(List<String> list) {
        if (!CollectionUtil.isEmpty(list)) {
            llHotSearch.setVisibility(View.VISIBLE);
            this.adviseSearchList = list;
            adapterHotSearch.setData(list);
            adapterHotSearch.notifyDataSetChanged();
        } else {
            llHotSearch.setVisibility(View.GONE);
        }
    }

    /**
     * 实时搜索，从服务端取拼接结果
     *
     * @param list
     */
    @Override
    public void afterLoadSearchResult(List<SearchResult> list) {
        // Instant answer arriving after a full search started is ignored, so it cannot replace the
        // full result on screen.
        if (fullSearchShown) {
            return;
        }
        hideLoading();
        // Suggestions hide the title, sort bar and cart, whatever the type.
        llTitle.setVisibility(View.GONE);
        viewTitle.setVisibility(View.GONE);
        llSelect.setVisibility(View.GONE);
        viewSelect.setVisibility(View.GONE);
        rlCart.setVisibility(View.GONE);
        if (!CollectionUtil.isEmpty(list)) {
            llAdviseSearch.setVisibility(View.GONE);
            llHotSearch.setVisibility(View.GONE);
            llNoData.setVisibility(View.GONE);
            rvResult.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Suggestions are one unpaged column with 15 dp side padding. The full result later
            // sets its own 10 and 9 dp padding, so the two modes can follow each other in either
            // order.
            refreshLayout.setEnableLoadMore(false);
            rvResult.setLoadMoreEnabled(false);
            rvResult.setLayoutManager(new GridLayoutManager(this, 1));
            rvResult.setPadding(DisplayUtil.dip2px(getApplicationContext(), 15), 0,
                    DisplayUtil.dip2px(getApplicationContext(), 15), 0);
            rvResult.setVisibility(View.VISIBLE);
            rvResult.setIAdapter(adapterResult);
            adapterResult.setData(list);
            adapterResult.notifyDataSetChanged();
        } else {
            // With no suggestions the no-data panel appears. The advise list is shown only when
            // the screen was not opened from a video category and hot keywords are available.
            llHotSearch.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            rvResult.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            if ("VIDEOCATEGORYACTIVITY".equals(isFromWhichActivity)) {
                llAdviseSearch.setVisibility(View.GONE);
            } else {
                if (!CollectionUtil.isEmpty(adviseSearchList)) {
                    llAdviseSearch.setVisibility(View.VISIBLE);
                    rvAdviseSearch.setAdapter(adapterAdviseSearch);
                    adapterAdviseSearch.setData(adviseSearchList);
                    adapterAdviseSearch.notifyDataSetChanged();
                } else {
                    llAdviseSearch.setVisibility(View.GONE);
                }
            }


        }

    }

    /**
     * 搜索结果详情
     *
     * @param searchResultModel
     */
    @Override
    public void afterLoadSearchResult(SearchResultModel searchResultModel) {
        hideLoading();
        // A null model, or zero items of all four kinds together, shows the empty state. The
        // advise panel is shown outside the category entry even when no advise keywords have
        // loaded, and the method returns before touching any list.
        if (searchResultModel == null || (searchResultModel.getCommodityAmount() == 0 && searchResultModel.getTopicAmount() == 0
                && searchResultModel.getArticleAmount() == 0 && searchResultModel.getPictureAmount() == 0)) {
            rlCart.setVisibility(View.GONE);

            refreshLayout.setVisibility(View.GONE);
            rvResult.setVisibility(View.GONE);
            llHotSearch.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            if ("VIDEOCATEGORYACTIVITY".equals(isFromWhichActivity)) {
                llAdviseSearch.setVisibility(View.GONE);
            } else {
                llAdviseSearch.setVisibility(View.VISIBLE);
                if (!CollectionUtil.isEmpty(adviseSearchList)) {
                    rvAdviseSearch.setAdapter(adapterAdviseSearch);
                    adapterAdviseSearch.setData(adviseSearchList);
                    adapterAdviseSearch.notifyDataSetChanged();
                }
            }

            return;
        }


        // The cart button is hidden here for every type; only the commodity branch below shows it
        // again.
        rlCart.setVisibility(View.GONE);
        rvResult.setVisibility(View.VISIBLE);
        rvResult.setPadding(DisplayUtil.dip2px(getApplicationContext(), 10), 0,
                DisplayUtil.dip2px(getApplicationContext(), 9), 0);
        refreshLayout.setVisibility(View.VISIBLE);

        llNoData.setVisibility(View.GONE);
        llHotSearch.setVisibility(View.GONE);
        llAdviseSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        if ("TOPIC".equals(type)) {//教程
            // On page 1 the old list is cleared (or created) and the adapter matching
            // isShowSingleRow is attached. On a later page an empty or null topic list ends paging
            // with setNoMoreData(true) and returns, so a page-3 request with no topics stops the
            // footer.
            if (pageNo == 1) {
                if (videoList != null) {
                    videoList.clear();
                } else {
                    videoList = new ArrayList<>();
                }
                if (isShowSingleRow) {
                    rvResult.setIAdapter(adapterSingleVideo);
                } else {
                    rvResult.setIAdapter(adapterVideo);
                }
            } else {
                if (CollectionUtil.isEmpty(searchResultModel.getTopics())) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    return;
                }
            }

            // Appended to the same list object that the adapters hold, then the adapter for the
            // current layout is told to redraw; finishLoadMore closes the pending load-more.
            videoList.addAll(searchResultModel.getTopics());
            if (isShowSingleRow) {
                adapterSingleVideo.setData(videoList);
                adapterSingleVideo.notifyDataSetChanged();
            } else {
                adapterVideo.setData(videoList);
                adapterVideo.notifyDataSetChanged();
            }
            refreshLayout.finishLoadMore();
        } else if ("ARTICLE".equals(type)) {//技巧
            // Same page-1-replace, later-page-append rule as videos, applied to articles.
            if (pageNo == 1) {
                if (articleList != null) {
                    articleList.clear();
                } else {
                    articleList = new ArrayList<>();
                }
                if (isShowSingleRow) {
                    rvResult.setIAdapter(adapterSingleArticle);
                } else {
                    rvResult.setIAdapter(adapterArticle);
                }
            } else {
                if (CollectionUtil.isEmpty(searchResultModel.getArticles())) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    return;
                }
            }

            articleList.addAll(searchResultModel.getArticles());
            if (isShowSingleRow) {
                adapterSingleArticle.setData(articleList);
                adapterSingleArticle.notifyDataSetChanged();
            } else {
                adapterArticle.setData(articleList);
                adapterArticle.notifyDataSetChanged();
            }
            refreshLayout.finishLoadMore();
        } else if ("PICTURE".equals(type)) {//美图
            // Pictures have only the grid adapter, so page 1 attaches adapterPhoto without
            // checking isShowSingleRow.
            if (pageNo == 1) {
                if (photoList != null) {
                    photoList.clear();
                } else {
                    photoList = new ArrayList<>();
                }
                rvResult.setIAdapter(adapterPhoto);
            } else {
                if (CollectionUtil.isEmpty(searchResultModel.getPictures())) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    return;
                }
            }

            photoList.addAll(searchResultModel.getPictures());
            adapterPhoto.setData(photoList);
            adapterPhoto.notifyDataSetChanged();
            refreshLayout.finishLoadMore();
        } else if ("COMMODITY".equals(type)) {//商品
            // Commodities are the only type whose full result shows the cart, title divider and
            // sort bar. Unlike the other branches, page 1 also sets the layout manager to one or
            // two columns to match the adapter.
            rlCart.setVisibility(View.VISIBLE);
            viewTitle.setVisibility(View.VISIBLE);
            llSelect.setVisibility(View.VISIBLE);
            viewSelect.setVisibility(View.VISIBLE);
            if (pageNo == 1) {
                if (commodityList != null) {
                    commodityList.clear();
                } else {
                    commodityList = new ArrayList<>();
                }
                if (isShowSingleRow) {
                    rvResult.setIAdapter(adapterSingleCommodity);
                    rvResult.setLayoutManager(new GridLayoutManager(this, 1));
                } else {
                    rvResult.setIAdapter(adapterCommodity);
                    rvResult.setLayoutManager(new GridLayoutManager(this, 2));
                }
            } else {
                if (CollectionUtil.isEmpty(searchResultModel.getCommodities())) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    return;
                }
            }

            commodityList.addAll(searchResultModel.getCommodities());
            if (isShowSingleRow) {
                adapterSingleCommodity.setData(commodityList);
                adapterSingleCommodity.notifyDataSetChanged();
            } else {
                adapterCommodity.setData(commodityList);
                adapterCommodity.notifyDataSetChanged();
            }
            refreshLayout.finishLoadMore();
        }


    }

    @Override
    public void afterSearchVideoCategoryResult(List<Video> list) {
        // Answer for searches opened from the video category screen. A non-empty page is added to
        // videoList, clearing it first on page 1; an empty page 1 shows the no-data panel, and an
        // empty later page ends paging.
        hideLoading();
        if (!CollectionUtil.isEmpty(list)) {
            rvResult.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            llHotSearch.setVisibility(View.GONE);
            llTitle.setVisibility(View.VISIBLE);
            // There is no later-page branch here: any non-empty page is appended, and the end of
            // paging is reached only when a page comes back empty.
            if (pageNo == 1) {
                if (videoList != null) {
                    videoList.clear();
                } else {
                    videoList = new ArrayList<>();
                }
                if (isShowSingleRow) {
                    rvResult.setIAdapter(adapterSingleVideo);
                } else {
                    rvResult.setIAdapter(adapterVideo);
                }
            }


            videoList.addAll(list);
            if (isShowSingleRow) {
                adapterSingleVideo.setData(videoList);
                adapterSingleVideo.notifyDataSetChanged();
            } else {
                adapterVideo.setData(videoList);
                adapterVideo.notifyDataSetChanged();
            }
            refreshLayout.finishLoadMore();
        } else {
            if (pageNo == 1) {
                refreshLayout.setVisibility(View.GONE);
                rvResult.setVisibility(View.GONE);
                llHotSearch.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                if ("VIDEOCATEGORYACTIVITY".equals(isFromWhichActivity)) {
                    llAdviseSearch.setVisibility(View.GONE);
                } else {
                    rvAdviseSearch.setAdapter(adapterAdviseSearch);
                    adapterAdviseSearch.setData(adviseSearchList);
                    adapterAdviseSearch.notifyDataSetChanged();
                }

            } else {
                refreshLayout.finishLoadMore();
                refreshLayout.setNoMoreData(true);
            }

        }
    }

    /**
     * Formats prices with exactly two decimals: 19.9 becomes "19.90" and 5 becomes "5.00". It is a
     * field initialiser, so it exists before any commodity row is bound.
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    private BroadcastReceiver refreshFilter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the filter screen's broadcast. A missing category gives null, and a missing
            // price gives 0. The page returns to 1 so the answer replaces the list.
            selectCategory = (MallIndexDetail.Category) intent.getSerializableExtra("category");
            minPrice = intent.getFloatExtra("minPrice", 0f);
            maxPrice = intent.getFloatExtra("maxPrice", 0f);
            pageNo = 1;
            // Without an earlier request, one is built from the current type and keyword.
            // Otherwise the current request keeps its ordering rule, so a chosen sort order
            // survives filtering.
            if (searchRequest == null) {
                searchRequest = new SearchRequest();
                searchRequest.setType(type);
                searchRequest.setKeyword(keyword);
            }
            searchRequest.setPageNo(pageNo);

            // A chosen category marks the filter tab orange with the active icon and sends its id.
            // No category restores the grey tab and sends an empty id.
            if (selectCategory != null) {
                Drawable drawable = getResources().getDrawable(R.drawable.search_filter2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSelectFilter.setCompoundDrawables(null, null, drawable, null);
                searchRequest.setCommodityCategoryId(selectCategory.getCategoryId());
                tvSelectFilter.setTextColor(getResources().getColor(R.color.orange));
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.search_filter1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSelectFilter.setCompoundDrawables(null, null, drawable, null);
                tvSelectFilter.setTextColor(getResources().getColor(R.color.color_text_z10));
                searchRequest.setCommodityCategoryId("");
            }
            // Prices go out in cents: a bound of 12.5 becomes 1250.0, matching the cent prices
            // shown by the commodity adapters.
            searchRequest.setCommodityMinPrice(minPrice * 100);
            searchRequest.setCommodityMaxPrice(maxPrice * 100);
            presenter.loadSearchResult(searchRequest);

        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens only on the app-local broadcast bus, for the single action the filter screen
        // sends.
        filter.addAction("refresh.mall.search.filter.action");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshFilter, filter);

    }

    private void unRegisterReceiver() {
        // Removes the registration made in onCreate so the receiver does not outlive the activity.
        if (refreshFilter != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshFilter);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Without a keyword nothing is requested. Otherwise the next page of the current request
        // is asked for; after page 1 the first call asks for page 2, and the callback appends it
        // because pageNo is no longer 1.
        if (StringUtil.isEmpty(keyword)) {
            return;
        }
        if (searchRequest == null) {
            searchRequest = new SearchRequest();
        }
        searchRequest.setKeyword(keyword);
        pageNo += 1;
        searchRequest.setPageNo(pageNo);
        searchRequest.setType(type);
        // Load-more follows the same endpoint choice as search(), so category searches keep paging
        // through loadVideoCategoryResult.
        if ("VIDEOCATEGORYACTIVITY".equals(isFromWhichActivity)) {
            presenter.loadVideoCategoryResult(searchRequest, categoryId);
        } else {
            presenter.loadSearchResult(searchRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so filter broadcasts are received until the activity
        // is gone.
        unRegisterReceiver();
    }

    @Override
    protected void onRestart() {
        // Brackets the restart with the instrumentation begin and end calls around
        // super.onRestart.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected  void onStart() {
        // Brackets super.onStart with the instrumentation begin and end calls, like the other
        // lifecycle methods here.
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
