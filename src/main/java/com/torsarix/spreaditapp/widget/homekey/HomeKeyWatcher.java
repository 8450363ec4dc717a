/*
 * Turns the system broadcast for closing system dialogs into a home-key callback. setListener
 * stores the listener and builds the inner receiver, register attaches that receiver to the
 * context for this one action, and unregister detaches it. Both register and unregister do nothing
 * until setListener has been called. The receiver reads the broadcast's reason extra and calls
 * onHomeKeyPressed only when it matches the home-key value.
 */
package com.torsarix.spreaditapp.widget.homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {

    private Context context;
    private IntentFilter filter;
    private HomeKeyListener listener;
    private DialogReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void unregister() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }
    }

    public void setListener(HomeKeyListener homeKeyListener) {
        this.listener = homeKeyListener;
        // Each call builds a new receiver, so set the listener before register; the registered
        // receiver is then the one unregister removes.
        this.receiver = new DialogReceiver();
    }

    public void register() {
        if (this.receiver != null) {
            this.context.registerReceiver(receiver, filter);
        }
    }

    class DialogReceiver extends BroadcastReceiver {

        final String reasonKey = "reason";
        final String homeKeyReason = "homekey";
        final String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // A broadcast with no reason extra, or one arriving while no listener is set, is
                // ignored.
                if (reason != null && listener != null) {
                    if (reason.equals(homeKeyReason)) {
                        listener.onHomeKeyPressed();
                    } else if (reason.equals(recentAppsReason)) {
                    }
                }
            }
        }
    }

    public interface HomeKeyListener {
        void onHomeKeyPressed();
    }
}
