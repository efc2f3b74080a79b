// Stand-in for the Freshchat support-chat SDK (com.freshchat.consumer.sdk), not served here: how chat
// notifications should look; only stored.
package com.freshchat.consumer.sdk;

public class FreshchatNotificationConfig {

    private boolean notificationSoundEnabled;
    private int smallIcon;
    private int largeIcon;
    private String activityOnFinish;
    private int priority;

    public FreshchatNotificationConfig setNotificationSoundEnabled(boolean enabled) {
        this.notificationSoundEnabled = enabled;
        return this;
    }

    public FreshchatNotificationConfig setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public FreshchatNotificationConfig setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public FreshchatNotificationConfig launchActivityOnFinish(String activityClassName) {
        this.activityOnFinish = activityClassName;
        return this;
    }

    public FreshchatNotificationConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
