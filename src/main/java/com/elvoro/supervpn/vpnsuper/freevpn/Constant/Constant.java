package com.elvoro.supervpn.vpnsuper.freevpn.Constant;

/**
 * App-wide settings and flags. The two addresses are settings: the start and the tests point them
 * at the stand-in servers.
 */
public class Constant {

    public static String admob_banner = "ca-app-pub-3940256099942544/6300978111";
    public static String admob_interstitial = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Server-list API; answers a JSON array of servers.
     */
    public static String SERVER_LIST_URL = "http://127.0.0.1:8080/servers";

    /**
     * Geolocation API; the IP to look up is appended, and an empty one asks about the caller.
     */
    public static String GEO_API_URI = "http://127.0.0.1:8080/json/";

    /**
     * Set when the user picks a server, so that the connection is started with it.
     */
    public static boolean IS_RUN = false;
}
