package com.github.obsessive.library.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Stand-in for the obsessive base library's network-state receiver: a connectivity broadcast
 * reaches the screen that registered it as the network type now in use.
 */
public class NetStateReceiver extends BroadcastReceiver {

    public interface NetChangeObserver {
        void onNetworkChanged(NetUtils.NetType type);
    }

    private final NetChangeObserver observer;

    public NetStateReceiver(NetChangeObserver observer) {
        this.observer = observer;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        observer.onNetworkChanged(NetUtils.getNetType(context));
    }
}
