// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVContext): the AV session. No server is
// reached: starting, entering a room and leaving it report success (result 0) with no audio or
// video.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Callbacks run on the main thread, after the call returns. */
public class AVContext {

    /** The account the session starts for. */
    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
        public String userSig;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AVRoomMulti room = new AVRoomMulti();
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private StartParam startParam;
    private AVRoomMulti.EventListener roomListener;

    private AVContext() {
    }

    /** @param isTest ignored */
    public static AVContext createInstance(Context context, boolean isTest) {
        return new AVContext();
    }

    /** @return 0: taken; the callback follows */
    public int start(StartParam param, AVCallback callback) {
        this.startParam = param;
        complete(callback, 0);
        return 0;
    }

    public int stop() {
        startParam = null;
        return 0;
    }

    public void destroy() {
        startParam = null;
        roomListener = null;
    }

    /** @return 0: taken; the listener hears onEnterRoomComplete(0, "") */
    public int enterRoom(final AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param) {
        roomListener = listener;
        room.enter(param);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnterRoomComplete(0, "");
                }
            }
        });
        return 0;
    }

    /** @return 0: taken; the room's listener hears onExitRoomComplete() */
    public int exitRoom() {
        final AVRoomMulti.EventListener listener = roomListener;
        roomListener = null;
        room.enter(null);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitRoomComplete();
                }
            }
        });
        return 0;
    }

    /** @return the room (room id 0 while none is entered) */
    public AVRoomMulti getRoom() {
        return room;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    static void complete(final AVCallback callback, final int result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(result, "");
                }
            }
        });
    }
}
