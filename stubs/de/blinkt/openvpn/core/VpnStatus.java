/* Stand-in for the OpenVPN engine's status log: it keeps no log. */
package de.blinkt.openvpn.core;

import java.io.File;

public class VpnStatus {

    public static void initLogCache(File cacheDir) {
    }
}
