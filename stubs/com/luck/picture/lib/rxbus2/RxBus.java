// Stand-in for PictureSelector 2.0.x (not served): the registry of the picker's event subscribers.
package com.luck.picture.lib.rxbus2;

import java.util.HashSet;
import java.util.Set;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private final Set<Object> subscribers = new HashSet<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public synchronized void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
