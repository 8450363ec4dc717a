// Stand-in for the Facebook SDK (sign-in needs a Facebook app id and Facebook's servers): a sign-in token.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /**
     * Stores nothing here; the SDK keeps it as the current token.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
    }

    public String getToken() {
        return token;
    }
}
