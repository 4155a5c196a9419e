/*
 * Wraps HttpURLConnection for the app. Every request goes through connect, which sets the
 * timeouts, an optional Authorization header and an optional body, and through read, which returns
 * the whole reply as one string. request turns any IOException into "", and the parse methods map
 * that, or malformed JSON, to marker values or empty results instead of throwing. sendToGCMServer
 * and getHistoryJSONData catch their own failures.
 */
package net.zensalin.perdanataxidriver.utilities;

import android.util.Base64;

import com.bluelinelabs.logansquare.LoganSquare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.zensalin.perdanataxidriver.config.Config;
import net.zensalin.perdanataxidriver.model.Chat;
import net.zensalin.perdanataxidriver.model.Content;
import net.zensalin.perdanataxidriver.model.History;
import net.zensalin.perdanataxidriver.model.Transaction;
import net.zensalin.perdanataxidriver.model.User;

/**
 * Requests to the server and GCM, and the parsing of their replies. A failed request gives "".
 */
public class HTTPHelper {

    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static String sendBasicAuthPOSTRequest(String url, String formData, String username, String password) {
        return request(url, basicAuth(username, password), "application/x-www-form-urlencoded", formData);
    }

    public static String sendBasicAuthGETRequest(String url, String username, String password) {
        return request(url, basicAuth(username, password), null, null);
    }

    /** The body of a plain GET, or null when the request fails. */
    public static String getJSONFromUrl(String url) {
        String body = request(url, null, null, null);
        // An empty reply also gives null, since it cannot be told apart from a failure.
        return body.equals("") ? null : body;
    }

    /** Sends the content to GCM; gives the HTTP status when GCM took it, 0 when the request failed. */
    public static int sendToGCMServer(Content content) {
        try {
            JSONObject message = new JSONObject();
            message.put("registration_ids", new JSONArray(content.registration_ids));
            message.put("data", new JSONObject(content.data));

            HttpURLConnection connection = connect(Config.GCM_SEND_URL, "key=" + Config.GCM_SERVER_KEY, "application/json", message.toString());
            // The body is read before the status is asked for: on an error status getInputStream
            // throws, so the method returns 0 rather than that status.
            read(connection);
            return connection.getResponseCode();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static User parseUserJSONData(String reply) {
        User user = new User();
        // An empty reply means the request failed, marked by the username "problem".
        if (reply.equals("")) {
            user.username = "problem";
            return user;
        }
        try {
            JSONObject json = new JSONObject(reply);
            // id is set before username is read, so a reply with an id but no username keeps that
            // id, with the username "false".
            user.id = json.getInt("id");
            user.username = json.getString("username");
            user.name = json.optString("name");
            user.photo = json.optString("photo");
        } catch (JSONException e) {
            // Anything but a driver's data is the server's refusal
            user.username = "false";
        }
        return user;
    }

    public static Transaction parseTransactionData(String reply) {
        JSONObject json;
        try {
            // An unparseable reply becomes an empty object, so every field falls back to its
            // default: id -1, text "", coordinates 0.
            json = new JSONObject(reply);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        Transaction trx = new Transaction();
        trx.id = json.optInt("id", -1);
        trx.name = json.optString("customer_name");
        trx.location = json.optString("start_location");
        trx.locationDetails = json.optString("start_location_details");
        trx.destination = json.optString("end_location");
        trx.destinationDetails = json.optString("end_location_details");
        trx.startLat = json.optDouble("start_latitude", 0);
        trx.startLon = json.optDouble("start_longitude", 0);
        trx.desLat = json.optDouble("end_latitude", 0);
        trx.desLon = json.optDouble("end_longitude", 0);
        return trx;
    }

    public static List<Chat> parseChatJSONData(String reply) {
        List<Chat> chats = new ArrayList<Chat>();
        try {
            // Messages parsed before a JSONException stay in the list; a reply that is not an
            // array gives an empty list.
            JSONArray messages = new JSONArray(reply);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                Chat chat = new Chat();
                chat.sender = message.optInt("sender");
                chat.receiver = message.optInt("receiver");
                chat.name = message.optString("name");
                chat.text = message.optString("text");
                chat.time = message.optString("time");
                chat.type = message.optString("type");
                chats.add(chat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chats;
    }

    public static List<History> getHistoryJSONData(String url, String username, String password) {
        try {
            // Any exception, from the request or from parsing, gives an empty list, so a failure
            // looks like a driver with no trips.
            return LoganSquare.parseList(sendBasicAuthGETRequest(url, username, password), History.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<History>();
        }
    }

    private static String basicAuth(String username, String password) {
        // NO_WRAP keeps the Base64 text on one line, as a header value needs; for user u and
        // password p the header is "Basic dTpw". getBytes uses the platform's default charset.
        return "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    private static String request(String url, String authorization, String contentType, String body) {
        try {
            return read(connect(url, authorization, contentType, body));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static HttpURLConnection connect(String url, String authorization, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            // setDoOutput makes HttpURLConnection send a POST, and Content-Type is set only here;
            // without a body the request stays a GET.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            // Writing the body opens the connection, so the timeouts and headers must already be
            // set.
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        // \A matches only at the input's start, so the scanner returns the whole stream as one
        // token; an empty stream gives "".
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return body;
    }
}
