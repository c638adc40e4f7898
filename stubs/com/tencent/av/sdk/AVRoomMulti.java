// Stand-in for the Tencent AV SDK (com.tencent.av): a live room. No audio or video flows: each
// room call reports success (result 0).
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class AVRoomMulti {

    public interface RequestViewListCompleteCallback {
        void OnComplete(String[] identifierList, AVView[] views, int result, int errCode, String errMsg);
    }

    private int roomId;

    void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    /** Every member asked for is taken to be in the room (sending no video). */
    public AVEndpoint getEndpointById(String id) {
        return id == null ? null : new AVEndpoint(id);
    }

    /** The first count views asked for are granted (they carry no video). */
    public int requestViewList(String[] identifierList, AVView[] viewList, int count,
                               final RequestViewListCompleteCallback callback) {
        final String[] identifiers = Arrays.copyOf(identifierList, count);
        final AVView[] views = Arrays.copyOf(viewList, count);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.OnComplete(identifiers, views, 0, 0, "");
            }
        });
        return 0;
    }

    public int changeAuthority(long authBits, byte[] authBuffer, int authBufferSize, AVCallback callback) {
        AVContext.complete(callback, 0);
        return 0;
    }

    public int changeAVControlRole(String role, AVCallback callback) {
        AVContext.complete(callback, 0);
        return 0;
    }
}
