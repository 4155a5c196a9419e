/*
 * Signs a driver in. Once both fields are non-empty, a background task obtains a GCM registration
 * id and posts it, with the entered email and password as basic-auth credentials, to the sign-in
 * URL. The parsed user's username decides the outcome: "problem" shows a connection error, "false"
 * shows a wrong-credentials message, and anything else stores the user with the typed password and
 * opens the main menu.
 */
package net.zensalin.perdanataxidriver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.zensalin.perdanataxidriver.config.Config;
import net.zensalin.perdanataxidriver.model.User;
import net.zensalin.perdanataxidriver.preferences.PreferenceManager;
import net.zensalin.perdanataxidriver.utilities.AsyncTaskHelper;
import net.zensalin.perdanataxidriver.utilities.GCMClientManager;
import net.zensalin.perdanataxidriver.utilities.HTTPHelper;

public class Signin extends AppCompatActivity {

    /**
     * These two fields are assigned in the click handler, and both validate and the background
     * request read them.
     */
    private EditText email;
    private EditText password;

    private User user;
    private PreferenceManager preferenceManager;

    /**
     * Written only by the GCM success callback; signin sends no request while it is null.
     */
    private String REG_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(R.string.sign_in);

        preferenceManager = new PreferenceManager(this);

        Button signin = (Button) findViewById(R.id.signin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up on every click, before validate, which dereferences both fields.
                email = (EditText) findViewById(R.id.email);
                password = (EditText) findViewById(R.id.password);
                if (validate()) {
                    signin();
                }
            }
        });

    }

    /**
     * Checks email first, so with both fields empty only the email toast appears. Returns true
     * only when both fields have text.
     */
    private boolean validate() {
        boolean valid = false;
        if (email.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.fill_email_form), Toast.LENGTH_SHORT).show();
        } else if (password.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.fill_password_form), Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Asks GCMClientManager to register when needed. On success the id is kept in REG_ID; on
     * failure the base handler runs and REG_ID is left unchanged.
     */
    private void registerGCM() {
        Log.d("GCM", "START");
        GCMClientManager pushClientManager = new GCMClientManager(this, Config.SENDER_ID);
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {

            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                Log.d("GCM", "START2");
                REG_ID = registrationId;
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
            }
        });
    }

    private void signin() {
        AsyncTaskHelper asyncTask = new AsyncTaskHelper(this, true);
        asyncTask.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {
            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask) {
                // REG_ID is read as soon as registerIfNeeded returns, so the request goes out only
                // if the success callback has already stored an id by then.
                registerGCM();
                // Without a registration id no order can reach the driver: a connection problem
                if (REG_ID == null) {
                    // No request is sent; the user comes from parsing an empty string, and
                    // postExecute branches on that user's username.
                    user = HTTPHelper.parseUserJSONData("");
                    return;
                }

                try {
                    // Form body "reg_id=<id>", with both parts URL-encoded.
                    String data = URLEncoder.encode("reg_id", "UTF-8") + "=" + URLEncoder.encode(REG_ID, "UTF-8");

                    user = HTTPHelper.parseUserJSONData(HTTPHelper.sendBasicAuthPOSTRequest(Config.SIGN_IN_URL, data, email.getText().toString(), password.getText().toString()));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask) {
                // The username doubles as a status marker: "problem" signals a connection failure
                // and "false" signals rejected credentials.
                if (user.username.equals("problem")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Signin.this);
                    alert.setMessage(getString(R.string.connection_problem));
                    alert.setPositiveButton(getString(R.string.ok), null);
                    alert.show();
                } else if (user.username.equals("false")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Signin.this);
                    alert.setMessage(getString(R.string.wrong));
                    alert.setPositiveButton(getString(R.string.ok), null);
                    alert.show();
                } else {
                    // Stores the password typed by the driver on the user before it is saved.
                    user.password = password.getText().toString();
                    preferenceManager.signIn(user);

                    Intent change = new Intent(Signin.this, MainMenu.class);
                    startActivity(change);
                    // Finishing removes the sign-in screen, so Back from the main menu does not
                    // return here.
                    finish();
                }
            }
        });
        asyncTask.execute();
    }
}
