// Stand-in for the Freshchat support-chat SDK (com.freshchat.consumer.sdk), not served here: the chat
// user's name as given by the app.
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String firstName;
    private String lastName;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public FreshchatUser setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }
}
