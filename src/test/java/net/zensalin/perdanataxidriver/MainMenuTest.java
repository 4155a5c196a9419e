/*
 * Checks that the first screen is the first item, and that each drawer item puts its own fragment
 * under its own title.
 */
package net.zensalin.perdanataxidriver;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.zensalin.perdanataxidriver.menu.chat.ChatFragment;
import net.zensalin.perdanataxidriver.menu.transaction.HistoryFragment;
import net.zensalin.perdanataxidriver.menu.transaction.OnGoingFragment;

public class MainMenuTest extends AppTest {

    @Test
    public void eachDrawerItemShowsItsScreenUnderItsTitle() {
        signIn();
        MainMenu menu = Robolectric.setupActivity(MainMenu.class);
        assertEquals(menu.titles[0], menu.getTitle());

        ListView drawer = (ListView) menu.findViewById(R.id.drawer_list);
        Class<?>[] screens = {OnGoingFragment.class, ChatFragment.class, HistoryFragment.class};
        // Ties the drawer's item count to the three fragments selectItem can choose.
        assertEquals(screens.length, drawer.getAdapter().getCount());
        // Going backwards makes every click change the screen, since item 0 is already shown after
        // setup.
        for (int i = screens.length - 1; i >= 0; i--) {
            drawer.performItemClick(null, i, i);
            idle();
            assertEquals(menu.titles[i], menu.getTitle());
            assertEquals(screens[i], menu.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
        }
    }
}
