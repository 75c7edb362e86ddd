package asia.liquidinc.ekyc.applicant.document.chip.support.ui;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;


import app.ekyc3.ChipFlowMarker;
import app.ekyc3.ChipStatus;

/**
 * Chip Read Position Detection Content View
 */

public class ChipReadPositionDetectionContentView extends RelativeLayout {

    /** Current status of card position detection */
    public ChipStatus state;

    /** Video Uri used */
    public Uri videoUri;

    /** Fallback display flag */
    public boolean fallbackRequested;

    /** View update listener */
    public ChipFlowMarker viewUpdatedListener;

    /** Working view */
    public final ChipReadPositionDetectionWorkingView workingView;

    public ChipReadPositionDetectionContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutIds.chip_read_position_detection_content, this, true);

        // The inflated layout must contain working_view, since this final field is used without a
        // null check.
        workingView = findViewById(ViewIds.working_view);
    }

    /**
     * State update
     * @param state Update Destination State
     */
    public final void setState(ChipStatus state) {

        // Update output according to state
        if (state.ordinal() == 0) {
            // Show Video
            workingView.setVisibility(View.VISIBLE);

            // state must not be null, as ordinal() is called on it. videoUri and fallbackRequested
            // are read here, so set them before calling. Every call with ordinal 0 passes the uri
            // to the working view again.
            workingView.setVideoUri(videoUri);
            // Show fallback screen when requested and no video is set
            workingView.setFallbackViewVisible(fallbackRequested && videoUri == null);
        }

        // Update State
        if (this.state != state) {
            // A call with the same state skips this block but still re-applies the video above.
            this.state = state;

            // Requires the view update listener to be set
            viewUpdatedListener.getClass();
        }
    }

    /**
     * Returns the working view
     */
    public ChipReadPositionDetectionWorkingView getWorkingView() {
        return workingView;
    }

    /**
     * Sets the view update listener
     * @param listener listener to set
     */
    public void setOnViewUpdatedListener(ChipFlowMarker listener) {
        this.viewUpdatedListener = listener;
    }

}
