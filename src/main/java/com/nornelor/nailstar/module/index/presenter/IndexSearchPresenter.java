/*
 * Runs the home-screen search requests for an attached IIndexSearchView. Each public method builds
 * a background task that calls IndexSearchService and a UI task that hands the data to a view
 * callback, then chains the two on a new TaskManager started with the application object. In every
 * background task a JSONException becomes a null return, while IOException and NoNetworkException
 * are rethrown. The requestSuccess flag is shared by all four methods: the search and category
 * loads set it true when their result reaches a view, and the hot-word and instant loads reset it
 * to false when their service call throws.
 */
package com.nornelor.nailstar.module.index.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.index.model.IndexSearchService;
import com.nornelor.nailstar.module.index.model.entity.SearchRequest;
import com.nornelor.nailstar.module.index.model.entity.SearchResult;
import com.nornelor.nailstar.module.index.model.entity.SearchResultModel;
import com.nornelor.nailstar.module.index.view.inter.IIndexSearchView;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 功能：首页搜索的中间层
 */
public class IndexSearchPresenter extends BasePresenter<IIndexSearchView> {

    /**
     * Package-visible flag written by several tasks: set true in the UI tasks of loadSearchResult
     * and loadVideoCategoryResult after the view is called, and set false inside the background
     * catch blocks of loadHotSearchData and loadInstantSearchResult; no method here reads it.
     */
    boolean requestSuccess = false;

    /**
     * M层：搜索相关的业务逻辑
     */
    private IndexSearchService service;
    /**
     * 功能：IndexSearchPresenter的构造方法
     */
    public IndexSearchPresenter(IIndexSearchView view) {

        //指定view
        this.attach(view);
        //初始化M层实例对象
        this.service = new IndexSearchService();
    }

    /**
     * 功能：加载搜索结果
     */
    public void loadSearchResult(final SearchRequest searchRequest){
        //开启后台线程
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                // A JSONException is swallowed and turns into a null return, so only I/O and
                // connectivity errors leave doWork, and those two are rethrown unchanged to match
                // the throws clause.
                try {
                    //返回逻辑后的结果
                    return service.loadSearchResult(searchRequest);
                }catch (JSONException e){
                    return null;
                }
                catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };

        //更新UI线程
        TaskManager.UITask uiTask = new TaskManager.UITask<SearchResultModel>() {
            @Override
            public Object doWork(SearchResultModel result) {
                // The callback and the success flag both depend on view being non-null when the
                // result arrives, so a result delivered with no view leaves requestSuccess
                // unchanged.
                if (view != null) {
                    requestSuccess = true;
                    view.afterLoadSearchResult(result);
                }
                return null;
            }
        };

        //托管
        new TaskManager().next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * 功能：根据视频分类来加载相应的搜索结果
     * @param searchRequest
     * @param videoCategory
     */
    public void loadVideoCategoryResult(final SearchRequest searchRequest,final int videoCategory){
        //开启后台线程
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                // Same error split as loadSearchResult; the videoCategory int is passed to the
                // service as given, with no range check here.
                try {
                    //返回逻辑后的结果
                    return service.loadSearchVideoCategoryResult(searchRequest,videoCategory);
                }catch (JSONException e){
                    return null;
                }
                catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };

        //更新UI线程
        TaskManager.UITask uiTask = new TaskManager.UITask<List<Video>>() {
            @Override
            public Object doWork(List<Video> result) {
                if (view != null) {
                    requestSuccess = true;
                    view.afterSearchVideoCategoryResult(result);
                }
                return null;
            }
        };

        //托管
        new TaskManager().next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }
    /**
     * 功能：加载热门搜索词组
     */
    public void loadHotSearchData(final String type){
        //开启后台线程
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    //返回逻辑后的结果
                    return service.loadHotSearchData(type);
                }catch (JSONException e){
                    return null;
                }
                catch (IOException | NoNetworkException e) {
                    // Unlike the two loaders above, a service failure here also clears
                    // requestSuccess before rethrowing, and this write happens inside the
                    // background task rather than the UI task.
                    requestSuccess = false;
                    throw e;
                }
            }
        };

        //更新UI线程
        TaskManager.UITask uiTask = new TaskManager.UITask<List<String>>() {
            @Override
            public Object doWork(List<String> hotWords) {
                // The hot-word UI task never touches requestSuccess, so a successful load leaves
                // the flag as it was.
                if (view != null) {
                    view.afterLoadHotSearchData(hotWords);
                }
                return null;
            }
        };

        //托管
        new TaskManager().next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }


    /**
     * 功能：即时加载搜索结果
     */
    public void loadInstantSearchResult(final String keyword,final String type, final int categoryId){
        //开启后台线程
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    //返回逻辑后的结果
                    return service.loadSearchResult(keyword,type,categoryId);
                }catch (JSONException e){
                    return null;
                }
                catch (IOException | NoNetworkException e) {
                    requestSuccess = false;
                    throw e;
                }
            }
        };

        //更新UI线程
        TaskManager.UITask uiTask = new TaskManager.UITask<List<SearchResult>>() {
            @Override
            public Object doWork(List<SearchResult> searchResults) {
                if (view != null) {
                    // Same callback name as in loadSearchResult but with a List<SearchResult>, so
                    // Java's overload resolution picks the view's list variant; success here does
                    // not set requestSuccess.
                    view.afterLoadSearchResult(searchResults);
                }
                return null;
            }
        };

        //托管
        new TaskManager().next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }
}
