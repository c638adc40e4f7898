/*
 * Customer-service chat screen that reads the service account, queue, avatars and an optional
 * commodity from its Intent, shows the conversation in a ListView and sends text through the
 * helpdesk ChatClient. initViews builds the adapter over chatItems, initEvents wires the buttons
 * and registers messageListener, and onDestroy unregisters it. An outgoing line is appended before
 * it is sent and then flipped to sent or failed by the send callback; the listener appends
 * incoming lines; both changes run on the UI thread. When a commodity is present, its card can be
 * sent as a text line flagged as a track message.
 */
package com.nornelor.nailstar.module.kefu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.kefu.util.MessageHelper;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 客服会话. Opened with the service IM account (extra_service_im_number), the skill group
 * (extra_queue_info), the visitor (extra_visitor_info), the title, both sides' avatars and
 * nicknames and, from a commodity page, the commodity (commodityDetail) shown as a card that can be
 * sent to the service.
 */
public class KefuChatActivity extends BaseActivity {

    private ListView lvMessage;
    private EditText etMessage;

    /**
     * Outgoing messages are addressed to this account and incoming ones are filtered on it; if it
     * is null, the filter lets everything through.
     */
    private String serviceImNumber;
    /**
     * Attached as a message attribute on each send, but only when non-empty.
     */
    private String queueName;
    private String senderAvatar;
    private String kefuAvatar;
    private String kefuNickname;
    private CommodityDetail commodityDetail;

    /**
     * Backing list shared by the adapter, sendText and the listener; each change happens on the UI
     * thread and is followed by notifyDataSetChanged.
     */
    private List<ChatItem> chatItems = new ArrayList<>();
    private CommonAdapter<ChatItem> chatAdapter;
    /**
     * Two decimals always, e.g. a minDiscount of 1990 becomes 19.9f and formats as 19.90.
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    /**
     * One line of the conversation; sent marks a message of the user that the service accepted.
     */
    private static class ChatItem {
        String content;
        /**
         * Rows with isSelf false come from the service and use only content.
         */
        boolean isSelf;
        /**
         * sent and failed both start false, which the row shows as still sending; the send
         * callback sets one of them.
         */
        boolean sent;
        boolean failed;
        /**
         * Kept on the row so a resend of a commodity line keeps the track attribute.
         */
        boolean isTrack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu_chat);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: the screen calls ChatClient directly.
        return null;
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the constant service name.
        setHeadTitle(StringUtil.isEmpty(title) ? KefuConstant.HX_MALL_KEFU_NAME : title);
        showBottomLine(true);

        serviceImNumber = getIntent().getStringExtra("extra_service_im_number");
        Bundle queueInfo = getIntent().getBundleExtra("extra_queue_info");
        // Without the queue bundle, queueName stays null and sendText adds no queue attribute.
        queueName = queueInfo == null ? null : queueInfo.getString(MessageHelper.QUEUE_NAME);
        senderAvatar = getIntent().getStringExtra("senderAvatar");
        kefuAvatar = getIntent().getStringExtra("kefuAvatar");
        kefuNickname = getIntent().getStringExtra("kefuNickname");
        // Must be read before initCommodityCard below, which hides or fills the card based on it.
        commodityDetail = (CommodityDetail) getIntent().getSerializableExtra("commodityDetail");

        lvMessage = (ListView) findViewById(R.id.lvMessage);
        etMessage = (EditText) findViewById(R.id.etMessage);
        initCommodityCard();

