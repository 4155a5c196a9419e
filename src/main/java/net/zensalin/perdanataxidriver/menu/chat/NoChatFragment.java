package net.zensalin.perdanataxidriver.menu.chat;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.zensalin.perdanataxidriver.R;

/**
 * Shown when the driver has no trip, so there is no chat.
 */
public class NoChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_chat, container, false);
    }
}
