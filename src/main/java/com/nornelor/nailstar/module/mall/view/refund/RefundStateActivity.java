/*
 * Shows the progress and details of one refund and lets the user cancel it or open a
 * customer-service chat about it. The refund state, refund id and service queue arrive as intent
 * extras in initViews, and the state chooses which of two ViewStub layouts is inflated and which
 * progress node is marked. initData asks the presenter for the refund details, which come back
 * through afterQueryRefundDetail. Cancelling goes through the presenter to afterRefundCancel.
 * Opening the chat may first fetch a chat id through the presenter (afterQueryHxId), then log the
 * chat client in, then start KefuChatActivity.
 */
package com.nornelor.nailstar.module.mall.view.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.kefu.KefuChatActivity;
import com.nornelor.nailstar.module.kefu.util.MessageHelper;
import com.nornelor.nailstar.module.mall.model.entity.Kefu;
import com.nornelor.nailstar.module.mall.model.entity.RefundDetail;
import com.nornelor.nailstar.module.mall.presenter.RefundPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IRefundView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.widget.horizontalprogress.HorizontalProgressViewModel;
import com.nornelor.nailstar.widget.horizontalprogress.Node;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter callbacks arrive through the IRefundView methods; the screen keeps no state beyond the
 * intent values and the bound views.
 */
public class RefundStateActivity extends BaseActivity<RefundPresenter> implements IRefundView{
    /**
     * Intent extra keys read in initViews; a caller sets these to open the screen on a given
     * refund.
     */
    public static final String REFUND_STATE = "refund_state";
    public static final String REFUNDID = "refundId";
    public static final String KEFU = "kefu";
    /**
     * Stage codes for the REFUND_STATE extra, in the order they appear in the progress bar.
     */
    public static final int REFUND_APPLYFOR = 1; // 申请退款
    public static final int REFUND_EXPRESS = 2; // 寄回商品
    public static final int REFUND_KEFU = 3; // 客服操作
    public static final int REFUND_FINISH = 4; // 退款完成
    /**
     * Copied from the intent once in initViews and not changed afterwards.
     */
    private int refundState;
    private int refundId;
    private Kefu kefu;
    /**
     * Two fixed decimals, used for the refund amount.
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    private ViewStub vsRefundApply;
    private ViewStub vsRefundSuccess;
    private TextView tvRefundTitle;
    private TextView tvRefundDes;
    /**
     * Bound only when the apply layout is inflated (states other than 3 and 4); null otherwise.
     */
    private TextView tvRefundCancel;
    /**
     * These five views are bound only for states 3 and 4, so they stay null for other states;
     * afterQueryRefundDetail null-checks them for that reason.
     */
    private TextView tvSeekBackTime;
    private TextView tvExpress;
    private TextView tvExpressNumber;
    private TextView tvRefundPrice;
    private TextView tvRefundReason;
    private TextView tvApplyTime;
    private LinearLayout llRefundTime;
    private TextView tvRefundTime;

