/*
 * Shows the driver's menu: a drawer lists the titles from resources, and picking one swaps a
 * fragment into the content frame and sets that title. The first launch and every drawer click
 * both go through selectItem, which picks the fragment by position and passes it to
 * changeFragment. titles must be loaded before either of them runs, since both index into it.
 */
package net.zensalin.perdanataxidriver;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Arrays;

import net.zensalin.perdanataxidriver.adapter.NavListAdapter;
import net.zensalin.perdanataxidriver.menu.chat.ChatFragment;
import net.zensalin.perdanataxidriver.menu.transaction.HistoryFragment;
import net.zensalin.perdanataxidriver.menu.transaction.OnGoingFragment;

/**
 * Home of the menu screens: a drawer lists the titles, and the chosen screen is shown under its title.
 */
public class MainMenu extends AppCompatActivity {

    /**
     * Public so tests can compare the shown title with the entry for a position.
     */
    public String[] titles;

    private DrawerLayout drawerLayout;
    private ListView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // 0 on going, 1 chat, 2 history
        titles = getResources().getStringArray(R.array.titles);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_menu, R.string.close_menu);
        drawerLayout.setDrawerListener(toggle);
        // Matches the toggle's icon to the drawer's current open or closed state.
        toggle.syncState();

        drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new NavListAdapter(this, R.layout.list_item_nav, Arrays.asList(titles)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Only a fresh start selects the first item; after recreation the fragment manager
        // restores the shown fragment itself.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    private void selectItem(int position) {
        Fragment fragment;
        // Any position other than 0 or 1 gets history, but titles[position] below still needs a
        // valid index.
        if (position == 0) fragment = new OnGoingFragment();
        else if (position == 1) fragment = new ChatFragment();
        else fragment = new HistoryFragment();

        changeFragment(fragment, titles[position]);
        drawerLayout.closeDrawer(drawerList);
    }

    public void changeFragment(Fragment fragment, String title) {
        // replace drops whatever fragment the frame held; the commit runs later on the main
        // looper, which is why tests idle before checking.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        setTitle(title);
    }
}
