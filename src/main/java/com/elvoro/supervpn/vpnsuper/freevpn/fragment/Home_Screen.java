package com.elvoro.supervpn.vpnsuper.freevpn.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.elvoro.supervpn.vpnsuper.freevpn.Activity.About_Module.About;
import com.elvoro.supervpn.vpnsuper.freevpn.Activity.Change_Server_Module.Change_Server;
import com.elvoro.supervpn.vpnsuper.freevpn.Activity.Location_Module.Location;
import com.elvoro.supervpn.vpnsuper.freevpn.Background_Service.Api_Response_Service;
import com.elvoro.supervpn.vpnsuper.freevpn.R;

/**
 * The launcher screen: starts the server-list service and leads to the other screens.
 */
public class Home_Screen extends AppCompatActivity {

    /**
     * True once the user has paid. This build has no purchase flow, so only a test sets it.
     */
    public static boolean pay_done = false;

    /**
     * Null unless an interstitial has loaded.
     */
    public static InterstitialAd mainInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);

        startService(new Intent(this, Api_Response_Service.class));

        findViewById(R.id.server_list_button).setOnClickListener(v -> startActivity(new Intent(this, Change_Server.class)));
        findViewById(R.id.location_button).setOnClickListener(v -> startActivity(new Intent(this, Location.class)));
        findViewById(R.id.about_button).setOnClickListener(v -> startActivity(new Intent(this, About.class)));
    }
}
