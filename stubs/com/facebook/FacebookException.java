// Stand-in for the Facebook SDK (sign-in can't be had here): a failed sign-in.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
