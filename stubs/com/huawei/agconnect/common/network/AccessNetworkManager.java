// Stand-in for Huawei AGConnect (com.huawei.agconnect.common.network.AccessNetworkManager): whether the services may use
// the network (nothing is sent here either way).
package com.huawei.agconnect.common.network;

public class AccessNetworkManager {

    private static final AccessNetworkManager INSTANCE = new AccessNetworkManager();

    private boolean accessNetwork;

    public static AccessNetworkManager getInstance() {
        return INSTANCE;
    }

    public void setAccessNetwork(boolean accessNetwork) {
        this.accessNetwork = accessNetwork;
    }
}
