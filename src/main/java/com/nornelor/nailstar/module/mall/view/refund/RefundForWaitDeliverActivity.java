/*
 * Shows one refund for an order that has not shipped yet, lets the user cancel it while it is
 * still pending, and opens a customer-service chat. The layout is picked from an intent extra:
 * initViews inflates one of two ViewStubs and caches the views inside it. initData then asks
 * RefundPresenter for the detail, and afterQueryRefundDetail fills those cached views. Cancel goes
 * to the presenter and comes back through afterRefundCancel. Chat starts from onClick and runs
 * through loginHx, or through presenter.getHxId and afterQueryHxId, before startChat.
 */
package com.nornelor.nailstar.module.mall.view.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.text.DecimalFormat;

public class RefundForWaitDeliverActivity extends BaseActivity<RefundPresenter> implements IRefundView {

    /**
     * Shows the refund amount with exactly two decimals, so 5 divided by 100 prints as "0.05" and
     * 20 as "20.00".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");//价格处理


    /**
     * Intent extra key that picks the layout; REFUND_APPLYFOR gives the pending layout and any
     * other value gives the finished one.
     */
    public static final String REFUND_STATE = "refund_state";
    public static final int REFUND_APPLYFOR = 1; //待审核
    public static final int REFUND_FINISH = 2;   //已完成
    /**
     * Read from REFUND_STATE and defaults to REFUND_APPLYFOR when the extra is absent. Any value
     * other than 1 selects the finished layout.
     */
    private int refundState;
    /**
     * Read from the REFUNDSTATE extra. Only the exact string "PENDING" shows the cancel button; a
     * missing extra leaves it null and hides the button.
     */
    private String refundStateStr;//真正的退货状态

    private LinearLayout llRefundTime;
    private LinearLayout llSeekBack;
    private LinearLayout llExpress;
    private LinearLayout llExpressNumber;


    private TextView tvRefundTitle;
    private TextView tvRefundDes;

    private TextView tvRefundPrice;
    private TextView tvRefundReason;
    private TextView tvApplyTime;
    private TextView tvRefundTime;

    private ViewStub vsRefundApply;
    private ViewStub vsRefundSuccess;


    /**
     * Queue data for the chat, taken from the "kefu" extra. It may be null, so every chat path
     * checks it before use.
     */
    private Kefu kefu;

    /**
     * Taken from the "refundId" extra, with 0 when the extra is absent. The same id is used both
     * to load the detail and to cancel.
     */
    private int refundId;
    public static final String REFUNDSTATE = "refundState";

