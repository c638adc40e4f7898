/*
 * Wraps the Umeng push SDK in static calls. preInit registers the app key and channel before
 * consent. init later starts the SDK and registers the device. The other methods act on the
 * PushAgent of NailStarApplication.getApplication(), so that instance must already be set by its
 * onCreate. Each SDK callback only logs its outcome, so callers never learn whether registering,
 * enabling, alias or tag succeeded.
 */
package com.nornelor.nailstar.base.push;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.nornelor.nailstar.NailStarApplication;

/**
 * Umeng push: set-up, the device's alias (the user id) and tag (the province).
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    /**
     * Used with CHANNEL by both preInit and init, so both register under the same key and channel.
     * MESSAGE_SECRET is passed only by init.
     */
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    private static final String CHANNEL = "UMENG";

    /**
     * The push channel reported with the device token.
     */
    private static final String PUSH_TYPE_DESC = "UMENG";

    /**
     * Runs before the user agreed: it only registers the keys and collects nothing.
     */
    public static void preInit(Context context) {
        UMConfigure.preInit(context, APP_KEY, CHANNEL);
    }

    /**
     * Runs after the user agreed: starts the SDK and registers the device for push.
     */
    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        // Registration starts right after UMConfigure.init. The device token arrives later in
        // onSuccess and is only logged, not kept.
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "Register push success. deviceToken:" + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "Register push failed. errCode:" + errCode + ", errDesc:" + errDesc);
            }
        });
    }

    public static void enablePush() {
        PushAgent.getInstance(NailStarApplication.getApplication()).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "Enable push success.");
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "Enable push failed. errCode:" + errCode + ", errDesc:" + errDesc);
            }
        });
    }

    /**
     * @param type  alias type, e.g. "nailstar"
     * @param alias the user id
     */
    public static void setPushAlias(String type, String alias) {
        // The SDK takes the alias first and the type second, the reverse of this method's
        // parameters.
        PushAgent.getInstance(NailStarApplication.getApplication()).setAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i(TAG, "Set push alias. success:" + isSuccess + ", message:" + message);
            }
        });
    }

    public static void setPushTag(String tag) {
        // The callback comes first and the tag after it. Only the success flag is logged; the
        // result object is ignored.
        PushAgent.getInstance(NailStarApplication.getApplication()).getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                Log.i(TAG, "Set push tag. success:" + isSuccess);
            }
        }, tag);
    }

    public static String getPushTypeDesc() {
        return PUSH_TYPE_DESC;
    }
}
