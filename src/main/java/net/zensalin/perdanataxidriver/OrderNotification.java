/*
 * Shows an incoming ride order taken from the intent extras: the start and destination text, a map
 * with two labelled markers, the driving route between them and a camera fitted to both points,
 * while the default notification sound plays. The driver accepts (response 2) or rejects (response
 * 3). If neither happens within 60 seconds and the activity is still alive, a reject is sent
 * automatically. sendResponse pushes the answer through GCM to the reg_id in the extras, and on
 * accept it also posts the trans_id to the booked URL with the stored user's credentials. The
 * destroyed and answered flags are shared by the timer and the answer handlers, and they keep the
 * timer from acting after the activity is gone or once an answer has started.
 */
package net.zensalin.perdanataxidriver;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.zensalin.perdanataxidriver.config.Config;
import net.zensalin.perdanataxidriver.gmaps.GMapDirection;
import net.zensalin.perdanataxidriver.gmaps.directions.Directions;
import net.zensalin.perdanataxidriver.gmaps.directions.Leg;
import net.zensalin.perdanataxidriver.gmaps.directions.Route;
import net.zensalin.perdanataxidriver.gmaps.directions.Step;
import net.zensalin.perdanataxidriver.model.Content;
import net.zensalin.perdanataxidriver.model.User;
import net.zensalin.perdanataxidriver.preferences.PreferenceManager;
import net.zensalin.perdanataxidriver.utilities.AsyncTaskHelper;
import net.zensalin.perdanataxidriver.utilities.HTTPHelper;

public class OrderNotification extends AppCompatActivity {

    /**
     * Intent extras holding the order: coordinates, location texts, reg_id and trans_id. initView
     * and sendResponse both read it.
     */
    private Bundle recv;
    /**
     * Stored driver; its id goes into the GCM payload, and its username and password are the
     * basic-auth credentials for the booked request.
     */
    private User user;
    /**
     * Started in onCreate and stopped by whichever answer path runs first: reject, accept or the
     * timeout.
     */
    private Ringtone ringtone;

    /**
     * Set in onDestroy so a pending timeout does nothing once the activity is gone.
     */
    private boolean destroyed = false;
    /**
     * Set at the start of sendResponse so the timeout skips its automatic reject once any answer
     * has begun.
     */
    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(R.string.incoming_order);

        PreferenceManager preferenceManager = new PreferenceManager(this);
        user = preferenceManager.getUser();

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
        ringtone.play();

        // Must be assigned before initView, which reads every order field from this bundle.
        recv = getIntent().getExtras();

        initView();

