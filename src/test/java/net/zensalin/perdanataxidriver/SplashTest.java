/*
 * Checks where Splash sends the user: to Signin when no driver is stored, and to MainMenu once the
 * inherited signIn() helper has signed one in.
 */
package net.zensalin.perdanataxidriver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void sendsAnyoneToSigninAndASignedInDriverToTheMenu() {
        assertEquals(Signin.class.getName(), nextStarted(Robolectric.setupActivity(Splash.class)));

        signIn();
        assertEquals(MainMenu.class.getName(), nextStarted(Robolectric.setupActivity(Splash.class)));
    }
}
