// Stand-in for Google Maps' GoogleMap: draws nothing, but keeps the camera target and the circles
// added, so that they can be read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private LatLng cameraTarget;
    private final List<CircleOptions> circles = new ArrayList<>();

    public void setMapType(int mapType) {
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public List<CircleOptions> getCircles() {
        return circles;
    }
}
