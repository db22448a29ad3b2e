/*
 * Holds the views of one server row, looked up once by id from the parent_server layout so that
 * binding reuses them instead of searching the view tree each time.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.supervpn.vpnsuper.freevpn.R;

class free_server_adapter_viewholder extends RecyclerView.ViewHolder {
    public TextView textView_parent, cityName, my_latency,usgae_values;
    RadioButton radioBtn;
    ImageView countryImage;
    public TextView textView_city_pre;
    LinearLayout parent_items;

    /**
     * Each field is looked up by its id in the inflated row, and the adapter writes to these views
     * directly.
     */
    free_server_adapter_viewholder(View itemView) {
        super(itemView);
        textView_parent = itemView.findViewById(R.id.countryName);
        radioBtn =  itemView.findViewById(R.id.radioBtn);
        parent_items =  itemView.findViewById(R.id.parent_items);
        countryImage = itemView.findViewById(R.id.countryImage);
        my_latency = itemView.findViewById(R.id.latency);
        textView_city_pre = itemView.findViewById(R.id.city);
        usgae_values = itemView.findViewById(R.id.usage);
    }
}
