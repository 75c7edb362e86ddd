package app.ekyc3;

import android.graphics.Bitmap;

import capture.CaptureResult;
import scan.ScanProgress;

public final class CaptureState implements CardSource {
    public static final CaptureResult DEFAULT_STATUS = CaptureResult.ERROR;
    public Bitmap backImage;
    public Bitmap faceImage;
    public Bitmap frontImage;
    public String message = "";
    public String primaryText;
    public ScanProgress scanProgress;
    public String secondaryText;
    public CaptureResult status = DEFAULT_STATUS;

    public CaptureState() {
    }

    /**
     * Restores the constructor state except scanProgress, which keeps its last value. message goes
     * back to an empty string, not null.
     */
    public final void reset() {
        this.status = DEFAULT_STATUS;
        this.message = "";
        this.frontImage = null;
        this.backImage = null;
        this.faceImage = null;
        this.primaryText = null;
        this.secondaryText = null;
    }
}
