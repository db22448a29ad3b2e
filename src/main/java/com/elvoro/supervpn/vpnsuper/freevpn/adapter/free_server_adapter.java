/*
 * Shows server records as rows with country name, city, flag, latency and a fixed usage figure,
 * and turns a tap on a row into a server choice. onBindViewHolder fills each row, scales the
 * country flag with decodeSampledBitmapFromResource, and calls highlightSelectedItem on the row
 * whose server IP matches bestServer. Both tap listeners copy the tapped record, store the copy
 * under shared_prefrence.bestServer_after_calculation and set Constant.IS_RUN. They then read
 * "tab_name" from the "DATA" preferences to pick a protocol label. Only when a network is
 * connected do they finish the hosting Activity and send the country and protocol as a local
 * broadcast.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mindorks.placeholderview.annotations.expand.Parent;
import com.mindorks.placeholderview.annotations.expand.SingleTop;
import com.mukesh.countrypicker.Country_Flag_Picker;
import com.mukesh.countrypicker.Country_Names;
import com.elvoro.supervpn.vpnsuper.freevpn.Constant.Constant;
import com.elvoro.supervpn.vpnsuper.freevpn.R;
import com.elvoro.supervpn.vpnsuper.freevpn.cache.shared_prefrence;
import com.elvoro.supervpn.vpnsuper.freevpn.pojo.api_response_pojo;

import java.util.ArrayList;

/**
 * Lists servers from mServerList as selectable rows. Tapping a row or its radio button stores that
 * server as the chosen one and sends it to receivers of "custom-message_premium". The Context must
 * be an Activity, because a tap casts it and finishes it.
 */
@Parent
@SingleTop
public class free_server_adapter extends RecyclerView.Adapter<free_server_adapter_viewholder> {
    /**
     * Used for resources and preferences, and cast to Activity on a tap, so an adapter built with
     * a non-Activity context fails with a ClassCastException when a row is tapped while online.
     */
    private Context mContext;
    ArrayList<api_response_pojo> mServerList;
    int count = 0;

    /**
     * Compared by server IP in onBindViewHolder to pick the row to highlight; when it is null, no
     * row is highlighted.
     */
    api_response_pojo bestServer;
    /**
     * my_server_ip and my_server_country are overwritten on every tap; Connect_value_api and
     * country_name are filled only once, in the constructor.
     */
    String my_server_ip, Connect_value_api, country_name,my_server_country;
    SharedPreferences sharedPreferences;
    /**
     * Shared across rows and reassigned on each bind, so between binds it holds the flag lookup of
     * the row bound most recently.
     */
    Country_Names country;
    Country_Flag_Picker picker;
    /**
     * Read from "tab_name" at every tap, with "" as the default, so a missing key falls through to
     * the "auto" branch.
     */
    String Tab_name;

