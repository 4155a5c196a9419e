/*
 * Holds the app's endpoint addresses and keys as static strings, most built by joining one server
 * base with an API path. They are computed once, when the class loads, so the server property must
 * be set before Config is first used; later changes to the property do not alter these values.
 */
package net.zensalin.perdanataxidriver.config;

public class Config {
    // Each address is a setting (a system property), so that a run can point the app at another server
    private static String SERVER= System.getProperty("perdanataxi.server", "http://203.0.113.1");

    public static String UPDATE_LOCATION_URL = SERVER +"/api/driver/my_location";
    public static String SIGN_IN_URL = SERVER +"/api/driver/login";
    public static String SIGN_OUT_URL = SERVER +"/api/driver/logout";

    public static String BOOKED_URL = SERVER +"/api/driver/booked";

    public static String DONE_URL = SERVER +"/api/driver/done";
    public static String ON_GOING_URL = SERVER +"/api/driver/on_going";
    public static String HISTORY_URL = SERVER +"/api/driver/history";

    /**
     * Fetching and sending chat share this base. The fetch appends the ongoing transId, while
     * sending posts here and passes the id in the body.
     */
    public static String GET_CHAT_URL = SERVER+"/api/driver/chat/";
    public static String SEND_CHAT_URL = SERVER+"/api/driver/chat/";

    public static String CHANGE_PASSWORD_URL = SERVER+"/api/driver/change_password";

    public static String CHANGE_PHOTO_URL = SERVER+"/api/driver/upload_photo";

    public static String GET_BILL_URL= SERVER+"/api/driver/bill";

    public static String SET_AVAILABILITY_URL = SERVER + "/api/driver/set_availability";

    public static String DRIVER_PHOTO_URL = SERVER + "/assets/photo/driver/";

    public static String PREFERENCES_KEY = "pref";

    public static String SENDER_ID = "YOUR_SENDER_ID";
    public static String GCM_SERVER_KEY = "YOUR_SERVER_KEY";
    public static String GCM_SEND_URL = System.getProperty("perdanataxi.gcm", "https://gcm-http.googleapis.com/gcm/send");

    public static String DIRECTIONS_URL = System.getProperty("perdanataxi.directions", "https://maps.googleapis.com/maps/api/directions/json");
}
