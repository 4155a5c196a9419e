/*
 * Shows the chat for the ongoing record and lets the driver send messages. On view creation it
 * reads the stored user and ongoing record. Without an ongoing status it swaps in NoChatFragment;
 * otherwise it shows the layout and fetches messages in the background with basic auth. The list
 * is built and the send tap wired only after a non-empty fetch, so sending cannot start before the
 * first fetch succeeds. Both background tasks share the response field and the id read at the
 * start.
 */
package net.zensalin.perdanataxidriver.menu.chat;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.zensalin.perdanataxidriver.MainMenu;
import net.zensalin.perdanataxidriver.R;
import net.zensalin.perdanataxidriver.adapter.ChatListAdapter;
import net.zensalin.perdanataxidriver.config.Config;
import net.zensalin.perdanataxidriver.model.Chat;
import net.zensalin.perdanataxidriver.model.User;
import net.zensalin.perdanataxidriver.preferences.PreferenceManager;
import net.zensalin.perdanataxidriver.utilities.AsyncTaskHelper;
import net.zensalin.perdanataxidriver.utilities.HTTPHelper;

public class ChatFragment extends Fragment {

    private View rootView;
    private MainMenu activity;
    private User user;
    private EditText chat;

    /**
     * The ongoing record's transId, read once at view creation. It ends the fetch URL and is sent
     * as the receiver value.
     */
    private int id;

    private List<Chat> chats;

    /**
     * Each task writes this in its background step and reads it in its post-execute step; an empty
     * string is treated as a connection problem.
     */
    private String response;

    public ChatFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainMenu)getActivity();
        PreferenceManager preferenceManager = new PreferenceManager(activity);
        user = preferenceManager.getUser();

        id = preferenceManager.getOnGoing().transId;

        // Only the else branch makes the root visible and loads data; without an ongoing status
        // the fragment is replaced and no request is sent.
        if(!preferenceManager.getOnGoing().status)activity.changeFragment(new NoChatFragment(), activity.titles[1]);
        else {
            rootView.findViewById(R.id.root).setVisibility(View.VISIBLE);
            getData();
        }
    }

    private void initView(){
        chat = (EditText)rootView.findViewById(R.id.chat);
        chat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right drawable. A release sends when
                // its raw X is at least the input's right edge minus that drawable's width; for
                // example, a right edge of 700 and a width of 48 give 652.
                boolean consumed = false;
                // Tapping the right-hand drawable of the input sends the message
                if( event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= (chat.getRight() - chat.getCompoundDrawables()[2].getBounds().width())){
                    sendChat();
                    consumed = true;
                }
                // Other touches return false, so the field still handles typing and cursor
                // placement.
                return consumed;
            }
        });
    }

    private void initList(){
        ListView listView = (ListView)rootView.findViewById(R.id.list_chat);
        // Resource 0 is passed because the adapter inflates its own row layouts.
        ChatListAdapter adapter = new ChatListAdapter(activity, 0, chats);
        listView.setAdapter(adapter);
        // Clearing the listener leaves rows with no tap behavior.
        listView.setOnItemClickListener(null);
    }

    private void getData(){
        AsyncTaskHelper asyncTask = new AsyncTaskHelper(activity, true);
        asyncTask.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {
            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask) {
                // With id 42, this requests the chat base followed by 42.
                response = HTTPHelper.sendBasicAuthGETRequest(Config.GET_CHAT_URL + id, user.username, user.password);
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask) {
                // Setup runs here rather than at view creation because the list needs the parsed
                // chats.
                if(!response.equals("")) {
                    Log.d("RESPONSE", response);
                    chats = HTTPHelper.parseChatJSONData(response);

                    initList();
                    initView();
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(getString(R.string.connection_problem));
                    builder.setPositiveButton(getString(R.string.ok), null);
                    builder.show();
                }
            }
        });
        asyncTask.execute();
    }

    private void sendChat(){
        AsyncTaskHelper send = new AsyncTaskHelper(activity, false);
        send.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {
            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask) {
                try {
                    // Form-encodes message and receiver in UTF-8; the text "hi there" with id 42
                    // gives message=hi+there&receiver=42.
                    String data = URLEncoder.encode("message", "UTF-8") + "="+URLEncoder.encode(chat.getText().toString(), "UTF-8");
                    data += "&" + URLEncoder.encode("receiver","UTF-8")+ "=" + URLEncoder.encode(Integer.toString(id), "UTF-8");

                    // The post goes to the base URL without an id, since the receiver field
                    // carries it.
                    response = HTTPHelper.sendBasicAuthPOSTRequest(Config.SEND_CHAT_URL, data, user.username, user.password);
                    Log.d("RESPONSE", response);
                }catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, so this branch is not expected to run; if it did,
                    // response would keep its last value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask) {
                // Only failure is reported; a successful send shows nothing and does not reload
                // the list.
                if(response.equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(getString(R.string.connection_problem));
                    builder.setPositiveButton(getString(R.string.ok), null);
                    builder.show();
                }
            }
        });
        send.execute();
    }

}
