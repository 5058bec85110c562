/*
 * getOAID starts a named thread that runs readOAID and reports to the callback. readOAID picks a
 * helper for the phone maker by matching a substring of the upper-cased manufacturer name, and any
 * Exception it throws counts as no id. callService does the binder work in order: bind, wait for
 * the connection, make one transact, then unbind.
 */
package com.valretix.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Reads the OAID from the phone maker's own id service, without the MSA SDK. The answer goes to
 * the callback on a worker thread: the id (empty if none) and whether one was found.
 */
public class DevicesIDsHelper {
    private final AppIdsUpdater mCallback;

    public DevicesIDsHelper(AppIdsUpdater callback) {
        mCallback = callback;
    }

    public void getOAID(final Context context) {
        // The application context is kept instead of the caller's, so the thread does not hold on
        // to an activity.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = null;
                try {
                    oaid = readOAID(app);
                } catch (Exception ignored) {
                }
                // null becomes ("", false) and "abc" becomes ("abc", true); an empty id also gives
                // false.
                mCallback.OnIdsAvalid(oaid == null ? "" : oaid, !TextUtils.isEmpty(oaid));
            }
        }, "ValretixAds_oaid").start();
    }

    private static String readOAID(Context context) throws Exception {
        // Locale.ROOT keeps the upper-casing the same whatever the device language.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        // The first matching branch wins: "Xiaomi" upper-cases to "XIAOMI" and takes this branch.
        if (maker.contains("XIAOMI") || maker.contains("REDMI") || maker.contains("BLACKSHARK")) {
            return XiaomiDeviceIDHelper.getOAID(context);
        } else if (maker.contains("HUAWEI") || maker.contains("HONOR")) {
            return HWDeviceIDHelper.getOAID(context);
        } else if (maker.contains("VIVO")) {
            return VivoDeviceIDHelper.getOAID(context);
        } else if (maker.contains("OPPO") || maker.contains("ONEPLUS") || maker.contains("REALME")) {
            return OppoDeviceIDHelper.getOAID(context);
        }
        return null;
    }

    /**
     * Binds to a maker's id service and makes one binder call that takes String arguments and
     * answers a String. Waits up to 3 s for the service; never call on the main thread.
     */
    static String callService(Context context, Intent intent, String descriptor, int code, String... args) throws Exception {
        // With a capacity of 1, offer drops any later connection instead of blocking.
        // onServiceConnected runs on the main thread, so a caller blocked on the main thread would
        // always wait the full 3 s.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Unbinding even after a failed bind releases whatever the system registered for this
            // connection.
            context.unbindService(connection);
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = binders.poll(3, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            // The token must match the service's interface descriptor, or the remote side rejects
            // the call.
            data.writeInterfaceToken(descriptor);
            for (String arg : args) {
                data.writeString(arg);
            }
            // Flags 0 make a two-way call that waits for the reply.
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the service wrote into the reply, before the result string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
            // Reached only after a successful bind, so each bind here is paired with one unbind.
            context.unbindService(connection);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids, boolean isSupport);
    }
}
