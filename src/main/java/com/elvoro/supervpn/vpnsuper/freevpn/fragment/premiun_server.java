/*
 * Shows the premium VPN server list in a RecyclerView and refreshes it on a local broadcast.
 * onCreateView finds the list view, then init_list refills the static
 * Api_Response_Service.response_model_from_api_premium from shared_prefrence.getAllServers() if it
 * is empty. show_Server_list_Premium then binds a premium_server_adapter built from that list and
 * the cache's best server, the same cache calls the free list uses. While the fragment is resumed,
 * a "Premium_Fragment_Servers" broadcast rebuilds the adapter with the "bestServer_premium" extra
 * and closes Change_Server's static sync dialog.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mukesh.countrypicker.Country_Flag_Picker;
import com.mukesh.countrypicker.Country_Names;
import com.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;
import com.elvoro.supervpn.vpnsuper.freevpn.Activity.Change_Server_Module.Change_Server;
import com.elvoro.supervpn.vpnsuper.freevpn.Background_Service.Api_Response_Service;
import com.elvoro.supervpn.vpnsuper.freevpn.R;
import com.elvoro.supervpn.vpnsuper.freevpn.adapter.premium_server_adapter;
import com.elvoro.supervpn.vpnsuper.freevpn.cache.shared_prefrence;
import com.elvoro.supervpn.vpnsuper.freevpn.pojo.api_response_pojo;

import java.util.Objects;

/**
 * The fragment is the listener given to each Country_Flag_Picker it builds; onSelectCountry is
 * empty, so choosing a country has no effect here.
 */
public class premiun_server extends Fragment implements Country_Picker_Listener_Interface {

    View view;
    SharedPreferences sharedPrefrence_premium;
    public RecyclerView change_server_Recyclerview;
    Country_Names country;
    public Country_Flag_Picker countryFlagPickerScreen;
    premium_server_adapter premium_server_adapter;
    api_response_pojo getMyBestServer_premiumpojo;
    Typeface Typeface_bold, Typeface_regular;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Parses a latency string by trimming it and removing every "ms" and space, logging the input
     * and the result. For example "120 ms" becomes "120" and then 120. "0" returns -1 without
     * logging, and null or text that stays non-numeric returns -1 through the catch.
     */
    public int getInt(String string) {
        try {
            int integer;
            if (!string.equals("0")) {
                Log.d("latencyVlaues", "getLatency_valueInt: string = " + string);
                integer = Integer.parseInt(string.trim().replaceAll("ms", "").replaceAll(" ", ""));
                Log.d("latencyVlaues", "getLatency_valueInt: int = " + integer);
                return integer;
            }

        } catch (Exception exception) {
            return -1;
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        // Inflate the layout for this fragment

        view = layoutInflater.inflate(R.layout.premium_servers, viewGroup, false);

        // The private "DATA" preferences are opened and kept in a field.
        sharedPrefrence_premium = requireActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE);
        change_server_Recyclerview = view.findViewById(R.id.recyclerView_premium);
        // init_list needs change_server_Recyclerview already set, since show_Server_list_Premium
        // uses it without a null check.
        init_list();
        return view;

    }

