/*
 * Holds one route's legs in order; parse adds each leg through the live list getLegs returns.
 */
package net.zensalin.perdanataxidriver.gmaps.directions;

import java.util.ArrayList;
import java.util.List;

public class Route {
    private List<Leg> legs = new ArrayList<Leg>();

    public List<Leg> getLegs() {
        return legs;
    }
}
