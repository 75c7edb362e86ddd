/*
 * An ArrayList filled at construction with RectF objects, each starting at all zeros.
 */
package app.ekyc3;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;

public final class RectPool extends ArrayList<RectF> {

    /**
     * Ten slots, one RectF each.
     */
    public RectPool() {
        super(10);
        RectF[] list = new RectF[10];
        // setAll calls the factory once per slot, so every entry is a separate RectF; Arrays.fill
        // would have stored the same object ten times.
        Arrays.setAll(list, slot -> new RectF());
        this.addAll(Arrays.asList(list));
    }
}
