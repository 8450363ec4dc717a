/*
 * Receives each new push token from Firebase Messaging, logs it, and stores it in PreferenceStore
 * under "deviceToken", replacing any earlier value.
 */
package com.torsarix.spreaditapp.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;

public class FCMFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        LogUtils.logVerbose("推送token: " + s);
        PreferenceStore.getInstance().putValue(this,
                "deviceToken", s);

    }


}
