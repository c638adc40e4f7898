/*
 * Lists the logged-in user's delivery addresses and lets them be added, edited and deleted through
 * the presenter, with replies arriving in the IAddressView callbacks. The list is reloaded on
 * every onResume, which also refreshes it after returning from AddressDetailActivity. A user who
 * is not logged in is sent to the login page and this screen finishes. When the MODE extra is
 * true, the rows also act as a picker: tapping a row or its checkbox asks the presenter to make it
 * the default and returns it under CHOOSED_ADDRESS with RESULT_OK. An edited address coming back
 * from the detail screen is passed up as this screen's result.
 */
package com.nornelor.nailstar.module.mall.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.widget.FullListView;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.AddAddressResult;
import com.nornelor.nailstar.module.mall.model.entity.Postage;
import com.nornelor.nailstar.module.mall.presenter.AddressPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IAddressView;
import com.nornelor.nailstar.module.me.model.entity.Address;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressMgrActivity extends BaseActivity<AddressPresenter> implements IAddressView, View.OnClickListener {

    private static final String TAG = AddressMgrActivity.class.getSimpleName();

    // 选择收货地址请求码
    public static final int CHOOSE_ADDRESS_REQUEST_CODE = 1;
    // 修改收货地址请求
    public static final int MODIFY_ADDRESS_REQUEST_CODE = 2;

    public static final String MODE = "mode";
    public static final String MODE_CHOOSE = "choose";

    private CommonAdapter<Address> addressAdapter;

    /**
     * Read as a boolean from the MODE extra; only when true do rows show a checkbox and respond to
     * taps.
     */
    private boolean canChoose = false;

    /**
     * Checkbox of the row bound to choosedAddress, unchecked before another row is picked.
     */
    private CheckBox cbChoosed;

    /**
     * Address the caller marked as current; the row with the same addressId starts checked.
     */
    private Address choosedAddress;

    public static final String CHOOSED_ADDRESS = "choosedAddress";

    private boolean isModify = false;

    private FullListView lvAddress;

    private List<Address> addressList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());

        super.onCreate(savedInstanceState);

        // Both extras are read here, before the content view is set, and used later when rows are
        // bound.
        this.canChoose = this.getIntent().getBooleanExtra(MODE, false);
        this.choosedAddress = (Address)this.getIntent().getSerializableExtra(CHOOSED_ADDRESS);

        this.setContentView(R.layout.activity_address_mgr);

        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected AddressPresenter createPresenter() {
        return new AddressPresenter(this);
    }

    @Override
    protected void initViews() {
        this.initTitleBar();
        this.lvAddress = findViewById(R.id.lvAddress);
        this.lvAddress.setScrollEnable(false);

        // Binds one row and stores its Address as the tag of the modify and delete buttons, so
        // onClick can recover it from the clicked view.
        this.addressAdapter = new CommonAdapter<Address>(this, new ArrayList<Address>(), R.layout.lv_address_item) {
            @Override
            public void convert(final ViewHolder holder, final Address address) {
                holder.setText(R.id.tvReceiver, address.getRecipientName());
                holder.setText(R.id.tvReceiverTel, address.getPhoneNumber());
                holder.setText(R.id.tvReceiverAddr, address.getProvince() + address.getCity() + address.getDistrict() + address.getDetailAddress());

                holder.getView(R.id.tvModify).setTag(address);
                holder.getView(R.id.tvDelete).setTag(address);

                holder.getView(R.id.tvModify).setOnClickListener(AddressMgrActivity.this);
                holder.getView(R.id.tvDelete).setOnClickListener(AddressMgrActivity.this);

                if (canChoose) {
                    final CheckBox cbChoose = (CheckBox) holder.getView(R.id.cbChoose);
                    cbChoose.setVisibility(View.VISIBLE);

                    // The listener is removed before setting the checked state so binding a row
                    // does not fire it; otherwise checking the current row would set the default
                    // and finish the screen.
                    cbChoose.setOnCheckedChangeListener(null);
                    if (choosedAddress != null && choosedAddress.getAddressId() == address.getAddressId()) {
                        cbChoosed = cbChoose;
                        cbChoose.setChecked(true);
                    } else {
                        cbChoose.setChecked(false);
                    }

                    cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Log.e(TAG, "onCheckedChanged" + isChecked);

                            // Only a check acts; unchecking the previous box below re-enters this
                            // listener with false and does nothing.
                            if (isChecked) {
                                if (cbChoosed != null) {
                                    cbChoosed.setChecked(false);
                                }
                                cbChoose.setChecked(true);

                                presenter.setDefaultAddress(address.getAddressId());

                                Intent intent = new Intent();
                                intent.putExtra(CHOOSED_ADDRESS, address);
                                // The caller receives the picked Address under CHOOSED_ADDRESS.
                                setResult(RESULT_OK, intent);

                                finish();
                            }
                        }
                    });

                    // A tap anywhere on the row does the same as checking its box.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cbChoosed != null) {
                                cbChoosed.setChecked(false);
                            }
                            cbChoose.setChecked(true);

                            presenter.setDefaultAddress(address.getAddressId());

                            Intent intent = new Intent();
                            intent.putExtra(CHOOSED_ADDRESS, address);
                            setResult(RESULT_OK, intent);

                            finish();
                        }
                    });
                }

            }

        };

        this.lvAddress.setAdapter(addressAdapter);

        // Login is checked here and again in onResume; either branch sends the user to login and
        // finishes this screen.
        if (!LoginHelper.getInstance().isLogin()) {
            LoginHelper.getInstance().gotoLoginPage(this);
            this.finish();
        }
    }

    @Override
    protected void initEvents() {
        super.findViewById(R.id.llAdd).setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        super.setStatusBarColor(R.color.white);
        super.showBack(true);
        super.setBackImageResouce(R.drawable.nav_back);
        super.showBottomLine(true);
        super.showHeadTitle(true);
        super.setHeadTitle("收货地址");
    }

    @Override
    public void loadAddressList(List<Address> addressList) {
        this.hideLoading();

        // An empty or null list clears the rows the adapter shows and returns early.
        if(CollectionUtil.isEmpty(addressList)) {
            this.addressAdapter.setData(new ArrayList<Address>());
            this.addressAdapter.notifyDataSetChanged();
            return;
        }
        this.addressList = addressList;
        // For a non-empty list, the adapter is set on the view again before the new data is
        // applied, and the list is kept in addressList.
        this.lvAddress.setAdapter(addressAdapter);
        this.addressAdapter.setData(addressList);
        this.addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterAddOrModifyAddress(boolean isAdd, AddAddressResult addAddressResult) {
        Log.e(TAG, "afterAddOrModifyAddress----------" + isAdd);
    }

    @Override
    public void afterSetDefaultAddress(int addressId, boolean result) {

    }

    @Override
    public void afterDeleteAddress(int addressId, boolean result) {
        this.hideLoading();
        if(result) {
            this.showToast("删除成功");
            // 从适配器中删除对应的地址对象
            int addressTag = -1;
            // The counter is bumped before the comparison, so on a match it holds that row's
            // zero-based index; for example, a match in the third row leaves 2.
            for (Address address : this.addressAdapter.getData()) {
                addressTag++;
                if(address.getAddressId() == addressId) {
                    break;
                }
            }
            if (addressTag != -1) {
                this.addressAdapter.getData().remove(addressTag);
                this.addressAdapter.notifyDataSetChanged();
            }

            // 地址全部删除后设置返回结果
            if (CollectionUtil.isEmpty(this.addressAdapter.getData())) {
                // Once no rows remain, the result becomes RESULT_OK with an intent that carries no
                // CHOOSED_ADDRESS extra.
                this.setResult(RESULT_OK, new Intent());
            }
        } else {
            this.showToast("删除失败");
        }
    }

    @Override
    public void afterQueryAddressPostage(Postage postage) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivChoose:
                // The Address is read from the tag of the clicked view's parent.
                Address address = (Address) ((View) view.getParent()).getTag();
                // 点击的是设置默认地址按钮
                int addressId = address.getAddressId();
                this.showLoading("");
                this.presenter.setDefaultAddress(addressId);
                break;
            case R.id.llAdd:
                Intent addIntent = new Intent(this, AddressDetailActivity.class);
                // Started without a result; the new address appears through the reload in
                // onResume.
                this.startActivity(addIntent);
                break;
            case R.id.tvDelete:
                //删除
                final int delAddressId = ((Address) view.getTag()).getAddressId();
                // Deletion waits for confirmation in a dialog that back or an outside touch cannot
                // dismiss. Only the positive button sends the request, which is answered in
                // afterDeleteAddress.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("提示");
                builder.setMessage("确定删除地址?");
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading("");
                        presenter.delAddress(delAddressId);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
            case R.id.tvModify:
                //修改
                Intent modifyIntent = new Intent(this, AddressDetailActivity.class);
                modifyIntent.putExtra(AddressDetailActivity.DETAIL,(Serializable) view.getTag());
                // The detail screen sends back the edited address only after a successful edit;
                // that reply is handled in onActivityResult.
                this.startActivityForResult(modifyIntent,MODIFY_ADDRESS_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any returned intent counts. The edited address
        // becomes this screen's result without finishing, so a later setResult, such as picking a
        // row, replaces it.
        if (requestCode == MODIFY_ADDRESS_REQUEST_CODE) {
            if (data != null) {
                choosedAddress = (Address) data.getSerializableExtra("chooseAddress");
                Intent intent = new Intent();
                intent.putExtra(CHOOSED_ADDRESS, choosedAddress);
                setResult(RESULT_OK, intent);
            }

        }

    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());

        super.onResume();

        // Reloading on every resume makes edits and additions from the detail screen appear on
        // return; loadAddressList hides the loading indicator.
        if (LoginHelper.getInstance().isLogin()) {
            this.showLoading("");
            this.presenter.loadAddressList(LoginHelper.getInstance().getLoginUserId());
        } else  {
            LoginHelper.getInstance().gotoLoginPage(this);
            this.finish();
        }

        AppInstrumentation.onActivityResumeEnd();
    }

    /**
     * Each lifecycle override brackets the super call with the instrumentation begin and end hooks
     * for that stage.
     */
    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
