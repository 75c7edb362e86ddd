/*
 * Returns the input rectangle itself as the safe rect, unchanged and not copied.
 */
package app.ekyc3;

import android.graphics.Rect;

public final class IdentityRectTransform extends FrameSizeSelector {
    @Override
    public Rect computeSafeRect(Rect input) {
        return input;
    }
}
