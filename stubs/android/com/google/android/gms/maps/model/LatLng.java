/* Stand-in for Google Maps (Google Play services), whose map is drawn on a phone by a renderer that
 * cannot run here: it keeps what the app gives it, so that a run can read it back. */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
