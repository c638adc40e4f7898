// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoManager): player settings and
// leaving full screen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {

    private static GSYVideoManager instance;

    private List<VideoOptionModel> optionModelList = new ArrayList<>();
    private int timeOut;
    private boolean timeOutReconnect;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** Options are kept; the platform player used here takes none of them. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public void setTimeOut(int timeOut, boolean needReconnect) {
        this.timeOut = timeOut;
        this.timeOutReconnect = needReconnect;
    }

    /**
     * Closes the full-screen player shown in the activity of {@code context}, handing its
     * position back to the inline player.
     *
     * @return true if a full-screen player was shown and is now closed
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            return false;
        }
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).isFullWindow()) {
                ((GSYBaseVideoPlayer) child).leaveFullWindow();
                return true;
            }
        }
        return false;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
