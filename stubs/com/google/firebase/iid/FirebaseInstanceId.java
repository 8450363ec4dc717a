// Stand-in for firebase-iid: the real one needs a google-services configuration and Google's servers.
// getToken() gives the last token handed to FirebaseMessagingService (null before one arrives).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
