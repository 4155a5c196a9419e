/*
 * Shows the driver's current trip and lets the driver mark it finished. After the view is created,
 * getData fetches the trip with the stored credentials. Post-execute parses it, saves an on-going
 * Status in preferences, and then either fills the screen or, when the parsed name is "no", saves
 * a cleared status and switches to NoTransactionFragment. The filled screen has customer and
 * address text, a done button, and a child SupportMapFragment. When that map is ready it gets two
 * bitmap markers, a camera fitted to both points, and a driving route fetched by a second
 * background task. Tapping done posts the trip id and, on a non-empty reply, restarts MainMenu.
 */
package net.zensalin.perdanataxidriver.menu.transaction;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import net.zensalin.perdanataxidriver.MainMenu;
import net.zensalin.perdanataxidriver.R;
import net.zensalin.perdanataxidriver.config.Config;
import net.zensalin.perdanataxidriver.gmaps.GMapDirection;
import net.zensalin.perdanataxidriver.gmaps.directions.Directions;
import net.zensalin.perdanataxidriver.gmaps.directions.Leg;
import net.zensalin.perdanataxidriver.gmaps.directions.Route;
import net.zensalin.perdanataxidriver.gmaps.directions.Step;
import net.zensalin.perdanataxidriver.model.Status;
import net.zensalin.perdanataxidriver.model.Transaction;
import net.zensalin.perdanataxidriver.model.User;
import net.zensalin.perdanataxidriver.preferences.PreferenceManager;
import net.zensalin.perdanataxidriver.utilities.AsyncTaskHelper;
import net.zensalin.perdanataxidriver.utilities.HTTPHelper;

public class OnGoingFragment extends Fragment {
    private View rootView = null;

    private MainMenu activity;
    /**
     * Assigned in getData's post-execute; initView, done and the map code read it only after that
     * point.
     */
    private Transaction trx;
    private User user;
    /**
     * Raw body of the on-going request, written in the background and parsed on the main thread in
     * post-execute.
     */
    private String response;
    /**
     * Kept as a field because post-execute saves the on-going status through it.
     */
    private PreferenceManager preferenceManager;

    public OnGoingFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the view
        rootView = inflater.inflate(R.layout.fragment_on_going, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = (MainMenu) getActivity();
        preferenceManager = new PreferenceManager(activity);
        user = preferenceManager.getUser();

        getData();
    }

