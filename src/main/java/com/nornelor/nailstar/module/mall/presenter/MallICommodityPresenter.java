/*
 * Drives the commodity detail screen. It loads the detail, creates, grab-buys and commits orders,
 * adds to the shopping cart, fetches discount info, looks up an Hx id, favourites a commodity and
 * fetches share content. All methods except getCommodityShare build a TaskManager chain. In that
 * chain a BackgroundTask calls CommodityService or LoginAppService, and a UITask turns the result
 * into a callback on IMallCommodityView. Several services answer with a semicolon-joined string:
 * the UI step reads a success flag from part 0 and a message from part 1. Most methods call
 * hideLoading and rethrow on network or I/O failure, and the exceptions to this are noted at each
 * method.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;
import com.nornelor.nailstar.module.mall.model.entity.CreateOrderParam;
import com.nornelor.nailstar.module.mall.model.entity.DiscountInfo;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCartCommodity;
import com.nornelor.nailstar.module.mall.view.inter.IMallCommodityView;
import com.nornelor.nailstar.module.me.model.LoginAppService;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * <p>Summary: 商品详情 P</p>
 */
public class MallICommodityPresenter extends BasePresenter<IMallCommodityView> {

    private CommodityService service;
    /**
     * Obtained from LoginAppService.getInstance() and used only by getHxId.
     */
    private LoginAppService loginAppService;

    public MallICommodityPresenter(IMallCommodityView view) {
        attach(view);
        service = new CommodityService();
        loginAppService = LoginAppService.getInstance();
    }

