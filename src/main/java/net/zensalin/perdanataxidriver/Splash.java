package net.zensalin.perdanataxidriver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.zensalin.perdanataxidriver.preferences.PreferenceManager;

/**
 * The launcher: a signed-in driver goes to the main menu, anyone else to sign in.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager preferenceManager = new PreferenceManager(this);
        boolean signedIn = preferenceManager.getUser().id != -1;

        Intent change = new Intent(this, signedIn ? MainMenu.class : Signin.class);
        startActivity(change);
        finish();
    }
}
