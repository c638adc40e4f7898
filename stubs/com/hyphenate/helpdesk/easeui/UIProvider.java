// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.helpdesk.easeui.UIProvider): the chat UI's setup, and whether the app is in
// front.
package com.hyphenate.helpdesk.easeui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class UIProvider {

    private static final UIProvider INSTANCE = new UIProvider();

    private final Notifier notifier = new Notifier();
    private int startedActivities;
    private boolean watching;

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    /** Starts counting the app's started activities. */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        if (watching || !(app instanceof Application)) {
            return;
        }
        watching = true;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities = Math.max(0, startedActivities - 1);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** @return true while one of the app's activities is started */
    public boolean hasForegroundActivies() {
        return startedActivities > 0;
    }
}
