/*
 * Runs the home search screen and switches it between four states: hot searches, search history,
 * live suggestions and tabbed full results. On start the presenter loads hot keywords, and the
 * reply comes back through afterLoadHotSearchData. Typing sends one instant-search request per
 * text change, and those replies arrive in the list form of afterLoadSearchResult. Pressing search
 * on the keyboard, or tapping a hot or history keyword, sends a full request, and that reply
 * arrives in the SearchResultModel form, which builds five category fragments. The shared fields
 * keyword, isInstanceSearch and fullSearchShown decide which replies are shown and which are
 * dropped, and hotSearchList is reused as advice whenever a search comes back empty.
 */
package com.nornelor.nailstar.module.index.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.base.adapter.PagerAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.index.model.entity.SearchRequest;
import com.nornelor.nailstar.module.index.model.entity.SearchResult;
import com.nornelor.nailstar.module.index.model.entity.SearchResultModel;
import com.nornelor.nailstar.module.index.presenter.IndexSearchPresenter;
import com.nornelor.nailstar.module.index.view.inter.IIndexSearchView;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.HistorySearchUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-搜索页面
 */
public class IndexSearchActivity extends BaseActivity<IndexSearchPresenter> implements IIndexSearchView {

    //静态参数
    private static final String TAG = "IndexSearchActivity";

    //组件
    private ImageView ivClear;
    private TextView tvClearHistory;
    private LinearLayout llHotSearch, llNoData, llSearch, llAdviseSearch;
    private EditText etKeyword;
    private IRecyclerView rvResult;
    private RecyclerView rvHotSearch, rvHistory, rvAdviseSearch;
    private RelativeLayout rlData;

    //本地数据
    private RecyclerViewCommonAdapter<String> adapterHotSearch, adapterHistory;
    /**
     * hotSearchList is kept from the first hot-search reply so it can be shown again as advice
     * under an empty result; historyKeyList holds history in the order HistorySearchUtil returns
     * it, before it is reversed for display.
     */
    private List<String> hotSearchList, historyKeyList;
    /**
     * Holds instant-search suggestions; full results are never bound here, because they go to the
     * fragments in the ViewPager.
     */
    private RecyclerViewCommonAdapter<SearchResult> adapterResult;
    private SlidingTabLayout stTitle;
    private ViewPager vpSearch;
    private PagerAdapter pagerAdapter;
    /**
     * The last keyword typed or chosen. Result rows use it to highlight the match, and it is
     * handed to every category fragment, so it must be set before a full request is sent.
     */
    private String keyword;
    /**
     * The position of each title must match the type chosen for the same index when fragments are
     * built: 0 ALL, 1 PICTURE, 2 TOPIC, 3 ARTICLE, 4 COMMODITY.
     */
    private String[] tabTitles = {"综合", "美图", "教程", "技巧", "商品"};
    /**
     * Cleared and refilled on each successful full search, so it always holds exactly one fragment
     * per tab title.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    //是否是搜索即时结果
    private boolean isInstanceSearch = true;
    // Set by a search from the keyboard, cleared by the next typed word: instant answers that
    // come in between are dropped.
    private boolean fullSearchShown;

    /**
     * The presenter is given this activity as its view, which is how the afterLoad callbacks below
     * get called.
     */
    @Override
    protected IndexSearchPresenter createPresenter() {
        return new IndexSearchPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and is closed after the layout is set, so the
        // measured time covers the base class setup and the layout inflation.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_search);
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * Runs after the views exist, so the hot-search reply can be bound straight to rvHotSearch.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        //加载热搜数据
        presenter.loadHotSearchData("ALL");
    }