    /**
     * With a null context the preference reads are skipped and the fields filled from them stay
     * null.
     */
    public free_server_adapter(Context context, ArrayList<api_response_pojo> mServerList, Country_Flag_Picker picker, api_response_pojo bestServer) {
        this.mContext = context;
        this.mServerList = mServerList;
        this.picker = picker;
        this.bestServer = bestServer;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // The connect value defaults to an empty string, but the country defaults to null.
                Connect_value_api = sharedPreferences.getString("Connect_value_from_api","");
                country_name = sharedPreferences.getString("country",null);
            }
        }
    }

    @Override
    public free_server_adapter_viewholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.parent_server, viewGroup, false);
        return new free_server_adapter_viewholder(v);
    }

    @Override
    public void onBindViewHolder(final free_server_adapter_viewholder holder, int position) {
        api_response_pojo server = mServerList.get(position);
        // The flag is looked up by the record's country code, while the label below shows its
        // separate display name.
        country = picker.getCountryByName(server.getCountry());
        holder.textView_parent.setText(server.getCountry_name());
        holder.textView_city_pre.setText(server.getCity());

        // Only category 0 shows the row content; any other category hides the row's container,
        // which leaves an empty row in the list.
        if(server.getCategory() == 0){
            holder.parent_items.setVisibility(View.VISIBLE);
        }else {
            holder.parent_items.setVisibility(View.GONE);
        }

        // A missing or empty latency is shown as "1000 ms"; the usage text is "20%" in both cases.
        if (server.getLatency_value() != null && !server.getLatency_value().isEmpty()) {
            holder.my_latency.setText(server.getLatency_value());
            holder.usgae_values.setText("20%");
        }
        else {
            holder.my_latency.setText("1000 ms");
            holder.usgae_values.setText("20%");
        }

        // When the picker knows no country for the code, the flag image is left as it is.
        if (country != null) {
            // The flag is decoded at about 50x50 instead of its full resource size.
            holder.countryImage.setImageBitmap(decodeSampledBitmapFromResource(mContext.getResources(), country.getFlag(), 50, 50));
        }
        if (bestServer != null) {
            if (bestServer.getServer_ip() != null && server.getServer_ip() != null && bestServer.getServer_ip().equals(server.getServer_ip())) {
                if (server.getLatency_value() != null && !server.getLatency_value().isEmpty()) {
                    if (holder.my_latency != null) {
                        holder.my_latency.setText(server.getLatency_value());
                        holder.usgae_values.setText("20%");
                        highlightSelectedItem(holder);
                    }
                } else {
                    holder.my_latency.setText("1000 ms");
                    highlightSelectedItem(holder);
                }
            }
        }

        // The listener captures this row's record, so a tap acts on the server bound at that
        // moment, not on the current adapter position.
        holder.radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_server_ip = server.getServer_ip();
                my_server_country = server.getCountry();
                // A record without an IP or a country code ignores the tap completely.
                if (my_server_ip != null && my_server_country != null) {
                    // Preferences are read again on each tap, so a tab change made after binding
                    // still picks the right protocol.
                    sharedPreferences = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
                    if (sharedPreferences != null){
                        Tab_name = sharedPreferences.getString("tab_name","");
                    }
                    // A new record is built from the fields the connection needs, with load fixed
                    // at 20; fields not set here are not carried over from the list record.
                    api_response_pojo bestServer_after_calculation = new api_response_pojo();
                    bestServer_after_calculation.setCountry(server.getCountry());
                    bestServer_after_calculation.setLatency_value(server.getLatency_value());
                    bestServer_after_calculation.setServer_ip(server.getServer_ip());
                    bestServer_after_calculation.setCity(server.getCity());
                    bestServer_after_calculation.setCountry_name(server.getCountry_name());
                    bestServer_after_calculation.setIkev2_ip(server.getIkev2_ip());
                    bestServer_after_calculation.setIkev2_cert(server.getIkev2_cert());
                    bestServer_after_calculation.setRemote_ip(server.getRemote_ip());
                    bestServer_after_calculation.setUsername(server.getUsername());
                    bestServer_after_calculation.setPassword(server.getPassword());
                    bestServer_after_calculation.setLoad(20);
                    Constant.IS_RUN = true;
                    // The choice and Constant.IS_RUN are saved before the network check, so they
                    // persist even when the device is offline and nothing is broadcast.
                    shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation,bestServer_after_calculation);

                    // The tab maps to the protocol extra: "udp_connection" gives "udp",
                    // "tcp_connection" gives "tcp", "ikev2_connected" gives "ikev2", and
                    // "auto_connected" or any other value gives "auto".
                    if (Tab_name.equals("udp_connection")) {

                        // When offline the tap ends here, and the Activity stays open.
                        if (isNetAvailable(mContext) == true) {

                            ((Activity)mContext).finish();
                            ((Activity)mContext).finish();

                            // finish() does not stop this method, so the broadcast is still sent
                            // after the Activity is told to close.
                            Intent intent = new Intent("custom-message_premium");
                            // ValueId_premium carries the country code, not the IP; receivers must
                            // read the full server from the stored preference.
                            intent.putExtra("ValueId_premium",server.getCountry());
                            intent.putExtra("protocol_value_premium","udp");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    }else if (Tab_name.equals("tcp_connection")) {

                        if (isNetAvailable(mContext) == true) {

                            ((Activity)mContext).finish();

                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium",server.getCountry());
                            intent.putExtra("protocol_value_premium","tcp");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    }else if (Tab_name.equals("ikev2_connected")) {

                        if (mContext != null) {

                            if (isNetAvailable(mContext) == true) {

                                ((Activity) mContext).finish();

                                Intent intent = new Intent("custom-message_premium");
                                intent.putExtra("ValueId_premium", server.getCountry());
                                intent.putExtra("protocol_value_premium", "ikev2");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }

                        }
                    }
                    else if (Tab_name.equals("auto_connected")) {

                        if (mContext != null) {

                            if (isNetAvailable(mContext) == true) {

                                ((Activity) mContext).finish();

                                Intent intent = new Intent("custom-message_premium");
                                intent.putExtra("ValueId_premium", server.getCountry());
                                intent.putExtra("protocol_value_premium", "auto");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }

                        }
                    }
                    else {

                        if (mContext != null) {

                            if (isNetAvailable(mContext) == true) {

                                ((Activity) mContext).finish();

                                Intent intent = new Intent("custom-message_premium");
                                intent.putExtra("ValueId_premium", server.getCountry());
                                intent.putExtra("protocol_value_premium", "auto");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }

                        }

                    }


                }
            }
        });

        // A tap anywhere on the row does the same as a tap on the radio button: it saves the
        // choice, maps the tab to a protocol, and finishes and broadcasts only when online.
        holder.parent_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_server_ip = server.getServer_ip();
                my_server_country = server.getCountry();
                if (my_server_ip != null && my_server_country != null) {
                    sharedPreferences = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
                    if (sharedPreferences != null){
                        Tab_name = sharedPreferences.getString("tab_name","");
                    }

                    api_response_pojo bestServer_after_calculation = new api_response_pojo();
                    bestServer_after_calculation.setCountry(server.getCountry());
                    bestServer_after_calculation.setLatency_value(server.getLatency_value());
                    bestServer_after_calculation.setServer_ip(server.getServer_ip());
                    bestServer_after_calculation.setCity(server.getCity());
                    bestServer_after_calculation.setCountry_name(server.getCountry_name());
                    bestServer_after_calculation.setIkev2_ip(server.getIkev2_ip());
                    bestServer_after_calculation.setIkev2_cert(server.getIkev2_cert());
                    bestServer_after_calculation.setRemote_ip(server.getRemote_ip());
                    bestServer_after_calculation.setUsername(server.getUsername());
                    bestServer_after_calculation.setPassword(server.getPassword());
                    bestServer_after_calculation.setLoad(20);
                    Constant.IS_RUN = true;
                    // As in the radio-button path, the choice is saved before the network check.
                    shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation,bestServer_after_calculation);

                    // Same mapping as the radio button: "udp", "tcp" and "ikev2" for their tabs,
                    // "auto" for "auto_connected" and for any other tab value.
                    if (Tab_name.equals("udp_connection")) {

                        if (isNetAvailable(mContext) == true) {

                            ((Activity)mContext).finish();
                            ((Activity)mContext).finish();

                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium",server.getCountry());
                            intent.putExtra("protocol_value_premium","udp");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    }else if (Tab_name.equals("tcp_connection")) {

                        if (isNetAvailable(mContext) == true) {

                            ((Activity)mContext).finish();

                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium",server.getCountry());
                            intent.putExtra("protocol_value_premium","tcp");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    }
                    else if (Tab_name.equals("ikev2_connected")) {

                        if (mContext != null) {

                            if (isNetAvailable(mContext) == true) {

                                ((Activity) mContext).finish();

                                Intent intent = new Intent("custom-message_premium");
                                intent.putExtra("ValueId_premium", server.getCountry());
                                intent.putExtra("protocol_value_premium", "ikev2");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }

                        }
                    }
                    else if (Tab_name.equals("auto_connected")) {

                        if (mContext != null) {

                            if (isNetAvailable(mContext) == true) {

                                ((Activity) mContext).finish();

                                Intent intent = new Intent("custom-message_premium");
                                intent.putExtra("ValueId_premium", server.getCountry());
                                intent.putExtra("protocol_value_premium", "auto");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }

                        }
                    }
                    else {

                        if (mContext != null) {

                            if (isNetAvailable(mContext) == true) {

                                ((Activity) mContext).finish();

                                Intent intent = new Intent("custom-message_premium");
                                intent.putExtra("ValueId_premium", server.getCountry());
                                intent.putExtra("protocol_value_premium", "auto");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }

                        }

                    }
                }
            }
        });
    }

    /**
     * Returns false when there is no active network at all, or when one exists but is not
     * connected, for example while it is still connecting.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * Marks a row as the chosen server: the radio button is checked with a green tint on a
     * gray-tinted background, all four text views turn green, and the row gets the selected
     * background drawable.
     */
    public void highlightSelectedItem(free_server_adapter_viewholder holder) {
        // The single state covers enabled views, so the green applies as long as the views stay
        // enabled.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                        mContext.getResources().getColor(R.color.colorgreen)
                }
        );
        Drawable myDrawable = DrawableCompat.wrap(holder.radioBtn.getBackground());
        DrawableCompat.setTint(myDrawable, mContext.getResources().getColor(R.color.gray_mid));
        holder.radioBtn.setBackground(myDrawable);
        holder.radioBtn.setButtonTintList(colorStateList);
        holder.radioBtn.setChecked(true);
        holder.textView_parent.setTextColor(colorStateList);
        holder.my_latency.setTextColor(colorStateList);
        holder.usgae_values.setTextColor(colorStateList);
        holder.parent_items.setBackground(mContext.getResources().getDrawable(R.drawable.selected_parent_item_bg));
        holder.textView_city_pre.setTextColor(colorStateList);
    }

    /**
     * The factor is the rounded ratio of actual to requested size, taking the smaller of height
     * and width. For example, a 200x150 image asked for at 50x50 gives round(150/50)=3 and
     * round(200/50)=4, so the factor is 3. An image no larger than the request on both sides keeps
     * a factor of 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds set, only fills outWidth and
     * outHeight without allocating pixels; the second decodes at the sample size worked out from
     * them.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset before the second decode, or that call would again return only the
        // bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, so changes to that list need a notify call before
        // the rows match.
        return mServerList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
