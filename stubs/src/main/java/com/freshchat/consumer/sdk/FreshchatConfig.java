// Stand-in for the Freshchat support-chat SDK (com.freshchat.consumer.sdk), not served here: app id and key
// handed to Freshchat.init.
package com.freshchat.consumer.sdk;

public class FreshchatConfig {

    private final String appId;
    private final String appKey;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