    private void getData() {
        AsyncTaskHelper asyncTask = new AsyncTaskHelper(activity, true);
        asyncTask.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask) {
                // Basic-auth GET using the user loaded in onViewCreated.
                response = HTTPHelper.sendBasicAuthGETRequest(Config.ON_GOING_URL, user.username, user.password);
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask) {}

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask) {
                // An empty body is treated as a connection problem: the alert offers only OK, with
                // no retry.
                if (!response.equals("")) {
                    trx = HTTPHelper.parseTransactionData(response);
                    Status status = new Status();
                    // A parsed name of "no" marks that there is no current trip; otherwise the
                    // trip's id is saved alongside a true status.
                    if (!trx.name.equals("no")) {
                        status.status = true;
                        status.transId = trx.id;
                        preferenceManager.setOnGoing(status);
                        initView();
                    } else {
                        status.status = false;
                        // -1 is stored as the id when there is no trip.
                        status.transId = -1;
                        preferenceManager.setOnGoing(status);
                        // Unlike the history screen, this switch uses activity.titles[0] as the
                        // title.
                        activity.changeFragment(new NoTransactionFragment(), activity.titles[0]);
                    }
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setMessage(getString(R.string.connection_problem));
                    alert.setPositiveButton(getString(R.string.ok), null);
                    alert.show();
                }

            }

            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask) {}
        });
        asyncTask.execute();
    }

    private void initView() {
        // Make root visible
        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.root);
        root.setVisibility(View.VISIBLE);

        LatLng startLatLng = new LatLng(trx.startLat, trx.startLon);
        LatLng destinationLatLng = new LatLng(trx.desLat, trx.desLon);

        // setMap attaches the map fragment and setMapData only registers a callback, so markers,
        // route and camera come later, once the map is ready.
        setMapData(setMap(), startLatLng, destinationLatLng);

        TextView name = (TextView) rootView.findViewById(R.id.customer_name);
        name.setText(trx.name);

        TextView start = (TextView) rootView.findViewById(R.id.start);
        start.setText(trx.location);

        TextView startDetails = (TextView) rootView.findViewById(R.id.start_details);
        startDetails.setText(trx.locationDetails);

        TextView destination = (TextView) rootView.findViewById(R.id.destination);
        destination.setText(trx.destination);

        TextView destinationDetails = (TextView) rootView.findViewById(R.id.destination_details);
        destinationDetails.setText(trx.destinationDetails);

        // Bound to R.id.done despite the variable name; each tap starts a fresh done request.
        Button accept = (Button) rootView.findViewById(R.id.done);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        AsyncTaskHelper asyncTask = new AsyncTaskHelper(activity, true);
        asyncTask.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {

            // Reply to the done POST, set in the background step and checked in post-execute.
            String status;

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask) {
                try {
                    // Builds a form body such as "id=42" for trip id 42; the digits pass through
                    // URL encoding unchanged.
                    String data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(trx.id), "UTF-8");
                    status = HTTPHelper.sendBasicAuthPOSTRequest(Config.DONE_URL, data, user.username, user.password);
                    Log.d("RESPONSE", status);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask) {}

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask) {
                // Any non-empty reply counts as success: a new MainMenu is started and the current
                // one finished, so the menu is rebuilt from scratch.
                if (!status.equals("")) {
                    Intent change = new Intent(activity, MainMenu.class);
                    startActivity(change);
                    activity.finish();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setMessage(getString(R.string.connection_problem));
                    // Try again calls done() once more, which creates a new task rather than
                    // reusing this one.
                    alert.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            done();
                        }
                    });
                    alert.setNegativeButton(getString(R.string.close), null);
                    alert.show();
                }

            }

            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask) {}
        });
        asyncTask.execute();
    }

    private SupportMapFragment setMap() {
        // Add map fragment to the map container
        SupportMapFragment mapFragment = new SupportMapFragment();
        // Uses the activity's support fragment manager and replaces whatever the R.id.map
        // container holds; commit schedules the change instead of applying it at once.
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map, mapFragment);
        fragmentTransaction.commit();

        return mapFragment;
    }

    private void setMapData(SupportMapFragment mapFragment, final LatLng startLatLng, final LatLng destinationLatLng) {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Turns off the my-location layer and clears any marker click handling.
                googleMap.setMyLocationEnabled(false);
                googleMap.setOnMarkerClickListener(null);

                // Show passenger location
                MarkerOptions options = new MarkerOptions();
                // The marker icon is a view turned into a bitmap. The view is inflated, given its
                // title, measured with UNSPECIFIED so it takes its natural size, laid out at that
                // size, and drawn into its drawing cache. Without the measure and layout steps the
                // view would have zero size and no usable bitmap.
                LinearLayout marker = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.view_marker_dialog, null, false);
                TextView title = (TextView) marker.findViewById(R.id.title);
                title.setText(getString(R.string.start));

                marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());

                // Create a bitmap from the View and set to marker
                marker.setDrawingCacheEnabled(true);
                marker.buildDrawingCache();
                Bitmap bitmap = marker.getDrawingCache();

                options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                options.position(startLatLng);
                googleMap.addMarker(options);

                // Show destination marker
                MarkerOptions optionsLoc = new MarkerOptions();
                // Same steps as the start marker, labelled with R.string.des and placed at the
                // destination.
                LinearLayout markerLoc = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.view_marker_dialog, null, false);
                TextView titleLoc = (TextView) markerLoc.findViewById(R.id.title);
                titleLoc.setText(getString(R.string.des));

                markerLoc.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                markerLoc.layout(0, 0, markerLoc.getMeasuredWidth(), markerLoc.getMeasuredHeight());

                // Create a bitmap from the View and set to marker
                markerLoc.setDrawingCacheEnabled(true);
                markerLoc.buildDrawingCache();
                Bitmap bitmapLoc = markerLoc.getDrawingCache();

                optionsLoc.icon(BitmapDescriptorFactory.fromBitmap(bitmapLoc));
                optionsLoc.position(destinationLatLng);
                googleMap.addMarker(optionsLoc);

                // Create route
                getRoute(googleMap, startLatLng, destinationLatLng);

                // Center map after markers been added
                centerIncidentRouteOnMap(googleMap, startLatLng, destinationLatLng);
            }
        });
    }

    private void getRoute(final GoogleMap googleMap, final LatLng origin, final LatLng destination) {
        AsyncTaskHelper asyncTask = new AsyncTaskHelper(activity, true);
        asyncTask.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {

            // Stays null unless the background request returns a body.
            String json = null;

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask) {
                GMapDirection directions = new GMapDirection();
                json = HTTPHelper.getJSONFromUrl(directions.getUrl(origin, destination, "driving", false));
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask) {}

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask) {
                // A null reply skips drawing silently; the markers stay on the map.
                if (json != null) {
                    drawRoute(googleMap, json);
                }
            }

            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask) {}
        });
        asyncTask.execute();
    }

    private void drawRoute(GoogleMap googleMap, String json) {
        if (json != null) {
            Directions directions = new Directions(activity);

            // Traversing through all the routes
            try {
                List<Route> routes = directions.parse(json);
                for (Route route : routes) {
                    // One polyline per route, 5 pixels wide, in colorPrimary.
                    PolylineOptions routeLine = new PolylineOptions().width(5).color(getResources().getColor(R.color.colorPrimary));

                    for (Leg leg : route.getLegs()) {
                        // Each step adds its start point, then its decoded points, then its end
                        // point, so the line follows the road geometry in order.
                        for (Step step : leg.getSteps()) {
                            // Start point
                            routeLine.add(step.getStartLocation());

                            // Actual points
                            for (LatLng latlng : step.getPoints()) {
                                routeLine.add(latlng);
                            }

                            // End point
                            routeLine.add(step.getEndLocation());
                        }

                        // Draw the polyline
                        googleMap.addPolyline(routeLine);
                    }
                }

                // A parsed but empty route list shows a toast; parse errors are caught and only
                // printed.
                if (routes != null && routes.size() == 0) {
                    Toast.makeText(activity, "We cannot route your current location. Maybe you are too far.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Frames both points by building LatLngBounds from them and moving the camera without
     * animation.
     */
    private void centerIncidentRouteOnMap(GoogleMap googleMap, LatLng firstLatLng, LatLng secondLatLng) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(firstLatLng);
        builder.include(secondLatLng);

        LatLngBounds bounds = builder.build();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The overload with explicit width and height is used because the map view may not be laid
        // out yet; the one without a size throws in that case. For example, on a 1080-pixel-wide
        // screen with a 300-pixel map_height, the bounds are fitted inside 1080x300 minus 100
        // pixels of padding on each side.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, metrics.widthPixels, getResources().getDimensionPixelSize(R.dimen.map_height), 100));
    }
}
