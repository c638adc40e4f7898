package com.nornelor.nailstar.module.msg.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.umeng.analytics.MobclickAgent;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.kefu.KefuChatActivity;
import com.nornelor.nailstar.module.kefu.KefuConstant;
import com.nornelor.nailstar.module.kefu.util.MessageHelper;
import com.nornelor.nailstar.module.msg.model.entity.MsgModel;
import com.nornelor.nailstar.module.msg.model.entity.MsgRequest;
import com.nornelor.nailstar.module.msg.presenter.MsgPresenter;
import com.nornelor.nailstar.module.msg.view.inter.IMsgView;
import com.nornelor.nailstar.util.LoginHelper;

/**
 * 消息: 系统通知、回复、交易物流、客服、常见问题、投诉与建议
 */
public class MsgFragment extends BaseFragment<MsgPresenter> implements IMsgView {

    private static final String TAG = MsgFragment.class.getSimpleName();

    /**
     * Last opening time of each list, per account, sent with the index request so that only
     * newer messages are counted.
     */
    private static final String MSG_LAST_TIME = "msgLastTime";
    private static final String NOTIFY = "notify";
    private static final String TOPIC = "topic";
    private static final String DAKA_FANS = "dakaFans";
    private static final String ARTICLE = "article";
    private static final String SHOW = "show";
    private static final String EXPRESS = "express";

    private TextView tvSystemNum;
    private TextView tvVideoNum;
    private TextView tvFansNum;
    private TextView tvArticleNum;
    private TextView tvShowNum;
    private TextView tvExpressNum;
    private TextView tvKefuNum;

    private MsgModel msgModel;

