// Stand-in for Umeng push's tags: with no push service, adding a tag fails.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager implements ITagManager {

    public void addTags(TCallBack callback, String... tags) {
        callback.onMessage(false, null);
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }
}
