/*
 * Shows the photo picked on the previous screen and lets the user choose up to five style tags
 * from a grid that the presenter loads, then passes the photo path, the teacher flag and the
 * chosen tags to PublishPhotoActivity. onCreate reads the photo path, sends the tag request and
 * shows a loading indicator, and loadStyleList fills the adapter when the presenter answers. The
 * item click listener keeps selectedCount, styleList and each PhotoStyle's selected flag in step.
 * The adapter's convert reads selectedCount to grey out unpicked tags once five are chosen. The
 * confirm text becomes clickable on the first pick and unclickable again when the count returns to
 * zero.
 */
package com.nornelor.nailstar.module.photo.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.widget.roundedimageview.RoundedImageView;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.photo.model.entity.PhotoStyle;
import com.nornelor.nailstar.module.photo.presenter.PublishPhotoPresenter;
import com.nornelor.nailstar.module.photo.view.inter.IPublishPhotoView;
import com.nornelor.nailstar.util.BitmapHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseStyleActivity extends BaseActivity<PublishPhotoPresenter> implements IPublishPhotoView {

    /**
     * Intent extra key for the teacher flag: initData reads it with a default of false, and
     * onClick writes the value back under the same key so the flag reaches the publish screen
     * unchanged.
     */
    public  static String IS_TEACHER = "isTeacher"; //是否老师
    /** 上传主图 */
    private RoundedImageView ivUpload;
    /** 取消 */
    private TextView tvCancel;
    /** 确定 */
    private TextView tvConfirm;
    /** 标签选择器 */
    private GridView gvStyle;
    private String photoPath;
    private CommonAdapter<PhotoStyle> commonAdapter;
    private boolean isTeacher;
    /**
     * Tags picked so far, in tap order; this is the list handed to PublishPhotoActivity, so it
     * must match the selected flags on the adapter's items.
     */
    private List<PhotoStyle> styleList;
    /**
     * Count of picked tags, held between 0 and 5 by the click listener; convert reads it to choose
     * the colour of unpicked tags.
     */
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        photoPath = getIntent().getStringExtra("photo");
        setContentView(R.layout.activity_check_photo_style);
        styleList = new ArrayList<>();
        // The request is sent before the loading indicator appears; loadStyleList hides the
        // indicator when the presenter answers.
        presenter.loadStyleList();
        showLoading("");
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected PublishPhotoPresenter createPresenter() {
        return new PublishPhotoPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isTeacher = getIntent().getBooleanExtra(IS_TEACHER, false);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("请选择标签");
        showOperatorText(true);
        setOperatorText("确定");
        tvConfirm = (TextView) findViewById(R.id.tvOperator);
        tvConfirm.setOnClickListener(this);
        // The confirm text starts grey and unclickable because nothing is picked yet.
        tvConfirm.setTextColor(Color.parseColor("#AFAFAF"));
        tvConfirm.setClickable(false);
        ivUpload = (RoundedImageView) findViewById(R.id.ivUpload);
        ivUpload.setImageBitmap(BitmapHelper.compressBitmap(photoPath, 720, 1280));

        gvStyle = (GridView) findViewById(R.id.gvStyle);
        commonAdapter = new CommonAdapter<PhotoStyle>(this, new ArrayList<>(), R.layout.gv_item_photo_style) {
            @Override
            public void convert(ViewHolder holder, PhotoStyle styleModel) {
                TextView tvStyle = (TextView) holder.getView(R.id.tvStyle);
                tvStyle.setText(styleModel.getStyleName());
                if (styleModel.isSelected()) {
                    tvStyle.setBackgroundResource(R.drawable.style_shape_select);
                    tvStyle.setTextColor(Color.parseColor("#F45D49"));
                }
                else {
                    if (styleModel.isSelected() == false && selectedCount < 5) {
                        tvStyle.setBackgroundResource(R.drawable.style_shape_unselect);
                        tvStyle.setTextColor(Color.parseColor("#464646"));
                    }
                    else {
                        tvStyle.setBackgroundResource(R.drawable.style_shape_unselect);
                        tvStyle.setTextColor(Color.parseColor("#AFAFAF"));
                    }
                }
            }
        };
        gvStyle.setAdapter(commonAdapter);
    }

    @Override
    protected void initEvents() {
        gvStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvStyle = (TextView) view.findViewById(R.id.tvStyle);
                boolean selected = commonAdapter.getData().get(position).isSelected();
                if (selectedCount == 5 && selected == false) {
                    return;
                }
                if (selected == true) {
                    // Removes the same PhotoStyle object that was added when the tag was picked.
                    styleList.remove(commonAdapter.getData().get(position));
                    tvStyle.setBackgroundResource(R.drawable.style_shape_unselect);
                    tvStyle.setBackgroundColor(Color.parseColor("#464646"));
                    selectedCount--;
                    commonAdapter.getData().get(position).setSelected(false);
                    if (selectedCount == 0) {
                        tvConfirm.setTextColor(Color.parseColor("#AFAFAF"));
                        tvConfirm.setClickable(false);
                    }
                }
                else {
                    styleList.add(commonAdapter.getData().get(position));
                    tvStyle.setBackgroundResource(R.drawable.style_shape_select);
                    tvStyle.setTextColor(Color.parseColor("#F45D49"));
                    // The check runs before the increment, so it passes only on the step from zero
                    // picks to one.
                    if (selectedCount == 0) {
                        tvConfirm.setTextColor(getResources().getColor(R.color.orange));
                        tvConfirm.setClickable(true);
                    }
                    commonAdapter.getData().get(position).setSelected(true);
                    selectedCount++;
                }
                // The whole grid is repainted because convert's colours depend on selectedCount,
                // so rows other than the tapped one can change.
                if (selectedCount >= 5) {
                    commonAdapter.notifyDataSetChanged();
                }
                else {
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOperator:
                Intent intent = new Intent(this, PublishPhotoActivity.class);
                intent.putExtra("photo", photoPath);
                intent.putExtra(IS_TEACHER, isTeacher);
                // The field only ever holds an ArrayList, which implements Serializable, so the
                // cast succeeds.
                intent.putExtra("styleList", (Serializable)styleList);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void loadStyleList(List<PhotoStyle> styleList) {
        hideLoading();
        if (CollectionUtil.isEmpty(styleList)) {
            showToast("网络请求失败,请稍后重试");
            return;
        }
        commonAdapter.setData(styleList);
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in the monitoring library's begin and end
        // calls so that the call is traced.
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
