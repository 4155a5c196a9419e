/*
 * Checks the main menu against the server's seeded trips: the on-going trip's text, the status
 * kept in preferences and what is drawn on the map. It also covers the empty state once that trip
 * is completed, completing a trip through a failed request and a retry, and the polyline decoder
 * on its own. openMenu signs in before building MainMenu, so any server change a test needs must
 * come before that call.
 */
package net.zensalin.perdanataxidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import net.zensalin.perdanataxidriver.gmaps.directions.Directions;
import net.zensalin.perdanataxidriver.menu.transaction.NoTransactionFragment;
import net.zensalin.perdanataxidriver.model.Status;
import net.zensalin.perdanataxidriver.preferences.PreferenceManager;

public class TripTest extends AppTest {

    private MainMenu openMenu() {
        signIn();
        return Robolectric.setupActivity(MainMenu.class);
    }

    /**
     * The 1e-5 degree tolerance matches the five decimal places an encoded polyline keeps, so
     * decoded route points still match the seed coordinates.
     */
    private static void assertAt(double latitude, double longitude, LatLng point) {
        assertEquals(latitude, point.latitude, 1e-5);
        assertEquals(longitude, point.longitude, 1e-5);
    }

    @Test
    public void onGoingTripIsShownStoredAndMapped() {
        MainMenu menu = openMenu();

        assertEquals("Budi", text(menu, R.id.customer_name));
        assertEquals("Monas", text(menu, R.id.start));
        assertEquals("South gate", text(menu, R.id.start_details));
        assertEquals("Blok M Square", text(menu, R.id.destination));
        assertEquals("Main lobby", text(menu, R.id.destination_details));
        Status onGoing = new PreferenceManager(app).getOnGoing();
        assertTrue(onGoing.status);
        assertEquals(1, onGoing.transId);

        SupportMapFragment mapFragment = (SupportMapFragment) menu.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // SupportMapFragment calls back at once when its view already exists, as it does after
        // setupActivity, so map[0] is set before the next line reads it; the one-element array is
        // what lets the lambda assign it.
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        assertEquals(2, map[0].getMarkers().size());
        assertAt(-6.1754, 106.8272, map[0].getMarkers().get(0).getPosition());
        assertAt(-6.2443, 106.7983, map[0].getMarkers().get(1).getPosition());
        List<LatLng> route = map[0].getPolylines().get(0).getPoints();
        assertAt(-6.1754, 106.8272, route.get(0));
        assertAt(-6.2443, 106.7983, route.get(route.size() - 1));
        // The destination ends up southwest and the pickup northeast because the destination is
        // lower on both axes: -6.2443 < -6.1754 and 106.7983 < 106.8272.
        assertAt(-6.2443, 106.7983, map[0].getCamera().bounds.southwest);
        assertAt(-6.1754, 106.8272, map[0].getCamera().bounds.northeast);
    }

    @Test
    public void noTripShowsNoTransactionAndStoresNone() {
        // Trip 1 is marked completed (2) before the menu opens, so the server has no on-going trip
        // for this driver.
        server.trips.get(1).status = 2;
        MainMenu menu = openMenu();

        assertTrue(menu.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NoTransactionFragment);
        assertEquals(menu.titles[0], menu.getTitle());
        Status onGoing = new PreferenceManager(app).getOnGoing();
        assertFalse(onGoing.status);
        assertEquals(-1, onGoing.transId);
    }

    @Test
    public void doneCompletesTheTripAndReloadsTheMenuTryingAgainAfterNoAnswer() {
        MainMenu menu = openMenu();
        server.offline = true;
        menu.findViewById(R.id.done).performClick();
        idle();
        assertEquals(app.getString(R.string.connection_problem), dialogMessage());
        assertEquals(1, server.trips.get(1).status);

        server.offline = false;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, server.trips.get(1).status);
        assertEquals(MainMenu.class.getName(), nextStarted(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void decodesTheEncodedPolyline() {
        List<LatLng> points = Directions.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@");

        assertEquals(3, points.size());
        assertAt(38.5, -120.2, points.get(0));
        assertAt(40.7, -120.95, points.get(1));
        assertAt(43.252, -126.453, points.get(2));
    }
}
