/*
 * Looks up the geographic position behind an IP address and shows it on a map and in text fields.
 * onCreate reads the chosen server's city and IP and the stored public IP, binds the views and
 * asks the map fragment for its map. onMapReady stores the map and runs zoomToCurrentPosition,
 * which the refresh button can also run once the map exists. zoomToCurrentPosition picks an IP
 * from the VPN state, shows a progress dialog and queues a Volley request; its callbacks move the
 * camera, draw a circle, fill the text fields and close the dialog. isVpnConnectionActive looks
 * for tunnel interface names.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.Activity.Location_Module;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.elvoro.supervpn.vpnsuper.freevpn.Constant.Constant;
import com.elvoro.supervpn.vpnsuper.freevpn.R;
import com.elvoro.supervpn.vpnsuper.freevpn.cache.shared_prefrence;
import com.elvoro.supervpn.vpnsuper.freevpn.ikev2_connect.VpnProfileControlActivity;
import com.elvoro.supervpn.vpnsuper.freevpn.utils.Singleton_Class;

import de.blinkt.openvpn.core.VpnStatus;

import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Implements OnMapReadyCallback so the map fragment can hand over its GoogleMap through
 * onMapReady. That callback is the only automatic start of a lookup, so nothing is fetched until
 * the map exists.
 */
public class Location extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks {

    /**
     * Coordinates parsed from the last successful response. Each successful lookup replaces it,
     * and it is also the centre of the circle drawn on the map.
     */
    LatLng latlong;

    LocationGooglePlayServicesWithFallbackProvider provider;

    /**
     * Null until onMapReady runs. updatelocation and every response callback return early while it
     * is null, so neither the camera nor the circle can be touched before the map is ready.
     */
    protected GoogleMap map;

    ImageView back_button, loc_refresh;
    TextView lat_value, long_value;
    TextView local_ip, current_city, current_region, current_country, current_postal;
    /**
     * my_server_city and my_server_ip come from the best server in onCreate, and my_public_ip from
     * the "ip" preference. zoomToCurrentPosition appends one of the two IPs to the lookup URL,
     * chosen by the VPN state at call time.
     */
    String my_server_city, my_server_ip, my_public_ip;
    SharedPreferences Location_sharedPreference;
    /**
     * Created in onCreate and dismissed by onPause, onStop and onDestroy. The progress dialogs
     * built in zoomToCurrentPosition are separate locals that reuse this name, so these lifecycle
     * methods do not reach them.
     */
    Dialog dialog;
    ProgressBar progress;

