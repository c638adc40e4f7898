// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer): the player
// with its buttons.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;

/** Adds a back button, a play/pause button and a full-screen button over the video. */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    /**
     * Stored only. This stub handles no touch gestures and never calls lockClickListener, so
     * isTouchWiget and seekRatio change nothing here. In the library they turn on swipe seeking
     * and scale it.
     */
    protected ImageView backButton;
    protected ImageView startButton;
    protected ImageView fullscreenButton;
    protected boolean isTouchWiget;
    protected float seekRatio = 1;
    protected LockClickListener lockClickListener;

    public GSYVideoPlayer(Context context) {
        super(context);
        addButtons(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButtons(context);
    }

    private void addButtons(Context context) {
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quitFullscreenByBack();
            }
        });
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                } else if (currentState == CURRENT_STATE_PAUSE) {
                    onVideoResume();
                } else {
                    startPlayLogic();
                }
            }
        });
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setSeekRatio(float seekRatio) {
        this.seekRatio = seekRatio;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        showStartButton();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        showStartButton();
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        showStartButton();
    }

    @Override
    public void release() {
        super.release();
        showStartButton();
    }

    private void showStartButton() {
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
