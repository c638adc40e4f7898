package com.nornelor.nailstar.module.live.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.veldavio.common.base.presenter.BasePresenter;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.live.view.inter.EnterQuiteRoomView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Enters and leaves the audio/video room of a live. idStatus 1 is the host, who creates the room;
 * 0 a viewer. The view hears the outcomes on the main thread.
 */
public class EnterLiveHelper extends BasePresenter<EnterQuiteRoomView> {

    private static final String TAG = EnterLiveHelper.class.getSimpleName();

    public static final int HOST = 1;
    public static final int MEMBER = 0;

    /**
     * Endpoint events of the room.
     */
    private static final int EVENT_ID_ENDPOINT_ENTER = 1;
    private static final int EVENT_ID_ENDPOINT_EXIT = 2;
    private static final int EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO = 3;

    private int idStatus;
    private int roomId;
    private boolean isInRoom;
    private ArrayList<String> videoMembers = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public EnterLiveHelper(EnterQuiteRoomView view, int idStatus, int roomId) {
        attach(view);
        this.idStatus = idStatus;
        this.roomId = roomId;
    }

    public void startEnterRoom() {
        LiveLog.i(TAG, "Enter room " + roomId + ", host: " + (idStatus == HOST));
        int result = QavsdkControl.getInstance().enterRoom(roomId, idStatus == HOST, roomListener);
        if (result != 0) {
            LiveLog.e(TAG, "Enter room failed. result: " + result);
            notifyEnterComplete(false);
        }
    }

    /**
     * Leaves the room; quiteRoomComplete follows. Outside a room it only reports.
     */
    public void quiteLive() {
        if (!isInRoom || QavsdkControl.getInstance().exitRoom() != 0) {
            isInRoom = false;
            notifyQuitComplete();
        }
    }

    public void initAvUILayer(View avView) {
        Context context = avView.getContext();
        QavsdkControl.getInstance().initAvUILayer(context, avView);
    }

    private void notifyEnterComplete(final boolean succ) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.enterRoomComplete(idStatus, succ);
                }
            }
        });
    }

    private void notifyQuitComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.quiteRoomComplete(idStatus, true);
                }
            }
        });
    }

    private com.tencent.av.sdk.AVRoomMulti.EventListener roomListener = new com.tencent.av.sdk.AVRoomMulti.EventListener() {

        public void onEnterRoomComplete(int result, String errInfo) {
            LiveLog.i(TAG, "Enter room complete. result: " + result + ", " + errInfo);
            isInRoom = result == 0;
            notifyEnterComplete(result == 0);
        }

        public void onExitRoomComplete() {
            LiveLog.i(TAG, "Exit room complete.");
            isInRoom = false;
            videoMembers.clear();
            notifyQuitComplete();
        }

        public void onRoomDisconnect(int reason, String errInfo) {
            LiveLog.e(TAG, "Room disconnect. reason: " + reason + ", " + errInfo);
            isInRoom = false;
            notifyQuitComplete();
        }

        public void onEndpointsUpdateInfo(int eventId, final String[] updateList) {
            LiveLog.d(TAG, "Endpoints update. event: " + eventId + ", " + Arrays.toString(updateList));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        return;
                    }
                    switch (eventId) {
                        case EVENT_ID_ENDPOINT_ENTER:
                            view.memberJoinLive(updateList);
                            break;
                        case EVENT_ID_ENDPOINT_EXIT:
                            videoMembers.removeAll(Arrays.asList(updateList));
                            view.memberQuiteLive(updateList);
                            break;
                        case EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO:
                            for (String id : updateList) {
                                if (!videoMembers.contains(id)) {
                                    videoMembers.add(id);
                                }
                            }
                            view.alreadyInLive(updateList);
                            break;
                    }
                }
            });
        }

        public void onPrivilegeDiffNotify(int privilege) {
        }

        public void onSemiAutoRecvCameraVideo(String[] identifierList) {
        }

        public void onCameraSettingNotify(int width, int height, int fps) {
        }

        public void onRoomEvent(int type, int subtype, Object data) {
        }
    };

    @Override
    public void onDestory() {
        mainHandler.removeCallbacksAndMessages(null);
        view = null;
    }
}