        // Each row layout holds both a service part and a self part; convert shows one and hides
        // the other, because a recycled row may have the other one visible.
        chatAdapter = new CommonAdapter<ChatItem>(this, chatItems, R.layout.lv_item_kefu_msg) {
            @Override
            public void convert(ViewHolder viewHolder, final ChatItem item) {
                viewHolder.getView(R.id.llKefuMsg).setVisibility(item.isSelf ? View.GONE : View.VISIBLE);
                viewHolder.getView(R.id.llSelfMsg).setVisibility(item.isSelf ? View.VISIBLE : View.GONE);
                if (item.isSelf) {
                    viewHolder.setText(R.id.tvSelfMsg, item.content);
                    // Order of checks: sent wins over failed, and neither set means still sending.
                    viewHolder.setText(R.id.tvMsgState, item.sent ? "已发送" : item.failed ? "发送失败, 点击重发" : "发送中");
                    // Rows that have not failed get a null listener, so a recycled row does not
                    // keep another row's resend handler.
                    viewHolder.getView(R.id.tvMsgState).setOnClickListener(item.failed ? new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The failed row is removed and sendText appends a fresh one, so the
                            // retry moves to the end of the list; if remove returns false, a
                            // repeated tap on a row already removed does nothing.
                            if (chatItems.remove(item)) {
                                sendText(item.content, item.isTrack);
                            }
                        }
                    } : null);
                    loadAvatar((ImageView) viewHolder.getView(R.id.ivSelfAvatar), senderAvatar);
                } else {
                    viewHolder.setText(R.id.tvKefuMsg, item.content);
                    // An empty nickname is written as blank text so a recycled row does not show
                    // an old name.
                    viewHolder.setText(R.id.tvKefuName, StringUtil.isEmpty(kefuNickname) ? "" : kefuNickname);
                    loadAvatar((ImageView) viewHolder.getView(R.id.ivKefuAvatar), kefuAvatar);
                }
            }
        };
        lvMessage.setAdapter(chatAdapter);
    }

    /**
     * An empty URL sets the default image explicitly, so a recycled ImageView does not keep a
     * previous avatar.
     */
    private void loadAvatar(ImageView imageView, String url) {
        if (StringUtil.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.ic_default_photo);
        } else {
            Glide.with(this).load(url).into(imageView);
        }
    }

    /**
     * The card is shown only when the chat was opened from a commodity.
     */
    private void initCommodityCard() {
        View llCommodity = findViewById(R.id.llCommodity);
        // With no commodity, the card is hidden and none of its views are filled.
        if (commodityDetail == null) {
            llCommodity.setVisibility(View.GONE);
            return;
        }
        // Price is minDiscount cast to float and divided by 100, e.g. 2550 shows as ¥25.50.
        llCommodity.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvCommodityName)).setText(commodityDetail.getCommodityName());
        ((TextView) findViewById(R.id.tvCommodityPrice)).setText("¥" + numFormat.format(((float) commodityDetail.getMinDiscount() / 100)));
        ImageView ivCommodityIcon = (ImageView) findViewById(R.id.ivCommodityIcon);
        // Without an icon URL, the ImageView keeps whatever its layout gives it.
        if (!StringUtil.isEmpty(commodityDetail.getCommodityIcon())) {
            Glide.with(this).load(commodityDetail.getCommodityIcon()).into(ivCommodityIcon);
        }
    }

    @Override
    protected void initEvents() {
        // Both buttons route to onClick in this activity; the listener registered below is paired
        // with its removal in onDestroy, so without that removal it would keep receiving messages
        // after the screen is gone.
        findViewById(R.id.tvSend).setOnClickListener(this);
        findViewById(R.id.tvSendCommodity).setOnClickListener(this);
        ChatClient.getInstance().getChat().addMessageListener(messageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSend:
                // Whitespace-only input trims to empty and is rejected with a toast.
                String content = etMessage.getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    showToast("请输入消息内容");
                    return;
                }
                // The field is cleared before sending; if the send fails, the text lives on only
                // in the failed row for resending.
                etMessage.setText("");
                sendText(content, false);
                break;
            case R.id.tvSendCommodity:
                // With no commodity, the button does nothing.
                if (commodityDetail != null) {
                    // One text line: name, price formatted like the card, then the commodity id in
                    // brackets, sent with isTrack true.
                    sendText(commodityDetail.getCommodityName() + " ¥" + numFormat.format(((float) commodityDetail.getMinDiscount() / 100))
                            + " [商品编号:" + commodityDetail.getCommodityId() + "]", true);
                }
                break;
        }
    }

    /**
     * The line shows at once as being sent, and as sent when the service accepts it.
     */
    private void sendText(String content, boolean isTrack) {
        final ChatItem item = new ChatItem();
        item.content = content;
        item.isSelf = true;
        item.isTrack = isTrack;
        chatItems.add(item);
        chatAdapter.notifyDataSetChanged();
        // Scrolls to the row just added at the end.
        lvMessage.setSelection(chatItems.size() - 1);

        // Each call builds a new Message, so a resend is a separate message, not a retry of the
        // old one.
        Message message = Message.createTxtSendMessage(content, serviceImNumber);
        if (!StringUtil.isEmpty(queueName)) {
            message.setAttribute(MessageHelper.QUEUE_NAME, queueName);
        }
        if (isTrack) {
            message.setAttribute(KefuConstant.IS_TRACK_MSG, "true");
        }
        // Each callback posts its change through runOnUiThread, so the list and adapter are only
        // touched on the UI thread.
        ChatClient.getInstance().getChat().sendMessage(message, new Callback() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.sent = true;
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting failed turns the row's state text into the resend action in
                        // convert.
                        item.failed = true;
                        chatAdapter.notifyDataSetChanged();
                        showToast("消息发送失败, 请稍后重试");
                    }
                });
            }

            // Progress updates are ignored.
            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Messages from the service account of this chat are added to the list.
     */
    private ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {
        @Override
        public void onMessage(final List<Message> list) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Message message : list) {
                        // Messages from another account are skipped; with serviceImNumber null,
                        // every message is shown.
                        if (serviceImNumber != null && !serviceImNumber.equals(message.getFrom())) {
                            continue;
                        }
                        ChatItem item = new ChatItem();
                        // The row text is the message digest from CommonUtils, not a raw field of
                        // the message.
                        item.content = CommonUtils.getMessageDigest(message, KefuChatActivity.this);
                        chatItems.add(item);
                    }
                    // One refresh after the whole batch; the list scrolls to the last row even
                    // when every message was skipped.
                    chatAdapter.notifyDataSetChanged();
                    lvMessage.setSelection(chatItems.size() - 1);
                }
            });
        }

        // Command, sent and status callbacks do nothing here.
        @Override
        public void onCmdMessage(List<Message> list) {
        }

        @Override
        public void onMessageSent() {
        }

        @Override
        public void onMessageStatusUpdate() {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatClient.getInstance().getChat().removeMessageListener(messageListener);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in matching begin and end tracing calls.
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
