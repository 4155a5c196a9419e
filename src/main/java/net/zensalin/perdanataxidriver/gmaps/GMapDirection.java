package net.zensalin.perdanataxidriver.gmaps;

import com.google.android.gms.maps.model.LatLng;

import net.zensalin.perdanataxidriver.config.Config;

public class GMapDirection {

    /** The Directions web service's URL for a route from origin to destination. */
    public String getUrl(LatLng origin, LatLng destination, String mode, boolean sensor) {
        return Config.DIRECTIONS_URL
                + "?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude
                + "&sensor=" + sensor
                + "&mode=" + mode;
    }
}
