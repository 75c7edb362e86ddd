/*
 * Stand-in for LoadingDrawable's LoadingRenderer (app.dinus.com.loadingdrawable), which no
 * registry serves: draws one frame of a looping animation at a given time.
 */
package app.dinus.com.loadingdrawable.render;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class LoadingRenderer {
    protected long mDuration = 1333;

    /** Draws the frame for the animation fraction (0..1) of the current loop into bounds. */
    public abstract void draw(Canvas canvas, Rect bounds, float fraction);

    public long getDuration() {
        return mDuration;
    }
}
