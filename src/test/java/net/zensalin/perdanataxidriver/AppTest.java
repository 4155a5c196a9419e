/*
 * Gives the Robolectric tests a common base: one replacement server shared by every test and reset
 * before each, plus helpers that sign a driver in, run the main looper and read text from screens
 * and dialogs.
 */
package net.zensalin.perdanataxidriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.ReplacementServer;
import net.zensalin.perdanataxidriver.model.User;
import net.zensalin.perdanataxidriver.preferences.PreferenceManager;

/** Runs the app against the replacement server, which starts once, before the app's Config loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final ReplacementServer server = ReplacementServer.startForApp();
    static final String EMAIL = "andi@perdana.test";
    static final String PASSWORD = "rahasia";

    Application app;

    @Before
    public void setUpServerAndTasks() {
        // Clears what the previous test changed on the shared server.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Background work runs in place; its result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Stores the driver as signed in, as Signin does. */
    void signIn() {
        User user = new User();
        // OrderTest expects this id as the driver_id in pushes.
        user.id = 7;
        user.username = EMAIL;
        user.password = PASSWORD;
        new PreferenceManager(app).signIn(user);
    }

    static void idle() {
        // Runs everything queued on the paused main looper, such as AsyncTask results and fragment
        // commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String nextStarted(Activity activity) {
        // getNextStartedActivity consumes the intent, so each call returns the next start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the standard message view, so it works for dialogs that show their text there.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
