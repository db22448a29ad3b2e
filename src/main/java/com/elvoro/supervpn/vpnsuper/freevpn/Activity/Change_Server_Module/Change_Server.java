/*
 * Shows free and premium server lists in two tabs and lets the user refresh them by restarting
 * Api_Response_Service with a user_case extra of 2. Before a refresh it checks three things in
 * order: the strongSwan state, then tun/ppp/pptp interfaces, then plain network availability. If a
 * VPN is found, the user must confirm dropping it first. Two service bindings support this:
 * VpnStateService, bound from onCreate to onDestroy, fills vpn_service, and OpenVPNService, bound
 * from onResume to onPause, fills mService. Refresh progress appears in the static dialog_sync,
 * which a six-second timer closes on three of the four refresh paths.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.Activity.Change_Server_Module;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.mukesh.countrypicker.Country_Flag_Picker;
import com.mukesh.countrypicker.Country_Names;
import com.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;
import com.elvoro.supervpn.vpnsuper.freevpn.Application_Class.MyApplication;
import com.elvoro.supervpn.vpnsuper.freevpn.Background_Service.Api_Response_Service;
import com.elvoro.supervpn.vpnsuper.freevpn.Constant.Constant;
import com.elvoro.supervpn.vpnsuper.freevpn.Dialog.Dialog_Box;
import com.elvoro.supervpn.vpnsuper.freevpn.Dialog.Dialog_Box_Builder;
import com.elvoro.supervpn.vpnsuper.freevpn.Dialog.Dialog_Box_Interface;
import com.elvoro.supervpn.vpnsuper.freevpn.R;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.Home_Screen;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.free_server;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.premiun_server;
import com.elvoro.supervpn.vpnsuper.freevpn.ikev2_connect.VpnProfileControlActivity;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.strongswan.android.logic.VpnStateService;

/**
 * Implements the country picker listener so it can pass itself to the picker builder;
 * onSelectCountry is empty, so selections have no effect here.
 */
public class Change_Server extends AppCompatActivity implements Country_Picker_Listener_Interface {

    /**
     * Created in onCreate even for paying users, but only sized, attached and loaded inside
     * loadAdmobBanner.
     */
    private AdView adView;
    ImageView toolbar_back_button, toolbar_back_button2;
    /**
     * Public static and rebuilt in both onCreate and onResume, so it holds a picker bound to this
     * activity as last created or resumed.
     */
    public static Country_Flag_Picker countryFlagPickerScreen;
    /**
     * Public static; each refresh path replaces it with a new Dialog, and the timers check that it
     * is non-null and showing before dismissing it.
     */
    public static Dialog dialog_sync;
    /**
     * Progress view inside dialog_sync; made visible when a refresh starts and set invisible when
     * a timer closes the dialog.
     */
    public static ProgressBar progress_sync_again;
    /**
     * Set when the OpenVPN binding connects; the interface-detected refresh path stops the tunnel
     * through it only when it and its management object are non-null.
     */
    protected OpenVPNService mService;
    Typeface Typeface_bold, Typeface_regular;
    /**
     * Created in onCreate, bound in onResume and unbound in onPause, so the OpenVPN binding exists
     * only while the activity is resumed.
     */
    ServiceConnection mConnection;
    public VpnStateService vpn_service;

