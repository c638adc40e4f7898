/*
 * Runs the host side of a live from one activity that serves as the EnterQuiteRoomView for
 * EnterLiveHelper and the LiveView for LiveHelper. onCreate reads the LiveInfo extra, builds both
 * helpers and asks to enter the room. enterRoomComplete then sets up video, starts the live,
 * starts the heartbeat loop on liveHandler and requests the stream push. Helper callbacks update
 * the viewer count, the chat list and the video views, while hasEnterRoom, hasPushStream and
 * isClosing decide what closeLive must undo. The activity finishes on quiteRoomComplete or after
 * an 8 s timeout.
 */
package com.nornelor.nailstar.module.live.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.tencent.av.TIMAvManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.live.adapters.ChatMsgListAdapter;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.live.customviews.HeartLayout;
import com.nornelor.nailstar.module.live.customviews.InputTextMsgDialog;
import com.nornelor.nailstar.module.live.model.entity.ChatEntity;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.model.entity.LiveRoomInfo;
import com.nornelor.nailstar.module.live.presenter.EnterLiveHelper;
import com.nornelor.nailstar.module.live.presenter.LiveHelper;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.live.view.inter.EnterQuiteRoomView;
import com.nornelor.nailstar.module.live.view.inter.LiveView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主播直播间: the host creates the room, opens camera and mic, starts the live and keeps it alive
 * with a heartbeat, pushes the stream, talks with the viewers, and ends the live.
 */
public class HostLiveActivity extends BaseActivity implements EnterQuiteRoomView, LiveView, View.OnClickListener {

    private static final String TAG = HostLiveActivity.class.getSimpleName();
    /**
     * This is the intent extra key under which the caller must put a Serializable LiveInfo.
     */
    private static final String LIVE_INFO = "liveInfo";

    /**
     * These are the message codes handled by liveHandler. Code 4 is handled there too, but no
     * constant names it.
     */
    private static final int HEART_BEAT = 1;
    private static final int EXIT_ROOM_TIMEOUT = 2;
    /**
     * The server counts a room as alive while heartbeats come at least this often.
     */
    private static final long HEART_BEAT_INTERVAL = 10 * 1000;

    private LiveInfo liveInfo;
    private String roomId;
    private EnterLiveHelper mEnterRoomHelper;
    private LiveHelper mLiveHelper;
    private InputTextMsgDialog inputMsgDialog;

    private View avView;
    private HeartLayout heartLayout;
    private TextView tvViewerCount;
    private ListView lvMsg;
    private ChatMsgListAdapter chatMsgListAdapter;
    /**
     * This list is shared with chatMsgListAdapter, so changes to it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ChatEntity> chatEntities = new ArrayList<>();
    /**
     * Starts from the viewer number in LiveInfo and then moves with member join, quit and room
     * list callbacks.
     */
    private AtomicInteger memberCount = new AtomicInteger(0);

    /**
     * Set when the room is joined; it gates camera switching and decides how much closeLive must
     * tear down.
     */
    private boolean hasEnterRoom = false;
    /**
     * True between a successful push and stopStreamSucc, so closeLive stops only a stream that is
     * running.
     */
    private boolean hasPushStream = false;
    /**
     * Makes closeLive run its steps only once, even if the confirm dialog is accepted again.
     */
    private boolean isClosing = false;

