/*
 * Lazily creates one holder of a Volley request queue on the first getInstance call and returns
 * that same holder afterwards. The synchronized method keeps two threads from each creating a
 * queue.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class Singleton_Class {

    private static Singleton_Class instance;
    private final RequestQueue requestQueue;

    private Singleton_Class(Context context) {
        // Uses the application context, so the queue does not keep the calling activity or service
        // alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized Singleton_Class getInstance(Context context) {
        // Any context passed after the first call is ignored.
        if (instance == null) {
            instance = new Singleton_Class(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