    /**
     * Keeps vpn_service non-null only between the connect and disconnect callbacks; the strongSwan
     * confirm dialog reads it, so the binding must have connected before that OK is pressed.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {

            vpn_service = ((VpnStateService.LocalBinder) iservice).getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpn_service = null;
        }
    };

    /**
     * layout_admob hosts the banner; layout_fb is hidden whenever the banner is loaded.
     */
    private RelativeLayout layout_admob, layout_fb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_server);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        adView = new AdView(this);

        layout_admob = findViewById(R.id.server_banner_admob);
        layout_fb = findViewById(R.id.server_banner_fb);


        // Ads run only while Home_Screen.pay_done is false. For the interstitial, the
        // application-wide ad is tried first, then the one held by Home_Screen; if neither exists,
        // a new load is requested and nothing is shown now.
        if (!Home_Screen.pay_done) {
            loadAdmobBanner();

            if (MyApplication.mInterstitialAd != null) {
                MyApplication.mInterstitialAd.show(Change_Server.this);

            } else {

                if (Home_Screen.mainInterstitialAd != null) {
                    Home_Screen.mainInterstitialAd.show(Change_Server.this);
                } else {
                    MyApplication.load_rinterstitial_Ad();
                }

            }
        }

        // This VpnStateService binding is released only in onDestroy, matching its creation here.
        Intent vpn_intent = new Intent(Change_Server.this, VpnStateService.class);
        bindService(vpn_intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // Only defined here; the actual bind happens in onResume, so mService stays null until the
        // OpenVPN service connects after the first resume.
        mConnection=new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
                mService = binder.getService();
            }
            @Override
            public void onServiceDisconnected(ComponentName className) {
            }
        };
        countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(Change_Server.this).listener(Change_Server.this).build();

        toolbar_back_button = findViewById(R.id.toolbar_back_button);
        toolbar_back_button2 = findViewById(R.id.toolbar_back_button2);
        // Fonts for the confirm dialogs' title and subtitle, read from the app's assets folder.
        Typeface_bold = Typeface.createFromAsset(getAssets(), "ptsanswebbold.ttf");
        Typeface_regular = Typeface.createFromAsset(getAssets(), "ptsanswebregular.ttf");

        // Two tabs from SimpleFragmentPagerAdapter: position 0 shows free servers, position 1
        // premium servers, with titles supplied by getPageTitle.
        ViewPager viewPager = findViewById(R.id.viewpager);
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        toolbar_back_button.setOnClickListener(v -> onBackPressed());

        // Refresh button. A strongSwan connection is checked first, then any tun/ppp/pptp
        // interface (handled as OpenVPN), then plain connectivity; with no network, only a toast
        // appears.
        toolbar_back_button2.setOnClickListener(v -> {

            if (VpnProfileControlActivity.isConnected()) {
                new Dialog_Box_Builder(Change_Server.this)
                        .setTitle("Already Connected")
                        .setSubTitle("Disconnect Vpn to Refresh Servers")
                        .setCancalable(true)
                        .setTitleFont(Typeface_bold)
                        .setSubTitleFont(Typeface_regular)

                        .setPositiveButton("OK", new Dialog_Box_Interface() {
                            @Override
                            public void onClick(Dialog_Box dialogBox) {

                                // OK acts only when the strongSwan state is CONNECTING or
                                // CONNECTED; in any other state the confirm dialog stays open and
                                // no refresh starts.
                                if (vpn_service.getState() == VpnStateService.State.CONNECTING) {

                                    // CONNECTING path: disconnect, close the confirm dialog, then
                                    // show the refresh dialog. Unlike the CONNECTED path, no timer
                                    // is started here to close it.
                                    vpn_service.disconnect();
                                    if (dialogBox != null)
                                        dialogBox.dismiss();

                                    dialog_sync = new Dialog(Change_Server.this);
                                    // The no-title feature must be requested before
                                    // setContentView, or the call throws.
                                    dialog_sync.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog_sync.setContentView(R.layout.data_refresh);
                                    progress_sync_again = dialog_sync.findViewById(R.id.imageDialog);
                                    progress_sync_again.setVisibility(View.VISIBLE);

                                    dialog_sync.setCancelable(true);
                                    // Showing a dialog for an activity that is finishing would use
                                    // a window that is going away, so show is skipped in that case
                                    // but the sync still runs.
                                    if (!isFinishing()) {
                                        dialog_sync.show();
                                    }

                                    // The refresh dialog is already up when sync_again runs; if
                                    // the network dropped meanwhile, sync_again only shows a
                                    // toast.
                                    sync_again(Change_Server.this);

                                } else if (vpn_service.getState() == VpnStateService.State.CONNECTED) {

                                    // CONNECTED path: same steps as CONNECTING, plus the
                                    // six-second timer that closes the dialog.
                                    vpn_service.disconnect();

                                    if (dialogBox != null)
                                        dialogBox.dismiss();

                                    dialog_sync = new Dialog(Change_Server.this);
                                    dialog_sync.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog_sync.setContentView(R.layout.data_refresh);
                                    progress_sync_again = dialog_sync.findViewById(R.id.imageDialog);
                                    progress_sync_again.setVisibility(View.VISIBLE);

                                    dialog_sync.setCancelable(true);
                                    if (!isFinishing()) {
                                        dialog_sync.show();
                                    }
                                    // Runs 6 * 1000 = 6000 ms with 1000 ms ticks; onTick is empty,
                                    // so only onFinish matters. It fires once after about six
                                    // seconds, whether or not the service has finished.
                                    new CountDownTimer(6 * 1000, 1000) {
                                        @Override
                                        public void onTick(long arg0) {

                                        }

                                        @Override
                                        public void onFinish() {

                                            // The dismiss is skipped once the activity is
                                            // finishing, and also when the user already cancelled
                                            // the dialog (it is then no longer showing).
                                            if (!isFinishing()) {
                                                if (dialog_sync != null && dialog_sync.isShowing()) {
                                                    dialog_sync.dismiss();
                                                    progress_sync_again.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        }
                                    }.start();
                                    sync_again(Change_Server.this);
                                }
                            }
                        })

                        .setNegativeButton("CANCEL", dialogBox -> {

                            if (dialogBox != null)
                                dialogBox.dismiss();
                        })

                        .build()
                        .show();
            } else if (check_if_vpn_is_connected()) {

                // Reached when strongSwan reports no connection but a VPN-like interface is up;
                // the session is treated as OpenVPN.
                new Dialog_Box_Builder(Change_Server.this)
                        .setTitle("Already Connected")
                        .setSubTitle("Disconnect Vpn to Refresh Servers")
                        .setCancalable(true)
                        .setTitleFont(Typeface_bold)
                        .setSubTitleFont(Typeface_regular)
                        .setPositiveButton("OK", dialogBox -> {

                            // The stored connected profile is marked disconnected first; then,
                            // only if the OpenVPN service is bound and has a management object,
                            // the tunnel is stopped with stopVPN(false).
                            ProfileManager.setConntectedVpnProfileDisconnected(Change_Server.this);
                            if (mService != null && mService.getManagement() != null) {
                                mService.getManagement().stopVPN(false);
                            }

                            if (dialogBox != null)
                                dialogBox.dismiss();

                            dialog_sync = new Dialog(Change_Server.this);
                            dialog_sync.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_sync.setContentView(R.layout.data_refresh);
                            progress_sync_again = dialog_sync.findViewById(R.id.imageDialog);
                            progress_sync_again.setVisibility(View.VISIBLE);

                            dialog_sync.setCancelable(true);
                            if (!isFinishing()) {
                                dialog_sync.show();
                            }
                            // Same six-second auto-close as in the strongSwan CONNECTED path.
                            new CountDownTimer(6 * 1000, 1000) {
                                @Override
                                public void onTick(long arg0) {

                                }

                                @Override
                                public void onFinish() {

                                    if (!isFinishing()) {
                                        if (dialog_sync != null && dialog_sync.isShowing()) {
                                            dialog_sync.dismiss();
                                            progress_sync_again.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }.start();
                            sync_again(Change_Server.this);

                        })

                        .setNegativeButton("CANCEL", dialogBox -> {

                            if (dialogBox != null)
                                dialogBox.dismiss();
                        })

                        .build()
                        .show();

            } else if (isNetworkAvailable_server_list()) {

                // No VPN detected and a network is present: refresh straight away, using the same
                // dialog and six-second timer.
                dialog_sync = new Dialog(Change_Server.this);
                dialog_sync.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_sync.setContentView(R.layout.data_refresh);
                progress_sync_again = dialog_sync.findViewById(R.id.imageDialog);
                progress_sync_again.setVisibility(View.VISIBLE);

                dialog_sync.setCancelable(true);
                if (!isFinishing()) {
                    dialog_sync.show();
                }
                new CountDownTimer(6 * 1000, 1000) {
                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {

                        if (!isFinishing()) {
                            if (dialog_sync != null && dialog_sync.isShowing()) {
                                dialog_sync.dismiss();
                                progress_sync_again.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }.start();
                sync_again(Change_Server.this);

            } else {
                Toast.makeText(this, "Internet Is Required..!!", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Repeats the pay_done check, so a call for a paying user does nothing. It uses the
     * LARGE_BANNER size and the Constant.admob_banner unit id; the ad view is attached to
     * layout_admob before the unit id is set and the request is sent.
     */
    private void loadAdmobBanner() {
        if (!Home_Screen.pay_done) {
            adView.setAdSize(AdSize.LARGE_BANNER);
            layout_admob.setVisibility(View.VISIBLE);
            layout_fb.setVisibility(View.GONE);
            layout_admob.addView(adView);
            adView.setAdUnitId(Constant.admob_banner);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        }

    }

    /**
     * Stops any running Api_Response_Service, then starts it again with user_case = 2. The context
     * argument is only null-checked; both intents are built on this activity. Without a network,
     * only a toast is shown.
     */
    public void sync_again(Context context) {
        if (isNetworkAvailable_server_list()) {

            if (context != null) {

                stopService(new Intent(this, Api_Response_Service.class));
                Intent service_intent = new Intent(this, Api_Response_Service.class);
                service_intent.putExtra("user_case", 2);
                startService(service_intent);
            }
        } else {

            Toast.makeText(this, "Internet Is Required..!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when an active network exists and reports connected; null network info gives
     * false, which makes callers show the Internet toast instead of refreshing.
     */
    public boolean isNetworkAvailable_server_list() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    // Detects an active VPN by looking for a tun/ppp/pptp network interface

    public static boolean check_if_vpn_is_connected() {
        boolean vpn_connected = false;
        String iface = "";
        try {
            // Walks every interface. iface is replaced only for interfaces that are up, then
            // matched by substring, so names such as tun0 or ppp0 count. The first match ends the
            // loop; a SocketException is printed and leaves the result false.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                if (iface != null && (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp"))) {
                    vpn_connected = true;
                    break;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        return vpn_connected;
    }

    /**
     * Picker selections are ignored in this screen.
     */
    @Override
    public void onSelectCountry(Country_Names country) {

    }

    @Override
    public void onResume() {


        // Rebuilt on each resume so the static picker refers to this instance and listener.
        countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(Change_Server.this).listener(Change_Server.this).build();

        // Binds OpenVPNService with the START_SERVICE action; this bind is paired with the unbind
        // in onPause, so the two must stay in matching lifecycle callbacks.
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");

        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        super.onResume();

    }

    /**
     * When nothing else was saved, a single boolean under the key bug:fix is stored, so the bundle
     * handed back is never empty.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle.isEmpty()) {
            bundle.putBoolean("bug:fix", true);
        }
    }

    @Override
    protected void onDestroy() {

        // Releases the VpnStateService binding made in onCreate.
        unbindService(mServiceConnection);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Releases the OpenVPNService binding made in onResume.
        if (mConnection != null)
            unbindService(mConnection);
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        finish();

        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * One-page variant: every position yields free_server, the count is 1, and page 0 gets an
     * empty title.
     */
    private static class SimpleFragmentPagerAdapter_only_free extends FragmentPagerAdapter {

        public SimpleFragmentPagerAdapter_only_free(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new free_server();
            }
            return new free_server();
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:

                    return "";
            }
            return null;
        }
    }


    /**
     * The adapter the view pager uses: page 0 is free_server and page 1 is premiun_server. Any
     * other position falls back to free_server and gets a null title, though getCount keeps
     * positions at 0 and 1.
     */
    public static class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new free_server();
            } else if (position == 1) {
                return new premiun_server();
            }
            return new free_server();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Free Servers";
                case 1:
                    return "Premium Servers";
            }
            return null;
        }
    }

}
