/*
 * Checks the Location screen's geolocation lookup. The stored public IP, or the chosen server's IP
 * when IKEv2 is connected, is looked up, and the answer fills the text fields, the map camera and
 * a circle. An answer without coordinates and an unreachable geolocation server each lead to a
 * toast.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.Activity.Location_Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.TextView;

import com.elvoro.supervpn.vpnsuper.freevpn.Constant.Constant;
import com.elvoro.supervpn.vpnsuper.freevpn.Host;
import com.elvoro.supervpn.vpnsuper.freevpn.R;
import com.elvoro.supervpn.vpnsuper.freevpn.cache.shared_prefrence;
import com.elvoro.supervpn.vpnsuper.freevpn.ikev2_connect.VpnProfileControlActivity;
import com.elvoro.supervpn.vpnsuper.freevpn.pojo.api_response_pojo;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class Location_Test {

    @Rule
    public final Host host = new Host();

    /**
     * Opens the screen with the public IP that the app has stored.
     */
    private static Location open(String public_ip) {
        // commit() stores the IP synchronously under "ip" in "DATA", so the screen has it before
        // setup() runs onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATA", Context.MODE_PRIVATE)
                .edit().putString("ip", public_ip).commit();
        return Robolectric.buildActivity(Location.class).setup().get();
    }

    private static String text(Location location, int id) {
        return ((TextView) location.findViewById(id)).getText().toString();
    }

    private static void wait_for_toast(String toast) {
        // Only the latest toast is compared, so an earlier toast with the same text does not end
        // the wait.
        Host.idle_until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void the_stored_public_ip_is_looked_up_and_shown_and_refresh_repeats_it() {
        Location location = open("127.0.0.12");
        // The lookup is asynchronous, so the test waits for the map and its first circle before
        // reading the fields.
        Host.idle_until(() -> location.map != null && location.map.getCircles().size() == 1);

        assertEquals("127.0.0.12", text(location, R.id.local_ip));
        assertEquals("52.3676", text(location, R.id.lat_value));
        assertEquals("4.9041", text(location, R.id.long_value));
        assertEquals("Amsterdam", text(location, R.id.current_city));
        assertEquals("North Holland", text(location, R.id.current_region));
        assertEquals("Netherlands", text(location, R.id.current_country));
        assertEquals("1012", text(location, R.id.current_postal));
        LatLng target = location.map.getCameraTarget();
        assertEquals(52.3676, target.latitude, 1e-9);
        assertEquals(4.9041, target.longitude, 1e-9);
        // The circle is centred on the camera target, which is the looked-up position.
        assertEquals(target, location.map.getCircles().get(0).getCenter());
        // The loading dialog is closed once the answer is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        location.findViewById(R.id.loc_refresh).performClick();
        // Refresh repeats the lookup and adds a second circle without removing the first.
        Host.idle_until(() -> location.map.getCircles().size() == 2);
    }

    @Test
    public void an_answer_without_coordinates_cannot_be_shown() {
        // The answer for this IP carries no coordinates.
        open("127.0.0.200");
        wait_for_toast("Unable to connect to Location");
    }

    @Test
    public void an_unreachable_geolocation_server_is_reported() {
        // Stopping the rule's servers makes the lookup fail.
        host.servers.stop();
        open("127.0.0.12");
        wait_for_toast("Unable to fetch location due to slow network problem .....");
    }

    @Test
    public void with_ikev2_connected_the_chosen_server_is_looked_up() {
        api_response_pojo chosen = new api_response_pojo();
        chosen.setServer_ip("127.0.0.42");
        chosen.setCity("Tokyo");
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, chosen);
        // Both the chosen server and the IKEv2 flag are needed for this path.
        VpnProfileControlActivity.connected = true;

        Location location = open("127.0.0.12");
        Host.idle_until(() -> "Japan".equals(text(location, R.id.current_country)));
        // In this case the IP field shows the label "My Location" instead of an address.
        assertEquals("My Location", text(location, R.id.local_ip));
        assertEquals("35.6762", text(location, R.id.lat_value));
    }
}