    /**
     * 友盟页面
     */
    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        MobclickAgent.onPageStart("首页搜索");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页搜索");
    }

    /**
     * 历史搜索
     */
    private void initHistorySearch() {
        // Reloads history from storage on every call, so removals and additions made elsewhere
        // show up whenever this runs.
        historyKeyList = HistorySearchUtil.getHistorySearch();
        if (!CollectionUtil.isEmpty(historyKeyList) && historyKeyList.size() > 0) {
            //有历史搜索
            rvHistory.setVisibility(View.VISIBLE);
            tvClearHistory.setVisibility(View.VISIBLE);
            tvClearHistory.setOnClickListener(this);

            //历史数据逆序
            List<String> list = new ArrayList<>();
            // Reverses the stored order for display: a stored list [a, b, c] is bound as [c, b,
            // a].
            for (int i = 0; i < historyKeyList.size(); i++) {
                list.add(historyKeyList.get(historyKeyList.size() - 1 - i));
            }

            //绑定
            adapterHistory.setData(list);
            // A full refresh is used because the whole list is replaced each time.
            adapterHistory.notifyDataSetChanged();
        } else {
            //没有搜索历史
            rvHistory.setVisibility(View.GONE);
            // With no history, both the list and its clear button are hidden, so the user sees no
            // empty header.
            tvClearHistory.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        //屏幕状态栏
        setStatusBarColor(R.color.white);

        //组件
        stTitle = (SlidingTabLayout) findViewById(R.id.stSelect);
        vpSearch = (ViewPager) findViewById(R.id.viewPagerSearch);
        etKeyword = (EditText) findViewById(R.id.etKeyword);
        rvHotSearch = (RecyclerView) findViewById(R.id.rvHotSearch);
        rvHotSearch.setLayoutManager(new LinearLayoutManager(this));
        llHotSearch = (LinearLayout) findViewById(R.id.llHotSearch);
        tvClearHistory = (TextView) findViewById(R.id.tvClearHistory);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        llAdviseSearch = (LinearLayout) findViewById(R.id.llAdviseSearch);
        rlData = (RelativeLayout) findViewById(R.id.rlData);
        rvHistory = (RecyclerView) findViewById(R.id.rvHistory);
        rvResult = (IRecyclerView) findViewById(R.id.rvResult);
        //快速滑动时暂停图片加载
        rvResult.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Image decoding is paused only while a fling settles; dragging or idle resumes it, so
            // thumbnails load as soon as the list slows down.
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);

                // Fling时暂停Fresco
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        rvAdviseSearch = (RecyclerView) findViewById(R.id.rvAdviseSearch);

        //rv布局管理器
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvAdviseSearch.setLayoutManager(new LinearLayoutManager(this));

        //输入监听
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Fires on every edit, including setText calls made by the keyword taps below. That is
            // why those taps clear isInstanceSearch first.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入监听
                Log.e(TAG, "onTextChanged--------");
                // Non-empty text hides history. An instant request is sent only while
                // isInstanceSearch is true.
                if (!StringUtil.isEmpty(s.toString())) {
                    ivClear.setVisibility(View.VISIBLE);

                    //显示即时搜索结果
                    rvHistory.setVisibility(View.GONE);
                    tvClearHistory.setVisibility(View.GONE);
                    // Tapping a hot or history keyword clears isInstanceSearch before setText, so
                    // that programmatic change sends no instant request that would compete with
                    // the full one.
                    if (isInstanceSearch){
                        // Typing a new word ends the full-search state, so instant replies for
                        // this word are shown again.
                        fullSearchShown = false;
                        keyword = s.toString();
                        // The keyword is stored before the request, so a reply is highlighted with
                        // the text that produced it. The trailing -1 is passed through to the
                        // presenter unchanged.
                        presenter.loadInstantSearchResult(s.toString(), "ALL", -1);
                    }

                } else {
                    // Empty text closes every result view and falls back to the history list.
                    ivClear.setVisibility(View.GONE);
                    llNoData.setVisibility(View.GONE);
                    rvResult.setVisibility(View.GONE);
                    stTitle.setVisibility(View.GONE);
                    vpSearch.setVisibility(View.GONE);

                    //显示历史搜索
                    initHistorySearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //搜索回车
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索按钮关闭软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only if the input method is active, before the
                    // request is sent.
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    //获取输入框数据
                    keyword = etKeyword.getText().toString();
                    // A blank keyword sends nothing and shows a toast instead, so empty requests
                    // never reach the presenter.
                    if (!StringUtil.isEmpty(keyword)) {
                        //添加历史记录
                        HistorySearchUtil.addHistorySearch(keyword);

                        //点击回车后请求搜索结果列表
                        SearchRequest request = new SearchRequest();
                        // Every full request from this screen is built the same way: empty account
                        // id, first page, type ALL.
                        request.setAccountId("");
                        request.setKeyword(keyword);
                        request.setPageNo(1);
                        request.setType("ALL");
                        // Set before the request so that any instant reply still in flight is
                        // dropped, and the suggestion list cannot cover the tabbed results.
                        fullSearchShown = true;
                        // The loading dialog stays up until the full reply calls hideLoading; a
                        // dropped instant reply does not close it.
                        showLoading("");
                        presenter.loadSearchResult(request);
                    } else {
                        showToast("搜索条件不能为空");
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        //触摸输入框
        etKeyword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field turns instant search back on after a keyword tap turned it
                // off.
                isInstanceSearch = true;
                llHotSearch.setVisibility(View.GONE);
                // History comes back only when neither the tabs nor the suggestion list is
                // showing, so touching the field over shown results keeps them.
                if (vpSearch.getVisibility() == View.GONE && rvResult.getVisibility() == View.GONE){
                    rlData.setVisibility(View.VISIBLE);
                    //显示历史搜索
                    initHistorySearch();
                }
                // Returning false lets the EditText still handle the touch itself, for focus,
                // cursor and keyboard.
                return false;
            }
        });

        // The text watcher reads ivClear only when text changes, which happens after this lookup.
        ivClear = (ImageView) findViewById(R.id.ivClear);

        //初始化适配器
        initHotSearchAdapter();
        initHistoryAdapter();
        initResultAdapter();
    }

    @Override
    protected void initEvents() {
        //点击事件
        findViewById(R.id.rlVideo).setOnClickListener(this);
        findViewById(R.id.rlPhoto).setOnClickListener(this);
        findViewById(R.id.rlArticle).setOnClickListener(this);
        findViewById(R.id.rlCommodity).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        etKeyword.setOnClickListener(this);
        ivClear.setOnClickListener(this);

        //页面监听
        vpSearch.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab strip in step when the user swipes pages.
                if (stTitle != null) {
                    stTitle.setCurrentTab(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //点击分类标题
        stTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Jumps straight to the page without a scroll animation.
                vpSearch.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        //点击分类标题
        stTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.e(TAG, "onTabSelect:" + position);
                // A tab tap moves the pager without animation; the page listener above then sets
                // the same tab again.
                vpSearch.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 热门搜索适配器
     */
    private void initHotSearchAdapter() {
        // Besides rvHotSearch, this adapter is also bound to rvAdviseSearch when a search finds
        // nothing, so a tap on an advice row runs the same full search.
        adapterHotSearch = new RecyclerViewCommonAdapter<String>(this, R.layout.rv_item_hot_search, new ArrayList<String>()) {
            @Override
            protected void convert(RecycleViewHolder holder, String hotKeyword, int position) {
                if (!StringUtil.isEmpty(hotKeyword)) {
                    holder.setText(R.id.tvKeyword, hotKeyword);
                }

                //底线
                View view = holder.getView(R.id.viewBottomLine);
                // The divider is hidden on the last row, which is worked out from the adapter's
                // current item count.
                if (position == adapterHotSearch.getItemCount() - 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }

                //点击事件
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置关键字
                        isInstanceSearch = false;
                        keyword = hotKeyword;

                        //设置搜索内容
                        etKeyword.setText(hotKeyword);
                        // Moves the cursor to the end of the inserted keyword.
                        Selection.setSelection(etKeyword.getText(), etKeyword.getText().length());
                        rvHotSearch.setVisibility(View.GONE);
                        rlData.setVisibility(View.VISIBLE);
                        rvHistory.setVisibility(View.GONE);
                        tvClearHistory.setVisibility(View.GONE);
                        // The tapped keyword is added to history before the request is sent.
                        HistorySearchUtil.addHistorySearch(keyword);
                        showLoading("");
                        SearchRequest request = new SearchRequest();
                        request.setAccountId("");
                        request.setKeyword(keyword);
                        request.setPageNo(1);
                        request.setType("ALL");
                        presenter.loadSearchResult(request);
                    }
                });
            }
        };

        //绑定适配器
        rvHotSearch.setAdapter(adapterHotSearch);
    }

    /**
     * 搜索历史适配器
     */
    private void initHistoryAdapter() {
        // Each row can delete its own entry or run a full search for it.
        adapterHistory = new RecyclerViewCommonAdapter<String>(this, R.layout.rv_item_history_search, new ArrayList<String>()) {
            @Override
            protected void convert(RecycleViewHolder holder, String historyKey, int position) {
                //设置历史记录
                if (!StringUtil.isEmpty(historyKey)) {
                    holder.setText(R.id.tvHistory, historyKey);
                }

                //删除按钮
                ImageView ivDeleteHistory = (ImageView) holder.getView(R.id.ivDeleteHistory);
                ivDeleteHistory.setOnClickListener(new View.OnClickListener() {
                    // Deletes the entry from storage, then rebuilds the list. If that was the last
                    // entry, initHistorySearch hides the list and its clear button.
                    @Override
                    public void onClick(View v) {
                        //删除数据
                        HistorySearchUtil.removeHistorySearch(historyKey);

                        //刷新适配器
                        initHistorySearch();
                    }
                });

                //点击标签
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置关键字
                        isInstanceSearch = false;
                        // Unlike a hot keyword tap, a history tap does not add the keyword to
                        // history again and leaves rlData's visibility unchanged.
                        keyword = historyKey;

                        //设置搜索内容
                        etKeyword.setText(historyKey);
                        Selection.setSelection(etKeyword.getText(), etKeyword.getText().length());
                        rvHistory.setVisibility(View.GONE);
                        tvClearHistory.setVisibility(View.GONE);
                        showLoading("");
                        SearchRequest request = new SearchRequest();
                        request.setAccountId("");
                        request.setKeyword(keyword);
                        request.setPageNo(1);
                        request.setType("ALL");
                        presenter.loadSearchResult(request);
                    }
                });
            }
        };

        //绑定适配器
        rvHistory.setAdapter(adapterHistory);
    }

    /**
     * 结果适配器
     */
    private void initResultAdapter() {
        // Suggestions reuse the hot-search row layout, so tvKeyword is the field the name is
        // written to.
        adapterResult = new RecyclerViewCommonAdapter<SearchResult>(this, R.layout.rv_item_hot_search, new ArrayList<SearchResult>()) {
            @Override
            protected void convert(RecycleViewHolder holder, SearchResult searchResult, int position) {
                TextView tvKeyword = (TextView) holder.getView(R.id.tvKeyword);
                String name = searchResult.getName();
                // Only the first match is colored. For name "红色美甲款式" and keyword "美甲", index is 2
                // and length is 2, giving "红色" + "<font color=#FF342F>美甲</font>" + "款式".
                if (!StringUtil.isEmpty(keyword) && name.contains(keyword)) {
                    int index = name.indexOf(keyword);
                    int keywordLength = keyword.length();
                    String first = name.substring(0, index);
                    String second = name.substring(index, index + keywordLength);
                    String three = name.substring(index + keywordLength, name.length());
                    String content = first + "<font color=#FF342F>" + second + "</font>" + three;
                    tvKeyword.setText(Html.fromHtml(content));
                } else {
                    tvKeyword.setText(name);
                }

                //点击事件
                View convertView = holder.getConvertView();
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes on the result type. TOPIC, PICTURE and ARTICLE each have their
                        // own page, and any other type opens the commodity page.
                        if ("TOPIC".equals(searchResult.getType())) {
                            //教程专题
                            Intent intent = new Intent(IndexSearchActivity.this, VideoDetailActivity.class);
                            // The topic id is passed as the raw string from the result.
                            intent.putExtra("TOPICID", searchResult.getDetailId());
                            startActivity(intent);
                        } else if ("PICTURE".equals(searchResult.getType())) {
                            //美图
                            Intent photoIntent = new Intent(IndexSearchActivity.this, PhotoDetailActivity.class);
                            photoIntent.putExtra("type", "SEARCHPHOTO");
                            // Picture and article ids are sent as ints, so here the detail id must
                            // be numeric text; Integer.parseInt throws NumberFormatException
                            // otherwise.
                            photoIntent.putExtra("pictureId", Integer.parseInt(searchResult.getDetailId()));
                            startActivity(photoIntent);
                        } else if ("ARTICLE".equals(searchResult.getType())) {
                            //技巧
                            Intent articleIntent = new Intent(IndexSearchActivity.this, ArticleDetailActivity.class);
                            articleIntent.putExtra("ARTICLEID", Integer.parseInt(searchResult.getDetailId()));
                            startActivity(articleIntent);
                        } else {
                            //商品
                            Intent commodityIntent = new Intent(IndexSearchActivity.this, CommodityDetailActivity.class);
                            // The commodity id is passed as a string; a null id becomes the text
                            // "null".
                            commodityIntent.putExtra("commodityId", searchResult.getDetailId() + "");
                            startActivity(commodityIntent);
                        }
                    }
                });
            }
        };
        //绑定适配器
        rvResult.setIAdapter(adapterResult);
    }

    @Override
    public void onClick(View v) {
        // Handles the cancel, clear and clear-history buttons and the four category entries; other
        // registered views, such as the input field, fall through with no action.
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.ivClear:
                //点击x清空输入框
                isInstanceSearch = true;
                etKeyword.setText("");
                ivClear.setVisibility(View.GONE);
                initHistorySearch();
                llNoData.setVisibility(View.GONE);
                rvResult.setVisibility(View.GONE);
                break;
            case R.id.tvClearHistory:
                //清除历史搜索
                HistorySearchUtil.clearHistorySearch();
                tvClearHistory.setVisibility(View.GONE);
                rvHistory.setVisibility(View.GONE);
                break;
            case R.id.rlVideo:
                //教程
                Intent intentVideo = new Intent(this, IndexSearchItemActivity.class);
                intentVideo.putExtra("type", "TOPIC");
                startActivity(intentVideo);
                break;
            case R.id.rlPhoto:
                //美图
                Intent intentPhoto = new Intent(this, IndexSearchItemActivity.class);
                intentPhoto.putExtra("type", "PICTURE");
                startActivity(intentPhoto);
                break;
            case R.id.rlArticle:
                //技巧
                Intent intentArticle = new Intent(this, IndexSearchItemActivity.class);
                intentArticle.putExtra("type", "ARTICLE");
                startActivity(intentArticle);
                break;
            case R.id.rlCommodity:
                //商品
                Intent intentCommodity = new Intent(this, IndexSearchItemActivity.class);
                intentCommodity.putExtra("type", "COMMODITY");
                startActivity(intentCommodity);
                break;
        }
    }

    /**
     * 返回热搜数据
     *
     * @param hotSearchList
     */
    @Override
    public void afterLoadHotSearchData(List<String> hotSearchList) {
        // An empty or null reply hides the whole hot-search block; otherwise the list is kept for
        // later advice and bound.
        if (!CollectionUtil.isEmpty(hotSearchList)) {
            llSearch.setVisibility(View.VISIBLE);
            this.hotSearchList = hotSearchList;
            // The adapter is bound again because an empty search may have attached it to
            // rvAdviseSearch.
            rvHotSearch.setAdapter(adapterHotSearch);
            adapterHotSearch.setData(hotSearchList);
            adapterHotSearch.notifyDataSetChanged();
        } else {
            llSearch.setVisibility(View.GONE);
        }
    }

    /**
     * 返回输入内容的即时结果
     *
     * @param searchResultList
     */
    @Override
    public void afterLoadSearchResult(List<SearchResult> searchResultList) {
        //非即时搜索状态时不处理
        if (!isInstanceSearch || fullSearchShown) {
            // Drops the reply when keyword taps have turned instant search off, or when a keyboard
            // search has started. For example, if the user types "ab" and presses search before
            // the "ab" reply arrives, that reply is ignored here.
            return;
        }

        //关闭进度框
        hideLoading();

        //输入框为空时不处理
        if (StringUtil.isEmpty(etKeyword.getText().toString())) {
            // The field may have been cleared while the request was in flight; the history view
            // already on screen is left alone.
            return;
        }

        if (!CollectionUtil.isEmpty(searchResultList)) {
            stTitle.setVisibility(View.GONE);
            vpSearch.setVisibility(View.GONE);
            llNoData.setVisibility(View.GONE);
            // The suggestion list gets 15dp padding on each side, converted to pixels for the
            // current screen density.
            rvResult.setPadding(DisplayUtil.dip2px(getApplicationContext(), 15), 0, DisplayUtil.dip2px(getApplicationContext(), 15), 0);
            rvResult.setVisibility(View.VISIBLE);
            adapterResult.setData(searchResultList);
            adapterResult.notifyDataSetChanged();
        } else {
            stTitle.setVisibility(View.GONE);
            vpSearch.setVisibility(View.GONE);
            rvResult.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            // With no suggestions, the hot keywords are shown as advice. The advice block is
            // hidden if none were ever loaded.
            rvAdviseSearch.setAdapter(adapterHotSearch);
            if (!CollectionUtil.isEmpty(hotSearchList)) {
                llAdviseSearch.setVisibility(View.VISIBLE);
                adapterHotSearch.setData(hotSearchList);
                adapterHotSearch.notifyDataSetChanged();
            } else {
                llAdviseSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 搜索结果
     *
     * @param searchResult
     */
    @Override
    public void afterLoadSearchResult(SearchResultModel searchResult) {
        //关闭进度框
        hideLoading();

        //逻辑判断
        if (searchResult == null || (searchResult.getCommodityAmount() == 0 && searchResult.getTopicAmount() == 0 && searchResult.getArticleAmount() == 0
                && searchResult.getPictureAmount() == 0)) {
            //没有数据
            stTitle.setVisibility(View.GONE);
            // Reached when the model is null or all four category counts are zero; the hot
            // keywords are rebound as advice and no fragments are built.
            vpSearch.setVisibility(View.GONE);
            rvResult.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            rvAdviseSearch.setAdapter(adapterHotSearch);
            if (!CollectionUtil.isEmpty(hotSearchList)) {
                adapterHotSearch.setData(hotSearchList);
                adapterHotSearch.notifyDataSetChanged();
            }
            // Returns early so the old fragments and pager adapter stay as they are.
            return;
        }

        //有输入数据
        stTitle.setVisibility(View.VISIBLE);
        // The tabbed results replace any suggestion list or no-data view.
        vpSearch.setVisibility(View.VISIBLE);
        rvResult.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        fragmentList.clear();

        //创建各分类界面
        for (int i = 0; i < tabTitles.length; i++) {
            //请求数据类型
            String type;
            // Maps the tab index to a request type in the same order as tabTitles.
            if (i == 0) {
                type = "ALL";
            } else if (i == 1) {
                type = "PICTURE";
            } else if (i == 2) {
                type = "TOPIC";
            } else if (i == 3) {
                type = "ARTICLE";
            } else {
                type = "COMMODITY";
            }

            //创建界面
            IndexSearchFragment indexSearchFragment = new IndexSearchFragment(type, searchResult, keyword);
            // Each fragment gets its type, the whole first-page model and the current keyword, so
            // the keyword must already be set when this reply arrives.
            fragmentList.add(indexSearchFragment);
        }

        // A new pager adapter is made on every full search, so the pages always match the fresh
        // fragmentList.
        pagerAdapter = null;
        // Five pages with a limit of five keeps every category page alive while the user switches
        // tabs.
        vpSearch.setOffscreenPageLimit(5);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        vpSearch.setAdapter(pagerAdapter);
        // The adapter is refreshed after binding so the pager rebuilds its pages from the new
        // list.
        pagerAdapter.notifyDataSetChanged();

        //绑定viewPager
        stTitle.setViewPager(vpSearch);
        // Each new search opens on the first tab, ALL.
        stTitle.setCurrentTab(0);
    }

    /**
     * Required by the view interface; this screen does nothing with video category results.
     */
    @Override
    public void afterSearchVideoCategoryResult(List<Video> videoList) {

    }

    /**
     * 查看生命周期
     */
    @Override
    protected void onRestart() {
        // Brackets the base restart with instrumentation begin and end marks, in the same pattern
        // used for create and resume.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        // Brackets the base start the same way, so start time is measured apart from restart.
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
