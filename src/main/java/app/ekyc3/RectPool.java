package app.ekyc3;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;

public final class RectPool extends ArrayList<RectF> {

    /**
     * Ten slots, all sharing one RectF instance.
     */
    public RectPool() {
        super(10);
        // Changing any element changes all ten, because they are the same object.
        RectF rect = new RectF();
        RectF[] list = new RectF[10];
        Arrays.fill(list, rect);
        this.addAll(Arrays.asList(list));
    }
}
