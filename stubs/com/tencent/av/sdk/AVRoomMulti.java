// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVRoomMulti): a live room. No audio or
// video flows: each room call reports success (result 0).
package com.tencent.av.sdk;

public class AVRoomMulti {

    /** Hears the room's events. */
    public interface EventListener {
        void onEnterRoomComplete(int result, String errInfo);

        void onExitRoomComplete();
    }

    /** Which room to enter, and as what. */
    public static class EnterParam {
        final int roomId;
        final String avControlRole;
        final boolean autoCreateRoom;

        private EnterParam(Builder builder) {
            this.roomId = builder.roomId;
            this.avControlRole = builder.avControlRole;
            this.autoCreateRoom = builder.autoCreateRoom;
        }

        public static class Builder {
            private final int roomId;
            private String avControlRole;
            private boolean autoCreateRoom;

            public Builder(int roomId) {
                this.roomId = roomId;
            }

            public Builder avControlRole(String role) {
                this.avControlRole = role;
                return this;
            }

            public Builder autoCreateRoom(boolean autoCreate) {
                this.autoCreateRoom = autoCreate;
                return this;
            }

            public EnterParam build() {
                return new EnterParam(this);
            }
        }
    }

    public interface RequestViewListCompleteCallback {
        void OnComplete(String[] identifierList, AVView[] views, int result, int errCode, String errMsg);
    }

    private int roomId;
    private String avControlRole;

    /** Enters the room of {@code param}, or leaves (null). */
    void enter(EnterParam param) {
        roomId = param == null ? 0 : param.roomId;
        avControlRole = param == null ? null : param.avControlRole;
    }

    public int getRoomId() {
        return roomId;
    }

    /** Every member asked for is taken to be in the room (sending no video). */
    public AVEndpoint getEndpointById(String id) {
        return id == null ? null : new AVEndpoint(id);
    }

    public int changeAuthority(long authBits, byte[] authBuffer, int authBufferSize, AVCallback callback) {
        AVContext.complete(callback, 0);
        return 0;
    }

    public int changeAVControlRole(String role, AVCallback callback) {
        avControlRole = role;
        AVContext.complete(callback, 0);
        return 0;
    }
}
