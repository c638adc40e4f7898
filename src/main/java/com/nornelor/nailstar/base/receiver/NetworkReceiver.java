/*
 * Reacts to connectivity broadcasts by caching the current network type on the application object
 * and re-announcing the change as an in-app networkChanged broadcast, which each registered
 * BaseActivity turns into a networkChanged call.
 */
package com.nornelor.nailstar.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.util.NetUtil;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("test", "receive broadcasereceiver+" + action + ", network:" + NetUtil.getNetWorkType(context));
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The type is stored before broadcasting because receivers read the cached value, not
            // the intent.
            NailStarApplication.getApplication().setNetworkType(NetUtil.getNetWorkType(context));
            Intent networkChangedIntent = new Intent();
            networkChangedIntent.setAction("networkChanged");
            NailStarApplication.getApplication().sendBroadcast(networkChangedIntent);
        }
    }
}
