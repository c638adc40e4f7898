/*
 * Runs each delivery-address operation for an IAddressView as a two-step TaskManager chain: a
 * background step calls AddressService, and a UI step hands the returned value to the matching
 * view callback as preResult. The constructor attaches the view and creates one service, and each
 * public method builds and starts its own chain, so calls do not depend on one another. Network
 * and IO failures call hideLoading and are rethrown into the chain. JSON parse failures become a
 * null result: the list, default and delete callbacks still receive it, while add/modify and
 * postage results are dropped.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.AddressService;
import com.nornelor.nailstar.module.mall.model.entity.AddAddressResult;
import com.nornelor.nailstar.module.mall.model.entity.Postage;
import com.nornelor.nailstar.module.mall.view.inter.IAddressView;
import com.nornelor.nailstar.module.me.model.entity.Address;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Description：收货地址列表presenter
 */

public class AddressPresenter extends BasePresenter<IAddressView> {

    /**
     * Created once in the constructor and shared by every chain this presenter starts.
     */
    private AddressService service;

    /**
     * The tasks read view and service when they run, so both are set here before any operation can
     * start.
     */
    public AddressPresenter(IAddressView view){
        attach(view);
        service = new AddressService();
    }

    /**
     * 获取收货地址列表
     * @param uid
     */
    public void loadAddressList(final String uid){
        // A parse error returns null without calling hideLoading, so the list callback receives
        // null rather than an empty list; only IO and no-network errors hide loading before being
        // rethrown.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                try{
                    return service.getAddressList(uid);
                }catch (JSONException e){
                    return null;
                }catch (IOException | NoNetworkException e){
                    hideLoading();
                    throw e;
                }
            }
        };

        // Forwards the list unchanged, even when it is null; if no view is attached at that point,
        // the result is dropped.
        TaskManager.UITask<List<Address>> uiTask = new TaskManager.UITask<List<Address>>() {
            @Override
            public Object doWork(List<Address> preResult) {
                if(view != null) {
                    view.loadAddressList(preResult);
                }
                return null;
            }
        };

        TaskManager taskManager = new TaskManager();
        // The UI step is queued after the background step, so it receives getAddressList's return
        // value as preResult.
        taskManager.next(bgTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * 新增或修改收货地址
     * @param address
     * @param isAdd true- 新增；false- 修改
     */
    public void addOrModifyAddress(final Address address, final boolean isAdd){
        // Unlike the list load, a parse error here also calls hideLoading, since the null result
        // never reaches the view callback below.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                try{
                    return service.addOrModifyAddress(address);
                }catch (JSONException e){
                    hideLoading();
                    return null;
                }catch (IOException | NoNetworkException e){
                    hideLoading();
                    throw e;
                }
            }
        };

        // isAdd is not sent to the service; it is only passed back so the view can tell a new
        // address (true) from an edit (false).
        TaskManager.UITask<AddAddressResult> uiTask = new TaskManager.UITask<AddAddressResult>() {
            @Override
            public Object doWork(AddAddressResult preResult) {
                // A null result from a parse error skips the callback entirely.
                if(preResult != null){
                    if(view != null) {
                        view.afterAddOrModifyAddress(isAdd, preResult);
                    }
                }
                return null;
            }
        };

        TaskManager taskManager = new TaskManager();
        taskManager.next(bgTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * 设置默认地址
     * @param addressId
     */
    public void setDefaultAddress(final int addressId){
        // A parse error returns null, which the UI step passes on as the Boolean outcome, so
        // afterSetDefaultAddress can receive null as well as true or false.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                try{
                    return service.setDefaultAddress(addressId);
                }catch (JSONException e){
                    return null;
                }catch (IOException | NoNetworkException e){
                    hideLoading();
                    throw e;
                }
            }
        };

        // addressId comes from the method argument, not from the result, so the view learns which
        // address the outcome belongs to.
        TaskManager.UITask<Boolean> uiTask = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean preResult) {
                if(view != null) {
                    view.afterSetDefaultAddress(addressId, preResult);
                }
                return null;
            }
        };

        TaskManager taskManager = new TaskManager();
        taskManager.next(bgTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * 删除收货地址
     * @param addressId
     */
    public void delAddress(final int addressId){
        // Same handling as setDefaultAddress: a parse error gives a null Boolean, and IO and
        // no-network errors hide loading and are rethrown.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                try{
                    return service.deleteAddress(addressId);
                }catch (JSONException e){
                    return null;
                }catch (IOException | NoNetworkException e){
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<Boolean> uiTask = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean preResult) {
                if(view != null) {
                    view.afterDeleteAddress(addressId, preResult);
                }
                return null;
            }
        };

        TaskManager taskManager = new TaskManager();
        taskManager.next(bgTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * 查询购物车选择的商品的总邮费
     * @param addressId 收货人地址Id
     */
    public void queryAddressPostage(final int addressId){
        // Both failure paths call hideLoading, because a null Postage is never forwarded to the
        // view.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                try{
                    return service.queryAddressPostage(addressId);
                }catch (JSONException e){
                    hideLoading();
                    return null;
                }catch (IOException | NoNetworkException e){
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<Postage> uiTask = new TaskManager.UITask<Postage>() {
            @Override
            public Object doWork(Postage preResult) {
                // Only a non-null Postage reaches afterQueryAddressPostage; after a parse error
                // the view gets no callback.
                if (preResult != null) {
                    if(view != null){
                        view.afterQueryAddressPostage(preResult);
                    }
                }
                return null;
            }
        };

        TaskManager taskManager = new TaskManager();
        taskManager.next(bgTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }
}
