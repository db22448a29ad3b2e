// Stand-in for the OpenVPN engine's status: this build runs no OpenVPN tunnel.
package de.blinkt.openvpn.core;

public class VpnStatus {

    public static boolean isVPNActive() {
        return false;
    }
}
