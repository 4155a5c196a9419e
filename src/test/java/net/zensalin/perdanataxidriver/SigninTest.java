/*
 * Drives the Signin screen the way a driver would and checks what each outcome leaves behind: the
 * user kept in preferences, the next activity started, the dialog or toast shown, and the
 * registration id recorded on the server's driver. Failures are set up by changing the server or
 * the network before the click. The wrong-password and connection cases check that the stored id
 * stays -1, which these tests read as nobody signed in.
 */
package net.zensalin.perdanataxidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import net.zensalin.perdanataxidriver.model.User;
import net.zensalin.perdanataxidriver.preferences.PreferenceManager;

public class SigninTest extends AppTest {

    private Signin signIn(String email, String password) {
        Signin signin = Robolectric.setupActivity(Signin.class);
        ((EditText) signin.findViewById(R.id.email)).setText(email);
        ((EditText) signin.findViewById(R.id.password)).setText(password);
        signin.findViewById(R.id.signin).performClick();
        // Callers assert right after this returns, so whatever the click starts has to be finished
        // by the time idle() returns.
        idle();
        return signin;
    }

    @Test
    public void rightCredentialsStoreTheDriverAndOpenTheMenu() {
        Signin signin = signIn(EMAIL, PASSWORD);

        User user = new PreferenceManager(app).getUser();
        assertEquals(7, user.id);
        assertEquals(EMAIL, user.username);
        assertEquals(PASSWORD, user.password);
        assertEquals(MainMenu.class.getName(), nextStarted(signin));
        // A non-null regId shows that the login request reached the server carrying a registration
        // id.
        assertNotNull(server.drivers.get(EMAIL).regId);
    }

    @Test
    public void wrongPasswordShowsTheWrongDialogAndStoresNothing() {
        signIn(EMAIL, "guess");

        assertEquals(app.getString(R.string.wrong), dialogMessage());
        assertEquals(-1, new PreferenceManager(app).getUser().id);
    }

    @Test
    public void emptyFieldsShowTheirToastAndSendNothing() {
        signIn("", PASSWORD);
        assertEquals(app.getString(R.string.fill_email_form), ShadowToast.getTextOfLatestToast());

        signIn(EMAIL, "");
        assertEquals(app.getString(R.string.fill_password_form), ShadowToast.getTextOfLatestToast());
        // Still null after both attempts, so neither empty-field case sent a login request.
        assertNull(server.drivers.get(EMAIL).regId);
    }

    @Test
    public void noAnswerShowsTheConnectionProblem() {
        server.offline = true;
        signIn(EMAIL, PASSWORD);

        assertEquals(app.getString(R.string.connection_problem), dialogMessage());
        assertEquals(-1, new PreferenceManager(app).getUser().id);
    }

    @Test
    public void noNetworkForGCMRegistrationShowsTheConnectionProblem() {
        // With no active network, registering the device for pushes fails, and the test expects
        // the same dialog as a server that gives no answer.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(EMAIL, PASSWORD);

        assertEquals(app.getString(R.string.connection_problem), dialogMessage());
        assertEquals(-1, new PreferenceManager(app).getUser().id);
    }
}
