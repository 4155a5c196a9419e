/*
 * Keeps one GCM registration id in the app's private preferences. A stored id is returned at once;
 * otherwise the device registers with the sender id, stores the new id and then reports it. The
 * handler learns whether the id is new, and on an IOException it gets the message through
 * onFailure, whose default only logs it.
 */
package net.zensalin.perdanataxidriver.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import net.zensalin.perdanataxidriver.config.Config;

/**
 * Registers this device with GCM once and keeps the registration id; the handler gets the id before
 * registerIfNeeded returns.
 */
public class GCMClientManager {

    private static final String TAG = "GCM";
    private static final String PROPERTY_REG_ID = "REG_ID";

    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(TAG, "Registration failed: " + ex);
        }
    }

    private Context context;
    private String senderId;

    public GCMClientManager(Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;
    }

    public void registerIfNeeded(RegistrationCompletedHandler handler) {
        SharedPreferences pref = context.getSharedPreferences(Config.PREFERENCES_KEY, Context.MODE_PRIVATE);
        String registrationId = pref.getString(PROPERTY_REG_ID, "");
        if (!registrationId.equals("")) {
            handler.onSuccess(registrationId, false);
            return;
        }
        try {
            // register blocks until GCM answers, so registerIfNeeded blocks with it.
            registrationId = GoogleCloudMessaging.getInstance(context).register(senderId);
            // commit writes synchronously, so the id is stored before the handler runs; a failed
            // register stores nothing, and the next call tries again.
            pref.edit().putString(PROPERTY_REG_ID, registrationId).commit();
            handler.onSuccess(registrationId, true);
        } catch (IOException e) {
            handler.onFailure(e.getMessage());
        }
    }
}
