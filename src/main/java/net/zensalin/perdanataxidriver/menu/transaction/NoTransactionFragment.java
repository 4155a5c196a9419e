/*
 * Inflates a fixed layout and has no other behaviour.
 */
package net.zensalin.perdanataxidriver.menu.transaction;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.zensalin.perdanataxidriver.R;

/**
 * Shown when the driver has no trip.
 */
public class NoTransactionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_no_transaction, container, false);
    }
}