        // Reject automatically when no answer is given within a minute
        Handler handler = new Handler();
        // The Handler is created on the UI thread, so this runnable runs there after 60000 ms (60
        // s) and sends the same reject code, 3, as the reject button.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!destroyed && !answered) {
                    ringtone.stop();
                    sendResponse(3);
                }
            }
        }, 60000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void initView() {
        // Coordinates arrive as strings; a missing key falls back to "0", giving 0.0, while text
        // that is not a number makes Double.valueOf throw NumberFormatException. For example,
        // "3.59" becomes 3.59.
        LatLng startLatLng = new LatLng(Double.valueOf(recv.getString("start_latitude", "0")), Double.valueOf(recv.getString("start_longitude", "0")));
        LatLng destinationLatLng = new LatLng(Double.valueOf(recv.getString("des_latitude", "0")), Double.valueOf(recv.getString("des_longitude", "0")));

        // setMap creates and attaches the fragment first, so setMapData has a fragment to request
        // the map from.
        setMapData(setMap(), startLatLng, destinationLatLng);

        TextView start = (TextView) findViewById(R.id.start);
        start.setText(recv.getString("start_location"));
        TextView startDetails = (TextView) findViewById(R.id.start_details);
        startDetails.setText(recv.getString("start_location_details"));
        TextView destination = (TextView) findViewById(R.id.destination);
        destination.setText(recv.getString("des_location"));
        TextView desDetails = (TextView) findViewById(R.id.destination_details);
        desDetails.setText(recv.getString("des_location_details"));

        Button reject = (Button) findViewById(R.id.reject);
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ringtone.stop();
                // 3 is the reject code, the same one the timeout sends.
                sendResponse(3);
            }
        });

        Button accept = (Button) findViewById(R.id.accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ringtone.stop();
                // 2 is the accept code; only this code triggers the booked request and the move to
                // Splash.
                sendResponse(2);
            }
        });

    }

    /**
     * Sends the driver's answer in a background task. answered is set before any network work, so
     * the timeout stays inactive even while the request runs or while the failure dialog is shown.
     */
    private void sendResponse(final int response) {
        answered = true;
        AsyncTaskHelper asyncTask = new AsyncTaskHelper(this, true);
        asyncTask.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {
            // Result of the GCM send; postExecute checks it for 0.
            private int status;
            // Stays null unless the answer is accept and the booked request returns a value.
            private String bookedResponse;

            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask) {

                // The payload is addressed to the reg_id from the extras and carries this driver's
                // id together with the answer code.
                Content content = new Content();
                content.addRegId(recv.getString("reg_id"));
                content.createData(user.id, response);

                status = HTTPHelper.sendToGCMServer(content);

                if (response == 2) {
                    Log.d("RESPONSE", "ACCEPT");
                    try {
                        Log.d("TRANS_ID", recv.getString("trans_id"));
                        // Builds a form body "id=<trans_id>" with both parts URL-encoded; for
                        // example, a trans_id of "12 3" becomes "id=12+3".
                        String data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(recv.getString("trans_id"), "UTF-8");

                        bookedResponse = HTTPHelper.sendBasicAuthPOSTRequest(Config.BOOKED_URL, data, user.username, user.password);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask) {
                // For a reject, bookedResponse is always null, so the dialog appears only when
                // status is 0; any other status finishes the activity. For an accept, the dialog
                // appears whenever bookedResponse is null or empty, whatever the status, and a
                // non-empty bookedResponse leads to Splash.
                if ((status == 0 || response == 2) && (bookedResponse == null || bookedResponse.equals(""))) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(OrderNotification.this);
                    alert.setTitle(getString(R.string.error));
                    alert.setMessage(getString(R.string.connection_problem));
                    alert.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Retries with the same answer code; answered is already true, so the
                            // timeout still stays inactive.
                            sendResponse(response);
                        }
                    });
                    alert.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the screen without sending anything further.
                            finish();
                        }
                    });
                    alert.show();
                } else {
                    // Only an accepted order moves on to Splash; both outcomes then close this
                    // screen.
                    if (response == 2) {
                        Intent change = new Intent(OrderNotification.this, Splash.class);
                        startActivity(change);
                    }

                    finish();
                }
            }
        });
        asyncTask.execute();
    }

    /**
     * Puts a new SupportMapFragment into the R.id.map container, replacing whatever it held, and
     * returns it so the caller can request its map.
     */
    private SupportMapFragment setMap() {
        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map, mapFragment);
        fragmentTransaction.commit();

        return mapFragment;
    }

    /**
     * Once the map is ready, adds a "start" and a "des" marker, starts the route fetch, and fits
     * the camera to both points. The camera move does not wait for the route to arrive.
     */
    private void setMapData(SupportMapFragment mapFragment, final LatLng startLatLng, final LatLng destinationLatLng) {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                googleMap.setMyLocationEnabled(false);
                googleMap.setOnMarkerClickListener(null);

                MarkerOptions options = new MarkerOptions();
                // Renders the marker layout off-screen to use as the icon. A view that was never
                // measured or laid out has zero size, so the measure and layout calls give it its
                // natural size before the drawing cache captures it as a bitmap.
                LinearLayout marker = (LinearLayout) getLayoutInflater().inflate(R.layout.view_marker_dialog, null, false);
                TextView title = (TextView) marker.findViewById(R.id.title);
                title.setText(getString(R.string.start));
                marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
                marker.setDrawingCacheEnabled(true);
                marker.buildDrawingCache();
                Bitmap bitmap = marker.getDrawingCache();
                options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                options.position(startLatLng);
                googleMap.addMarker(options);

                MarkerOptions optionsLoc = new MarkerOptions();
                // Same off-screen rendering as the start marker, but labelled with the destination
                // string.
                LinearLayout markerLoc = (LinearLayout) getLayoutInflater().inflate(R.layout.view_marker_dialog, null, false);
                TextView titleLoc = (TextView) markerLoc.findViewById(R.id.title);
                titleLoc.setText(getString(R.string.des));
                markerLoc.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                markerLoc.layout(0, 0, markerLoc.getMeasuredWidth(), markerLoc.getMeasuredHeight());
                markerLoc.setDrawingCacheEnabled(true);
                markerLoc.buildDrawingCache();
                Bitmap bitmapLoc = markerLoc.getDrawingCache();
                optionsLoc.icon(BitmapDescriptorFactory.fromBitmap(bitmapLoc));
                optionsLoc.position(destinationLatLng);
                googleMap.addMarker(optionsLoc);

                getRoute(googleMap, startLatLng, destinationLatLng);

                centerIncidentRouteOnMap(googleMap, startLatLng, destinationLatLng);
            }
        });
    }

    /**
     * Builds bounds that contain exactly the two points. The camera is then sized explicitly: the
     * full screen width by the map_height dimension in pixels, with 100 px of padding.
     */
    private void centerIncidentRouteOnMap(GoogleMap googleMap, LatLng latLng1, LatLng latLng2) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(latLng1);
        builder.include(latLng2);
        LatLngBounds bounds = builder.build();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, metrics.widthPixels, getResources().getDimensionPixelSize(R.dimen.map_height), 100));

    }

    /**
     * Fetches driving directions between the two points in the background. The route is drawn only
     * when a response body came back; a null result draws nothing and shows nothing.
     */
    private void getRoute(final GoogleMap googleMap, final LatLng origin, final LatLng destination) {
        AsyncTaskHelper asyncTask = new AsyncTaskHelper(this, true);
        asyncTask.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {
            String json = null;

            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask) {
                GMapDirection directions = new GMapDirection();
                json = HTTPHelper.getJSONFromUrl(directions.getUrl(origin, destination, "driving", false));
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask) {

            }

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask) {
                if (json != null) {
                    drawRoute(googleMap, json);
                }
            }
        });
        asyncTask.execute();
    }

    /**
     * Draws each parsed route as a 5-px line in the primary color. For every step, the line gets
     * the step's start, its decoded points and its end. addPolyline runs once per leg with the
     * points gathered so far, so for a route with two legs, the first call draws leg one and the
     * second draws both legs.
     */
    private void drawRoute(final GoogleMap googleMap, String json) {
        if (json != null) {
            Directions directions = new Directions(this);
            try {

                // Retrieve the direction details from the json data
                List<Route> routes = directions.parse(json);

                // Loop through all routes
                for (Route route : routes) {
                    // Create polyline options for route
                    PolylineOptions routeLine = new PolylineOptions().width(5).color(getResources().getColor(R.color.colorPrimary));

                    // Loop through all legs within a route
                    for (Leg leg : route.getLegs()) {
                        // Loop through all steps within a leg
                        for (Step step : leg.getSteps()) {
                            // Add start location of step
                            routeLine.add(step.getStartLocation());
                            // Loop through all points along the step and add them
                            for (LatLng latlng : step.getPoints()) {
                                routeLine.add(latlng);
                            }
                            // Add end location of the step
                            routeLine.add(step.getEndLocation());
                        }

                        // Add all parsed polyline data to map;
                        googleMap.addPolyline(routeLine);
                    }
                }

                // The "can't route" toast appears only when parsing returned an empty list. Any
                // exception from parsing or drawing is only printed.
                if (routes != null) {
                    if (routes.size() == 0) {
                        Toast.makeText(this, getString(R.string.cant_route), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
