package com.elvoro.supervpn.vpnsuper.freevpn.Background_Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.elvoro.supervpn.vpnsuper.freevpn.Constant.Constant;
import com.elvoro.supervpn.vpnsuper.freevpn.cache.shared_prefrence;
import com.elvoro.supervpn.vpnsuper.freevpn.pojo.api_response_pojo;
import com.elvoro.supervpn.vpnsuper.freevpn.utils.Singleton_Class;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Fetches the server list, measures each server's latency, picks the best free and premium
 * servers, caches the list and hands it to the server lists through local broadcasts, then stops.
 * A failed fetch changes nothing and sends nothing.
 */
public class Api_Response_Service extends Service {

    /**
     * All servers, for the free list and the premium list; the adapters show their own category.
     */
    public static ArrayList<api_response_pojo> response_model_from_api = new ArrayList<>();
    public static ArrayList<api_response_pojo> response_model_from_api_premium = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Constant.SERVER_LIST_URL, null, response -> {
            ArrayList<api_response_pojo> servers = new Gson().fromJson(response.toString(),
                    new TypeToken<ArrayList<api_response_pojo>>() {
                    }.getType());
            // Reachability checks block, so they run off the main thread.
            new Thread(() -> {
                for (api_response_pojo server : servers) {
                    server.setLatency_value(measure_latency(server.getServer_ip()));
                }
                new Handler(Looper.getMainLooper()).post(() -> publish(servers));
            }).start();
        }, error -> stopSelf(startId));
        Singleton_Class.getInstance(this).getRequestQueue().add(request);
        return START_NOT_STICKY;
    }

    private void publish(ArrayList<api_response_pojo> servers) {
        api_response_pojo bestServer = best_server(servers, false);
        api_response_pojo bestServer_premium = best_server(servers, true);
        shared_prefrence.storeValueToPreference(shared_prefrence.allServers, servers);
        if (bestServer != null) {
            shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, bestServer);
        }
        response_model_from_api = servers;
        response_model_from_api_premium = servers;

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.sendBroadcast(new Intent("free_servers")
                .putParcelableArrayListExtra("allServers", servers)
                .putExtra("bestServer", bestServer));
        manager.sendBroadcast(new Intent("Premium_Fragment_Servers")
                .putParcelableArrayListExtra("premium_servers", servers)
                .putExtra("bestServer_premium", bestServer_premium));
        stopSelf();
    }

    /**
     * Times a reachability check; "" when the server does not answer within a second.
     */
    static String measure_latency(String server_ip) {
        try {
            long start = System.nanoTime();
            if (InetAddress.getByName(server_ip).isReachable(1000)) {
                return (System.nanoTime() - start) / 1000000 + " ms";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The lowest-latency server among the premium ones (category other than 0) or the free ones;
     * servers without a measured latency are never picked. Null when there is none.
     */
    public static api_response_pojo best_server(ArrayList<api_response_pojo> servers, boolean premium) {
        api_response_pojo best = null;
        for (api_response_pojo server : servers) {
            int latency = latency_ms(server.getLatency_value());
            if ((server.getCategory() != 0) == premium && latency >= 0
                    && (best == null || latency < latency_ms(best.getLatency_value()))) {
                best = server;
            }
        }
        return best;
    }

    private static int latency_ms(String latency_value) {
        try {
            return Integer.parseInt(latency_value.replace("ms", "").trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