    //获取商品详情
    public void loadCommodityDetail(final String uid,final String commodityId) {
        // This is a one-element array so that both anonymous tasks can write the same flag. The UI
        // step sets it from whether the detail is non-null, and that value is what
        // initCommodityDetail receives.
        final boolean[] isSuccess = new boolean[1];
        TaskManager.BackgroundTask getData = new TaskManager.BackgroundTask() {

            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.getCommodityDetail(uid,commodityId);
                } catch (NoNetworkException e) {
                    hideLoading();
                    throw e;
                } catch (IOException e) {
                    hideLoading();
                    Log.e("loadCommodityDetail","loadCommodityDetail");
                    isSuccess[0] = false;
                }catch (JSONException e) {
                }
                return null;
            }
        };

        TaskManager.UITask updateUI = new TaskManager.UITask<CommodityDetail>() {
            @Override
            public Object doWork(CommodityDetail commodityDetail) {
                if(commodityDetail!=null){
                    isSuccess[0] = true;
                }else {
                    isSuccess[0] = false;
                }

                if(view != null) {
                    view.initCommodityDetail(isSuccess[0],commodityDetail);
                }

                return null;
            }
        };
        new TaskManager().next(getData).next(updateUI)
                .start(NailStarApplication.getApplication());
    }

    //生成订单
    public void createOrder(final boolean isGroup,final CreateOrderParam orderParam) {
        TaskManager.BackgroundTask createOrder = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.createOrder(isGroup,orderParam);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                }
            }
        };
        // The UI step receives the string returned by service.createOrder and reports it through
        // afterCreateOrder.
        TaskManager.UITask afterCreateOrder = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String s) {

                if(view != null) {
                    // The result is split on semicolons: part 0 is parsed by Boolean.valueOf (true
                    // only for "true", ignoring case), part 1 is the message, and for group orders
                    // part 2 is an integer. For example, "true;OK;12" with isGroup gives
                    // afterCreateOrder(true, "OK", 12). Without isGroup, or with fewer than three
                    // parts, the third argument is 0.
                    String[] result=s.split(";");
                    if (isGroup && result.length >= 3) {
                        view.afterCreateOrder(Boolean.valueOf(result[0]),result[1],Integer.parseInt(result[2]));
                    } else {
                        view.afterCreateOrder(Boolean.valueOf(result[0]),result[1],0);
                    }
                }
                return null;
            }
        };
        new TaskManager().next(createOrder).next(afterCreateOrder)
                .start(NailStarApplication.getApplication());
    }

    //立即抢购
    public void createGrabOrder(final String uid,final int commodityId,final int priceId,final int addressId) {
        TaskManager.BackgroundTask createOrder = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    // A grab order is created from uid, commodity, price and address ids, without
                    // a CreateOrderParam.
                    return service.createGrabOrder(uid,commodityId,priceId,addressId);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                }
            }
        };
        TaskManager.UITask afterCreateOrder = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String s) {

                if(view != null) {
                    String[] result=s.split(";");
                    // Uses the same semicolon format as createOrder, but part 2 is never read, so
                    // the view always gets 0 as the third argument.
                    view.afterCreateOrder(Boolean.valueOf(result[0]),result[1],0);
                }
                return null;
            }
        };
        new TaskManager().next(createOrder).next(afterCreateOrder)
                .start(NailStarApplication.getApplication());
    }

    //提交订单
    public void commitOrder(final String payType,final String orderNo,final int couponId,final int coin) {
        TaskManager.BackgroundTask createOrder = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.commitOrder(payType,orderNo,couponId,coin);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    // Unlike the other methods, a JSON failure here also calls hideLoading. The
                    // null it returns fails the s != null check in the UI step, so the view gets
                    // no callback.
                    hideLoading();
                    return null;
                }
            }
        };
        TaskManager.UITask afterCreateOrder = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String s) {
                try {
                    if(view != null && s != null) {
                        String[] result=s.split(";");
                        view.afterCommitOrder(Boolean.valueOf(result[0]),result[1]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        new TaskManager().next(createOrder).next(afterCreateOrder)
                .start(NailStarApplication.getApplication());
    }

    //加入购物车
    public void AddtoShoppingCart(final ShoppingCartCommodity shoppingCartCommodity,final int commodityCount) {
        TaskManager.BackgroundTask AddtoShoppingCat = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    // commodityCount is not sent to the service; it is only passed on to
                    // afterAddtoShoppingCart.
                    return service.AddtoShoppingCat(shoppingCartCommodity);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    // A JSON failure maps to false, so the view receives the failure message
                    // instead of an exception.
                    return false;
                }
            }
        };
        TaskManager.UITask afterAddtoShoppingCart = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean isSuccess) {
                if(view != null) {
                    if (isSuccess) {
                        view.afterAddtoShoppingCart(true,commodityCount,"加入购物车成功");
                    } else {
                        view.afterAddtoShoppingCart(false,commodityCount,"加入购物车失败");
                    }
                }
                return null;
            }
        };
        new TaskManager().next(AddtoShoppingCat).next(afterAddtoShoppingCart)
                .start(NailStarApplication.getApplication());
    }

    //加入购物车
    public void batchShopingCart(final String uid,final List<ShoppingCartCommodity> commodityList,final int commodityCount) {
        // Works like AddtoShoppingCart, but sends uid and the whole commodity list through
        // batchShoppingCat and reports with different success and failure messages.
        TaskManager.BackgroundTask batchShoppingCat = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.batchShoppingCat(uid,commodityList);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    return false;
                }
            }
        };
        TaskManager.UITask afterAddtoShoppingCart = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean isSuccess) {
                if(view != null) {
                    if (isSuccess) {
                        view.afterAddtoShoppingCart(true,commodityCount,"已加入购物车");
                    } else {
                        view.afterAddtoShoppingCart(false,commodityCount,"购物车加入失败");
                    }
                }
                return null;
            }
        };
        new TaskManager().next(batchShoppingCat).next(afterAddtoShoppingCart)
                .start(NailStarApplication.getApplication());
    }

    //查询优惠金额
    public void loadDiscountInfo(final String uid,final List<CreateOrderParam.Commodity> commodityList) {
        TaskManager.BackgroundTask getdata = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    // Sends uid and the order commodities to the service, rethrows network and I/O
                    // failures, and gives the view whatever DiscountInfo the service returns.
                    return service.getDiscountInfo(uid,commodityList);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                }
            }
        };
        TaskManager.UITask updateUI = new TaskManager.UITask<DiscountInfo>() {
            @Override
            public Object doWork(DiscountInfo discountInfo) {
                if(view != null) {
                    view.loadDiscountInfo(discountInfo);
                }
                return null;
            }
        };
        new TaskManager().next(getdata).next(updateUI)
                .start(NailStarApplication.getApplication());
    }

    //查询环信ID
    public void getHxId(final String uid) {
        TaskManager.BackgroundTask getData = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return loginAppService.getHxId(uid);
                } catch (Exception e) {
                    hideLoading();
                }
                return null;
            }
        };
        TaskManager.UITask updateUI = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String returnStr) {
                if(view != null) {
                    view.afterQueryHxId(returnStr);
                }
                return null;
            }
        };
        new TaskManager().next(getData).next(updateUI)
                .start(NailStarApplication.getApplication());
    }

    //收藏商品
    public void favCommodity(final String uid, final String commodityId,final int collectStatus){
        TaskManager.BackgroundTask getData = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    // collectStatus is forwarded unchanged to the service together with uid and
                    // commodityId.
                    return service.favCommodity(uid,commodityId,collectStatus);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                }
            }
        };
        TaskManager.UITask updateUI = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String r) {
                if(view != null) {
                    // Uses the same format as order creation: part 0 becomes a Boolean through
                    // Boolean.valueOf and part 1 is the message, both passed to
                    // afterCollectCommodity.
                    String[] result = r.split(";");
                    view.afterCollectCommodity(Boolean.valueOf(result[0]),result[1]);
                }
                return null;
            }
        };
        new TaskManager().next(getData).next(updateUI)
                .start(NailStarApplication.getApplication());
    }

    //获取商品分享内容
    public void getCommodityShare(){
        TaskManager.BackgroundTask getCommodityShare = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object object) throws IOException,NoNetworkException {
                try {
                    // The service's return value is discarded and any exception is only logged, so
                    // the caller gets neither a result nor an error from this method.
                    service.getCommodityShare();
                } catch (Exception e) {
                    Log.e("MainPresenter", "Report location failed. Network error:"
                            + e.getMessage(), e);
                }
                return null;
            }
        };

        // This is a single-step chain with no UI task, so the view is never called.
        new TaskManager().next(getCommodityShare).start(NailStarApplication.getApplication());
    }

}
