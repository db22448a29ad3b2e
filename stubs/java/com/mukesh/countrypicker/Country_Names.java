// Stand-in for the country picker library's country: a name and its flag.
package com.mukesh.countrypicker;

public class Country_Names {

    final String name;
    private final int flag;

    Country_Names(String name, int flag) {
        this.name = name;
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
