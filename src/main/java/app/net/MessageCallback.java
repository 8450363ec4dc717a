/*
 * Abstract receiver for string events and for failures given as a name and a message.
 */
package app.net;

public abstract class MessageCallback {
    public abstract void onMessage(String event);
    public abstract void onFailure(String name, String msg);
}
