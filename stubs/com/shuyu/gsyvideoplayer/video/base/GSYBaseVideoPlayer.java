// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer): the
// full-screen part of the player.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Full screen is a second player of the same class laid over the activity's content, playing on
 * from where this one was.
 */
public abstract class GSYBaseVideoPlayer extends GSYVideoView {

    protected boolean showFullAnimation;
    protected boolean rotateViewAuto;
    protected boolean lockLand;
    protected boolean needLockFull;

    /** The full-screen copy while it is shown (on the inline player). */
    private GSYVideoPlayer fullWindowPlayer;
    /** The inline player this full-screen copy came from (on the copy). */
    private GSYBaseVideoPlayer inlinePlayer;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    /** @return the full-screen player while one is shown, else null */
    public GSYVideoPlayer getFullWindowPlayer() {
        return fullWindowPlayer;
    }

    /**
     * Shows this video full screen over the activity of {@code context}.
     *
     * @param actionBar ignored (no action bar is hidden or shown)
     * @param statusBar ignored
     * @return the full-screen player
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        if (activity == null || !(this instanceof GSYVideoPlayer)) {
            return null;
        }
        if (fullWindowPlayer != null) {
            return fullWindowPlayer;
        }
        GSYVideoPlayer full;
        try {
            full = (GSYVideoPlayer) getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            full = new com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer(activity);
        }
        ((GSYBaseVideoPlayer) full).inlinePlayer = this;
        full.setUp(url, false, title);
        full.setVideoAllCallBack(videoAllCallBack);
        full.setBackgroundColor(0xff000000);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        root.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            int position = videoView.getCurrentPosition();
            boolean wasPlaying = currentState == CURRENT_STATE_PLAYING;
            onVideoPause();
            full.startPlayLogic();
            full.videoView.seekTo(position);
            if (!wasPlaying) {
                full.onVideoPause();
            }
        }
        fullWindowPlayer = full;
        return full;
    }

    /** True on a full-screen copy that is still shown. */
    public boolean isFullWindow() {
        return inlinePlayer != null && getParent() != null;
    }

    /** Removes this full-screen copy and hands its position back to the inline player. */
    public void leaveFullWindow() {
        if (inlinePlayer == null) {
            return;
        }
        GSYBaseVideoPlayer inline = inlinePlayer;
        int position = videoView.getCurrentPosition();
        boolean wasPlaying = currentState == CURRENT_STATE_PLAYING;
        release();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        inlinePlayer = null;
        inline.fullWindowPlayer = null;
        if (inline.currentState == CURRENT_STATE_PAUSE || inline.currentState == CURRENT_STATE_PLAYING) {
            inline.videoView.seekTo(position);
            if (wasPlaying) {
                inline.onVideoResume();
            }
        }
    }

    /** The inline player's callback hears that full screen was left by the back button. */
    protected void quitFullscreenByBack() {
        GSYBaseVideoPlayer inline = inlinePlayer;
        leaveFullWindow();
        if (inline != null && inline.videoAllCallBack != null) {
            inline.videoAllCallBack.onQuitFullscreen(url, title, inline);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