    /**
     * Active only between onResume and onPause, when it is registered with LocalBroadcastManager.
     */
    private BroadcastReceiver refreshServerBroadcastListener_premium_Server = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null) {
                if (intent.getAction().equalsIgnoreCase("Premium_Fragment_Servers"))
                    if (requireActivity() != null) {

                        Objects.requireNonNull(intent.getExtras()).getParcelableArrayList("premium_servers");
                        // requireNonNull throws when the intent has no extras; the
                        // "bestServer_premium" extra is cast to api_response_pojo and marks the
                        // best server in the new adapter.
                        api_response_pojo premium_serverpojo = (api_response_pojo) intent.getExtras().get("bestServer_premium");

                        if (premium_serverpojo!=null) {
                            // Without both an IP and a country on the best server, nothing below
                            // runs and the current list stays as it is.
                            if ((premium_serverpojo.getServer_ip() != null) && (premium_serverpojo.getCountry() != null)) {

                                countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(context)
                                        .listener(premiun_server.this)
                                        .build();
                                // An empty premium list skips building an adapter, so the adapter
                                // from the last build, possibly null, is bound below.
                                if (!Api_Response_Service.response_model_from_api_premium.isEmpty())
                                    premium_server_adapter = new premium_server_adapter(requireActivity(), Api_Response_Service.response_model_from_api_premium, countryFlagPickerScreen, premium_serverpojo);


                                // isAdded guards the view updates against running after the
                                // fragment has been detached.
                                if (requireActivity() != null && isAdded()) {
                                    if (change_server_Recyclerview != null) {
                                        // The layout manager is built with the receiver's context
                                        // rather than the activity.
                                        change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                        ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
                                        change_server_Recyclerview.setNestedScrollingEnabled(false);


                                        change_server_Recyclerview.setAdapter(premium_server_adapter);
                                    }
                                    if (premium_server_adapter != null) {
                                        premium_server_adapter.notifyDataSetChanged();
                                    }
                                    // The sync dialog and its progress view are static on
                                    // Change_Server; they are only touched when the dialog exists
                                    // and is showing.
                                    if (Change_Server.dialog_sync != null && Change_Server.dialog_sync.isShowing()) {
                                        Change_Server.dialog_sync.dismiss();
                                        Change_Server.progress_sync_again.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }


                    }
            }
        }
    };


    private void init_list() {
        // A null list is left as is; only an empty one is replaced by the cached servers, which
        // come from the same getAllServers call the free list uses.
        if (Api_Response_Service.response_model_from_api_premium != null &&
                Api_Response_Service.response_model_from_api_premium.isEmpty()) {

            Api_Response_Service.response_model_from_api_premium = shared_prefrence.getAllServers();
        }

        try {
            Typeface_bold = Typeface.createFromAsset(requireActivity().getAssets(), "ptsanswebbold.ttf");
            Typeface_regular = Typeface.createFromAsset(requireActivity().getAssets(), "ptsanswebregular.ttf");
        } catch (NullPointerException e) {
            // A NullPointerException while loading a font only produces a toast of its message,
            // and the list is still shown.
            Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        show_Server_list_Premium();
    }


    private void show_Server_list_Premium() {

        countryFlagPickerScreen =  new Country_Flag_Picker.Builder().with(requireActivity())
                .listener(this)
                .build();
        country = countryFlagPickerScreen.getCountryByName("");
        // On the first build the best server is read from the cache, not from a broadcast extra.
        getMyBestServer_premiumpojo = shared_prefrence.getBestServer_after_calculation();
        // No adapter is created for an empty premium list, so setAdapter below may receive null.
        if (!Api_Response_Service.response_model_from_api_premium.isEmpty())
            premium_server_adapter = new premium_server_adapter(requireActivity(), Api_Response_Service.response_model_from_api_premium, countryFlagPickerScreen, getMyBestServer_premiumpojo);



        change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(requireActivity()));
        ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);


        change_server_Recyclerview.setAdapter(premium_server_adapter);


        if (premium_server_adapter != null) {
            premium_server_adapter.notifyDataSetChanged();
            // invalidate asks the RecyclerView to redraw after the data-set change notice.
            change_server_Recyclerview.invalidate();
        }

    }

    @Override
    public void onSelectCountry(Country_Names country) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (requireActivity() != null) {
            // The filter's action matches the one the receiver compares, so only
            // "Premium_Fragment_Servers" broadcasts are delivered.
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(refreshServerBroadcastListener_premium_Server, new IntentFilter("Premium_Fragment_Servers"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (requireActivity() != null) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(refreshServerBroadcastListener_premium_Server);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requireActivity() != null) {
            // Unregisters the same receiver as onPause when the fragment is destroyed.
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(refreshServerBroadcastListener_premium_Server);
        }
    }
}