    @Override
    protected RefundPresenter createPresenter() {
        return new RefundPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so that the base class setup is timed too.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_state);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading("");
        // Relies on refundId having already been read from the intent in initViews.
        presenter.loadRefundDetail(refundId);
    }

    @Override
    protected void initViews() {
        // A missing state extra counts as the apply stage; a missing id becomes 0.
        refundState = getIntent().getIntExtra(REFUND_STATE, REFUND_APPLYFOR);
        refundId = getIntent().getIntExtra(REFUNDID, 0);
        // Can be null; both chat paths check for this before using it.
        kefu = (Kefu) getIntent().getSerializableExtra(KEFU);
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("申请退款");
        showOperatorTwoImage(true);
        ImageView ivOperatorTwo = (ImageView) findViewById(R.id.ivOperatorTwo);
        ivOperatorTwo.setOnClickListener(this);
        ivOperatorTwo.setImageResource(R.drawable.icon_kefu_commodity);

        vsRefundApply = (ViewStub) findViewById(R.id.vsRefundApply);
        vsRefundSuccess = (ViewStub) findViewById(R.id.vsRefundSuccess);
        // States 3 and 4 use the success layout; 1, 2 and any other value use the apply layout.
        if (refundState == REFUND_KEFU || refundState == REFUND_FINISH) {
            // Making a ViewStub visible inflates it, so the views below can be found only after
            // this line.
            vsRefundSuccess.setVisibility(View.VISIBLE);
            tvRefundTitle = (TextView) findViewById(R.id.tvRefundTitle);
            tvRefundDes = (TextView) findViewById(R.id.tvRefundDes);
            tvSeekBackTime = (TextView) findViewById(R.id.tvSeekBackTime);
            tvExpress = (TextView) findViewById(R.id.tvExpress);
            tvExpressNumber = (TextView) findViewById(R.id.tvExpressNumber);
            llRefundTime = (LinearLayout) findViewById(R.id.llRefundTime);
            tvRefundTime = (TextView) findViewById(R.id.tvRefundTime);
            // The finished stage also shows the refund time row and hides the description.
            if (refundState == REFUND_FINISH) {
                llRefundTime.setVisibility(View.VISIBLE);
                tvRefundTitle.setText("已退回支付账户");
                tvRefundDes.setVisibility(View.GONE);
            }
        } else {
            vsRefundApply.setVisibility(View.VISIBLE);
            tvRefundTitle = (TextView) findViewById(R.id.tvRefundTitle);
            tvRefundDes = (TextView) findViewById(R.id.tvRefundDes);
            tvRefundCancel = (TextView) findViewById(R.id.tvRefundCancel);
            tvRefundCancel.setOnClickListener(this);
        }
        // Looked up after a stub is inflated, so these can come from either the activity layout or
        // the stub.
        tvRefundPrice = (TextView) findViewById(R.id.tvRefundPrice);
        tvRefundReason = (TextView) findViewById(R.id.tvRefundReason);
        tvApplyTime = (TextView) findViewById(R.id.tvApplyTime);

        RecyclerView rvState = (RecyclerView) findViewById(R.id.rvState);
        HorizontalProgressViewModel progressViewModel = new HorizontalProgressViewModel();
        progressViewModel.setViewUp(this, rvState, getProgressList());
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivOperatorTwo: {
                // The service queue data is checked before anything else, so no login or network
                // call starts without it.
                if (kefu == null) {
                    showToast("客服信息缺失, 请刷新后重试");
                    return;
                }
                String skillName = kefu.getHxQueueName();
                String kefuIm = kefu.getHxQueueIm();
                if (StringUtil.isEmpty(skillName) || StringUtil.isEmpty(kefuIm)) {
                    showToast("客服信息缺失, 请刷新后重试");
                    return;
                }
                // Three paths lead to the chat: already logged in goes straight to it, a cached
                // chat id logs in first, and with no cached id one is requested and the flow
                // continues in afterQueryHxId.
                if (!ChatClient.getInstance().isLoggedInBefore()) {
                    // 没有登录
                    String hxId = LoginHelper.getInstance().getHxId();
                    if (!StringUtil.isEmpty(hxId)) {
                        // 登录环信
                        loginHx(hxId, kefuIm, skillName);
                    } else {
                        // 获取环信联系人
                        showLoading("");
                        presenter.getHxId(LoginHelper.getInstance().getLoginUserId());
                    }
                } else {
                    // 已经登录过
                    startChat(kefuIm, skillName);
                }
                break;
            }
            case R.id.tvRefundCancel: {
                showLoading("", false, false);
                presenter.postRefundCancel(refundId);
                break;
            }
        }
    }

    /**
     * Builds the four fixed progress nodes in display order, with only the current stage marked.
     * Example: state 2 marks returnNode with status 1 and the other three with 0. A state outside
     * 1 to 4 skips setRefundState, so no status is assigned here.
     */
    private List<Node> getProgressList() {
        List<Node> nodeList = new ArrayList<>();
        Node applyNode = new Node();
        Node returnNode = new Node();
        Node serviceNode = new Node();
        Node finishNode = new Node();
        applyNode.nodeName = "申请退款";
        returnNode.nodeName = "寄回商品";
        serviceNode.nodeName = "客服操作";
        finishNode.nodeName = "完成";
        if (refundState == REFUND_APPLYFOR) {
            setRefundState(applyNode, returnNode, serviceNode, finishNode);
        } else if (refundState == REFUND_EXPRESS) {
            setRefundState(returnNode, applyNode, serviceNode, finishNode);
        } else if (refundState == REFUND_KEFU) {
            setRefundState(serviceNode, applyNode, returnNode, finishNode);
        } else if (refundState == REFUND_FINISH) {
            // Only the first argument matters; the other three all get 0, so their order makes no
            // difference.
            setRefundState(finishNode, applyNode, serviceNode, returnNode);
        }
        nodeList.add(applyNode);
        nodeList.add(returnNode);
        nodeList.add(serviceNode);
        nodeList.add(finishNode);
        return nodeList;
    }

    /**
     * Marks node1 as current (status 1) and clears the rest to 0.
     */
    private void setRefundState(Node node1, Node node2, Node node3, Node node4) {
        node1.nodeStatus = 1;
        node2.nodeStatus = 0;
        node3.nodeStatus = 0;
        node4.nodeStatus = 0;
    }

    @Override
    public void afterRefundCancel(boolean error, String msg) {
        hideLoading();
        if (!error) {
            showToast("撤销退款成功");
            finish();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void afterQueryRefundDetail(RefundDetail refundDetail) {
        hideLoading();
        // Without details the screen has nothing to show, so it closes.
        if (refundDetail == null) {
            showToast("获取退款信息失败");
            finish();
            return;
        }
        // The amount is divided by 100 and formatted to two decimals: 1999 shows as ¥19.99.
        tvRefundPrice.setText("¥" + numFormat.format(refundDetail.getRefundAmount() / 100F));
        tvRefundReason.setText(refundDetail.getRefundReason());
        // Concatenating with an empty string turns any non-String value into text.
        tvApplyTime.setText(refundDetail.getApplyTime() + "");
        if (tvSeekBackTime != null)
            tvSeekBackTime.setText(refundDetail.getReturnTime() + "");
        if (tvExpress != null)
            tvExpress.setText(refundDetail.getExpress() + "");
        if (tvExpressNumber != null)
            tvExpressNumber.setText(refundDetail.getTrackingNo() + "");
        if (tvRefundTime != null)
            tvRefundTime.setText(refundDetail.getFinishTime() + "");
    }

    @Override
    public void afterQueryHxId(String hxId) {
        hideLoading();
        if (StringUtil.isEmpty(hxId) || !LoginHelper.getInstance().isLogin()) {
            hideLoading();
            showToast("连接客服失败, 请稍后重试");
            return;
        }

        // The id is cached so the next chat request can skip this lookup.
        LoginHelper.getInstance().setHxId(hxId);

        // The lookup is asynchronous, so the activity may be closing by the time it returns; no
        // login is started then.
        if (isFinishing()) {
            return;
        }
        // Checked again because this is a separate entry point from onClick.
        if (kefu == null) {
            showToast("客服信息缺失, 请刷新后重试");
            return;
        }
        String skillName = kefu.getHxQueueName();
        String kefuIm = kefu.getHxQueueIm();
        if (StringUtil.isEmpty(skillName) || StringUtil.isEmpty(kefuIm)) {
            showToast("客服信息缺失, 请刷新后重试");
            return;
        }
        loginHx(hxId, kefuIm, skillName);
    }

    /**
     * 登录环信
     */
    private void loginHx(final String hxId, final String kefuIm, final String skillName) {
        showLoading("");
        ChatClient.getInstance().login(hxId, "HX_PASSWORD_PLACEHOLDER", new Callback() {
            @Override
            public void onSuccess() {
                hideLoading();
                startChat(kefuIm, skillName);
            }

            @Override
            public void onError(int i, String s) {
                hideLoading();
                showToast("连接客服失败, 请稍后重试");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 开始聊天
     */
    private void startChat(String kefuIm, String skillName) {
        // Guard for callers such as the login callback, which pass the values through without
        // checking them again.
        if (StringUtil.isEmpty(kefuIm) || StringUtil.isEmpty(skillName)) {
            return;
        }
        Intent intent = new Intent(this, KefuChatActivity.class);
        intent.putExtra("extra_service_im_number", kefuIm);
        intent.putExtra("senderAvatar", LoginHelper.getInstance().getLoginUserPhotourl());
        intent.putExtra("senderNickname", LoginHelper.getInstance().getLoginUserNickname());
        intent.putExtra("senderPhone", LoginHelper.getInstance().getLoginPhoneNumber());
        intent.putExtra("extra_queue_info", MessageHelper.createQueueIdentity(skillName));
        intent.putExtra("title", "商城客服");
        intent.putExtra("extra_visitor_info", MessageHelper.createVisitorInfo(LoginHelper.getInstance().getLoginUserNickname(),
                LoginHelper.getInstance().getLoginPhoneNumber()));
        intent.putExtra("kefuNickname", "大咖客服");
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with begin and end instrumentation
        // calls.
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
