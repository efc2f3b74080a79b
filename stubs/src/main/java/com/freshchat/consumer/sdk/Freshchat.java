// Stand-in for the Freshchat support-chat SDK (com.freshchat.consumer.sdk), not served here: an outside
// service. Keeps what the app hands over (config, user, properties, push token, sent messages) in memory;
// nothing is sent anywhere and showConversations opens no screen.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Freshchat {

    private static final String TAG = "Freshchat";
    private static Freshchat instance;

    private final Context context;
    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private final Map<String, String> userProperties = new HashMap<>();
    private String pushRegistrationToken;
    private FreshchatNotificationConfig notificationConfig;
    private final List<FreshchatMessage> sentMessages = new ArrayList<>();
    private ConversationOptions lastConversationOptions;
    private final List<Map<String, String>> receivedPushes = new ArrayList<>();

    private Freshchat(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat(context);
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
        Log.d(TAG, "init appId=" + config.getAppId());
    }

    public void setUserProperties(Map<String, String> properties) {
        // Merged into a map that nothing here reads back; the real SDK sends these properties to
        // the user's record on Freshchat.
        userProperties.putAll(properties);
    }

    public void setPushRegistrationToken(String token) {
        pushRegistrationToken = token;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public Freshchat setUser(FreshchatUser user) {
        this.user = user;
        return this;
    }

    public Freshchat setNotificationConfig(FreshchatNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
        return this;
    }

    public List<FreshchatMessage> getSentMessages() {
        return Collections.unmodifiableList(sentMessages);
    }

    public ConversationOptions getLastConversationOptions() {
        return lastConversationOptions;
    }

    /** Records the request; there is no conversation screen in this stand-in. */
    public static void showConversations(Context context, ConversationOptions options) {
        Freshchat chat = getInstance(context);
        chat.lastConversationOptions = options;
        Log.d(TAG, "showConversations tags=" + options.getTags() + " title=" + options.getFilteredViewTitle());
    }

    /** Keeps the message in the in-memory outbox of this process. */
    public static void sendMessage(Context context, FreshchatMessage message) {
        Freshchat chat = getInstance(context);
        chat.sentMessages.add(message);
        Log.d(TAG, "sendMessage tag=" + message.getTag() + " text=" + message.getMessage());
    }

    /** Freshchat pushes carry source=freshchat_user in their data. */
    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat_user".equals(message.getData().get("source"));
    }

    /** Keeps the push data in memory; this stand-in shows no notification. */
    public static void handleFcmMessage(Context context, RemoteMessage message) {
        Freshchat chat = getInstance(context);
        chat.receivedPushes.add(new HashMap<>(message.getData()));
        Log.d(TAG, "handleFcmMessage " + message.getData());
    }

    public List<Map<String, String>> getReceivedPushes() {
        return Collections.unmodifiableList(receivedPushes);
    }
}
