// Stand-in for Huawei AGConnect (com.huawei.agconnect.AGConnectOptionsBuilder): the settings of an instance.
package com.huawei.agconnect;

import java.io.InputStream;

/**
 * Each setter drops its value, while the real builder keeps it for the instance.
 */
public class AGConnectOptionsBuilder {

    public AGConnectOptionsBuilder setInputStream(InputStream inputStream) {
        return this;
    }

    public AGConnectOptionsBuilder setClientId(String clientId) {
        return this;
    }

    public AGConnectOptionsBuilder setClientSecret(String clientSecret) {
        return this;
    }

    public AGConnectOptionsBuilder setApiKey(String apiKey) {
        return this;
    }

    public AGConnectOptionsBuilder setCPId(String cpId) {
        return this;
    }

    public AGConnectOptionsBuilder setProductId(String productId) {
        return this;
    }

    public AGConnectOptionsBuilder setAppId(String appId) {
        return this;
    }
}
