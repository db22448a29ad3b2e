/*
 * Checks the server-list screen and Api_Response_Service together: refresh with network, without
 * network and with IKEv2 connected, choosing free and premium servers, the best-server pick, and a
 * failed fetch. The tests use the Host rule and the helpers imported from Screens_Test, and they
 * read results back through the preference cache, local broadcasts, dialogs and toasts.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.Activity.Change_Server_Module;

import static com.elvoro.supervpn.vpnsuper.freevpn.Screens_Test.cache_two_servers;
import static com.elvoro.supervpn.vpnsuper.freevpn.Screens_Test.list;
import static com.elvoro.supervpn.vpnsuper.freevpn.Screens_Test.open_server_lists;
import static com.elvoro.supervpn.vpnsuper.freevpn.Screens_Test.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.supervpn.vpnsuper.freevpn.Background_Service.Api_Response_Service;
import com.elvoro.supervpn.vpnsuper.freevpn.Constant.Constant;
import com.elvoro.supervpn.vpnsuper.freevpn.Dialog.Dialog_Box;
import com.elvoro.supervpn.vpnsuper.freevpn.Dialog.Premium_dialog;
import com.elvoro.supervpn.vpnsuper.freevpn.Host;
import com.elvoro.supervpn.vpnsuper.freevpn.R;
import com.elvoro.supervpn.vpnsuper.freevpn.cache.shared_prefrence;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.Home_Screen;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.free_server;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.premiun_server;
import com.elvoro.supervpn.vpnsuper.freevpn.ikev2_connect.VpnProfileControlActivity;
import com.elvoro.supervpn.vpnsuper.freevpn.pojo.api_response_pojo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.logic.VpnStateService;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs the Android framework on the JVM, so activities, dialogs, preferences and
 * LocalBroadcastManager work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Server_List_Test {

    @Rule
    public final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns a list that fills only as broadcasts arrive, so callers idle or run the service
     * before checking it.
     */
    private List<Intent> listen(String action) {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    private void set_tab(String tab_name) {
        // commit() writes synchronously, so the tab name is stored before the screen that reads
        // "DATA" is opened.
        app.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putString("tab_name", tab_name).commit();
    }

    @Test
    public void refresh_without_vpn_fetches_the_servers_and_rebuilds_both_lists() {
        Change_Server screen = open_server_lists();
        screen.findViewById(R.id.toolbar_back_button2).performClick();
        // The sync dialog shows as soon as refresh is tapped, before any fetch has run.
        assertTrue(Change_Server.dialog_sync.isShowing());

        Intent started = Host.run_started_service();
        // getIntExtra falls back to 0, so a start intent without user_case 2 fails here.
        assertEquals(2, started.getIntExtra("user_case", 0));
        // Waits for the dialog to close before the cache and the lists are read.
        Host.idle_until(() -> !Change_Server.dialog_sync.isShowing());

        api_response_pojo best = shared_prefrence.getBestServer_after_calculation();
        // publish stores best_server(servers, false), so the cached best server is a free one.
        assertEquals(0, best.getCategory());
        assertEquals(6, shared_prefrence.getAllServers().size());
        RecyclerView[] lists = {list(screen, free_server.class), list(screen, premiun_server.class)};
        int highlighted = 0;
        // Tab 0 is the free list and tab 1 the premium list; both hold all six servers. For
        // example, a server with category 2 in tab 0 gives in_tab false, so its row must be GONE.
        for (int tab = 0; tab < 2; tab++) {
            assertEquals(6, lists[tab].getAdapter().getItemCount());
            for (int position = 0; position < 6; position++) {
                api_response_pojo server = Api_Response_Service.response_model_from_api.get(position);
                View shown = row(lists[tab], position);
                boolean in_tab = (server.getCategory() != 0) == (tab == 1);
                assertEquals(in_tab ? View.VISIBLE : View.GONE, shown.findViewById(R.id.parent_items).getVisibility());
                // Every row ends with " ms", so every server answered the reachability check.
                assertTrue(((TextView) shown.findViewById(R.id.latency)).getText().toString().endsWith(" ms"));
                if (((RadioButton) shown.findViewById(R.id.radioBtn)).isChecked()) {
                    assertEquals(best.getServer_ip(), server.getServer_ip());
                    highlighted++;
                }
            }
        }
        // Exactly one radio button across both lists is checked, and it belongs to the stored best
        // server.
        assertEquals(1, highlighted);
    }

    @Test
    public void refresh_without_network_asks_for_it() {
        Change_Server screen = open_server_lists();
        // A null active network makes the screen report that there is no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.toolbar_back_button2).performClick();

        assertEquals("Internet Is Required..!!", ShadowToast.getTextOfLatestToast());
        // No start of the server-list service may be recorded.
        assertNull(Host.next_server_list_start());
    }

    @Test
    public void refresh_while_ikev2_is_connected_disconnects_it_first() {
        VpnStateService state = Host.bind_vpn_services();
        state.setState(VpnStateService.State.CONNECTED);
        // The VPN state and the IKEv2 flag are both set to connected.
        VpnProfileControlActivity.connected = true;
        Change_Server screen = Robolectric.buildActivity(Change_Server.class).setup().get();

        screen.findViewById(R.id.toolbar_back_button2).performClick();
        Dialog_Box box = (Dialog_Box) ShadowDialog.getLatestDialog();
        assertEquals("Already Connected", ((TextView) box.findViewById(R.id.dialog_title)).getText().toString());
        // The service does not start until the user confirms.
        assertNull(Host.next_server_list_start());

        // Confirming disables the VPN, closes the box, shows the sync dialog and only then starts
        // a refresh.
        box.findViewById(R.id.dialog_positive).performClick();
        assertEquals(VpnStateService.State.DISABLED, state.getState());
        assertFalse(box.isShowing());
        assertTrue(Change_Server.dialog_sync.isShowing());
        assertEquals(2, Host.next_server_list_start().getIntExtra("user_case", 0));
    }

    @Test
    public void choosing_a_free_server_stores_it_and_sends_the_protocol_of_the_tab() {
        cache_two_servers();
        List<Intent> sent = listen("custom-message_premium");
        // With the tab name "tcp_connection", the broadcast protocol must be "tcp".
        set_tab("tcp_connection");
        Change_Server screen = open_server_lists();
        row(list(screen, free_server.class), 0).findViewById(R.id.parent_items).performClick();
        // The broadcast is sent asynchronously, so the test idles until it arrives.
        Host.idle_until(() -> sent.size() == 1);

        assertEquals("127.0.0.2", shared_prefrence.getBestServer_after_calculation().getServer_ip());
        assertTrue(Constant.IS_RUN);
        assertTrue(screen.isFinishing());
        assertEquals("Germany", sent.get(0).getStringExtra("ValueId_premium"));
        assertEquals("tcp", sent.get(0).getStringExtra("protocol_value_premium"));

        // An unrecognised tab name falls back to "auto"; tapping the radio button has the same
        // effect as tapping the row.
        set_tab("unknown");
        row(list(open_server_lists(), free_server.class), 0).findViewById(R.id.radioBtn).performClick();
        Host.idle_until(() -> sent.size() == 2);
        assertEquals("auto", sent.get(1).getStringExtra("protocol_value_premium"));
    }

    @Test
    public void a_premium_server_is_chosen_only_by_a_paid_user() {
        cache_two_servers();
        // Row 1 of the premium list is the server at 127.0.0.32. The same view is tapped twice,
        // before and after payment.
        View british = row(list(open_server_lists(), premiun_server.class), 1).findViewById(R.id.parent_items);

        british.performClick();
        assertSame(Premium_dialog.class, ShadowDialog.getLatestDialog().getClass());
        // An unpaid tap only shows Premium_dialog and stores nothing.
        assertNull(shared_prefrence.getBestServer_after_calculation());

        Home_Screen.pay_done = true;
        british.performClick();
        assertEquals("127.0.0.32", shared_prefrence.getBestServer_after_calculation().getServer_ip());
    }

    @Test
    public void the_best_server_of_each_kind_is_the_fastest_measured_one() {
        ArrayList<api_response_pojo> measured = new Gson().fromJson("["
                + "{server_ip:'127.0.0.2',category:0,latency_value:'30 ms'},"
                + "{server_ip:'127.0.0.12',category:0,latency_value:'12 ms'},"
                + "{server_ip:'127.0.0.22',category:0,latency_value:''},"
                + "{server_ip:'127.0.0.32',category:1,latency_value:'50 ms'},"
                + "{server_ip:'127.0.0.52',category:2,latency_value:'20 ms'}]",
                new TypeToken<ArrayList<api_response_pojo>>() {
                }.getType());

        assertEquals("127.0.0.12", Api_Response_Service.best_server(measured, false).getServer_ip());
        assertEquals("127.0.0.52", Api_Response_Service.best_server(measured, true).getServer_ip());
        // The first three servers are all category 0, so there is no premium server and the result
        // is null.
        assertNull(Api_Response_Service.best_server(new ArrayList<>(measured.subList(0, 3)), true));
    }

    @Test
    public void a_failed_fetch_sends_nothing_and_keeps_the_cache() {
        // Points the fetch at a path where it fails, so the error branch stops the service without
        // publishing.
        Constant.SERVER_LIST_URL = Constant.SERVER_LIST_URL.replace("/servers", "/missing");
        cache_two_servers();
        List<Intent> free = listen("free_servers"), premium = listen("Premium_Fragment_Servers");
        app.startService(new Intent(app, Api_Response_Service.class));

        Host.run_started_service();
        assertTrue(free.isEmpty() && premium.isEmpty());
        // The two servers cached by cache_two_servers are still there.
        assertEquals(2, shared_prefrence.getAllServers().size());
    }
}
