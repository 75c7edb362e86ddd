/*
 * Extends a rectangle downward by ten percent of its height, keeping left, top and right.
 */
package app.ekyc3;

import android.graphics.Rect;

public final class ExpandedBoundsProvider extends FrameSizeSelector {
    @Override
    public final Rect computeSafeRect(Rect input) {
        float multiplier = 1.1F;
        // Example: top 100 and height 200 give bottom round(220 + 100) = 320.
        int newBottom = Math.round((multiplier * ((float) input.height())) + ((float) input.top));
        return new Rect(input.left, input.top, input.right, newBottom);
    }
}
