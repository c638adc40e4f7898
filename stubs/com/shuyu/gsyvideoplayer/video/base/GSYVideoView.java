// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.base.GSYVideoView): the playing
// part of the player, here on the platform VideoView.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/** Plays one URL in a VideoView and reports completion and errors to its callback. */
public abstract class GSYVideoView extends FrameLayout {

    /**
     * The values match the library's, but this stub has no preparing or buffering state.
     * startPlayLogic sets PLAYING at once, before the VideoView has prepared the video.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected final VideoView videoView;
    protected final TextView titleView;
    protected int currentState = CURRENT_STATE_NORMAL;
    protected String url;
    protected String title = "";
    protected VideoAllCallBack videoAllCallBack;

    public GSYVideoView(Context context) {
        this(context, null);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentState = CURRENT_STATE_AUTO_COMPLETE;
                if (videoAllCallBack != null) {
                    videoAllCallBack.onAutoComplete(url, title, GSYVideoView.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                currentState = CURRENT_STATE_ERROR;
                if (videoAllCallBack != null) {
                    videoAllCallBack.onPlayError(url, title, GSYVideoView.this);
                }
                return true;
            }
        });
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * @param url the video to play
     * @param cacheWithPlay ignored: nothing is cached
     * @param title shown over the video
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title == null ? "" : title;
        titleView.setText(this.title);
        currentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        currentState = CURRENT_STATE_PLAYING;
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            videoView.pause();
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            videoView.start();
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    public void release() {
        videoView.stopPlayback();
        currentState = CURRENT_STATE_NORMAL;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }
}
