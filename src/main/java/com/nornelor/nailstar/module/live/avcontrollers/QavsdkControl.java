package com.nornelor.nailstar.module.live.avcontrollers;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.nornelor.nailstar.module.live.util.LiveLog;

import java.util.ArrayList;

/**
 * Holds the audio/video context of the live rooms: started once after the IM login
 * (setAvConfig, startContext), stopped at logout, and the room that EnterLiveHelper enters. It also
 * keeps which members show video, for the video layer of the room screen.
 */
public class QavsdkControl {

    private static final String TAG = QavsdkControl.class.getSimpleName();

    private static QavsdkControl instance;

    private Context context;
    private AVContext avContext;

    private int sdkAppId;
    private String accountType;
    private String identifier;
    private String userSig;

    private String selfId;
    private boolean localHasVideo;
    private boolean mirror;
    private boolean paused;
    private View avUILayer;
    private ArrayList<String> remoteVideoIds = new ArrayList<>();

    private QavsdkControl(Context context) {
        this.context = context;
    }

    public static void initQavsdk(Context context) {
        if (instance == null) {
            instance = new QavsdkControl(context.getApplicationContext());
        }
    }

    public static QavsdkControl getInstance() {
        return instance;
    }

    public void setAvConfig(int sdkAppId, String accountType, String identifier, String userSig) {
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
        this.identifier = identifier;
        this.userSig = userSig;
    }

    /**
     * Starts the context with the config set before. The handler gets what 1 on success, what 0 on
     * failure.
     */
    public void startContext(final Handler handler) {
        if (avContext != null) {
            handler.sendEmptyMessage(1);
            return;
        }
        LiveLog.i(TAG, "Start AV context, identifier: " + identifier);
        final AVContext newContext = AVContext.createInstance(context);
        newContext.start(sdkAppId, accountType, identifier, userSig, new AVCallback() {
            @Override
            public void onComplete(int result, String error) {
                LiveLog.i(TAG, "Start AV context complete. result: " + result + ", error: " + error);
                if (result == 0) {
                    avContext = newContext;
                    handler.sendEmptyMessage(1);
                } else {
                    newContext.destroy();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public void stopContext() {
        if (avContext != null) {
            LiveLog.i(TAG, "Stop AV context.");
            avContext.stop();
            avContext.destroy();
            avContext = null;
        }
        clearVideoMembers();
    }

    public boolean hasAVContext() {
        return avContext != null;
    }

    public AVContext getAVContext() {
        return avContext;
    }

    /**
     * The room entered in the context, or null before entering.
     */
    public AVRoomMulti getRoom() {
        return avContext == null ? null : avContext.getRoom();
    }

    /**
     * Enters (the host creates) the room; the callback hears the outcome. Without a context it
     * returns -1 and nothing is called back.
     */
    public int enterRoom(int roomId, AVCallback callback) {
        if (avContext == null) {
            return -1;
        }
        return avContext.enterRoom(roomId, callback);
    }

    /**
     * Leaves the room; the callback hears the outcome. Without a context it returns -1 and nothing
     * is called back.
     */
    public int exitRoom(AVCallback callback) {
        if (avContext == null) {
            return -1;
        }
        return avContext.exitRoom(callback);
    }

    /**
     * Keeps the layer of the room screen on which the videos are drawn.
     */
    public void initAvUILayer(Context context, View avUILayer) {
        this.avUILayer = avUILayer;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public void setLocalHasVideo(String hostId, boolean hasVideo, String id) {
        LiveLog.d(TAG, "setLocalHasVideo host: " + hostId + ", id: " + id + ", " + hasVideo);
        localHasVideo = hasVideo;
        if (avUILayer != null) {
            avUILayer.setVisibility(View.VISIBLE);
        }
    }

    public void setRemoteHasVideo(String hostId, boolean hasVideo, String id, int videoSrcType) {
        LiveLog.d(TAG, "setRemoteHasVideo host: " + hostId + ", id: " + id + ", " + hasVideo);
        if (hasVideo) {
            if (!remoteVideoIds.contains(id)) {
                remoteVideoIds.add(id);
            }
        } else {
            remoteVideoIds.remove(id);
        }
    }

    /**
     * A copy: callers add to it.
     */
    public ArrayList<String> getRemoteVideoIds() {
        return new ArrayList<>(remoteVideoIds);
    }

    public void closeMemberView(String id, String hostId) {
        remoteVideoIds.remove(id);
        if (id != null && id.equals(selfId)) {
            localHasVideo = false;
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void clearVideoMembers() {
        remoteVideoIds.clear();
        localHasVideo = false;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /**
     * The room screen is gone: its layer is let go.
     */
    public void onDestroy() {
        avUILayer = null;
    }
}
