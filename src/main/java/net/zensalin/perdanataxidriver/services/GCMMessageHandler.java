/*
 * Handles incoming push messages according to their type value. Local messages open the order
 * notification screen and pass along all message data as extras. Logout messages clear the stored
 * profile, and other types are ignored.
 */
package net.zensalin.perdanataxidriver.services;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import net.zensalin.perdanataxidriver.OrderNotification;
import net.zensalin.perdanataxidriver.preferences.PreferenceManager;

public class GCMMessageHandler extends GcmListenerService
{
    @Override
    public void onMessageReceived(String from, Bundle data)
    {
        if (data.getString("type").equals("local"))
        {
            Intent notification = new Intent(getBaseContext(), OrderNotification.class);
            notification.putExtras(data);
            // Needed because the activity is started from a service rather than an activity.
            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(notification);
        }
        else if (data.getString("type").equals("logout"))
        {
            PreferenceManager pref = new PreferenceManager(GCMMessageHandler.this);
            pref.signOut();
        }
    }
}