    boolean premium_status_value_for_name_location;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.location);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Private "DATA" preferences file, which also supplies the "payment_status" flag and the
        // "ip" string read below.
        Location_sharedPreference = getSharedPreferences("DATA", MODE_PRIVATE);
        premium_status_value_for_name_location = Location_sharedPreference.getBoolean("payment_status", false);
        dialog = new Dialog(Location.this);

        // Any exception from the best-server lookup is only logged, and both server fields stay
        // null. A later lookup then builds its URL from the text "null", because Java string
        // concatenation turns a null reference into that text.
        try {
            // The getter is called again for each field, so a null result from the first call
            // leaves my_server_city and my_server_ip unset.
            if (shared_prefrence.getBestServer_after_calculation() != null) {
                my_server_city = shared_prefrence.getBestServer_after_calculation().getCity();
                my_server_ip = shared_prefrence.getBestServer_after_calculation().getServer_ip();
                if (my_server_city != null) {
                    Log.d("best_Server_city", my_server_city);
                }
                if (my_server_ip != null) {
                    Log.d("server_ip", my_server_ip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Location_sharedPreference != null) {
                // With no stored "ip" value, getString returns the supplied default rather than
                // null, so the null check below passes whenever the preferences object exists.
                my_public_ip = Location_sharedPreference.getString("ip", "");
                if (my_public_ip != null) {
                    Log.d("IP_VALUE", "" + my_public_ip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        back_button = findViewById(R.id.back_button);
        loc_refresh = findViewById(R.id.loc_refresh);
        back_button.setOnClickListener(view -> onBackPressed());

        lat_value = findViewById(R.id.lat_value);
        long_value = findViewById(R.id.long_value);
        local_ip = findViewById(R.id.local_ip);

        // Refresh runs the same lookup that onMapReady starts. Before the map has arrived,
        // updatelocation returns at once and the button does nothing.
        loc_refresh.setOnClickListener(view -> updatelocation());

        current_city = findViewById(R.id.current_city);
        current_region = findViewById(R.id.current_region);
        current_country = findViewById(R.id.current_country);
        current_postal = findViewById(R.id.current_postal);


        provider = new LocationGooglePlayServicesWithFallbackProvider(this);
        // The cast relies on the layout declaring mapView as a SupportMapFragment. If the fragment
        // is missing, no map is requested, onMapReady never runs and no lookup ever starts.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);

        // All three branches make the same getMapAsync call, so the map is requested in every VPN
        // state. The state that decides which IP gets looked up is checked again inside
        // zoomToCurrentPosition.
        if (mapFragment != null) {
            if (VpnProfileControlActivity.isConnected()) {
                mapFragment.getMapAsync(this);
            } else if (isVpnConnectionActive()) {
                mapFragment.getMapAsync(this);
            } else {
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * Handler for the refresh button. It initialises the Maps library and repeats the lookup for
     * whichever IP the current VPN state selects. It only acts once onMapReady has stored the map.
     */
    private void updatelocation() {
        if (map == null) {
            return;
        }

        // Initialising the Maps library first lets the CameraUpdateFactory calls made later in the
        // response callbacks succeed.
        MapsInitializer.initialize(Location.this);

        zoomToCurrentPosition(map);
    }

    /**
     * Required by GoogleApiClient.ConnectionCallbacks; it takes no action.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * Required by the same interface; it takes no action.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Runs on the main thread once the fragment's map is ready. Storing the map before
     * zoomToCurrentPosition is needed, because the response callbacks return early while the field
     * is null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        zoomToCurrentPosition(map);
    }

    /**
     * Chooses the IP to locate from the VPN state and starts the request. The state is checked in
     * a fixed order: VpnProfileControlActivity.isConnected first, then a tunnel interface together
     * with VpnStatus.isVPNActive, then a tunnel interface alone, then no tunnel. The first two
     * states look up my_server_ip and the last two look up my_public_ip. The method returns as
     * soon as the request is queued, and the views change later in the callbacks.
     */
    private void zoomToCurrentPosition(final GoogleMap map) {


        if (VpnProfileControlActivity.isConnected()) {
            // Each call builds its own progress dialog, and only this call's callbacks or a user
            // cancel close it. Pressing refresh several times therefore opens several dialogs,
            // each closed by its own response.
            final Dialog dialog = new Dialog(Location.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fetch_loc);
            final ProgressBar imgdialog = dialog.findViewById(R.id.imageDialog);
            imgdialog.setVisibility(View.VISIBLE);
            // Cancellable so the user can close it on paths that never dismiss it, such as a null
            // map.
            dialog.setCancelable(true);

            // An activity that is finishing can no longer host a new window, so the dialog is
            // shown only while the activity is still active.
            if (!isFinishing()) {
                dialog.show();
            }

            // In this state the field shows the label "My Location" instead of the server address.
            // It is set only when a server IP was loaded in onCreate.
            if (my_server_ip != null) {
                local_ip.setText("My Location");
            }
            // The URL is the GEO_API_URI prefix plus the server IP, sent as a GET with no body.
            // The reply is expected to be a JSON object with the keys lat, lon, country, city,
            // regionName and zip.
            JsonObjectRequest jobReq2 = new JsonObjectRequest
                    (Request.Method.GET, Constant.GEO_API_URI + my_server_ip, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // getString throws JSONException when any of the six keys is
                                // absent, and that path closes the progress dialog and reports
                                // that the location is unavailable.
                                String latresponse_data = response.getString("lat");
                                String longresponse_data = response.getString("lon");
                                String my_country_secondary = response.getString("country");
                                String my_town_secondary = response.getString("city");
                                String my_region_secondary = response.getString("regionName");
                                String postal_code = response.getString("zip");

                                // Android's org.json getString returns the text "null" for a JSON
                                // null. This failure branch is taken only when lat and lon both
                                // read as "null".
                                if (latresponse_data.equals("null") && longresponse_data.equals("null")) {
                                    runOnUiThread(() -> {
                                        try {
                                            if (!isFinishing()) {
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                    imgdialog.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                                    });
                                } else {
                                    // The coordinates arrive as strings and are parsed here. For
                                    // example, "48.85" and "2.35" become a LatLng of 48.85, 2.35.
                                    latlong = new LatLng(Double.parseDouble(latresponse_data), Double.parseDouble(longresponse_data));
                                    // If the map has gone null, the callback returns before
                                    // touching the camera or the text fields.
                                    if (map == null) {
                                        return;
                                    }

                                    try {
                                        MapsInitializer.initialize(Location.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // moveCamera centres the map on the point at once, and
                                    // animateCamera then zooms to level 14 around that same point.
                                    map.moveCamera(CameraUpdateFactory.newLatLng(latlong));
                                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));

                                    // The circle marks the located point with a 200 metre radius
                                    // and a 3 pixel red outline. Its fill colour has alpha 70 out
                                    // of 255, about 27 percent opaque, so the map stays visible
                                    // underneath. Each successful lookup adds another circle
                                    // without removing earlier ones.
                                    map.addCircle(new CircleOptions()
                                            .center(latlong)
                                            .radius(200)
                                            .strokeWidth(3f)
                                            .strokeColor(Color.RED)
                                            .fillColor(Color.argb(70, 150, 50, 50)));
                                    // The fields show the strings exactly as received rather than
                                    // the parsed doubles, so the displayed precision is whatever
                                    // the response carried.
                                    lat_value.setText(latresponse_data);
                                    long_value.setText(longresponse_data);
                                    current_city.setText(my_town_secondary);
                                    current_region.setText(my_region_secondary);
                                    current_country.setText(my_country_secondary);
                                    current_postal.setText(postal_code);
                                    // The dialog is closed only after the map and the text fields
                                    // have been updated. Catching IllegalArgumentException keeps a
                                    // dismiss on a window that is already detached from crashing
                                    // the activity.
                                    runOnUiThread(() -> {
                                        try {
                                            if (!isFinishing()) {
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                    imgdialog.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing key lands here. The dialog is dismissed without the
                                // isShowing check used on the other paths, and a toast reports the
                                // failure.
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        // Called for network or HTTP failures rather than for malformed JSON. It
                        // shows its own message and then closes the dialog if it is still up.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(Location.this, "Unable to fetch location due to slow network problem .....", Toast.LENGTH_SHORT).show();

                            try {
                                if (!isFinishing()) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                        imgdialog.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                        }
                    });

            // Uses the shared request queue from Singleton_Class, so this request runs alongside
            // any others the app has queued there.
            Singleton_Class.getInstance(Location.this).getRequestQueue().add(jobReq2);

        } else if (isVpnConnectionActive()) {
            // Reached only when isConnected reported false but an interface name matched a tunnel.
            // VpnStatus.isVPNActive then decides whether to look up the server IP or the public
            // IP.
            if (VpnStatus.isVPNActive()) {
                final Dialog dialog = new Dialog(Location.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fetch_loc);
                final ProgressBar imgdialog = dialog.findViewById(R.id.imageDialog);
                imgdialog.setVisibility(View.VISIBLE);
                dialog.setCancelable(true);

                if (!isFinishing()) {
                    dialog.show();
                }

                if (my_server_ip != null) {
                    // Unlike the first branch, this one shows the server address itself in
                    // local_ip.
                    local_ip.setText(my_server_ip);
                }
                // Same URL pattern, response keys and handling as the first branch, with the
                // server IP appended.
                JsonObjectRequest jobReq2 = new JsonObjectRequest
                        (Request.Method.GET, Constant.GEO_API_URI + my_server_ip, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String latresponse_data = response.getString("lat");
                                    String longresponse_data = response.getString("lon");
                                    String my_country_secondary = response.getString("country");
                                    String my_town_secondary = response.getString("city");
                                    String my_region_secondary = response.getString("regionName");
                                    String postal_code = response.getString("zip");

                                    // Both coordinates reading "null" means no position was
                                    // returned, so the dialog is closed and the user is told.
                                    if (latresponse_data.equals("null") && longresponse_data.equals("null")) {
                                        runOnUiThread(() -> {
                                            try {
                                                if (!isFinishing()) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                        imgdialog.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            }
                                            Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                                        });
                                    } else {
                                        latlong = new LatLng(Double.parseDouble(latresponse_data), Double.parseDouble(longresponse_data));
                                        if (map == null) {
                                            return;
                                        }

                                        try {
                                            MapsInitializer.initialize(Location.this);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        map.moveCamera(CameraUpdateFactory.newLatLng(latlong));
                                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));

                                        // Same circle as in the first branch: a 200 metre radius,
                                        // red outline and translucent fill.
                                        map.addCircle(new CircleOptions()
                                                .center(latlong)
                                                .radius(200)
                                                .strokeWidth(3f)
                                                .strokeColor(Color.RED)
                                                .fillColor(Color.argb(70, 150, 50, 50)));
                                        lat_value.setText(latresponse_data);
                                        long_value.setText(longresponse_data);
                                        current_city.setText(my_town_secondary);
                                        current_region.setText(my_region_secondary);
                                        current_country.setText(my_country_secondary);
                                        current_postal.setText(postal_code);
                                        runOnUiThread(() -> {
                                            try {
                                                if (!isFinishing()) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                        imgdialog.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (!isFinishing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                Toast.makeText(Location.this, "Unable to fetch location due to slow network problem .....", Toast.LENGTH_SHORT).show();

                                try {
                                    if (!isFinishing()) {
                                        // This error path also checks the dialog and the progress
                                        // bar for null before using them.
                                        if (dialog != null) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                                if (imgdialog != null) {
                                                    imgdialog.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        }
                                    }
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                // The lookup starts only when the request is queued here. The dialog stays up
                // until one of the callbacks above closes it or the user cancels it.
                Singleton_Class.getInstance(Location.this).getRequestQueue().add(jobReq2);
            } else {
                // A tunnel interface exists but VpnStatus does not report active, so the stored
                // public IP is looked up instead of the server IP.
                final Dialog dialog = new Dialog(Location.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fetch_loc);
                final ProgressBar imgdialog = dialog.findViewById(R.id.imageDialog);
                imgdialog.setVisibility(View.VISIBLE);
                dialog.setCancelable(true);

                if (!isFinishing()) {
                    dialog.show();
                }

                // The public IP is shown as stored, and the URL below appends it in place of the
                // server IP.
                if (my_public_ip != null) {
                    local_ip.setText(my_public_ip);
                }
                JsonObjectRequest jobReq2 = new JsonObjectRequest
                        (Request.Method.GET, Constant.GEO_API_URI + my_public_ip, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String latresponse_data = response.getString("lat");
                                    String longresponse_data = response.getString("lon");
                                    String my_country_secondary = response.getString("country");
                                    String my_town_secondary = response.getString("city");
                                    String my_region_secondary = response.getString("regionName");
                                    String postal_code = response.getString("zip");

                                    // Same "null" coordinate check as the other branches.
                                    if (latresponse_data.equals("null") && longresponse_data.equals("null")) {
                                        runOnUiThread(() -> {
                                            try {
                                                if (!isFinishing()) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                        imgdialog.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            }
                                            Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                                        });
                                    } else {
                                        latlong = new LatLng(Double.parseDouble(latresponse_data), Double.parseDouble(longresponse_data));
                                        if (map == null) {
                                            return;
                                        }

                                        try {
                                            MapsInitializer.initialize(Location.this);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        map.moveCamera(CameraUpdateFactory.newLatLng(latlong));
                                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));

                                        // Same circle settings as the other branches.
                                        map.addCircle(new CircleOptions()
                                                .center(latlong)
                                                .radius(200)
                                                .strokeWidth(3f)
                                                .strokeColor(Color.RED)
                                                .fillColor(Color.argb(70, 150, 50, 50)));
                                        lat_value.setText(latresponse_data);
                                        long_value.setText(longresponse_data);
                                        current_city.setText(my_town_secondary);
                                        current_region.setText(my_region_secondary);
                                        current_country.setText(my_country_secondary);
                                        current_postal.setText(postal_code);
                                        runOnUiThread(() -> {
                                            try {
                                                if (!isFinishing()) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                        imgdialog.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (!isFinishing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                Toast.makeText(Location.this, "Unable to fetch location due to slow network problem .....", Toast.LENGTH_SHORT).show();

                                try {
                                    if (!isFinishing()) {
                                        if (dialog != null) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                                if (imgdialog != null) {
                                                    imgdialog.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        }
                                    }
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                // Queued on the same shared queue; the result is applied asynchronously by the
                // callbacks above.
                Singleton_Class.getInstance(Location.this).getRequestQueue().add(jobReq2);
            }


        } else {
            // from public ip of user
            final Dialog dialog = new Dialog(Location.this);
            // No VPN state matched, so the stored public IP is used. This branch adds debug
            // logging of the request URL and of the raw response.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fetch_loc);
            final ProgressBar imgdialog = dialog.findViewById(R.id.imageDialog);
            imgdialog.setVisibility(View.VISIBLE);
            dialog.setCancelable(true);

            if (!isFinishing()) {
                dialog.show();
            }

            if (my_public_ip != null) {
                local_ip.setText(my_public_ip);
            }
            // Logs the full request URL, which is useful for checking which IP was appended in
            // this state.
            Log.d("Response_location_sss", "" + Constant.GEO_API_URI + my_public_ip);
            JsonObjectRequest jobReq2 = new JsonObjectRequest
                    (Request.Method.GET, Constant.GEO_API_URI + my_public_ip, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Logs the raw JSON before any key is read, so a reply missing a key
                            // can still be inspected.
                            Log.d("Response_location", "" + response);
                            try {
                                String latresponse_data = response.getString("lat");
                                String longresponse_data = response.getString("lon");
                                String my_country_secondary = response.getString("country");
                                String my_town_secondary = response.getString("city");
                                String my_region_secondary = response.getString("regionName");
                                String postal_code = response.getString("zip");

                                if (latresponse_data.equals("null") && longresponse_data.equals("null")) {
                                    // An anonymous Runnable that behaves like the lambdas in the
                                    // other branches: it closes the dialog and then shows the
                                    // toast.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (!isFinishing()) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                        imgdialog.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            }
                                            Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    latlong = new LatLng(Double.parseDouble(latresponse_data), Double.parseDouble(longresponse_data));
                                    if (map == null) {
                                        return;
                                    }

                                    try {
                                        MapsInitializer.initialize(Location.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    map.moveCamera(CameraUpdateFactory.newLatLng(latlong));
                                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));

                                    // Same 200 metre circle as in the other branches.
                                    map.addCircle(new CircleOptions()
                                            .center(latlong)
                                            .radius(200)
                                            .strokeWidth(3f)
                                            .strokeColor(Color.RED)
                                            .fillColor(Color.argb(70, 150, 50, 50)));
                                    lat_value.setText(latresponse_data);
                                    long_value.setText(longresponse_data);
                                    current_city.setText(my_town_secondary);
                                    current_region.setText(my_region_secondary);
                                    current_country.setText(my_country_secondary);
                                    current_postal.setText(postal_code);
                                    runOnUiThread(() -> {
                                        try {
                                            if (!isFinishing()) {
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                    imgdialog.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        } catch (IllegalArgumentException e) {
                                            Log.d("JSONException2222222222", "" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                // A missing key in this branch is logged under its own tag before
                                // the dialog is dismissed.
                                Log.d("JSONException", "" + e.getMessage());
                                e.printStackTrace();
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Location.this, "Unable to fetch location due to slow network problem .....", Toast.LENGTH_SHORT).show();
                            try {
                                if (!isFinishing()) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                        imgdialog.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                Log.d("JSONException3333", "" + e.getMessage());
                                e.printStackTrace();
                            }

                        }
                    });
            // Queued last; the callbacks above update the views once the reply or an error
            // arrives.
            Singleton_Class.getInstance(Location.this).getRequestQueue().add(jobReq2);
        }

    }

    @Override
    protected void onDestroy() {
        // Only the field dialog is handled here. It is dismissed and cleared only when showing, so
        // a dialog that is not showing keeps its reference.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                if (progress != null)
                    progress.setVisibility(View.INVISIBLE);
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {

        // Same cleanup as onDestroy, and it runs even when the activity is finishing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                if (progress != null)
                    progress.setVisibility(View.INVISIBLE);
            }
        }

        super.onStop();
    }


    @Override
    protected void onPause() {

        try {
            // Skipped when the activity is finishing; onStop and onDestroy still dismiss the field
            // dialog in that case.
            if (!isFinishing()) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                        if (progress != null)
                            progress.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Static, and it reads no activity state, so onCreate and zoomToCurrentPosition can both call
     * it. It returns true at the first interface whose name matches a tunnel pattern, and false
     * when none matches.
     */
    public static boolean isVpnConnectionActive() {
        // Holds the name of the most recent interface found to be up.
        String iface = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only interfaces that are up replace the name. A down interface leaves the
                // previous up interface's name in place, so the check below runs on that name
                // again.
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                Log.d("DEBUG", "IFACE NAME: " + iface);
                // Matching is by substring, so "tun0" or "ppp0" gives true while "wlan0" or
                // "rmnet0" does not.
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            // If the interfaces cannot be listed, the exception is logged and the method falls
            // through to return false.
            e1.printStackTrace();
        }
        return false;
    }
}
