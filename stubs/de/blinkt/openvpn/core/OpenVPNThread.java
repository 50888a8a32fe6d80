/* Stand-in for the OpenVPN engine's process thread: stopping it ends the tunnel. */
package de.blinkt.openvpn.core;

public class OpenVPNThread {

    public static void stop() {
        OpenVPNService.updateState("DISCONNECTED");
    }
}
