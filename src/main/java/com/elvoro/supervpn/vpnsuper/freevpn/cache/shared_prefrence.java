package com.elvoro.supervpn.vpnsuper.freevpn.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvoro.supervpn.vpnsuper.freevpn.Application_Class.MyApplication;
import com.elvoro.supervpn.vpnsuper.freevpn.pojo.api_response_pojo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Caches the server list and the chosen server as JSON in the "DATA" preferences.
 */
public class shared_prefrence {

    public static final String bestServer_after_calculation = "bestServer_after_calculation";
    public static final String allServers = "allServers";

    private static final Gson gson = new Gson();

    private static SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
    }

    public static void storeValueToPreference(String key, Object value) {
        preferences().edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * Empty when nothing is cached yet.
     */
    public static ArrayList<api_response_pojo> getAllServers() {
        ArrayList<api_response_pojo> servers = gson.fromJson(preferences().getString(allServers, "[]"),
                new TypeToken<ArrayList<api_response_pojo>>() {
                }.getType());
        return servers != null ? servers : new ArrayList<>();
    }

    /**
     * Null until a server has been chosen or picked as the best.
     */
    public static api_response_pojo getBestServer_after_calculation() {
        return gson.fromJson(preferences().getString(bestServer_after_calculation, null), api_response_pojo.class);
    }
}
