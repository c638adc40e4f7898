/*
 * Drives the audio/video room of one live through the QavsdkControl singleton and reports back to
 * an EnterQuiteRoomView. startEnterRoom asks to join, and when the callback arrives it records in
 * isInRoom whether the join worked. quiteLive reads that flag to decide whether an exit call is
 * needed at all. Both outcomes reach the view through a handler on the main looper, so SDK
 * callbacks arriving on other threads never touch the view directly. onDestory drops pending posts
 * and detaches the view.
 */
package com.nornelor.nailstar.module.live.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.av.sdk.AVCallback;
import com.veldavio.common.base.presenter.BasePresenter;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.live.view.inter.EnterQuiteRoomView;

/**
 * Enters and leaves the audio/video room of a live. idStatus 1 is the host, who opens the room;
 * 0 a viewer. The view hears the outcomes on the main thread.
 */
public class EnterLiveHelper extends BasePresenter<EnterQuiteRoomView> {

    private static final String TAG = EnterLiveHelper.class.getSimpleName();

    public static final int HOST = 1;
    public static final int MEMBER = 0;

    private int idStatus;
    private int roomId;
    /**
     * Set only by the enter callback and cleared by quiteLive; it tells quiteLive whether there is
     * a room to leave.
     */
    private boolean isInRoom;
    /**
     * Bound to the main looper so that view callbacks run on the UI thread, whichever thread the
     * SDK calls back on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public EnterLiveHelper(EnterQuiteRoomView view, int idStatus, int roomId) {
        attach(view);
        this.idStatus = idStatus;
        this.roomId = roomId;
    }

    public void startEnterRoom() {
        LiveLog.i(TAG, "Enter room " + roomId + ", host: " + (idStatus == HOST));
        int result = QavsdkControl.getInstance().enterRoom(roomId, new AVCallback() {
            @Override
            public void onComplete(int result, String error) {
                LiveLog.i(TAG, "Enter room complete. result: " + result + ", " + error);
                // Only a result of 0 counts as joined, so after a failed join quiteLive skips the
                // exit call and just reports.
                isInRoom = result == 0;
                notifyEnterComplete(result == 0);
            }
        });
        // A nonzero return means the request never started and no callback will follow, so failure
        // is reported here instead.
        if (result != 0) {
            LiveLog.e(TAG, "Enter room failed. result: " + result);
            notifyEnterComplete(false);
        }
    }

    /**
     * Leaves the room; quiteRoomComplete follows. Outside a room it only reports.
     */
    public void quiteLive() {
        if (!isInRoom) {
            notifyQuitComplete();
            return;
        }
        // Cleared before the exit call, so a second quiteLive made during the exit only reports
        // and does not exit again.
        isInRoom = false;
        int result = QavsdkControl.getInstance().exitRoom(new AVCallback() {
            @Override
            public void onComplete(int result, String error) {
                LiveLog.i(TAG, "Exit room complete. result: " + result + ", " + error);
                notifyQuitComplete();
            }
        });
        // As with entering, a nonzero return means no callback is coming, so completion is
        // reported at once.
        if (result != 0) {
            notifyQuitComplete();
        }
    }

    public void initAvUILayer(View avView) {
        QavsdkControl.getInstance().initAvUILayer(avView.getContext(), avView);
    }

    private void notifyEnterComplete(final boolean succ) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been set to null by onDestory after this runnable was posted.
                if (view != null) {
                    view.enterRoomComplete(idStatus, succ);
                }
            }
        });
    }

    private void notifyQuitComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // Leaving is always reported as successful, whatever result the exit callback
                    // carried.
                    view.quiteRoomComplete(idStatus, true);
                }
            }
        });
    }

    @Override
    public void onDestory() {
        // Removes every queued notification so that none runs after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        view = null;
    }
}
