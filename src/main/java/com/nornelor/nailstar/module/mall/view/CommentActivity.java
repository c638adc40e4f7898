/*
 * Lets the user rate an order's item with stars, write text and attach up to three pictures, then
 * submits everything through MallIOrderPresenter. On commit, the rating and text are checked first
 * and a loading indicator is shown. With no pictures, the comment goes out at once. Otherwise the
 * pictures are uploaded first, afterUploadImage receives the URLs and calls commitComment, and
 * afterFinishComment hides the loading state. The pictures live in a PictureGrid, which only sees
 * the selector's answer because onActivityResult is forwarded to it.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.CommentOrder;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.presenter.MallIOrderPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallOrderView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价晒单: 给已收货订单的商品打星、写评价、上传图片
 */
public class CommentActivity extends BaseActivity<MallIOrderPresenter> implements IMallOrderView {

    private ImageView ivCommodity;
    private RatingBar rbStar;
    private EditText etContent;
    private RecyclerView rvPicture;

    private String orderNo;
    private PictureGrid pictureGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends after the layout is set, so the measured
        // span covers both. initViews looks up views from activity_comment, so it must not run
        // before this layout exists.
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

        // Both extras may be absent. A missing pic_url just leaves the image blank, while a
        // missing orderNo is passed on as null in the CommentOrder.
        orderNo = getIntent().getStringExtra("orderNo");
        String picUrl = getIntent().getStringExtra("pic_url");

        ivCommodity = (ImageView) findViewById(R.id.ivCommodity);
        rbStar = (RatingBar) findViewById(R.id.rbStar);
        etContent = (EditText) findViewById(R.id.etContent);
        rvPicture = (RecyclerView) findViewById(R.id.rvPicture);
        if (!StringUtil.isEmpty(picUrl)) {
            Glide.with(this).load(picUrl).into(ivCommodity);
        }
        // The grid must exist before any activity result arrives, because onActivityResult
        // forwards to it without a null check.
        pictureGrid = new PictureGrid(this, rvPicture);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.tvCommit).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; PictureGrid ignores request codes other than its own.
        pictureGrid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCommit) {
            // Anything below one full star counts as no rating, so a rating of 0 or 0.5 is
            // refused.
            if (rbStar.getRating() < 1) {
                showToast("请给商品打分");
                return;
            }
            // Whitespace-only text is refused, and the field is cleared so the leftover spaces
            // disappear.
            if (StringUtil.isEmpty(etContent.getText().toString().trim())) {
                etContent.setText("");
                showToast("评价内容不能为空");
                return;
            }
            // Loading is shown before branching. Every exit must hide it: either the
            // upload-failure branch of afterUploadImage or afterFinishComment.
            showLoading("");
            ArrayList<String> pictures = pictureGrid.getPictures();
            if (CollectionUtil.isEmpty(pictures)) {
                commitComment(null);
            } else {
                presenter.uploadImage(pictures);
            }
        }
    }

    /**
     * Builds the CommentOrder from the current screen state at call time. After an upload, the
     * star and text are read when the upload returns, not when the button was tapped.
     */
    private void commitComment(List<String> pictureUrls) {
        CommentOrder commentOrder = new CommentOrder();
        commentOrder.setUid(LoginHelper.getInstance().getLoginUserId());
        commentOrder.setOrderNo(orderNo);
        // The cast truncates, so a rating of 3.5 is sent as 3.
        commentOrder.setStar((int) rbStar.getRating());
        commentOrder.setContent(etContent.getText().toString().trim());
        // URLs are joined with commas, for example ["a","b"] becomes "a,b". A null or empty list
        // is sent as "".
        commentOrder.setPictures(CollectionUtil.isEmpty(pictureUrls) ? "" : TextUtils.join(",", pictureUrls));
        presenter.commentOrder(commentOrder);
    }

    @Override
    public void afterUploadImage(ArrayList<String> commentList) {
        // Null signals a failed upload. Loading is hidden and the screen stays open with its input
        // so the user can retry. An empty list is not null and goes on to commitComment, which
        // sends "".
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
        // Only success closes the screen. On failure the rating, text and pictures remain for
        // another attempt.
        if (result) {
            showToast("评价成功");
            finish();
        } else {
            showToast("评价失败, 请稍后重试");
        }
    }

    /**
     * IMallOrderView requires these order callbacks; this screen does not act on order loading,
     * committing, cancelling, refunding or finishing results.
     */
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
        // Each lifecycle override brackets the super call with begin and end instrumentation, so
        // the measured span covers the base class's work.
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
