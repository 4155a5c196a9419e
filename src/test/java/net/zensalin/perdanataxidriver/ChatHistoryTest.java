/*
 * Checks the chat and history screens reached from the drawer against the server's seeded trips:
 * the listed rows, the message the driver sends, and the empty screens shown when there is no trip
 * or history.
 */
package net.zensalin.perdanataxidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import net.zensalin.perdanataxidriver.menu.chat.NoChatFragment;
import net.zensalin.perdanataxidriver.menu.transaction.NoTransactionFragment;

public class ChatHistoryTest extends AppTest {

    /** Opens the menu, which stores the on-going trip, then the drawer's item. */
    private MainMenu open(int item) {
        signIn();
        MainMenu menu = Robolectric.setupActivity(MainMenu.class);
        ((ListView) menu.findViewById(R.id.drawer_list)).performItemClick(null, item, item);
        // Runs the posted fragment commit and any AsyncTask results before the caller checks the
        // screen.
        idle();
        return menu;
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row from the adapter, so the checks work without the list being laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatListsTheTripsMessagesAndSendsTheTypedOne() {
        MainMenu menu = open(1);

        ListView list = (ListView) menu.findViewById(R.id.list_chat);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Where are you?", rowText(list, 0, R.id.chat_text));
        assertEquals("Five minutes away", rowText(list, 1, R.id.chat_text));
        // Masking with START or END checks only the horizontal side: the first message sits at the
        // start, the second at the end.
        assertEquals(Gravity.START, ((LinearLayout) adapter.getView(0, null, list)).getGravity() & Gravity.START);
        assertEquals(Gravity.END, ((LinearLayout) adapter.getView(1, null, list)).getGravity() & Gravity.END);

        EditText chat = (EditText) menu.findViewById(R.id.chat);
        chat.setText("At the gate");
        // The send is a single ACTION_UP one pixel inside the field's right edge, with no down
        // event before it.
        chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, chat.getRight() - 1, 1, 0));
        idle();
        List<JSONObject> messages = server.trips.get(1).chat;
        // The two seeded messages plus the sent one, stored with type "d".
        assertEquals(3, messages.size());
        assertEquals("At the gate", messages.get(2).optString("text"));
        assertEquals("d", messages.get(2).optString("type"));
    }

    @Test
    public void chatWithoutATripShowsNoChat() {
        // Setting trip 1's status to 2 is what leaves the chat screen with no trip here.
        server.trips.get(1).status = 2;
        MainMenu menu = open(1);

        assertTrue(menu.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NoChatFragment);
        // The title stays the drawer's chat title even though a different fragment fills the
        // frame.
        assertEquals(menu.titles[1], menu.getTitle());
    }

    @Test
    public void historyListsTheDriversTripsWithTheirStatus() {
        MainMenu menu = open(2);

        ListView list = (ListView) menu.findViewById(R.id.list);
        // Row 0 shows as on going and row 1 as completed, so both status labels are covered.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Dest : Blok M Square", rowText(list, 0, R.id.history_destination));
        assertEquals("Pickup : Monas", rowText(list, 0, R.id.history_location));
        assertEquals("2026-12-18 08:00", rowText(list, 0, R.id.history_time));
        assertEquals("On Going", rowText(list, 0, R.id.history_status));
        assertEquals("Completed", rowText(list, 1, R.id.history_status));
    }

    @Test
    public void emptyHistoryShowsNoTransaction() {
        // With no trips, the history request returns nothing to list.
        server.trips.clear();
        MainMenu menu = open(2);

        assertTrue(menu.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NoTransactionFragment);
        assertEquals(menu.titles[2], menu.getTitle());
    }
}