    @Override
    protected MsgPresenter createPresenter() {
        return new MsgPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, R.layout.fragment_msg, container, false);
    }

    @Override
    protected void initViews(View view) {
        showBack(false);
        showHeadTitle(true);
        setHeadTitle(getString(R.string.title_msg));
        tvSystemNum = (TextView) view.findViewById(R.id.tvSystemNum);
        tvVideoNum = (TextView) view.findViewById(R.id.tvVideoNum);
        tvFansNum = (TextView) view.findViewById(R.id.tvFansNum);
        tvArticleNum = (TextView) view.findViewById(R.id.tvArticleNum);
        tvShowNum = (TextView) view.findViewById(R.id.tvShowNum);
        tvExpressNum = (TextView) view.findViewById(R.id.tvExpressNum);
        tvKefuNum = (TextView) view.findViewById(R.id.tvKefuNum);
    }

    @Override
    protected void initEvents() {
        contentView.findViewById(R.id.llSystemMsg).setOnClickListener(this);
        contentView.findViewById(R.id.llVideoReply).setOnClickListener(this);
        contentView.findViewById(R.id.llFansReply).setOnClickListener(this);
        contentView.findViewById(R.id.llArticleReply).setOnClickListener(this);
        contentView.findViewById(R.id.llShowReply).setOnClickListener(this);
        contentView.findViewById(R.id.llExpressMsg).setOnClickListener(this);
        contentView.findViewById(R.id.llKefu).setOnClickListener(this);
        contentView.findViewById(R.id.llQuestion).setOnClickListener(this);
        contentView.findViewById(R.id.llAdvise).setOnClickListener(this);
    }

    @Override
    public void fetchData() {
        loadMsgData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadMsgData();
        }
        MobclickAgent.onPageStart("消息");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息");
    }

    /**
     * Called after a login that this tab (or the host) asked for.
     */
    @Override
    public void call() {
        loadMsgData();
    }

    private void loadMsgData() {
        if (tvSystemNum == null) {
            return;
        }
        if (!LoginHelper.getInstance().isLogin()) {
            msgModel = null;
            refreshCounts();
            return;
        }
        SharedPreferences preferences = getLastTimePreferences();
        String uid = LoginHelper.getInstance().getLoginUserId();
        MsgRequest msgRequest = new MsgRequest();
        msgRequest.setAccountId(uid);
        msgRequest.setNotifyLastTime(preferences.getLong(uid + NOTIFY, 0));
        msgRequest.setTopicLastTime(preferences.getLong(uid + TOPIC, 0));
        msgRequest.setDakaFansLastTime(preferences.getLong(uid + DAKA_FANS, 0));
        msgRequest.setArticleLastTime(preferences.getLong(uid + ARTICLE, 0));
        msgRequest.setShowLastTime(preferences.getLong(uid + SHOW, 0));
        msgRequest.setExpressLastTime(preferences.getLong(uid + EXPRESS, 0));
        presenter.loadMsgIndexData(msgRequest);
    }

    @Override
    public void afterLoadMsgData(MsgModel msgModel) {
        if (msgModel == null) {
            return;
        }
        this.msgModel = msgModel;
        refreshCounts();
    }

    private void refreshCounts() {
        int total = 0;
        total += showCount(tvSystemNum, msgModel == null ? 0 : msgModel.getNotifyMessageAmount());
        total += showCount(tvVideoNum, msgModel == null ? 0 : msgModel.getTopicMessageAmount());
        total += showCount(tvFansNum, msgModel == null ? 0 : msgModel.getDakaFansMessageAmount());
        total += showCount(tvArticleNum, msgModel == null ? 0 : msgModel.getArticleMessageAmount());
        total += showCount(tvShowNum, msgModel == null ? 0 : msgModel.getShowMessageAmount());
        total += showCount(tvExpressNum, msgModel == null ? 0 : msgModel.getExpressMessageAmount());
        tvKefuNum.setVisibility(View.GONE);
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setAction(total > 0 ? "showMsgDotAction" : "hideMsgDotAction");
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Counts above 99 show as "99+"; zero hides the badge.
     */
    private int showCount(TextView textView, int count) {
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            textView.setVisibility(View.GONE);
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llQuestion) {
            startActivity(new Intent(getActivity(), QuestionActivity.class));
            return;
        }
        if (!LoginHelper.getInstance().isLogin()) {
            LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
            return;
        }
        switch (id) {
            case R.id.llSystemMsg:
                openList(NOTIFY, tvSystemNum, SystemMsgActivity.class);
                break;
            case R.id.llVideoReply:
                openList(TOPIC, tvVideoNum, VideoReplyActivity.class);
                break;
            case R.id.llFansReply:
                openList(DAKA_FANS, tvFansNum, FansReplyActivity.class);
                break;
            case R.id.llArticleReply:
                openList(ARTICLE, tvArticleNum, ArticleReplyActivity.class);
                break;
            case R.id.llShowReply:
                openList(SHOW, tvShowNum, FashionShowReplyActivity.class);
                break;
            case R.id.llExpressMsg:
                openList(EXPRESS, tvExpressNum, ExpressMsgActivity.class);
                break;
            case R.id.llAdvise:
                startActivity(new Intent(getActivity(), PublishAdviseActivity.class));
                break;
            case R.id.llKefu:
                openKefu();
                break;
        }
    }

    /**
     * Opening a list marks its messages as read: the time is stored and the badge cleared.
     */
    private void openList(String key, TextView tvNum, Class<?> activityClass) {
        getLastTimePreferences().edit()
                .putLong(LoginHelper.getInstance().getLoginUserId() + key, System.currentTimeMillis())
                .apply();
        tvNum.setVisibility(View.GONE);
        startActivity(new Intent(getActivity(), activityClass));
    }

    private SharedPreferences getLastTimePreferences() {
        return activity.getSharedPreferences(MSG_LAST_TIME, Context.MODE_PRIVATE);
    }

    /**
     * The chat needs a helpdesk login: the session in place, else the stored hx id, else one
     * asked from the server (afterQueryHxId).
     */
    private void openKefu() {
        if (ChatClient.getInstance().isLoggedInBefore()) {
            startChat();
            return;
        }
        showLoading("");
        String hxId = LoginHelper.getInstance().getHxId();
        if (!StringUtil.isEmpty(hxId)) {
            loginHx(hxId);
        } else {
            presenter.getHxId(LoginHelper.getInstance().getLoginUserId());
        }
    }

    @Override
    public void afterQueryHxId(String hxId) {
        if (StringUtil.isEmpty(hxId)) {
            hideLoading();
            showToast("初始化消息列表失败, 请稍后重试");
        } else {
            LoginHelper.getInstance().setHxId(hxId);
            loginHx(hxId);
        }
    }

    private void loginHx(String hxId) {
        ChatClient.getInstance().login(hxId, "HX_PASSWORD_PLACEHOLDER", new Callback() {
            @Override
            public void onSuccess() {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        startChat();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "Login hx failed. errorCode:" + code + ", errorMessage:" + error);
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showToast("初始化消息列表失败, 请稍后重试");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * The platform service account, or the queue the message index names.
     */
    private void startChat() {
        String kefuIm = KefuConstant.HX_PLATFORM_KEFU_IM;
        String queueName = KefuConstant.HX_PLATFORM_KEFU_NAME;
        if (msgModel != null && !StringUtil.isEmpty(msgModel.getHxQueueIm())) {
            kefuIm = msgModel.getHxQueueIm();
            if (!StringUtil.isEmpty(msgModel.getHxQueueName())) {
                queueName = msgModel.getHxQueueName();
            }
        }
        Intent intent = new Intent(getActivity(), KefuChatActivity.class);
        intent.putExtra("extra_service_im_number", kefuIm);
        intent.putExtra("senderAvatar", LoginHelper.getInstance().getLoginUserPhotourl());
        intent.putExtra("senderNickname", LoginHelper.getInstance().getLoginUserNickname());
        intent.putExtra("senderPhone", LoginHelper.getInstance().getLoginPhoneNumber());
        intent.putExtra("extra_queue_info", MessageHelper.createQueueIdentity(queueName));
        intent.putExtra("title", KefuConstant.HX_PLATFORM_KEFU_NAME);
        intent.putExtra("extra_visitor_info", MessageHelper.createVisitorInfo(LoginHelper.getInstance().getLoginUserNickname(),
                LoginHelper.getInstance().getLoginPhoneNumber()));
        intent.putExtra("kefuNickname", "大咖客服");
        startActivity(intent);
    }
}
