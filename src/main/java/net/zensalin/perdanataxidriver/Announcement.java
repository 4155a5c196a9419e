/*
 * An activity that only runs the base onCreate and sets no content view.
 */
package net.zensalin.perdanataxidriver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Announcement extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
