/*
 * Shows a video for chip read-position guidance, with a fallback view as an alternative. The
 * constructor inflates the layout and gives the VideoView prepared, completion and error listeners
 * that each hold this view. setVideoUri starts or stops playback and shows or hides the video.
 * setFallbackViewVisible toggles the fallback view separately, so a caller decides when it
 * appears. The viewUpdatedListener field is only stored here.
 */
package asia.liquidinc.ekyc.applicant.document.chip.support.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import app.ekyc3.ChipDataMarker2;
import app.ekyc3.ReadPositionCompletionListener;
import app.ekyc3.MediaErrorListener;
import app.ekyc3.ChipReadPreparedListener;

/**
 * Chip Read Position Detection Working View
 */

public class ChipReadPositionDetectionWorkingView extends FrameLayout {

    /** Video display view */
    public final VideoView videoView;

    /** View update listener */
    public ChipDataMarker2 viewUpdatedListener;

    /** Fallback display view */
    public final View fallbackView;

    public ChipReadPositionDetectionWorkingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutIds.chip_read_position_detection_working, this, true);

        videoView = findViewById(ViewIds.video_view);
        // Each media listener is given this view, so the callbacks can reach its fields and
        // methods.
        videoView.setOnPreparedListener(new ChipReadPreparedListener(this));
        videoView.setOnCompletionListener(new ReadPositionCompletionListener(this));
        videoView.setOnErrorListener(new MediaErrorListener(this));
        fallbackView = findViewById(ViewIds.fallback_view);
    }

    /**
     * Set the fallback screen display flag
     */
    public void setFallbackViewVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden fallback takes no layout space.
        fallbackView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set Playable Video Uri
     * @param uri Video Uri
     */
    public void setVideoUri(Uri uri) {
        // A null URI both hides the video and stops any current playback.
        if (uri == null) {
            videoView.setVisibility(View.GONE);
            videoView.stopPlayback();
        } else {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(uri);
            // VideoView accepts start before it is prepared and begins playing once preparation
            // ends.
            videoView.start();
        }
    }

    /**
     * Sets the view update listener
     * @param listener listener to set
     */
    public void setViewUpdatedListener(ChipDataMarker2 listener) {
        this.viewUpdatedListener = listener;
    }

}
