/*
 * Loads one page of comments for a commodity and passes the list to the attached
 * IMallCommodityCommentView. A TaskManager chain runs CommodityService.loadCommodityCommentList in
 * a BackgroundTask. It then hands that result to a UITask, which calls the view's loadCommentList.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.CommodityComment;
import com.nornelor.nailstar.module.mall.view.inter.IMallCommodityCommentView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * <p>Summary: 商品详情- 评论列表 P</p>
 */
public class MallICommodityCommentPresenter extends BasePresenter<IMallCommodityCommentView> {

    private CommodityService service;

    public MallICommodityCommentPresenter(IMallCommodityCommentView view) {
        attach(view);
        service = new CommodityService();
    }

    public void loadCommodityCommentList(final String commodityId, final int pageNo){

        TaskManager.BackgroundTask applyTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {

                try {
                    return service.loadCommodityCommentList(commodityId, pageNo);
                } catch (NoNetworkException | IOException ex) {
                    hideLoading();
                    throw ex;
                } catch (JSONException e) {
                    return null;
                }
            }
        };

        TaskManager.UITask commitToUI = new TaskManager.UITask<List<CommodityComment>>() {

            @Override
            public Object doWork(List<CommodityComment> commodityCommentList) {
                // When view is null the fetched comments are not delivered anywhere.
                if(view !=null ){
                    view.loadCommentList(commodityCommentList);
                }
                return null;
            }
        };

        new TaskManager().next(applyTask).next(commitToUI)
                .start(NailStarApplication.getApplication());
    }
}
