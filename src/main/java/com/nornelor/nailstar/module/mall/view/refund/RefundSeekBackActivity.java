/*
 * Shows a refund that is waiting for the goods to come back. It lists the refund amount, reason,
 * return address and remark, above a fixed four-step progress bar, and offers an express-form
 * button and a customer-service chat. Every onResume reloads the detail through RefundPresenter,
 * so the data is fresh whenever the screen comes back to the front. The express button opens
 * FillRepressActivity for a result, and onActivityResult closes this screen on RESULT_OK. The chat
 * follows the same chain: onClick checks kefu, loginHx logs in, or presenter.getHxId fetches the
 * id and afterQueryHxId continues, then startChat opens KefuChatActivity.
 */
package com.nornelor.nailstar.module.mall.view.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class RefundSeekBackActivity extends BaseActivity<RefundPresenter> implements IRefundView {

    /**
     * Two-decimal format for the amount after dividing by 100; for example 250 becomes "2.50".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");//价格处理


    private TextView tvRefundPrice;
    private TextView tvRefundReason;
    private TextView tvApplyTime;
    private TextView tvReceiverName;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvRemark;


    /**
     * Set in initViews and read in onResume, so it must be set before the first resume. If it is
     * not, the detail request goes out with 0.
     */
    private int refundId;
    private Kefu kefu;
    /**
     * 回填快递订单号成功
     */
    public static final int FIll_EXPRESS_SUCCESS = 10001;

    @Override
    protected RefundPresenter createPresenter() {
        return new RefundPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_seekback);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // Reloads on every resume, including the return from the express form or the chat. Each
        // reload shows the loading indicator until afterQueryRefundDetail hides it.
        showLoading("");
        presenter.loadRefundDetail(refundId);
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void initViews() {
        refundId = getIntent().getIntExtra("refundId", 0);
        // Cast from the "kefu" extra; it is null when absent and is passed on unchanged to
        // FillRepressActivity.
        kefu = (Kefu) getIntent().getSerializableExtra("kefu");
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("申请退款");

        showOperatorTwoImage(true);
        ImageView ivOperatorTwo = findViewById(R.id.ivOperatorTwo);
        ivOperatorTwo.setOnClickListener(this);
        ivOperatorTwo.setImageResource(R.drawable.icon_kefu_commodity);

        tvRefundPrice = (TextView) findViewById(R.id.tvRefundPrice);
        tvRefundReason = (TextView) findViewById(R.id.tvRefundReason);
        tvApplyTime = (TextView) findViewById(R.id.tvApplyTime);
        tvReceiverName = (TextView) findViewById(R.id.tvReceiverName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvRemark = (TextView) findViewById(R.id.tvRemark);

        // The progress bar goes into this RecyclerView using the node list from getProgressList.
        RecyclerView rvState = (RecyclerView) findViewById(R.id.rvState);
        //处理流程
        HorizontalProgressViewModel model = new HorizontalProgressViewModel();
        model.setViewUp(this, rvState, getProgressList());
    }

    @Override
    protected void initEvents() {
        // Only the express button is wired here; the header image listener is set in initViews.
        findViewById(R.id.tvFillExpress).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFillExpress: {
                // The form receives the same refundId and kefu, and its result comes back under
                // FIll_EXPRESS_SUCCESS.
                Intent intent = new Intent(RefundSeekBackActivity.this, FillRepressActivity.class);
                intent.putExtra("refundId", refundId);
                intent.putExtra("kefu", kefu);
                startActivityForResult(intent, FIll_EXPRESS_SUCCESS);
            }
            break;
            case R.id.ivOperatorTwo:
                // A missing kefu, or an empty queue name or IM number, ends with a toast before
                // any login.
                if (kefu == null) {
                    showToast("客服信息缺失, 请刷新后重试");
                    return;
                }

                String kefuSkillName = kefu.getHxQueueName();
                String kefuIm = kefu.getHxQueueIm();
                if (StringUtil.isEmpty(kefuSkillName) || StringUtil.isEmpty(kefuIm)) {
                    showToast("客服信息缺失, 请刷新后重试");
                    return;
                }

                // Already logged in opens the chat. A cached id leads to loginHx. No id triggers a
                // fetch that resumes in afterQueryHxId.
                if (!ChatClient.getInstance().isLoggedInBefore()) {
                    String hxId = LoginHelper.getInstance().getHxId();
                    if (!StringUtil.isEmpty(hxId)) {
                        loginHx(hxId, kefuIm, kefuSkillName);
                    } else {
                        showLoading("");
                        presenter.getHxId(LoginHelper.getInstance().getLoginUserId());
                    }
                } else {
                    startChat(kefuIm, kefuSkillName);
                }

                break;
        }
    }

    /**
     * Always returns four nodes in display order. Only the second, "寄回商品", gets nodeStatus 1, and
     * the rest get 0.
     */
    private List<Node> getProgressList() {
        List<Node> list = new ArrayList<>();
        Node node1 = new Node();
        Node node2 = new Node();
        Node node3 = new Node();
        Node node4 = new Node();
        node1.nodeName = "申请退款";
        node2.nodeName = "寄回商品";
        node3.nodeName = "客服操作";
        node4.nodeName = "完成";
        node1.nodeStatus = 0;
        node2.nodeStatus = 1;
        node3.nodeStatus = 0;
        node4.nodeStatus = 0;
        list.add(node1);
        list.add(node2);
        list.add(node3);
        list.add(node4);
        return list;
    }

    @Override
    public void afterRefundCancel(boolean error, String message) {
        hideLoading();
        if (!error) {
            showToast("撤销退款成功");
            finish();
        } else {
            showToast(message);
        }
    }


    @Override
    public void afterQueryRefundDetail(RefundDetail detail) {
        hideLoading();
        // A null detail means the load failed, and the screen is closed.
        if (detail == null) {
            showToast("获取退款信息失败");
            finish();
            return;
        }
        // The float cast keeps cents, so 1234 is shown as "¥12.34" instead of 12.
        tvRefundPrice.setText("¥" + numFormat.format((float) detail.getRefundAmount() / 100));
        tvRefundReason.setText(detail.getRefundReason());
        tvApplyTime.setText("" + detail.getApplyTime());
        // Concatenating with "" means a null address, name or phone number shows as "null". The
        // remark is set directly, without this concatenation.
        tvAddress.setText("" + detail.getAddress());
        tvReceiverName.setText("" + detail.getRecipientName());
        tvPhone.setText("" + detail.getPhoneNumber());
        tvRemark.setText(detail.getReturnRemark());
    }

    @Override
    public void afterQueryHxId(String hxId) {
        hideLoading();
        if (StringUtil.isEmpty(hxId) || !LoginHelper.getInstance().isLogin()) {
            hideLoading();
            showToast("连接客服失败, 请稍后重试");
            return;
        }
        // The id is stored so a later click can log in directly. The isFinishing check stops the
        // login if the screen is already closing.
        LoginHelper.getInstance().setHxId(hxId);
        if (isFinishing()) return;
        // 登录环信
        if (kefu == null) {
            showToast("客服信息缺失, 请刷新后重试");
            return;
        }

        // The queue fields are checked again because this reply arrives after onClick has
        // returned.
        String kefuSkillName = kefu.getHxQueueName();
        String kefuIm = kefu.getHxQueueIm();
        if (StringUtil.isEmpty(kefuSkillName) || StringUtil.isEmpty(kefuIm)) {
            showToast("客服信息缺失, 请刷新后重试");
            return;
        }
        loginHx(hxId, kefuIm, kefuSkillName);//登录环信
    }

    private void loginHx(final String hxId, final String kefuIm, final String kefuSkillName) {
        showLoading("");
        // Asynchronous login. Success hides the loading indicator and opens the chat; an error
        // hides it and shows a toast.
        ChatClient.getInstance().login(hxId, "YOUR_HX_PASSWORD", new Callback() {
            @Override
            public void onSuccess() {
                hideLoading();
                startChat(kefuIm, kefuSkillName);
            }

            @Override
            public void onError(int code, String error) {
                hideLoading();
                showToast("连接客服失败, 请稍后重试");

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 快速开启聊天页面
     */
    private void startChat(String kefuIm, String kefuSkillName) {
        // Returns without any message when either value is empty.
        if (StringUtil.isEmpty(kefuIm) || StringUtil.isEmpty(kefuSkillName))
            return;

        Intent intent = new Intent(RefundSeekBackActivity.this, KefuChatActivity.class);

        // These keys must match the ones KefuChatActivity reads. Visitor info reuses the logged-in
        // nickname and phone number.
        intent.putExtra("extra_service_im_number", kefuIm);//环信工程号
        intent.putExtra("senderAvatar", LoginHelper.getInstance().getLoginUserPhotourl());
        intent.putExtra("senderNickname", LoginHelper.getInstance().getLoginUserNickname());
        intent.putExtra("senderPhone", LoginHelper.getInstance().getLoginPhoneNumber());
        intent.putExtra("extra_queue_info", MessageHelper.createQueueIdentity(kefuSkillName));//设置技能组
        intent.putExtra("title", "商城客服");//会话标题
        intent.putExtra("extra_visitor_info", MessageHelper.createVisitorInfo(LoginHelper.getInstance().getLoginUserNickname(), LoginHelper.getInstance().getLoginPhoneNumber()));
        intent.putExtra("kefuNickname", "大咖客服");//会话消息提示昵称
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the express form closes this screen. Any other result leaves it
        // open, and onResume then reloads the detail.
        switch (requestCode) {
            case FIll_EXPRESS_SUCCESS:
                if (RESULT_OK == resultCode) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }
}