    /**
     * The handler is created on the main thread with the activity. It is also handed to
     * LiveHelper, so messages may arrive from there as well.
     */
    private Handler liveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HEART_BEAT:
                    // Each heartbeat schedules the next one 10 s later, so the loop runs until
                    // HEART_BEAT messages are removed in closeLive or onDestroy.
                    mLiveHelper.startLiveHeart(roomId);
                    sendEmptyMessageDelayed(HEART_BEAT, HEART_BEAT_INTERVAL);
                    break;
                case EXIT_ROOM_TIMEOUT:
                    // The timeout may fire after quiteRoomComplete has already finished the
                    // activity, so it finishes only if that has not happened yet.
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
                // Code 4 shows a toast saying that opening the microphone failed.
                case 4:
                    showToast("打开麦克风失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_live);

        liveInfo = (LiveInfo) getIntent().getSerializableExtra(LIVE_INFO);
        // Without LiveInfo there is no room to open. The activity finishes with both helpers still
        // null, which is why onDestroy null-checks them.
        if (liveInfo == null) {
            showToast("直播信息错误, 请刷新页面后重试");
            finish();
            AppInstrumentation.onActivityCreateEnd();
            return;
        }
        // The room id is kept as a string for the LiveHelper calls that take text, while the
        // helpers themselves get the int.
        roomId = "" + liveInfo.getRoomId();
        // Keeps the screen on for the whole live; onDestroy clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The helpers must exist before initView, which hands mLiveHelper to the input dialog.
        mEnterRoomHelper = new EnterLiveHelper(this, EnterLiveHelper.HOST, liveInfo.getRoomId());
        mLiveHelper = new LiveHelper(this, liveInfo.getRoomId(), liveInfo.getAccountId(), liveHandler);
        initView();

        LiveLog.i(TAG, "Host starts room " + roomId);
        showLoading("正在开启直播");
        // The loading indicator stays up until enterRoomComplete hides it, whether the join
        // succeeded or failed.
        mEnterRoomHelper.startEnterRoom();
        AppInstrumentation.onActivityCreateEnd();
    }

    private void initView() {
        setStatusBarColor(R.color.black);
        avView = findViewById(R.id.av_video_layer_ui);
        heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        tvViewerCount = (TextView) findViewById(R.id.tvViewerCount);
        lvMsg = (ListView) findViewById(R.id.im_msg_listview);
        chatMsgListAdapter = new ChatMsgListAdapter(this, lvMsg, chatEntities);
        lvMsg.setAdapter(chatMsgListAdapter);

        ((TextView) findViewById(R.id.tvName)).setText(liveInfo.getNickname());
        ImageView ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        if (!StringUtil.isEmpty(liveInfo.getAvatar())) {
            Glide.with(this).load(liveInfo.getAvatar()).into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.mipmap.ic_default_photo);
        }
        // Seeds the counter with the server's viewer number before any join or quit callback
        // adjusts it.
        memberCount.set(liveInfo.getViewerNum());
        tvViewerCount.setText(memberCount.get() + "人");

