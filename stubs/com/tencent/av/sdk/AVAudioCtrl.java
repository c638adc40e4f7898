// Stand-in for the Tencent AV SDK (com.tencent.av): the microphone (nothing is recorded).
package com.tencent.av.sdk;

public class AVAudioCtrl {

    private boolean micEnabled;

    /** @return true: the microphone state was set */
    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }
}
