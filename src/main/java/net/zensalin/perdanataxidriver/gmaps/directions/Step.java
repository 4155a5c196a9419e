/*
 * Holds one step of a route: where it starts and ends and the points of its decoded polyline, all
 * set once in the constructor.
 */
package net.zensalin.perdanataxidriver.gmaps.directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Step {
    private LatLng startLocation;
    private LatLng endLocation;
    /**
     * The caller's list is kept as given, not copied.
     */
    private List<LatLng> points;

    public Step(LatLng startLocation, LatLng endLocation, List<LatLng> points) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.points = points;
    }

    public LatLng getStartLocation() {
        return startLocation;
    }

    public LatLng getEndLocation() {
        return endLocation;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
