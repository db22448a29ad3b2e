/*
 * Holds the views of one parent_server row, found once by id, so premium_server_adapter can set
 * texts, the flag, radio state and listeners on each bind without searching the layout again.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.supervpn.vpnsuper.freevpn.R;

class premium_server_adapter_viewholder extends RecyclerView.ViewHolder {

    public TextView cityName,textView_parent,textView_city_pre,my_latency,usgae_values;
    RadioButton radioBtn;
    LinearLayout parent_items;
    ImageView countryImage;

    /**
     * Ids map to fields as follows: countryName to textView_parent, city to textView_city_pre,
     * latency to my_latency and usage to usgae_values.
     */
    premium_server_adapter_viewholder(View v)
    {
        super(v);
        textView_parent = v.findViewById(R.id.countryName);
        radioBtn = v.findViewById(R.id.radioBtn);
        parent_items=v.findViewById(R.id.parent_items);
        countryImage=v.findViewById(R.id.countryImage);
        my_latency=v.findViewById(R.id.latency);
        textView_city_pre=v.findViewById(R.id.city);
        usgae_values=v.findViewById(R.id.usage) ;
    }
}
