// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): player event callbacks.
package com.shuyu.gsyvideoplayer.listener;

/** Events of a player; each gets the video URL, then the title and the player. */
public interface VideoAllCallBack {
    void onAutoComplete(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
