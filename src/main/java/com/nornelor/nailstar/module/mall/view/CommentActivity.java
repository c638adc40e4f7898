package com.nornelor.nailstar.module.mall.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.imageviewselect.utils.DraweeUtils;
import com.veldavio.common.imageviewselect.view.ImageSelectorActivity;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.CommentOrder;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.presenter.MallIOrderPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallOrderView;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评价晒单: 给已收货订单的商品打星、写评价、上传图片
 */
public class CommentActivity extends BaseActivity<MallIOrderPresenter> implements IMallOrderView {

    private static final int SELECT_IMAGE = 66;
    private static final int MAX_PICTURE = 3;
    /**
     * Marker entry drawn as the add-picture cell; never sent on.
     */
    private static final String ADD_PHOTO = "ADD_PHOTO";

    private ImageView ivCommodity;
    private RatingBar rbStar;
    private EditText etContent;
    private RecyclerView rvPicture;

    private String orderNo;
    private List<String> mData = new ArrayList<>();
    private RecyclerViewCommonAdapter<String> pictureAdapter;
    private int photoSize;

    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected MallIOrderPresenter createPresenter() {
        return new MallIOrderPresenter(this);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle(getString(R.string.title_comment_order));
        showBottomLine(true);

        orderNo = getIntent().getStringExtra("orderNo");
        String picUrl = getIntent().getStringExtra("pic_url");

        ivCommodity = (ImageView) findViewById(R.id.ivCommodity);
        rbStar = (RatingBar) findViewById(R.id.rbStar);
        etContent = (EditText) findViewById(R.id.etContent);
        rvPicture = (RecyclerView) findViewById(R.id.rvPicture);
        if (!StringUtil.isEmpty(picUrl)) {
            Glide.with(this).load(picUrl).into(ivCommodity);
        }
        photoSize = DisplayUtil.dip2px(this, 72);
        mData.add(ADD_PHOTO);
        initAdapter();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.tvCommit).setOnClickListener(this);
    }

    private void initAdapter() {
        pictureAdapter = new RecyclerViewCommonAdapter<String>(this, R.layout.rv_item_publish_comment, mData) {
            @Override
            protected void convert(RecycleViewHolder holder, final String item, final int position) {
                ImageCacheView view = (ImageCacheView) holder.getView(R.id.ivPhoto);
                view.getLayoutParams().height = DisplayUtil.dip2px(CommentActivity.this, 80);
                view.getLayoutParams().width = DisplayUtil.dip2px(CommentActivity.this, 80);
                if (ADD_PHOTO.equals(item)) {
                    view.setImageResource(R.drawable.mes_img);
                    holder.getView(R.id.ivDelete).setVisibility(View.GONE);
                } else {
                    DraweeUtils.showThumb(Uri.parse("file://" + item), view, photoSize, photoSize);
                    holder.getView(R.id.ivDelete).setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ADD_PHOTO.equals(item)) {
                            selectPicture();
                        }
                    }
                });
                holder.getView(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mData.remove(item);
                        if (!mData.contains(ADD_PHOTO)) {
                            mData.add(ADD_PHOTO);
                        }
                        pictureAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPicture.setLayoutManager(layoutManager);
        rvPicture.setAdapter(pictureAdapter);
    }

    private void selectPicture() {
        PermissionX.init(this)
                .permissions(permissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            ArrayList<String> selected = getPictures();
                            Intent intent = new Intent(CommentActivity.this, ImageSelectorActivity.class);
                            intent.putExtra("MaxSelectNum", MAX_PICTURE);
                            intent.putExtra("ShowCamera", true);
                            intent.putExtra("selectedImages", (Serializable) selected);
                            startActivityForResult(intent, SELECT_IMAGE);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> select = (ArrayList<String>) data.getSerializableExtra("outputList");
            mData.clear();
            if (select != null) {
                mData.addAll(select);
            }
            if (mData.size() < MAX_PICTURE) {
                mData.add(ADD_PHOTO);
            }
            pictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The chosen paths without the add marker.
     */
    private ArrayList<String> getPictures() {
        ArrayList<String> pictures = new ArrayList<>(mData);
        pictures.remove(ADD_PHOTO);
        return pictures;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCommit) {
            if (rbStar.getRating() < 1) {
                showToast("请给商品打分");
                return;
            }
            if (StringUtil.isEmpty(etContent.getText().toString().trim())) {
                etContent.setText("");
                showToast("评价内容不能为空");
                return;
            }
            showLoading("");
            ArrayList<String> pictures = getPictures();
            if (CollectionUtil.isEmpty(pictures)) {
                commitComment(null);
            } else {
                presenter.uploadImage(pictures);
            }
        }
    }

    private void commitComment(List<String> pictureUrls) {
        CommentOrder commentOrder = new CommentOrder();
        commentOrder.setUid(LoginHelper.getInstance().getLoginUserId());
        commentOrder.setOrderNo(orderNo);
        commentOrder.setStar((int) rbStar.getRating());
        commentOrder.setContent(etContent.getText().toString().trim());
        commentOrder.setPictures(CollectionUtil.isEmpty(pictureUrls) ? "" : TextUtils.join(",", pictureUrls));
        presenter.commentOrder(commentOrder);
    }

    @Override
    public void afterUploadImage(ArrayList<String> commentList) {
        if (commentList == null) {
            hideLoading();
            showToast("上传图片失败, 请重试");
            return;
        }
        commitComment(commentList);
    }

    @Override
    public void afterFinishComment(boolean result) {
        hideLoading();
        if (result) {
            showToast("评价成功");
            finish();
        } else {
            showToast("评价失败, 请稍后重试");
        }
    }

    @Override
    public void loadOrderDetail(Order order) {
    }

    @Override
    public void loadOrderList(List<Order> orderList) {
    }

    @Override
    public void afterCommitOrder(String tips) {
    }

    @Override
    public void afterCancelOrder(boolean result, String tips) {
    }

    @Override
    public void afterCalculateRefundAmount(float refundAmount) {
    }

    @Override
    public void afterRefundOrder(String tips, boolean result) {
    }

    @Override
    public void afterFinishOrder(String orderId, boolean result, String tips) {
    }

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