    @Override
    protected RefundPresenter createPresenter() {
        return new RefundPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_for_wait_deliver);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refundId = getIntent().getIntExtra("refundId", 0);
        // The loading indicator stays up until afterQueryRefundDetail hides it.
        showLoading("");
        presenter.loadRefundDetail(refundId);
    }

    @Override
    protected void initViews() {
        refundState = getIntent().getIntExtra(REFUND_STATE, REFUND_APPLYFOR);
        kefu = (Kefu) getIntent().getSerializableExtra("kefu");
        refundStateStr = getIntent().getStringExtra(REFUNDSTATE);
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("申请退款");

        showOperatorTwoImage(true);
        // The header action image opens the chat; onClick tells it apart from the cancel button by
        // its view id.
        ImageView ivOperatorTwo = findViewById(R.id.ivOperatorTwo);
        ivOperatorTwo.setOnClickListener(this);
        ivOperatorTwo.setImageResource(R.drawable.icon_kefu_commodity);

        vsRefundApply = findViewById(R.id.vsRefundApply);
        vsRefundSuccess = findViewById(R.id.vsRefundSuccess);

        // Making a ViewStub visible inflates its layout, so the ids inside it can only be found
        // after this call. The pending branch leaves the refund time row unbound.
        if (refundState == REFUND_APPLYFOR) {
            //待审核退货
            vsRefundApply.setVisibility(View.VISIBLE);
            tvRefundTitle = (TextView) findViewById(R.id.tvRefundTitle);
            tvRefundDes = (TextView) findViewById(R.id.tvRefundDes);
            TextView tvRefundCancel = (TextView) findViewById(R.id.tvRefundCancel);
            // Calling equals on the literal keeps a null refundStateStr from throwing and simply
            // hides the button.
            if ("PENDING".equals(refundStateStr)) {
                tvRefundCancel.setVisibility(View.VISIBLE);
                findViewById(R.id.tvRefundCancel).setOnClickListener(this);
            } else {
                tvRefundCancel.setVisibility(View.GONE);
            }
        } else {
            // Finished layout: the title is fixed, the description is hidden, the refund time row
            // is shown, and the return and express rows are hidden.
            vsRefundSuccess.setVisibility(View.VISIBLE);
            tvRefundTitle = (TextView) findViewById(R.id.tvRefundTitle);
            tvRefundDes = (TextView) findViewById(R.id.tvRefundDes);
            tvRefundTitle.setText("已退回支付账户");
            tvRefundDes.setVisibility(View.GONE);
            //已完成
            llRefundTime = (LinearLayout) findViewById(R.id.llRefundTime);
            // tvRefundTime is only assigned in this branch, so it stays null for the pending
            // layout, and afterQueryRefundDetail checks for that.
            tvRefundTime = (TextView) findViewById(R.id.tvRefundTime);
            llRefundTime.setVisibility(View.VISIBLE);
            findViewById(R.id.llSeekBack).setVisibility(View.GONE);
            findViewById(R.id.llExpress).setVisibility(View.GONE);
            findViewById(R.id.llExpressNumber).setVisibility(View.GONE);
        }
        // These three are looked up after the stub is inflated, so whichever layout was chosen can
        // supply them.
        tvRefundPrice = (TextView) findViewById(R.id.tvRefundPrice);
        tvRefundReason = (TextView) findViewById(R.id.tvRefundReason);
        tvApplyTime = (TextView) findViewById(R.id.tvApplyTime);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRefundCancel:
                // Loading stays on screen until afterRefundCancel hides it.
                showLoading("", false, false);
                presenter.postRefundCancel(refundId);
                break;
            case R.id.ivOperatorTwo:
                // A missing kefu, or an empty queue name or IM number, stops here with a toast
                // before any login work starts.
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

                // There are three paths. If already logged in, the chat opens directly. If an id
                // is cached in LoginHelper, loginHx runs first. Otherwise the id is fetched, and
                // the flow continues in afterQueryHxId.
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
     * 快速开启聊天页面
     */
    private void startChat(String kefuIm, String kefuSkillName) {
        // Returns without any message when either value is empty.
        if (StringUtil.isEmpty(kefuIm) || StringUtil.isEmpty(kefuSkillName))
            return;

        Intent intent = new Intent(RefundForWaitDeliverActivity.this, KefuChatActivity.class);

        // The extra keys must match the ones KefuChatActivity reads. Visitor info is built from
        // the same nickname and phone number as the sender extras.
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


    private void loginHx(final String hxId, final String kefuIm, final String kefuSkillName) {
        showLoading("");
        // Login runs asynchronously. Both callbacks hide the loading indicator, and only success
        // goes on to open the chat.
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
        // A null detail is treated as a failed load, and the screen is closed.
        if (detail == null) {
            showToast("获取退款信息失败");
            finish();
            return;
        }
        // The float cast keeps the fraction when dividing. For example, 1999 becomes 19.99 and is
        // shown as "¥19.99", where whole-number division would give 19.
        tvRefundPrice.setText("¥" + numFormat.format((float) detail.getRefundAmount() / 100));
        tvRefundReason.setText(detail.getRefundReason());
        // Concatenating with "" turns the value into text, so a null time shows as "null".
        tvApplyTime.setText("" + detail.getApplyTime());
        // Null in the pending layout, which has no refund time row.
        if (tvRefundTime != null) {
            tvRefundTime.setText("" + detail.getFinishTime());
        }
    }

    @Override
    public void afterQueryHxId(String hxId) {
        hideLoading();
        if (StringUtil.isEmpty(hxId) || !LoginHelper.getInstance().isLogin()) {
            hideLoading();
            showToast("连接客服失败, 请稍后重试");
            return;
        }
        // The id is cached so that the next chat click can log in without fetching it again.
        LoginHelper.getInstance().setHxId(hxId);
        // Stops the login if the screen is closing by the time the reply arrives. The kefu checks
        // are repeated because this runs later, outside onClick.
        if (isFinishing()) return;
        // 登录环信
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
        loginHx(hxId, kefuIm, kefuSkillName);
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

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }
}
