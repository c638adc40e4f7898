// Stand-in for the Tencent AV SDK (com.tencent.av): the AV session. No server is reached:
// starting, entering a room and leaving report success (result 0) with no audio or video.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Callbacks run on the main thread, after the call returns. */
public class AVContext {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AVRoomMulti room = new AVRoomMulti();
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private String identifier;

    private AVContext() {
    }

    public static AVContext createInstance(Context context) {
        return new AVContext();
    }

    /** Starts the session for the given account. */
    public int start(int sdkAppId, String accountType, String identifier, String userSig, AVCallback callback) {
        this.identifier = identifier;
        complete(callback, 0);
        return 0;
    }

    public int stop() {
        identifier = null;
        return 0;
    }

    public void destroy() {
        identifier = null;
    }

    public int enterRoom(int roomId, AVCallback callback) {
        room.setRoomId(roomId);
        complete(callback, 0);
        return 0;
    }

    public int exitRoom(AVCallback callback) {
        room.setRoomId(0);
        complete(callback, 0);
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
