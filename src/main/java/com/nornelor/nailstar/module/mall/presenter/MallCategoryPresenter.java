/*
 * Loads commodity lists and category lists for the category screen and passes them to the attached
 * IMallCategoryView. Each public method builds a two-step TaskManager chain and starts it with the
 * application object. The first step is a BackgroundTask that calls CommodityService, and the
 * second is a UITask whose parameter type matches what that call returns and which hands the
 * result to the view. A JSON failure becomes a null result for the UI step, while IOException and
 * NoNetworkException call hideLoading and are rethrown. The calls are independent of each other,
 * and nothing here orders or cancels requests that overlap.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.inter.IMallCategoryView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * <p>Summary: 探索–商品列表页面  请求数据Presenter</p>
 */
public class MallCategoryPresenter extends BasePresenter<IMallCategoryView> {

    /**
     * Created once in the constructor and shared by every request this presenter starts.
     */
    private CommodityService service;

    private boolean allLoaded;
    private boolean loading;
    private int page =1;
    private int prePageNo = 10;
    private String selectedCategoryId;
    private String selectedCategoryName;

    /**
     * The view is attached first, so the view field used by every UI step is set before any load
     * method can run.
     */
    public MallCategoryPresenter(IMallCategoryView view) {
        super();
        attach(view);
        service = new CommodityService();
    }

    //获取商品列表
    public void loadCommodityData(int categoryId,int subCategoryId,int page) {

        // Queries commodities by category, sub-category and page. The page parameter shadows the
        // page field, so this method neither reads nor changes that field.
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {

                try {
                    return service.queryCommodityByCategory(categoryId,subCategoryId,page);
                } catch (JSONException ex) {
                    // A JSON parse failure returns null, and the view's loadCommodityList receives
                    // that null as its list.
                    return null;
                }catch (IOException | NoNetworkException ex) {
                    // Network and I/O failures call hideLoading first and are then rethrown out of
                    // doWork instead of being returned as a result.
                    hideLoading();
                    throw ex;
                }
            }
        };

        // Skips the view callback when view is null, so the loaded list is dropped in that case.
        TaskManager.UITask uiTask = new TaskManager.UITask<List<MallIndexDetail.Commodity>>() {
            @Override
            public Object doWork(List<MallIndexDetail.Commodity> commodityList) {
                if(view != null) {
                    view.loadCommodityList(commodityList);
                }
                return null;
            }
        };
        // The background task is chained before the UI task, and the list it returns is the
        // argument the UI task works on.
        new TaskManager().next(task).next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    //获取分类列表
    public void loadCagegoryList(int categoryId) {

        TaskManager.BackgroundTask getData = new TaskManager.BackgroundTask() {

            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.loadCategoryList(categoryId);
                } catch (IOException ex1) {
                    hideLoading();
                    throw ex1;
                } catch (NoNetworkException ex2) {
                    hideLoading();
                    throw ex2;
                }catch (JSONException e) {
                    // In this method a JSON failure is only printed and falls through to return
                    // null, so the view's loadCategoryList gets a null list.
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask updateUI = new TaskManager.UITask<List<MallIndexDetail.Category>>() {
            @Override
            public Object doWork(List<MallIndexDetail.Category> categories) {
                if (view != null) {
                    view.loadCategoryList(categories);
                }
                return null;
            }
        };

        new TaskManager().next(getData).next(updateUI).start(NailStarApplication.getApplication());

    }

    //获取全部商品列表
    public void loadAllMallCommodity(int page){
        // Follows the same chain as loadCommodityData, but queries one page of all mall
        // commodities with no category filter. The result goes to the same loadCommodityList
        // callback.
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {

            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.queryAllMallCommodity(page);
                } catch (JSONException ex) {
                    return null;
                } catch (IOException | NoNetworkException ex) {
                    hideLoading();
                    throw ex;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<MallIndexDetail.Commodity>>() {
            @Override
            public Object doWork(List<MallIndexDetail.Commodity> commodityList) {
                if(view != null) {
                    view.loadCommodityList(commodityList);
                }
                return null;
            }
        };
        new TaskManager().next(task).next(uiTask)
                .start(NailStarApplication.getApplication());
    }

}
