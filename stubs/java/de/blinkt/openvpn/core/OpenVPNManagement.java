// Stand-in for the OpenVPN engine's management link to a running tunnel.
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {

    boolean stopVPN(boolean replaceConnection);
}
