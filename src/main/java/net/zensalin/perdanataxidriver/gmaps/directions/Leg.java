/*
 * Holds one leg's steps in order; getSteps returns the live list, which parse adds to.
 */
package net.zensalin.perdanataxidriver.gmaps.directions;

import java.util.ArrayList;
import java.util.List;

public class Leg {
    private List<Step> steps = new ArrayList<Step>();

    public List<Step> getSteps() {
        return steps;
    }
}
