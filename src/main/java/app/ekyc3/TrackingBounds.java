/*
 * Holds a Rect, initially all zeros, and a StateViewMap, each created per instance.
 */
package app.ekyc3;

import android.graphics.Rect;

public final class TrackingBounds {
    public final Rect bounds = new Rect();
    public final StateViewMap tracker = new StateViewMap();

    public TrackingBounds(){
    }
}
