// Stand-in for the country picker library (no registry serves it): looks countries up by name
// in a small table, each with a placeholder flag from stubs/res. It shows no picker.
package com.mukesh.countrypicker;

import android.content.Context;

import com.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

public class Country_Flag_Picker {

    private static final Country_Names[] COUNTRIES = {
            new Country_Names("Canada", R.drawable.flag_ca),
            new Country_Names("France", R.drawable.flag_fr),
            new Country_Names("Germany", R.drawable.flag_de),
            new Country_Names("Japan", R.drawable.flag_jp),
            new Country_Names("Netherlands", R.drawable.flag_nl),
            new Country_Names("Singapore", R.drawable.flag_sg),
            new Country_Names("United Kingdom", R.drawable.flag_gb),
            new Country_Names("United States", R.drawable.flag_us),
    };

    public static class Builder {

        public Builder with(Context context) {
            return this;
        }

        public Builder listener(Country_Picker_Listener_Interface listener) {
            return this;
        }

        public Country_Flag_Picker build() {
            return new Country_Flag_Picker();
        }
    }

    /**
     * Null for a name that is not in the table.
     */
    public Country_Names getCountryByName(String name) {
        for (Country_Names country : COUNTRIES) {
            if (country.name.equalsIgnoreCase(name)) {
                return country;
            }
        }
        return null;
    }
}
