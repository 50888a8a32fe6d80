/*
 * Reads the server IP that SharedSettings.setServerIp writes, and keeps a split-tunnel flag. Both
 * live in the same preferences file as SharedSettings, through its PREFS constant. The flag is off
 * until set, and each write uses apply, so it reaches disk in the background.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import utils.SharedSettings;

/** The server IP stored by SharedSettings and the split-tunnel flag. */
public class VpnPreferences {

    private final SharedPreferences prefs;

    public VpnPreferences(Context context) {
        prefs = context.getSharedPreferences(SharedSettings.PREFS, Context.MODE_PRIVATE);
    }

    public String getServerIp() {
        return prefs.getString(SharedSettings.SERVER_IP, "");
    }

    public boolean isSplitTunnelEnabled() {
        return prefs.getBoolean("splitTunnel", false);
    }

    public void setSplitTunnelEnabled(boolean enabled) {
        prefs.edit().putBoolean("splitTunnel", enabled).apply();
    }
}
