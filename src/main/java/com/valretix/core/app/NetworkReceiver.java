/*
 * Fans out broadcasts to listeners kept in a static set shared by every receiver instance.
 */
package com.valretix.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Passes the action of each received broadcast to every registered ActionReceiver.
 */
public class NetworkReceiver extends BroadcastReceiver {
    /**
     * CopyOnWriteArraySet lets listeners register or unregister during dispatch without breaking
     * the loop, and adding one listener twice keeps one entry; entries stay until unregister is
     * called.
     */
    private static final Set<ActionReceiver> sReceivers = new CopyOnWriteArraySet<>();

    public static void register(ActionReceiver receiver) {
        sReceivers.add(receiver);
    }

    public static void unregister(ActionReceiver receiver) {
        sReceivers.remove(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (ActionReceiver receiver : sReceivers) {
            // Only the action string is passed on, not the intent's extras.
            receiver.onMessageReceived(intent.getAction());
        }
    }

    public interface ActionReceiver {
        void onMessageReceived(String action);
    }
}
