package com.elvoro.supervpn.vpnsuper.freevpn.ikev2_connect;

/**
 * The IKEv2 connection state that the screens ask about. It is false until an IKEv2 session is
 * up; this build can start none, so only a test sets it.
 */
public class VpnProfileControlActivity {

    public static boolean connected = false;

    public static boolean isConnected() {
        return connected;
    }
}
