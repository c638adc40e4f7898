// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.helpdesk.callback.Callback): a result callback.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
