/*
 * Shows the free VPN server list in a RecyclerView and refreshes it when a local broadcast
 * arrives. onCreateView finds the list view, then init_list fills the static
 * Api_Response_Service.response_model_from_api from the shared_prefrence cache if it is empty.
 * show_Server_list_free then binds a free_server_adapter built from that list and the cached best
 * server. While the fragment is resumed, a "free_servers" broadcast rebuilds the adapter with the
 * broadcast's best server and closes Change_Server's static sync dialog.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.elvoro.supervpn.vpnsuper.freevpn.adapter.free_server_adapter;
import com.elvoro.supervpn.vpnsuper.freevpn.cache.shared_prefrence;
import com.elvoro.supervpn.vpnsuper.freevpn.pojo.api_response_pojo;

import java.util.Objects;

/**
 * The fragment is the listener passed to each Country_Flag_Picker it builds; onSelectCountry is
 * empty, so picker selections change nothing here.
 */
public class free_server extends Fragment implements Country_Picker_Listener_Interface {

    View view;
    SharedPreferences sharedPrefrence_free;
    public RecyclerView change_server_Recyclerview;
    Country_Names country;
    public Country_Flag_Picker countryFlagPickerScreen;
    free_server_adapter freeServerAdapter;
    api_response_pojo getMyBestServer_freepojo;
    Typeface Typeface_bold, Typeface_regular;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Turns a latency text into an int by trimming it and stripping every "ms" and space, e.g. "
     * 45 ms" becomes "45" and then 45. "0", null (the NullPointerException is caught) and text
     * that still is not a number all give -1.
     */
    public int getInt(String string) {
        try {
            if (!string.equals("0")) {
                return Integer.parseInt(string.trim().replaceAll("ms", "").replaceAll(" ", ""));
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

        view = layoutInflater.inflate(R.layout.free_servers, viewGroup, false);

        sharedPrefrence_free = requireActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE);
        change_server_Recyclerview = view.findViewById(R.id.recyclerView_free);
        // Must run after the RecyclerView lookup, because show_Server_list_free calls methods on
        // change_server_Recyclerview directly.
        init_list();


        return view;

    }

    /**
     * Registered in onResume and unregistered in onPause, so list refreshes are only received
     * while the fragment is resumed.
     */
    private BroadcastReceiver refreshServerBroadcastListener_free_Server = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null) {
                if (intent.getAction().equalsIgnoreCase("free_servers"))
                    if (requireActivity() != null) {

                        Objects.requireNonNull(intent.getExtras()).getParcelableArrayList("allServers");
                        // requireNonNull throws if the intent has no extras; the "bestServer"
                        // extra is cast to api_response_pojo and passed to the new adapter.
                        api_response_pojo free_serverpojo = (api_response_pojo) intent.getExtras().get("bestServer");

                        if (free_serverpojo!=null) {
                            // A best server lacking its IP or country ends the refresh here,
                            // leaving the current adapter and dialog untouched.
                            if ((free_serverpojo.getServer_ip() != null) && (free_serverpojo.getCountry() != null)) {

                                countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(context)
                                        .listener(free_server.this)
                                        .build();
                                // With an empty static list no new adapter is made, so the adapter
                                // from the last build, or null, is bound below.
                                if (!Api_Response_Service.response_model_from_api.isEmpty())
                                    freeServerAdapter = new free_server_adapter(requireActivity(), Api_Response_Service.response_model_from_api, countryFlagPickerScreen, free_serverpojo);


                                // isAdded keeps the view work from running on a fragment no longer
                                // attached to its activity.
                                if (requireActivity() != null && isAdded()) {
                                    if (change_server_Recyclerview != null) {
                                        change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                        ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
                                        change_server_Recyclerview.setNestedScrollingEnabled(false);


                                        change_server_Recyclerview.setAdapter(freeServerAdapter);
                                    }
                                    if (freeServerAdapter != null) {
                                        freeServerAdapter.notifyDataSetChanged();
                                    }
                                    // Change_Server's static sync dialog is only closed when it is
                                    // showing, and its progress view is hidden along with it.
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

        // Only an empty list is replaced by the cached servers; a list already filled by
        // Api_Response_Service is kept.
        if (Api_Response_Service.response_model_from_api != null &&
                Api_Response_Service.response_model_from_api.isEmpty()) {

            Api_Response_Service.response_model_from_api = shared_prefrence.getAllServers();
        }

        try {
            Typeface_bold = Typeface.createFromAsset(requireActivity().getAssets(), "ptsanswebbold.ttf");
            Typeface_regular = Typeface.createFromAsset(requireActivity().getAssets(), "ptsanswebregular.ttf");
        } catch (NullPointerException e) {
            // A NullPointerException while loading either font is reported as a toast of its
            // message, and the list is still shown.
            Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        show_Server_list_free();
    }


    private void show_Server_list_free() {

        countryFlagPickerScreen =  new Country_Flag_Picker.Builder().with(requireActivity())
                .listener(this)
                .build();
        country = countryFlagPickerScreen.getCountryByName("");
        // The best server comes from the cache, not from a broadcast, on this first build.
        getMyBestServer_freepojo = shared_prefrence.getBestServer_after_calculation();
        // The adapter is only created when the static list has entries; otherwise the RecyclerView
        // is given whatever adapter the field holds, possibly null.
        if (!Api_Response_Service.response_model_from_api.isEmpty())
            freeServerAdapter = new free_server_adapter(requireActivity(), Api_Response_Service.response_model_from_api, countryFlagPickerScreen, getMyBestServer_freepojo);



        change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(requireActivity()));
        ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);


        change_server_Recyclerview.setAdapter(freeServerAdapter);


        if (freeServerAdapter != null) {
            freeServerAdapter.notifyDataSetChanged();
            // invalidate requests a redraw after the data-set change notice.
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
            // The filter's action equals the one the receiver checks, so only "free_servers"
            // broadcasts reach it.
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(refreshServerBroadcastListener_free_Server, new IntentFilter("free_servers"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (requireActivity() != null) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(refreshServerBroadcastListener_free_Server);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requireActivity() != null) {
            // Unregisters the same receiver as onPause when the fragment is destroyed.
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(refreshServerBroadcastListener_free_Server);
        }
    }
}
