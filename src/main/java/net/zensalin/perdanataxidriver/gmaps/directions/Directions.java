/*
 * Turns a Directions reply into routes, each a list of legs, each a list of steps with a start, an
 * end and the decoded polyline points. parse walks the JSON in that nesting and fills each level
 * through the lists the getters return; decodePolyline also works on its own.
 */
package net.zensalin.perdanataxidriver.gmaps.directions;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the routes of a Directions web service reply.
 */
public class Directions {

    public Directions(Context context) {
    }

    public List<Route> parse(String json) throws JSONException {
        List<Route> routes = new ArrayList<Route>();
        // A reply without a routes array, or any step missing a required key, throws
        // JSONException, and no partial list is returned.
        JSONArray jsonRoutes = new JSONObject(json).getJSONArray("routes");
        for (int i = 0; i < jsonRoutes.length(); i++) {
            Route route = new Route();
            JSONArray jsonLegs = jsonRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jsonLegs.length(); j++) {
                Leg leg = new Leg();
                JSONArray jsonSteps = jsonLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jsonSteps.length(); k++) {
                    JSONObject step = jsonSteps.getJSONObject(k);
                    leg.getSteps().add(new Step(location(step.getJSONObject("start_location")),
                            location(step.getJSONObject("end_location")),
                            decodePolyline(step.getJSONObject("polyline").getString("points"))));
                }
                route.getLegs().add(leg);
            }
            routes.add(route);
        }
        return routes;
    }

    private static LatLng location(JSONObject json) throws JSONException {
        return new LatLng(json.getDouble("lat"), json.getDouble("lng"));
    }

    /** Decodes the encoded polyline algorithm's text into its points. */
    public static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<LatLng>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each point is two variable-length values, latitude then longitude, each a difference
        // from the previous point, so lat and lng run as totals.
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int d = 0; d < 2; d++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Each character minus 63 carries five data bits; a value of 0x20 or more
                    // means another chunk follows. A string that ends mid-value makes charAt
                    // throw.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit marks a negative number: result 2 gives 1, and result 1 gives ~0
                // = -1. So "A@" decodes to one point at (0.00001, -0.00001).
                delta[d] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Values are in units of 1e-5 degrees.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
