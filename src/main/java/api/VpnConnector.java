/*
 * Collects the package names of the apps to tunnel and passes them, with the profile, name and
 * credentials, to OpenVPNService.start.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.core.OpenVPNService;
import util.VpnPreferences;

/** Hands a profile to the VPN engine, with the apps the tunnel carries when split tunnelling is on. */
public class VpnConnector {

    public static void connect(Context context, String config, String name, String userName,
                               String password) {
        // Stays empty when split tunnelling is off, so start then receives no package names.
        List<String> apps = new ArrayList<>();
        if (new VpnPreferences(context).isSplitTunnelEnabled()) {
            SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // Each preference counts only when it holds its exact marker value. A key that was
            // never written reads as the empty default and adds nothing.
            if ("chrome".equals(settings.getString("tunChrome", ""))) {
                apps.add("com.android.chrome");
            }
            if ("telegram".equals(settings.getString("tunTg", ""))) {
                apps.add("org.telegram.messenger");
            }
            if ("googlePlay".equals(settings.getString("tunGp", ""))) {
                apps.add("com.android.vending");
            }
        }
        OpenVPNService.start(context, config, name, userName, password, apps);
    }
}