        findViewById(R.id.ivMessage).setOnClickListener(this);
        findViewById(R.id.ivSwitchCamera).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);

        // The text input dialog sends through mLiveHelper. Its window is full screen width, 50 dp
        // high and pinned to the bottom, and it can be dismissed by a touch outside.
        inputMsgDialog = new InputTextMsgDialog(this, R.style.inputdialog, mLiveHelper, this);
        Window dialogWindow = inputMsgDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        lp.height = DisplayUtil.dip2px(this, 50f);
        dialogWindow.setAttributes(lp);
        inputMsgDialog.setCancelable(true);
        inputMsgDialog.setCanceledOnTouchOutside(true);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * No base presenter is used; the two helpers held in fields play that role.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    /**
     * The room is up: camera and mic open, the live starts with its heartbeat, the stream is pushed
     * and the members are asked for.
     */
    @Override
    public void enterRoomComplete(int id_status, boolean succ) {
        // Called on the main thread through EnterLiveHelper's handler. On failure the host is told
        // and the activity closes without entering any live state.
        hideLoading();
        if (!succ) {
            showToast("开启直播失败, 请稍后重试");
            finish();
            return;
        }
        hasEnterRoom = true;
        // The video layer is bound to avView before camera and mic open, so the local preview has
        // a surface to render on.
        mEnterRoomHelper.initAvUILayer(avView);
        mLiveHelper.setCameraPreviewChangeCallback();
        String hostId = LoginHelper.getInstance().getLoginUserId();
        // The SDK is told that the logged-in user is both the local member and the one whose local
        // video is shown.
        QavsdkControl.getInstance().setSelfId(hostId);
        QavsdkControl.getInstance().setLocalHasVideo(hostId, true, hostId);
        mLiveHelper.openCameraAndMic();
        mLiveHelper.initTIMListener(roomId);
        mLiveHelper.startLive(roomId);
        // The first heartbeat goes out at once; each handled heartbeat then queues the next.
        liveHandler.sendEmptyMessage(HEART_BEAT);
        mLiveHelper.queryLiveMembers(roomId);
        // The stream push result returns through pushStreamSucc or pushStreamFailed.
        mLiveHelper.pushAction(new TIMAvManager.StreamParam());
    }

    @Override
    public void quiteRoomComplete(int id_status, boolean succ) {
        // The activity finishes whatever the succ value is, since EnterLiveHelper always reports
        // leaving as done.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMessage:
                inputMsgDialog.show();
                break;
            case R.id.ivSwitchCamera:
                // Switching the camera is ignored until the room has been entered.
                if (hasEnterRoom) {
                    mLiveHelper.switchCamera();
                }
                break;
            case R.id.ivClose:
                quitLiveByPurpose();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks for confirmation like the close button does.
        quitLiveByPurpose();
    }

    private void quitLiveByPurpose() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The dialog can only be closed with one of its two buttons, and only the positive one
        // starts closeLive.
        alert.setCancelable(false);
        alert.setTitle("提示");
        alert.setMessage("确定结束直播？");
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeLive();
            }
        });
        alert.setNegativeButton("取消", null);
        alert.show();
    }

    /**
     * Ends the live on the server, stops the stream, tells the room and leaves it. The activity
     * finishes when the room is left, or after 8 seconds at the latest.
     */
    private void closeLive() {
        // A repeated confirm is ignored here, so the server-side stop and the room exit run only
        // once.
        if (isClosing) {
            return;
        }
        isClosing = true;
        // The heartbeat is stopped first, so the server no longer sees the room as alive while it
        // is being shut down.
        liveHandler.removeMessages(HEART_BEAT);
        // If the room was never entered there is no live to stop, so the room is only left.
        // quiteLive then just reports, and quiteRoomComplete finishes the activity.
        if (!hasEnterRoom) {
            mEnterRoomHelper.quiteLive();
            return;
        }
        mLiveHelper.stopLive(roomId);
        mLiveHelper.postRoomId(liveInfo.getRoomId());
        // The stream is stopped only if pushStreamSucc reported a running stream.
        if (hasPushStream) {
            mLiveHelper.stopPushAction();
        }
        mLiveHelper.closeCameraAndMic();
        // Leaving the room itself is left to readyToQuit, which calls quiteLive.
        mLiveHelper.perpareQuitRoom(true);
        // This is the fallback exit: if the room leave never completes, EXIT_ROOM_TIMEOUT finishes
        // the activity after 8 s.
        liveHandler.sendEmptyMessageDelayed(EXIT_ROOM_TIMEOUT, 8 * 1000);
    }

    @Override
    public void readyToQuit() {
        mEnterRoomHelper.quiteLive();
    }

    @Override
    public void refreshText(String text, String name) {
        if (text != null) {
            // Null text is dropped. Viewer messages are added as type 0.
            addChatEntity(name, text, 0);
        }
    }

    @Override
    public void refreshThumbUp() {
        heartLayout.addFavor();
    }

    @Override
    public void memberJoin(String userId, String userName, String userAvatar) {
        // A join raises the count by one and posts a type 1 notice with the viewer's name.
        tvViewerCount.setText(memberCount.incrementAndGet() + "人");
        addChatEntity(userName, "进入房间", 1);
    }

    @Override
    public void memberQuit(String userId, String userName, String userAvatar) {
        // The count never goes below zero; for example, a quit at 0 leaves it at 0.
        if (memberCount.get() > 0) {
            memberCount.decrementAndGet();
        }
        tvViewerCount.setText(memberCount.get() + "人");
    }

    private void addChatEntity(String name, String text, int type) {
        ChatEntity entity = new ChatEntity();
        entity.setSenderName(name);
        entity.setContext(text);
        entity.setType(type);
        // The entry is added to the list the adapter shows, and the adapter is then refreshed.
        chatEntities.add(entity);
        chatMsgListAdapter.notifyDataSetChanged();
        // Once the list holds more than one row, it is set back to position 0.
        if (lvMsg.getCount() > 1) {
            lvMsg.setSelection(0);
        }
    }

    @Override
    public void afterEnterRoom(LiveRoomInfo info) {
        if (info == null || CollectionUtil.isEmpty(info.getAvatars())) {
            return;
        }
        // Keeps the larger of the running count and the room list size. A count of 3 with 5
        // members gives 5, while a count of 7 with 5 members stays 7.
        memberCount.set(Math.max(memberCount.get(), info.getAvatars().size()));
        tvViewerCount.setText(memberCount.get() + "人");
    }

    @Override
    public void pushStreamSucc(TIMAvManager.StreamRes streamRes) {
        // Marks the stream as running, so closeLive will call stopPushAction.
        hasPushStream = true;
        LiveLog.i(TAG, "Push stream success. channel:" + streamRes.getChnlId());
        // Only the first URL of the push result is uploaded, together with the host id and the
        // room id.
        mLiveHelper.pushStreamUrl(LoginHelper.getInstance().getLoginUserId(), roomId, streamRes.getUrls().get(0).getUrl());
    }

    @Override
    public void pushStreamFailed(int code, String desc) {
        // Failure is logged to logcat only, not through LiveLog, and hasPushStream stays false.
        Log.e(TAG, "Push stream failed. code:" + code + ", desc:" + desc);
    }

    @Override
    public void afterPushStreamUrl(boolean succ) {
        LiveLog.i(TAG, "Upload push url " + succ);
    }

    @Override
    public void stopStreamSucc() {
        // Cleared so that a later closeLive does not try to stop the stream again.
        hasPushStream = false;
    }

    @Override
    public void memberJoinLive(String[] members) {
    }

    @Override
    public void memberQuiteLive(String[] members) {
        // Closes the video view of each member who left the live.
        for (String member : members) {
            QavsdkControl.getInstance().closeMemberView(member, liveInfo.getAccountId());
        }
    }

    @Override
    public void alreadyInLive(String[] members) {
    }

    @Override
    public void startRecordCallback(boolean isSucc) {
    }

    @Override
    public void stopRecordCallback(boolean isSucc, List<String> files) {
    }

    @Override
    public void refreshUI(String id) {
    }

    @Override
    public void showVideoView(boolean isMyself, String userId) {
        // isMyself is not read: the given user's video is always shown as remote, with the host's
        // account id and a fixed 1.
        QavsdkControl.getInstance().setRemoteHasVideo(liveInfo.getAccountId(), true, userId, 1);
    }

    @Override
    public void showInviteDialog() {
    }

    @Override
    public void hideInviteDialog() {
    }

    @Override
    public void cancelMemberView(String userId) {
        // Closes that user's video view, keyed like the others by the host's account id.
        QavsdkControl.getInstance().closeMemberView(userId, liveInfo.getAccountId());
    }

    @Override
    public void cancelInviteView(String userId) {
    }

    @Override
    public boolean showInviteView(String userId) {
        return false;
    }

    @Override
    public void afterFocus(boolean isSuccess, String msg) {
    }

    @Override
    public void afterCancelFocus(boolean isSuccess) {
    }

    @Override
    public void afterQueryFocus(boolean focused) {
    }

    @Override
    public void afterAdd2ShopCart(boolean focused) {
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // The SDK's resume and pause follow the activity lifecycle, so capture stops while the
        // screen is hidden.
        QavsdkControl.getInstance().onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QavsdkControl.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // Removes heartbeat and timeout messages, so neither fires against a destroyed activity.
        liveHandler.removeCallbacksAndMessages(null);
        if (inputMsgDialog != null && inputMsgDialog.isShowing()) {
            inputMsgDialog.dismiss();
        }
        // Both helpers can be null when onCreate returned early because LiveInfo was missing.
        if (mLiveHelper != null) {
            mLiveHelper.onDestory();
        }
        if (mEnterRoomHelper != null) {
            mEnterRoomHelper.onDestory();
        }
        // Video members are cleared before the SDK control is destroyed.
        QavsdkControl.getInstance().clearVideoMembers();
        QavsdkControl.getInstance().onDestroy();
    }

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
