// Stand-in for the country picker library's listener (no registry serves the library).
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country_Names;

public interface Country_Picker_Listener_Interface {

    void onSelectCountry(Country_Names country);
}
