package asia.liquidinc.ekyc.applicant.common.ui.widget;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;


import app.ekyc3.StateUtils;
import app.ekyc3.GuideFrame;

/**
 * Reclinable view for the cropping view allowing for custom shapes.
 */
public class LiquidReclinableCroppedOverlayView extends FrameLayout {

    /**
     * The overlay view that allows for crops with rounded rectangles.
     */
    public final LiquidRoundRectCroppedOverlayView roundRectOverlay;

    /**
     * The overlay view that allows for crops with custom shapes as defined by vector drawables.
     */
    public final LiquidVectorDrawableCroppedOverlayView vectorOverlay;

    public LiquidReclinableCroppedOverlayView(Context context) {
        this(context, null);
    }

    public LiquidReclinableCroppedOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiquidReclinableCroppedOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(LayoutIds.alk_reclinable_cropped_overlay, this, true);

        roundRectOverlay = findViewById(ViewIds.aUI_view_roundRectCroppedOverlay);
        vectorOverlay = findViewById(ViewIds.aUI_view_vectorDrawableCroppedOverlay);

        // Both overlays start hidden; nothing is shown until applyCropState runs.
        roundRectOverlay.setVisibility(GONE);
        vectorOverlay.setVisibility(GONE);
    }

    /**
     * Apply the cropping state given to this view.
     * @param guideFrame The state of the cropping view.
     */
    public final void applyCropState(GuideFrame guideFrame) {
        // hide all crop views first
        roundRectOverlay.setVisibility(GONE);
        // Hiding both first ensures at most one overlay is visible after each call.
        vectorOverlay.setVisibility(GONE);

        // Code 0 selects the round-rect overlay and codes 1 and 2 select the vector overlay; any
        // other code leaves both hidden.
        int guideOptionCode = StateUtils.ordinal(guideFrame.type);

        switch (guideOptionCode) {
            case 0: {
                roundRectOverlay.setVisibility(VISIBLE);
                // Setting the field does not redraw on its own, which is why invalidate follows.
                roundRectOverlay.cropRect.set(guideFrame.bounds);
                roundRectOverlay.invalidate();
                break;
            }
            case 1:
            case 2: {
                vectorOverlay.setVisibility(VISIBLE);
                // The frame index is passed as the drawable resource id for the crop shape;
                // updateCropBounds invalidates by itself.
                vectorOverlay.updateCropBounds(guideFrame.bounds, guideFrame.index);
            }

        }
    }
}
