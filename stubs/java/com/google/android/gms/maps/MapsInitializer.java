// Stand-in for Google Maps' MapsInitializer: the stand-in map needs no setting up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
