/*
 * Keeps the signed-in driver's profile and an ongoing-trip record in one private SharedPreferences
 * file named by Config.PREFERENCES_KEY. Each writer opens a fresh editor and commits it; each
 * reader builds a new model object and falls back to defaults for missing keys. signOut writes the
 * same defaults that getUser returns. A signed-out user therefore reads back exactly like one who
 * never signed in: id -1 and empty strings.
 */
package net.zensalin.perdanataxidriver.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import net.zensalin.perdanataxidriver.config.Config;
import net.zensalin.perdanataxidriver.model.Status;
import net.zensalin.perdanataxidriver.model.User;

public class PreferenceManager
{
    private SharedPreferences pref;
    /**
     * Reassigned by every writer; it only lives across a single put-and-commit sequence.
     */
    private SharedPreferences.Editor editor;

    private static String KEY_ID = "ID";
    private static String KEY_USERNAME = "USERNAME";
    private static String KEY_PASSWORD = "PASSWORD";
    private static String KEY_NAME = "NAME";
    private static String KEY_PHOTO = "PHOTO";
    private static String KEY_ON_GOING = "ON_GOING";
    private static String KEY_ON_GOING_ID = "ON_GOING_ID";

    public PreferenceManager (Context context)
    {
        this.pref = context.getSharedPreferences(Config.PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public void setOnGoing(Status status)
    {
        this.editor = pref.edit();

        this.editor.putBoolean(KEY_ON_GOING, status.status);
        this.editor.putInt(KEY_ON_GOING_ID, status.transId);
        // commit writes synchronously on the calling thread, so a following getOnGoing sees these
        // values.
        this.editor.commit();
    }

    public Status getOnGoing()
    {
        Status status = new Status();
        status.status = pref.getBoolean(KEY_ON_GOING, false);
        // With nothing stored, status is false and transId is -1.
        status.transId = pref.getInt(KEY_ON_GOING_ID, -1);

        return status;
    }

    public void signIn(User user)
    {
        this.editor = pref.edit();

        this.editor.putInt(KEY_ID, user.id);
        this.editor.putString(KEY_USERNAME, user.username);
        this.editor.putString(KEY_PASSWORD, user.password);
        this.editor.putString(KEY_NAME, user.name);
        this.editor.putString(KEY_PHOTO, user.photo);
        this.editor.commit();
    }

    public User getUser()
    {
        User user = new User();
        user.id = pref.getInt(KEY_ID, -1);
        user.username = pref.getString(KEY_USERNAME, "");
        user.password = pref.getString(KEY_PASSWORD, "");
        user.name = pref.getString(KEY_NAME, "");
        user.photo = pref.getString(KEY_PHOTO, "");

        return user;
    }

    /**
     * Only the profile keys are reset; the ongoing-trip keys keep their values.
     */
    public void signOut()
    {
        this.editor = pref.edit();

        this.editor.putInt(KEY_ID, -1);
        this.editor.putString(KEY_USERNAME, "");
        this.editor.putString(KEY_PASSWORD, "");
        this.editor.putString(KEY_NAME, "");
        this.editor.putString(KEY_PHOTO, "");
        this.editor.commit();
    }
}
