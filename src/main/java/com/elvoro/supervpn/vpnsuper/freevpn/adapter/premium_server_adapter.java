/*
 * Fills a RecyclerView with premium VPN server rows from an in-memory list. Each row shows the
 * server's country name, city, latency text, a fixed usage figure and a flag bitmap decoded at
 * reduced size. The row whose server IP matches the best server passed to the constructor is drawn
 * in highlighted colours, but only when Home_Screen.pay_done was true at construction. Tapping the
 * row or its radio button opens Premium_dialog for unpaid users. Otherwise it saves a copy of that
 * server through shared_prefrence and sets Constant.IS_RUN; then, when a network is up, it
 * finishes the host Activity and sends a local broadcast naming the country and a protocol chosen
 * from the stored tab name.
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
import com.elvoro.supervpn.vpnsuper.freevpn.Dialog.Premium_dialog;
import com.elvoro.supervpn.vpnsuper.freevpn.R;
import com.elvoro.supervpn.vpnsuper.freevpn.cache.shared_prefrence;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.Home_Screen;
import com.elvoro.supervpn.vpnsuper.freevpn.pojo.api_response_pojo;

import java.util.ArrayList;

@SingleTop
@Parent
public class premium_server_adapter extends RecyclerView.Adapter<premium_server_adapter_viewholder> {

    /**
     * Backing list held by reference; rows map one-to-one to its indices, and each bind reads the
     * entry at that moment.
     */
    ArrayList<api_response_pojo> mServerList;
    /**
     * Must be an Activity, since the click handlers cast it to Activity both for Premium_dialog
     * and for finish().
     */
    private Context mContext;
    SharedPreferences sharedPreferences;
    /**
     * Server to highlight; it stays null unless Home_Screen.pay_done was true when the adapter was
     * built, so unpaid users see no highlighted row.
     */
    api_response_pojo bestServer;
    /**
     * Tab_name is reloaded from the "tab_name" preference on each click and selects the protocol
     * extra sent in the broadcast.
     */
    String Tab_name, Connect_value_api, country_name;
    Country_Flag_Picker picker;

    Country_Names country;
    /**
     * Filled from the tapped server just before the null check that gates the save and the
     * broadcast.
     */
    String my_server_ip, my_server_country;
    int count = 0;

    /**
     * Stores the list and picker by reference and reads two strings from the private "DATA"
     * preferences; a null context skips that read and leaves both strings null.
     */
    public premium_server_adapter(Context mContext, ArrayList<api_response_pojo> mServerList, Country_Flag_Picker picker, api_response_pojo bestServer)
    {
        this.mContext = mContext;
        this.mServerList = mServerList;
        this.picker = picker;
        if (Home_Screen.pay_done)
            this.bestServer = bestServer;
        if (this.mContext != null) {
            sharedPreferences = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                Connect_value_api = sharedPreferences.getString("Connect_value_from_api", "");
                country_name = sharedPreferences.getString("country", null);
            }
        }
    }

    @Override
    public premium_server_adapter_viewholder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without attaching to parent, because RecyclerView attaches the row itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_server, parent, false);
        return new premium_server_adapter_viewholder(mView);
    }

    @Override
    public int getItemCount()
    {
        return mServerList.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The position is returned as the id, so ids follow list order rather than server
        // identity.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so a recycled holder is only ever rebound to the
        // same position; this keeps the styling from highlightSelectedItem, which nothing resets,
        // from showing on other rows.
        return position;
    }

    @Override
    public void onBindViewHolder(premium_server_adapter_viewholder holder, final int position)
    {
        final api_response_pojo server = mServerList.get(position);
        // The picker lookup uses getCountry() while the label shows getCountry_name(); the flag is
        // drawn only when the picker finds a match.
        country = picker.getCountryByName(server.getCountry());
        holder.textView_parent.setText(server.getCountry_name());
        holder.textView_city_pre.setText(server.getCity());
        // A category of 0 hides parent_items with GONE; the entry still counts in getItemCount, so
        // it keeps its position but its body takes no space.
        if (server.getCategory() != 0)
        {
            holder.parent_items.setVisibility(View.VISIBLE);
        }
        else
            {
            holder.parent_items.setVisibility(View.GONE);
        }
        // A missing or empty latency shows the placeholder "1000 ms"; the usage text is "20%" in
        // both cases.
        if (server.getLatency_value() != null && !server.getLatency_value().isEmpty()) {
            holder.my_latency.setText(server.getLatency_value());
            holder.usgae_values.setText("20%");
        } else {
            holder.my_latency.setText("1000 ms");
            holder.usgae_values.setText("20%");
        }
        if (country != null)
        {
            // The flag is decoded down toward 50×50 pixels; for example, a 200×150 resource gets
            // sample size 3 from calculateInSampleSize.
            holder.countryImage.setImageBitmap(decodeSampledBitmapFromResource(mContext.getResources(), country.getFlag(), 50, 50));
        }

        // Matching is by server IP string, so both IPs must be non-null, and any entry sharing the
        // best server's IP is highlighted.
        if (bestServer != null && bestServer.getServer_ip() != null && server.getServer_ip() != null && bestServer.getServer_ip().equals(server.getServer_ip()) )
        {
            // The latency text is set again here, with the same fallback as above, before the
            // selected styling is applied.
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

        // On tap, unpaid users get the premium dialog; paid users store this server as the
        // selection and, when online, hand it to the broadcast receiver.
        holder.radioBtn.setOnClickListener(v ->
        {
            if (!Home_Screen.pay_done) {
                // Nothing is stored or broadcast on this path.
                new Premium_dialog((Activity) mContext, R.style.AppTheme).show();

            }
            else
                {
                my_server_ip = server.getServer_ip();
                my_server_country = server.getCountry();
                // Servers with no IP or no country are ignored without any feedback.
                if (my_server_ip != null && my_server_country != null)
                {
                    sharedPreferences = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
                    if (sharedPreferences != null)
                    {
                        // The empty default falls through every named case to the final branch,
                        // which sends "auto".
                        Tab_name = sharedPreferences.getString("tab_name", "");
                    }
                    // This local copy shadows the bestServer field, so the highlighted row in this
                    // adapter does not move on click; the load is fixed at 20 whatever the source
                    // entry holds.
                    api_response_pojo bestServer = new api_response_pojo();
                    bestServer.setCountry(server.getCountry());
                    bestServer.setLatency_value(server.getLatency_value());
                    bestServer.setServer_ip(server.getServer_ip());
                    bestServer.setCity(server.getCity());
                    bestServer.setCountry_name(server.getCountry_name());
                    bestServer.setIkev2_ip(server.getIkev2_ip());
                    bestServer.setIkev2_cert(server.getIkev2_cert());
                    bestServer.setRemote_ip(server.getRemote_ip());
                    bestServer.setUsername(server.getUsername());
                    bestServer.setPassword(server.getPassword());
                    bestServer.setLoad(20);
                    Constant.IS_RUN = true;
                    // The selection is stored before the network check, so it is saved even when
                    // no broadcast follows.
                    shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, bestServer);
                    // Tab names map to protocol extras: udp_connection to udp, tcp_connection to
                    // tcp, ikev2_connected to ikev2, and auto_connected or any other value to
                    // auto.
                    if (Tab_name.equals("udp_connection"))
                    {
                        // With no active network the activity stays open and nothing is sent.
                        if (isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            ((Activity) mContext).finish();
                            // Receivers must register for action "custom-message_premium" with
                            // LocalBroadcastManager; the extras carry the server's country value
                            // and the protocol string.
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "udp");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                        }
                    }
                    else if (Tab_name.equals("tcp_connection"))
                    {
                        if (isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "tcp");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                    else if (Tab_name.equals("ikev2_connected"))
                    {
                        if (mContext != null && isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "ikev2");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                    else if (Tab_name.equals("auto_connected"))
                    {
                        if (mContext != null && isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "auto");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                    else
                        {
                        if (mContext != null && isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "auto");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                }
            }

        });

        // Runs the same steps as the radio button handler, so tapping anywhere on the row body
        // selects the server.
        holder.parent_items.setOnClickListener(v ->
        {

            if (!Home_Screen.pay_done) {
                new Premium_dialog((Activity) mContext, R.style.AppTheme).show();

            }
            else
                {
                my_server_ip = server.getServer_ip();
                my_server_country = server.getCountry();
                if (my_server_ip != null && my_server_country != null)
                {
                    sharedPreferences = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
                    if (sharedPreferences != null)
                    {
                        Tab_name = sharedPreferences.getString("tab_name", "");
                    }
                    api_response_pojo bestServer = new api_response_pojo();
                    bestServer.setCountry(server.getCountry());
                    bestServer.setLatency_value(server.getLatency_value());
                    bestServer.setServer_ip(server.getServer_ip());
                    bestServer.setCity(server.getCity());
                    bestServer.setCountry_name(server.getCountry_name());
                    bestServer.setIkev2_ip(server.getIkev2_ip());
                    bestServer.setIkev2_cert(server.getIkev2_cert());
                    bestServer.setRemote_ip(server.getRemote_ip());
                    bestServer.setUsername(server.getUsername());
                    bestServer.setPassword(server.getPassword());
                    bestServer.setLoad(20);
                    Constant.IS_RUN = true;
                    shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, bestServer);
                    // Protocol selection here uses the same tab-name mapping as the radio button
                    // handler.
                    if (Tab_name.equals("udp_connection"))
                    {
                        if (isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            ((Activity) mContext).finish();
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "udp");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                        }
                    }
                    else if (Tab_name.equals("tcp_connection"))
                    {
                        if (isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "tcp");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                    else if (Tab_name.equals("ikev2_connected"))
                    {
                        if (mContext != null && isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "ikev2");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                    else if (Tab_name.equals("auto_connected"))
                    {
                        if (mContext != null && isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "auto");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                    else
                        {
                        if (mContext != null && isNetAvailable(mContext))
                        {
                            ((Activity) mContext).finish();
                            Intent intent = new Intent("custom-message_premium");
                            intent.putExtra("ValueId_premium", server.getCountry());
                            intent.putExtra("protocol_value_premium", "auto");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Applies the selected look: green text and radio tint through a one-state ColorStateList, a
     * gray_mid tint on the radio background, the checked state and the selected row background.
     * Nothing in the adapter reverts these settings.
     */
    public void highlightSelectedItem(premium_server_adapter_viewholder holder)
    {
        // Only the enabled state is given a colour, so enabled views resolve to colorgreen.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled} // enabled
        };
        int[] colors = new int[]{
                mContext.getResources().getColor(R.color.colorgreen)// enabled
        };
        ColorStateList myList = new ColorStateList(states, colors);
        // Wrapping the background lets the tint be applied through DrawableCompat before it is set
        // back on the button.
        Drawable wrapDrawable = DrawableCompat.wrap(holder.radioBtn.getBackground());

        // to setup drawable background color
        DrawableCompat.setTint(wrapDrawable, mContext.getResources().getColor(R.color.gray_mid));
        holder.radioBtn.setBackground(wrapDrawable);
        holder.radioBtn.setButtonTintList(myList);
        holder.radioBtn.setChecked(true);
        holder.textView_parent.setTextColor(myList);
        holder.my_latency.setTextColor(myList);
        holder.usgae_values.setTextColor(myList);
        holder.parent_items.setBackground(mContext.getResources().getDrawable(R.drawable.selected_parent_item_bg));
        holder.textView_city_pre.setTextColor(myList);
    }

    /**
     * Picks a downsampling factor as the smaller of the rounded height and width ratios, returning
     * 1 when the image already fits. For example, 200×150 against 50×50 gives round(3.0)=3 and
     * round(4.0)=4, hence 3; a 60×60 image gives round(1.2)=1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            // Taking the smaller ratio keeps both decoded sides at or above about the requested
            // size.
            inSampleSize = (halfHeight < halfWidth) ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first only fills outWidth and outHeight without allocating
     * pixels, and the second decodes using the computed sample size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset to false, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
