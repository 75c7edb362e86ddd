/*
 * Supplies per-frame-style dimension and resource values through DimensionSource. Every constant
 * returns the same DimensIds values for top, bottom, right and end. Only the left value (a
 * drawable id) and the start value (a visibility flag) differ.
 */
package app.ekyc3;

import res.DimensIds;
import res.DrawableIds;

import android.view.View;

public enum FrameVisibility implements DimensionSource {
    /**
     * getLeftInset returns the icon, which is 0 for NO_FRAME. getStartInset returns a View visibility
     * constant rather than a size.
     */
    FRAME( DrawableIds.frame, View.GONE ),
    /**
     * FRAME_OK is the only constant whose start value is View.VISIBLE, and it shares the frame
     * drawable with FRAME.
     */
    FRAME_OK( DrawableIds.frame, View.VISIBLE ),
    NO_FRAME( 0, View.GONE );
    public final int icon;
    public final int visibility;

    FrameVisibility( int iconResId, int visibility ) {
        this.icon = iconResId;
        this.visibility = visibility;
    }

    @Override
    public final int getTopInset() {
        return DimensIds.scanText;
    }

    @Override
    public final int getBottomInset() {
        return DimensIds.hintText;
    }

    @Override
    public final int getLeftInset() {
        return icon;
    }

    @Override
    public final int getRightInset() {
        return DimensIds.ngText;
    }

    @Override
    public final int getStartInset() {
        return visibility;
    }

    @Override
    public final int getEndInset() {
        return DimensIds.endInset;
    }
}
