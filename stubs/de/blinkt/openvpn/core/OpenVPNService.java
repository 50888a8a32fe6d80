/*
 * Stand-in for the OpenVPN engine (de.blinkt.openvpn): no tunnel is built. It keeps the engine's
 * status and the profile it was last started with, and broadcasts each status change locally as
 * "connectionState", as the engine does.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class OpenVPNService {

    private static String status = "";
    private static Context context;
    private static String config = "";
    private static List<String> allowedApps = new ArrayList<>();

    public static String getStatus() {
        return status;
    }

    /** Clears the status after a disconnect has been handled. */
    public static void setDefaultStatus() {
        status = "";
    }

    /** Starts the tunnel of the given profile; an empty allowed-apps list carries all apps. */
    public static void start(Context ctx, String profile, String name, String userName,
                             String password, List<String> apps) {
        context = ctx.getApplicationContext();
        config = profile;
        allowedApps = new ArrayList<>(apps);
        updateState("CONNECTED");
    }

    public static String getConfig() {
        return config;
    }

    public static List<String> getAllowedApps() {
        return allowedApps;
    }

    static void updateState(String state) {
        status = state;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connectionState"));
        }
    }
}
