package com.elvoro.supervpn.vpnsuper.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.supervpn.vpnsuper.freevpn.Activity.About_Module.About;
import com.elvoro.supervpn.vpnsuper.freevpn.Activity.Change_Server_Module.Change_Server;
import com.elvoro.supervpn.vpnsuper.freevpn.Activity.Location_Module.Location;
import com.elvoro.supervpn.vpnsuper.freevpn.Background_Service.Api_Response_Service;
import com.elvoro.supervpn.vpnsuper.freevpn.cache.shared_prefrence;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.Home_Screen;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.free_server;
import com.elvoro.supervpn.vpnsuper.freevpn.fragment.premiun_server;
import com.elvoro.supervpn.vpnsuper.freevpn.pojo.api_response_pojo;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Screens_Test {

    @Rule
    public final Host host = new Host();

    /**
     * Caches a free server in Germany and a premium one in the United Kingdom, the free one as
     * the chosen server.
     */
    public static ArrayList<api_response_pojo> cache_two_servers() {
        // Category 0 is the free entry and 1 the premium one; the premium entry has no
        // latency_value.
        ArrayList<api_response_pojo> cached = new Gson().fromJson("["
                + "{country:'Germany',country_name:'Germany',city:'Frankfurt',server_ip:'127.0.0.2',category:0,latency_value:'3 ms'},"
                + "{country:'United Kingdom',country_name:'United Kingdom',city:'London',server_ip:'127.0.0.32',category:1}]",
                new TypeToken<ArrayList<api_response_pojo>>() {
                }.getType());
        // The same list is returned, so a caller can store one of these entries as the chosen
        // server.
        shared_prefrence.storeValueToPreference(shared_prefrence.allServers, cached);
        return cached;
    }

    public static Change_Server open_server_lists() {
        // Binding comes first, so that Change_Server's bindService calls made during setup reach a
        // service.
        Host.bind_vpn_services();
        return Robolectric.buildActivity(Change_Server.class).setup().get();
    }

    public static RecyclerView list(Change_Server screen, Class<? extends Fragment> tab) {
        // A fragment matches only when its type and the requested tab class agree, so each tab
        // class picks out its own fragment.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof free_server && tab == free_server.class) {
                return ((free_server) fragment).change_server_Recyclerview;
            }
            if (fragment instanceof premiun_server && tab == premiun_server.class) {
                return ((premiun_server) fragment).change_server_Recyclerview;
            }
        }
        // Reached when no fragment of the requested tab is attached.
        throw new AssertionError("no " + tab.getSimpleName() + " tab");
    }

    /**
     * The row at the position, laid out as on a phone's screen.
     */
    public static View row(RecyclerView list, int position) {
        // Without an exact measure and layout, the list binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position whose row is not laid out gives a null holder and a NullPointerException
        // here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void home_screen_starts_the_server_list_and_opens_each_screen() {
        Home_Screen home = Robolectric.buildActivity(Home_Screen.class).setup().get();
        // Creating the home screen alone must start the server-list service as its first started
        // service.
        assertEquals(Api_Response_Service.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());

        // The button and screen arrays are paired by index: tapping buttons[i] must start
        // screens[i].
        int[] buttons = {R.id.server_list_button, R.id.location_button, R.id.about_button};
        Class<?>[] screens = {Change_Server.class, Location.class, About.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void about_shows_the_version_and_back_closes_it() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("0.2.7", ((TextView) about.findViewById(R.id.description)).getText().toString());

        about.findViewById(R.id.back_btn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void server_lists_show_each_category_in_its_tab_and_highlight_the_chosen_server() {
        ArrayList<api_response_pojo> cached = cache_two_servers();
        // Storing the German entry as the best server is why its radio button is expected to be
        // checked below.
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, cached.get(0));

        Change_Server screen = open_server_lists();
        TabLayout tabs = screen.findViewById(R.id.sliding_tabs);
        assertEquals("Free Servers", tabs.getTabAt(0).getText().toString());
        assertEquals("Premium Servers", tabs.getTabAt(1).getText().toString());

        RecyclerView free = list(screen, free_server.class);
        View german = row(free, 0);
        assertEquals(View.VISIBLE, german.findViewById(R.id.parent_items).getVisibility());
        assertEquals("Germany", ((TextView) german.findViewById(R.id.countryName)).getText().toString());
        assertEquals("Frankfurt", ((TextView) german.findViewById(R.id.city)).getText().toString());
        assertEquals("3 ms", ((TextView) german.findViewById(R.id.latency)).getText().toString());
        assertEquals("20%", ((TextView) german.findViewById(R.id.usage)).getText().toString());
        assertTrue(((RadioButton) german.findViewById(R.id.radioBtn)).isChecked());
        // Both tabs hold every cached server in cache order, and a server from the other category
        // stays as a hidden row. So the free tab's position 1 is the British row, and the premium
        // tab's position 0 is the German row.
        assertEquals(View.GONE, row(free, 1).findViewById(R.id.parent_items).getVisibility());

        RecyclerView premium = list(screen, premiun_server.class);
        assertEquals(View.GONE, row(premium, 0).findViewById(R.id.parent_items).getVisibility());
        View british = row(premium, 1);
        assertEquals(View.VISIBLE, british.findViewById(R.id.parent_items).getVisibility());
        // The British entry was cached without latency_value, yet its row shows 1000 ms.
        assertEquals("1000 ms", ((TextView) british.findViewById(R.id.latency)).getText().toString());
        assertEquals(false, ((RadioButton) british.findViewById(R.id.radioBtn)).isChecked());
    }
}
