/*
 * Loads the signed-in driver's past trips and shows them in a list. Once the view exists,
 * onViewCreated reads the stored user and starts a background request. Its result lands in the
 * histories field, which the post-execute callback then reads on the main thread. An empty result
 * swaps this screen for NoTransactionFragment; otherwise initList reveals the layout and binds the
 * list to an adapter. onCreateView must have run first, since initList finds its views through
 * rootView.
 */
package net.zensalin.perdanataxidriver.menu.transaction;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import net.zensalin.perdanataxidriver.MainMenu;
import net.zensalin.perdanataxidriver.R;
import net.zensalin.perdanataxidriver.adapter.HistoryListAdapter;
import net.zensalin.perdanataxidriver.config.Config;
import net.zensalin.perdanataxidriver.model.History;
import net.zensalin.perdanataxidriver.model.User;
import net.zensalin.perdanataxidriver.preferences.PreferenceManager;
import net.zensalin.perdanataxidriver.utilities.AsyncTaskHelper;
import net.zensalin.perdanataxidriver.utilities.HTTPHelper;

public class HistoryFragment extends Fragment {

    private View rootView;
    private MainMenu activity;
    private User user;
    /**
     * Written in the background step and read afterwards in post-execute and initList, in that
     * order only.
     */
    private List<History> histories;

    public HistoryFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the view
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be MainMenu; any other activity makes this cast throw.
        activity = (MainMenu) getActivity();
        PreferenceManager preferenceManager = new PreferenceManager(activity);
        user = preferenceManager.getUser();

        getData();
    }

    private void getData() {
        AsyncTaskHelper asyncTask = new AsyncTaskHelper(activity, true);
        asyncTask.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask) {
                // Get list of histories
                histories = HTTPHelper.getHistoryJSONData(Config.HISTORY_URL, user.username, user.password);
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask) {}

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask) {
                // An empty list replaces this screen with NoTransactionFragment titled
                // activity.titles[2] instead of drawing an empty list.
                if (histories.size() == 0) {
                    activity.changeFragment(new NoTransactionFragment(), activity.titles[2]);
                    Log.d("STATUS", "FAIL");
                } else {
                    Log.d("STATUS", "SUCCESS");
                    initList();
                }
            }

            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask) {}
        });
        asyncTask.execute();
    }

    private void initList() {
        // Make root visible
        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.root);
        // Shown only here, after a non-empty list has arrived.
        root.setVisibility(View.VISIBLE);

        // Get main list view
        ListView ordersList = (ListView) rootView.findViewById(R.id.list);

        // Initialize adapter for list view
        HistoryListAdapter  adapter =  new HistoryListAdapter(activity, R.layout.list_item_history, histories);
        ordersList.setAdapter(adapter);
    }
}
