// Stand-in for the Tencent AV SDK (com.tencent.av.TIMAvManager): pushing a room's stream out.
// No stream flows: start and stop report success on the main thread; a started stream's address
// is made from its room and channel.
package com.tencent.av;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.List;

public class TIMAvManager {

    private static final TIMAvManager INSTANCE = new TIMAvManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long nextChannelId = 1;

    public static TIMAvManager getInstance() {
        return INSTANCE;
    }

    /** The room whose stream is pushed; made with {@code getInstance().new RoomInfo()}. */
    public class RoomInfo {
        private int roomId;
        private int relationId;

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setRelationId(int relationId) {
            this.relationId = relationId;
        }
    }

    /** How the stream is pushed (nothing is set on it here). */
    public static class StreamParam {
    }

    /** The pushed stream. */
    public static class StreamRes {
        private final long chnlId;
        private final List<LiveUrl> urls;

        StreamRes(long chnlId, String url) {
            this.chnlId = chnlId;
            this.urls = Collections.singletonList(new LiveUrl(url));
        }

        public long getChnlId() {
            return chnlId;
        }

        public List<LiveUrl> getUrls() {
            return urls;
        }
    }

    /** An address at which the pushed stream can be played. */
    public static class LiveUrl {
        private final String url;

        LiveUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public void requestMultiVideoStreamerStart(RoomInfo roomInfo, StreamParam param,
                                               final TIMValueCallBack<StreamRes> callback) {
        long chnlId = nextChannelId++;
        final StreamRes res = new StreamRes(chnlId, "rtmp://127.0.0.1/live/" + roomInfo.roomId + "_" + chnlId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(res);
                }
            }
        });
    }

    public void requestMultiVideoStreamerStop(RoomInfo roomInfo, List<Long> channelIds,
                                              final TIMCallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
