/* Stand-in for Google Maps (Google Play services), whose map is drawn on a phone by a renderer that
 * cannot run here: it keeps what the app gives it, so that a run can read it back. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
