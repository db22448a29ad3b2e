package com.elvoro.supervpn.vpnsuper.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.elvoro.supervpn.vpnsuper.freevpn.Background_Service.Api_Response_Service;
import com.elvoro.supervpn.vpnsuper.freevpn.Constant.Constant;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.Home_Screen;
import com.elvoro.supervpn.vpnsuper.freevpn.ikev2_connect.VpnProfileControlActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.strongswan.android.logic.VpnStateService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.OpenVPNService;
import standin.Stand_In_Servers;

/**
 * The part of a device that Robolectric leaves out: the stand-in servers, the bound VPN services
 * and running the services that the app starts. As a test's rule, it runs the stand-in servers
 * for each test.
 */
public class Host extends ExternalResource {

    public Stand_In_Servers servers;

    @Override
    protected void before() throws IOException {
        servers = start();
    }

    @Override
    protected void after() {
        servers.stop();
    }

    /**
     * Starts the stand-in servers, points the app at them and clears what earlier runs left in
     * the app's static state.
     */
    public static Stand_In_Servers start() throws IOException {
        Stand_In_Servers servers = new Stand_In_Servers(0);
        Constant.SERVER_LIST_URL = servers.server_list_url();
        Constant.GEO_API_URI = servers.geo_api_uri();
        Constant.IS_RUN = false;
        Home_Screen.pay_done = false;
        VpnProfileControlActivity.connected = false;
        Api_Response_Service.response_model_from_api = new ArrayList<>();
        Api_Response_Service.response_model_from_api_premium = new ArrayList<>();
        return servers;
    }

    /**
     * Lets Change_Server's bindService calls reach the strongSwan and OpenVPN services, as they do
     * on a device; returns the strongSwan state service.
     */
    public static VpnStateService bind_vpn_services() {
        Application app = RuntimeEnvironment.getApplication();
        VpnStateService state = Robolectric.buildService(VpnStateService.class).create().get();
        Intent state_intent = new Intent(app, VpnStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(state_intent,
                new ComponentName(app, VpnStateService.class), state.onBind(state_intent));
        OpenVPNService openvpn = Robolectric.buildService(OpenVPNService.class).create().get();
        Intent openvpn_intent = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(openvpn_intent,
                new ComponentName(app, OpenVPNService.class), openvpn.onBind(openvpn_intent));
        return state;
    }

    /**
     * The next start of the server-list service, past the VPN services that binding starts; null
     * when there is none.
     */
    public static Intent next_server_list_start() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(Api_Response_Service.class.getName()));
        return intent;
    }

    /**
     * Runs the server-list service that the app started, as Android would, until it stops.
     */
    public static Intent run_started_service() {
        Intent intent = next_server_list_start();
        ServiceController<Api_Response_Service> service = Robolectric.buildService(Api_Response_Service.class, intent);
        service.create().startCommand(0, 1);
        idle_until(() -> shadowOf(service.get()).isStoppedBySelf());
        return intent;
    }

    /**
     * Runs the main thread's queue until the condition holds, for ten seconds at most.
     */
    public static void idle_until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
