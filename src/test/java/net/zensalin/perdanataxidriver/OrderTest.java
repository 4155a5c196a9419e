/*
 * Drives the order flow from a GCM push. A "local" push opens OrderNotification, and accepting,
 * rejecting, waiting out the minute or failing to reach the server each leave their trace in the
 * replacement server's recorded pushes and trips. A "logout" push is checked to sign the driver
 * out. Every test starts signed in as driver 7.
 */
package net.zensalin.perdanataxidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import net.zensalin.perdanataxidriver.preferences.PreferenceManager;
import net.zensalin.perdanataxidriver.services.GCMMessageHandler;

public class OrderTest extends AppTest {

    @Before
    public void giveTheDeviceItsSound() {
        // Robolectric's bare device has no notification sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Pushes carry driver_id from the stored user, so each test needs a signed-in driver.
        signIn();
    }

    /** GCM's part of a push: starting the handler with the message's data as extras. */
    private void push(String type) {
        // All extras are strings, including the ids and coordinates.
        Intent message = new Intent(app, GCMMessageHandler.class).putExtra("type", type)
                .putExtra("reg_id", "customer-dewi").putExtra("trans_id", "3")
                .putExtra("start_location", "Grand Indonesia").putExtra("start_location_details", "East mall")
                .putExtra("des_location", "Kemang").putExtra("des_location_details", "Kemang Village")
                .putExtra("start_latitude", "-6.1951").putExtra("start_longitude", "106.8213")
                .putExtra("des_latitude", "-6.2607").putExtra("des_longitude", "106.8136");
        // Runs onCreate and one onStartCommand synchronously, so by the next line the handler has
        // acted on the message.
        Robolectric.buildService(GCMMessageHandler.class, message).create().startCommand(0, 1);
    }

    private OrderNotification order() {
        push("local");
        // The handler's start is read from the application's shadow, since the activity was not
        // started by another activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderNotification.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(OrderNotification.class, opened).setup().get();
    }

    private static String sentResponse() {
        // Only the first push to the customer's registration id is checked.
        JSONObject data = server.pushes.get("customer-dewi").get(0);
        assertEquals("7", data.optString("driver_id"));
        return data.optString("response");
    }

    @Test
    public void acceptAnswersTheCustomerBooksTheTripAndOpensSplash() {
        OrderNotification order = order();
        assertEquals("Grand Indonesia", text(order, R.id.start));
        assertEquals("Kemang Village", text(order, R.id.destination_details));

        order.findViewById(R.id.accept).performClick();
        idle();
        // "2" is the accept answer; the same test then sees trip 3 booked to driver 7 with status
        // 1.
        assertEquals("2", sentResponse());
        assertEquals(1, server.trips.get(3).status);
        assertEquals(7, server.trips.get(3).driverId);
        assertEquals(Splash.class.getName(), nextStarted(order));
        assertTrue(order.isFinishing());
    }

    @Test
    public void rejectAnswersTheCustomerAndCloses() {
        OrderNotification order = order();
        order.findViewById(R.id.reject).performClick();
        idle();

        // "3" is the reject answer, and the trip's status stays at 0.
        assertEquals("3", sentResponse());
        assertEquals(0, server.trips.get(3).status);
        assertTrue(order.isFinishing());
    }

    @Test
    public void noAnswerWithinAMinuteRejects() {
        OrderNotification order = order();
        // Advancing the looper's clock by 60 seconds fires the order's timeout without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertEquals("3", sentResponse());
        assertTrue(order.isFinishing());
    }

    @Test
    public void failedAnswerShowsTheErrorDialog() {
        OrderNotification order = order();
        // Going offline after the screen opens makes only the answer fail.
        server.offline = true;
        order.findViewById(R.id.reject).performClick();
        idle();

        assertEquals(app.getString(R.string.connection_problem), dialogMessage());
        // A failed answer leaves the screen open.
        assertFalse(order.isFinishing());
    }

    @Test
    public void acceptWhoseBookingGetsNoAnswerShowsTheErrorDialog() {
        OrderNotification order = order();
        // With no drivers on the server, the answer to the customer still goes out, but the
        // booking that follows does not succeed.
        server.drivers.clear();
        order.findViewById(R.id.accept).performClick();
        idle();

        assertEquals("2", sentResponse());
        assertEquals(app.getString(R.string.connection_problem), dialogMessage());
        assertFalse(order.isFinishing());
    }

    @Test
    public void theMinuteEndingAfterAnAnswerSendsNoReject() {
        OrderNotification order = order();
        server.offline = true;
        order.findViewById(R.id.accept).performClick();
        idle();
        // Back online, so a reject sent by the timer would be recorded.
        server.offline = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // No entry at all means the timer was stopped by the failed accept, not just that its push
        // failed.
        assertNull(server.pushes.get("customer-dewi"));
    }

    @Test
    public void logoutMessageSignsTheDriverOut() {
        push("logout");

        // -1 is the id Splash reads as signed out.
        assertEquals(-1, new PreferenceManager(app).getUser().id);
    }
}
