/*
 * Add-or-edit form for one delivery address: the screen is in edit mode when an Address arrives in
 * the DETAIL extra, and in add mode otherwise. A three-level province/city/district picker is
 * built from a list cached on the application object. initAreaInfo first fills that cache from the
 * address.json asset when it is empty, and initArea turns it into three index-aligned lists.
 * setDefaultAddress then preselects the current province, city and district. Picking an area
 * writes the three fields and the area label. Pressing save validates the form, copies it into the
 * Address and sends it through the presenter, whose reply arrives in afterAddOrModifyAddress and
 * closes the screen on success.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.ProvinceBean;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.AddAddressResult;
import com.nornelor.nailstar.module.mall.model.entity.Postage;
import com.nornelor.nailstar.module.mall.presenter.AddressPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IAddressView;
import com.nornelor.nailstar.module.me.model.entity.Address;
import com.nornelor.nailstar.module.me.model.entity.City;
import com.nornelor.nailstar.module.me.model.entity.District;
import com.nornelor.nailstar.module.me.model.entity.Province;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressDetailActivity extends BaseActivity<AddressPresenter> implements IAddressView, View.OnClickListener {

    private static final String TAG = AddressDetailActivity.class.getSimpleName();

    public static final String DETAIL = "DETAIL";

    /**
     * true-新建收货地址；false-编辑收货地址
     */
    private boolean isAdd = true;

    private TextView tvReceiver,tvReceiverTel,tvReceiverAddr,tvChooseAddr;

    private OptionsPickerView pvOptions;
    /**
     * Current area selection, sent with the save request and used to seed the picker's initial
     * position. Saving checks the area label text, not these fields, so these defaults are saved
     * only if that label is non-empty.
     */
    private String province = "北京市";
    private String city = "北京市";
    private String district = "昌平区";
    /**
     * Three index-aligned lists filled by initArea: provinceItems[i] is a province,
     * cityItems[i][j] is a city of it, and districtItems[i][j][k] is a district of that city. The
     * picker callback and setDefaultAddress both index them with the same (i, j, k).
     */
    ArrayList<ProvinceBean> provinceItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> districtItems = new ArrayList<>();

    /**
     * In edit mode this is the object from the DETAIL extra, updated in place on save and handed
     * back to the caller after a successful edit; in add mode it stays null until the first save
     * creates it.
     */
    private Address address;

    private InputMethodManager inputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_address_detail);

        // 编辑
        if(!this.isAdd) {
            this.refreshUI(this.address);
        }

        // 初始化设置省市区信息
        if (CollectionUtil.isEmpty(NailStarApplication.getApplication().getProvinceList())) {
            initAreaInfo();
        }
        this.initArea();

        if (!CollectionUtil.isEmpty(NailStarApplication.getApplication().getProvinceList())) {
            pvOptions.setTitle("选择地区");


            pvOptions.setCyclic(false, false, false);//关闭循环滚动
            // Preselection uses the current province, city and district fields: either the
            // defaults or the edited address that refreshUI copied in.
            this.setDefaultAddress();

            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int option1, int option2, int option3) {
                    // The three indexes address the parallel lists built by initArea, so the
                    // chosen names stay aligned; for example, (2, 0, 5) is district 5 of city 0 of
                    // province 2.
                    province = provinceItems.get(option1).getName();
                    city = cityItems.get(option1).get(option2);
                    district = districtItems.get(option1).get(option2).get(option3);
                    tvChooseAddr.setText(province + " " + city + " " + district);
                }
            });

            //弹窗关闭事件
            pvOptions.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(Object o) {
                }
            });
        }

        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected AddressPresenter createPresenter() {
        return new AddressPresenter(this);
    }

    @Override
    protected void initViews() {
        // 获取传递进来的对象
        Intent intent = this.getIntent();
        // Edit mode applies exactly when the caller passed an Address under DETAIL; a missing
        // extra yields null and add mode.
        this.address = (Address)intent.getSerializableExtra(DETAIL);
        this.isAdd = (this.address == null) ? true : false;

        // Called after isAdd is set because the title text depends on it.
        this.initTitleBar();

        inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        tvReceiver = findViewById(R.id.tvReceiver);
        tvReceiverTel = findViewById(R.id.tvReceiverTel);
        tvReceiverAddr = findViewById(R.id.tvReceiverAddr);
        tvChooseAddr = findViewById(R.id.tvChooseAddr);

        // 重置焦点，不弹起键盘
        TextView tvMark = findViewById(R.id.tvReceiverMark);
        tvMark.setFocusable(true);
        tvMark.setFocusableInTouchMode(true);
        tvMark.requestFocus();
        tvMark.requestFocusFromTouch();

        // Created here so that initArea and the picker setup in onCreate have an instance to fill.
        this.pvOptions = new OptionsPickerView(this);
    }

    @Override
    protected void initEvents() {
        tvChooseAddr.setOnClickListener(this);
    }

    /**
     * 设置默认的省市区信息
     */
    private void setDefaultAddress() {
        // Each index stays 0 when no name matches, so an unknown province gives (0, 0, 0) and a
        // known province at index i with an unknown city gives (i, 0, 0).
        int optionsSelected1 = 0;
        int optionsSelected2 = 0;
        int optionsSelected3 = 0;

        for(int index1 = 0; index1 < this.provinceItems.size(); index1++) {

            if(!this.provinceItems.get(index1).getName().equals(this.province)) {
                continue;
            }

            optionsSelected1 = index1;

            // The city and district loops do not stop at a match, so with duplicate names the last
            // match wins. The outer loop breaks after the first matching province whether or not
            // its city was found.
            for(int index2 = 0; index2 < this.cityItems.get(index1).size(); index2++) {
                if(!this.cityItems.get(index1).get(index2).equals(this.city)) {
                    continue;
                }
                optionsSelected2 = index2;

                for (int index3 = 0; index3 < this.districtItems.get(index1).get(index2).size(); index3++) {
                    if (!this.districtItems.get(index1).get(index2).get(index3).equals(this.district)) {
                        continue;
                    }
                    optionsSelected3 = index3;
                }
            }
            break;
        }

        this.pvOptions.setSelectOptions(optionsSelected1, optionsSelected2, optionsSelected3);
    }

    /**
     * 初始化省市区地址信息
     */
    private void initArea() {
        //遍历省数据获取地市
        List<Province> provinces = NailStarApplication.getApplication().getProvinceList();
        // Without a cached list, the picker gets no data and the three lists stay empty.
        if (CollectionUtil.isEmpty(provinces)) {
            return;
        }
        for (Province p : provinces) {
            ProvinceBean provinceBean = new ProvinceBean(p.getName());
            provinceItems.add(provinceBean);
            ArrayList<String> cs = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> cs_list = new ArrayList<>();//该省的所有地区列表（第三级）
            // Cities come from the province map's key set, so their order is that map's iteration
            // order (a HashMap when built by initAreaInfo) rather than the JSON order; districts
            // keep the order of their list.
            for (String cn : p.getCityList().keySet()) {
                cs.add(cn);

                //该城市的所有地区列表
                ArrayList<String> city_list = new ArrayList<>();

                City c = p.getCityList().get(cn);
                List<District> districtList = c.getDistricts();
                for (District district : districtList) {
                    String areaName = district.getName();
                    city_list.add(areaName);//添加该城市所有地区数据
                }
                // One entry is added per city, in the same order as cs, which keeps cityItems and
                // districtItems index-aligned.
                cs_list.add(city_list);
            }
            cityItems.add(cs);
            districtItems.add(cs_list);
        }

        pvOptions.setPicker(provinceItems, cityItems, districtItems, true);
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
        if(this.isAdd) {
            super.setHeadTitle("新增");
        } else {
            super.setHeadTitle("编辑");
        }
        super.showOperatorText(true);
        super.setTvOperatorTextColor(this.getResources().getColor(R.color.orange));
        super.setOperatorText("保存");
        // Clicks on the 保存 operator text reach onClick and are handled in its tvOperator case.
        super.setOperatorOnClickListener(this);
    }

    /**
     * 在编辑状态下显示传入的地址信息
     */
    private void refreshUI(Address address) {
        // The area fields are copied first, so setDefaultAddress preselects the edited address and
        // an untouched area is saved unchanged.
        this.province = address.getProvince();
        this.city = address.getCity();
        this.district = address.getDistrict();

        this.tvReceiver.setText(address.getRecipientName());
        this.tvReceiverTel.setText(address.getPhoneNumber());
        this.tvChooseAddr.setText(this.province + " " + this.city + " " + this.district);
        this.tvReceiverAddr.setText(address.getDetailAddress());
    }

    @Override
    public void loadAddressList(List<Address> addresses) {

    }

    @Override
    public void afterSetDefaultAddress(int addressId, boolean result) {

    }

    @Override
    public void afterAddOrModifyAddress(boolean isAdd, AddAddressResult result) {
        // Loading is hidden before any check, so a null result ends the wait with no message and
        // leaves the screen open.
        this.hideLoading();
        if(result == null) {
            return;
        }
        // The phone flag is tested before success, so a rejected number shows its own message
        // rather than the generic failure text.
        if(!result.isPhoneNumber()){
            this.showToast("请输入正确手机号码");
            return;
        }
        if(result.isSuccess()) {
            this.showToast(isAdd ? "添加成功" : "修改成功");
            // Only an edit returns data: result code 2 with the updated Address under
            // chooseAddress, which AddressMgrActivity reads when its MODIFY_ADDRESS_REQUEST_CODE
            // (2) request returns. An add finishes without setting a result.
            if(!isAdd) {
                Intent intent = new Intent();
                intent.putExtra("chooseAddress",this.address);
                setResult(2,intent);
            }
            finish();
        } else {
            this.showToast(isAdd ? "添加失败" : "修改失败");
        }
    }

    @Override
    public void afterDeleteAddress(int addressId, boolean result) {

    }

    @Override
    public void afterQueryAddressPostage(Postage postage) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOperator:
                // Each check shows a message and breaks out of the switch before any request, in
                // this order: name, phone present, phone exactly 11 characters after trimming,
                // area label, detail address.
                String receiverName = this.tvReceiver.getText().toString().trim();
                if(StringUtil.isEmpty(receiverName)) {
                    this.showToast("未填写收件人");
                    break;
                }

                String receiverTel = this.tvReceiverTel.getText().toString().trim();
                if(StringUtil.isEmpty(receiverTel)) {
                    this.showToast("未填写联系电话");
                    break;
                }

                if (receiverTel.length() != 11) {
                    this.showToast("请填写正确的手机号码");
                    break;
                }

                // The area is validated by its label text, while the values saved come from the
                // province, city and district fields.
                String area = this.tvChooseAddr.getText().toString().trim();
                if(StringUtil.isEmpty(area)) {
                    this.showToast("未填写所在地区");
                    break;
                }

                String receiverDetailAddr = this.tvReceiverAddr.getText().toString().trim();
                if(StringUtil.isEmpty(receiverDetailAddr)) {
                    this.showToast("未填写详细地址");
                    break;
                }

                // In edit mode the object from the DETAIL extra is changed in place; it is the
                // same object later returned to the caller.
                if(this.address == null) {
                    this.address = new Address();
                }
                this.address.setRecipientName(receiverName);
                this.address.setAccountId(LoginHelper.getInstance().getLoginUserId());
                this.address.setPhoneNumber(receiverTel);
                this.address.setDetailAddress(receiverDetailAddr);
                this.address.setProvince(this.province);
                this.address.setCity(this.city);
                this.address.setDistrict(this.district);

                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // afterAddOrModifyAddress hides this loading indicator again when the presenter's
                // reply arrives.
                this.showLoading("");
                presenter.addOrModifyAddress(this.address, this.isAdd);
                break;
            case R.id.tvChooseAddr:
                pvOptions.show();
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            default:

                break;
        }
    }


    /**
     * 初始化省市信息
     */
    private void initAreaInfo() {
        Log.i(TAG, "Init area information...");

        // 读省市数据JSON文件
        try {
            // The whole asset is read into one buffer sized by available() and decoded as UTF-8.
            // Top-level keys are province names, each mapping to an object whose keys are city
            // names and whose values are arrays of district names.
            InputStream is = getAssets().open("address.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String result = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(result);
            List<Province> provinces = new ArrayList<>();
            // Ids are counted across the whole file, not per parent, and advance only for entries
            // that are kept. A first province with two cities of 3 and 4 districts gives city ids
            // 1 and 2 and district ids 1 to 7, and the next province's first city gets id 3.
            int provinceid = 1;
            int cityid = 1;
            int areaid = 1;

            Iterator<String> it = jsonObject.keys();

            while (it.hasNext()) {
                String pn = it.next();
                // Blank keys and the literal text null are skipped before any id is used, at every
                // level.
                if(StringUtil.isEmpty(pn) || "null".equals(pn)) {
                    continue;
                }
                JSONObject cityObject = jsonObject.getJSONObject(pn);

                Province province = new Province();
                province.setName(procProvince(pn.trim()));
                province.setId(provinceid);

                Map<String, City> pCityMap = new HashMap<>();
                //获取城市
                Iterator<String> its = cityObject.keys();
                while (its.hasNext()) {
                    String cn = its.next();
                    if(StringUtil.isEmpty(cn) || "null".equals(cn)) {
                        continue;
                    }
                    City city = new City();
                    city.setName(cn.trim());
                    city.setProvinceId(provinceid);
                    city.setId(cityid);
                    List<District> districts = new ArrayList<>();
                    //获取城市中的所有地区
                    JSONArray da = cityObject.getJSONArray(cn);
                    for (int i = 0; i < da.length(); i++) {
                        String an = da.getString(i);
                        if(StringUtil.isEmpty(an) || "null".equals(an)) {
                            continue;
                        }
                        District d = new District();
                        d.setId(areaid);
                        d.setName(an.trim());
                        d.setProvinceId(provinceid);
                        d.setCityId(cityid);
                        districts.add(d);
                        areaid++;
                    }
                    city.setDistricts(districts);
                    // Entries are keyed by name, so a repeated city name in one province replaces
                    // the earlier city while cityid still advances.
                    pCityMap.put(city.getName(), city);
                    cityid++;
                }
                province.setCityList(pCityMap);
                provinceid++;

                provinces.add(province);
            }
            // The list is stored only after the whole file parses; any exception leaves the cache
            // as it was and shows a restart hint instead.
            NailStarApplication.getApplication().setProvinceList(provinces);
        } catch (Exception e) {
            Log.e(TAG, "Init area information failed. Exception: " + e.toString());
            this.showToast("获取不到省市信息,请重启app后重试");
        }
    }

    /**
     * Adds the 市 suffix to the four listed names so they match full names such as the 北京市 default;
     * any other name passes through unchanged.
     */
    private String procProvince(String provinceName) {
        switch (provinceName) {
            case "北京":
                return "北京市";
            case "天津":
                return "天津市";
            case "上海":
                return "上海市";
            case "重庆":
                return "重庆市";
            default:
                return provinceName;
        }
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
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
