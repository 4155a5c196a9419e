/* Stand-in for Google Maps (Google Play services), whose map is drawn on a phone by a renderer that
 * cannot run here: it keeps what the app gives it, so that a run can read it back. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** A camera fitted to bounds in a view of the given size. */
public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int width;
    public final int height;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
